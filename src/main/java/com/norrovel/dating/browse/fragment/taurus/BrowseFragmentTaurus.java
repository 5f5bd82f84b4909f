/*
 * Shows the browse results as a vertical list and fills the hooks that DataLoadFragment calls to
 * load and display them. Each request uses a filter copied from the cached one, and the sort order
 * comes from that filter only when a resource flag allows it. The toolbar is rebuilt as a centered
 * search title after the view is created and whenever the fragment becomes visible again.
 * Event-bus messages refilter the list, scroll it to the top and refresh it, or update the chatted
 * flag of one listed user.
 */
package com.norrovel.dating.browse.fragment.taurus;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.taurus.BrowseAdapterTaurus;
import com.norrovel.dating.browse.fragment.DataLoadFragment;
import com.norrovel.dating.browse.listener.RecyclerViewScrollingListener;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowseFragmentTaurus extends DataLoadFragment {

    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private XRecyclerView mRecyclerView;
    private BrowseAdapterTaurus adapter;
    private boolean showBanner = true;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_browse_virgo, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (ViewUtils.isFastClick()) {
            return true;
        }
        int id = item.getItemId();
        // Only the browse-filter item hides the keyboard and opens the filter page; every item,
        // including that one, is still passed to super.
        if (id == R.id.action_browse_filter) {
            ScreenUtils.hideSoftKeyboardIfShow(getActivity());
            openPage("BrowseFilter");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_aries, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);

        // The toolbar is set after the base class has finished its own view setup.
        setToolBar();
    }

    public void setToolBar() {
        // getActivity() must return a ToolbarActivity or the cast throws; the tab is removed and
        // the default title cleared so that only the centered search label shows.
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.removeTab();
        activity.getToolBar().setTitle("");
        activity.setCenterTitle(R.string.label_search);
        activity.setLeftImgVisible(View.VISIBLE);

    }

    @Override
    protected void onHiddenChanged() {
        // isVisible is a base-class field; only the visible case needs work, which restores this
        // fragment's toolbar.
        if (isVisible) {
            setToolBar();
        }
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
            // Non-null fields are copied onto a fresh bean; on an exception the trace is printed
            // and the partly filled bean is still returned.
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
        adapter = new BrowseAdapterTaurus(mContext, userProfileList);
        // The adapter receives the fragment's content view before it is handed to the base class.
        adapter.setContentView(getContentView());
        return adapter;
    }


    @Override
    protected void initLayoutManager() {
        //default scroll vertically
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The scroll listener is given the same layout manager, so it reads positions from the
        // list it watches.
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollingListener(linearLayoutManager));
        linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int space = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(space));

    }

    @Override
    protected void onGetBrowseListFinished() {
        // The flag starts true and turns false after the first finished list load; nothing here
        // sets it back.
        if(showBanner){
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
        // The OnClickEvent annotation binds the btnChangeFilter view to this handler, and the
        // handling is left to the base class.
        super.changeFilterOptions(view);
    }

    @Subscribe
    public void doFilterRefresh(BrowseRefreshEvent browseRefreshEvent) {

        doFilter();
    }

    @Override
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        // Ignored unless the fragment is really visible; for the NONE item the list jumps to
        // position 0 before refresh() reloads it.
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
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        // Runs on the main thread and changes only the first entry whose user id matches: a new
        // chat sets is_chatted to 1 and a delete sets it to 0. For example, userId 42 with
        // isDelete false turns that user's 0 into 1, then the loop stops, so later entries with
        // the same id keep their value.
        for (int i = 0; i < userProfileList.size(); i++) {
            if (!userProfileList.get(i).getUsr_id().equals(event.userId)) {
                continue;
            } else if (!event.isDelete) {
                if (userProfileList.get(i).getIs_chatted() != 1) {
                    userProfileList.get(i).setIs_chatted(1);
                }
            } else {
                userProfileList.get(i).setIs_chatted(0);
            }
            break;
        }
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

}
