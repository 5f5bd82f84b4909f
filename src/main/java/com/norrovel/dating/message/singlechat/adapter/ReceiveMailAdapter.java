/*
 * Builds or rebinds one chat row for a received email message, reusing a recycled row view when it
 * already carries this layout's holder. The constructor captures the context, message and
 * candidate recycled view. get then inflates a row if needed, fills the time, avatar, title and
 * body from the message, and wires the content area to open the full email screen. Each instance
 * suits a single get call, because get may replace the stored convertView with a freshly inflated
 * one.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.singlechat.activity.EmailActivity;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class ReceiveMailAdapter {
    private Context context;
    private Msg msg;
    private View convertView;
    private LayoutInflater mInflater;

    public ReceiveMailAdapter(Context context,
                              Msg messageBaen,
                              View convertView) {
        this.context = context;
        this.msg = messageBaen;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The holder is stored under the layout id as tag key. A recycled view built for a different
     * row type returns null here, so a new row is inflated instead of being miscast. The method
     * returns the row view to hand back to the list.
     */
    public View get(AdapterUtils.OnHeadClickListener listener) {
        final int layoutType = R.layout.item_message_receive_mail;
        ViewHolderRevMail viewHolder;

        if (convertView != null && convertView.getTag(layoutType) != null) {
            viewHolder = (ViewHolderRevMail) convertView.getTag(layoutType);
        } else {
            convertView = mInflater.inflate(layoutType, null);
            viewHolder = new ViewHolderRevMail(convertView);
            convertView.setTag(layoutType, viewHolder);
        }
        // Only a value of exactly 1 shows the timestamp and any other value hides it. Both
        // branches run, so a reused row never keeps a stale visibility.
        if (msg.getIsShow() == 1) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        // When the sender's profile is not open, the gender is blanked and the last avatar
        // argument is true, so the loader gets no gender for hidden profiles.
        String gender;
        if (msg.getImUser().isOpenProfile()) {
            gender = msg.getImUser().getGender();
        } else {
            gender = "";
        }
        viewHolder.sdvAvatar.setOnClickListener(listener);
        PhotoLoader.setUserAvatar(viewHolder.sdvAvatar, gender, msg.getImUser().getPhoto(),
                msg.getImUser().getUsername(), !msg.getImUser().isOpenProfile());
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        viewHolder.tvContent.setText(msg.getBody());
        // A missing title hides the view and a present title shows it again, so the visibility
        // is set on every bind of a reused row.
        if (!TextUtils.isEmpty(msg.getEmailTitle())) {
            viewHolder.tvTitle.setText(msg.getEmailTitle());
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvTitle.setVisibility(View.GONE);
        }
        // Clears any compound drawable on the body text on every bind, so none carries over from
        // an earlier use of the row.
        viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        viewHolder.flContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("email_id", msg.getEmailId());
                // The flag is the inverse of the message direction: fromMe 1 gives "0" and any
                // other value gives "1".
                bundle.putString("is_receiver", msg.getFromMe() == 1 ? "0" : "1");
                ActivityUtils.getInstance().switchActivity(context, EmailActivity.class, bundle);
            }
        });

        return convertView;
    }


    class ViewHolderRevMail {
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvContent;
        @BindViewById
        public FrameLayout flContent;
        @BindViewById
        public TextView tvTitle;

        /**
         * Fills the annotated view fields from the inflated row. It reads the outer adapter's
         * context, so a holder can only be created through an adapter instance.
         */
        public ViewHolderRevMail(View view) {
            MasonViewUtils.getInstance(context).inject(this, view);

        }
    }
}
