/*
 * Base frame layout that shows a list of profile items and sends item taps the adapter reports,
 * and taps on the flUpgrade view, to one handler that opens a payment page and logs an analytics
 * event. Subclasses supply the content view, recycler view, adapter and learn-more view. The
 * constructor takes the content view, runs view injection on it, then wires the recycler view to a
 * vertical layout manager, a divider and the adapter. setProfileList replaces the list contents
 * and asks the adapter to redraw.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.UpgradeLockLayoutAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class UpgradeLockLayout extends FrameLayout {

    protected Context mContext;

    //recyclerview's divider height = 2
    private final int VERTICAL_ITEM_SPACE = 2;

    protected RecyclerView mRecyclerView;
    protected UpgradeLockLayoutAdapter adapter;
    protected List<UserProfileItemBean> profileItemList = new ArrayList<>();

    protected View contentView;

    /**
     * Analytics event name sent on each upgrade click; it stays empty until setPaymentPayFrom is
     * called.
     */
    private String paymentPayFrom = "";
    private String paymentTips = "";

    public void setPaymentPayFrom(String paymentPayFrom) {
        this.paymentPayFrom = paymentPayFrom;
    }

    public void setPaymentTips(String paymentTips) {
        this.paymentTips = paymentTips;
    }

    public UpgradeLockLayout(Context context) {
        this(context, null);
    }

    public UpgradeLockLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getContentView runs from this constructor, before any subclass field initializers. initUI
     * runs after injection, so fields the injector binds are already set when the abstract getters
     * are called.
     */
    public UpgradeLockLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        contentView = getContentView();
        MasonViewUtils.getInstance(context).inject(this, contentView);
        initUI();
    }

    protected abstract RecyclerView getRecyclerView();

    protected abstract View getContentView();

    protected abstract UpgradeLockLayoutAdapter getAdapter();

    protected abstract TextView getLearnMoreView();

    /**
     * UI初始化
     */
    private void initUI() {
        //线性管理器，实现纵向排列
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(mContext, true);
        // The true flag passed when building the manager leaves vertical scrolling enabled.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView = getRecyclerView();
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE));
        adapter = getAdapter();
        // Before the adapter is attached, it is given the same listener as the flUpgrade click,
        // plus the content view.
        adapter.setItemClickListener(onItemClickListener);
        adapter.setContentView(contentView);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Null or empty input is ignored, so the earlier items stay shown. Otherwise the list keeps
     * its own instance and only its contents are replaced; e.g. three old items and two new ones
     * leave exactly the two new ones.
     */
    public void setProfileList(List<UserProfileItemBean> data) {
        if (data == null || data.size() < 1) {
            return;
        }
        profileItemList.clear();
        profileItemList.addAll(data);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The injector routes clicks on the view bound as flUpgrade here, so they take the same path
     * as item clicks.
     */
    @OnClickEvent(ids = "flUpgrade")
    public void onClick(View v) {
        onItemClickListener.onClick(v);
    }

    private OnClickListener onItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The user's discount status is read again on each click, so a change in the countdown
            // takes effect on the next tap.
            UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
            Bundle bundle = new Bundle();
            // The half-price page opens only when all three hold: can_discount is 1, the countdown
            // is above zero and the has_half_price_activity flag is true. For example,
            // can_discount 1 with countdown 0 opens Upgrade instead.
            if(status.getCan_discount() == 1 && status.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                ActivityUtils.getInstance().openPage(mContext, "HalfPricePayment", bundle);
            } else {
                ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
            }

            // The event is logged after the page is requested, whichever page was chosen.
            AnalyticsHelper.logEvent(paymentPayFrom);
        }
    };

    /**
     * Linear layout manager whose vertical scrolling can be switched off; when it is off, the
     * recycler view reports that it cannot scroll vertically.
     */
    class CustomLinearLayoutManager extends LinearLayoutManager {
        private boolean isScrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public CustomLinearLayoutManager(Context context, boolean switchable) {
            super(context);
            this.isScrollEnabled = switchable;
        }

        /**
         * 设置是否允许垂直滚动
         */
        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        /**
         * Both the switch and the base class must allow vertical scrolling; with the switch off
         * this returns false whatever the orientation.
         */
        @Override
        public boolean canScrollVertically() {
            //按开关决定是否允许垂直滑动
            return isScrollEnabled && super.canScrollVertically();
        }
    }
}
