/*
 * Builds a two-tab screen for friend access requests. initUI pairs each tab title with its
 * fragment, passes them to a ThemeIndicatorAdapter and ties the indicator strip to the ViewPager
 * through IndicatorViewPager, then shows the first tab. initTopBar sets a back icon and a touch
 * listener that tints it while pressed. The activity registers with the event bus at the end of
 * initUI and unregisters in onDestroy; in between, NoticeEvent posts reach the subscriber method
 * on the main thread.
 */
package com.norrovel.dating.connection.activity;

import android.graphics.PorterDuff;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.FriendsAccessOutgoingFragment;
import com.norrovel.dating.connection.fragment.FriendsAccessRequestedFragment;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_friends_manager_access")
public class FriendsManageAccessActivity extends ToolbarActivity {
    @BindViewById
    private FixedIndicatorView mIndicatorView;
    @BindViewById
    private ViewPager vpManageAccess;


    /**
     * String resource ids for the tab titles: index 0 labels the requested tab and index 1 the
     * outgoing tab, in the order initUI adds them.
     */
    private int[] tabNames = {R.string.conn_requested, R.string.conn_outgoing};
    private ThemeIndicatorAdapter manageAccessPageAdapter;
    private IndicatorViewPager mIndicatorViewPager;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        setCenterTitle(R.string.conn_friend_request);
        // The listener sits on the toolbar's first child. It tints the navigation icon with the
        // disabled color on ACTION_DOWN and restores the theme color on ACTION_UP.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the child's own press and click
                // handling still runs after the tint change.
                if (mToolbar != null && mToolbar.getNavigationIcon() != null)
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                return false;
            }
        });
    }

    @Override
    protected void initUI() {
        NotifyUtil.cancelNotification(0, 1);

        mIndicatorView.setScrollBar(ViewUtils.getColorBar(mIndicatorView));
        List<SubTabBean> subTabBeanList = new ArrayList<>();
        subTabBeanList.add(new SubTabBean(tabNames[0], new FriendsAccessRequestedFragment()));
        subTabBeanList.add(new SubTabBean(tabNames[1], new FriendsAccessOutgoingFragment()));
        manageAccessPageAdapter = new ThemeIndicatorAdapter(mContext, getSupportFragmentManager(), subTabBeanList);
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, vpManageAccess);
        // With only two pages, a limit of one keeps the page beside the current one alive, so both
        // tab fragments stay created while the user switches tabs.
        mIndicatorViewPager.setPageOffscreenLimit(1);
        mIndicatorViewPager.setAdapter(manageAccessPageAdapter);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(mIndicatorViewPager));
        // Tab 0, the requested list, is marked selected and also shown, so the indicator and the
        // pager agree on first display.
        ViewUtils.setSelectTab(mIndicatorViewPager, 0);
        mIndicatorViewPager.setCurrentItem(0, true);
        ViewUtils.setTabText(mIndicatorViewPager, 0, "1");
        mIndicatorViewPager.notifyDataSetChanged();

        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from arriving while the activity is
        // being torn down.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NoticeEventListener(NoticeEvent event) {
    }
}
