/*
 * Shows the browse results as a three-column grid of profile cards, filling the hooks that
 * DataLoadFragment calls to load and display pages. The grid, the spacing between cards and the
 * card width are all derived from one spacing dimension. Each request uses a filter copied from
 * the cache, and after each refresh the current user's own card is put first. Toolbar text is set
 * when the view is created and each time the fragment is shown again. Event-bus messages either
 * refilter the list or scroll it to the top and refresh it.
 */
package com.norrovel.dating.browse.fragment.scorpio;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.scorpio.BrowseAdapterScorpio;
import com.norrovel.dating.browse.fragment.DataLoadFragment;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class BrowseFragmentScorpio extends DataLoadFragment {

    @BindViewById
    protected ProgressCombineView mProgressCombineView;
    @BindViewById
    protected XRecyclerView mRecyclerView;

    protected BaseAdapter adapter;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible needs work: the shared toolbar gets this fragment's label
        // back each time it is shown.
        if(!hidden){
            setToolBar();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_browse, menu);
    }

    private void setToolBar(){
        // The host activity must be a ToolbarActivity; any other host makes this cast throw
        // ClassCastException.
        ToolbarActivity mActivity = (ToolbarActivity) this.mActivity;
        //设置ToolBar
                mActivity.setLeftToolText(ViewUtils.getString(R.string.Kinksters));
                mActivity.setLeftTextVisible(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A click that ViewUtils flags as too fast is consumed by returning true, so the filter
        // page does not open twice.
        if (ViewUtils.isFastClick()) {
            return true;
        }
        int i = item.getItemId();
        if (i == R.id.action_filter) {
            ScreenUtils.hideSoftKeyboardIfShow(getActivity());
            openPage("BrowseFilter");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getSortBy() {
        //use the sort by cached in the filter, when sorting is chosen in the browse filter
        if(!ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)){
            return 0;
        }
        return CacheUtils.getInstance().getFilterBean().getSort_by();
    }

    @Override
    protected FilterBean getFilter() {
        //try alter the original filter, so make a copy
        FilterBean filterBean = new FilterBean();
        try {
            // Only non-null fields are copied onto the new bean; if copying throws, the trace is
            // printed and the bean is returned with whatever fields were set.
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
        adapter = new BrowseAdapterScorpio(mContext,userProfileList);
        int space = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        // Three cards and three spaces share the screen width, and integer division drops the
        // remainder: a 1080 px screen with 12 px spacing gives (1080 - 36) / 3 = 348 px per card.
        int itemWidth = (ScreenUtils.getScreenWidth(this.mContext) - 3*space) / 3;
        ((BrowseAdapterScorpio)adapter).setItemWidth(itemWidth);
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        // The column count of 3 must match the divisor used for the card width in getAdapter.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        int space = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(space));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setToolBar();
        return inflater.inflate(R.layout.fragment_newest, container, false);
    }

    @Override
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        // Events that arrive while the fragment is not really visible are ignored.
        if (!realVisible()) {
            return;
        }
        //NONE代表第一个fragment(即主页)
        if (event != null && mRecyclerView != null && event.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }

    @Override
    protected void dealDataListAfterRefresh(List<UserProfileItemBean> newList) {
        // Builds a card from the user returned by getUser() and inserts it at index 0, so it is
        // the first grid cell after each refresh; the guest flag becomes a string by
        // concatenation.
        UserProfileItemBean bean = new UserProfileItemBean();
        UserBean userBean = getUser();
        bean.setUsr_id(userBean.getUsr_id());
        bean.setUsername(userBean.getUsername());
        bean.setIsGuest(userBean.getIsGuest() + "");
        bean.setPictures(userBean.getComplete_profile_info().getPictures());
        bean.setGender(userBean.getGender());
        newList.add(0, bean);
    }

    @Override
    protected Call getBrowserListRequest() {
        if(mPageNum == 0){
            // Only the first page passes one less than mOffset, for example 19 for an offset of
            // 20; every later page passes mOffset as is.
            return HttpApiClient.getBrowserList(mPageNum, mOffset-1, mHstId, mFilterBean);
        }
        return HttpApiClient.getBrowserList(mPageNum, mOffset, mHstId, mFilterBean);
    }

    @Subscribe
    public void doFilterRefresh(BrowseRefreshEvent browseRefreshEvent) {
        doFilter();
    }

    @Override
    protected boolean canRefresh(){
        return true;
    }
}
