/*
 * Shows the last-login profile list in a vertical linear layout with two possible adapters: type
 * 1, the default, and type 2. The hosting search fragment chooses between them through setAdapter.
 * The fragment supplies DataLoadFragment with the bound views, a sort value, a copy of the cached
 * filter and the gold-member setting. It listens on the event bus for browse refreshes and
 * main-menu events.
 */
package com.norrovel.dating.browse.fragment.cancer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.SearchDisplayOneAdapterCancer;
import com.norrovel.dating.browse.adapter.SearchDisplayTwoAdapter;
import com.norrovel.dating.browse.fragment.DataLoadFragment;
import com.norrovel.dating.browse.listener.RecyclerViewScrollingListener;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;

public class LastLoginFragmentCancer extends DataLoadFragment {


    @BindViewById
    private ProgressCombineView mProgressCombineView;

    @BindViewById
    private XRecyclerView mRecyclerView;

    private BaseAdapter adapter;
    private boolean showBanner = true;
    /**
     * These values match what the host passes to setAdapter.
     */
    private static final int DISPLAY_ONE = 1;
    private static final int DISPLAY_TWO = 2;
    /**
     * Starts at DISPLAY_ONE, so the first getAdapter call builds the single-display adapter.
     */
    private int mAdapterType = DISPLAY_ONE;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_last_login, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
    }

    @Override
    protected int getSortBy() {
        // If the resource flag is on, the sort comes from the cached filter; otherwise it is 0.
        if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            FilterBean filterBean = CacheUtils.getInstance().getFilterBean();
            return filterBean.getSort_by();
        } else {
            return 0;
        }
    }

    @Override
    protected FilterBean getFilter() {
        // Copies the cached filter into a new bean, so the cached one is never returned. If
        // copying throws, the trace is printed and the partly filled bean is still returned.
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
        // Any value other than DISPLAY_TWO, such as 1 or 0, falls back to
        // SearchDisplayOneAdapterCancer. Each call builds a new adapter over the same
        // userProfileList.
        if (mAdapterType == DISPLAY_TWO) {
            adapter = new SearchDisplayTwoAdapter(mContext, userProfileList);
        } else {
            adapter = new SearchDisplayOneAdapterCancer(mContext, this.userProfileList);
        }
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        //设置layoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The same manager is passed to the scroll listener below, which therefore sees the
        // positions of this list.
        mRecyclerView.setLayoutManager(linearLayoutManager);

        //添加滚动监听
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollingListener(linearLayoutManager));
        linearLayoutManager.findFirstCompletelyVisibleItemPosition();

        //添加item间距
        int itemSpace = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        // The dimension resource is read already in pixels, so no dp conversion is needed here.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(itemSpace));
    }

    @Override
    protected void onGetBrowseListFinished() {
        // Starts true and is cleared the first time a browse load finishes.
        if (showBanner) {
            showBanner = false;
        }
    }

    @Override
    protected boolean showRecentGoldMembers() {
        return ViewUtils.getBoolean(R.bool.show_high_light_gold);
    }

    @Override
    @OnClickEvent(ids = "btnChangeFilter")
    public void changeFilterOptions(View view) {
        super.changeFilterOptions(view);
    }

    @Subscribe
    public void doFilterRefresh(BrowseRefreshEvent event) {
        doFilter();
    }

    @Override
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        // Scrolls to the top and refreshes only when this fragment is really visible, the recycler
        // exists and the menu item is NONE.
        if (realVisible()&&event != null && mRecyclerView != null
                && event.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }

    /**
     * The host calls this on each layout toggle. It stores the type, builds a new adapter, puts it
     * in the inherited mBaseAdapter and attaches it. For example, setAdapter(2) shows
     * SearchDisplayTwoAdapter. The recycler view must already be bound, so this only works after
     * the view exists.
     */
    public void setAdapter(int adapterType) {
        mAdapterType = adapterType;
        mBaseAdapter = getAdapter();
        if (adapter != null) {
            mRecyclerView.setAdapter(mBaseAdapter);
            // Notifies after attaching, so the new adapter draws the current list right away.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected boolean canRefresh() {
        // Returns true, so refreshing is always allowed on this list.
        return true;
    }
}
