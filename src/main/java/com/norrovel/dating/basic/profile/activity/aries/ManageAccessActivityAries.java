package com.norrovel.dating.basic.profile.activity.aries;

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
import com.norrovel.dating.basic.profile.adapter.ManageAccessAdapter;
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
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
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
 * Lists other users' requests to see the private album, with approve, decline and delete actions,
 * paging and an empty state that depends on whether the user has private photos.
 */
@BindLayoutById(layoutId = "activity_manager_access_aries")
public class ManageAccessActivityAries extends ToolbarActivity implements XRecyclerView.LoadingListener, ManageAccessAdapter.OnClickEventListener {
    @BindViewById
    private Button btnBrowse, btnUploadPhoto;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private XRecyclerView rvManageAccess;
    @BindViewById
    private LinearLayout lnlEmpty;
    @BindViewById
    private TextView tv_warn, tvEmpty, tvSubEmpty;

    /**
     * Shared with the adapter by reference, so every change must be followed by a notify call on
     * the adapter.
     */
    private LinkedList<CommonArrayBean> mListBean = new LinkedList<>();
    private ManageAccessAdapter manageAccessAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * offset is the page size and from is the index of the next page. After the first page of 15,
     * from becomes 15, and it only advances when a page returns items.
     */
    private int offset = 15, from = 0;
    /**
     * isLoading blocks a second refresh or load-more and item actions while a list request runs.
     * isRequesting blocks a second approve or decline while one is pending.
     */
    private boolean isLoading, isRequesting;

    private CustomProgressDialog progressDialog;
    private Call refreshCall, loadMoreCall;
    private static final int VERTICAL_ITEM_SPACE = 2;

    protected String openFrom = "";

