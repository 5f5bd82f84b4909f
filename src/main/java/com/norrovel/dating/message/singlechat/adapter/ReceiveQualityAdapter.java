/*
 * Builds or rebinds a chat row for a received picture message. A recycled view is reused only when
 * it carries this layout's holder under the layout id tag. After the timestamp and avatar are set,
 * a resized image address is derived from the message body and handed, with a caption, to the
 * combined image-and-text widget.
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

public class ReceiveQualityAdapter {
    private Context context;
    private Msg msg;
    private View convertView;
    private LayoutInflater mInflater;

    public ReceiveQualityAdapter(Context context,
                                 Msg messageBaen,
                                 View convertView) {
        this.context = context;
        this.msg = messageBaen;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener listener) {
        final int layoutType = R.layout.item_message_textandimage_receive;
        ViewHolderReceiveQuality viewHolder;

        if (convertView != null && convertView.getTag(layoutType) != null) {
            viewHolder = (ViewHolderReceiveQuality) convertView.getTag(layoutType);
        } else {
            convertView = mInflater.inflate(layoutType, null);
            viewHolder = new ViewHolderReceiveQuality(convertView);
            convertView.setTag(layoutType, viewHolder);
        }
        // The timestamp shows only when isShow equals 1; otherwise it is removed from the layout.
        if (msg.getIsShow() == 1) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));

        viewHolder.sdvAvatar.setOnClickListener(listener);
        // Unlike the mail and wink rows, the gender is passed even when the profile is closed;
        // only the last flag reflects the hidden profile.
        PhotoLoader.setUserAvatar(viewHolder.sdvAvatar, msg.getImUser().getGender(),
                msg.getImUser().getPhoto(), msg.getImUser().getUsername(), !msg.getImUser()
                        .isOpenProfile());

        viewHolder.sdvAvatar.setOnClickListener(listener);

        // A body containing "dele" yields an empty address. Otherwise everything from the first
        // '?' on is dropped and "?w=720" is appended, so "pic.jpg?t=5" becomes "pic.jpg?w=720".
        // The pattern is written as "[?]" because a bare ? is a regex quantifier.
        String url = msg.getBody().contains("dele") ? "" : msg.getBody().split("[?]")[0] + "?w=720";
        Uri uri = Uri.parse(url);
        // setText returns the widget itself, which lets the image URI be set in the same chained
        // call.
        viewHolder.imageTextview.setText("fsfsajflsjfls;jfslf/nsdfsdfsdfsdfsdf\nsdfsdfsfsfsfsjfl;l")
                .setImageURI(uri);
        return convertView;
    }


    class ViewHolderReceiveQuality {
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public ImageViewText imageTextview;

        /**
         * Injects the annotated fields from the row view using the outer adapter's context.
         */
        public ViewHolderReceiveQuality(View view) {
            MasonViewUtils.getInstance(context).inject(this, view);
        }
    }
}
