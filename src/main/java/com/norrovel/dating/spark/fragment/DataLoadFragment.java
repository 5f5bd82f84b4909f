/*
 * Abstract base for a fragment that shows a paged list in an XRecyclerView, with a
 * ProgressCombineView for the loading, error, empty and content states. viewCreated asks
 * subclasses for the views, adapter and layout manager, routes the list's pull-to-refresh and
 * load-more callbacks back to this class, then starts the first refresh. Each request takes a new
 * Call from getRequestCall, so a subclass can build it from the current mPageNum. Refresh resets
 * the page to 0 and is guarded by isLoading, while load more advances the page and hands results
 * to setDatas.
 */
package com.norrovel.dating.spark.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.listener.OnRecycleListener;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 数据加载基类，数据列表、分页、加载失败处理等
 */
public abstract class DataLoadFragment<S extends BaseBean> extends BaseFragment
        implements XRecyclerView.LoadingListener {
    /**
     * Zero-based page index; refresh sets it to 0 and load more increments it before requesting.
     */
    protected int mPageNum = 0;
    protected List dataList = new ArrayList();
    protected BaseAdapter mBaseAdapter;
    protected Call requestCall;
    protected XRecyclerView mRecyclerView;
    protected ProgressCombineView mProgressCombineView;
    /**
     * Blocks overlapping refreshes; every refresh callback clears it again.
     */
    private boolean isLoading = false;

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        requestCall = getRequestCall();
        mProgressCombineView = getProgressCombineView();
        mProgressCombineView.showLoading();

        mRecyclerView = getRecyclerView();
        initLayoutManager();
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setHasFixedSize(true);
        mBaseAdapter = getAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addOnScrollListener(new OnRecycleListener(true, true));
        mRecyclerView.setLoadingListener(this);
        // First load; the progress view is already in its loading state.
        onRefresh();
    }


    @Override
    public void onRefresh() {
        if(isLoading) return;
        isLoading = true;
        reSetParams();
        if (getActivity() == null) return;
        // A retrofit Call can be executed only once, so a fresh one is taken for every request.
        requestCall = getRequestCall();
        requestCall.enqueue(new CustomCallBack<S>() {
            @Override
            public void onSuccess(Call<S> call, S result) {
                isLoading = false;
                // More pages may be requested once a refresh has succeeded.
                mRecyclerView.setLoadingMoreEnabled(true);
                onRefreshSuccess(result);
            }

            @Override
            public void onError(BaseBean baseBean) {
                isLoading = false;
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        onRefresh();
                    }
                });
            }

            @Override
            public void onFailure(Call<S> call, Throwable t) {
                super.onFailure(call, t);
                isLoading = false;
                // When rows are already on screen, a failed refresh keeps them visible instead of
                // replacing them with the error page.
                if (dataList != null && dataList.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            onRefresh();
                        }
                    });
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<S> call) {
                super.onFinish(call);
                isLoading = false;
                mRecyclerView.refreshComplete();
                showView();
            }
        });
    }


    /**
     * The default only resets the page; subclasses override this to apply the first page's result.
     */
    protected void onRefreshSuccess(S result) {
        reSetParams();
    }

    /**
     * An empty adapter hides the list and shows the custom state; otherwise the list and its
     * content are shown. Nothing happens once the fragment is detached or before the adapter
     * exists.
     */
    public void showView() {
        if (getActivity() != null && mBaseAdapter != null) {
            if (mBaseAdapter.getItemCount() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                mProgressCombineView.showCustom();
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mProgressCombineView.showContent();
            }
        }
    }

    protected void reSetParams() {
        mPageNum = 0;
    }

    @Override
    public void onLoadMore() {
        // Page advances before the request and is rolled back in onFinish if the request does not
        // succeed.
        mPageNum++;
        requestCall = getRequestCall();
        requestCall.enqueue(new CustomCallBack<S>() {
            private boolean succeeded = false;

            @Override
            public void onSuccess(Call<S> call, S result) {
                succeeded = true;
                onLoadMoreSuccess(result);
            }

            // Load-more errors show nothing; onFinish restores the page and completes the footer.
            @Override
            public void onError(BaseBean baseBean) {
            }

            @Override
            public void onFinish(Call<S> call) {
                super.onFinish(call);
                // Example: at page 1, load more asks for page 2; if that fails the page returns to
                // 1, so the next attempt retries page 2. The > 0 check stops the page going
                // negative if a refresh reset it meanwhile.
                if (!succeeded && mPageNum > 0) {
                    mPageNum--;
                }
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * setDatas merges the page into the shared dataList, then the whole adapter is redrawn.
     */
    protected void onLoadMoreSuccess(S result) {
        setDatas(dataList, result);
        mBaseAdapter.notifyDataSetChanged();
    }

    protected abstract ProgressCombineView getProgressCombineView();

    protected abstract BaseAdapter getAdapter();

    protected abstract void initLayoutManager();

    /**
     * Must return a new, unexecuted Call on each invocation, because it runs before every refresh
     * and load more.
     */
    protected abstract Call getRequestCall();

    protected abstract void setDatas(List<UserProfileItemBean> dataList, S t);

    protected abstract XRecyclerView getRecyclerView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mActivity == null) return;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mActivity == null) return;
    }
}
