/*
 * Shows or hides a banner on a profile screen saying the member shown is blocked, and sends block
 * and unblock requests for that member. The constructor builds the banner and registers this
 * object on the event bus. addBlockTip and removeBlockTip attach or detach the banner and flag the
 * moments adapter, and the banner having a parent is what counts as "showing". Block state lives
 * in three places (blockState, the item bean's blocked flag and an optional UserProfileBean),
 * which the request callbacks update before telling the listener and posting bus events. Call
 * onDestroy when the screen ends, to cancel pending calls and unregister.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.UnBlockCallBack;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ProfileBlockTip {

    /**
     * Checked by every success callback: when true, it returns right after the stored block status
     * is updated, skipping the UI and state changes.
     */
    protected boolean isFinished;
    /**
     * When true, blockUser skips the confirmation dialog and blocks at once.
     */
    protected boolean isPause;
    private TextView mBlockTip = null;
    protected UserProfileItemBean userProfileItemBean;
    /**
     * "1" means blocked and "0" not blocked; blockUser reads it only when no UserProfileBean is
     * passed.
     */
    private String blockState = "0";
    private ViewGroup mRootView;
    /**
     * Built once in initBlockTip and reused by every addBlockTip: full width, 40dp high, pinned to
     * the top of a RelativeLayout parent.
     */
    private RelativeLayout.LayoutParams lp;
    private UserProfileBlockLegoListener legoListener;
    protected Context mContext;

    private BaseMomentsAdapter mActivityAdapter;
    /**
     * The three pending calls are kept so onDestroy can cancel them.
     */
    private Call blockCall;
    private Call unBlockCall;
    private Call blockUserCall;

    public void setUserProfileItemBean(UserProfileItemBean userProfileItemBean){
        this.userProfileItemBean = userProfileItemBean;
    }

    /**
     * Builds the banner right away, so rootView must be non-null whenever context is non-null.
     */
    public ProfileBlockTip(Context context, UserProfileItemBean userProfileItemBean, ViewGroup rootView, BaseMomentsAdapter activityAdapter){
        this.mContext = context;
        this.userProfileItemBean = userProfileItemBean;
        mRootView = rootView;
        mActivityAdapter = activityAdapter;

        initBlockTip();
    }

    /**
     * Returns a new instance on each call, not a shared one.
     */
    public static ProfileBlockTip getInstance(Context context, UserProfileItemBean userProfileItemBean, ViewGroup rootView, BaseMomentsAdapter activityAdapter){
        return new ProfileBlockTip(context, userProfileItemBean, rootView, activityAdapter);
    }

    public void onDestroy() {
        if (blockUserCall != null) {
            blockUserCall.cancel();
        }
        if (blockCall != null) {
            blockCall.cancel();
        }
        if (unBlockCall != null) {
            unBlockCall.cancel();
        }

        // Exceptions thrown while unregistering are swallowed, for example when initBlockTip
        // returned early and never registered.
        try {
            EventUtils.unregisterEventBus(this);
        } catch (Exception e) {
        }
    }

    /**
     * With a null context it returns without building the banner or registering on the bus.
     */
    public void initBlockTip() {
        if (mContext == null) {
            return;
        }
        // 黑名单提示条
        mBlockTip = new TextView(mContext);
        mBlockTip.setTextColor(Color.WHITE);
        mBlockTip.setBackgroundColor(ViewUtils.getColor(R.color.block_tip_bg));
        mBlockTip.setTextSize(14.0F);
        // Lets clickable spans in the text react to taps; the transparent highlight set below
        // hides the pressed-link colour.
        mBlockTip.setMovementMethod(LinkMovementMethod.getInstance());
        mBlockTip.setGravity(Gravity.CENTER);
        mBlockTip.setMaxLines(2);
        mBlockTip.setHighlightColor(Color.TRANSPARENT);
        String str = "";
        if (userProfileItemBean != null) {
            // The message is formatted with the member's username; with no bean the text stays
            // empty, and addBlockTip fills it in later.
            str = String.format(ViewUtils.getString(R.string.message_blocked_member), userProfileItemBean.getUsername());
        }
        SpannableString ss = new SpannableString(str);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 40));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mBlockTip.setText(ss);
        mBlockTip.setPadding(ScreenUtils.dip2px(mContext, 10), 0, ScreenUtils.dip2px(mContext, 10), 0);
        // The banner is added, measured with unspecified size specs, then removed, so it starts
        // hidden until addBlockTip attaches it.
        mRootView.addView(mBlockTip, lp);
        mBlockTip.measure(0, 0);
		mRootView.removeView(mBlockTip);
        // Registers only after the banner exists, because the event handlers read mBlockTip.
        EventUtils.registerEventBus(this);
    }

    /**
     * The progress dialog shown by doBlock during the block request.
     */
    CustomProgressDialog blockdialog;
    /**
     * 关闭拉黑弹窗
     */
    public void closeBlogLoadingDialog() {
        if (null != blockdialog && blockdialog.isShowing()) {
            blockdialog.dismiss();
            blockdialog = null;
        }
    }

    public void addBlockTip() {
        // Text is rebuilt only when empty, e.g. the bean was null at construction and set later
        // through setUserProfileItemBean.
        if (mBlockTip != null && (mBlockTip.getText() == null || TextUtils.isEmpty(mBlockTip.getText().toString()))) {
            String str = "";
            if (userProfileItemBean != null) {
                str = String.format(ViewUtils.getString(R.string.message_blocked_member), userProfileItemBean.getUsername());
            }
            SpannableString ss = new SpannableString(str);
            mBlockTip.setText(ss);
        }
        if (mRootView != null) {
            // Adds without checking for a parent; callers check getParent() first, because Android
            // throws IllegalStateException when a view that already has a parent is added again.
            mRootView.addView(mBlockTip, lp);
        }

        if (mActivityAdapter != null) {
            mActivityAdapter.setBlock(true);
        }
    }

    public TextView getBlockTip() {
        return mBlockTip;
    }

    /**
     * 移除黑名单标示
     */
    public void removeBlockTip() {
        if (mRootView != null) {
            mRootView.removeView(mBlockTip);
        }

        if (mActivityAdapter != null) {
            mActivityAdapter.setBlock(false);
        }
    }

    public void setBlockLegoListener(UserProfileBlockLegoListener legoListener) {
        this.legoListener = legoListener;
    }

    public void setBlockState(String blockState) {
        this.blockState = blockState;
    }

    /**
     * Confirming the dialog runs unBlock, and on success removes the banner if it is showing.
     */
    public void showUnblockDialog(UserProfileBean userProfileBean) {
        CustomAlertDialogUtil.getUnblockedDialog(mContext,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unBlock(new UnBlockCallBack() {
                            @Override
                            public void onSuccess() {
                                if (mBlockTip.getParent() != null) {
                                    removeBlockTip();
                                }
                            }
                        }, userProfileBean);
                    }
                }).show();
    }

    public void blockUser(UserProfileBean userProfileBean) {
        blockUser(true, userProfileBean);
    }

    /**
     * The state checked is the UserProfileBean's isBlocked flag when a bean is passed, else
     * blockState; "1" takes the unblock path and anything else the block path.
     */
    public void blockUser(boolean isShowDialog, final UserProfileBean userProfileBean) {
        if ("1".equals(userProfileBean == null ? blockState : userProfileBean.getStatus().getIsBlocked())) {
            // The "0" event is posted before the request, so other screens update at once. onError
            // and onFailure post "1" to undo it.
            UserBlockEvent event = new UserBlockEvent(userProfileItemBean.getUsr_id(), "0");
            EventBus.getDefault().post(event);
            //当前拉黑，点击进行解除拉黑操作
            blockUserCall = RestClient.block("un_block", userProfileItemBean.getUsr_id());
            blockUserCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                    // The stored status is updated before the isFinished check, so it is saved
                    // even after the screen has finished; the user id must parse as an int or
                    // NumberFormatException is thrown.
                    Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);
                    if(mContext == null || isFinished) {
                        return;
                    }
                    if (legoListener != null) {
                        legoListener.onBlockStatusChanged(false);
                    }

                    // All three state holders are set to unblocked. The banner itself is removed
                    // by onEventUserBlock, when the "0" event posted above reaches this registered
                    // instance.
                    blockState = "0";
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsBlocked("0");
                    }
                    userProfileItemBean.setBlocked(false);

                    //解锁成功之后，需要通知Browser页面数据刷新
                    notifyRefreshBrowserDataAfterBlockAction();

                    EventBus.getDefault().post(new UserProfileBlockEvent("action_un_block_user", userProfileItemBean));
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }
                @Override
                public void onError(BaseBean bean) {
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                }
            });
        } else {
            //当前未拉黑，点击添加拉黑
            if (isShowDialog && !isPause) {
                new CustomAlertDialog(mContext)
                        .builder()
                        .setTitle(R.string.Block_Alert_Tilte)
                        .setMsg(R.string.Block_Alert_Message)
                        .setPositiveButton(R.string.Block, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doBlock();
                            }
                        }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setCanceledOnTouchOutside(true).show();
            } else {
                doBlock();
            }
        }
    }

    public void unBlock(UserProfileBean userProfileBean) {
        unBlock(new UnBlockCallBack() {
            @Override
            public void onSuccess() {
                if (mBlockTip.getParent() != null) {
                    removeBlockTip();
                }
            }
        }, userProfileBean);
    }

    /**
     * Does nothing, and never calls callBack, unless the item bean or the profile bean says the
     * member is blocked. Like blockUser, it posts "0" before the request and "1" on failure or
     * error.
     */
    public void unBlock(final UnBlockCallBack callBack, final UserProfileBean userProfileBean) {
        //当前拉黑，点击进行解除拉黑操作
        if (userProfileItemBean.isBlocked() || userProfileBean != null && userProfileBean.getStatus().getIsBlocked().equals("1")) {
            UserBlockEvent event = new UserBlockEvent(userProfileItemBean.getUsr_id(), "0");
            EventBus.getDefault().post(event);
            unBlockCall = RestClient.block("un_block", userProfileItemBean.getUsr_id());
            unBlockCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                    Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);
                    if(mContext == null || isFinished) {
                        return;
                    }
                    //解锁成功之后，需要通知Browser页面数据刷新
                    notifyRefreshBrowserDataAfterBlockAction();

                    // State is updated before callBack.onSuccess, so the callback already sees the
                    // member as unblocked.
                    blockState = "0";
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsBlocked("0");
                    }
                    userProfileItemBean.setBlocked(false);
                    if (legoListener != null) {
                        legoListener.onBlockStatusChanged(false);
                    }

                    if (callBack != null) {
                        callBack.onSuccess();
                    }

                    EventBus.getDefault().post(new UserProfileBlockEvent("action_un_block_user", userProfileItemBean));
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                    if (callBack != null) {
                        callBack.onNetworkError();
                    }
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }
                @Override
                public void onError(BaseBean bean) {
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                    if (callBack != null) {
                        callBack.onError();
                    }
                }
            });
        }
    }

    /**
     * Blocks with no confirmation. Unlike unblocking, the "1" event is posted only after the
     * server succeeds.
     */
    public void doBlock() {
        blockdialog = new CustomProgressDialog(mContext);
        blockCall = RestClient.block("block", userProfileItemBean.getUsr_id());
        blockdialog.show();
        blockCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                // Dismissed here and again in onFinish; the isShowing check keeps the second
                // dismiss from acting twice.
                if (blockdialog != null && blockdialog.isShowing()) {
                    blockdialog.dismiss();
                }
                // The event and the stored status come before the isFinished check, so other
                // screens learn of the block even after this one has finished.
                UserBlockEvent event = new UserBlockEvent(userProfileItemBean.getUsr_id(), "1");
                EventBus.getDefault().post(event);
                Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 1);
                if(mContext == null || isFinished) {
                    return;
                }
                if (legoListener != null) {
                    legoListener.onBlockStatusChanged(true);
                }
                userProfileItemBean.setBlocked(true);
                blockState = "1";

                EventBus.getDefault().post(new UserProfileBlockEvent("action_block_user", userProfileItemBean));
                // Asks other screens to drop this member, after the local state is set.
                EventUtils.post(new LetMeetRemoveEvent(userProfileItemBean.getUsr_id()));

                // onEventUserBlock uses the default posting mode, so the "1" event above has
                // already added the banner on this instance; this check stops a second add.
                if (mBlockTip.getParent() == null) {
                    addBlockTip();
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                if (blockdialog != null && blockdialog.isShowing()) {
                    blockdialog.dismiss();
                }
            }
            @Override
            public void onError(BaseBean bean) {
                // On a server error, posts "0" so listeners treat the member as not blocked.
                UserBlockEvent event = new UserBlockEvent(userProfileItemBean.getUsr_id(), "0");
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Runs on the main thread and reacts only to an unblock for this member. It changes local
     * state and the banner only: no request, no bus event, and the UserProfileBean is left as it
     * was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unBlockEvent(ProfileRequestPrivateAlbumEvent event) {
        if (event != null && !TextUtils.isEmpty(event.userId)) {
            if (event.userId.equals(userProfileItemBean.getUsr_id())) {
                if (event.isUnblocked) {
                    if (mBlockTip.getParent() != null) {
                        removeBlockTip();
                    }

                    if (legoListener != null) {
                        legoListener.onBlockStatusChanged(false);
                    }
                    userProfileItemBean.setBlocked(false);
                    blockState = "0";
                }
            }
        }
    }

    /**
     * Runs on the posting thread, and also receives the events this instance posts. A "1" shows
     * the banner if hidden, a "0" hides it if shown, and any other value, or one matching what is
     * already on screen, is ignored.
     */
    @Subscribe
    public void onEventUserBlock(UserBlockEvent event) {
        if (event.userId.equals(userProfileItemBean.getUsr_id())) {
            //目前该profile页面显示的是被自己block的user
            if (mBlockTip.getParent() == null && "1".equals(event.blockState) && "1".equals(event.blockState)) {
                //当前页面未显示BlockTip，且收到的是block事件，显示BlockTip
                addBlockTip();

                if (legoListener != null) {
                    legoListener.onBlockStatusChanged(true);
                }
            } else if ("0".equals(event.blockState) && mBlockTip.getParent() != null) {
                //当前页面显示BlockTip，且收到的是unblock事件，移除BlockTip
                removeBlockTip();

                if (legoListener != null) {
                    legoListener.onBlockStatusChanged(false);
                }
            }
        }
    }

    /**
     * Posted after each successful unblock so browse lists reload.
     */
    private void notifyRefreshBrowserDataAfterBlockAction() {
        EventBus.getDefault().post(new BrowseRefreshEvent(true));
    }

    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            //有网络 但网络不稳定
            ToastUtils.textToastOnce(R.string.network_offline);
        } else {
            //无网络 可能是网络异常
            ToastUtils.textToastOnce(R.string.network_offline_msg);
        }
    }

    /**
     * Gets true after a block and false after an unblock; one change can trigger it twice, once
     * from the request callback and once from onEventUserBlock.
     */
    public interface UserProfileBlockLegoListener {
        void onBlockStatusChanged(boolean blockStatus);
    }
}
