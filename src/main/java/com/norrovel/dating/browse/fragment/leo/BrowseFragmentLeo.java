/*
 * Builds the browse home screen: a ViewPager of list pages paired with a scroll indicator, plus
 * toolbar tabs for browse and spark whose order follows app_default_tab. The pages are last login,
 * newest and verified photos, or the same without newest when the sort_by_in_filter_of_browse flag
 * is set. The boolean menuValid is shared by the page listener, onHiddenChanged, setToolBar and
 * onCreateOptionsMenu, and decides whether the left search icon and the browse menu appear. On the
 * verified page the search icon is hidden and the filter label is blank. Tab badges come from the
 * cached notice counts, recalculated in setToolBar and when a NoticeEvent arrives. Child pages can
 * change the selected tab through onSwitchPage.
 */
package com.norrovel.dating.browse.fragment.leo;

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
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.fragment.DataLoadFragment;
import com.norrovel.dating.browse.fragment.LastLoginFragment;
import com.norrovel.dating.browse.fragment.NewestFragment;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：浏览主页
 */
public class BrowseFragmentLeo extends BaseFragment implements DataLoadFragment.OnSwitchPage {
    /**
     * Tips banner that is hidden through hidTips when tapped.
     */
    @BindViewById
    private View lnlTips;

    private void hidTips() {
        Animation slide_out_top = AnimationUtils.loadAnimation(getContext(),
                R.anim.slide_in_top);
        lnlTips.setAnimation(slide_out_top);
        lnlTips.setVisibility(View.GONE);

    }

