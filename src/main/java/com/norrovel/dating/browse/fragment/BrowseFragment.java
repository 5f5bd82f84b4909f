/*
 * Hosts the browse screen: a pager of profile-list fragments with a scrolling tab indicator, plus
 * the toolbar tabs, sort popup and filter action that go with it. viewCreated builds the toolbar
 * first and then calls initData. initData picks which child fragments exist from resource flags
 * and keeps mFragmentsList and the tab list in the same order, so a page index selects the
 * matching fragment. The page-change listener, onPrepareOptionsMenu and setToolBar all read the
 * current page to decide whether the sort text and the filter are shown. The fragment registers on
 * the EventBus in onAttach; notice events update the toolbar red points, and a changed sort order
 * posts a refresh event.
 */
package com.norrovel.dating.browse.fragment;

import android.content.Context;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.fragment.aries.LastLoginFragmentAries;
import com.norrovel.dating.browse.manager.SortViewManager;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowseFragment extends BaseFragment implements DataLoadFragment.OnSwitchPage {

    @BindViewById
    private View lnlTips;
    @BindViewById
    private ScrollIndicatorView mIndicatorView;

    @BindViewById
    private ViewPager mViewPager;

    private ThemeIndicatorAdapter mViewPagerAdapter;

    private List<Fragment> mFragmentsList = new ArrayList<Fragment>();

    private IndicatorViewPager mIndicatorViewPager;

    /**
     * Null until the options menu has been created; every caller of setFilterView checks it for
     * null first, because setFilterView reads it without a check.
     */
    private MenuItem filterItem;
    private View filterView;

    /**
     * Page index of the nearby tab. initData replaces it with the nearby fragment's position, or
     * with -1000 when nearby is disabled, so that no page index can match it.
     */
    protected int nearByIndex = 2;
    /**
     * Stays -1000 unless initData adds a certified tab, which sets it to that tab's index (the
     * last one).
     */
    protected int certifiedIndex = -1000;

    private View v_indicator_line;

    private SortViewManager sortViewManager;

    /**
     * Attaches the slide animation before switching the panel to GONE, so the hide is animated.
     */
    private void hidTips() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        this.lnlTips.setAnimation(animation);
        this.lnlTips.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // 注册EventBus
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onDetach() {
        // Undoes the registration made in onAttach; onDestroy makes the same call.
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * Opens the sort popup under the toolbar and flips the left arrow icon: up while the popup is
     * open, down again when it is dismissed.
     */
    protected final View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Snapshot taken before the popup opens and compared on dismiss. For example, sort_by
            // 0 changed to 1 posts BrowseRefreshEvent(false); closing with 0 still set posts
            // nothing.
            final int tempSortBy = CacheUtils.getInstance().getFilterBean().sort_by;
            sortViewManager.showView(((ToolbarActivity) getActivity()).getToolBar(),
                    new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ((ToolbarActivity) getActivity()).setLeftTextAsHome(
                                    R.string.label_browse_sort_title, R.drawable.tool_bar_down_icon, sortClickListener);
                            if (tempSortBy != CacheUtils.getInstance().getFilterBean().sort_by) {
                                EventUtils.post(new BrowseRefreshEvent(false));
                            }
                        }
                    });
            ((ToolbarActivity) getActivity()).setLeftTextAsHome(R.string.label_browse_sort_title,
                    R.drawable.tool_bar_up_icon, sortClickListener);
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu before inflating the browse menu, so they do not
        // show up twice.
        menu.clear();
        inflater.inflate(R.menu.menu_browse, menu);
        this.filterItem = menu.findItem(R.id.action_browse_filter);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Fetched again here because the menu passed in may be a different instance from the one
        // seen in onCreateOptionsMenu.
        this.filterItem = menu.findItem(R.id.action_browse_filter);

        if (null != filterItem) {
            this.filterView = MenuItemCompat.getActionView(filterItem);
            // Expects the action view to be a ViewGroup whose first child is the TextView used as
            // the filter button.
            TextView tvFilter = (TextView) ((ViewGroup) filterView).getChildAt(0);
            // 如果当前页面是NearBy页面，需要显示Refine
            if (null != mIndicatorViewPager && mIndicatorViewPager.getCurrentItem() == nearByIndex) {
                // On the nearby page the same TextView becomes a Refine button that opens
                // NearByFilter.
                tvFilter.setText(ViewUtils.getString(R.string.REFINE));
                tvFilter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPage("NearByFilter");
                    }
                });
                // The early return skips the filter text and listener set below, which would
                // otherwise overwrite the Refine setup.
                return;
            }

            // 如果当前是高端人士的页面，需要隐藏Filter
            if (null != mIndicatorViewPager && mIndicatorViewPager.getCurrentItem() < mFragmentsList.size()) {
                // The size check above guards this get. The certified page makes the filter text
                // INVISIBLE; every other page shows it.
                if (mFragmentsList.get(mIndicatorViewPager.getCurrentItem()) instanceof CertifiedFragment) {
                    setFilterView(false);
                } else {
                    setFilterView(true);
                }
            }

            // Reset on every pass, because the same TextView may still say Refine from an earlier
            // visit to the nearby page.
            tvFilter.setText(ViewUtils.getString(R.string.label_browse_filter_title));
            tvFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewUtils.isFastClick()) {
                        return;
                    }
                    ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                    openPage("BrowseFilter");
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes a repeated tap, so the filter page is not opened twice.
        if (ViewUtils.isFastClick()) {
            return true;
        }
        if (item.getItemId() == R.id.action_browse_filter) {
            ScreenUtils.hideSoftKeyboardIfShow(getActivity());
            openPage("BrowseFilter");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle bundle) {
        v_indicator_line = mContentView.findViewById(R.id.v_indicator_line);
        sortViewManager = new SortViewManager(getActivity());
        // Runs before initData, so mIndicatorViewPager is still null here and the sort-text branch
        // at the end of setToolBar is skipped on the first build.
        setToolBar();
        initData();
        lnlTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidTips();
            }
        });
    }

    protected void setToolBar() {
        final ToolbarActivity toolBarActivity = (ToolbarActivity) getActivity();
        // Spark和Browsr--------------------START
        ToolBarTab matchTab = null;
        if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) { // Aries
            matchTab = new ToolBarTab(R.string.label_browse, MainMenuItemEnum.MATCH);

        } else {
            matchTab = new ToolBarTab(R.string.label_browse, MainMenuItemEnum.MATCH);
        }
        ToolBarTab sparkTab = new ToolBarTab(ViewUtils.getString(R.string.label_spark), MainMenuItemEnum.LET_MEET);
        List<ToolBarTab> tabs = new ArrayList<ToolBarTab>(2);

        // The default tab decides both the tab order and the index passed to addToolBarTab. A
        // value matching neither MATCH nor LET_MEET adds no tabs.
        final String defaultTab = ViewUtils.getString(R.string.app_default_tab);
        if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {// 显示MATCH
            tabs.add(matchTab);
            tabs.add(sparkTab);
            toolBarActivity.addToolBarTab(tabs, 0);
        } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {// 显示LET_MEET
            tabs.add(sparkTab);
            tabs.add(matchTab);
            toolBarActivity.addToolBarTab(tabs, 2);
        }

        toolBarActivity.setCenterTitle("");
        toolBarActivity.getToolBar().setTitle("");
        // 设置NoticView
        final int noticeCount = App.getInstance().cache_noticeBean.getMeet_like_me_count()
                + App.getInstance().cache_noticeBean.getNew_meet_count();
        // The count is the sum of the two notice counters; for example 3 meet-likes plus 2 new
        // meets puts 5 on tab 2 in MATCH mode, and tab 0 is set to 0.
        if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {// 消息显示到Spark
            showRedPoint(toolBarActivity.getTab(2), noticeCount);
            showRedPoint(toolBarActivity.getTab(0), 0);
        } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {// 消息显示到MATCH
            showRedPoint(toolBarActivity.getTab(0), noticeCount);
        }
        // Passing 0 here clears the red point on the left image.
        showRedPoint(toolBarActivity.getLeftImageView(), 0);

        if (null != mIndicatorViewPager && mIndicatorViewPager.getCurrentItem() < mFragmentsList.size()
                && mFragmentsList.get(mIndicatorViewPager.getCurrentItem()) instanceof LastLoginFragment) {
            // The sort text is shown only while the current page is a LastLoginFragment; the
            // bounds check above guards the list access.
            toolBarActivity.setLeftTextAsHome(R.string.label_browse_sort_title, R.drawable.tool_bar_down_icon,
                    sortClickListener);
            toolBarActivity.setLeftTextVisible(View.VISIBLE);
        }
        AnalyticsHelper.logEvent("Discover_Search");
    }

    private void initData() {
        final ToolbarActivity activity = (ToolbarActivity) getActivity();
        // LastLoginFragmentAries is the last-login page in both branches below; only the tab label
        // differs.
        LastLoginFragment fragment1 = new LastLoginFragmentAries();
        NewestFragment fragment2 = new NewestFragment();
        NearbyFragment fragment3 = new NearbyFragment();
        // Only the nearby fragment here, and the certified one below, receive this fragment as
        // their page-switch callback.
        fragment3.setOnSwitchPage(this);
        // The list starts as [last login, newest, nearby] and is then trimmed in the same order as
        // tabBeenList. With the Aries, nearby and certified flags all on, it ends as [last login,
        // nearby, certified]: certifiedIndex is 2 and nearByIndex is 1.
        mFragmentsList.add(fragment1);
        mFragmentsList.add(fragment2);
        mFragmentsList.add(fragment3);
        List<SubTabBean> tabBeenList = new ArrayList<>();

        if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) { // Aries 只显示一个Tab
            // With the Aries flag on, the newest page is dropped and the last-login page is
            // labelled as search.
            mFragmentsList.remove(fragment2);
            SubTabBean hotTab = new SubTabBean(R.string.label_search, fragment1);
            tabBeenList.add(hotTab);
        } else { // Taurus
            SubTabBean hotTab = new SubTabBean(R.string.label_tab_last_online, fragment1);
            SubTabBean newestTab = new SubTabBean(R.string.label_tab_newest, fragment2);
            tabBeenList.add(hotTab);
            tabBeenList.add(newestTab);
        }

        if (ViewUtils.getBoolean(R.bool.app_have_near_by)) { // 如果有附近的
            SubTabBean nearbyTab = new SubTabBean(R.string.label_tab_nearby, fragment3);
            tabBeenList.add(nearbyTab);
        } else {
            // Removed so list positions keep matching the tab positions when nearby is turned off.
            mFragmentsList.remove(fragment3);
        }

        if (ViewUtils.getBoolean(R.bool.browse_has_certified)) {
            CertifiedFragment fragment4 = new CertifiedFragment();
            fragment4.setOnSwitchPage(this);
            mFragmentsList.add(fragment4);
            SubTabBean certifiedMillionaire = new SubTabBean(R.string.label_certified_millionaires, fragment4);
            tabBeenList.add(certifiedMillionaire);
            certifiedIndex = mFragmentsList.size() - 1;
        }

        // For example, the Aries flag on with nearby and certified off leaves a single page. The
        // tab list is then rebuilt with only its first entry, and the indicator and its line are
        // hidden.
        if (mFragmentsList.size() == 1) { // 如果只有一个元素时，暂时性隐藏Indicator
            SubTabBean tabBeen = tabBeenList.get(0);
            tabBeenList = new ArrayList<>();
            tabBeenList.add(tabBeen);
            v_indicator_line.setVisibility(View.GONE);
            mIndicatorView.setVisibility(View.GONE);
        }

        // An offscreen limit equal to the page count keeps every child page alive while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(mFragmentsList.size());
        mViewPagerAdapter = new ThemeIndicatorAdapter(mContext, getChildFragmentManager(), tabBeenList);
        mIndicatorView.setScrollBar(ViewUtils.getColorBar(mIndicatorView));
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mViewPager);
        mIndicatorViewPager.setPageOffscreenLimit(tabBeenList.size());
        IndicatorViewPager.OnIndicatorPageChangeListener listener;
        listener = new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // Recolours the previous tab's label to the primary text colour and the new one to
                // the theme colour, skipping tabs whose item view is null.
                Indicator indicator = mIndicatorViewPager.getIndicatorView();

                if (indicator != null && indicator.getItemView(preItem) != null) {
                    TextView textIndicator = (TextView) ViewUtils
                            .findViewById(indicator.getItemView(preItem), com.norrovel.dating.lib.R.id.tvSubTab);
                    textIndicator.setTextColor(ViewUtils.getColor(com.norrovel.dating.lib.R.color.theme_primary_text_color));
                }
                if (indicator != null && indicator.getItemView(currentItem) != null) {
                    TextView textIndicator = (TextView) ViewUtils
                            .findViewById(indicator.getItemView(currentItem), com.norrovel.dating.lib.R.id.tvSubTab);
                    textIndicator.setTextColor(ViewUtils.getColor(com.norrovel.dating.lib.R.color.text_theme));
                }
                // A last-login page shows the sort text and the filter, and a certified page hides
                // both. Newest and nearby pages leave them as the previous page set them;
                // onPrepareOptionsMenu handles the nearby Refine button.
                if (mFragmentsList.get(currentItem) instanceof LastLoginFragment) {
                    if (activity.getLeftTextView() != null) {
                        activity.getLeftTextView().setVisibility(View.VISIBLE);
                    }
                    if (null != filterItem) {
                        filterItem.setVisible(true);
                        setFilterView(true);
                    }
                } else if (mFragmentsList.get(currentItem) instanceof CertifiedFragment) {
                    if (activity.getLeftTextView() != null) {
                        activity.getLeftTextView().setVisibility(View.INVISIBLE);
                    }
                    if (null != filterItem) {
                        filterItem.setVisible(false);
                        setFilterView(false);
                    }
                }
                // With the certified flag on, page 0 logs the browse-results event and page 1 logs
                // a certified event that depends on the user's gold status.
                if (ViewUtils.getBoolean(R.bool.browse_has_certified)) {
                    if (currentItem == 0) { // 浏览列表
                        AnalyticsHelper.logEvent("Discover_Browse_Results_Display");
                    } else if (currentItem == 1) { // CM列表
                        if (App.getUser_2().isGolden()) {
                            AnalyticsHelper.logEvent("Discover_Certified_millionaires_Premium");
                        } else {
                            AnalyticsHelper.logEvent("Discover_Certified_millionaires_Standard");
                        }
                    }
                }
            }
        };
        mIndicatorViewPager.setOnIndicatorPageChangeListener(listener);
        mIndicatorViewPager.setAdapter(mViewPagerAdapter);
        // Selects the first tab only after the listener and adapter are set.
        ViewUtils.setSelectTab(mIndicatorViewPager, 0);

        // Computed from the final list, so the index stays correct after pages have been removed;
        // for example it is 1 when the newest page was dropped.
        if (ViewUtils.getBoolean(R.bool.app_have_near_by)) { // 如果有NearBy
            nearByIndex = mFragmentsList.indexOf(fragment3);
        } else {
            nearByIndex = -1000;
        }

    }

    @Override
    protected void onHiddenChanged() {
        super.onHiddenChanged();
        if (isVisible) {
            setToolBar();
            // Starts a timed event that the else branch ends when the fragment is hidden again.
            AnalyticsHelper.logEvent("Discover_Search_Stay_Time", true);
        } else {
            AnalyticsHelper.endTimedEvent("Discover_Search_Stay_Time");
        }
    }

    @Override
    public void onSwitchPage(int position) {
        // Moves both the indicator and the ViewPager to the page that a child fragment asked for.
        if (null != mIndicatorViewPager) {
            mIndicatorViewPager.setCurrentItem(position, true);
        }
        if (null != mViewPager) {
            mViewPager.setCurrentItem(position);
        }
    }

    /**
     * Delivered on the main thread because it changes toolbar views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        // Ignored while hidden; setToolBar recomputes the counts when the fragment becomes visible
        // again.
        if (isVisible) {
            final ToolbarActivity toolBarActivity = (ToolbarActivity) getActivity();
            // 设置NoticView
            final int noticeCount = App.getInstance().cache_noticeBean.getMeet_like_me_count()
                    + App.getInstance().cache_noticeBean.getNew_meet_count();// 消息总数

            final String defaultTab = ViewUtils.getString(R.string.app_default_tab);
            if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {// 消息显示到Spark
                showRedPoint(toolBarActivity.getTab(2), noticeCount);
            } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {// 消息显示到MATCH
                showRedPoint(toolBarActivity.getTab(0), noticeCount);
            }
        }
    }

    @Override
    public void invalidate(Bundle bundle) {
        super.invalidate(bundle);
        // Rebuilds the toolbar only while visible; a hidden fragment rebuilds it in
        // onHiddenChanged.
        if (isVisible) {
            setToolBar();
        }
    }

    /**
     * The parameter hides the inherited isVisible field, so this method reads only the argument.
     */
    private void setFilterView(boolean isVisible) {
        this.filterView = MenuItemCompat.getActionView(filterItem);
        if (null != filterView) {
            TextView tvFilter = (TextView) ((ViewGroup) filterView).getChildAt(0);
            if (null != tvFilter) {
                // INVISIBLE rather than GONE keeps the button's space in the toolbar.
                tvFilter.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

}
