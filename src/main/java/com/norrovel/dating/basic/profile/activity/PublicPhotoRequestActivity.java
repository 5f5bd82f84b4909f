/*
 * Pages through the photo requests from the server and shows them in a pull-to-refresh list. load
 * sends one request at a time, guarded by isLoading, and from holds the offset of the next page;
 * onRefresh restarts at 0 and onLoadMore continues. The callback fills mListBean, which the
 * adapter shares, and the callbacks clear isLoading and end the list's refresh and load-more
 * state. The event bus registration made in initUI is undone in onDestroy, which also cancels the
 * running call.
 */
package com.norrovel.dating.basic.profile.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.ManageAccessAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.CommonArrayBean;
import com.norrovel.dating.lib.bean.PhotoRequestResBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.LinkedList;

import retrofit2.Call;

/**
 * The members who asked the signed-in member for a public photo, 15 at a time. A tap opens a
 * member's profile, a long press deletes the request; the empty page offers to upload a photo.
 * Opening the page counts the new requests as seen.
 */
@BindLayoutById(layoutId = "fragment_access_requested")
public class PublicPhotoRequestActivity extends ToolbarActivity implements XRecyclerView.LoadingListener,
        ManageAccessAdapter.OnClickEventListener {

    @BindViewById
    private XRecyclerView rvManageAccess;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private LinearLayout lnlEmpty;
    @BindViewById
    private TextView tvEmpty;
    @BindViewById
    private TextView tvSubEmpty;
    @BindViewById
    private TextView tv_warn;
    @BindViewById
    private Button btnBrowse;
    @BindViewById
    private Button btnUploadPhoto;

    /**
     * Shared with the adapter by reference, so changes here appear after notifyDataSetChanged.
     */
    private final LinkedList<CommonArrayBean> mListBean = new LinkedList<>();
    private ManageAccessAdapter mAdapter;
    /**
     * Page size, used both as the request count and as the step for from.
     */
    private final int offset = 15;
    /**
     * Offset of the next page. It advances by offset only when a page brought items, so after an
     * empty page the next load asks for the same range again.
     */
    private int from = 0;
    private boolean isLoading;
    /**
     * The latest request, kept so onDestroy can cancel it.
     */
    private Call<PhotoRequestResBean> mCall;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.btn_who_request_photo);
    }

    @Override
    protected void initUI() {
        // Registered here so onPhotoUploaded can close the screen after an upload; unregistered in
        // onDestroy.
        EventUtils.registerEventBus(this);
        tv_warn.setVisibility(View.GONE);
        btnBrowse.setVisibility(View.GONE);
        mAdapter = new ManageAccessAdapter(mContext, mListBean, false);
        mAdapter.setListener(this);
        rvManageAccess.setLayoutManager(new LinearLayoutManager(mContext));
        rvManageAccess.addItemDecoration(new RecyclerViewVerticalDivider(2));
        rvManageAccess.setAdapter(mAdapter);
        rvManageAccess.setLoadingListener(this);
        mProgressCombineView.showLoading();
        load(true);
        // The new requests are seen now.
        App.getInstance().cache_noticeBean.setNew_request_my_photo_num(0);
        // Tells listeners that the notice counts changed, right after the cached count was set to
        // 0.
        EventUtils.post(new NoticeEvent());
    }

    private void load(final boolean refresh) {
        // Drops the call while a request runs, so a pull and a scroll cannot both append pages.
        // The dropped call is not retried later.
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (refresh) {
            // A refresh starts from the first page. The list itself is cleared only when the
            // answer arrives, so the old rows stay visible until then.
            from = 0;
        }
        mCall = HttpApiClient.getPhotoRequest(from, offset);
        mCall.enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean bean) {
                if (refresh) {
                    mListBean.clear();
                }
                if (bean.getRes() != null && bean.getRes().size() > 0) {
                    mListBean.addAll(bean.getRes());
                    // Example: the first page from 0 brings 15 items and from becomes 15. A later
                    // page with only 7 items still adds 15, giving 30.
                    from += offset;
                }
                // The unseen list is replaced on every answer, including load-more pages.
                mAdapter.setUnSeeList(bean.getUnsee_list());
                mAdapter.notifyDataSetChanged();
                mProgressCombineView.showContent();
            }

            @Override
            public void onError(BaseBean error) {
                ToastUtils.textToast(error.getErrmsg());
                mProgressCombineView.showContent();
            }

            @Override
            public void onFailure(Call<PhotoRequestResBean> call, Throwable t) {
                super.onFailure(call, t);
                isLoading = false;
                // A call cancelled in onDestroy ends here, and returning leaves the views of the
                // closing screen untouched.
                if (call.isCanceled()) {
                    return;
                }
                rvManageAccess.refreshComplete();
                rvManageAccess.loadMoreComplete();
                // The retry reloads from the first page, not from the page that failed.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        load(true);
                    }
                });
            }

            @Override
            public void onFinish(Call<PhotoRequestResBean> call) {
                super.onFinish(call);
                isLoading = false;
                rvManageAccess.refreshComplete();
                rvManageAccess.loadMoreComplete();
                // Switches between the list and the empty layout after every finished request.
                showView();
            }
        });
    }

    private void showView() {
        // The empty layout offers the upload button. The browse button and the warning stay
        // hidden, as set in initUI.
        if (mListBean.isEmpty()) {
            rvManageAccess.setVisibility(View.GONE);
            lnlEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.tips_empty_public);
            tvSubEmpty.setVisibility(View.GONE);
            btnUploadPhoto.setVisibility(View.VISIBLE);
        } else {
            rvManageAccess.setVisibility(View.VISIBLE);
            lnlEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        load(true);
    }

    @Override
    public void onLoadMore() {
        load(false);
    }

    @OnClickEvent(ids = {"btnUploadPhoto"})
    public void onUploadClick(View view) {
        // Returns early when ViewUtils.isFastClick reports a quick repeated tap.
        if (ViewUtils.isFastClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 1);
        bundle.putBoolean("extra_can_edit_photo", true);
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        // Only code 1 closes the screen; any other code, or a null event, leaves it open.
        if (event != null && event.code == 1) {
            finish();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps are ignored while a load runs, because a refresh can clear mListBean and shift
        // positions. The bounds check covers a position past the end.
        if (isLoading || position >= mListBean.size()) {
            return;
        }
        IntentUtils.toUserProfile(mContext, mListBean.get(position), "OPEN_FROM_ACCESS_PHOTO");
    }

    @Override
    public void onItemLongClick(View view, final int position) {
        if (isLoading || position >= mListBean.size()) {
            return;
        }
        // Only Yes deletes the request; the No handler is empty.
        new CustomAlertDialog(mContext).builder().setMsg(R.string.This_access_request_will_be_deleted)
                .setNegativeButton(R.string.No, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the one captured at the long press, and onDeleteClick checks
                        // it again against the list size.
                        onDeleteClick(v, position);
                    }
                })
                .setCanceledOnTouchOutside(true).show();
    }

    @Override
    public void onDeleteClick(View view, int position) {
        // Checked again because the list may have shrunk since the dialog opened.
        if (position >= mListBean.size()) {
            return;
        }
        // The bean is captured rather than the position, so removal on success takes out the right
        // row even if positions shifted in the meantime.
        final CommonArrayBean bean = mListBean.get(position);
        HttpApiClient.deletePhotoRequest(bean.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // Removed locally only after the server confirms. On error the row stays and a
                // toast shows the message.
                mListBean.remove(bean);
                mAdapter.notifyDataSetChanged();
                showView();
            }

            @Override
            public void onError(BaseBean error) {
                ToastUtils.textToast(error.getErrmsg());
            }
        });
    }

    /**
     * The access and decline actions of ManageAccessAdapter have no use on this screen and are
     * left empty.
     */
    @Override
    public void onAccessClick(View view, int position) {
    }

    @Override
    public void onDeclineClick(View view, int position, boolean isDecline) {
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes the callback's onFailure see a cancelled call and return before
        // touching any views.
        if (mCall != null) {
            mCall.cancel();
        }
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }
}