    @Override
    protected void getExtraData() {
        openFrom = getIntent().getStringExtra("extra_open_from");
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
        setCenterTitle(R.string.label_manage_access);
        // Tints the back icon while pressed and restores it on release. Returning false lets the
        // touch reach the click listener.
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
        manageAccessAdapter = new ManageAccessAdapter(mContext, mListBean);
        manageAccessAdapter.setListener(this);
        mLayoutManager = new LinearLayoutManager(mContext);
        rvManageAccess.setLayoutManager(mLayoutManager);
        rvManageAccess.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE));
        rvManageAccess.setAdapter(manageAccessAdapter);
        rvManageAccess.setLoadingListener(this);

        // The loading state must be shown before the first request because every refresh callback
        // ends by switching to content or error.
        mProgressCombineView.showLoading();
        refresh();

        EventBus.getDefault().register(this);
    }

    /**
     * Restarts paging from 0. The list is replaced only when the response holds items, so an empty
     * response keeps the old rows and showView() then decides between the list and the empty
     * panel.
     */
    private void refresh() {
        from = 0;
        rvManageAccess.setVisibility(View.VISIBLE);
        lnlEmpty.setVisibility(View.GONE);
        refreshCall = HttpApiClient.privatePhotoRequests(from, offset);
        refreshCall.enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean res) {
                if (res.getRes() != null && res.getRes().size() > 0) {
                    mListBean.clear();
                    mListBean.addAll(res.getRes());
                    manageAccessAdapter.setUnSeeList(res.getUnsee_list());
                    manageAccessAdapter.notifyDataSetChanged();
                    // Scrolls to the top so the replaced first page is visible.
                    rvManageAccess.smoothScrollToPosition(0);
                    from += offset;
                }
                mProgressCombineView.showContent();
            }

            @Override
            public void onError(BaseBean data) {
                ToastUtils.textToast(data.errmsg);
                mProgressCombineView.showContent();
            }

            @Override
            public void onFailure(Call<PhotoRequestResBean> call, Throwable t) {
                super.onFailure(call, t);
                rvManageAccess.refreshComplete();
                isLoading = false;
                // The retry button calls refresh() again through the same loading state.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        refresh();
                    }
                });
            }

            @Override
            public void onFinish(Call<PhotoRequestResBean> call) {
                // Runs after success or error, and onFailure does the same, so the
                // pull-to-refresh spinner and isLoading are always reset.
                super.onFinish(call);
                rvManageAccess.refreshComplete();
                showView();
                isLoading = false;
            }
        });
    }

    /**
     * Switches between the list and the empty panel from the adapter count, so call it after every
     * change to mListBean.
     */
    private void showView() {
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
     * Without the current user or profile the empty texts stay unchanged. Owners with private
     * pictures are offered browsing, and others are offered an upload.
     */
    private void showNoRequest() {
        UserBean user = App.getUser_2();
        if (null == user) {
            return;
        }
        UserProfileBean profileInfo = user.getComplete_profile_info();
        if (null == profileInfo) {
            return;
        }
        if (null != profileInfo.getPrivate_pictures() && profileInfo.getPrivate_pictures().size() > 0) {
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
        // Item positions can shift while a page is loading, so clicks are ignored until it ends.
        if (isLoading) {
            return;
        }
        IntentUtils.toUserProfile(mContext, mListBean.get(position), "OPEN_FROM_MANAGE_ACCESS");
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onAccessClick(final View view, int position) {
        // The bounds check guards against a position that is stale after a removal.
        if (isLoading || isRequesting || position >= mListBean.size()) {
            return;
        }
        final CommonArrayBean data = mListBean.get(position);
        isRequesting = true;

        progressDialog.show();
        // The final argument 1 approves the request. removeAccept sends 0 for the same call.
        Call<ResultBean> call = RestClient.approvePrivateAlbumRequest(data.getUsr_id(), 1);
        call.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                progressDialog.dismiss();
                data.setApproved(1);
                manageAccessAdapter.notifyDataSetChanged();

                // Posting this event makes refuseApproveEvent in this activity reload the whole
                // list.
                EventUtils.post(new RefuseApproveEvent(1));
                // The cached unseen-request count is lowered by one and never goes below zero.
                int num = App.getInstance().cache_noticeBean.getRequested_private_album_count();
                if (num > 0) {
                    App.getInstance().cache_noticeBean.setRequested_private_album_count(num - 1);
                }
                EventUtils.post(new NoticeEvent());
                showView();
            }

            @Override
            public void onError(BaseBean data) {
                progressDialog.dismiss();
                // On error isRequesting is cleared by onFinish. On failure it is also cleared
                // directly.
                view.setEnabled(true);
                manageAccessAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                progressDialog.dismiss();
                view.setEnabled(true);
                isRequesting = false;
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);
                isRequesting = false;
            }
        });
    }

    @Override
    public void onDeclineClick(View view, final int position, final boolean needReduceNewCount) {
        if (isLoading || isRequesting) {
            return;
        }
        // A request that is already approved asks for confirmation before access is withdrawn. A
        // pending one is declined at once.
        if (mListBean.get(position).getApproved() != 0) {
            CustomAlertDialog saveDialog = new CustomAlertDialog(mContext);
            saveDialog.builder().setMsg(R.string.This_access_request_will_be_deleted)
                    .setNegativeButton(R.string.No, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeAccept(position, needReduceNewCount);
                        }
                    })
                    .setCanceledOnTouchOutside(true).show();
        } else {
            removeAccept(position, needReduceNewCount);
        }

    }

    @Override
    public void onDeleteClick(View view, int position) {
        deleteAccept(position);
    }

    /**
     * Unlike the approve paths, this never sets isRequesting, so the guard does not stop a second
     * delete while one is running.
     */
    private void deleteAccept(final int position) {
        if (isLoading || isRequesting || position >= mListBean.size()) {
            return;
        }
        final CommonArrayBean data = mListBean.get(position);
        progressDialog.show();
        Call<ResultBean> call3 = RestClient.deletePrivateAlbumRequest(data.getUsr_id(), 1);
        call3.enqueue(new CustomCallBack<ResultBean>() {

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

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

            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean res) {
                // position is taken when the click happens. If the list changed before the reply
                // arrived, a different row is removed.
                mListBean.remove(position);
                manageAccessAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Declines or withdraws access by approving with 0, marks the row hidden by the owner and
     * tells the message manager. The caller must pass an index within mListBean because there is
     * no bounds check here.
     */
    private void removeAccept(final int position, final boolean needReduceNewCount) {
        final CommonArrayBean data = mListBean.get(position);

        isRequesting = true;
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        Call<ResultBean> call = RestClient.approvePrivateAlbumRequest(data.getUsr_id(), 0);
        call.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                data.setHidden_by_owner(1);
                data.setApproved(0);
                manageAccessAdapter.notifyDataSetChanged();
                showView();

                MessageManager messageManager = Utils.getMessageManager();
                if (null != messageManager) {
                    // Integer.parseInt throws NumberFormatException if the user id is not numeric.
                    messageManager.approvePrivateAlbumRequest(Integer.parseInt(data.getUsr_id()));
                }
                int num = App.getInstance().cache_noticeBean.getRequested_private_album_count();
                // The unseen count is lowered only when the caller says the row was new, and never
                // below zero.
                if (num > 0 && needReduceNewCount) {
                    App.getInstance().cache_noticeBean.setRequested_private_album_count(num - 1);
                    EventUtils.post(new NoticeEvent());
                }
            }

            @Override
            public void onError(BaseBean bean) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On error or failure the hidden flag is reset to 0 so the row shows again.
                data.setHidden_by_owner(0);
                manageAccessAdapter.notifyDataSetChanged();
                showView();
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                super.onFailure(call, t);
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
        });

    }

    /**
     * Pull-to-refresh entry point. It sets isLoading, which refresh() clears when its request ends.
     */
    @Override
    public void onRefresh() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        refresh();
    }

    /**
     * Appends the next page from the current from value. from only advances when the page returned
     * rows, so an empty page is fetched again on the next scroll.
     */
    @Override
    public void onLoadMore() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        loadMoreCall = HttpApiClient.privatePhotoRequests(from, offset);
        loadMoreCall.enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean res) {
                if (res != null) {
                    if (res.getRes() != null && res.getRes().size() > 0) {
                        mListBean.addAll(res.getRes());
                        manageAccessAdapter.setUnSeeList(res.getUnsee_list());
                        manageAccessAdapter.notifyDataSetChanged();
                        from += offset;
                    }
                }
            }

            @Override
            public void onError(BaseBean data) {
                ToastUtils.textToast(data.errmsg);
            }

            @Override
            public void onFailure(Call<PhotoRequestResBean> call, Throwable t) {
                super.onFailure(call, t);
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
        if (null == mContext) {
            return;
        }
        // Ignores repeated taps that follow each other too closely.
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.btnUploadPhoto) {
            //导入图片
            Bundle photoAlbumsBundle = new Bundle();
            // These keys and values configure the upload dialog. 26 is passed as the maximum photo
            // count, and the current picture count is passed as the starting number.
            photoAlbumsBundle.putInt("ImageSelectorCallFrom", 11);
            // Throws if the user, the profile or the picture list is null.
            photoAlbumsBundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", getUser_2().getComplete_profile_info().getPictures().size());
            photoAlbumsBundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            photoAlbumsBundle.putBoolean("extra_can_edit_photo", true);
            photoAlbumsBundle.putBoolean("UploadPhotoWithoutDesc", true);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, photoAlbumsBundle);
        } else if (v.getId() == R.id.btnBrowse) {
            // Brings the main page forward, posts the match reset event, then closes this screen.
            CorePageManager.getInstance().openPage(mContext, "Main", null, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    /**
     * Removes the first row from the blocked user and starts the notice service to update counts.
     * The break avoids iterating over the shrunken list. It has no thread mode, so it runs on the
     * poster's thread.
     */
    @Subscribe
    public void blockUserEvent(final UserBlockEvent event) {
        for (int i = 0, size = mListBean.size(); i < size; i++) {
            if (event.userId.equals(mListBean.get(i).getUsr_id())) {
                mListBean.remove(i);
                mContext.startService(new Intent(mContext, UpdateNoticeService.class));
                break;
            }
        }
        manageAccessAdapter.notifyDataSetChanged();
        showView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unblockUserEvent(UserProfileBlockEvent event) {
        // Only an unblock action triggers a reload, because the unblocked user's requests may
        // reappear.
        if (event.action.equals("action_un_block_user") && manageAccessAdapter != null) {
            onRefresh();
            mContext.startService(new Intent(mContext, UpdateNoticeService.class));
        }
    }

    @Subscribe
    public void refuseApproveEvent(RefuseApproveEvent event) {
        onRefresh();
    }

    /**
     * Bypasses the isLoading guard, so it can overlap with an ongoing load.
     */
    @Subscribe
    public void refreshOnUpload(PhotoUploadSuccessEvent event) {
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending list requests so no callbacks touch the views after destroy.
        if (null != refreshCall) {
            refreshCall.cancel();
        }
        if (null != loadMoreCall) {
            loadMoreCall.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void addWait_for_approvalWindow(ApprovalEvent event) {
        if (null == event) {
            return;
        }
        // Only events tagged for the main activity show the banner, under the toolbar.
        if (event.getApprovalTag() == ApprovalEvent.MainActivityApproval) {
            String title = event.needPending ?
                    mContext.getResources().getString(R.string.successful_please_wait_for_approval)
                    : mContext.getResources().getString(R.string.tips_upload_photo_successful_ins_fb);
            SnackTopPopup snackTopPopup = new SnackTopPopup(this, title);
            snackTopPopup.setContentBackground(R.color.wait_for_approval_color);
            snackTopPopup.showAsDropDown(mToolbar);
        }
    }

    private void back() {
        // When opened from a notification, back goes to the main page's profile tab instead of
        // just closing.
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
        // super.onBackPressed() already finishes the activity. back() still runs, so the
        // notification path opens Main too.
        super.onBackPressed();
        back();
    }
}
