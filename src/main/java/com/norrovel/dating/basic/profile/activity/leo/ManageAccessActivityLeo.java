package com.norrovel.dating.basic.profile.activity.leo;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.leo.ManageAccessAdapterLeo;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.CommonArrayBean;
import com.norrovel.dating.lib.bean.PhotoRequestResBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.service.UpdateNoticeService;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Screen listing requests for access to the user's private album. Each row can be approved,
 * declined or deleted, and the list pages from the server in blocks of offset items.
 */
@BindLayoutById(layoutId = "activity_manager_access_leo")
public class ManageAccessActivityLeo extends ToolbarActivity implements XRecyclerView.LoadingListener, ManageAccessAdapterLeo.OnClickEventListener {

    private static final int VERTICAL_ITEM_SPACE = 2;

    @BindViewById
    private LinearLayout lnlEmpty;
    @BindViewById
    private TextView tvEmpty;
    @BindViewById
    private TextView tvSubEmpty;
    @BindViewById
    private Button btnBrowse;
    @BindViewById
    private Button btnUploadPhoto;
    @BindViewById
    private TextView tv_warn;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private XRecyclerView rvManageAccess;

    private ManageAccessAdapterLeo manageAccessAdapter;
    private LinkedList<CommonArrayBean> mListBean = new LinkedList<>();
    /**
     * Page size for privatePhotoRequests. from advances by this only when a page returns rows, so
     * an empty page leaves from unchanged and the next load-more asks for the same offset again.
     */
    private int offset = 15;
    /**
     * Start index of the next page to fetch. refresh resets it to 0; each non-empty page adds
     * offset, e.g. 0, 15, 30.
     */
    private int from = 0;
    /**
     * True while a pull-to-refresh or load-more is in flight. Item taps and row actions are
     * ignored meanwhile, since the list may be replaced under the tapped position.
     */
    private boolean isLoading;
    private RecyclerView.LayoutManager mLayoutManager;
    private CustomProgressDialog progressDialog;
    //防止resultbean 重复请求
    private boolean isRequesting;
    protected String openFrom = "";

    /**
     * Kept so onDestroy can cancel pending list requests before their callbacks touch views.
     */
    private Call refreshCall;
    private Call loadMoreCall;

    @Override
    protected void getExtraData() {
        openFrom = getIntent().getStringExtra("extra_open_from");
    }

