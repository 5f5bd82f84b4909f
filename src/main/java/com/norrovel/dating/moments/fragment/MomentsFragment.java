/*
 * Hosts the moments screen as two swipeable pages, an all-moments list and a luxury-show list,
 * under a tab indicator, and drives the host ToolbarActivity's menu, tabs and notification icon.
 * Arguments read in initPageParam configure both this fragment and the Bundle built for each page.
 * The filter item is shown only while page 0 is selected, and the FilterActivity result is handed
 * to that page. EventBus notice events refresh the badge on the notification icon, while
 * MenuValidEvent and visibility changes decide whether the menu is built at all.
 */
package com.norrovel.dating.moments.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.MenuValidEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.FilterActivity;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentsFragment extends BaseFragment implements IntentExtraDataKeyConfig {

    /**
     * Read from "activity_need_menu"; together with menuValid it gates the menu and notification
     * icon, and it is passed on to both pages.
     */
    protected boolean needMenu = true;
    protected boolean needTitle = false;
    protected MenuItem filterMenuItem;
    /**
     * Read from "EXTRA_FROM_ME" and forwarded unchanged to each page under the same key.
     */
    protected int momentTag = 0;
    /**
     * When true, viewCreated opens NotificationActivity as soon as the view is set up.
     */
    protected boolean needOpenNotic = false;
    protected String profileId;

    private IndicatorViewPager indicatorViewPager;
    protected ViewPager vpContent;
    protected View divider;
    protected Indicator mFixedIndicatorView;
    private ThemeIndicatorAdapter adapterTaurus;
    /**
     * Changed by setUserVisibleHint and by MenuValidEvent; onCreateOptionsMenu and
     * onPrepareOptionsMenu do nothing while it is false.
     */
    protected boolean menuValid = true;
    /**
     * Index 0 holds the AllFragment page and index 1 the LuxuryFragment page; onActivityResult
     * relies on this order.
     */
    List<SubTabBean> subTabList = new ArrayList<>();
    /**
     * True only while page 0 is selected; onPrepareOptionsMenu copies it to the filter item's
     * visibility.
     */
    protected boolean isShowFilter = true;
    /**
     * The host's left toolbar image, captured only when the menu is built, so refreshReddot draws
     * nothing before that.
     */
    private View redPointView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (needMenu && menuValid) {
            inflater.inflate(R.menu.menu_moment, menu);
            filterMenuItem = menu.findItem(R.id.action_filter);
            ViewGroup filterMenuGroup = (ViewGroup) MenuItemCompat
                    .getActionView(filterMenuItem);
            // The filter item uses a custom action view, so taps land on its first child rather
            // than in onOptionsItemSelected; the listener starts FilterActivity with the same
            // request code, unless ViewUtils.isFastClick() returns true.
            filterMenuGroup.getChildAt(0).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (ViewUtils.isFastClick())
                                return;
                            Intent intent = new Intent(mContext,
                                    FilterActivity.class);
                            startActivityForResult(intent, DataLoadFragment.REQUEST_CODE_FILTER);
                        }
                    });
            // Cast without a check, so this path requires the host to be a ToolbarActivity, unlike
            // setToolBar, which tests with instanceof first.
            ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
            toolbarActivity.setLeftImgSrc(R.drawable.ic_notification_normal);
            toolbarActivity.setLeftImgVisible(View.VISIBLE);
            toolbarActivity.setOnClickLeftImgListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPage("NotificationActivity");
                }
            });
            redPointView = toolbarActivity.getLeftImageView();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (needMenu && menuValid) {
            MenuItem create_menu = menu
                    .findItem(R.id.action_activity_add);
            // The add item from the inflated menu is hidden every time the menu is prepared.
            create_menu.setVisible(false);
            // filterMenuItem stays null until onCreateOptionsMenu has inflated the menu.
            if (filterMenuItem != null)
                filterMenuItem.setVisible(isShowFilter);
            refreshReddot();
        }
    }

    protected void refreshReddot() {
        if (realVisible() && redPointView != null) {
            // Draws the cached count when it is positive, for example 3 gives a badge of 3; a
            // count of 0 or below passes 0. Nothing is drawn unless realVisible() is true and the
            // icon has been captured.
            if (App.getInstance().cache_noticeBean.getMoment_new_notification_count() > 0) {
                showNumRedPoint(redPointView, App.getInstance().cache_noticeBean.getMoment_new_notification_count());
            } else {
                showNumRedPoint(redPointView, 0);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_activity_add) {
            // The add item is consumed here without any action.
            return true;
        } else if (itemId == R.id.action_filter) {
            Intent intent = new Intent(mContext, FilterActivity.class);
            startActivityForResult(intent, DataLoadFragment.REQUEST_CODE_FILTER);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_taurus, container, false);
    }

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        // Registered before anything else in view setup; onDestroy and onDetach both unregister.
        EventBus.getDefault().register(this);
        // Has to run before the pages are built, because getFragmentForPage reads needMenu,
        // profileId and momentTag.
        initPageParam();
        // Without a toolbar, setup stops here, so no pager or tabs are built and subTabList stays
        // empty.
        if (mToolbar == null)
            return;
        if (needOpenNotic) {
            openPage("NotificationActivity");
        }
        setToolBar();
        vpContent = (ViewPager) bindViewById(R.id.vpContent);
        mFixedIndicatorView = (Indicator) bindViewById(R.id.mFixedIndicatorView);
        divider = bindViewById(R.id.divider);
        indicatorViewPager = new IndicatorViewPager(
                mFixedIndicatorView, vpContent);
        // The order of these adds fixes the page indexes: 0 is the all list, 1 the luxury list.
        subTabList.add(new SubTabBean(R.string.activity_all, getFragmentForPage(0)));
        subTabList.add(new SubTabBean(R.string.activity_luxury_show, getFragmentForPage(1)));
        adapterTaurus = new ThemeIndicatorAdapter(mContext, getChildFragmentManager(), subTabList);
        indicatorViewPager.setAdapter(adapterTaurus);
        // With only two pages, a limit of 2 keeps both page fragments loaded while switching
        // between them.
        indicatorViewPager.setPageOffscreenLimit(2);
        indicatorViewPager.setCurrentItem(0, false);
        mFixedIndicatorView.setScrollBar(ViewUtils.getColorBar(mFixedIndicatorView));
        indicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(indicatorViewPager));
        ViewUtils.setSelectTab(indicatorViewPager, 0);
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, swiping to page 1 sets this false, and the invalidated menu then
                // hides the filter item in onPrepareOptionsMenu.
                isShowFilter = position == 0;
                mActivity.invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds the argument Bundle with the same keys initPageParam reads, so each page gets this
     * fragment's settings. Position 0 gets an AllFragment with a comma-separated type list; any
     * other position gets a LuxuryFragment with a single type.
     */
    public Fragment getFragmentForPage(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("activity_match_gender", App.getUser_2().getMatch_gender());
        bundle.putString("activity_time", "1m");
        bundle.putBoolean("activity_need_menu", needMenu);
        bundle.putString("activity_profile_id", profileId);
        // Pages never show their own title, whatever needTitle says for this fragment.
        bundle.putBoolean("activity_need_title", false);
        bundle.putBoolean("need_footer", true);
        String type;
        if (position == 0) {
            type = "2,11,12,31,46,53";
        } else {
            type = "21";
        }
        bundle.putString("activity_type", type);
        bundle.putInt("EXTRA_FROM_ME", momentTag);

        Fragment fragment;
        if (position == 0) {
            fragment = AllFragment.newInstance(bundle);
        } else {
            fragment = LuxuryFragment.newInstance(bundle);
        }
        return fragment;
    }

    /**
     * With no arguments the field defaults stay in place; each missing key falls back to the
     * default given in its getter.
     */
    protected void initPageParam() {
        if (getArguments() != null) {
            needMenu = getArguments().getBoolean("activity_need_menu", true);
            profileId = getArguments().getString("activity_profile_id");
            needTitle = getArguments().getBoolean("activity_need_title", false);
            momentTag = getArguments().getInt("EXTRA_FROM_ME", 0);
            needOpenNotic = getArguments().getBoolean("EXTRA_ACTIVITY_IS_NEED_NOTIC", false);

        }
    }

    /**
     * Does nothing unless the host is a ToolbarActivity. needTitle chooses between a plain centred
     * title and a pair of toolbar tabs with the centre title cleared.
     */
    public void setToolBar() {
        if (getActivity() instanceof ToolbarActivity) {
            ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
            toolbarActivity.getToolBar().setTitle("");
            if (needTitle) {
                toolbarActivity.setCenterTitle(R.string.left_menu_label_activity);
            } else {
                ToolBarTab blogTab = new ToolBarTab(ViewUtils.getString(R.string.label_blogs), MainMenuItemEnum.BLOG);
                ToolBarTab activityTab = new ToolBarTab(ViewUtils.getString(R.string.left_menu_label_activity), MainMenuItemEnum.ACTIVITY);
                List<ToolBarTab> toolBarTabList = new ArrayList<>();
                // Tab order is blog first, activity second.
                toolBarTabList.add(blogTab);
                toolBarTabList.add(activityTab);
                toolbarActivity.addToolBarTab(toolBarTabList, 2);
                toolbarActivity.setCenterTitle("");
                showRedPoint(toolbarActivity.getTab(0), 0);
                showRedPoint(toolbarActivity.getTab(2), 0);
            }

        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rebuilds the toolbar each time the fragment is shown again, because the toolbar belongs
        // to the host activity.
        if (!hidden)
            setToolBar();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is attached, returns without changing menuValid or the toolbar.
        if (mActivity == null) {
            return;
        }
        if (isVisibleToUser) {
            menuValid = true;
            setToolBar();
        } else {
            // Hiding the page stops the next menu build from inflating the filter menu and
            // notification icon.
            menuValid = false;
        }

    }

    /**
     * Delivered on the main thread because refreshReddot updates a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent noticeEvent) {
        refreshReddot();
    }

    @Subscribe
    public void setMenuShow(MenuValidEvent menuValidEvent) {
        // Uses the default thread mode, so it runs on the posting thread. Only index 1 enables the
        // menu: index 0 or 2 sets menuValid false.
        menuValid = menuValidEvent.index == 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the page at index 0, the all list, which is the page shown
        // whenever the filter item is visible.
        subTabList.get(0).getPageFragment().onActivityResult(requestCode, resultCode, data);
    }
}
