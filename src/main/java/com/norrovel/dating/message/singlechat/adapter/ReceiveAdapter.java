/*
 * Binds a received text message into a reusable chat row: the time label, the sender's avatar and
 * its click listener, the message body, and a long press that asks the pop callback to show its
 * recall menu. The constructor captures the message, its sender and the recycled row. get() reuses
 * the holder tagged under the layout id or inflates a new one, then overwrites the bound
 * properties. When isHideAvatar is set, the body is hidden if both the viewer and the sender are
 * guests.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.HtmlEncode;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class ReceiveAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private Msg msg;
    private View convertView;
    private MessagePopupWindow.MessagePopCallBack messagePopCallBack;
    private IMUser userInfo;
    private boolean isHideAvatar;

    /**
     * The sender is read from msg here, so msg must be non-null, and get() binds the sender as it
     * was when the adapter was made.
     */
    public ReceiveAdapter(Context context, Msg msg, View convertView, MessagePopupWindow.MessagePopCallBack messagePopCallBack, boolean isHideAvatar) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        this.userInfo = msg.getImUser();
        mInflater = LayoutInflater.from(context);
        this.messagePopCallBack = messagePopCallBack;
        this.isHideAvatar = isHideAvatar;
    }

    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener) {
        final ReceiveViewHolder holder;
        int id = R.layout.item_message_receive;
        if (convertView != null && convertView.getTag(id) != null ) {
            holder = (ReceiveViewHolder) convertView.getTag(id);
        } else {
            convertView = mInflater.inflate(id, null);
            holder = new ReceiveViewHolder(convertView);
            convertView.setTag(id, holder);
        }

        if (msg.getIsShow() == 1) {// 时间信息
            holder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvSendTime.setVisibility(View.GONE);
        }
        String gender = userInfo.isOpenProfile() ? userInfo.getGender() : "";
        holder.sdvAvatar.setOnClickListener(onHeadClickListener);
        PhotoLoader.setUserAvatar(holder.sdvAvatar, gender, userInfo.getPhoto(), userInfo.getUsername(), !userInfo.isOpenProfile());
        holder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // tvContent's visibility is only touched when isHideAvatar is true; when it is false, a
        // reused row keeps the visibility its last binding gave it.
        if (isHideAvatar) {
            UserBean userBean = App.getUser_2();

            // The text is hidden only when all three hold: a current user exists, that user's
            // getIsGuest() is 1, and the sender's isGuest string equals "1". A null current user
            // keeps the text shown.
            if (userBean != null && userBean.getIsGuest() == 1 && "1".equals(userInfo.getIsGuest())) {
                holder.tvContent.setVisibility(View.GONE);
            } else {
                holder.tvContent.setVisibility(View.VISIBLE);
            }
        }
        // The auto-link mask is only ever added, never cleared, so a reused row keeps whatever
        // mask it had. It is set before the text, as links are made when the text is set.
        if (ViewUtils.getBoolean(R.bool.message_text_auto_link)) {
            holder.tvContent.setAutoLinkMask(Linkify.ALL);
        }
        holder.tvContent.setText(HtmlEncode.EncodeCesToChars(msg.getBody()));
        // Clears any compound drawables so a reused row carries no icon from an earlier binding.
        holder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // A new listener replaces the old one on each bind, so the long press always refers to
        // this msg. Returning true consumes the press even when no callback was given.
        holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (messagePopCallBack != null) {
                    messagePopCallBack.showRecall(holder.tvContent, msg);
                }
                return true;
            }
        });

        return convertView;
    }

    class ReceiveViewHolder {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvContent;
        @BindViewById
        public TextView tvSendTime;

        public ReceiveViewHolder(View view) {
            MasonViewUtils.getInstance(context).inject(this, view);
        }
    }
}
