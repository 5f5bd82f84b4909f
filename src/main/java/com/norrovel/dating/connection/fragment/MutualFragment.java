/*
 * Shows users who favourited each other as a paged vertical list, built on the DataLoadFragment
 * base class. setDatas flattens each server page into the private dataList of profile items, and
 * the MutualAdapter draws that list. A refresh clears dataList before the base class handles the
 * result, and showView switches between the list and the custom empty view depending on dataList's
 * size. Subscribed block events remove users from dataList.
 */
package com.norrovel.dating.connection.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.scorpio.MutualAdapter;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.MutualBean;
import com.norrovel.dating.connection.model.MutualListBean;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MutualFragment extends DataLoadFragment<MutualListBean, MutualBean> {

    @BindViewById(id = "mProgressCombineView")
    protected ProgressCombineView mProgressCombineView;
    @BindViewById(id = "visitor_recycler_view")
    private XRecyclerView mXRecyclerView;

    private final int VERTICAL_ITEM_SPACE_LIBRA = 0;
    /**
     * Sent with each request as the second argument, next to the page number.
     */
    private int offset = 25;

    /**
     * The adapter's backing list. It is separate from the List<MutualBean> that the base class
     * passes into setDatas.
     */
    private List<UserProfileItemBean> dataList = new ArrayList<>();

    private MutualAdapter adapter;

    @Override
    protected void setHideValue(MutualBean mutualBean) {

    }

    @Override
    protected Call getRequestConnectionsCall() {
        return HttpApiClient.favEachOther(mPageNum, offset);
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mXRecyclerView;
    }

    /**
     * The cached flag for the mutual-follow tip becomes the adapter's third constructor argument.
     * The adapter is also kept in a field.
     */
    @Override
    protected ConnectionBaseAdapter getAdapter() {
        if (CacheUtils.getInstance().getShowMutualFollowTip()) {
            adapter = new MutualAdapter(mContext, dataList, true);
        } else {
            adapter = new MutualAdapter(mContext, dataList, false);
        }
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE_LIBRA));
    }

    /**
     * Ignores the dataList parameter and appends each result's user_item to this.dataList. A null
     * or empty page turns off load-more, so no further pages are requested.
     */
    @Override
    protected void setDatas(List<MutualBean> dataList, MutualListBean data) {
        List<MutualBean> results = data.getResults();
        if (results != null && results.size() > 0) {
            List<UserProfileItemBean> mList = new ArrayList<>();
            for (int index = 0; index < results.size(); index++) {
                mList.add(results.get(index).getUser_item());
            }
            this.dataList.addAll(mList);
        } else {
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    /**
     * Without an activity or adapter, nothing is changed. An empty list hides the RecyclerView and
     * shows the custom view; otherwise the content is shown.
     */
    @Override
    public void showView() {
        if (getActivity() == null || mBaseAdapter == null) {
            return;
        }

        if (dataList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mProgressCombineView.showCustom();
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressCombineView.showContent();
        }
    }

    /**
     * Clearing before handing off to the base class keeps entries from earlier pages from
     * surviving a refresh.
     */
    @Override
    protected void onRefreshSuccess(MutualListBean resultData) {
        dataList.clear();
        super.onRefreshSuccess(resultData);
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_mutual, viewGroup, false);
    }


    @Override
    protected void viewCreated(View view, Bundle bundle) {
        super.viewCreated(view, bundle);
        EventUtils.registerEventBus(this);
    }

    /**
     * The browse button opens Main, passing MATCH_RESET as the target menu item.
     */
    @OnClickEvent(ids = "btnBrowse")
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBrowse) {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", mBundle);
        }
    }

    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        // Only the "action_block_user" action removes anything. Removal relies on the bean's
        // equality with a list entry, and showView then updates the empty state.
        if (event != null && event.userProfileItemBean != null && event.action.equals("action_block_user")) {
            dataList.remove(event.userProfileItemBean);
            mBaseAdapter.notifyDataSetChanged();
            showView();

        }
    }

    /**
     * As in onDetach, unregistering here stops event delivery whichever lifecycle callback runs
     * first.
     */
    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }
}
