/*
 * Lists received gifts. Each row shows the sender's avatar, name and gold badge, a gift image
 * chosen by type id, a formatted send date and a count label, and the last row hides its divider.
 * onBindViewHolder stores the bean on the holder so the holder's annotated click handler can open
 * the sender's profile through IntentUtils. Only one view type, ViewHolderMyGift, is ever created.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.UserGiftItemBean;
import com.norrovel.dating.lib.bean.gift.GiftItemBean;
import com.norrovel.dating.lib.bean.gift.ReceivedGiftBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyGiftListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<ReceivedGiftBean> receivedGiftBeanList;
    /**
     * A sender whose isGuest equals this value gets no gold badge.
     */
    private static final String IS_GUEST = "1";

    public MyGiftListAdapter(Context context, List<ReceivedGiftBean> receivedGiftBeenList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.receivedGiftBeanList = receivedGiftBeenList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout
                .item_my_gift, parent, false);
        return new ViewHolderMyGift(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderMyGift) {
            ViewHolderMyGift holderGift = (ViewHolderMyGift) holder;
            ReceivedGiftBean receivedGiftBean = receivedGiftBeanList.get(position);
            // Keeps the bean on the holder for onItemClick, which reads the sender from it.
            holderGift.receivedGiftBean=receivedGiftBean;
            setUserInfo(holderGift, receivedGiftBean);
            setGiftInfo(holderGift, receivedGiftBean);
            // Only the final position hides the divider. The else branch restores it on recycled
            // holders that last showed the final row.
            if (position >= receivedGiftBeanList.size() - 1){
                holderGift.dividerMyGiftItem.setVisibility(View.GONE);
            }else {
                holderGift.dividerMyGiftItem.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns early when there is no gift, leaving the row's gift image, date and count as they
     * were.
     */
    protected void setGiftInfo(ViewHolderMyGift holderGift, ReceivedGiftBean receivedGiftBean) {
        GiftItemBean giftItemBean = receivedGiftBean.getGift();
        if (giftItemBean == null)
            return;
        // Type ids 7 to 15 pick a drawable. Any other id leaves the image unchanged.
        if (giftItemBean.getType_id() == 10) {
            holderGift.ivItemMyGift.setImageResource(R.drawable.nnn_roses);
        } else if (giftItemBean.getType_id()== 9) {
            holderGift.ivItemMyGift.setImageResource(R.drawable.ninenine_roses);
        } else if (giftItemBean.getType_id() == 8) {//10roses
            holderGift.ivItemMyGift.setImageResource(R.drawable.ten_roses);
        } else if (giftItemBean.getType_id() == 7) {// 1rose
            holderGift.ivItemMyGift.setImageResource(R.drawable.one_rose);
        } else if (giftItemBean.getType_id() == 11) {
            holderGift.ivItemMyGift.setImageResource(R.drawable.gift_watch);
        } else if (giftItemBean.getType_id() == 12) {
            holderGift.ivItemMyGift.setImageResource(R.drawable.gift_ring);
        } else if (giftItemBean.getType_id() == 14) {
            holderGift.ivItemMyGift.setImageResource(R.drawable.gift_yacht);
        } else if (giftItemBean.getType_id() == 13) {
            holderGift.ivItemMyGift.setImageResource(R.drawable.gift_car);
        } else if (giftItemBean.getType_id() == 15) {
            holderGift.ivItemMyGift.setImageResource(R.drawable.gift_plane);
        }
        if (!TextUtils.isEmpty(giftItemBean.getSent_date())) {
            String displayDate;
            // Send dates are parsed as month/day/year with 24-hour time in the US locale. On a
            // ParseException the trace is printed and the text is not updated, but the view is
            // still made visible.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
            Date date;
            try {
                date = format.parse(giftItemBean.getSent_date());
                displayDate = TimeUtils.transformTimeGift(date);
                holderGift.tvItemGiftAgeAndRegion.setText(displayDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holderGift.tvItemGiftAgeAndRegion.setVisibility(View.VISIBLE);
        } else {
            holderGift.tvItemGiftAgeAndRegion.setText("");
            holderGift.tvItemGiftAgeAndRegion.setVisibility(View.GONE);
        }
        // The gift_count resource is used as a format string with the gift amount as its argument.
        String countGift = String.format(ViewUtils.getString(R.string.gift_count), giftItemBean.getGift_amount());
        holderGift.tvItemMyGiftCount.setText(countGift);
    }

    private void setUserInfo(ViewHolderMyGift holderGift, ReceivedGiftBean receivedGiftBean) {
        UserGiftItemBean userGiftItemBean = receivedGiftBean.getUser();
        // With no user, the avatar, name and gold badge keep whatever the holder last showed.
        if (userGiftItemBean != null) {
            // A hide_profile of 0 loads the real picture. Any other value shows the gender's
            // default avatar.
            if (userGiftItemBean.getHide_profile() == 0){
                PhotoLoader.setUserAvatar(holderGift.headerGiftUser, userGiftItemBean.getGender(),  userGiftItemBean.getPicture());
            }else {
                PhotoLoader.setDefaultAvatar(holderGift.headerGiftUser,userGiftItemBean.getGender(),true);
            }


            holderGift.tvItemGiftUserName.setText(userGiftItemBean.getUsername());

            // Gold shows only for a non-empty isGuest other than "1". For example, "0" shows it,
            // while "" and "1" hide it.
            if (TextUtils.isEmpty(userGiftItemBean.getIsGuest())) {
                holderGift.ivGold.setVisibility(View.GONE);
            } else {
                if (!IS_GUEST.equals(userGiftItemBean.getIsGuest())) {
                    holderGift.ivGold.setVisibility(View.VISIBLE);
                } else {
                    holderGift.ivGold.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return receivedGiftBeanList != null ? receivedGiftBeanList.size() : 0;
    }

    public class ViewHolderMyGift extends RecyclerView.ViewHolder {
        @BindViewById
        public TextView tvItemMyGiftCount;

        @BindViewById
        public SimpleDraweeView ivItemMyGift;

        @BindViewById
        private SimpleDraweeView headerGiftUser;

        @BindViewById
        private TextView tvItemGiftUserName;

        @BindViewById
        public TextView tvItemGiftAgeAndRegion;

        @BindViewById
        private View dividerMyGiftItem;
        @BindViewById
        ImageView ivGold;
        /**
         * This field is set in onBindViewHolder and stays null until the first bind.
         */
        ReceivedGiftBean receivedGiftBean;
        ViewHolderMyGift(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
        /**
         * One handler serves both the row root and the avatar, so tapping either opens the same
         * profile.
         */
        @OnClickEvent(ids = {"lnMyGiftRoot", "headerGiftUser"})
        public void onItemClick(View view) {
            // A tap before binding, or on a row without a user, does nothing.
            if(receivedGiftBean==null || receivedGiftBean.getUser()==null){
                return;
            }
            // Taps that isFastClick reports as too close together are ignored, which avoids
            // opening the profile twice.
            if (ViewUtils.isFastClick()) {
                return;
            }
            // Only the username, user id, picture and gender are copied into the bean passed to
            // toUserProfile.
            UserProfileItemBean userProfileItemBean=new UserProfileItemBean();
            // getUser() is checked above, as setUserInfo also allows it to be null.
            userProfileItemBean.setUsername(receivedGiftBean.getUser().getUsername());
            userProfileItemBean.setUsr_id(receivedGiftBean.getUser().getUsr_id());
            userProfileItemBean.setPicture(receivedGiftBean.getUser().getPicture());
            userProfileItemBean.setGender(receivedGiftBean.getUser().getGender());
            IntentUtils.toUserProfile(mContext,userProfileItemBean);
        }
    }
}
