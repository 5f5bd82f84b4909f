/*
 * Shows the online list, inheriting the verified list's adapter, layout and screen views, but
 * requesting pages from getOnlineList and handling the replies itself. getBrowseList does a full
 * refresh: it replaces userProfileList with the returned page, advances mPageNum, and shows either
 * content or the custom view. onLoadMore appends the next page using the same request. Each
 * reply's OnlineBean entries are unwrapped to their user items before going into the list, and
 * each success or network failure posts a NetworkChangeEvent with true or false.
 */
package com.norrovel.dating.browse.fragment.virgo;

import android.os.Bundle;
import android.view.View;

import com.am.utility.utils.Loger;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.bean.OnlineBean;
import com.norrovel.dating.browse.bean.OnlineListBean;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;

import retrofit2.Call;

public class OnlineListFragmentVirgo extends VerifiedFragmentVirgo{

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // super runs first so the inherited views exist. They are then reworded for the online
        // list, and the filter button is hidden, matching setCanFilter(false) after each load.
        super.viewCreated(view, savedInstanceState);
        tvEmptyTips.setText(R.string.tips_empty_online_list);
        btnChangeFilter.setVisibility(View.GONE);
        tvUpgradeTitle.setText(ViewUtils.getString(R.string.to_view_online_list));
    }

    @Override
    protected Call getBrowserListRequest(){
        // Reads mPageNum and mOffset at call time; each success in this class that returns rows
        // increments mPageNum, so the next call asks for the following page.
        return HttpApiClient.getOnlineList(mPageNum, mOffset);
    }

    @Override
    protected void getBrowseList() {
        mHstId = 0;
        getBrowseListCall = getBrowserListRequest();
        CustomCallBack callBack = new CustomCallBack<OnlineListBean>() {

            @Override
            public void onError(BaseBean errorBean) {
                // Error code "100" only sets isLoadFiled and returns, with no toast and no error
                // view.
                if (errorBean.getErrcode().equals("100")) {
                    isLoadFiled = true;
                    return;
                }
                ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                // The retry handler shows the loading view and reruns this whole refresh.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        getBrowseList();
                    }
                });

            }

            @Override
            public void onSuccess(Call<OnlineListBean> call, OnlineListBean response) {
                isLoadFiled = false;
                // Skips all view updates if the fragment has no activity by the time the reply
                // arrives.
                if(mActivity == null){
                    return;
                }
                // A null or empty page clears old rows and switches to the custom view instead of
                // content; mPageNum stays the same.
                if (response.getRes() == null || response.getRes().size() == 0) {
                    userProfileList.clear();
                    mBaseAdapter.notifyDataSetChanged();
                    mProgressCombineView.showCustom();
                } else {
                    mPageNum++;
                    mProgressCombineView.showContent();
                    // Clearing before adding makes a refresh replace the list rather than extend
                    // it.
                    userProfileList.clear();
                    OnlineBean bean;
                    Iterator it = response.getRes().iterator();
                    while (it.hasNext()) {
                        bean = (OnlineBean) it.next();
                        userProfileList.add(bean.getUser_item());
                    }
                    dealDataListAfterRefresh(userProfileList);
                    mBaseAdapter.notifyDataSetChanged();
                    setHasBottom(false);
                }
                setCanFilter(false);
                EventBus.getDefault().post(new NetworkChangeEvent(true));
            }

            @Override
            public void onFailure(Call<OnlineListBean> call, Throwable t) {
                super.onFailure(call, t);
                // If rows are already shown, a failure keeps them visible instead of replacing
                // them with the error view.
                if (userProfileList != null && userProfileList.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            getBrowseList();
                        }
                    });
                }
                showOrHideOff(mProgressCombineView);
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<OnlineListBean> call) {
                super.onFinish(call);
                // Ends the refresh indicator and tells the base class that loading has finished.
                mRecyclerView.refreshComplete();
                onGetBrowseListFinished();
            }
        };
        getBrowseListCall.enqueue(callBack);
    }

    @Override
    public void onLoadMore() {
        // Hides the list footer and redraws before the request goes out.
        setHasBottom(false);
        mBaseAdapter.notifyDataSetChanged();
        getBrowseListCall = getBrowserListRequest();
        getBrowseListCall.enqueue(new CustomCallBack<OnlineListBean>() {
            @Override
            public void onError(BaseBean errorBean) {
                // Load-more errors are only logged; the rows already shown are left as they are.
                Loger.e(errorBean.getErrmsg());
            }

            @Override
            public void onSuccess(Call<OnlineListBean> call, OnlineListBean response) {
                setCanFilter(false);
                // mPageNum advances only when rows arrive, so after an empty page the next load
                // more asks for the same page again.
                if (response.getRes() != null && response.getRes().size() > 0) {
                    mPageNum++;
                    OnlineBean bean;
                    Iterator it = response.getRes().iterator();
                    while (it.hasNext()) {
                        bean = (OnlineBean) it.next();
                        userProfileList.add(bean.getUser_item());
                    }
                }
                mBaseAdapter.notifyDataSetChanged();
                EventUtils.post(new NetworkChangeEvent(true));
            }

            @Override
            public void onFailure(Call<OnlineListBean> call, Throwable t) {
                super.onFailure(call, t);
                EventUtils.post(new NetworkChangeEvent(false));

            }

            @Override
            public void onFinish(Call<OnlineListBean> call) {
                super.onFinish(call);
                mRecyclerView.loadMoreComplete();
            }

        });
    }
}
