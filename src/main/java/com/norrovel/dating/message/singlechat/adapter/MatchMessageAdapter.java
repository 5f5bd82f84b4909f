/*
 * Builds or reuses the chat row that announces a match with the other user, showing both avatars,
 * a tip naming that user and the message time. The caller passes a row that may be recycled. get()
 * takes the holder stored under the layout id, or inflates the layout only when there is none. It
 * then rebinds each shown field from the message, so a reused row shows nothing left over from its
 * earlier message.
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
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.facebook.drawee.view.SimpleDraweeView;

public class MatchMessageAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private View convertView;
    private Msg messageBean;

    public MatchMessageAdapter(Context context, Msg messageBean, View convertView) {
        this.context = context;
        this.messageBean = messageBean;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    public View get() {

        int id = R.layout.item_message_match_receive;
        ViewHolderMatchSuccess holder;
        // The tag key is the layout resource id, so a recycled row built from another layout has
        // no holder under this key and a fresh row is inflated instead.
        if (convertView != null && convertView.getTag(id) != null ) {
            holder = (ViewHolderMatchSuccess) convertView.getTag(id);
        } else {
            convertView = mInflater.inflate(id, null);
            holder = new ViewHolderMatchSuccess(convertView);
            convertView.setTag(id, holder);
        }

        IMUser userInfo = messageBean.getImUser();
        String tipText = context.getString(R.string.message_match_success_tip, userInfo.getUsername());
        // Gender is passed only when the other user's profile is open, otherwise an empty string;
        // the last setUserAvatar argument marks the closed profile.
        String gender = userInfo.isOpenProfile() ? userInfo.getGender() : "";
        PhotoLoader.setMyAvatar(holder.sdvAvatar);
        PhotoLoader.setUserAvatar(holder.sdvMatchAvatar, gender, userInfo.getPhoto(), userInfo.getUsername(), !userInfo.isOpenProfile());
        holder.tvMatchTips.setText(tipText);
        holder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));

        // Only a getIsShow() of 1 shows the time label; 0 or any other value hides it, though its
        // text was still set above.
        if (messageBean.getIsShow() == 1) {// 时间信息
            holder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvSendTime.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolderMatchSuccess {
        @BindViewById
        public SimpleDraweeView sdvMatchAvatar, sdvAvatar;
        @BindViewById
        public TextView tvMatchTips;
        @BindViewById
        public TextView tvSendTime;

        /**
         * Fills the annotated fields from the inflated view through MasonViewUtils; one holder is
         * made per inflation and cached on the row by its tag.
         */
        public ViewHolderMatchSuccess(View view) {
            MasonViewUtils.getInstance(context).inject(this, view);
        }
    }
}
