/*
 * Builds the chat row for a received private-album access request. It reuses or inflates the
 * request layout, binds the message time, a request sentence naming the other user and that user's
 * avatar, and wires a button that opens the access-management page. A caller constructs it with
 * one Msg and an optional recycled view, then calls get and shows the returned view. That view is
 * the recycled one when its tag already holds this layout's holder.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class RequestAlbumAdapter {
    private Context context;
    private Msg messageBean;
    private View convertView;
    private LayoutInflater mInflater;

    public RequestAlbumAdapter(Context context, Msg messageBean, View convertView) {
        this.context = context;
        this.messageBean = messageBean;
        this.convertView = convertView;
        this.mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener listener) {
        int type = R.layout.item_message_album_request_receive;
        ViewHolderRevPhotoRequest viewHolderRevPhotoRequest;
        // The tag key is the layout id, so a recycled view built for another row type has no
        // holder under this key, and a fresh view is inflated instead of a wrong holder being
        // cast.
        if (convertView != null && convertView.getTag(type) != null) {
            viewHolderRevPhotoRequest = (ViewHolderRevPhotoRequest) convertView.getTag(type);
        } else {
            convertView = mInflater.inflate(type, null);
            viewHolderRevPhotoRequest = new ViewHolderRevPhotoRequest(convertView);
            // Storing the holder on the view lets a later get on the same view skip inflation and
            // view lookup.
            convertView.setTag(type, viewHolderRevPhotoRequest);
        }
        viewHolderRevPhotoRequest.btnManageAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.getInstance().openPage(context, "ManageAccess");
            }
        });
        // Only the value 1 shows the time; any other value, including 0, hides it.
        if (messageBean.getIsShow() == 1) {
            viewHolderRevPhotoRequest.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolderRevPhotoRequest.tvSendTime.setVisibility(View.GONE);
        }
        viewHolderRevPhotoRequest.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));
        viewHolderRevPhotoRequest.tvRequestString.setText(String.format(context.getString(R.string.label_private_album_request), messageBean.getImUser().getUsername()));
        String gender = "";
        // Gender stays empty unless the profile is open; the same flag, negated, is the last
        // argument passed to the avatar loader.
        if (messageBean.getImUser().isOpenProfile()) {
            gender = messageBean.getImUser().getGender();
        }
        PhotoLoader.setUserAvatar(viewHolderRevPhotoRequest.sdvAvatar, gender, messageBean.getImUser().getPhoto(), messageBean.getImUser().getUsername(), !messageBean.getImUser().isOpenProfile());
        viewHolderRevPhotoRequest.sdvAvatar.setOnClickListener(listener);
        return convertView;
    }

    class ViewHolderRevPhotoRequest {

        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public Button btnManageAccess;
        @BindViewById
        public TextView tvRequestString;

        public ViewHolderRevPhotoRequest(View convertView) {
            MasonViewUtils.getInstance(context).inject(this, convertView);
        }
    }

}
