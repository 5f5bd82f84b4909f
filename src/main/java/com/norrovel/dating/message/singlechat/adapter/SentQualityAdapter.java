/*
 * Builds the chat-list row for a sent message shown as mixed text and image. get() reuses or
 * inflates the row keyed by the layout id. It sets the send time and its visibility, and the
 * current user's avatar with its click handler. It then derives an image URL from the message body
 * and hands it to an ImageViewText together with a fixed text.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.net.Uri;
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
import com.norrovel.dating.message.widget.ImageViewText;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 *
 * 初始化图片类型发送消息显示
 *
 */
public class SentQualityAdapter {
    /**
     * Used only to get the view-injection helper when a holder is built.
     */
    private Context context;
    private LayoutInflater mInflater;
    private View convertView;
    private Msg msg;

    public SentQualityAdapter( Context context, Msg msg, View convertView) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    public View get( AdapterUtils.OnHeadClickListener headclickListener) {
        ViewHolderSendQuality viewHolderSendQuality = null;
        final int RESOURCE_ID = R.layout.item_message_textandimage_send;
        // A view is reused only when it carries this layout's holder under the layout-id tag;
        // otherwise a new row is inflated and tagged.
        if (convertView != null && convertView.getTag(RESOURCE_ID) != null) {
            viewHolderSendQuality = (ViewHolderSendQuality) convertView.getTag(RESOURCE_ID);
        } else {
            convertView = mInflater.inflate(RESOURCE_ID, null);
            viewHolderSendQuality = new ViewHolderSendQuality(convertView);
            convertView.setTag(RESOURCE_ID, viewHolderSendQuality);
        }
        /** 时间显示*/
        if (msg.getIsShow() == 1) {
            viewHolderSendQuality.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolderSendQuality.tvSendTime.setVisibility(View.GONE);
        }
        // The time string is passed through Html.fromHtml, so any markup it contains is rendered
        // rather than shown literally.
        viewHolderSendQuality.tvSendTime.setText(Html.fromHtml(TimeUtils
                .transformTimeInside(msg.getTime())));
        PhotoLoader.setMyAvatar(viewHolderSendQuality.sdvAvatar);
        viewHolderSendQuality.sdvAvatar.setOnClickListener(headclickListener);
        // A body containing "dele" gives an empty URI. Otherwise everything from the first '?' is
        // dropped and a width of 720 is added, so "a/p.jpg?x=1" becomes "a/p.jpg?w=720".
        String imageUri = msg.getBody().contains("dele") ? "" : msg.getBody().split("[?]")[0]+"?w=" + 720;
        Uri uri = Uri.parse(imageUri);
        // The text shown is a fixed literal, not taken from the message; only the image comes from
        // the body.
        viewHolderSendQuality.imageTextview.setText("fsfsajflsjfls;jfslf/nsdfsdfsdfsdfsdf\nsdfsdfsfsfsfsjfl;l").setImageURI(uri);//传入文本，并指定网络地址图片，以图文混排方式显示
        return convertView;
    }

    class ViewHolderSendQuality {// 发送图片消息显示
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public ImageViewText imageTextview;
        /**
         * Fills the annotated fields from the row view once, when the view is first inflated.
         */
        public ViewHolderSendQuality(View view) {
            MasonViewUtils masonViewUtils = MasonViewUtils.getInstance(context);
            masonViewUtils.inject(this, view);
        }
    }
}
