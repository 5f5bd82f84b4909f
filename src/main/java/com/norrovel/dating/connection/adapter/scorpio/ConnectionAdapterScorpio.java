/*
 * Fills rows from the item_connection_scorpio layout with one UserProfileItemBean each: avatar,
 * username, a joined age, gender and region line, a divider, and a small badge on the avatar for
 * profiles not yet seen. onCreateViewHolder builds a ConnectionItemViewHolder whose fields
 * MasonViewUtils fills from the inflated view. onBindViewHolder then writes a bean into those
 * views and keeps the bean on the holder, so the chat button's click handler knows which user to
 * open a chat with. The badge is built on first use and stored as the avatar view's tag, so a
 * recycled holder reuses its badge rather than adding another.
 */
package com.norrovel.dating.connection.adapter.scorpio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.DrawableCenterTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ConnectionAdapterScorpio extends ConnectionBaseAdapter<UserProfileItemBean> {

    /**
     * Used to build badges, to convert dp to pixels, for view injection in the holder, and to
     * start chat screens.
     */
    private Context mContext;

    public ConnectionAdapterScorpio(Context context, List<UserProfileItemBean> dataList) {
        super(dataList);
        mContext = context;
    }


    @Override
    protected void onBindViewHolder(BaseAdapter.BaseViewHolder holder, UserProfileItemBean userProfileItemBean, int position) {
        // The cast relies on onCreateViewHolder, which only ever returns a
        // ConnectionItemViewHolder.
        ConnectionItemViewHolder itemViewHolder = (ConnectionItemViewHolder) holder;
        itemViewHolder.mUserProfileItemBean = userProfileItemBean;
        itemViewHolder.position = position;

        PhotoLoader.setUserAvatar(itemViewHolder.sdvAvatar, userProfileItemBean.getGender(), userProfileItemBean.getPicture(), true);
        // Turns off clicks on the avatar after the photo is loaded, so the avatar does not take
        // taps meant for the row.
        itemViewHolder.sdvAvatar.setClickable(false);

        itemViewHolder.tvUsername.setText(userProfileItemBean.getUsername());

        String regionStr = StringUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(), userProfileItemBean.getCity());

        String age = userProfileItemBean.getAge();
        String genderStr = MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");
        // Joins the parts with ", ", so an age of "28", a gender label and a region string show as
        // "28, <gender>, <region>"; an unknown gender code maps to the "" default.
        itemViewHolder.tvAgeAndRegion.setText(age + ", " + genderStr + ", " + regionStr);

        // Only the last row hides its divider: with 5 items, position 4 equals size - 1 and gets
        // GONE. Every other row sets VISIBLE again, because a recycled view may still hold GONE.
        if (position == mData.size() -1) {
            itemViewHolder.divider.setVisibility(View.GONE);
        } else {
            itemViewHolder.divider.setVisibility(View.VISIBLE);
        }
        // Hidden profiles show only the avatar and the name; the age line is still set above but
        // then hidden.
        if (userProfileItemBean.getProfileHidden()) {
            itemViewHolder.tvAgeAndRegion.setVisibility(View.GONE);
        } else {
            itemViewHolder.tvAgeAndRegion.setVisibility(View.VISIBLE);
        }

        if (!userProfileItemBean.isSeen()) {
            showRedPoint(itemViewHolder.sdvAvatar, 1);
        } else {
            showRedPoint(itemViewHolder.sdvAvatar, 0);
        }
    }

    /**
     * Reads the badge from the view's tag and creates it only when the tag is null, so each avatar
     * view holds at most one badge. A visible of 0 hides the badge and any other value shows it.
     */
    private void showRedPoint(View view, int visible) {
        BadgeView bv_message = (BadgeView) view.getTag();
        if (bv_message == null) {
            bv_message = new BadgeView(mContext, view);

            view.setTag(bv_message);

            bv_message.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

            bv_message.setBadgeMargin(0);
            // The badge is a 10dp square, converted to whole pixels for the current screen
            // density.
            int width1 = (int) ViewUtil.dip2px(mContext, 10.0F);
            bv_message.setWidth(width1);
            bv_message.setHeight(width1);
        }
        if (visible == 0) {
            bv_message.hide();
        } else {
            bv_message.show();
        }
    }


    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_scorpio, parent, false);
        return new ConnectionItemViewHolder(v);
    }



    /**
     * Inner (non-static) class, so the injection and the click handler can reach the adapter's
     * mContext.
     */
    public class ConnectionItemViewHolder extends BaseAdapter.BaseViewHolder {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView tvAgeAndRegion;
        @BindViewById
        public TextView tvLiveWith;
        @BindViewById
        public ImageView ivChat;
        @BindViewById
        public LinearLayout lnlLikeEachOther;

        @BindViewById
        public DrawableCenterTextView tvMessage;
        @BindViewById
        private View divider;

        /**
         * Set on every bind, so after recycling the click handler always acts on the bean shown
         * now.
         */
        public UserProfileItemBean mUserProfileItemBean;
        public int position;

        public ConnectionItemViewHolder(View itemView) {
            super(itemView);
            // Injection has to run before any bind, since onBindViewHolder reads these fields
            // directly.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = {"ivChat"})
        public void onClickEvent(View v) {
            // Taps are dropped while ViewUtils.isFastClick() is true.
            if (ViewUtils.isFastClick()) return;
            if (v.getId() == R.id.ivChat) {
                IntentUtils.toChat(mContext, mUserProfileItemBean);
            }
        }
    }
}
