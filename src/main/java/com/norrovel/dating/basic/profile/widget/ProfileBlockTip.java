/*
 * Shows and hides a two-line banner across the top of a profile's root view saying the member is
 * blocked, and sends the block and unblock requests behind it. The banner TextView is built and
 * measured once in the constructor, then detached; addBlockTip and removeBlockTip attach or detach
 * it and keep an optional moments adapter's block flag in step. Successful requests update
 * blockState, the profile beans, the stored block status and the listener, then post EventBus
 * events. Each instance subscribes to UserBlockEvent, so every registered instance for the same
 * user id, this one included, shows or hides its banner. onDestroy cancels pending requests and
 * unregisters from the bus.
 */
package com.norrovel.dating.basic.profile.widget;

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
import com.norrovel.dating.basic.R;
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
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ProfileBlockTip {
    /**
     * isPause makes blockUser skip the confirmation dialog and block at once; isFinished, like a
     * null context, stops request callbacks after the stored status is updated. Neither is
     * assigned in this class.
     */
    protected boolean isPause;
    protected boolean isFinished;
    protected Context mContext;
    private BaseMomentsAdapter mActivityAdapter;
    protected UserProfileItemBean userProfileItemBean;
    private ViewGroup mRootView;
    private TextView mBlockTip = null;
    /**
     * Built once in initBlockTip (full width, 50dp high, aligned to the parent top) and reused
     * each time addBlockTip re-attaches the banner.
     */
    private RelativeLayout.LayoutParams lp;
    /**
     * Kept so onDestroy can cancel them. call4 is the unblock sent from blockUser, unBlockCall the
     * one from unBlock, blockCall the one from doBlock; a new request overwrites its field, so
     * only the latest of each kind can be cancelled.
     */
    private Call<BaseBean> unBlockCall;
    private Call<BaseBean> blockCall;
    private Call<BaseBean> call4;
    /**
     * "1" means blocked and "0" not blocked. blockUser reads it only when no UserProfileBean is
     * passed.
     */
    private String blockState = "0";
    private UserProfileBlockLegoListener legoListener;

    public void setUserProfileItemBean(UserProfileItemBean userProfileItemBean) {
        this.userProfileItemBean = userProfileItemBean;
    }

    /**
     * Without an adapter, addBlockTip and removeBlockTip leave any adapter block flag alone.
     */
    public static ProfileBlockTip getInstance(Context c, UserProfileItemBean userProfileItemBean, ViewGroup mRootView) {
        return new ProfileBlockTip(c, userProfileItemBean, mRootView);
    }

    public static ProfileBlockTip getInstance(Context c, UserProfileItemBean userProfileItemBean, ViewGroup mRootView, BaseMomentsAdapter adapter) {
        return new ProfileBlockTip(c, userProfileItemBean, mRootView, adapter);
    }

    /**
     * initBlockTip runs here and calls addView on the root unguarded, so rl_root must not be null.
     */
    public ProfileBlockTip(Context mContext, UserProfileItemBean bean, ViewGroup rl_root) {
        this.mContext = mContext;
        this.userProfileItemBean = bean;
        this.mRootView = rl_root;
        initBlockTip();
    }

    public void onViewCreated() {
    }

    public ProfileBlockTip(Context mContext, UserProfileItemBean userProfileItemBean, ViewGroup mRootView, BaseMomentsAdapter mActivityAdapter) {
        this.mContext = mContext;
        this.userProfileItemBean = userProfileItemBean;
        this.mRootView = mRootView;
        this.mActivityAdapter = mActivityAdapter;
        initBlockTip();
    }


    /**
     * Any exception from unregistering is ignored, so this can follow unregisterEventBus.
     */
    public void onDestroy() {
        if (call4 != null) {
            call4.cancel();
        }
        if (blockCall != null) {
            blockCall.cancel();
        }
        if (unBlockCall != null) {
            unBlockCall.cancel();
        }
        try {
            EventUtils.unregisterEventBus(this);
        } catch (Exception ignored) {

        }
    }

    public void initBlockTip() {
        mBlockTip = new TextView(mContext);
        mBlockTip.setTextColor(Color.WHITE);
        mBlockTip.setBackgroundColor(ViewUtils.getColor(R.color.block_tip_bg));
        mBlockTip.setTextSize(14);
        // Makes clickable spans in the text respond to taps; a highlight colour of 0 is
        // transparent, so a tap leaves no highlight.
        mBlockTip.setMovementMethod(LinkMovementMethod.getInstance());
        mBlockTip.setGravity(Gravity.CENTER);
        mBlockTip.setMaxLines(2);
        mBlockTip.setHighlightColor(0);
        // Stays empty when the bean or username is missing; addBlockTip fills the text in later if
        // it is still empty then.
        String tipsString = "";
        if (userProfileItemBean != null && !TextUtils.isEmpty(userProfileItemBean.getUsername())) {
            tipsString = ViewUtils.getString(R.string.message_blocked_member, userProfileItemBean.getUsername());
        }

        SpannableString ss = new SpannableString(tipsString);
        lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext,50));

        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mBlockTip.setText(ss);
        mBlockTip.setPadding(ScreenUtils.dip2px(mContext, 10), 0, ScreenUtils.dip2px(mContext, 10), 0);
        // Attached only to be measured: measure(0, 0) passes UNSPECIFIED specs, then the view is
        // removed so the banner starts hidden.
        mRootView.addView(mBlockTip, lp);
        mBlockTip.measure(0, 0);
        mRootView.removeView(mBlockTip);
        // Registers on construction; the instance stays subscribed until onDestroy or
        // unregisterEventBus.
        EventUtils.registerEventBus(this);
    }

    /**
     * Text is rebuilt only when it is empty, for example when the username was missing at
     * construction. The view is added only while it has no parent, so repeated calls never add it
     * twice. The adapter flag is set on every call.
     */
    public void addBlockTip() {
        if (null != mBlockTip && (mBlockTip.getText() == null || TextUtils.isEmpty(mBlockTip.getText().toString()))) {
            String tipsString = "";
            if (userProfileItemBean != null) {
                tipsString = String.format(ViewUtils.getString(R.string.message_blocked_member), userProfileItemBean.getUsername());
            }

            SpannableString ss = new SpannableString(tipsString);
            mBlockTip.setText(ss);

        }
        if (null != mRootView && null != mBlockTip && mBlockTip.getParent() == null)
            mRootView.addView(mBlockTip, lp);

        if (null != mActivityAdapter) {
            mActivityAdapter.setBlock(true);
        }
    }

    public TextView getBlockTip() {
        return mBlockTip;
    }

    /**
     * Callers check getParent() first; the adapter flag is cleared even if the banner was not
     * showing.
     */
    public void removeBlockTip() {
        if (null != mRootView)
            mRootView.removeView(mBlockTip);
        if (null != mActivityAdapter) {
            mActivityAdapter.setBlock(false);
        }
    }

    public void setBlockLegoListener(UserProfileBlockLegoListener legoListener) {
        this.legoListener = legoListener;
    }

    /**
     * Receives the new state after a successful block or unblock and when a matching event changes
     * the banner.
     */
    public interface UserProfileBlockLegoListener {
        void onBlockStatusChanged(boolean isBlocked);
    }

    public void setBlockState(String blockState) {
        this.blockState = blockState;
    }

    /**
     * The banner is removed only after the unblock request succeeds, not when the dialog is
     * confirmed.
     */
    public void showUnblockDialog(final UserProfileBean profileBean) {
        CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBlock(new UnBlockCallBack() {
                    @Override
                    public void onSuccess() {
                        if (mBlockTip.getParent() != null) {
                            removeBlockTip();
                        }
                    }
                }, profileBean);
            }
        }).show();
    }

    /**
     * Same as blockUser(true, bean): asks for confirmation unless paused.
     */
    public void blockUser(UserProfileBean bean) {
        blockUser(true,bean);
    }

    /**
     * Toggles the block. The current state comes from the bean's isBlocked when a bean is given,
     * else from blockState. "1" sends un_block at once with no prompt; anything else shows a
     * confirmation (message tinted with color) or, while paused, blocks directly. Example: bean
     * null, blockState "0", isPause false shows the dialog, and Block calls doBlock.
     */
    public void blockUser(final UserProfileBean bean, int color){
        String blocked = bean == null ? blockState : bean.getStatus().getIsBlocked();
        if ("1".equals(blocked)) {
            call4 = RestClient.block("un_block", userProfileItemBean.getUsr_id());
            call4.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // The stored status is written before the context/finished check, so it is
                    // recorded even when the screen is gone. The user id must be numeric or
                    // parseInt throws.
                    Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);
                    if (mContext == null || isFinished) {
                        return;
                    }
                    if (legoListener != null) {
                        legoListener.onBlockStatusChanged(false);
                    }
                    blockState = "0";
                    if (bean != null) {
                        bean.getStatus().setIsBlocked("0");
                    }
                    userProfileItemBean.setBlocked(false);

                    notifyRefreshBrowserDataAfterBlockAction();

                    // This path never touches the banner itself; the "0" event reaches this
                    // instance's onEventUserBlock, which removes a showing banner.
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), blockState));
                    EventBus.getDefault().post(new UserProfileBlockEvent("action_un_block_user", userProfileItemBean));
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                // The server refused, so "1" is posted and every listener keeps showing the user
                // as blocked.
                @Override
                public void onError(BaseBean response) {
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                }

            });
            return;
        }
        if (!isPause) {
            CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder().setTitle(
                    R.string.Block_Alert_Tilte).setMsg(
                    R.string.Block_Alert_Message).setPositiveButton(R.string.Block, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doBlock();
                }
            }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).setCanceledOnTouchOutside(true);
            dialog.getMsgTextView().setTextColor(color);
            dialog.show();
            return;
        }
        doBlock();
    }

    /**
     * Same toggle as blockUser(bean, color), but the dialog appears only when isShow is true and
     * not paused. It has no message tint and an all-caps cancel label.
     */
    public void blockUser(boolean isShow, final UserProfileBean bean) {
        String blocked = bean == null ? blockState : bean.getStatus().getIsBlocked();
        if ("1".equals(blocked)) {
            call4 = RestClient.block("un_block", userProfileItemBean.getUsr_id());
            call4.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);
                    if (mContext == null || isFinished) {
                        return;
                    }
                    if (legoListener != null) {
                        legoListener.onBlockStatusChanged(false);
                    }
                    blockState = "0";
                    if (bean != null) {
                        bean.getStatus().setIsBlocked("0");
                    }
                    userProfileItemBean.setBlocked(false);

                    notifyRefreshBrowserDataAfterBlockAction();

                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), blockState));
                    EventBus.getDefault().post(new UserProfileBlockEvent("action_un_block_user", userProfileItemBean));
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean response) {
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                }

            });
            return;
        }
        if (isShow && !isPause) {
            CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder().setTitle(
                    R.string.Block_Alert_Tilte).setMsg(
                    R.string.Block_Alert_Message).setPositiveButton(R.string.Block, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doBlock();
                }
            }).setNegativeButton(R.string.Cancel_all_caps, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).setCanceledOnTouchOutside(true);
            dialog.show();
            return;
        }
        doBlock();
    }

    public void unBlock(UserProfileBean bean) {
        unBlock(new UnBlockCallBack() {
            @Override
            public void onSuccess() {
                if (mBlockTip.getParent() != null) {
                    removeBlockTip();
                }
            }
        }, bean);
    }

    /**
     * Sends un_block with a progress dialog, but only when the item bean is marked blocked or the
     * profile bean's isBlocked is "1". Otherwise nothing happens and callBack is never called.
     * Example: isBlocked() false and userProfileBean null leave the dialog unshown and no request
     * sent.
     */
    public void unBlock(final UnBlockCallBack callBack, final UserProfileBean userProfileBean) {
        final CustomProgressDialog dialog = new CustomProgressDialog(mContext);
        if (userProfileItemBean.isBlocked() || (userProfileBean != null && "1".equals(userProfileBean.getStatus().getIsBlocked()))) {
            dialog.show();
            unBlockCall = RestClient.block("un_block", userProfileItemBean.getUsr_id());
            unBlockCall.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // Dismissal happens in onSuccess, onError and onFinish; the isShowing check
                    // makes the later calls do nothing.
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }

                    Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);
                    if (mContext == null || isFinished) {
                        return;
                    }
                    notifyRefreshBrowserDataAfterBlockAction();

                    blockState = "0";
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsBlocked("0");
                    }
                    userProfileItemBean.setBlocked(false);
                    if (legoListener != null) {
                        legoListener.onBlockStatusChanged(false);
                    }
                    // callBack.onSuccess runs before the events are posted, so the caller's banner
                    // removal happens first.
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
                    EventBus.getDefault().post(new UserProfileBlockEvent("action_un_block_user", userProfileItemBean));
                }

                // The caller is told of the network error before the toast is shown.
                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    if (callBack != null) {
                        callBack.onNetworkError();
                    }
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                }

                @Override
                public void onError(BaseBean response) {
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                    // The server refused, so "1" is posted to keep the user shown as blocked, then
                    // callBack.onError runs.
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                    if (callBack != null) {
                        callBack.onError();
                    }
                }

            });
        }
    }

    //拉黑
    public void doBlock() {
        // Sends a block request without any confirmation of its own; blockUser decides whether to
        // ask first.
        CustomProgressDialog dialog = new CustomProgressDialog(mContext);
        blockCall = RestClient.block("block", userProfileItemBean.getUsr_id());
        dialog.show();
        blockCall.enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Posted first, before the context/finished check, so other instances update even
                // if this screen is finishing. This instance's own subscriber may already add the
                // banner here.
                UserBlockEvent event = new UserBlockEvent(userProfileItemBean.getUsr_id(), "1");
                EventBus.getDefault().post(event);
                Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 1);
                if (mContext == null || isFinished) {
                    return;
                }
                if (legoListener != null) {
                    legoListener.onBlockStatusChanged(true);
                }
                userProfileItemBean.setBlocked(true);
                blockState = "1";
                EventBus.getDefault().post(new UserProfileBlockEvent("action_block_user", userProfileItemBean));
                EventUtils.post(new LetMeetRemoveEvent(userProfileItemBean.getUsr_id()));
                // If the event above already attached the banner, this call only sets the adapter
                // flag again.
                addBlockTip();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(BaseBean response) {

                // The server refused, so "0" is posted to keep the user shown as not blocked.
                UserBlockEvent event = new UserBlockEvent(userProfileItemBean.getUsr_id(),
                        "0");
                EventBus.getDefault().post(event);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * A ProfileRequestPrivateAlbumEvent for this user with isUnblocked set clears the block
     * locally, with no request. It is delivered on the main thread. userProfileItemBean must not
     * be null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unBlockEvent(ProfileRequestPrivateAlbumEvent event) {
        if (event != null && !TextUtils.isEmpty(event.userId)
                && event.userId.equals(userProfileItemBean.getUsr_id()) && event.isUnblocked) {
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

    /**
     * Only shows the banner on "1" while hidden and only hides it on "0" while shown, so repeated
     * events do not fire the listener again. Example: banner hidden and event "0" does nothing.
     * blockState and the beans are not updated here.
     */
    @Subscribe
    public void onEventUserBlock(UserBlockEvent event) {
        if (event.userId.equals(userProfileItemBean.getUsr_id())) {
            if (mBlockTip.getParent() == null) {
                if ("1".equals(event.blockState)) {
                    addBlockTip();
                    if (legoListener != null) {
                        legoListener.onBlockStatusChanged(true);
                    }
                }
            } else {
                if ("0".equals(event.blockState) && mBlockTip.getParent() != null) {
                    removeBlockTip();
                    if (legoListener != null) {
                        legoListener.onBlockStatusChanged(false);
                    }
                }
            }
        }
    }

    /**
     * Posted only on the unblock paths; doBlock does not post it.
     */
    private void notifyRefreshBrowserDataAfterBlockAction() {
        BrowseRefreshEvent event = new BrowseRefreshEvent(true);
        EventBus.getDefault().post(event);
    }

    /**
     * Shows network_offline when NetworkUtil reports a network and network_offline_msg otherwise,
     * using the application context rather than mContext.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
        }
    }

    /**
     * Unlike onDestroy, this leaves pending requests running; the isRegistered check makes extra
     * calls do nothing.
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
