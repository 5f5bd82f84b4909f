/*
 * Builds the row for a sent album-rejection notice. It reuses or inflates the layout, loads the
 * current user's own avatar with the supplied click listener, and binds the time and a sentence
 * that names the other user. Time visibility is decided by getIsShow after the text is set, so a
 * hidden time still holds current text.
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

public class SendRejectAlbumAdapter {
    private Context context;
    private Msg messageBean;
    private View convertView;
    private LayoutInflater mInflater;

    public SendRejectAlbumAdapter(Context context, Msg messageBean, View convertView) {
        this.context = context;
        this.messageBean = messageBean;
        this.convertView = convertView;
        this.mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener listener) {
        int type = R.layout.item_message_album_reject_sent;
        ViewHolderSentAlbum viewHolderSendAlbum;
        // The layout id doubles as the tag key, keeping this holder apart from holders of other
        // row types on recycled views.
        if (convertView != null && convertView.getTag(type) != null) {
            viewHolderSendAlbum = (ViewHolderSentAlbum) convertView.getTag(type);
        } else {
            convertView = mInflater.inflate(type, null);
            viewHolderSendAlbum = new ViewHolderSentAlbum(convertView);
            convertView.setTag(type, viewHolderSendAlbum);
        }
        PhotoLoader.setMyAvatar(viewHolderSendAlbum.sdvAvatar);
        viewHolderSendAlbum.sdvAvatar.setOnClickListener(listener);
        viewHolderSendAlbum.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));
        // The string resource is a format template, and the other user's username fills its
        // placeholder.
        viewHolderSendAlbum.tvContent.setText(String.format(context.getString(R.string.private_photos_reject_message_send), messageBean.getImUser().getUsername()));
        if (messageBean.getIsShow() == 1) {
            viewHolderSendAlbum.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolderSendAlbum.tvSendTime.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolderSentAlbum {

        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public TextView tvContent;
        @BindViewById
        public Button btnResend;

        /**
         * Fills the annotated fields, including btnResend, from the inflated view.
         */
        public ViewHolderSentAlbum(View convertView) {
            MasonViewUtils.getInstance(context).inject(this, convertView);
        }
    }

}
