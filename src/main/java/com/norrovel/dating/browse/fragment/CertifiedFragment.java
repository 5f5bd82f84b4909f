/*
 * Lists certified-millionaire profiles inside the browse pager by filling in the hooks of
 * DataLoadFragment: a fixed filter, a vertical list with spacing, a NearbyAdapter with income
 * verification turned on, and the verified-millionaire list request. Loading depends on gold
 * membership. canRefresh shows an upgrade panel instead of the list for other users, and
 * profile-update and gold-service events bring the list back and refresh it once the user is gold.
 * btnChangeFilter switches the parent pager to its first page through the OnSwitchPage callback.
 */
package com.norrovel.dating.browse.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.NearbyAdapter;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class CertifiedFragment extends DataLoadFragment {

    @BindViewById
    protected ProgressCombineView mProgressCombineView;

    @BindViewById
    protected XRecyclerView mRecyclerView;

    @BindViewById
    protected Button btnChangeFilter;

    @BindViewById
    protected TextView tvEmptyTips;

    @BindViewById
    private LinearLayout lnlUpgrade;

    @BindViewById
    protected TextView tvUpgradeTitle;

    protected BaseAdapter adapter;

    /**
     * Set by the parent browse fragment; cleared in onDetach and onDestroy so this page drops its
     * reference to the parent.
     */
    private OnSwitchPage mOnSwitchPage;

    public void setOnSwitchPage(OnSwitchPage onSwitchPage) {
        this.mOnSwitchPage = onSwitchPage;
    }

    @Override
    protected FilterBean getFilter() {
        // A new bean is built on each call with only the two certified flags set.
        FilterBean filterBean = new FilterBean();
        filterBean.setCertified_millionaires("1");
        filterBean.setIscm(1);
        return filterBean;
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected BaseAdapter getAdapter() {
        // Each call creates a new adapter over the inherited userProfileList and also stores it in
        // the field.
        adapter = new NearbyAdapter(mContext, userProfileList, false);
        ((NearbyAdapter) adapter).setSupportIncomeVerify(true);
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The spacing decoration is added here, so the list gets one decoration for each call to
        // this method.
        int space = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(space));
    }

    @Override
    protected boolean canRefresh() {
        // Besides returning the answer, this switches the visible panel: non-gold users see the
        // upgrade panel with the list hidden, and gold users see the list.
        if (!App.getUser_2().isGolden()) {
            lnlUpgrade.setVisibility(View.VISIBLE);
            mProgressCombineView.setVisibility(View.GONE);
            return false;
        } else {
            lnlUpgrade.setVisibility(View.GONE);
            mProgressCombineView.setVisibility(View.VISIBLE);
            return true;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_certified, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle bundle) {
        super.viewCreated(view, bundle);

        tvEmptyTips.setText(R.string.tips_empty_matches_certified);
        btnChangeFilter.setText(R.string.btn_search_matches);
        AnalyticsHelper.logEvent("Certified_Millionaires_Page_View");
    }

    @Override
    public void onUpdateMyProfileEvent(UpdateMyProfileEvent event) {
        super.onUpdateMyProfileEvent(event);
        if (getUser().isGolden()) {
            // With profiles already loaded, the list scrolls to the top and refreshes after 500
            // ms. An empty list shows the loading view and refreshes at once.
            if (userProfileList.size() > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(0);
                        onRefresh();
                    }
                }, 500);
            } else {
                mProgressCombineView.showLoading();
                onRefresh();
            }
        }
    }

    @OnClickEvent(ids = "btnChangeFilter")
    @Override
    public void changeFilterOptions(View view) {
        if (ViewUtils.isFastClick()) {
            return; // 静止快速点击
        }
        if (null != mOnSwitchPage) {
            // Page 0 is the first browse tab.
            mOnSwitchPage.onSwitchPage(0);
        }
    }

    @OnClickEvent(ids = "btnUpgrade")
    public void openUpgradePage(View view) {
        if (mActivity != null) {
            if (ViewUtils.isFastClick()) {
                return; // 静止快速点击
            }

            AnalyticsHelper.logEvent("Filter_Certified_Millionaires_Upgrade");
            Bundle extras = new Bundle();
            extras.putString("masonPayItFrom", "Filter_Certified_Millionaires_Upgrade");

            UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
            // The half-price page needs all three conditions. For example, can_discount 1 with a
            // countdown of 0 still opens Upgrade.
            if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0
                    && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                openPage("HalfPricePayment", extras);
            } else {
                openPage("Upgrade", extras);
            }
            AnalyticsHelper.logEvent("Discover_Certified_millionaires_Learn_more");
        }
    }

    @Subscribe
    public void onUpgradeEvent(UserGoldServiceEvent event) {
        if (event.isGold) {
            // Acts only while the upgrade panel is showing, meaning the list was hidden for a
            // non-gold user; the null check covers views that are not yet bound.
            if (null != lnlUpgrade && lnlUpgrade.getVisibility() == View.VISIBLE) {
                lnlUpgrade.setVisibility(View.GONE);
                mProgressCombineView.setVisibility(View.VISIBLE);
                mProgressCombineView.showLoading();
                mRecyclerView.refresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        mOnSwitchPage = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mOnSwitchPage = null;
        super.onDetach();
    }

    @Override
    protected void setHasBottom(boolean hasBottom) {
        // Always passes false, whatever the caller asks for.
        super.setHasBottom(false);
    }

    @Override
    protected void setCanFilter(boolean canFilter) {
        // Always passes false, so this page never offers filtering.
        super.setCanFilter(false);
    }

    @Override
    protected Call getBrowserListRequest() {
        // The paging values mPageNum, mOffset and mHstId come from DataLoadFragment.
        return HttpApiClient.getVerifyMillionaireList(mPageNum, mOffset, mHstId);
    }

    @Override
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        // Reacts only to the NONE menu item while this page is really on screen: it scrolls to the
        // top and reloads.
        if (realVisible() && event != null && mRecyclerView != null && event.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }

    @Override
    protected void onHiddenChanged() {
        super.onHiddenChanged();
        if (isVisible) {
            AnalyticsHelper.logEvent("Certified_Millionaires_Page_View");
            AnalyticsHelper.logEvent("Discover_Certified_Stay_Time", true);
        } else {
            AnalyticsHelper.endTimedEvent("Discover_Certified_Stay_Time");
        }
    }

    @Override
    protected int getSortBy() {
        // A fixed 0; this page has no user-chosen sort order.
        return 0;
    }
}
