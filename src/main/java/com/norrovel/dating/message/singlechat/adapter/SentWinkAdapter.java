/*
 * Builds the chat-list row for a wink the current user sent. get() reuses or inflates the row
 * keyed by the layout id. It sets the send time and its visibility, shows the message body as the
 * note text, and sets the current user's avatar with the supplied click handler.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 类“SentWinkAdapter”实现功能：
 * 用于WINK界面 发送WINK下显示的ITEM
 */
public class SentWinkAdapter {
    /**
     * Used only to get the view-injection helper when a holder is built.
     */
    private Context context;
    private LayoutInflater mInflater;
    private View convertView;
    private Msg msg;

    public SentWinkAdapter( Context context, Msg msg, View convertView) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    public View get( AdapterUtils.OnHeadClickListener headclickListener) {
        ViewHolderSendWink viewHolder = null;
        final int RESOURCE_ID = R.layout.item_message_send_wink;
        // A view is reused only when its tag under this layout id holds the holder; any other view
        // is replaced by a new inflation.
        if (convertView != null && convertView.getTag(RESOURCE_ID) != null) {
            viewHolder = (ViewHolderSendWink) convertView.getTag(RESOURCE_ID);
        } else {
            convertView = mInflater.inflate(RESOURCE_ID, null);
            viewHolder = new ViewHolderSendWink(convertView);
            convertView.setTag(RESOURCE_ID, viewHolder);
        }
        /** 时间显示*/
        if (msg.getIsShow() == 1) {
            // Shown only when isShow equals 1; any other value hides the time line.
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils
                .transformTimeInside(msg.getTime())));
        // The body is set as plain text with no HTML parsing, unlike the time line above.
        viewHolder.tvNote.setText(msg.getBody());
        if (msg.getImUser().isOpenProfile()) {
            msg.getImUser().getGender();
        }

        // The avatar always shows the current user's own photo and routes taps to the supplied
        // listener.
        viewHolder.sdvAvatarSendWink.setOnClickListener(headclickListener);
        PhotoLoader.setMyAvatar( viewHolder.sdvAvatarSendWink);
        return convertView;
    }

    class ViewHolderSendWink {
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public SimpleDraweeView sdvAvatarSendWink;
        @BindViewById
        public TextView tvNote;
        /**
         * Fills the annotated fields from the row view once, when the view is first inflated.
         */
        public ViewHolderSendWink(View view) {
            MasonViewUtils masonViewUtils = MasonViewUtils.getInstance(context);
            masonViewUtils.inject(this, view);
        }
    }

}
