/*
 * Shows profiles in a grid of two per row, where each adapter position holds a row rather than a
 * single profile. For users who are not golden, getItemCount reserves extra positions for upgrade
 * banners and getItemViewType marks them. onBindViewHolder then maps a row position back to list
 * indices by subtracting the banners before it. An optional rate card and footer add further
 * positions, and the rate card removes itself once it is answered.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.widget.BrowseItemView;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.sharedpreference.RateUsPreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.Collections;
import java.util.List;

public class BrowseAdapter extends BaseAdapter {
    private static final String TAG = "BrowseAdapter";
    /**
     * Replaced by the constructor argument. If that argument is null, getItemCount reports no
     * positions at all.
     */
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public BrowseAdapter(Context context, List<UserProfileItemBean> data) {
        mContext = context;
        this.userProfileItemList = data;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Banner, rate and footer rows are forced to full width and content height. Profile rows
        // keep the params inflated from item_browse.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (viewType == ITEM_TYPE_NORMAL) {
            View view = mLayoutInflater.inflate(R.layout.item_browse, parent, false);
            viewHolder = new ItemViewHolder(view);
        } else if (viewType == ITEM_TYPE_UPGRADE) {
            View view = mLayoutInflater.inflate(R.layout.item_browse_upgrade, parent, false);
            view.setLayoutParams(layoutParams);
            viewHolder = new UpgradeViewHolder(view);
        } else if (viewType == ITEM_TYPE_RATE) {
            View view = mLayoutInflater.inflate(R.layout.item_browse_rate, parent, false);
            view.setLayoutParams(layoutParams);
            viewHolder = new RateViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_foot_view, parent, false);
            view.setLayoutParams(layoutParams);
            viewHolder = new FooterViewHolder(view);
        }
        return viewHolder;
    }

    // number of upgrade banners placed before the given adapter position
    private int getBeforeUpgradeCount(int position) {
        // Java division truncates toward zero, so position 2 gives (-1)/13 = 0 plus 0 = 0.
        // Position 5 gives 2/13 = 0 plus 1 = 1, and position 17 gives 14/13 = 1 plus 1 = 2.
        return (position - POSITION_FOR_SHOW_UPGRADE) / LINES_COUNT_TO_SHOW_UPGRADE + (position >= POSITION_FOR_SHOW_UPGRADE ? 1 : 0);
    }

    /**
     * When true, one position after POSITION_FOR_RATE_US is counted for the rate card, and later
     * profile rows shift back by one. RateViewHolder clears it once the card is answered.
     */
    private boolean needRateUs = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders get no binding, so the footer keeps the text from its layout.
        if (!(holder instanceof FooterViewHolder)) {
            if (holder instanceof UpgradeViewHolder) {
                TextView tvUpgradeTitle = ((UpgradeViewHolder) holder).tvUpgradeTitle;
                if (isBrowseBannerOne(position)) {
                    tvUpgradeTitle.setText(R.string.tips_upgrade_for_more_browse_one);
                } else {
                    tvUpgradeTitle.setText(R.string.tips_upgrade_for_more_browse_two);
                }
            } else if (holder instanceof RateViewHolder) {
                RateViewHolder rateUserHolder = (RateViewHolder) holder;
                String str = ViewUtils.getString(R.string.do_you_like_app, ViewUtils.getString(R.string.mason_app_name));
                rateUserHolder.tv_title.setText(str);
            } else if (holder instanceof ItemViewHolder) {
                ItemViewHolder userHolder = (ItemViewHolder) holder;
                // Banners are laid out only for non-golden users, so only then is the position
                // converted. For example, position 5 becomes row 4 because one banner sits at 3.
                if (!App.getUser_2().isGolden())
                    position -= getBeforeUpgradeCount(position);

                // The rate card's slot is then taken out for rows that come after it.
                if (needRateUs && position > POSITION_FOR_RATE_US) position--;
                // A negative row has no profiles, so the holder is left as it was.
                if (position < 0) return;
                UserProfileItemBean leftBean = null;
                UserProfileItemBean rightBean = null;

                // Row r shows list items 2r and 2r+1. With 5 profiles, row 2 shows index 4 and
                // leaves the right slot empty.
                int index = position * 2;
                if (index < userProfileItemList.size())
                    leftBean = userProfileItemList.get(index);

                index = position * 2 + 1;
                if (index < userProfileItemList.size())
                    rightBean = userProfileItemList.get(index);

                // There is no else branch, so a missing left bean leaves the left view showing
                // whatever it held before recycling.
                if (leftBean != null) userHolder.upiLeft.bindView(leftBean,userHolder.upiRight);
                if (rightBean != null){
                    userHolder.upiRight.setVisibility(View.VISIBLE);
                    userHolder.upiRight.bindView(rightBean,userHolder.upiLeft);
                }else {
                    // INVISIBLE keeps the right cell's space in the layout while hiding its stale
                    // content.
                    userHolder.upiRight.setVisibility(View.INVISIBLE);
                }

            }
        }
    }

    /**
     * Picks between the two banner texts, alternating by blocks of 13. Position 3 gives banner
     * one; 16 gives (13/13) % 2 = 1, so banner two; 29 gives 2 % 2 = 0, so banner one again.
     * Positions below 3 give banner two.
     */
    private boolean isBrowseBannerOne(int position) {
        boolean should = position == POSITION_FOR_SHOW_UPGRADE;
        if (position > POSITION_FOR_SHOW_UPGRADE) {
            should = ((position - POSITION_FOR_SHOW_UPGRADE) / LINES_COUNT_TO_SHOW_UPGRADE % 2 == 0);
        }
        return should;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (userProfileItemList != null && userProfileItemList.size() > 0) {
            int localCount = userProfileItemList.size();
            // Rows are the list size divided by two, rounded up, so 7 profiles make 4 rows.
            count = localCount / ITEM_COLUMNS;
            if (localCount % ITEM_COLUMNS != 0) {
                count++;
            }
            // Example for a non-golden user with 30 profiles: 15 rows, bumped to 16, then (16 -
            // 3)/13 = 1 more gives 17. That matches banners at positions 3 and 16. With fewer than
            // 3 rows, no banner is counted.
            if (!App.getUser_2().isGolden() && count >= POSITION_FOR_SHOW_UPGRADE) {
                count++;//膨胀1次
                count = (count - POSITION_FOR_SHOW_UPGRADE) / LINES_COUNT_TO_SHOW_UPGRADE + count;//计算｛更新标记｝会提升的纵坐标
            }
        } else {
            // An empty or null list yields no positions at all, not even the footer.
            return 0;
        }

        if (isHasBottom()) {
            count++;
        }

        // With the rate card pending, one more position is added only once the count passes 5.
        return (needRateUs && count > POSITION_FOR_RATE_US) ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is checked first, so it keeps the final position even when that position
        // would match the banner rule.
        if (isHasBottom() && position == getItemCount() - 1) {
            return ITEM_TYPE_FOOT;
        } else {
            if (!App.getUser_2().isGolden()) {
                // (position - 3) % 13 == 0 matches 3, 16, 29 and so on, the same positions that
                // getItemCount reserves.
                if (position == POSITION_FOR_SHOW_UPGRADE || (position - 3) % LINES_COUNT_TO_SHOW_UPGRADE == 0) {
                    return ITEM_TYPE_UPGRADE;
                }
            } else {
                // The rate card type is chosen here only for golden users.
                if (needRateUs && position == POSITION_FOR_RATE_US) {
                    return ITEM_TYPE_RATE;
                }
            }
        }
        return ITEM_TYPE_NORMAL;
    }

    public void setNeedRateUs(boolean needRateUs) {
        this.needRateUs = needRateUs;
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        public BrowseItemView upiLeft;
        @BindViewById
        public BrowseItemView upiRight;

        @BindViewById
        private CardView cvUpgrade;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Both item views receive the adapter's list reference when the holder is created.
            upiLeft.setStatisticsData(userProfileItemList);
            upiRight.setStatisticsData(userProfileItemList);
        }

        @OnClickEvent(ids = {"cvUpgrade", "btnUpgrade"})
        public void onClickEvent(View view) {
            // Rapid repeat taps are dropped before any page opens.
            if (ViewUtils.isFastClick()) return;
            int id = view.getId();
            if (id == R.id.cvUpgrade || id == R.id.btnUpgrade) {
                // A getWebPay value of 0 opens a native payment page with a source extra. Any
                // other value opens the web upgrade page without extras.
                if (CacheUtils.getInstance().getWebPay() == 0) {
                    AnalyticsHelper.logEvent("Browse_Learn_More_Upgrade");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "Browse_Learn_More_Upgrade");

                    UserProfileStatusBean userProfileStatusBean = App.getUser_2().getComplete_profile_info().getStatus();
                    // The half-price page is chosen only when can_discount is 1, the discount
                    // countdown is above 0 and the has_half_price_activity resource is true.
                    // Otherwise the standard Upgrade page opens.
                    if (userProfileStatusBean.getCan_discount() == 1 && userProfileStatusBean.getDiscount_countdown() > 0 &&
                            ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                        ActivityUtils.getInstance().openPage(mContext, "HalfPricePayment", bundle);
                    } else {
                        ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
                    }
                } else {
                    ActivityUtils.getInstance().openPage(mContext, "UpgradeWeb");
                }
            }
        }
    }

    public class UpgradeViewHolder extends RecycleBaseViewHolder {
        TextView tvUpgradeTitle;

        public UpgradeViewHolder(View itemView) {
            super(itemView);
            tvUpgradeTitle = ((TextView) itemView.findViewById(R.id.tvUpgradeTitle));
        }

        @OnClickEvent(ids = {"cvUpgrade", "btnUpgrade"})
        public void onClickEvent(View view) {
            int adapterPosition = getAdapterPosition();
            Log.d(TAG, "onClickEvent: " + adapterPosition);
            AnalyticsHelper.logEvent("Browse_Learn_More_Upgrade");
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "Browse_Learn_More_Upgrade");
            // The banner-specific source replaces the default set just above. It is chosen by
            // isBrowseBannerOne on the position one before this banner.
            if (isBrowseBannerOne(adapterPosition - 1)) {
                AnalyticsHelper.logEvent("Browse_Upgrade_banner 1_Standard");
                bundle.putString("masonPayItFrom", "Browse_Upgrade_Banner 1_Payment_Page");
            } else {
                AnalyticsHelper.logEvent("Browse_Upgrade_banner 2_Standard");
                bundle.putString("masonPayItFrom", "Browse_Upgrade_Banner 2_Payment_Page");
            }
            UserProfileStatusBean userProfileStatusBean = App.getUser_2().getComplete_profile_info().getStatus();
            // Same page choice as in ItemViewHolder, but opened through mContext cast to
            // BaseActivity. Banner taps therefore need the adapter to be created with a
            // BaseActivity context.
            if (userProfileStatusBean.getCan_discount() == 1 && userProfileStatusBean.getDiscount_countdown() > 0 &&
                    ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                ((BaseActivity) mContext).openPage("HalfPricePayment", bundle);
            } else {
                ((BaseActivity) mContext).openPage("Upgrade", bundle);
            }
        }
    }

    public class RateViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private CardView rate_us;
        @BindViewById
        private TextView tv_title;
        @BindViewById
        private Button bt_no;
        @BindViewById
        private FrameLayout fl_yes;
        @BindViewById
        private TextView tv_yes_up;
        @BindViewById
        private TextView tv_yes_bottom;

        public RateViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = {"bt_no", "fl_yes"})
        public void onClickEvent(View view) {
            if (ViewUtils.isFastClick()) return;
            int i = view.getId();
            if (i == R.id.bt_no) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isbelong_advice", true);
                ActivityUtils.getInstance().openPage(mContext, "Feedback", bundle);
                // Once the card is answered either way, the choice is stored and the card is
                // dropped from the count and the list, so it is not shown again.
                itemView.setVisibility(View.GONE);
                RateUsPreferences.store(mContext);
                setNeedRateUs(false);
                notifyItemRemoved(getAdapterPosition());
            } else if (i == R.id.fl_yes) {
                // The yes button works in two steps. The first tap swaps the texts to the rating
                // prompt, and a tap while that prompt is shown opens the store page.
                if (tv_title.getText().toString().equals(ViewUtils.getString(R.string.would_you_mind_rating_us))) {
                    String url = "market://details?id=" + mContext.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when mContext is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    // Same dismissal as the no path: hide, store the answer, stop counting the
                    // card, remove its position.
                    itemView.setVisibility(View.GONE);
                    RateUsPreferences.store(mContext);
                    setNeedRateUs(false);
                    notifyItemRemoved(getAdapterPosition());
                } else {
                    tv_title.setText(R.string.would_you_mind_rating_us);

                    bt_no.setText(R.string.no__thank);

                    tv_yes_bottom.setText(R.string.no__thank);

                    tv_yes_up.setText(R.string.OK);
                }
            }
        }
    }

}
