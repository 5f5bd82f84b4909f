/*
 * Shows a paged, pull-to-refresh list of monthly star entries loaded from
 * HttpApiClient.getStarList. A refresh starts again at page 0 and replaces the shared list, and a
 * load-more request appends the next page to it. pageNum only advances when a page actually
 * returns entries. ProgressCombineView switches between the loading, empty, error and content
 * states. Load more stays enabled until a page comes back shorter than the page size.
 */
package com.norrovel.dating.browse.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.am.utility.utils.Loger;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.MonthlyStarAdapter;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MonthlyStartListBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 本月之星
 */
@BindLayoutById(layoutId = "activity_monthly_star")
public class MonthlyStarActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {
    @BindViewById(id = "recycler_view")
    private XRecyclerView mRecyclerView;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    private List mData;
    private MonthlyStarAdapter mAdapter;
    /**
     * Index of the next page to request; it is reset by onRefresh and advanced after each
     * non-empty page.
     */
    private int pageNum;
    /**
     * Page size sent with every request, and also the length a page must reach for more pages to
     * be expected.
     */
    private int offset = 15;
    private Call getMonthStarCall;

    @Override
    protected void initTopBar() {
        setCenterTitle(ViewUtils.getString(R.string.label_monthly_star));
    }

    @Override
    protected void initUI() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        mData = new ArrayList();
        mAdapter = new MonthlyStarAdapter(this, mData, true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadingListener(this);
        // Starts the first load through the refresh listener while the loading state is shown.
        mRecyclerView.refresh();
        mProgressCombineView.showLoading();
    }

    @Override
    public void onRefresh() {
        // Re-enables load more, which a short page in onLoadMore may have switched off.
        mRecyclerView.setLoadingMoreEnabled(true);
        pageNum = 0;
        getMonthStarCall = HttpApiClient.getStarList(pageNum, offset);
        getMonthStarCall.enqueue(new CustomCallBack<MonthlyStartListBean>() {
            @Override
            public void onError(BaseBean baseBean) {
                // Any error code other than "100" shows the server message and a retry view; "100"
                // leaves the view as it was.
                if (!baseBean.getErrcode().equals("100")) {
                    ToastUtils.textToast(mActivity, baseBean.getErrmsg());
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            mRecyclerView.refresh();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(Call<MonthlyStartListBean> call, MonthlyStartListBean response) {
                if (mActivity == null) {
                    return;
                }
                // An empty first page clears old rows and shows the custom empty state instead of
                // the list.
                if (response.getRes() == null || response.getRes().size() == 0) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    mProgressCombineView.showCustom();
                } else {
                    // After a successful refresh pageNum becomes 1, so the next load more asks for
                    // the second page.
                    ++pageNum;
                    mProgressCombineView.showContent();
                    mData.clear();
                    mData.addAll(response.getRes());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<MonthlyStartListBean> call, Throwable t) {
                super.onFailure(call, t);
                // If rows are already shown they stay visible after a failed refresh; the error
                // view only appears when the list is empty.
                if (mData != null && mData.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            mRecyclerView.refresh();
                        }
                    });
                }
            }

            @Override
            public void onFinish(Call<MonthlyStartListBean> call) {
                super.onFinish(call);
                mRecyclerView.refreshComplete();
            }
        });
    }

    @Override
    public void onLoadMore() {
        getMonthStarCall = HttpApiClient.getStarList(pageNum, offset);
        getMonthStarCall.enqueue(new CustomCallBack<MonthlyStartListBean>() {
            @Override
            public void onError(BaseBean baseBean) {
                Loger.e(baseBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<MonthlyStartListBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onSuccess(Call<MonthlyStartListBean> call, MonthlyStartListBean response) {
                // A short or missing page turns off load more; for example, 15 items keep it on
                // and 7 items turn it off, while those 7 are still appended.
                if (response.getRes() == null || response.getRes().size() != offset) {
                    mRecyclerView.setLoadingMoreEnabled(false);
                }
                if (response.getRes() == null) {
                    return;
                }
                ++pageNum;
                mData.addAll(response.getRes());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(Call<MonthlyStartListBean> call) {
                super.onFinish(call);
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * Only the most recent request is cancelled, since each refresh or load more overwrites
     * getMonthStarCall.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getMonthStarCall != null) {
            getMonthStarCall.cancel();
        }
    }
}
