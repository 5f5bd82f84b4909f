/*
 * Builds a two-tab screen, requested and shared, holding an AccessRequestedFragment and an
 * AccessSharedFragment in a ViewPager driven by a FixedIndicatorView. initTopBar tints the back
 * icon, sets the title and adds press feedback. initUI builds the tabs, selects the first one and
 * registers with the event bus, and onDestroy unregisters. Each SubTabBean pairs a tabNames entry
 * with the fragment at the same index, so the two must stay in the same order.
 */
package com.norrovel.dating.basic.profile.activity;

import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.AccessRequestedFragment;
import com.norrovel.dating.basic.profile.fragment.AccessSharedFragment;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

@BindLayoutById(layoutId = "activity_manager_access")
public class ManageAccessActivity extends ToolbarActivity {

    @BindViewById
    private FixedIndicatorView mIndicatorView;

    @BindViewById
    private ViewPager vpManageAccess;

    private IndicatorViewPager mIndicatorViewPager;

    private ThemeIndicatorAdapter manageAccessPageAdapter;

    /**
     * Index 0 is the requested tab and index 1 the shared tab, matching the order in which initUI
     * adds the fragments.
     */
    private int[] tabNames = {R.string.label_requested, R.string.label_shared};

    /**
     * Sized for exactly the two tab fragments.
     */
    private List<Fragment> mFragmentsList = new ArrayList<>(2);

    private CustomProgressDialog progressDialog;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity),
                    PorterDuff.Mode.SRC_IN);
        }
        setCenterTitle(R.string.label_manage_access);
        // Pressing tints the navigation icon with the disabled color and releasing tints it with
        // text_theme; returning false lets the back click still fire.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable),
                                    PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme),
                                    PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initUI() {
        progressDialog = new CustomProgressDialog(mContext);
        NotifyUtil.cancelNotification(0, 1);
        mFragmentsList.add(new AccessRequestedFragment());
        mFragmentsList.add(new AccessSharedFragment());
        // The color bar from ViewUtils.getColorBar marks the selected tab.
        mIndicatorView.setScrollBar(ViewUtils.getColorBar(mIndicatorView));
        List<SubTabBean> mTabList = new ArrayList<>();
        mTabList.add(new SubTabBean(tabNames[0], mFragmentsList.get(0)));
        mTabList.add(new SubTabBean(tabNames[1], mFragmentsList.get(1)));
        // The adapter uses the support fragment manager to create the tab views and pages from
        // mTabList.
        manageAccessPageAdapter = new ThemeIndicatorAdapter(mContext, getSupportFragmentManager(), mTabList);
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, vpManageAccess);
        // With only two pages, an offscreen limit of 2 keeps both fragments alive while the other
        // one is showing.
        mIndicatorViewPager.setPageOffscreenLimit(2);
        mIndicatorViewPager.setAdapter(manageAccessPageAdapter);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(mIndicatorViewPager));
        // The first tab is marked selected through ViewUtils before the pager moves to it.
        // notifyDataSetChanged comes last so the indicator redraws with the text just set on tab
        // 0.
        ViewUtils.setSelectTab(mIndicatorViewPager, 0);
        mIndicatorViewPager.setCurrentItem(0, true);
        ViewUtils.setTabText(mIndicatorViewPager, 0, "1");
        mIndicatorViewPager.notifyDataSetChanged();
        // Registered once the tabs exist; onDestroy unregisters before it calls super.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }
}
