/*
 * Shows a received message of a kind the chat cannot render as a placeholder text row, reusing the
 * plain received-message layout. get() reuses or inflates the row and sets the time label. It also
 * sets the sender's avatar and its click listener. The body is replaced with a bracketed
 * not-supported notice, so msg.getBody() is never read.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class ReceiveHtmlAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private Msg msg;
    private View convertView;

    public ReceiveHtmlAdapter(Context context, Msg msg, View convertView) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener) {
        // Uses the same layout, and so the same tag key, as the plain received text row.
        int id = R.layout.item_message_receive;
        ViewHolderRevChat holder;
        if (convertView != null && convertView.getTag(id) != null ) {
            holder = (ViewHolderRevChat) convertView.getTag(id);
        } else {
            convertView = mInflater.inflate(id, null);
            holder = new ViewHolderRevChat(convertView);
            convertView.setTag(id, holder);
        }

        if (msg.getIsShow() == 1) {// 时间信息
            holder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvSendTime.setVisibility(View.GONE);
        }
        // Gender is passed only for an open profile; the last setUserAvatar argument flags a
        // closed one.
        String gender = msg.getImUser().isOpenProfile() ? msg.getImUser().getGender() : "";
        holder.sdvAvatar.setOnClickListener(onHeadClickListener);
        PhotoLoader.setUserAvatar(holder.sdvAvatar, gender, msg.getImUser().getPhoto(), msg.getImUser().getUsername(), !msg.getImUser().isOpenProfile());
        holder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // The notice string is wrapped as "[ " + text + " ]", so a string X shows as "[ X ]".
        holder.tvContent.setText("[ " + ViewUtils.getString(R.string.tips_not_support_email_type) + " ]");
        // Clears compound drawables so a reused row shows no icon from an earlier binding.
        holder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        return convertView;
    }

    class ViewHolderRevChat {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvContent;
        @BindViewById
        public TextView tvSendTime;

        public ViewHolderRevChat(View view) {
            MasonViewUtils.getInstance(context).inject(this, view);
        }
    }
}
