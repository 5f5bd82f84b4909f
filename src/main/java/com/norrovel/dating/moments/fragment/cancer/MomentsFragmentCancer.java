/*
 * Shows three labelled sub-pages in a ViewPager driven by a scrolling indicator, and sets up the
 * activity's three-tab toolbar with the moments tab selected. viewCreated binds the views, sets
 * the adapter, then calls initTab to read "target_tab" from the arguments. invalidate(Bundle)
 * reruns initTab with new data, so a caller can switch the sub-page after creation. A page-change
 * listener recolours the previous and current sub-tab labels.
 */
package com.norrovel.dating.moments.fragment.cancer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.fragment.AllFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class MomentsFragmentCancer extends BaseFragment implements IntentExtraDataKeyConfig {
    private ViewPager vpBlog;

    private ScrollIndicatorView mIndicatorView;
    private IndicatorViewPager tabPager;
    /**
     * Sub-page index taken from "target_tab", defaulting to 0. ViewUtils.setSelectTab uses it to
     * mark the indicator.
     */
    private int currentTab = 0;
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moments_cancer, container, false);
    }

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        vpBlog = bindViewById(R.id.vpBlog);

        mIndicatorView = bindViewById(R.id.mIndicatorView);

        tabPager = new IndicatorViewPager(mIndicatorView, vpBlog) ;
        mIndicatorView.setScrollBar(ViewUtils.getColorBar(mIndicatorView));
        List<SubTabBean> subTabBeans = new ArrayList<>();
        // All three pages pass 0 and come from getFragmentForPage, which ignores its position.
        // They are separate AllFragment instances with identical arguments, differing only in
        // their labels.
        subTabBeans.add(new SubTabBean("Global", getFragmentForPage(0)));
        subTabBeans.add(new SubTabBean("Near me", getFragmentForPage(0)));
        subTabBeans.add(new SubTabBean("Connection", getFragmentForPage(0)));
        tabPager.setAdapter(new ThemeIndicatorAdapter(mContext, getChildFragmentManager(), subTabBeans));
        // With three pages, an offscreen limit of 3 keeps every page's fragment alive off screen.
        tabPager.setPageOffscreenLimit(3);
        tabPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(tabPager));
        // initTab needs vpBlog bound and the adapter already set so the pager has pages to move
        // to. It must also run before setSelectTab, because it updates currentTab.
        initTab(getArguments());
        ViewUtils.setSelectTab(tabPager,currentTab);
        tabPager.setCurrentItem(0, false);
        setToolBar();

        tabPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItenPosition, int currentItenPosition) {
                // Each lookup is null-checked because the indicator may have no item view, or no
                // tvSubTab, for a position. When that happens, that label is left unchanged.
                Indicator indicator = tabPager.getIndicatorView();
                if (indicator != null && indicator.getItemView(preItenPosition) != null) {
                    View preView = indicator.getItemView(preItenPosition);
                    if (preView != null && ViewUtils.findViewById(preView, R.id.tvSubTab) != null) {
                        ((TextView) ViewUtils.findViewById(preView, R.id.tvSubTab)).setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                    }
                }
                if (indicator != null && indicator.getItemView(currentItenPosition) != null) {
                    View currentView = indicator.getItemView(currentItenPosition);
                    if (currentView != null && ViewUtils.findViewById(currentView, R.id.tvSubTab) != null) {
                        ((TextView) ViewUtils.findViewById(currentView, R.id.tvSubTab)).setTextColor(ViewUtils.getColor(R.color.text_theme));
                    }
                }
            }
        });
    }

    /**
     * Returns early when there are no arguments or when the view has not been created yet. For
     * example, an invalidate call before viewCreated does nothing. A bundle without "target_tab"
     * moves the pager to page 0.
     */
    private void initTab(Bundle arguments) {
        if (arguments == null || vpBlog == null) {
            return;
        }

        currentTab =  arguments.getInt("target_tab", 0);
        vpBlog.setCurrentItem(currentTab);
    }

    public void setToolBar() {
        ToolbarActivity toolbarActivity = ((ToolbarActivity) getActivity());
        ToolBarTab blog = new ToolBarTab(R.string.label_blogs, MainMenuItemEnum.BLOG);
        ToolBarTab pictureBook = new ToolBarTab(R.string.label_moments, MainMenuItemEnum.ACTIVITY);
        ToolBarTab luxury = new ToolBarTab(R.string.label_luxuries, MainMenuItemEnum.LUXURY_SHOW);
        List<ToolBarTab> tabList = new ArrayList();
        tabList.add(blog);
        tabList.add(pictureBook);
        tabList.add(luxury);
        // Index 1 selects the moments tab, the middle entry of blog, moments and luxury.
        toolbarActivity.addToolBarTab(tabList, 1);
        toolbarActivity.setCenterTitle("");
        getActivity().invalidateOptionsMenu();

        // Each of the three toolbar tabs gets a red-point count of 0.
        showRedPoint(toolbarActivity.getTab(0), 0);
        showRedPoint(toolbarActivity.getTab(1), 0);
        showRedPoint(toolbarActivity.getTab(2), 0);
    }

    @Override
    public void onHiddenChanged() {
        if (isVisible)
            setToolBar();
        // The keyboard is hidden and the options menu invalidated on every visibility change,
        // whether the fragment is shown or hidden.
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void invalidate(Bundle data) {
        initTab(data);
    }

    /**
     * The position is ignored, and each call returns a new AllFragment. The match gender is read
     * from the current user at call time, and the activity types are passed as a single
     * comma-separated string.
     */
    public Fragment getFragmentForPage(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("activity_match_gender", App.getUser_2().getMatch_gender());
        bundle.putString("activity_time", "1m");
        bundle.putBoolean("activity_need_title", false);
        bundle.putBoolean("need_footer", true);
        bundle.putString("activity_type", "2,11,12,31,46,53");
        return AllFragment.newInstance(bundle);
    }
}
