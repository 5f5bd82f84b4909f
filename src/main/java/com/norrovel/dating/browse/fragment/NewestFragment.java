/*
 * Shows the browse list sorted by newest. Its filter is rebuilt from the app-wide cached filter on
 * each call to getFilter, and refreshes are never blocked by location checks. Reloads come from
 * the base class's pull-refresh and filter paths, from a BrowseRefreshEvent (through doFilter),
 * and from a main-menu NONE click while the page is visible (scroll to top, then refresh).
 */
package com.norrovel.dating.browse.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.BrowseAdapter;
import com.norrovel.dating.browse.http.HttpApiClient;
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

public class NewestFragment extends DataLoadFragment {

	@BindViewById
    protected ProgressCombineView mProgressCombineView;
	@BindViewById
    protected XRecyclerView mRecyclerView;

	protected BaseAdapter adapter;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_newest, container,
				false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		super.viewCreated(view, savedInstanceState);
	}

	@Override
	protected FilterBean getFilter() {
        // A new FilterBean is filled from the cached one, so changes made here do not touch the
        // shared cache. If copying throws, the exception is logged and whatever was filled so far
        // is returned.
        FilterBean selfFilter = new FilterBean();
		try {
			Utils.copyPropertysWithoutNull(selfFilter,	CacheUtils.getInstance().getFilterBean());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selfFilter;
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
		adapter = new BrowseAdapter(mContext, userProfileList);
		return adapter;
	}

	@Override
	protected void initLayoutManager() {
		LinearLayoutManager llm = new LinearLayoutManager(mContext);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		// The scrolling listener is given the same LinearLayoutManager that is then installed on
		// the list.
		mRecyclerView.addOnScrollListener(new RecyclerViewScrollingListener(llm));
		mRecyclerView.setLayoutManager(llm);

		int bottom = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
		mRecyclerView.addItemDecoration(new SpaceItemDecoration(bottom));
	}

	@Override
	@OnClickEvent(ids = "btnChangeFilter")
	public void changeFilterOptions(View view) {
		super.changeFilterOptions(view);
	}

	@Subscribe
	public void doFilterRefresh(BrowseRefreshEvent pageEvent){
		doFilter();
	}

	@Override
	protected boolean showRecentGoldMembers() {
		return ViewUtils.getBoolean(R.bool.show_high_light_gold);
	}

	@Override
	@Subscribe
	public void goTop(MainMenuItemClickEvent event) {
		if(!realVisible()) return;
		if(event == null) return;
		if(mRecyclerView == null) return;
		if(event.menuItem == MainMenuItemEnum.NONE){
			mRecyclerView.scrollToPosition(0);
			mRecyclerView.refresh();
		}
	}

	@Override
	protected boolean canRefresh() {
		// Unlike the nearby list, this list has no GPS or profile precondition, so every refresh
		// proceeds.
		return true;
	}

	@Override
	protected int getSortBy() {
		return HttpApiClient.NEWEST;
	}
}
