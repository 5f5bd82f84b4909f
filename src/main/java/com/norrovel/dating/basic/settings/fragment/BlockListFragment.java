/*
 * Shows the users the current user has blocked, loaded from the server one page at a time, and
 * lets each one be unblocked. initView wires pull-to-refresh to sendRefreshHttp, which reloads
 * page 0 and replaces the list, and wires load-more to onLoadMore, which appends the next page.
 * The row button sends an un_block request. mListBean is handed to the adapter, and the network
 * callbacks and EventBus subscribers change it and then notify the adapter. hideOrShowListView
 * picks between the list area and the empty layout, using the one-shot isRefresh flag.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.BlockBean;
import com.norrovel.dating.basic.settings.adapter.BlockListAdapter;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.BlockedStateCallBack;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * BlockedStateCallBack makes any blocked-state notice reload from page 0; LoadingListener supplies
 * the pull-to-refresh and load-more hooks.
 */
public class BlockListFragment extends BaseFragment implements BlockedStateCallBack, XRecyclerView.LoadingListener {

    /**
     * Spacing handed to RecyclerViewVerticalDivider between rows.
     */
    private final int VERTICAL_ITEM_SPACE = 2;
    @BindViewById
    private XRecyclerView mRecyclerView;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private LinearLayout lnlEmpty;

    private BlockListAdapter mAdapter;
    /**
     * Passed to BlockListAdapter when it is created; the code calls notifyDataSetChanged after
     * changing it.
     */
    private List<UserProfileItemBean> mListBean = new ArrayList<>();
    /**
     * Zero-based page index: reset to 0 by each refresh and raised by one for each load-more.
     */
    private int pageNum = 0;
    /**
     * Set only by onRefresh and cleared by the next hideOrShowListView call, so it affects only
     * that one call.
     */
    private boolean isRefresh = false;
    /**
     * Last profile delivered by UserProfileItemBeanEvent; updateBlock inserts it at the top when a
     * block (not unblock) event arrives.
     */
    private UserProfileItemBean blockUserProfileItemBean;

