/*
 * Builds the chat-list row for an album request the current user sent. get() reuses the passed-in
 * row view when it already carries this layout's holder, and otherwise inflates a new one. It then
 * fills in the user's own avatar, the avatar's click listener and the send time. The holder is
 * cached on the view under the layout id, so the same view can serve later calls without being
 * looked up again.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
 * 类“SentAlbumAdapter”实现功能：
 * 用于相册请求界面 发送消息后显示的ITEM
 */
public class SentAlbumAdapter {
    /**
     * Used only to get the view-injection helper when a new holder is built.
     */
    private Context context;
    private LayoutInflater mInflater;
    private View convertView;
    private Msg messageBean;

    public SentAlbumAdapter( Context context, Msg messageBean, View convertView) {
        this.context = context;
        this.messageBean = messageBean;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }


    public View get( AdapterUtils.OnHeadClickListener headclickListener) {
        ViewHolderSentAlbum viewHolder = null;
        final int RESOURCE_ID = R.layout.item_message_album_request_sent;
        // The holder is stored with the layout id as the tag key. A reused view inflated from
        // another message layout has no tag under this key, so it falls through to a fresh
        // inflation instead of a bad cast.
        if (convertView != null && convertView.getTag(RESOURCE_ID) != null) {
            viewHolder = (ViewHolderSentAlbum) convertView.getTag(RESOURCE_ID);
        } else {
            // Inflated with no parent, so the returned view becomes the row, and its holder is
            // attached right after.
            convertView = mInflater.inflate(RESOURCE_ID, null);
            viewHolder = new ViewHolderSentAlbum(convertView);
            convertView.setTag(RESOURCE_ID, viewHolder);
        }
        // The avatar is always the current user's own photo, not one taken from the message, and
        // tapping it goes to the supplied listener.
        PhotoLoader.setMyAvatar(viewHolder.sdvAvatar);
        viewHolder.sdvAvatar.setOnClickListener(headclickListener);

        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils
                .transformTimeInside(messageBean.getTime())));
        // The time text is set on every call but shown only when isShow is exactly 1; any other
        // value, including 0, hides it.
        if (messageBean.getIsShow() == 1) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolderSentAlbum {
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public Button btnResend;
        @BindViewById
        public TextView tvContent;
        /**
         * Fills the annotated fields from the inflated row view. This runs once per inflation, and
         * the holder is then reused through the tag.
         */
        public ViewHolderSentAlbum(View view) {
            MasonViewUtils masonViewUtils = MasonViewUtils.getInstance(context);
            masonViewUtils.inject(this, view);
        }
    }
}
