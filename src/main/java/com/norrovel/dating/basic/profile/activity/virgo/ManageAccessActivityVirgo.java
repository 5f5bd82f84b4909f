package com.norrovel.dating.basic.profile.activity.virgo;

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
import com.norrovel.dating.basic.profile.adapter.virgo.ManageAccessAdapterVirgo;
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

@BindLayoutById(layoutId = "activity_manager_access_virgo")
public class ManageAccessActivityVirgo extends ToolbarActivity implements XRecyclerView.LoadingListener,ManageAccessAdapterVirgo.OnClickEventListener {

    private static final int VERTICAL_ITEM_SPACE = 2;

    @BindViewById
    private XRecyclerView rvManageAccess;
    @BindViewById
    private LinearLayout lnlEmpty;
    @BindViewById
    private TextView tv_warn;
    @BindViewById
    private TextView tvEmpty;
    @BindViewById
    private TextView tvSubEmpty;
    @BindViewById
    private Button btnUploadPhoto;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private Button btnBrowse;

    private ManageAccessAdapterVirgo manageAccessAdapter;
    private LinkedList<CommonArrayBean> mListBean = new LinkedList<>();
    private CustomProgressDialog progressDialog;
    private int offset = 15;
    private int from = 0;
    private boolean isLoading = false;
    private boolean isRequesting = false;
    private Call refreshCall;
    private Call loadMoreCall;

    private  RecyclerView.LayoutManager mLayoutManager;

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

        manageAccessAdapter = new ManageAccessAdapterVirgo(mContext, mListBean);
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

