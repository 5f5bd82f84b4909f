/*
 * Binds a received message that grants access to the sender's private photos. It shows the time
 * label, a note naming the sender, the sender's avatar and a blurred preview of the private album
 * image. get() reuses the holder tagged under its layout id or inflates one, then rebinds. The
 * avatar and the note use the userInfo passed to the constructor, while the preview URL is read
 * from msg.getImUser(). The avatar and the clickable area share the one head-click listener.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ReceiveAlbumAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private Msg msg;
    private IMUser user;
    private View convertView;

    public ReceiveAlbumAdapter(Context context, Msg msg, IMUser userInfo, View convertView) {
        this.context = context;
        this.msg = msg;
        this.user = userInfo;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener listener) {
        int id = R.layout.item_message_receive_album;
        ViewHolderReceiveAlbum holder;
        if (convertView != null && convertView.getTag(id) != null) {
            holder = (ViewHolderReceiveAlbum) convertView.getTag(id);
        } else {
            convertView = mInflater.inflate(id, null);
            holder = new ViewHolderReceiveAlbum(convertView);
            convertView.setTag(id, holder);
        }

        if (msg.getIsShow() == 1) {// 时间信息
            holder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvSendTime.setVisibility(View.GONE);
        }

        holder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // String.format fills the sender's username into the resource string.
        holder.tvNote.setText(String.format(context.getResources().getString(R.string.private_photos_access_message_rev_body), user.getUsername()));

        String gender = user.isOpenProfile() ? user.getGender() : "";
        PhotoLoader.setUserAvatar(holder.sdvAvatar, gender, user.getPhoto(), user.getUsername(), !user.isOpenProfile());
        holder.sdvAvatar.setOnClickListener(listener);
        // rlClick gets the same listener as the avatar, so a tap on the note area acts like a tap
        // on the head.
        holder.rlClick.setOnClickListener(listener);
        // The preview is loaded only when the album URL is non-empty; otherwise the privatePhoto
        // controller is left unchanged, so a recycled row keeps the image from its last binding.
        if(msg != null && msg.getImUser() != null && !TextUtils.isEmpty(msg.getImUser().getPrivatealbumUrl())) {
            // The Fresco box-blur post-processor works on the decoded bitmap before display, so
            // the private photo only ever appears blurred here.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(msg.getImUser().getPrivatealbumUrl())).setPostprocessor(new IterativeBoxBlurPostProcessor(10)).build();
            // Passing the view's current controller as the old one lets Fresco reuse it for this
            // recycled view where it can.
            AbstractDraweeController ctrl = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.privatePhoto.getController())
                    .setImageRequest(imageRequest)
                    .build();
            holder.privatePhoto.setController(ctrl);
        }
        return convertView;
    }

    protected class ViewHolderReceiveAlbum {

        @BindViewById
        public RelativeLayout  rlClick;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public TextView tvNote;
        @BindViewById
        public SimpleDraweeView privatePhoto;

        public ViewHolderReceiveAlbum(View view) {
            MasonViewUtils.getInstance(context).inject(this, view);
        }
    }
}
