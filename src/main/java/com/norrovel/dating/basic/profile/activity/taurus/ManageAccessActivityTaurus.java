package com.norrovel.dating.basic.profile.activity.taurus;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.taurus.ManageAccessAdapterTaurus;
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
 * 管理照片权限
 */
@BindLayoutById(layoutId = "activity_manager_access_taurus")
public class ManageAccessActivityTaurus extends ToolbarActivity implements XRecyclerView.LoadingListener, ManageAccessAdapterTaurus.OnClickEventListener {

    @BindViewById
    private XRecyclerView rvManageAccess;
    @BindViewById
    private Button btnUploadPhoto, btnBrowse;
    @BindViewById
    private LinearLayout lnlEmpty;
    @BindViewById
    private TextView tv_warn;
    @BindViewById
    private TextView tvEmpty;
    @BindViewById
    private TextView tvSubEmpty;

    private LinkedList<CommonArrayBean> mListBean = new LinkedList<>();
    private ManageAccessAdapterTaurus manageAccessAdapter;
    private Call<PhotoRequestResBean> refreshCall;
    private Call<PhotoRequestResBean> loadMoreCall;

    private int offset = 15;
    private int from = 0;
    private CustomProgressDialog progressDialog;
    /**
     * 防止用户频繁点击
     */
    private boolean isRequesting;
    private boolean isLoading;
    private RecyclerView.LayoutManager mLayoutManager;
    private static final int VERTICAL_ITEM_SPACE = 2;

