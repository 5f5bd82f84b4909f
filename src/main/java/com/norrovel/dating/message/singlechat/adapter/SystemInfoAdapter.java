/*
 * Builds a received system-information row. get() inflates or reuses the cached view, shows or
 * hides the send time, wires the avatar to the head-click listener, loads the sender's avatar and
 * renders the message body as HTML. After that, for the support sender matched by username or user
 * id, the loaded avatar is replaced by a local support image drawn as a circle. Every call reads
 * the message's user several times, so the message must have a user attached.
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
import com.norrovel.dating.lib.widget.CustomTextView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class SystemInfoAdapter {
    private LayoutInflater mInflater;
    private Msg messageBean;
    private View convertView;
    private Context context;

    public SystemInfoAdapter(Context context, Msg messageBean, View convertView) {
        this.context = context;
        this.messageBean = messageBean;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener listener) {
        ViewHolderSysInfo holder;
        final int type = R.layout.item_message_sysinfo_receive;
        // As in the other row builders, the tag is keyed by the layout id. A view recycled from a
        // different row type gets a fresh inflate instead of a wrong cast.
        if (convertView == null || convertView.getTag(type) == null) {
            convertView = mInflater.inflate(type, null);
            holder = new ViewHolderSysInfo(convertView);
            convertView.setTag(type, holder);
        } else {
            holder = (ViewHolderSysInfo) convertView.getTag(type);
        }

        if (messageBean.getIsShow() == 1) {
            holder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvSendTime.setVisibility(View.GONE);
        }

        holder.sdvAvatar.setOnClickListener(listener);
        // The last argument is the negation of isOpenProfile, so it is true for a user whose
        // profile is not open.
        PhotoLoader.setUserAvatar(holder.sdvAvatar, messageBean.getImUser().getGender(), messageBean.getImUser().getPhoto(), !messageBean.getImUser().isOpenProfile());
        holder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));
        holder.tvContent.setTextHtml(messageBean.getBody());

        // The rounding params come from the view's existing hierarchy and are set to a circle
        // before they are passed to setImage. This runs on every call, even when neither support
        // check below matches.
        RoundingParams roundingParams = holder.sdvAvatar.getHierarchy().getRoundingParams();
        roundingParams.setRoundAsCircle(true);
        // This runs after setUserAvatar, so on a match the support drawable replaces the avatar
        // loaded above. A match on either the username or the id is enough.
        if (messageBean.getImUser().getUsername().equals("support") || messageBean.getImUser().getUserid() == 219511) {
            PhotoLoader.setImage(holder.sdvAvatar,R.drawable.support_avatar,roundingParams);
        }

        // A second, separate check with another username and id. It sets the same support
        // drawable, also after the regular avatar load.
        if (messageBean.getImUser().getUsername().equals("LiveSupport") || messageBean.getImUser().getUserid() == 90179161) {
            PhotoLoader.setImage(holder.sdvAvatar,R.drawable.support_avatar,roundingParams);
        }

        return convertView;

    }

    class ViewHolderSysInfo {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public CustomTextView tvContent;
        @BindViewById
        public TextView tvSendTime;

        public ViewHolderSysInfo(View view) {
            MasonViewUtils.getInstance(context).inject(this, view);
        }
    }
}