    private void refresh() {
        from = 0;

        rvManageAccess.setVisibility(View.VISIBLE);
        lnlEmpty.setVisibility(View.GONE);

        refreshCall = HttpApiClient.privatePhotoRequests(from, offset);
        refreshCall.enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean responseBean) {
                if (responseBean.getRes() != null && responseBean.getRes().size() > 0) {
                    mListBean.clear();
                    mListBean.addAll(responseBean.getRes());
                    manageAccessAdapter.setUnSeeList(responseBean.getUnsee_list());
                    manageAccessAdapter.notifyDataSetChanged();
                    //需要滑动到第一行..
                    rvManageAccess.smoothScrollToPosition(0);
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
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(baseBean.errmsg);
                mProgressCombineView.showContent();
            }

            @Override
            public void onFinish(Call<PhotoRequestResBean> call) {
                super.onFinish(call);
                rvManageAccess.refreshComplete();
                showView();
                isLoading = false;
            }
        });
    }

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

    private void showNoRequest() {

        UserBean userBean = App.getUser_2();
        if (userBean == null) {
            return;
        }
        UserProfileBean userBeanCom=userBean.getComplete_profile_info();
        if(userBeanCom == null){
            return;
        }

        // With private photos, invite browsing; otherwise prompt to upload one.
        if(
                (userBeanCom.getPrivate_pictures()!=null)&&(userBeanCom.getPrivate_pictures().size()>0)
                ){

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
    public void onItemClick(View v, int pos) {
        if (isLoading) {
            return;
        }
        IntentUtils.toUserProfile(mContext, mListBean.get(pos));

    }


    @Override
    public void onItemLongClick(View v, int pos) {
        if (isLoading || isRequesting) {
            return;
        }
        if (pos >= mListBean.size() ) {
            return;
        }

        CustomAlertDialog dialog =
        new CustomAlertDialog(mContext).builder()
                        .setMsg(R.string.delete_request_virgo)
                        .setNegativeButton(R.string.label_cancel,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                        .setPositiveButton(R.string.label_confirm,
                                        new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteAccept(pos);
                                    }
                                });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void deleteAccept(final int position) {
        if (isLoading || isRequesting) {
            return;
        }
        if ( position >= mListBean.size()) {
            return;
        }

        final CommonArrayBean bean = mListBean.get(position);

        Call<ResultBean> call = RestClient.deletePrivateAlbumRequest(bean.getUsr_id(), 1);
        progressDialog.show();
        call.enqueue(new CustomCallBack<ResultBean>() {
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
            public void onSuccess(Call<ResultBean> call, ResultBean responseBean) {
                // remove the item
                mListBean.remove(position);
                manageAccessAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean baseBean) {
                progressDialog.dismiss();
                showView();
            }
        });
    }




    @Override
    public void onAccessClick(final View v, final int pos) {
        if (isLoading || isRequesting) {
            return;
        }
        if (pos >= mListBean.size() ) {
            return;
        }
        final CommonArrayBean bean = mListBean.get(pos);

        isRequesting = true;
        progressDialog.show();
        Call<ResultBean> call = RestClient.approvePrivateAlbumRequest(bean.getUsr_id(), 1);

        call.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                progressDialog.dismiss();
                v.setEnabled(true);
                isRequesting = false;
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);
                isRequesting = false;
            }

            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean responseBean) {
                progressDialog.dismiss();

                bean.setApproved(1);
                manageAccessAdapter.notifyDataSetChanged();
                EventUtils.post(new RefuseApproveEvent(1));

                int count = App.getInstance().cache_noticeBean.getRequested_private_album_count();
                if (count > 0) {
                    App.getInstance().cache_noticeBean.setRequested_private_album_count(--count);
                }
                EventUtils.post(new NoticeEvent());
                showView();
            }

            @Override
            public void onError(BaseBean baseBean) {
                progressDialog.dismiss();
                v.setEnabled(true);
                manageAccessAdapter.notifyDataSetChanged();
            }
        });
    }

    //拒绝获取权限机会.
    @Override
    public void onDeclineClick(final View v, final int pos, final boolean needReduceNewCount) {
        if (isLoading || isRequesting) {
            return;
        }

        CommonArrayBean bean = mListBean.get(pos);
        if (bean.getApproved() == 0) { //未审批
            removeAccept(pos, needReduceNewCount);
            return;
        }

        new CustomAlertDialog(mContext).builder()
                .setMsg(R.string.This_access_request_will_be_deleted)
                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(R.string.label_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeAccept(pos, needReduceNewCount);
                    }
                }).setCanceledOnTouchOutside(true).show();
    }

    @Override
    public void onDeleteClick(final View v, final int pos) {
        deleteAccept(pos);
    }

    private void removeAccept(final int pos, final boolean needReduceNewCount) {
        if (pos < 0 || pos >= mListBean.size()) {
            return;
        }
        final CommonArrayBean bean = mListBean.get(pos);
        isRequesting = true;
        progressDialog.show();
        Call<ResultBean> call = RestClient.approvePrivateAlbumRequest(bean.getUsr_id(), 0);
        call.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                progressDialog.dismiss();
                super.onFailure(call, t);
                bean.setHidden_by_owner(0);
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
            public void onSuccess(Call<ResultBean> call, ResultBean responseBean) {
                progressDialog.dismiss();
                bean.setHidden_by_owner(1);
                bean.setApproved(0);
                manageAccessAdapter.notifyDataSetChanged();

                refresh();
                showView();
                MessageManager  manager = Utils.getMessageManager();
                if(manager != null){
                    manager.approvePrivateAlbumRequest(Integer.parseInt(bean.getUsr_id()));
                }
                int count = App.getInstance().cache_noticeBean.getRequested_private_album_count();
                if (count > 0 && needReduceNewCount) {
                    App.getInstance().cache_noticeBean.setRequested_private_album_count(--count);
                    EventUtils.post(new NoticeEvent());
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
                progressDialog.dismiss();
                bean.setHidden_by_owner(0);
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
        if (isLoading ) {
            return;
        }

        isLoading = true;
        loadMoreCall = HttpApiClient.privatePhotoRequests(from, offset);
        loadMoreCall.enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean responseBean) {
                if (responseBean != null &&  responseBean.getRes() != null && responseBean.getRes().size() > 0) {
                    mListBean.addAll(responseBean.getRes());
                    manageAccessAdapter.setUnSeeList(responseBean.getUnsee_list());
                    manageAccessAdapter.notifyDataSetChanged();
                    from += offset;
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(baseBean.errmsg);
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
        if (mContext == null || ViewUtils.isFastClick()) {
            return;
        }

        if(v.getId() == R.id.btnUploadPhoto)
        {
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 11);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER",
                          getUser_2().getComplete_profile_info().getPictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            bundle.putBoolean("extra_can_edit_photo", true);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);

            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }
        else if(v.getId() == R.id.btnBrowse) {
            CorePageManager.getInstance().openPage(mContext,"Main",null ,Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    @Subscribe
    public void blockUserEvent(UserBlockEvent event) {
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

    @Subscribe(threadMode = ThreadMode.MAIN)//make sure the event will be deliverd in the main thread.
    public void unblockUserEvent(UserProfileBlockEvent event) {
        if (event.action.equals("action_un_block_user") && manageAccessAdapter != null) {
            onRefresh();
            mContext.startService(new Intent(mContext, UpdateNoticeService.class));
        }
    }

    @Subscribe
    public void refuseApproveEvent(RefuseApproveEvent event) {
        onRefresh();
    }

    @Subscribe
    public void refreshOnUpload(PhotoUploadSuccessEvent event) {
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
            String msg = event.needPending ?
                         mContext.getResources().getString(R.string.successful_please_wait_for_approval) :
                         mContext.getResources().getString(R.string.tips_upload_photo_successful_ins_fb);
            SnackTopPopup sView = new SnackTopPopup(this, msg);
            sView.setContentBackground(R.color.wait_for_approval_color);
            sView.showAsDropDown(mToolbar);
        }
    }

    protected String openFrom = "";

    private void back() {
        if (!TextUtils.isEmpty(openFrom) && openFrom.equals("notification")) {
            Bundle extras = new Bundle();
            extras.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.PROFILE);
            extras.putBoolean("is_ignore_profile_hidden", true);
            openPage("Main", extras);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }
}