    @BindViewById
    private ProgressCombineView mProgressCombineView;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        setCenterTitle(R.string.label_manage_access);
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
        btnUploadPhoto.setVisibility(View.GONE);
        btnBrowse.setVisibility(View.VISIBLE);
        progressDialog = new CustomProgressDialog(mContext);
        manageAccessAdapter = new ManageAccessAdapterTaurus(mContext, mListBean);
        manageAccessAdapter.setListener(this);
        mLayoutManager = new LinearLayoutManager(mContext);
        rvManageAccess.setLayoutManager(mLayoutManager);
        rvManageAccess.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE));
        rvManageAccess.setAdapter(manageAccessAdapter);
        rvManageAccess.setLoadingListener(this);
        mProgressCombineView.showLoading();
        refresh();
        EventBus.getDefault().register(this);
    }

    /**
     * Always restarts paging at the first page. The list is replaced only when the server returns
     * rows, so an empty reply keeps whatever rows were already shown.
     */
    private void refresh() {
        from = 0;
        rvManageAccess.setVisibility(View.VISIBLE);
        lnlEmpty.setVisibility(View.GONE);
        refreshCall = HttpApiClient.privatePhotoRequests(from, offset);
        refreshCall.enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean privatePhotoReq) {
                // An empty page is not an error. The list is left untouched and onFinish decides
                // through showView whether the empty panel appears.
                if (privatePhotoReq.getRes() == null || privatePhotoReq.getRes().size() <= 0) {
                } else {
                    mListBean.clear();
                    mListBean.addAll(privatePhotoReq.getRes());
                    manageAccessAdapter.setUnSeeList(privatePhotoReq.getUnsee_list());
                    manageAccessAdapter.notifyDataSetChanged();
                    rvManageAccess.smoothScrollToPosition(0);
                    // from advances by the page size and not by the rows received. With offset 15,
                    // the first reload leaves from at 15 and the next load-more asks for rows 15
                    // to 29.
                    from += offset;
                }
                mProgressCombineView.showContent();
            }

            @Override
            public void onFailure(Call<PhotoRequestResBean> call, Throwable t) {
                super.onFailure(call, t);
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
            public void onError(BaseBean body) {
                ToastUtils.textToast(body.errmsg);
                mProgressCombineView.showContent();
            }

            @Override
            public void onFinish(Call<PhotoRequestResBean> call) {
                // This runs after success and error alike, and onFailure does the same, so
                // isLoading is always cleared. Without it, pull-to-refresh and load-more would
                // stay blocked for good.
                super.onFinish(call);
                rvManageAccess.refreshComplete();
                showView();
                isLoading = false;
            }
        });
    }

    /**
     * Visibility follows the adapter's item count, not the last reply. Any action that changes
     * mListBean must call this to keep the empty panel in step.
     */
    private void showView() {
        if (manageAccessAdapter.getItemCount() < 1) {
            rvManageAccess.setVisibility(View.GONE);
            tv_warn.setVisibility(View.GONE);
            lnlEmpty.setVisibility(View.VISIBLE);
            showNoRequest();
        } else {
            rvManageAccess.setVisibility(View.VISIBLE);
            tv_warn.setVisibility(View.GONE);
            lnlEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the empty-state text and button from the cached profile. If there is no cached user
     * or profile, the texts and buttons keep their previous state.
     */
    private void showNoRequest() {
        UserBean userBean = App.getUser_2();
        if (userBean == null) {
            return;
        }
        UserProfileBean userProfileBean = userBean.getComplete_profile_info();
        if (userProfileBean == null) {
            return;
        }
        //用户有私照
        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            tvEmpty.setText(R.string.Nobody_requested_access_private);
            tvSubEmpty.setText(R.string.view_get_attention);
            tvSubEmpty.setVisibility(View.VISIBLE);
            btnUploadPhoto.setVisibility(View.GONE);
            btnBrowse.setVisibility(View.VISIBLE);
        } else { //没有私照
            tvEmpty.setText(R.string.no_private_photo_yes);
            tvSubEmpty.setVisibility(View.GONE);
            btnUploadPhoto.setVisibility(View.VISIBLE);
            btnBrowse.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        /** 防止用户多次点击 */
        if (isLoading) {
            return;
        }
        IntentUtils.toUserProfile(mContext, mListBean.get(position));
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Approves the request for one row. The isLoading and isRequesting guards keep a second
     * approve or decline from starting while any request or page load is in flight.
     */
    @Override
    public void onAccessClick(final View view, final int position) {
        /** 防止用户多次点击 */
        if (isLoading || isRequesting) {
            return;
        }
        // The position may be stale after a block event or refresh shrinks the list. Without this
        // check, get() would throw an IndexOutOfBoundsException.
        if (position >= mListBean.size()) {
            return;
        }
        final CommonArrayBean commonArrayBean = mListBean.get(position);
        // Set before the call starts and cleared in onFinish, which runs on every outcome.
        isRequesting = true;
        progressDialog.show();
        RestClient.approvePrivateAlbumRequest(commonArrayBean.getUsr_id(), 1).enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean body) {
                progressDialog.dismiss();
                commonArrayBean.setApproved(1);
                manageAccessAdapter.notifyDataSetChanged();
                EventUtils.post(new RefuseApproveEvent(1));
                // The cached pending-request count is only lowered while it is above zero, so it
                // never goes negative.
                int c = App.getInstance().cache_noticeBean.getRequested_private_album_count();
                if (c > 0) {
                    App.getInstance().cache_noticeBean.setRequested_private_album_count(c - 1);
                }
                EventUtils.post(new NoticeEvent());
                showView();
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

            @Override
            public void onError(BaseBean body) {
                progressDialog.dismiss();
                view.setEnabled(true);
                manageAccessAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A row that is already approved asks for confirmation before it is removed. An unapproved row
     * is declined at once.
     */
    @Override
    public void onDeclineClick(View view, final int position) {
        /** 防止用户多次点击 */
        if (isLoading || isRequesting) {
            return;
        }
        // Unlike onAccessClick, there is no bounds check here, so the position must still be valid
        // in mListBean.
        if (mListBean.get(position).getApproved() != 0) {
            new CustomAlertDialog(mContext).builder().setMsg(R.string.This_access_request_will_be_deleted)
                    .setNegativeButton(R.string.No, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton(R.string.Yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeAccept(position);
                        }
                    }).setCanceledOnTouchOutside(true).show();
        } else {
            removeAccept(position);
        }
    }

    /**
     * Sends approve flag 0. On success the row is hidden and its approval cleared in place. It is
     * not removed from mListBean, so the item count, and with it showView, depends on how the
     * adapter treats hidden rows.
     */
    private void removeAccept(final int position) {
        final CommonArrayBean data = mListBean.get(position);
        isRequesting = true;
        progressDialog.show();
        RestClient.approvePrivateAlbumRequest(data.getUsr_id(), 0).enqueue(new CustomCallBack<ResultBean>() {

            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean body) {
                progressDialog.dismiss();
                // Hidden is set only once the server has agreed. The failure and error paths set
                // it back to 0 so the row shows again.
                data.setHidden_by_owner(1);
                data.setApproved(0);
                manageAccessAdapter.notifyDataSetChanged();
                showView();
                MessageManager messageManager = Utils.getMessageManager();
                if (messageManager != null) {
                    // parseInt throws NumberFormatException if the user id is not numeric.
                    messageManager.approvePrivateAlbumRequest(Integer.parseInt(data.getUsr_id()));
                }
                // The notice event is posted only when the count actually dropped, unlike the
                // approve path, which always posts it.
                int c = App.getInstance().cache_noticeBean.getRequested_private_album_count();
                if (c > 0) {
                    App.getInstance().cache_noticeBean.setRequested_private_album_count(c - 1);
                    EventUtils.post(new NoticeEvent());
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                progressDialog.dismiss();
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
            public void onError(BaseBean body) {
                data.setHidden_by_owner(0);
                progressDialog.dismiss();
                manageAccessAdapter.notifyDataSetChanged();
                showView();
            }
        });
    }

    /**
     * Both pull-to-refresh and event-driven reloads go through this guard, so a reload that
     * arrives while a page load is running is dropped, not queued.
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
     * Uses the same page size as refresh. from only moves forward when rows arrive, so a failed or
     * empty page is asked for again on the next scroll.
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
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean privatePhotoReq) {
                if (privatePhotoReq == null || privatePhotoReq.getRes() == null || privatePhotoReq.getRes().size() <= 0) {
                } else {
                    // Rows are appended without checking for duplicates. If the server list
                    // changes between pages, the same user can appear twice.
                    mListBean.addAll(privatePhotoReq.getRes());
                    manageAccessAdapter.setUnSeeList(privatePhotoReq.getUnsee_list());
                    manageAccessAdapter.notifyDataSetChanged();
                    from += offset;
                }
            }

            @Override
            public void onError(BaseBean body) {
                ToastUtils.textToast(body.errmsg);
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
    public void onClickEvent(View view) {
        if (mContext == null || ViewUtils.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.btnUploadPhoto) {
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 11);
            // Passes how many public pictures the user already has, so the picker can limit the
            // new selection against the maximum below.
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", getUser_2().getComplete_profile_info().getPictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            bundle.putBoolean("extra_can_edit_photo", true);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        } else if (view.getId() == R.id.btnBrowse) {
            CorePageManager.getInstance().openPage(mContext, "Main", null, 4194304);
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    /**
     * This subscriber runs on the posting thread, not forced onto the main thread, and it touches
     * the adapter.
     */
    @Subscribe
    public void blockUserEvent(UserBlockEvent event) {
        int c = mListBean.size();
        for (int i = 0; i < c; i++) {
            if (event.userId.equals(mListBean.get(i).getUsr_id())) {
                // Only the first matching row is removed. The loop breaks right away, so removing
                // during the indexed loop never skips or overruns an element.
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
        // Unblocking may bring back a hidden request, so the list is fetched again from the first
        // page.
        if (event.action.equals("action_un_block_user")) {
            // 重新拉取数据
            if (manageAccessAdapter != null) {
                onRefresh();
                mContext.startService(new Intent(mContext, UpdateNoticeService.class));
            }
        }
    }

    /**
     * Also fires for this screen's own RefuseApproveEvent posted after an approve, which reloads
     * the list from the start.
     */
    @Subscribe
    public void refuseApproveEvent(RefuseApproveEvent event) {
        onRefresh();
    }

    /**
     * Calls refresh directly and skips the isLoading guard, so it can overlap a running page load.
     */
    @Subscribe
    public void refreshOnUpload(PhotoUploadSuccessEvent event) {
        refresh();
    }

    /**
     * Both calls are cancelled and the bus unregistered before the activity goes away, so no
     * callback or event reaches the views of a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if (refreshCall != null) refreshCall.cancel();
        if (loadMoreCall != null) loadMoreCall.cancel();
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Subscribe
    public void addWait_for_approvalWindow(ApprovalEvent event) {
        // Only approval events tagged for the main screen show the top banner here.
        if (event != null && event.getApprovalTag() == ApprovalEvent.MainActivityApproval) {
            String msg;
            if (event.needPending) {
                msg = mContext.getResources().getString(R.string.successful_please_wait_for_approval);
            } else {
                msg = mContext.getResources().getString(R.string.tips_upload_photo_successful_ins_fb);
            }
            SnackTopPopup popup = new SnackTopPopup(this, msg);
            popup.setContentBackground(R.color.wait_for_approval_color);
            popup.showAsDropDown(mToolbar);
        }
    }


}
