/*
 * Shows the main browse list in a vertical linear list. Each load uses a copy of the cached browse
 * filter and, depending on a resource flag, that filter's sort order. When the fragment is created
 * or shown, setToolBar installs a Browse tab and a Spark tab, placing them in the order the
 * app_default_tab resource names. It also puts a sort label with a popup on the left of the
 * toolbar, while the options menu carries a filter action. A badge on one tab shows the sum of two
 * notice counts, refreshed on NoticeEvent. BrowseRefreshEvent reruns the filter. A
 * MainMenuItemClickEvent with item NONE scrolls to the top and refreshes. onHiddenChanged
 * re-applies the toolbar and times a stay-duration analytics event.
 */
package com.norrovel.dating.browse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.BrowseAdapter;
import com.norrovel.dating.browse.listener.RecyclerViewScrollingListener;
import com.norrovel.dating.browse.manager.SortViewManager;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LastLoginFragment extends DataLoadFragment {

    @BindViewById
    protected XRecyclerView mRecyclerView;

    @BindViewById
    protected ProgressCombineView mProgressCombineView;
    /**
     * Created in viewCreated. sortClickListener reads it, so the sort label only works once the
     * view exists.
     */
    private SortViewManager sortViewManager;

    protected BaseAdapter adapter;
    /**
     * Starts true and is cleared after the first list load finishes. Nothing else in this class
     * reads it.
     */
    private boolean showBanner = true;

    private MenuItem filterItem;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_last_login, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // The manager must exist before setToolBar, because setToolBar installs sortClickListener,
        // which uses it.
        sortViewManager = new SortViewManager(getActivity());
        setToolBar();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
        // Clearing first drops items other hosts added, so only menu_browse's items remain.
        menu.clear();
        inflater.inflate(R.menu.menu_browse, menu);

        filterItem = menu.findItem(R.id.action_browse_filter);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The item is fetched again here because the menu may have been rebuilt since
        // onCreateOptionsMenu.
        filterItem = menu.findItem(R.id.action_browse_filter);

        if(filterItem!=null){
            View actionView = MenuItemCompat.getActionView(filterItem);

            // The action view is assumed to be a ViewGroup whose first child is a TextView; any
            // other layout would fail the casts.
            ViewGroup group = (ViewGroup) actionView;
            TextView textView = (TextView) group.getChildAt(0);
            textView.setText(ViewUtils.getString(R.string.label_browse_filter_title));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeated taps are ignored, so only one filter page opens.
                    if (ViewUtils.isFastClick()) {
                        return;
                    }

                    ScreenUtils.hideSoftKeyboardIfShow(getActivity());

                    LastLoginFragment.this.openPage("BrowseFilter");
                    AnalyticsHelper.logEvent("Discover_Filters");

                }
            });
        }
    }

    // Shows the sort popup; re-filters on dismiss if the sort order changed
    protected final View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The sort order is captured before the popup opens and compared when it closes.
            final int tempSortBy = CacheUtils.getInstance().getFilterBean().sort_by;
            // While the popup is open the label shows an up arrow; on dismiss it goes back to the
            // down arrow.
            sortViewManager.showView(((ToolbarActivity) getActivity()).getToolBar(),
                    new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The popup can close after the fragment detaches, in which case the
                            // label is not restored.
                            if (getActivity() != null) {
                                ((ToolbarActivity) getActivity()).setLeftTextAsHome(R.string
                                                .label_browse_sort_title, R.drawable
                                                .tool_bar_down_icon,
                                        sortClickListener);
                            }
                            // A reload happens only if the popup changed the cached sort. For
                            // example, 0 before and 1 after triggers doFilter, while 1 and 1 does
                            // not.
                            if (tempSortBy != CacheUtils.getInstance().getFilterBean().sort_by) {
                                doFilter();
                            }

                        }
                    });
            ((ToolbarActivity) getActivity()).setLeftTextAsHome(R.string
                            .label_browse_sort_title, R.drawable
                            .tool_bar_up_icon,
                    sortClickListener);
        }
    };

    protected void setToolBar() {

        // The host is assumed to be a ToolbarActivity; any other host throws on this cast.
        final ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();

        ToolBarTab matchToolBar = new ToolBarTab(ViewUtils.getString(R.string.label_browse),
                MainMenuItemEnum.MATCH, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolbarActivity != null && !ViewUtils.isFastClick()) {
                    toolbarActivity.tabClick(v);
                    // On the Browse tab the left sort label is shown.
                    toolbarActivity.setLeftTextVisible(View.VISIBLE);
                }
            }
        });

        ToolBarTab letsMeetToolBar = new ToolBarTab(ViewUtils.getString(R.string.label_spark),
                MainMenuItemEnum.LET_MEET, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolbarActivity != null && !ViewUtils.isFastClick()) {
                    toolbarActivity.tabClick(v);
                    // On the Spark tab the sort label is hidden but keeps its space.
                    toolbarActivity.setLeftTextVisible(View.INVISIBLE);
                    AnalyticsHelper.logEvent("Discover_Spark");
                }
            }
        });

        List<ToolBarTab> tabList = new ArrayList<>(2);
        String appDefaultTab = ViewUtils.getString(R.string.app_default_tab);
        // app_default_tab decides both the tab order and the index passed to addToolBarTab: 0 when
        // MATCH comes first, 2 when LET_MEET does. Any other value adds no tabs.
        if (appDefaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            tabList.add(matchToolBar);
            tabList.add(letsMeetToolBar);
            toolbarActivity.addToolBarTab(tabList, 0);
        } else if (appDefaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            tabList.add(letsMeetToolBar);
            tabList.add(matchToolBar);
            toolbarActivity.addToolBarTab(tabList, 2);
        }

        // Toolbar title, sort label and badge are set only while the fragment is visible, so a
        // hidden instance does not overwrite the shared toolbar.
        if (isVisible) {
            // Sort label on the left with a down arrow
            toolbarActivity.setLeftTextAsHome(R.string.label_browse_sort_title,
                    R.drawable.tool_bar_down_icon,
                    sortClickListener);

            refreshRedPoint();
            toolbarActivity.setCenterTitle("");
            toolbarActivity.getToolBar().setTitle("");
        }
        AnalyticsHelper.logEvent("Browse_Page_View");
    }

    private void refreshRedPoint() {
        if (!isVisible) {
            return;
        }
        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
        String appDefaultTab = ViewUtils.getString(R.string.app_default_tab);
        int unreadMessageCount = 0;
        // The badge count is the sum of the two cached notice counts; for example, 3 likes plus 4
        // new meets shows 7.
        unreadMessageCount = App.getInstance().cache_noticeBean.getMeet_like_me_count() + App
                .getInstance().cache_noticeBean
                .getNew_meet_count();
        // With MATCH as the default, the count goes on tab index 2 and index 0 is cleared. With
        // LET_MEET, the count goes on index 0.
        if (appDefaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            showRedPoint(toolbarActivity.getTab(2), unreadMessageCount);
            showRedPoint(toolbarActivity.getTab(0), 0);
        } else if (appDefaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            showRedPoint(toolbarActivity.getTab(0), unreadMessageCount);
        }
    }

    @Override
    protected BadgeView showRedPoint(View redPointHolder, int unreadMessageCount) {
        // Any badge held in lastBadgeView is hidden before this one is updated.
        if (lastBadgeView != null) {
            lastBadgeView.hide();
        }

        // createBadgeView stores each badge in its holder's tag, so the same badge is reused on
        // later calls.
        BadgeView badgeView = (BadgeView) redPointHolder.getTag();
        if (badgeView == null) {
            badgeView = createBadgeView(mContext, redPointHolder);
        }
        if (unreadMessageCount > 0) {
            int oldCount = 0;
            // The previous count is read back from the badge text, and any text containing "+"
            // counts as 99.
            if (!TextUtils.isEmpty(badgeView.getText())) {
                if (badgeView.getText().toString().contains("+")) {
                    oldCount = 99;
                } else {
                    oldCount = Integer.parseInt(badgeView.getText().toString());
                }
            }

            // A single-digit count gets a fixed 12dp square with no padding.
            if (unreadMessageCount < 10) {
                int wh = ScreenUtils.dip2px(getContext(), 12F);
                badgeView.setWidth(wh);
                badgeView.setHeight(wh);
                badgeView.setPadding(0, 0, 0, 0);
                badgeView.setBadgeMargin(40, 0);
            }
            // When a badge grows from under 10 to 10 or more, it is replaced by a fresh one
            // without the fixed square size. For example, old 7 and new 12 rebuilds the badge,
            // while old 15 and new 20 reuses it.
            if (oldCount < 10 && unreadMessageCount >= 10) {
                View target = badgeView.getTarget();
                badgeView.hide();
                badgeView = createBadgeView(getContext(), target);
                badgeView.setBadgeMargin(10, 0);
            }
            badgeView.show();

        } else {
            badgeView.hide();
        }
        // The text is set even on a hidden badge. Counts above 99, such as 150, show the max-count
        // string, and 0 writes "0".
        if (unreadMessageCount > 99) {
            badgeView.setText(com.norrovel.dating.lib.R.string.message_number_max);
        } else {
            badgeView.setText(unreadMessageCount + "");
        }
        return badgeView;
    }

    @Override
    protected BadgeView createBadgeView(Context context, View identifyView) {
        BadgeView filter_badgeView = new BadgeView(context, identifyView);
        // The tag is what showRedPoint checks, so creating a badge again for the same view
        // replaces the one it finds.
        identifyView.setTag(filter_badgeView);
        // Margins are in dp, except where the circle style overrides the horizontal margin with a
        // raw value of 20.
        filter_badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        filter_badgeView.setHeight(ScreenUtils.dip2px(mContext, 12f));
        filter_badgeView.setTextSize(8);
        filter_badgeView.setGravity(Gravity.CENTER);
        filter_badgeView.setText("");
        filter_badgeView.setBadgeMargin(ScreenUtils.dip2px(context, 3),
                ScreenUtils.dip2px(context, 3));

        boolean withCircle = ViewUtils.getBoolean(com.norrovel.dating.lib.R.bool
                .top_tab_red_point_with_circle);
        // In circle style the horizontal margin becomes a raw 20, and the vertical margin stays
        // 3dp.
        if (withCircle) {
            filter_badgeView.setBadgeMargin(20, ScreenUtils.dip2px(context, 3));
            filter_badgeView.setHasCircle(true);
        }
        return filter_badgeView;
    }


    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected int getSortBy() {
        // The cached filter's sort is used only when this resource flag is set; otherwise the sort
        // is 0.
        if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            return CacheUtils.getInstance().getFilterBean().getSort_by();
        }
        return 0;
    }

    @Override
    protected FilterBean getFilter() {
        // The loader gets a copy, so it does not work on the cached filter itself. If copying
        // throws, the trace is printed and whatever was copied up to that point is returned.
        FilterBean filterBean = new FilterBean();
        try {
            Utils.copyPropertysWithoutNull(filterBean, CacheUtils.getInstance().getFilterBean());
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        // This adapter has no favorite listener, unlike the hobby grid.
        adapter = new BrowseAdapter(mContext, userProfileList);
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // The scroll listener is given the same manager so it can read item positions.
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollingListener(manager));

        manager.findFirstCompletelyVisibleItemPosition();

        // The item spacing comes from a dimension resource, already in pixels.
        int dimensionPixelSize = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(dimensionPixelSize));
    }

    @Override
    protected void onGetBrowseListFinished() {
        if (showBanner) {
            showBanner = false;
        }
    }

    @Override
    protected boolean showRecentGoldMembers() {
        // Whether recent gold members are included is controlled by a resource flag.
        return ViewUtils.getBoolean(R.bool.show_high_light_gold);
    }

    @OnClickEvent(ids = {"btnChangeFilter"})
    @Override
    public void changeFilterOptions(View view) {
        // Only delegates. The annotation binds btnChangeFilter clicks in this layout to the base
        // behaviour.
        super.changeFilterOptions(view);
    }

    @Subscribe
    public void doFilterRefresh(BrowseRefreshEvent browseRefreshEvent) {
        doFilter();
    }

    @Subscribe
    public void goTop(MainMenuItemClickEvent mainMenuItemClickEvent) {
        // Acts only when the fragment is really visible and the menu event carries NONE: it jumps
        // to the first item, then starts a pull-style refresh.
        if (realVisible() && mainMenuItemClickEvent != null && mRecyclerView != null && mainMenuItemClickEvent.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }


    @Override
    protected void onHiddenChanged() {
        super.onHiddenChanged();
        // isVisible is read after the base class has handled the change, and the toolbar is
        // rebuilt each time the fragment is shown.
        if (isVisible) {
            setToolBar();
            // The timed event starts when the fragment is shown and ends when it is hidden,
            // measuring time spent on the list.
            AnalyticsHelper.logEvent("Discover_Browse_Stay_Time", true);
        } else {
            AnalyticsHelper.endTimedEvent("Discover_Browse_Stay_Time");
        }
    }


    /**
     * Delivered on the main thread because it updates badge views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeEventListener(NoticeEvent noticeEvent) {
        ToolbarActivity toolbarActivity = (ToolbarActivity) mActivity;
        int currentTab = toolbarActivity.getCurrentTab();
        // When the current tab is 2, the badge is not refreshed.
        if (currentTab != 2) {
            refreshRedPoint();
        }
    }


}
