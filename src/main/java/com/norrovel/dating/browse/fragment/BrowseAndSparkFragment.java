/*
 * Hosts two pages in a FreezeViewPager, a browse fragment and a page obtained from CorePageManager
 * by the name LetsMeet, and links the host activity's tab layout to them with custom tab views
 * titled search and swipe. On first view creation it builds the tabs and registers on the event
 * bus; when shown again it only makes the tab layout visible. A MATCH top-tab event sends the user
 * back to the first tab and page. The host activity must be a ToolbarActivity, since every toolbar
 * call casts to it.
 */
package com.norrovel.dating.browse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.fragment.aquarius.BrowseFragmentAquarius;
import com.norrovel.dating.lib.adapter.FragmentPagerAdapter;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.TopTabChangeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.FreezeViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class BrowseAndSparkFragment extends BaseFragment {


    private FragmentPagerAdapter mPagerAdapter;

    /**
     * The order of this list sets the page order, index 0 browse and index 1 LetsMeet, which the
     * tab indices in setToolBar and onTopTabChangeEvent rely on.
     */
    private ArrayList mFragmentList = new ArrayList();

    private BrowseFragmentAquarius mBrowseFragment;
    private List<String> titles;
    /**
     * Decides which tab starts selected; at its default of 0 that is the search tab.
     */
    private int tabIndex;

    @BindViewById
    private FreezeViewPager mViewPager;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_and_spark, null);
    }

    @Override
    protected void viewCreated(View view, @Nullable Bundle savedInstanceState) {

        mBrowseFragment = new BrowseFragmentAquarius();
        Bundle bundle = new Bundle();
        // The LetsMeet page is fetched by name with an empty bundle.
        Fragment fragment = CorePageManager.getInstance().getPage("LetsMeet", bundle, true);
        mFragmentList.add(mBrowseFragment);
        mFragmentList.add(fragment);


        ToolbarActivity activity = (ToolbarActivity) getActivity();
        mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        activity.getTabLayout().setupWithViewPager(mViewPager);
        // setToolBar(true) reaches setupTab, which calls getTabAt(0) and getTabAt(1) and so needs
        // at least two tabs in the layout by then.
        setToolBar(true);
        // Registration comes after the pager is set up, so a MATCH event handled from here on
        // finds mViewPager bound.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onHiddenChanged() {
        // Nothing is done before the fragment has an activity.
        if (mActivity == null) {
            return;
        }
        if (isVisible) {
            setToolBar(false);
        }

    }

    /**
     * Passing true adds the tabs, sets their font and installs the custom views, and is done only
     * from viewCreated; passing false only shows the tab layout again. The titles list is rebuilt
     * on every call and is what getTabCustomView reads.
     */
    private void setToolBar(boolean mustSetTitle) {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.getToolBar().setTitle("");
        activity.setCenterTitle("");
        titles = new ArrayList<>();
        titles.add(ViewUtils.getString(R.string.search));
        titles.add(ViewUtils.getString(R.string.label_swipe));

        List<ToolBarTab> tabs = new ArrayList<>();
        tabs.add(new ToolBarTab(R.string.search, tabIndex == 0));
        tabs.add(new ToolBarTab(R.string.label_swipe, tabIndex == 1));
        if (mustSetTitle) {
            activity.addTab(tabs, 3);
            activity.setChildTextViewFontStyle(activity.getTabLayout(), "fonts/big-sky-semi-expanded-regular.otf");
            setupTab();
        } else {
            activity.getTabLayout().setVisibility(View.VISIBLE);
        }
    }

    private void setupTab() {
        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
        toolbarActivity.getTabLayout().setSelectedTabIndicatorHeight(0);
        toolbarActivity.getTabLayout().getTabAt(0).setCustomView(getTabCustomView(0));
        toolbarActivity.getTabLayout().getTabAt(1).setCustomView(getTabCustomView(1));
    }

    /**
     * Relies on titles having been filled by setToolBar, and i must be 0 or 1.
     */
    public View getTabCustomView(int i) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_tab_customview, null);
        TextView tvTitle = inflate.findViewById(R.id.tv_title);
        tvTitle.setText(titles.get(i));
        return inflate;
    }

    @Override
    public void onAttach(Context context) {
        EventUtils.unregisterEventBus(this);
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops the bus from delivering events to a destroyed fragment.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Subscribe
    public void onTopTabChangeEvent(TopTabChangeEvent event) {
        // NONE and GO_TOP are ignored outright, and any value other than MATCH falls through with
        // no effect.
        if (event.menuItem == MainMenuItemEnum.NONE) {
            return;
        }
        if (event.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }
        if (event.menuItem == MainMenuItemEnum.MATCH) {
            ((ToolbarActivity) getActivity()).getTabLayout().getTabAt(0).select();
            mViewPager.setCurrentItem(0);
        }

    }

}
