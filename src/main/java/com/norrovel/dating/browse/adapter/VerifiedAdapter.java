/*
 * Binds a list of user profiles as cards in a RecyclerView, plus one trailing footer row when the
 * base class reports a bottom row or filtering. Only profile cards are filled in here; the footer
 * is inflated at full width and left as is. Which lines and badges a card shows depends on profile
 * fields, app boolean resources and three flags set in the constructor or by the setters. Tapping
 * a card opens the profile its holder last bound, ignoring rapid repeat taps.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class VerifiedAdapter extends BaseAdapter {

    /**
     * The empty default is replaced by the constructor argument, which is kept by reference.
     */
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Gates black-and-white avatars together with an app resource; the other two flags gate the
     * income badge and the distance text.
     */
    private boolean supportBlackWhitePhoto = true;
    private boolean supportIncomeVerify = false;
    private boolean supportDistance = false;

    public VerifiedAdapter(Context context, List<UserProfileItemBean> userProfileItemList, boolean supportBlackWhitePhoto) {
        mContext = context;
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(context);
        this.supportBlackWhitePhoto = supportBlackWhitePhoto;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a profile card; any other type gets the footer layout with MATCH_PARENT
        // width and WRAP_CONTENT height.
        if (viewType == 0) {
            View view = mLayoutInflater.inflate(R.layout.item_browse_verified, parent, false);
            return new ItemViewHolder(view);
        }

        View view = mLayoutInflater.inflate(R.layout.item_scroll_up_view, parent, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            UserProfileItemBean info = userProfileItemList.get(position);
            // Kept on the holder so the click handler opens the profile this card shows now.
            itemHolder.userProfileItemBean = info;

            // Black-and-white rendering is asked for only when both the
            // app_need_black_white_main_photo resource and supportBlackWhitePhoto are true.
            PhotoLoader.setUserAvatar(itemHolder.sdvPhoto,
                    info.getGender(), info.getPicture(), 500, false, ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo) && supportBlackWhitePhoto);
            itemHolder.tvUserName.setText(info.getUsername());

            String address = StringUtils.getAddressString(info.getCountry(), info.getState(),
                    info.getCity());
            String age = info.getAge();
            String gender = MustacheManager.getInstance().getGender().getData(info.getGender(), "");

            String ageGender = ", " + age;

            if (!TextUtils.isEmpty(info.getGender())) {
                ageGender += ", " + gender;
            }


            // Example: age "30" and gender "Male" give "30, Male, 3 miles" with distance 3, "30,
            // Male, 1 mile" with 1 or 0, or "30, Male · " plus the address without distance
            // support; an empty gender label adds nothing.
            String location = age;
            if (!TextUtils.isEmpty(gender)) {
                location = location + ", " + gender;
            }

            if (supportDistance) {
                if (info.getDistance_miles() > 1) {
                    location = location + ", " + info.getDistance_miles() + " miles";
                } else {
                    location = location + ", " + info.getDistance_miles() + " mile";
                }
            } else {
                location = location + " · " + address;
            }

            itemHolder.tv_distance.setText(location);
            // Both dots are hidden first so a recycled card keeps no old state; online wins, and
            // the recently-online dot also needs the show_online_recent resource.
            itemHolder.vOnline.setVisibility(View.GONE);
            itemHolder.vOnlineRecent.setVisibility(View.GONE);
            if ("1".equals(info.getOnline())) {
                itemHolder.vOnline.setVisibility(View.VISIBLE);
            } else {
                if (ViewUtils.getBoolean(R.bool.show_online_recent) && !TextUtils.isEmpty(info.getOnline_recently()) && "1".equals(info.getOnline_recently())) {
                    itemHolder.vOnlineRecent.setVisibility(View.VISIBLE);
                }
            }
            // Public and private counts are summed, and luxury photos only when
            // app_support_luxury_show is set. The badge shows only above one, so counts 1 and 0
            // hide it while 2 and 1 show "3".
            int numPhoto = 0;
            numPhoto += StringUtils.toInt(info.getNumberofpictures());
            numPhoto += StringUtils.toInt(info.getNumber_of_private_pictures());
            if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
                numPhoto += StringUtils.toInt(info.getNumber_of_luxury_pictures());
            }
            if (numPhoto > 1) {
                itemHolder.tvPhotoNum.setText(numPhoto + "");
                itemHolder.tvPhotoNum.setVisibility(View.VISIBLE);
            } else {
                itemHolder.tvPhotoNum.setVisibility(View.GONE);
            }

            if (1 == info.getMutually_like()) {
                itemHolder.ll_like_each_other.setVisibility(View.VISIBLE);
            } else {
                itemHolder.ll_like_each_other.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(info.getHeadline())) {
                itemHolder.tvHeadline.setVisibility(View.VISIBLE);
                itemHolder.tvHeadline.setText(info.getHeadline());
            } else {
                itemHolder.tvHeadline.setVisibility(View.GONE);
            }

            // Always hidden here; the distance, if any, is part of tv_distance instead.
            itemHolder.tvDistance.setVisibility(View.GONE);

            if (info.isGolden()) {
                itemHolder.ivGold.setVisibility(View.VISIBLE);
            } else {
                itemHolder.ivGold.setVisibility(View.GONE);
            }

            // Needs both the "1" field value and setSupportIncomeVerify(true).
            if ("1".equals(info.getIncome_verify()) && supportIncomeVerify) {
                itemHolder.ivVerify.setVisibility(View.VISIBLE);
            } else {
                itemHolder.ivVerify.setVisibility(View.GONE);
            }
            if ("1".equals(info.getPhoto_verify())) {
                itemHolder.ivPhoto.setVisibility(View.VISIBLE);
            } else {
                itemHolder.ivPhoto.setVisibility(View.GONE);
            }

            if (ViewUtils.getBoolean(R.bool.profile_living_with)) {
                // A result equal to the disability label string counts as no tags, so the
                // living-with row is hidden in that case as well as for an empty result.
                String tagsDis = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(info.getDisability(), ",", ViewUtils.getString(R.string.label_disability));
                if (tagsDis.equals(ViewUtils.getString(R.string.label_disability))) {
                    tagsDis = "";
                }
                if (TextUtils.isEmpty(tagsDis)) {
                    itemHolder.llLivingWith.setVisibility(View.GONE);
                } else {
                    itemHolder.llLivingWith.setVisibility(View.VISIBLE);
                    itemHolder.tvLivingWith.setText(tagsDis);
                }
            } else {
                itemHolder.llLivingWith.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        int ret = userProfileItemList.size();
        // One extra slot is added when there is a bottom row or filtering is possible. That
        // slot is always a footer (type 2).
        if (isHasBottom() || isCanFilter()) {
            ret++;
        }
        return ret;
    }

    /**
     * Only the last position of the extended count is the footer. Example: 10 profiles plus a
     * footer give a count of 11, so position 10 is type 2 and positions 0 to 9 are type 0.
     */
    @Override
    public int getItemViewType(int position) {
        int size = getItemCount();
        if (size <= 0) {
            return 0;
        }
        if ((isHasBottom() || isCanFilter()) && (position == (size - 1))) {
            return 2;
        }
        return 0;
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        private SimpleDraweeView sdvPhoto;
        @BindViewById
        private LinearLayout ll_like_each_other;

        @BindViewById
        private TextView tvUserName;

        @BindViewById
        private TextView tv_distance;

        @BindViewById
        private View vOnline;
        @BindViewById
        private View vOnlineRecent;

        public UserProfileItemBean userProfileItemBean;

        @BindViewById
        private TextView tvPhotoNum;
        @BindViewById
        private TextView tvHeadline;
        @BindViewById
        private TextView tvDistance;

        @BindViewById
        private TextView tvRegion;
        @BindViewById
        private ImageView ivGold;
        @BindViewById
        private ImageView ivVerify;
        @BindViewById
        private ImageView ivPhoto;
        @BindViewById
        private LinearLayout llLivingWith;
        @BindViewById
        private TextView tvLivingWith;

        public ItemViewHolder(View view) {
            super(view);
        }

        @OnClickEvent(ids = {"lnlRootView"})
        public void onClickEvent(View view) {
            // Repeat taps within the fast-click window are dropped; the profile screen is opened
            // with "NearByFragment" as its source label.
            if (ViewUtils.isFastClick()) {
                return;
            }
            IntentUtils.toUserProfile(mContext, userProfileItemBean, "NearByFragment");
        }

    }

    /**
     * Read during binding, so the change shows on cards bound after this call.
     */
    public void setSupportIncomeVerify(boolean supportIncomeVerify) {
        this.supportIncomeVerify = supportIncomeVerify;
    }

    /**
     * When true, the distance in miles replaces the address on cards bound after this call.
     */
    public void setSupportDistance(boolean supportDistance) {
        this.supportDistance = supportDistance;
    }
}