    public BlockListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_block_list, container, false);
    }

    @Override
    protected void viewCreated(View root, Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        mRecyclerView.setLoadingListener(this);
        // An empty listener still makes the empty layout clickable, so it takes taps without
        // acting on them.
        lnlEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mAdapter = new BlockListAdapter(mContext, mListBean);
        mAdapter.setListener(new BlockListAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position, View view) {
                IntentUtils.toUserProfile(mContext, mListBean.get(position), "OPEN_FROM_BLOCKED_LIST");
            }

            @Override
            public boolean onItemLongClick(int position) {
                // Returning true marks the long press as handled, with no action.
                return true;
            }

            @Override
            public void onButtonClick(int position) {
                // Modal progress for the unblock request; each callback dismisses it only if it is
                // still showing.
                final CustomProgressDialog dialog = new CustomProgressDialog(mContext);
                dialog.show();

                // The bean is captured here so that onSuccess removes this user even if positions
                // shift while the request is in flight.
                final UserProfileItemBean userProfileItemBean = mListBean.get(position);
                RestClient.block("un_block", mListBean.get(position).getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        if (null != dialog && dialog.isShowing())
                            dialog.dismiss();
                        hideOrShowListView();

                        // Records status 0 for this user id; parseInt throws NumberFormatException
                        // if usr_id is not a plain integer.
                        Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);
                        EventBus.getDefault().post(new UserProfileBlockEvent("action_un_block_user", userProfileItemBean));

                        // remove(Object) drops the first element equal to the captured bean.
                        mListBean.remove(userProfileItemBean);
                        mAdapter.notifyDataSetChanged();
                        hideOrShowListView();
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        if (null != dialog && dialog.isShowing())
                            dialog.dismiss();
                        // A transport failure is broadcast as a loss of connectivity.
                        EventBus.getDefault().post(new NetworkChangeEvent(false));
                    }

                    @Override
                    public void onFinish(Call<BaseBean> call) {
                        super.onFinish(call);
                        if (null != dialog && dialog.isShowing())
                            dialog.dismiss();
                    }

                    @Override
                    public void onError(BaseBean model) {
                        if (null != dialog && dialog.isShowing())
                            dialog.dismiss();
                        // Server-side error: a toast appears only when the model carries a
                        // message.
                        if (null != model && null != model.getErrmsg())
                            ToastUtils.textToast(model.getErrmsg());
                    }
                });
            }
        });
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        //设置item之间的边距
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE));
        //设置下拉图标
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        // Loading shows until the first page-0 response replaces it with content or an error view.
        mProgressCombineView.showLoading();
        sendRefreshHttp();
    }

    /**
     * Runs on the main thread because it touches the adapter. It removes the first entry whose
     * usr_id matches event.userId, and TextUtils.equals treats two nulls as equal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unBlockEvent(ProfileRequestPrivateAlbumEvent event) {
        if (event == null) {
            return;
        }
        String uid = event.userId;
        if (mListBean != null) {
            Iterator<UserProfileItemBean> iterator = mListBean.iterator();
            while (iterator.hasNext()) {
                UserProfileItemBean item = iterator.next();
                if (item != null && TextUtils.equals(uid, item.getUsr_id())) {
                    iterator.remove();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    private void sendRefreshHttp() {
        // Each refresh restarts at page 0, so the next load-more asks for page 1.
        pageNum = 0;
        HttpApiClient.getBlockList(pageNum).enqueue(new CustomCallBack<BlockBean>() {
            @Override
            public void onSuccess(Call<BlockBean> call, BlockBean response) {
                mProgressCombineView.showContent();
                // Clearing before refilling replaces the list. A null or empty res leaves it
                // empty, and hideOrShowListView then shows the empty layout.
                mListBean.clear();
                if (response.getRes() != null && response.getRes().size() > 0) {
                    mListBean.addAll(response.getRes());
                }
                mAdapter.notifyDataSetChanged();
                hideOrShowListView();
            }

            @Override
            public void onFailure(Call<BlockBean> call, Throwable t) {
                super.onFailure(call, t);
                // The retry action shows loading again and repeats the page-0 request.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        sendRefreshHttp();
                    }
                });
            }

            @Override
            public void onFinish(Call<BlockBean> call) {
                super.onFinish(call);
                // Both indicators are stopped because this request starts from a pull refresh, the
                // initial load or a retry.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onError(BaseBean model) {
                ToastUtils.textToast(mContext, model.getErrmsg());
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        sendRefreshHttp();
                    }
                });
            }
        });
    }

    /**
     * With rows present, the list area shows and the empty layout hides. With none, the empty
     * layout shows unless a pull refresh is pending. Example: onRefresh on an empty list sets
     * isRefresh, so this call keeps the list area and hides the empty layout. The flag is then
     * cleared, so an empty response shows the empty layout.
     */
    private void hideOrShowListView() {
        if (mAdapter.getItemCount() == 0) {
            if (isRefresh) {
                mProgressCombineView.setVisibility(View.VISIBLE);
                lnlEmpty.setVisibility(View.GONE);
            } else {
                mProgressCombineView.setVisibility(View.GONE);
                lnlEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            mProgressCombineView.setVisibility(View.VISIBLE);
            lnlEmpty.setVisibility(View.GONE);
        }
        isRefresh = false;
    }

    @Override
    public void toKnowBlockedState(boolean isBlock) {
        sendRefreshHttp();
    }

    @Override
    public void onRefresh() {
        // Set before the call so that call treats an empty list as still loading.
        isRefresh = true;
        hideOrShowListView();
        sendRefreshHttp();
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request and rolled back on failure, so a
        // failed load-more retries that page on the next attempt.
        pageNum++;
        final int requestedPage = pageNum;
        HttpApiClient.getBlockList(pageNum).enqueue(new CustomCallBack<BlockBean>() {
            @Override
            public void onSuccess(Call<BlockBean> call, BlockBean response) {
                // A null res appends nothing, but the page still counts as loaded and pageNum
                // stays advanced.
                if (response.getRes() != null) {
                    mListBean.addAll(response.getRes());
                }
                // Marks every row as blocked, including rows from earlier pages.
                for (UserProfileItemBean userProfileItemBean : mListBean) {
                    userProfileItemBean.setBlocked(true);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BlockBean> call, Throwable t) {
                super.onFailure(call, t);
                // The rollback happens only if pageNum has not moved since. Example: a refresh
                // during the request resets pageNum to 0, and 0 differs from the requested 2, so
                // nothing is decremented.
                if (pageNum == requestedPage) {
                    pageNum--;
                }
            }

            @Override
            public void onFinish(Call<BlockBean> call) {
                super.onFinish(call);
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onError(BaseBean model) {
                ToastUtils.textToast(mContext, model.getErrmsg());
                if (pageNum == requestedPage) {
                    pageNum--;
                }
            }
        });
    }

    /**
     * No threadMode is given, so it runs on the posting thread. A blockState of "0" removes the
     * first row with that userId; any other value prepends the cached profile.
     */
    @Subscribe
    public void updateBlock(UserBlockEvent event) {
        if (event.blockState.equals("0")) {
            for (int i = 0; i < mListBean.size(); i++) {
                if (event.userId.equals(mListBean.get(i).getUsr_id())) {
                    mListBean.remove(i);
                    break;
                }
            }
        } else {
            mListBean.add(0, blockUserProfileItemBean);
        }
        mAdapter.notifyDataSetChanged();
        hideOrShowListView();
    }

    @Subscribe
    public void getUserProfile(UserProfileItemBeanEvent event) {
        // A null profile keeps the previously cached one.
        if (event.userProfileItemBean != null) {
            blockUserProfileItemBean = event.userProfileItemBean;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