    private MenuItem filterItem;
    private View filterView;
    @BindViewById
    private ViewPager mViewPager;
    @BindViewById
    private ScrollIndicatorView mIndicatorView;
    private View v_indicator_line;
    private IndicatorViewPager mIndicatorViewPager;
    private ThemeIndicatorAdapter mViewPagerAdapter;
    private boolean menuValid = true;//判断是否是certified tab页面, 如果进入到certified的tab页面，那么toolbar的左边搜索图标和忽略的过滤标签图标都不显示
    private List<Fragment> mFragmentsList = new ArrayList<>();
    /**
     * Replaced in initData by the verified page's real position: 2 with three pages, or 1 when the
     * newest page is removed.
     */
    private int verifiedIndex = 2; //最后一个分类index
    /**
     * Compared with the selected page position in onPageSelected and onHiddenChanged to decide
     * menuValid.
     */
    private int certifiedIndex = -1000;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach so that showOrHideRedPoint receives NoticeEvent posts.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * Reads mIndicatorViewPager, so it expects initData to have run. When menuValid is true, the
     * browse menu replaces the menu's contents, and the left search icon is shown on every page
     * except the verified one. Otherwise the left icon is hidden and the menu is not changed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
        if (menuValid) {
            menu.clear();
            inflater.inflate(R.menu.menu_browse, menu);
            filterItem = menu.findItem(R.id.action_browse_filter);
            if (mIndicatorViewPager.getCurrentItem() != verifiedIndex) {
                toolbarActivity.setLeftImgSrc(R.drawable.ic_browse_search);
                toolbarActivity.setLeftImgVisible(View.VISIBLE);
                toolbarActivity.setOnClickLeftImgListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The search icon opens no page here; it only posts a SEARCH menu event on
                        // the event bus.
                        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.SEARCH));
                    }
                });
            } else {
                toolbarActivity.setLeftImgVisible(View.GONE);
            }
        } else {
            toolbarActivity.setLeftImgVisible(View.GONE);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Looked up again on each prepare, because onCreateOptionsMenu may have re-inflated the
        // menu or left it without this item.
        filterItem = menu.findItem(R.id.action_browse_filter);
        if (filterItem != null) {
            filterView = MenuItemCompat.getActionView(filterItem);
            // Assumes the filter action view is a ViewGroup whose first child is a TextView; any
            // other layout throws here.
            TextView tvFilterText = (TextView) ((ViewGroup) filterView).getChildAt(0);
            //将过滤条件显示到toolber上 filterView
            if (mIndicatorViewPager.getCurrentItem() == verifiedIndex) {
                tvFilterText.setText("");
            } else {
                tvFilterText.setText(ViewUtils.getString(R.string.label_browse_filter_title));
                tvFilterText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ViewUtils.isFastClick()) {
                            return;
                        }
                        // Closes any open keyboard before the filter page opens.
                        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                        openPage("BrowseFilter");
                    }
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // A fast repeat tap is consumed and does nothing.
        if (ViewUtils.isFastClick()) {
            return true;
        }

        int itemId = item.getItemId();
        if (itemId == R.id.action_browse_filter) {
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
    protected void viewCreated(View contentView, Bundle savedInstanceState) {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (position == certifiedIndex) {
                    menuValid = false;
                } else {
                    menuValid = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This view is not bound by annotation, so it is found here. The lookup must come before
        // initData, which may hide it.
        v_indicator_line = mContentView.findViewById(R.id.v_indicator_line);
        setToolBar();
        initData();
        lnlTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidTips();
            }
        });
    }

    /**
     * Adds the two top tabs in an order set by app_default_tab. With MATCH the browse tab comes
     * first and 0 is passed to addToolBarTab; with LET_MEET the spark tab comes first and 2 is
     * passed. Any other value adds no tabs.
     */
    public void setToolBar() {
        Context context = getActivity();
        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
        ToolBarTab labelBrowseTab = new ToolBarTab(context.getResources().getString(R.string.label_browse), MainMenuItemEnum.MATCH);
        if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            labelBrowseTab = new ToolBarTab(context.getResources().getString(R.string.label_browse), MainMenuItemEnum.MATCH);
        }
        ToolBarTab sparkTab = new ToolBarTab(context.getResources().getString(R.string.label_spark), MainMenuItemEnum.LET_MEET);
        List<ToolBarTab> toolBarTabList = new ArrayList<ToolBarTab>(2);
        String defaultTab = mResources.getString(R.string.app_default_tab);
        if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            toolBarTabList.add(labelBrowseTab);
            toolBarTabList.add(sparkTab);
            toolbarActivity.addToolBarTab(toolBarTabList, 0);
        } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {//如果默认是MEET, 那么它就在左边，浏览在右边
            toolBarTabList.add(sparkTab);
            toolBarTabList.add(labelBrowseTab);
            toolbarActivity.addToolBarTab(toolBarTabList, 2);
        }


        toolbarActivity.setCenterTitle("");
        toolbarActivity.getToolBar().setTitle("");

        // The badge count is likes plus new meets, so 3 and 2 give 5. With MATCH the count goes on
        // tab 2 and tab 0 is reset to 0; with LET_MEET it goes on tab 0.
        int meetCount = App.getInstance().cache_noticeBean.getMeet_like_me_count() + App.getInstance().cache_noticeBean.getNew_meet_count();
        if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            showRedPoint(toolbarActivity.getTab(2), meetCount);//未读，显示红点
            showRedPoint(toolbarActivity.getTab(0), 0);
        } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {//如果默认是MEET, 那么它就在左边，浏览在右边
            showRedPoint(toolbarActivity.getTab(0), meetCount);
        }

        // The search icon is shown again only while menuValid is true; the left image's badge is
        // always reset to 0.
        if (menuValid) {
            toolbarActivity.setLeftImgSrc(R.drawable.ic_browse_search);
            toolbarActivity.setLeftImgVisible(View.VISIBLE);
        }
        showRedPoint(toolbarActivity.getLeftImageView(), 0);
    }

    /**
     * Builds the pages and their tab labels in matching order. With the sort flag set, the newest
     * page is dropped and the first tab is labelled search, which leaves two pages; otherwise
     * there are three.
     */
    private void initData() {
        LastLoginFragment lastLoginFragment = new LastLoginFragment();
        NewestFragment newestFragment = new NewestFragment();
        VerifiedPhotoFragmentLeo verifiedPhotoFragmentLeo = new VerifiedPhotoFragmentLeo();
        mFragmentsList.add(lastLoginFragment);
        mFragmentsList.add(newestFragment);
        mFragmentsList.add(verifiedPhotoFragmentLeo);
        List<SubTabBean> tabNames = new ArrayList<>();
        if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            mFragmentsList.remove(newestFragment);
            tabNames.add(new SubTabBean(R.string.label_search, lastLoginFragment));
        } else {
            tabNames.add(new SubTabBean(R.string.label_tab_last_online, lastLoginFragment));
            tabNames.add(new SubTabBean(R.string.label_tab_newest, newestFragment));
        }

        tabNames.add(new SubTabBean(R.string.label_tab_verified_ts, verifiedPhotoFragmentLeo));

        if (mFragmentsList.size() == 1) {
            SubTabBean bean = tabNames.get(0);
            tabNames = new ArrayList<>();
            tabNames.add(bean);
            v_indicator_line.setVisibility(View.GONE);
            mIndicatorView.setVisibility(View.GONE);
        }
        // The offscreen limit equals the page count, so every page stays alive while another tab
        // is selected.
        mViewPager.setOffscreenPageLimit(mFragmentsList.size());
        // Uses the child fragment manager because the pages live inside this fragment.
        mViewPagerAdapter = new ThemeIndicatorAdapter(mContext, getChildFragmentManager(), tabNames);
        mIndicatorView.setScrollBar(ViewUtils.getColorBar(mIndicatorView));
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mViewPager);
        mIndicatorViewPager.setPageOffscreenLimit(tabNames.size());
        mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(mIndicatorViewPager));
        mIndicatorViewPager.setAdapter(mViewPagerAdapter);
        ViewUtils.setSelectTab(mIndicatorViewPager, 0);
        // Computed after the flag may have removed a page, so the menu code compares against the
        // verified page's real position.
        verifiedIndex = mFragmentsList.indexOf(verifiedPhotoFragmentLeo);
    }

    @Override
    protected void onHiddenChanged() {
        // When the fragment is shown, menuValid is restored unless the pager is on certifiedIndex,
        // and the toolbar is rebuilt. When it is hidden, menuValid is cleared so that a menu
        // rebuild hides the left search icon.
        if (isVisible) {
            //Fragment显示
            if (mIndicatorViewPager.getCurrentItem() != certifiedIndex) {
                menuValid = true;
            }
            setToolBar();
        } else {
            menuValid = false;
        }
    }


    @Override
    public void onSwitchPage(int index) {
        // Moves both the indicator and the pager so they stay on the same index.
        mIndicatorViewPager.setCurrentItem(index, true);
        mViewPager.setCurrentItem(index);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        // Ignored while this fragment is hidden; setToolBar recalculates the badge when the
        // fragment is shown again.
        if (!isVisible) {
            return;
        }
        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
        int meetCount = App.getInstance().cache_noticeBean.getMeet_like_me_count() + App.getInstance().cache_noticeBean.getNew_meet_count();
        String defaultTab = mResources.getString(R.string.app_default_tab);
        // Only the LET_MEET layout updates a badge here, on tab 0.
        if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {

        } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {//如果默认是MEET, 那么它就在左边，浏览在右边
            showRedPoint(toolbarActivity.getTab(0), meetCount);
        }
    }
}
