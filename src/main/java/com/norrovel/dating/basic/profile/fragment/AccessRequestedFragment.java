/*
 * Lists users who asked to see the current user's private photos, in pages of 15, with approve and
 * decline actions. refresh loads the first page into mListBean and loadMore appends the next one;
 * from advances by offset after each non-empty page. isLoading guards pull-to-refresh and
 * load-more and also blocks item and action clicks. Approve removes a row only after the server
 * confirms, while decline removes it at once and restores it on error or failure; isRequesting
 * allows one such call at a time. When the list is empty, showView swaps in an empty state that
 * offers upload or browse, depending on whether the saved profile has private pictures.
 */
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
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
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
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class AccessRequestedFragment extends BaseFragment implements
        XRecyclerView.LoadingListener, ManageAccessAdapter.OnClickEventListener {

    /**
     * Set while an approve or decline call is pending, so further action clicks are ignored until
     * it ends.
     */
    private boolean isRequesting;

    @BindViewById private Button btnBrowse;
    @BindViewById private Button btnUploadPhoto;
    @BindViewById private LinearLayout lnlEmpty;
    @BindViewById private TextView tvEmpty;
    @BindViewById private TextView tvSubEmpty;
    /**
     * call1 is the latest refresh request and call2 the latest load-more request; onDestroy
     * cancels both.
     */
    private Call call1, call2;

    /**
     * Shared with the adapter, so each change here is followed by notifyDataSetChanged.
     */
    private LinkedList<CommonArrayBean> mListBean     = new LinkedList<>();
    private ManageAccessAdapter         manageAccessAdapter;
    @BindViewById private ProgressCombineView mProgressCombineView;

    /**
     * offset is the page size and from is where the next page starts. Example: a refresh that
     * returns rows sets from to 15, then each non-empty load-more adds 15 (30, 45, ...); an empty
     * page leaves it unchanged.
     */
    private int     offset = 15, from = 0;
    /**
     * Taken in onRefresh or loadMore and released when that request ends; while it is set, further
     * page requests and clicks are dropped.
     */
    private boolean isLoading;

    /**
     * recyclerview 子view上下间隔
     */
    private final static int VERTICAL_ITEM_SPACE = 2;
    private  RecyclerView.LayoutManager mLayoutManager;
    @BindViewById private XRecyclerView rvManageAccess;
    @BindViewById private TextView      tv_warn;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_access_requested, null, false);
    }

    @Override
    protected void viewCreated(View savedViewState, Bundle savedInstanceState) {
        // The initial buttons match the browse state; showNoRequest switches them if the list
        // turns out empty.
        btnUploadPhoto.setVisibility(View.GONE);
        btnBrowse.setVisibility(View.VISIBLE);
        manageAccessAdapter = new ManageAccessAdapter(getContext(), mListBean, true);
        manageAccessAdapter.setListener(this);
        mLayoutManager = new LinearLayoutManager(getContext());
        rvManageAccess.setLayoutManager(mLayoutManager);
        rvManageAccess.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE));
        rvManageAccess.setAdapter(manageAccessAdapter);
        rvManageAccess.setLoadingListener(this);
        mProgressCombineView.showLoading();
        refresh();
        // The bus is registered after the first request is started; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void showView() {
        // Empty means the adapter reports no items; the list and warning are then hidden and
        // showNoRequest picks the message and button.
        if (manageAccessAdapter.getItemCount() < 1) {
            rvManageAccess.setVisibility(View.GONE);
            tv_warn.setVisibility(View.GONE);
            lnlEmpty.setVisibility(View.VISIBLE);
            showNoRequest();
        } else {
            rvManageAccess.setVisibility(View.VISIBLE);
            tv_warn.setVisibility(View.VISIBLE);
            lnlEmpty.setVisibility(View.GONE);
        }
    }

    //上传照片后更新当前view
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        showView();
    }


    private void showNoRequest() {
        UserBean userBean = App.getUser_2();
        // Without a saved user or saved profile, the empty texts and buttons keep whatever they
        // last showed.
        if (userBean == null) {
            return;
        }
        UserProfileBean userProfileBean = userBean.getComplete_profile_info();
        if (userProfileBean == null) {
            return;
        }
        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            //已经有私密图了，展示其他页面
            tvEmpty.setText(R.string.Nobody_requested_access_private);
            tvSubEmpty.setText(R.string.view_get_attention);
            tvSubEmpty.setVisibility(View.VISIBLE);
            btnUploadPhoto.setVisibility(View.GONE);
            btnBrowse.setVisibility(View.VISIBLE);
        } else {
            //没有私密图，展示upload
            tvEmpty.setText(R.string.no_private_photo_yes);
            tvSubEmpty.setVisibility(View.GONE);
            btnUploadPhoto.setVisibility(View.VISIBLE);
            btnBrowse.setVisibility(View.GONE);
        }
    }

    private void refresh() {
        // Paging restarts from the beginning. The old list is replaced by the response, and an
        // empty result clears it.
        from = 0;
        // The list is shown before the request, and showView in onFinish hides it again if the
        // result is empty.
        rvManageAccess.setVisibility(View.VISIBLE);
        lnlEmpty.setVisibility(View.GONE);
        call1 = HttpApiClient.whoRequestPrivatePhoto(from, offset);
        call1.enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean bean) {
                // A null result list is handled like an empty one. A non-empty page replaces the
                // list, and the view scrolls back to the top of the new first page.
                if (bean.getRes() != null && bean.getRes().size() > 0) {
                    mListBean.clear();
                    mListBean.addAll(bean.getRes());
                    from += offset;
                    manageAccessAdapter.setUnSeeList(bean.getUnsee_list());
                    manageAccessAdapter.notifyDataSetChanged();
                    rvManageAccess.smoothScrollToPosition(0);
                } else {
                    mListBean.clear();
                    manageAccessAdapter.notifyDataSetChanged();
                }
                mProgressCombineView.showContent();
            }

            @Override
            public void onFailure(Call<PhotoRequestResBean> call, Throwable ex) {
                super.onFailure(call, ex);
                rvManageAccess.refreshComplete();
                isLoading = false;
                // The retry button shows loading and reruns refresh from the first page.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        refresh();
                    }
                });
            }

            @Override
            public void onError(BaseBean errBean) {
                // On a server error the previous list stays and is shown as content.
                ToastUtils.textToast(errBean.errmsg);
                mProgressCombineView.showContent();
            }

            @Override
            public void onFinish(Call<PhotoRequestResBean> call) {
                super.onFinish(call);
                // This runs after success and error; onFailure does the same. It stops the
                // pull-to-refresh spinner and releases the isLoading guard taken in onRefresh.
                rvManageAccess.refreshComplete();
                showView();
                isLoading = false;
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull made while another page request is running is ignored.
        if (isLoading) return;
        isLoading = true;
        refresh();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    private void loadMore() {
        if (isLoading) return;
        isLoading = true;
        // Asks for the page starting at from. Because from moves only when rows arrive, a failed
        // or empty page is requested again at the same position next time.
        call2 = HttpApiClient.whoRequestPrivatePhoto(from, offset);
        call2.enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean bean) {
                if (bean != null) {
                    // A null bean or an empty page appends nothing. Otherwise the rows are added
                    // at the end and the unseen list from this page goes to the adapter.
                    if (bean.getRes() != null && bean.getRes().size() > 0) {
                        mListBean.addAll(bean.getRes());
                        manageAccessAdapter.setUnSeeList(bean.getUnsee_list());
                        manageAccessAdapter.notifyDataSetChanged();
                        from += offset;
                    }
                }
            }

            @Override
            public void onError(BaseBean errBean) {
                ToastUtils.textToast(errBean.errmsg);
            }

            @Override
            public void onFailure(Call<PhotoRequestResBean> call, Throwable ex) {
                super.onFailure(call, ex);
                rvManageAccess.loadMoreComplete();
                isLoading = false;
            }

            // This runs after success and error, and onFailure does the same, so isLoading is
            // always released.
            @Override
            public void onFinish(Call<PhotoRequestResBean> call) {
                super.onFinish(call);
                rvManageAccess.loadMoreComplete();
                showView();
                isLoading = false;
            }
        });
    }

    @OnClickEvent(ids = {"btnBrowse", "btnUploadPhoto"})
    public void onClickEvent(View view) {
        // Returns when detached and drops rapid repeat clicks.
        if (mContext == null) {
            return;
        }
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.btnUploadPhoto) {
            Bundle bundle = new Bundle();
            // The picker is given how many pictures the saved profile already has, so it can count
            // toward the limit of 26.
            bundle.putInt("ImageSelectorCallFrom", 11);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER",
                    getUser().getComplete_profile_info().getPictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);//设置最大图片张数
            bundle.putBoolean("extra_can_edit_photo", true);//图片预览时可编辑
            UploadPhotoUtil.showUploadPhotoDialog(getContext(), bundle);
        } else if (view.getId() == R.id.btnBrowse) {
            // Opens the Main page, asks it to reset to the match tab and closes this screen.
            CorePageManager.getInstance().openPage(mContext, "Main", null, 4194304);
            //跳转match tab
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));

            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    @Subscribe
    public void blockUserEvent(UserBlockEvent event) {
        // Removes only the first row whose user id equals the blocked id, then redraws the list
        // and the empty state.
        LinkedList<CommonArrayBean> listBeen = mListBean;
        for (int i = 0; i < listBeen.size(); i++) {
            CommonArrayBean bean = listBeen.get(i);
            if (event.userId.equals(bean.getUsr_id())) {
                listBeen.remove(i);
                break;
            }
        }
        manageAccessAdapter.notifyDataSetChanged();
        showView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Clicks are dropped while a page is loading, and otherwise open the clicked user's
        // profile.
        if (isLoading) {
            return;
        }
        CommonArrayBean bean = mListBean.get(position);
        IntentUtils.toUserProfile(mContext, bean, "OPEN_FROM_ACCESS_PHOTO");
    }

    @Override
    public void onItemLongClick(View v, int position) {

    }

    @Override
    public void onDeleteClick(View v, int position) {

    }

    @Override
    public void onAccessClick(final View v, int position) {
        // The bounds check drops a position that no longer exists after the list has shrunk.
        // Approval is sent with 1.
        if (isLoading || isRequesting) return;
        if (position >= mListBean.size()) {
            return;
        }
        final CommonArrayBean bean = mListBean.get(position);
        isRequesting = true;
        RestClient.approvePrivateAlbumRequest(bean.getUsr_id(), 1).
                enqueue(new CustomCallBack<ResultBean>() {
                            @Override
                            public void onSuccess(Call<ResultBean> call, ResultBean bean2) {
                                // Removes by object rather than by index, since rows may have
                                // shifted since the click.
                                mListBean.remove(bean);
                                manageAccessAdapter.notifyDataSetChanged();
                                EventUtils.post(new RefuseApproveEvent(1));
                                //首页上方权限通知数目
                                int count = App.getInstance().cache_noticeBean
                                        .getRequested_private_album_count();
                                // The cached count is lowered only while above zero, so 3 becomes
                                // 2 and 0 stays 0. NoticeEvent then tells listeners to redraw the
                                // count.
                                if (count > 0) {
                                    NoticeBean noticeBean = App.getInstance().cache_noticeBean;
                                    noticeBean.setRequested_private_album_count(--count);
                                }
                                EventUtils.post(new NoticeEvent());
                                showView();
                            }

                            @Override
                            public void onError(BaseBean errBean) {
                                // Re-enables the tapped view and redraws the rows; isRequesting is
                                // released in onFinish.
                                v.setEnabled(true);
                                manageAccessAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(Call<ResultBean> call, Throwable ex) {
                                super.onFailure(call, ex);
                                v.setEnabled(true);
                                isRequesting = false;
                            }

                            @Override
                            public void onFinish(Call<ResultBean> call) {
                                super.onFinish(call);
                                isRequesting = false;
                            }
                        }
                );
    }

    @Override
    public void onDeclineClick(View v, final int position, boolean isDeclineWithBlock) {
        if (isLoading || isRequesting) return;
        // Decline is applied before the request: the row is removed and the cached notice count
        // reduced, then the call is sent with 0.
        final CommonArrayBean bean = mListBean.get(position);
        mListBean.remove(position);
        manageAccessAdapter.notifyDataSetChanged();
        showView();
        //header up
        App.getInstance().cache_noticeBean.reducePrivateAlbumCount();
        EventUtils.post(new NoticeEvent());
        isRequesting = true;
        RestClient.approvePrivateAlbumRequest(bean.getUsr_id(), 0).
                enqueue(new CustomCallBack<ResultBean>() {
                            @Override
                            public void onSuccess(Call<ResultBean> call, ResultBean baseBean) {
                                // The message manager is also told on success; the user id must be
                                // a numeric string because it is parsed as an int.
                                MessageManager messageManager = Utils.getMessageManager();
                                if (messageManager != null) {
                                    messageManager.approvePrivateAlbumRequest(Integer.parseInt(bean.getUsr_id()));
                                }
                            }

                            @Override
                            public void onFailure(Call<ResultBean> call, Throwable ex) {
                                super.onFailure(call, ex);
                                // The row goes back at its old index so the list again matches the
                                // server.
                                mListBean.add(position, bean);
                                manageAccessAdapter.notifyDataSetChanged();
                                showView();
                                isRequesting = false;
                            }

                            @Override
                            public void onFinish(Call<ResultBean> call) {
                                super.onFinish(call);
                                isRequesting = false;
                            }

                            @Override
                            public void onError(BaseBean errBean) {
                                // On a server error the row is restored at its old index, as in
                                // onFailure; isRequesting is released in onFinish.
                                mListBean.add(position, bean);
                                manageAccessAdapter.notifyDataSetChanged();
                                showView();
                            }
                        }
                );
    }

}
