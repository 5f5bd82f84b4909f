package com.norrovel.dating.basic.profile.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.ManageAccessAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.CommonArrayBean;
import com.norrovel.dating.lib.bean.PhotoRequestResBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 访问我分享的照片
 */
public class AccessSharedFragment extends BaseFragment implements XRecyclerView.LoadingListener, ManageAccessAdapter.OnClickEventListener {
    @BindViewById
    private Button btnBrowse;
    @BindViewById
    private LinearLayout lnlEmpty;
    @BindViewById
    private Button btnUploadPhoto;
    @BindViewById
    private TextView tvSubEmpty;

    protected final int VERTICAL_ITEM_SPACE = 2;
    private RecyclerView.LayoutManager mLayoutManager;
    private ManageAccessAdapter manageAccessAdapter;
    @BindViewById
    private XRecyclerView rvManageAccess;
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    private LinkedList<CommonArrayBean> mListBean = new LinkedList<>();
    private Call call1, call2;
    private int offset = 15;
    private int from = 0;
    private boolean isLoading = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_access_shared, null, false);
    }

    @Override
    protected void viewCreated(View inflatedView, Bundle savedInstanceState) {
        btnUploadPhoto.setVisibility(View.GONE);
        btnBrowse.setVisibility(View.VISIBLE);
        tvSubEmpty.setText(R.string.no_share_private_with_anyone);
        tvSubEmpty.setVisibility(View.VISIBLE);

        mLayoutManager = new LinearLayoutManager(getContext());
        rvManageAccess.setLayoutManager(mLayoutManager);
        rvManageAccess.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE));

        manageAccessAdapter = new ManageAccessAdapter(getContext(), mListBean, false);
        manageAccessAdapter.setListener(this);
        rvManageAccess.setAdapter(manageAccessAdapter);
        rvManageAccess.setLoadingListener(this);
        mProgressCombineView.showLoading();
        refresh();
        // Registration comes after the first refresh is started, so an approve event can only
        // trigger a pull-to-refresh once the list and adapter exist; onDestroy unregisters to
        // balance it.
        EventBus.getDefault().register(this);
    }

    private void showView() {
        if (manageAccessAdapter.getItemCount() < 1) {
            rvManageAccess.setVisibility(View.GONE);
            lnlEmpty.setVisibility(View.VISIBLE);
        } else {
            rvManageAccess.setVisibility(View.VISIBLE);
            lnlEmpty.setVisibility(View.GONE);
        }
    }

    private void refresh() {
        from = 0;
        rvManageAccess.setVisibility(View.VISIBLE);
        lnlEmpty.setVisibility(View.GONE);
        // "from" is the paging start and "offset" the page size, so the first page asks for rows 0
        // to 14 and each page that returns data moves "from" on by 15.
        call1 = HttpApiClient.whoAccessPrivatePhoto(from, offset);
        call1.enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean data) {
                // The id list built here is never read after the loop, but the loop still casts
                // every entry of getUnsee_list, so that list must be non-null and hold only
                // UnseeUserBean.
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < data.getUnsee_list().size(); i++) {
                    UnseeUserBean unseeUserBean = data.getUnsee_list().get(i);
                    buffer.append(unseeUserBean.getUsr_id());
                    buffer.append(",");
                }

                // An empty result clears the old list and leaves "from" unchanged.
                if (data.getRes() != null && data.getRes().size() > 0) {
                    mListBean.clear();
                    mListBean.addAll(data.getRes());
                    manageAccessAdapter.notifyDataSetChanged();
                    rvManageAccess.smoothScrollToPosition(0);
                    // After a full first page, "from" becomes 15, and loadMore then asks for rows
                    // 15 to 29.
                    from = from + offset;
                } else {
                    mListBean.clear();
                    manageAccessAdapter.notifyDataSetChanged();
                }

                mProgressCombineView.showContent();
            }

            @Override
            public void onFailure(Call<PhotoRequestResBean> baseCall, Throwable t) {
                super.onFailure(baseCall, t);
                rvManageAccess.refreshComplete();
                isLoading = false;
                // On a network failure the whole view is swapped for an error state whose retry
                // button shows the spinner again and reruns the first-page request.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        refresh();
                    }
                });
            }

            @Override
            public void onError(BaseBean base) {
                ToastUtils.textToast(base.errmsg);

                mProgressCombineView.showContent();
            }

            @Override
            public void onFinish(Call<PhotoRequestResBean> baseCall) {
                super.onFinish(baseCall);
                // Success and error end here, which clears the pull-to-refresh spinner, the
                // isLoading guard and the choice between list and empty view. onFailure clears the
                // spinner and the guard itself.
                rvManageAccess.refreshComplete();
                showView();
                isLoading = false;
            }
        });
    }

    @Override
    public void onRefresh() {
        // isLoading keeps a refresh, a load-more, an item click and a decline from overlapping,
        // since each of them either resets or reads "from" or mListBean positions.
        if (isLoading) {
            return;
        }

        isLoading = true;
        refresh();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    private void loadMore() {
        if (isLoading) {
            return;
        }

        isLoading = true;
        call2 = HttpApiClient.whoAccessPrivatePhoto(from, offset);
        call2.enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean data) {
                // "from" only moves on when the page has rows, so a failed or empty load-more asks
                // for the same rows next time.
                if (data != null && data.getRes() != null && data.getRes().size() > 0) {
                    mListBean.addAll(data.getRes());
                    manageAccessAdapter.notifyDataSetChanged();
                    from = from + offset;
                }
            }

            @Override
            public void onError(BaseBean base) {
                ToastUtils.textToast(base.errmsg);
            }

            @Override
            public void onFailure(Call<PhotoRequestResBean> baseCall, Throwable t) {
                super.onFailure(baseCall, t);
                rvManageAccess.loadMoreComplete();
                isLoading = false;
            }

            @Override
            public void onFinish(Call<PhotoRequestResBean> baseCall) {
                super.onFinish(baseCall);
                rvManageAccess.loadMoreComplete();
                showView();
                isLoading = false;
            }
        });
    }

    @OnClickEvent(ids = "btnBrowse")
    public void onClickEvent(View view) {
        if (mContext != null && !ViewUtils.isFastClick()) {
            // Opens the main page and posts a menu event that selects the match screen, then
            // closes the hosting activity so this screen does not stay on the back stack.
            CorePageManager.getInstance().openPage(mContext, "Main", null, 4194304);
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    @Subscribe
    public void blockUserEvent(UserBlockEvent userBlockEvent) {
        // Only the first row with the blocked user id is removed; the adapter is refreshed even
        // when nothing matched.
        for (int i = 0; i < mListBean.size(); i++) {
            if (userBlockEvent.userId.equals(mListBean.get(i).getUsr_id())) {
                mListBean.remove(i);
                break;
            }
        }

        manageAccessAdapter.notifyDataSetChanged();
        showView();
    }

    @Override
    public void onDestroy() {
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (isLoading) {
            return;
        }

        // Item clicks are ignored while a page is loading, because a load can replace mListBean
        // and change what the position points to.
        IntentUtils.toUserProfile(mContext, mListBean.get(position), "OPEN_FROM_ACCESS_SHARED");
        mListBean.get(position).setHadSeen(true);
        manageAccessAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onAccessClick(View view, int position) {

    }

    @Override
    public void onDeleteClick(View view, int position) {

    }

    @Override
    public void onDeclineClick(View view, int position, boolean isFavority) {
        if (isLoading) {
            return;
        }

        // The row is removed at once and put back at the same index if the request fails or
        // errors, so the list shows the decline without waiting for the server.
        final CommonArrayBean data = mListBean.get(position);
        final int pos = position;

        mListBean.remove(position);
        manageAccessAdapter.notifyDataSetChanged();
        showView();

        // The private-album count drops and a NoticeEvent is posted before the server replies;
        // neither change is reverted when the request fails.
        App.getInstance().cache_noticeBean.reducePrivateAlbumCount();
        EventUtils.post(new NoticeEvent());
        // The second argument 0 is passed to the same call used for approval, here for a decline.
        Call<ResultBean> call = RestClient.approvePrivateAlbumRequest(data.getUsr_id(), 0);
        call.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean bean) {
                MessageManager mm = Utils.getMessageManager();
                if (mm != null) {
                    // getUsr_id must hold a decimal integer here, or parseInt throws inside the
                    // success callback.
                    mm.approvePrivateAlbumRequest(Integer.parseInt(data.getUsr_id()));
                }
                App.getInstance().cache_noticeBean.requested_private_album_count++;
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                mListBean.add(pos, data);
                manageAccessAdapter.notifyDataSetChanged();
                showView();
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean base) {
                mListBean.add(pos, data);
                manageAccessAdapter.notifyDataSetChanged();
                showView();
            }
        });
    }

    //接收到分享的广播
    @Subscribe
    public void onApproveEvent(RefuseApproveEvent event) {
        // Calling refresh on the view starts its pull-to-refresh, which calls onRefresh and is
        // skipped while a load is already running.
        rvManageAccess.refresh();
    }

}