    @Override
    protected void initTopBar() {
        setLeftTextAsHome(R.string.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setCenterTitle(R.string.label_manage_access);
        // Touching the first toolbar child tints the navigation icon with the disabled colour
        // while pressed and restores it on release. Returning false lets the touch still reach the
        // click listener.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initUI() {
        progressDialog = new CustomProgressDialog(mContext);
        btnUploadPhoto.setVisibility(View.GONE);
        btnBrowse.setVisibility(View.VISIBLE);
        btnBrowse.setText(R.string.try_out_spark);
        manageAccessAdapter = new ManageAccessAdapterLeo(mContext, mListBean);
        manageAccessAdapter.setListener(this);
        mLayoutManager = new LinearLayoutManager(mContext);
        rvManageAccess.setLayoutManager(mLayoutManager);
        rvManageAccess.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE));
        rvManageAccess.setAdapter(manageAccessAdapter);
        rvManageAccess.setLoadingListener(this);
        mProgressCombineView.showLoading();
        refresh();
        // Registration happens after refresh() is started. onDestroy unregisters, so the two must
        // stay paired.
        EventBus.getDefault().register(this);
    }

    private void refresh() {
        // Restarts paging from the first page. The list is cleared only when the response has
        // rows, so an empty answer keeps the old rows and showView decides the empty state.
        from = 0;
        rvManageAccess.setVisibility(View.VISIBLE);
        lnlEmpty.setVisibility(View.GONE);
        this.refreshCall = HttpApiClient.privatePhotoRequests(from, offset);
        refreshCall.enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean bean) {
                if (bean.getRes() != null && bean.getRes().size() > 0) {
                    mListBean.clear();
                    mListBean.addAll(bean.getRes());
                    manageAccessAdapter.setUnSeeList(bean.getUnsee_list());
                    manageAccessAdapter.notifyDataSetChanged();
                    rvManageAccess.smoothScrollToPosition(0);
                    // The next load-more starts after the page just shown.
                    from += offset;
                }
                // An error response still shows content rather than the retry screen. Only a
                // transport failure offers retry.
                mProgressCombineView.showContent();
            }

            @Override
            public void onFailure(Call<PhotoRequestResBean> call, Throwable e) {
                super.onFailure(call, e);
                rvManageAccess.refreshComplete();
                isLoading = false;
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        refresh();
                    }
                });
            }

            @Override
            public void onError(BaseBean bean) {
                ToastUtils.textToast(bean.errmsg);
                mProgressCombineView.showContent();
            }

            @Override
            public void onFinish(Call<PhotoRequestResBean> call) {
                super.onFinish(call);
                rvManageAccess.refreshComplete();
                showView();
                // Runs after success or error, so the loading flag is released and the
                // empty/list views are recomputed. onFailure releases the flag itself.
                isLoading = false;
            }
        });
    }

    /**
     * 显示视图
     */
    private void showView() {
        // Empty state depends on the adapter count, not mListBean, so any extra adapter rows count
        // here.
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

    /**
     * Picks the empty-state message. With private photos the user is pointed to browsing; without
     * them, to uploading. If the user or profile is not loaded, the texts are left as they are.
     */
    private void showNoRequest() {
        UserBean myBean = App.getUser_2();
        if (myBean == null) {
            return;
        }
        UserProfileBean profileBean = myBean.getComplete_profile_info();
        if (profileBean == null) {
            return;
        }
        if (profileBean.getPrivate_pictures() != null && profileBean.getPrivate_pictures().size() > 0) {
            //有私密相册
            tvEmpty.setText(R.string.Nobody_requested_access_private);
            tvSubEmpty.setText(R.string.view_get_attention);
            tvSubEmpty.setVisibility(View.VISIBLE);
            btnUploadPhoto.setVisibility(View.GONE);
            btnBrowse.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setText(R.string.no_private_photo_yes);
            tvSubEmpty.setVisibility(View.GONE);
            btnUploadPhoto.setVisibility(View.VISIBLE);
            btnBrowse.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (isLoading) {
            return;
        }
        IntentUtils.toUserProfile(mContext, mListBean.get(position));
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onAccessClick(View view, final int position) {
        if (isLoading || isRequesting) {
            return;
        }
        // The list may have shrunk since the row was drawn; a stale position is ignored.
        if (position >= mListBean.size()) {
            return;
        }
        final CommonArrayBean commonArrayBean = mListBean.get(position);
        isRequesting = true;
        progressDialog.show();
        // Approval (1) is followed by deleting the request record. The row is removed only after
        // that delete succeeds.
        RestClient.approvePrivateAlbumRequest(commonArrayBean.getUsr_id(), 1).enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean bean) {
                commonArrayBean.setApproved(1);
                EventUtils.post(new RefuseApproveEvent(1));
                // The cached unseen-request counter is decremented without going below 0.
                // NoticeEvent lets other screens redraw the badge.
                int requested_private_album_count = App.getInstance().cache_noticeBean.getRequested_private_album_count();
                if (requested_private_album_count > 0) {
                    App.getInstance().cache_noticeBean.setRequested_private_album_count(requested_private_album_count - 1);
                }
                EventUtils.post(new NoticeEvent());

                deleteProfileAfterAccess();

            }

            private void deleteProfileAfterAccess() {
                RestClient.deletePrivateAlbumRequest(commonArrayBean.getUsr_id(), 1).enqueue(new CustomCallBack<ResultBean>() {
                    @Override
                    public void onSuccess(Call<ResultBean> call, ResultBean bean) {
                        progressDialog.dismiss();
                        mListBean.remove(position);
                        manageAccessAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<ResultBean> call, Throwable e) {

                    }

                    @Override
                    public void onFinish(Call<ResultBean> call) {
                        super.onFinish(call);
                        progressDialog.dismiss();
                        // The request lock is released here, after the second call. The outer
                        // onFinish also clears it earlier, once the approve call ends.
                        isRequesting = false;
                        showView();
                    }

                    @Override
                    public void onError(BaseBean bean) {
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable e) {
                super.onFailure(call, e);
                progressDialog.dismiss();

                view.setEnabled(true);
                isRequesting = false;
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);
                isRequesting = false;
            }

            @Override
            public void onError(BaseBean bean) {
                progressDialog.dismiss();
                view.setEnabled(true);
                manageAccessAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDeclineClick(View view, int position, boolean needReduceNewCount) {
        if (isLoading || isRequesting) {
            return;
        }
        // No bounds check here, unlike accept and delete. A position past the end throws from
        // get().
        CommonArrayBean bean = mListBean.get(position);
        removeAccept(position, needReduceNewCount);
    }

    /**
     * 删除请求记录
     */
    @Override
    public void onDeleteClick(View view, int position) {
        deleteAccept(position);
    }

    /**
     * 删除请求记录
     */
    private void deleteAccept(final int position) {
        // This path does not set isRequesting, so it only respects a lock that another action
        // holds.
        if (isLoading || isRequesting) {
            return;
        }
        if (position >= mListBean.size()) {
            return;
        }
        final CommonArrayBean bean = mListBean.get(position);

        progressDialog.show();
        RestClient.deletePrivateAlbumRequest(bean.getUsr_id(), 1).enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean bean) {
                mListBean.remove(position);
                manageAccessAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable e) {

            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);
                progressDialog.dismiss();
                isRequesting = false;
            }

            @Override
            public void onError(BaseBean bean) {
                progressDialog.dismiss();
                showView();
            }
        });
    }

    /**
     * Decline path: approve with 0, mark the row hidden, then delete the record. On failure or
     * error, hidden_by_owner is set back to 0 so the row shows again.
     */
    private void removeAccept(int position, final boolean needReduceNewCount) {
        final CommonArrayBean data = mListBean.get(position);
        isRequesting = true;
        progressDialog.show();

        RestClient.approvePrivateAlbumRequest(data.getUsr_id(), 0).enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean bean) {
                progressDialog.dismiss();
                data.setHidden_by_owner(1);
                data.setApproved(0);
                MessageManager messageManager = Utils.getMessageManager();
                if (messageManager != null) {
                    // getUsr_id is parsed as an int here. A non-numeric id would throw
                    // NumberFormatException.
                    messageManager.approvePrivateAlbumRequest(Integer.parseInt(data.getUsr_id()));
                }
                int requested_private_album_count = App.getInstance().cache_noticeBean.getRequested_private_album_count();
                // The badge counter is reduced only when the caller says this row counted as new,
                // and never below 0.
                if (requested_private_album_count > 0 && needReduceNewCount) {
                    App.getInstance().cache_noticeBean.setRequested_private_album_count(requested_private_album_count - 1);
                    EventUtils.post(new NoticeEvent());
                }

                RestClient.deletePrivateAlbumRequest(data.getUsr_id(), 1).enqueue(new CustomCallBack<ResultBean>() {
                    @Override
                    public void onSuccess(Call<ResultBean> call, ResultBean bean) {
                        // Uses the position captured when the click happened. Earlier removals in
                        // between would shift which row is removed.
                        mListBean.remove(position);
                        manageAccessAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<ResultBean> call, Throwable e) {

                    }

                    @Override
                    public void onError(BaseBean bean) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFinish(Call<ResultBean> call) {
                        super.onFinish(call);
                        progressDialog.dismiss();
                        isRequesting = false;
                        showView();
                    }
                });
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable e) {
                progressDialog.dismiss();
                super.onFailure(call, e);
                data.setHidden_by_owner(0);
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
            public void onError(BaseBean bean) {
                progressDialog.dismiss();
                data.setHidden_by_owner(0);
                manageAccessAdapter.notifyDataSetChanged();
                showView();
            }
        });
    }

    @Override
    public void onRefresh() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        refresh();
    }

    @Override
    public void onLoadMore() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Fetches the page at from. Rows are appended without a duplicate check.
        this.loadMoreCall = HttpApiClient.privatePhotoRequests(from, offset);
        loadMoreCall.enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean bean) {
                if (bean != null && bean.getRes() != null && bean.getRes().size() > 0) {
                    mListBean.addAll(bean.getRes());
                    manageAccessAdapter.setUnSeeList(bean.getUnsee_list());
                    manageAccessAdapter.notifyDataSetChanged();
                    from += offset;
                }
            }

            @Override
            public void onError(BaseBean bean) {
                ToastUtils.textToast(bean.errmsg);
            }

            @Override
            public void onFailure(Call<PhotoRequestResBean> call, Throwable e) {
                super.onFailure(call, e);
                rvManageAccess.loadMoreComplete();
                isLoading = false;
            }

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
    public void onClickEvent(View v) {
        if (mContext == null) return;
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.btnUploadPhoto) {
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 11);

            // Counts public pictures already owned; the selector limits the total to 26. This
            // assumes the user and profile are loaded.
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", getUser_2().getComplete_profile_info().getPictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            bundle.putBoolean("extra_can_edit_photo", true);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        } else if (v.getId() == R.id.btnBrowse) {
            // Brings the existing main screen forward, switches it to the meet tab, then closes
            // this screen.
            CorePageManager.getInstance().openPage(mContext, "Main", null, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.LET_MEET));
            if (mActivity != null) {
                mActivity.finish();
            }
        }

    }

    @Subscribe
    public void refuseApproveEvent(RefuseApproveEvent event) {
    }

    @Subscribe
    public void blockUserEvent(UserBlockEvent event) {
        // Removes only the first row with the blocked user's id, then asks UpdateNoticeService to
        // recount notices.
        int len = mListBean.size();
        for (int i = 0; i < len; i++) {
            if (event.userId.equals(mListBean.get(i).getUsr_id())) {
                mListBean.remove(i);
                mContext.startService(new Intent(mContext, UpdateNoticeService.class));
                break;
            }
        }
        manageAccessAdapter.notifyDataSetChanged();
        showView();
    }

    /**
     * 解除屏蔽user
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unblockUserEvent(UserProfileBlockEvent event) {
        // A user was unblocked elsewhere, so the list is reloaded to bring back their requests.
        if (event.action.equals("action_un_block_user")) {
            if (manageAccessAdapter != null) {
                onRefresh();
                mContext.startService(new Intent(mContext, UpdateNoticeService.class));
            }
        }
    }

    /**
     * private photo upload success
     */
    @Subscribe
    public void refreshOnUpload(PhotoUploadSuccessEvent photoUploadSuccessEvent) {
        refresh();
    }

    @Override
    protected void onDestroy() {
        if (refreshCall != null) {
            refreshCall.cancel();
        }
        if (loadMoreCall != null) {
            loadMoreCall.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Subscribe
    public void addWait_for_approvalWindow(ApprovalEvent event) {
        if (event != null && event.getApprovalTag() == ApprovalEvent.MainActivityApproval) {
            String profile_hidden_reason;
            if (event.needPending) {
                profile_hidden_reason = mContext.getResources().getString(R.string.successful_please_wait_for_approval);
            } else {
                profile_hidden_reason = mContext.getResources().getString(R.string.tips_upload_photo_successful_ins_fb);
            }
            SnackTopPopup window = new SnackTopPopup(this, profile_hidden_reason);
            window.setContentBackground(R.color.wait_for_approval_color);
            window.showAsDropDown(mToolbar);
        }
    }

    private void back() {
        // When opened from a notification, back goes to the main screen on the profile tab instead
        // of just closing.
        if (!TextUtils.isEmpty(openFrom) && openFrom.equals("notification")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.PROFILE);
            bundle.putBoolean("is_ignore_profile_hidden", true);
            openPage("Main", bundle);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass runs before back(), so finish may be called twice. back() adds the
        // main-screen navigation for the notification case.
        super.onBackPressed();
        back();
    }
}
