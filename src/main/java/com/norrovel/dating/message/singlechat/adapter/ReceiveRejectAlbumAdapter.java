/*
 * Builds or rebinds the row that tells the current user a private photo request was rejected. The
 * row shows only the optional timestamp and a note built from a string resource, with the
 * separately supplied chat user's name filled in. The message contributes only its time and show
 * flag. A recycled view is reused only when its tag under this layout id holds this holder.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;

public class ReceiveRejectAlbumAdapter {
    private Context context;
    private Msg msg;
    private View convertView;
    private LayoutInflater mInflater;
    /**
     * Chat partner whose username fills the note. It is read in get, so a null value here would
     * throw at bind time.
     */
    private IMUser user;

    public ReceiveRejectAlbumAdapter(Context context,
                                     Msg messageBaen,
                                     IMUser imUser,
                                     View convertView) {
        this.context = context;
        this.msg = messageBaen;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
        this.user = imUser;
    }

    public View get(AdapterUtils.OnHeadClickListener listener) {
        final int layoutType = R.layout.item_message_receive_reject_album;
        ViewHolderReceiveAlbum viewHolder;

        if (convertView != null && convertView.getTag(layoutType) != null) {
            viewHolder = (ViewHolderReceiveAlbum) convertView.getTag(layoutType);
        } else {
            convertView = mInflater.inflate(layoutType, null);
            viewHolder = new ViewHolderReceiveAlbum(convertView);
            convertView.setTag(layoutType, viewHolder);
        }


        // Exactly 1 shows the timestamp; any other value hides it.
        if (msg.getIsShow() == 1) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }

        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // The username is substituted into the resource text with String.format, so the resource
        // needs a placeholder for the name to appear.
        viewHolder.tvNote.setText(String.format(context.getResources()
                .getString(R.string.private_photos_reject_message_receive), user.getUsername()));
        return convertView;
    }


    protected class ViewHolderReceiveAlbum {
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public TextView tvNote;

        public ViewHolderReceiveAlbum(View view) {
            MasonViewUtils.getInstance(context).inject(this, view);
        }
    }
}
