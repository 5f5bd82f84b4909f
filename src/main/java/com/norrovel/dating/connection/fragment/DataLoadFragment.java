/*
 * Loads a paged list into an XRecyclerView and switches a ProgressCombineView between loading,
 * content, empty and network-error states. Subclasses supply the views, adapter, layout manager,
 * request and parsing. viewCreated wires these together and then runs the first refresh. A refresh
 * resets the page to 0 and replaces the list, and load-more raises the page and adds to it. The
 * page number, the shared list and the delete flag are changed around every request.
 */
package com.norrovel.dating.connection.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.listener.OnRecycleListener;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * S is the response bean handed to setDatas, and T is the item type kept in the list. The class is
 * the XRecyclerView loading listener, so pull-down and scroll-to-bottom land in onRefresh and
 * onLoadMore.
 */
public abstract class DataLoadFragment<S extends BaseBean, T> extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * Returns the same list object the adapter shows, not a copy, so callers see and change live
     * data.
     */
    public List<T> getConnectionsList() {
        return connectionsList;
    }

    /**
     * Zero-based page index, set back to 0 by reSetParams on every refresh.
     */
    protected int mPageNum = 0;
    protected ConnectionBaseAdapter mBaseAdapter;
    /**
     * Keeps only the newest call, so onDetach and onDestroy cancel that one; each refresh or
     * load-more overwrites it.
     */
    protected Call requestConnectionsCall;
    protected ProgressCombineView mProgressCombineView;
    protected XRecyclerView mRecyclerView;
    protected List<T> connectionsList = new ArrayList<>();
    /**
     * This class only clears it, in hideAllRedPoint; subclasses fill it.
     */
    protected String unsee_user_ids = "";
    protected boolean isCanDelete = false;
    /**
     * Guards only onRefresh against running twice at once; onLoadMore neither reads nor sets it.
     */
    private boolean isLoading = false;

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        requestConnectionsCall = getRequestConnectionsCall();
        mProgressCombineView = getProgressCombineView();
        // The spinner stays until a callback shows content, an empty state or an error view.
        mProgressCombineView.showLoading();
        mRecyclerView = getRecyclerView();
        // Runs before setAdapter, so the subclass's layout manager is in place when the adapter is
        // attached.
        initLayoutManager();
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setHasFixedSize(true);
        mBaseAdapter = getAdapter();
        mBaseAdapter.setContentView(getContentView());
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addOnScrollListener(new OnRecycleListener(true, true));

        // The listener is set before the first onRefresh, so the initial load and later pulls take
        // the same path.
        mRecyclerView.setLoadingListener(this);
        onRefresh();
    }

    @Override
    public void onRefresh() {
            // A refresh that arrives while one is in flight is dropped, not queued.
            if (isLoading) {
                return;
            }
            isLoading = true;
            reSetParams();
            if (getActivity() == null) {
                return;
            }
            isCanDelete = false;
            requestConnectionsCall = getRequestConnectionsCall();
            requestConnectionsCall.enqueue(new CustomCallBack<S>() {
                @Override
                public void onSuccess(Call<S> call, final S bean) {
                    isLoading = false;
                    // Each successful refresh turns load-more back on and clears the bottom
                    // marker, because page 0 now replaces the list.
                    mRecyclerView.setLoadingMoreEnabled(true);
                    mBaseAdapter.setHasBottom(false);
                    onRefreshSuccess(bean);
                }

                @Override
                public void onError(BaseBean bean) {
                    isLoading = false;
                    // A server-side error shows a retry view whose click shows loading and runs
                    // onRefresh again.
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            onRefresh();
                        }
                    });
                }

                @Override
                public void onFailure(Call<S> call, Throwable e) {
                    super.onFailure(call, e);
                    isLoading = false;
                    mRecyclerView.refreshComplete();
                    isCanDelete = true;
                    // When a transport failure happens after earlier data loaded, the old items
                    // stay visible; only an empty list gets the retry view.
                    if (connectionsList != null && connectionsList.size() > 0) {
                        mProgressCombineView.showContent();
                    } else {
                        mProgressCombineView.showNetworkError(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mProgressCombineView.showLoading();
                                        onRefresh();

                                    }
                                }
                        );
                    }
                    // Reports the network as down; onRefreshSuccess posts the matching true event.
                    EventUtils.post(new NetworkChangeEvent(false));
                }

                @Override
                public void onFinish(Call<S> call) {
                    super.onFinish(call);
                    // onFinish runs after success and error, so isLoading is reset here as well as
                    // in the branches.
                    isLoading = false;
                    mRecyclerView.refreshComplete();
                    showView();
                    // isCanDelete is false from the start of each request until onFinish or
                    // onFailure, so deletes stay blocked while the list may still change.
                    isCanDelete = true;
                }

            });
    }

    protected void onRefreshSuccess(final S bean) {
        reSetParams();
        // The list is emptied and then handed to setDatas to fill; the adapter keeps pointing at
        // this same List object.
        connectionsList.clear();
        setDatas(connectionsList, bean);
        mBaseAdapter.notifyDataSetChanged();
        EventUtils.post(new NetworkChangeEvent(true));
    }

    protected void onLoadMoreSuccess(final S bean) {
        // Nothing is cleared here, so the items of earlier pages stay ahead of whatever setDatas
        // adds.
        setDatas(connectionsList, bean);
        mBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // The page number rises before the request is built and is rolled back when the request
        // fails, so the next load-more asks for the same page again.
        mPageNum++;
        isCanDelete = false;
        requestConnectionsCall = getRequestConnectionsCall();
        requestConnectionsCall.enqueue(new CustomCallBack<S>() {
            @Override
            public void onSuccess(Call<S> call, final S bean) {
                onLoadMoreSuccess(bean);
            }

            @Override
            public void onFailure(Call<S> call, Throwable e) {
                super.onFailure(call, e);
                // The page never drops below 0. For example, if page 2 fails, mPageNum goes back
                // to 1.
                if (mPageNum > 0) {
                    mPageNum--;
                }
                mRecyclerView.loadMoreComplete();
                isCanDelete = true;
            }

            @Override
            public void onFinish(Call<S> call) {
                super.onFinish(call);
                mRecyclerView.loadMoreComplete();
                isCanDelete = true;
            }

            // A load-more error leaves the list as it was and restores the page number. onFinish
            // still stops the footer spinner.
            @Override
            public void onError(BaseBean bean) {
                if (mPageNum > 0) {
                    mPageNum--;
                }
            }
        });
    }

    @Override
    public void onDetach() {
        // Cancelling stops the callbacks from touching views after the fragment has gone.
        if (requestConnectionsCall != null) {
            requestConnectionsCall.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (requestConnectionsCall != null) {
            requestConnectionsCall.cancel();
        }
        super.onDestroy();
    }

    public void showView() {
        if(getActivity() != null && mBaseAdapter != null) {
            // An empty list hides the recycler and shows the subclass's custom state in its place.
            if (connectionsList.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                mProgressCombineView.showCustom();
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mProgressCombineView.showContent();
            }
        }
    }

    public void hideAllRedPoint() {
        // Each item is cleared through the subclass hook, and then the id string is emptied. An
        // empty list just skips the loop.
        int size = connectionsList.size();
        for (int i = 0; i < size; i++) {
            setHideValue(connectionsList.get(i));
        }
        unsee_user_ids = "";
        // The null check lets this run before viewCreated has created the adapter.
        if (mBaseAdapter != null)
            mBaseAdapter.notifyDataSetChanged();
    }

    /**
     * 处理每条数据（时间格式named day）
     */
    protected List<UserProfileItemBean> dealTime(List<UserProfileItemBean> list) {
        // Sets a heading only on the first item of each run of equal DateUtils.getWeekDay results.
        // For values A, A, B, item 0 gets A, item 1 is left alone and item 2 gets B. Items with an
        // empty org_date are skipped and do not break a run. The list is changed in place and the
        // same list is returned.
        String preDate = null;
        for (int i = 0; i < list.size(); i++) {
            UserProfileItemBean org_date = list.get(i);
            if (!TextUtils.isEmpty(org_date.getOrg_date())) {
                String date = DateUtils.getWeekDay(org_date.getOrg_date());
                if (TextUtils.isEmpty(preDate) || !preDate.equals(date)) {
                    preDate = date;
                    org_date.setTimeStr(preDate);
                }
            }
        }
        return list;
    }

    protected void reSetParams() {
        mPageNum = 0;
    }

    public void refreshList() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
            // The view scrolls to the top first, so the refresh header is in view when the refresh
            // starts.
            mRecyclerView.refresh();
        }
    }

    protected abstract ConnectionBaseAdapter getAdapter();


    protected abstract XRecyclerView getRecyclerView();

    protected abstract void setHideValue(T connection);

    protected abstract ProgressCombineView getProgressCombineView();

    /**
     * Called again for every request, because a Retrofit Call can be executed only once.
     */
    protected abstract Call getRequestConnectionsCall();

    /**
     * On refresh the list arrives empty; on load-more it still holds the earlier pages.
     */
    protected abstract void setDatas(final List<T> connectionsList, final S bean);

    protected abstract void initLayoutManager();

    protected final int VERTICAL_ITEM_SPACE = 20;
}
