/*
 * Shows nine on/off switches for the user's notification preferences and keeps them in step with
 * the server. Once the view is created, switch animation is turned off and a request fetches the
 * current settings. Each switch is then set from the reply, and the progress view moves from
 * loading to content, or to a network-error state that can retry. Flipping a switch sends a
 * settings bean with only that one field filled in, through updateNotificationSetting, which
 * reports back through UpdateNotificationCallback. On failure the switch is flipped back; on
 * success four of the switches also store the new value in the locally saved user.
 */
package com.norrovel.dating.basic.settings.fragment.aries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.SettingNotificationBean;
import com.norrovel.dating.basic.model.UserNotificationSettingBean;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import retrofit2.Call;

/**
 * Notification settings screen.
 */
public class NotificationFragmentAries extends BaseFragment {

    /**
     * The switch fields must be bound by the time viewCreated calls initView, because initView
     * uses them right away to register listeners.
     */
    @BindViewById
    private BeautifulSlipButton bsbMessage;
    @BindViewById
    private BeautifulSlipButton bsbConnection;
    @BindViewById
    private BeautifulSlipButton bsbRequests;
    @BindViewById
    private BeautifulSlipButton bsbEmailNotification;
    @BindViewById
    private BeautifulSlipButton bsbBlog;
    @BindViewById
    private BeautifulSlipButton bsbProfileView;
    @BindViewById
    private BeautifulSlipButton bsbWinkMe;
    @BindViewById
    private BeautifulSlipButton bsbLikeMe;
    @BindViewById
    private BeautifulSlipButton bsbSuperLikeMe;

    /**
     * Moves between a loading state, the content, and a network-error state whose click retries
     * the fetch.
     */
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    /**
     * Shown only when the left_menu_has_blog_item boolean resource is true; initView sets this.
     */
    @BindViewById
    private LinearLayout llHasBlog;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to container (false), as a fragment view must be; the host
        // attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_setting_notification_aries, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // initView registers the listeners and enqueues the async fetch. setAnimation(false) runs
        // right after, on the same call, before any reply can be delivered. The switches therefore
        // jump to the fetched states, and to any rollback state, without animating.
        initView();
        setAnimation(false);
    }


    private void initView() {

        if (ViewUtils.getBoolean(R.bool.left_menu_has_blog_item)) llHasBlog.setVisibility(View.VISIBLE);
        else llHasBlog.setVisibility(View.GONE);

        // Every listener follows the same pattern. It builds an empty UserNotificationSettingBean,
        // sets only this switch's field to "1" for on or "0" for off, and sends it. On failure it
        // resets the switch to !isSwitchOn. For example, turning messages on sends message_status
        // "1"; if the call fails, the switch is set back to off.
        bsbMessage.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(final boolean isSwitchOn) {
                UserNotificationSettingBean userNotification = new UserNotificationSettingBean();
                userNotification.setMessage_status(isSwitchOn ? "1" : "0");
                updateNotificationSetting(userNotification, new UpdateNotificationCallback() {
                    @Override
                    public void updateNotificationSuccess() {
                        // The new state is written into the saved user only after the server
                        // accepts the change, so a failed call leaves the cached value as it was.
                        cacheMessageNoticeStatus(isSwitchOn);
                    }

                    @Override
                    public void updateNotificationFailed() {
                        bsbMessage.updateSwichState(!isSwitchOn);
                    }
                });
            }
        });

        bsbConnection.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(final boolean isSwitchOn) {
                UserNotificationSettingBean userNotification = new UserNotificationSettingBean();
                userNotification.setMatches_status(isSwitchOn ? "1" : "0");
                updateNotificationSetting(userNotification, new UpdateNotificationCallback() {
                    @Override
                    public void updateNotificationSuccess() {
                        cacheMatchNoticeStatus(isSwitchOn);
                    }

                    @Override
                    public void updateNotificationFailed() {
                        bsbConnection.updateSwichState(!isSwitchOn);
                    }
                });
            }
        });
        bsbRequests.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(final boolean isSwitchOn) {
                UserNotificationSettingBean userNotification = new UserNotificationSettingBean();
                userNotification.setPrivate_photo_status(isSwitchOn ? "1" : "0");
                updateNotificationSetting(userNotification, new UpdateNotificationCallback() {
                    @Override
                    public void updateNotificationSuccess() {
                        cacheRequestNoticeStatus(isSwitchOn);
                    }

                    @Override
                    public void updateNotificationFailed() {
                        bsbRequests.updateSwichState(!isSwitchOn);
                    }
                });
            }
        });
        bsbEmailNotification.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(final boolean isSwitchOn) {
                UserNotificationSettingBean userNotification = new UserNotificationSettingBean();
                // Inverted mapping: switch on sends "0" and switch off sends "1".
                // requestNotification and cacheEmailNoticeStatus apply the same inversion, so all
                // three must change together.
                userNotification.setNo_mail_to_real_email(isSwitchOn ? "0" : "1");
                updateNotificationSetting(userNotification, new UpdateNotificationCallback() {
                    @Override
                    public void updateNotificationSuccess() {
                        cacheEmailNoticeStatus(isSwitchOn);
                    }

                    @Override
                    public void updateNotificationFailed() {
                        bsbEmailNotification.updateSwichState(!isSwitchOn);
                    }
                });
            }
        });

        bsbBlog.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(final boolean isSwitchOn) {
                UserNotificationSettingBean userNotification = new UserNotificationSettingBean();
                userNotification.setBlog_status(isSwitchOn ? "1" : "0");
                updateNotificationSetting(userNotification, new UpdateNotificationCallback() {
                    // No local cache is written for this switch or for the four registered below
                    // it (profile view, wink, like, super like); only the server request records
                    // them.
                    @Override
                    public void updateNotificationSuccess() {

                    }

                    @Override
                    public void updateNotificationFailed() {
                        bsbBlog.updateSwichState(!isSwitchOn);
                    }
                });
            }
        });

        bsbProfileView.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(final boolean isSwitchOn) {
                UserNotificationSettingBean userNotification = new UserNotificationSettingBean();
                userNotification.setView_me_status(isSwitchOn ? "1" : "0");
                updateNotificationSetting(userNotification, new UpdateNotificationCallback() {
                    @Override
                    public void updateNotificationSuccess() {

                    }

                    @Override
                    public void updateNotificationFailed() {
                        bsbProfileView.updateSwichState(!isSwitchOn);
                    }
                });
            }
        });

        bsbWinkMe.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(final boolean isSwitchOn) {
                UserNotificationSettingBean userNotification = new UserNotificationSettingBean();
                userNotification.setWinked_me_status(isSwitchOn ? "1" : "0");
                updateNotificationSetting(userNotification, new UpdateNotificationCallback() {
                    @Override
                    public void updateNotificationSuccess() {

                    }

                    @Override
                    public void updateNotificationFailed() {
                        bsbWinkMe.updateSwichState(!isSwitchOn);
                    }
                });
            }
        });

        bsbLikeMe.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(final boolean isSwitchOn) {
                UserNotificationSettingBean userNotification = new UserNotificationSettingBean();
                userNotification.setLiked_me_status(isSwitchOn ? "1" : "0");
                updateNotificationSetting(userNotification, new UpdateNotificationCallback() {
                    @Override
                    public void updateNotificationSuccess() {

                    }

                    @Override
                    public void updateNotificationFailed() {
                        bsbLikeMe.updateSwichState(!isSwitchOn);
                    }
                });
            }
        });

        bsbSuperLikeMe.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(final boolean isSwitchOn) {
                UserNotificationSettingBean userNotification = new UserNotificationSettingBean();
                userNotification.setFavorite_me_status(isSwitchOn ? "1" : "0");
                updateNotificationSetting(userNotification, new UpdateNotificationCallback() {
                    @Override
                    public void updateNotificationSuccess() {

                    }

                    @Override
                    public void updateNotificationFailed() {
                        bsbSuperLikeMe.updateSwichState(!isSwitchOn);
                    }
                });
            }
        });




        // Starts the initial fetch; its reply sets every switch, replacing the layout's default
        // states.
        requestNotification();

    }

    /**
     * Enqueues the update asynchronously and maps each outcome onto callback. onSuccess calls
     * updateNotificationSuccess. onError shows the BaseBean's errmsg as a toast, then calls
     * updateNotificationFailed. onFailure first lets the CustomCallBack base handling run, then
     * calls updateNotificationFailed. A null callback is allowed and simply skips the
     * notification.
     */
    private void updateNotificationSetting(UserNotificationSettingBean userNotification, final UpdateNotificationCallback callback){
        Call<UserNotificationSettingBean> call = HttpApiClient.userNotificationSetting(userNotification);
        call.enqueue(new CustomCallBack<UserNotificationSettingBean>() {
            @Override
            public void onSuccess(Call<UserNotificationSettingBean> call, UserNotificationSettingBean userNotificationSettingBean) {
                if (callback != null) callback.updateNotificationSuccess();
            }

            @Override
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(mContext, baseBean.getErrmsg());
                if (callback != null) callback.updateNotificationFailed();
            }

            @Override
            public void onFailure(Call<UserNotificationSettingBean> call, Throwable t) {
                super.onFailure(call, t);
                if (callback != null) callback.updateNotificationFailed();
            }
        });
    }

    /**
     * Writes "1" or "0" into the user returned by App.getUser_2(), then passes App.getUser_2() to
     * App.saveUser so the change persists; the other cache methods use the same two steps.
     */
    private void cacheMessageNoticeStatus(boolean isOn) {
        App.getUser_2().setMessage_notice_on(isOn ? "1" : "0");
        App.saveUser(App.getUser_2());
    }

    private void cacheMatchNoticeStatus(boolean isOn) {
        App.getUser_2().setConnection_notice_on(isOn ? "1" : "0");
        App.saveUser(App.getUser_2());
    }

    private void cacheRequestNoticeStatus(boolean isOn) {
        App.getUser_2().setPrivate_album_req_notice_on(isOn ? "1" : "0");
        App.saveUser(App.getUser_2());
    }


    /**
     * 实时更新通知状态
     */
    private void updateEmailNoticeStatus(final boolean isOpen) {
        Call<SettingNotificationBean> call = HttpApiClient.setNotification(
                "", "", "",
                "no_mail_to_real_email",
                isOpen);
        call.enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean body) {
                cacheEmailNoticeStatus(isOpen);
            }

            @Override
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(mContext, baseBean.getErrmsg());
                bsbEmailNotification.updateSwichState(!isOpen);
            }

            @Override
            public void onFailure(Call<SettingNotificationBean> call, Throwable t) {
                super.onFailure(call, t);
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
                bsbEmailNotification.updateSwichState(!isOpen);
            }
        });

    }

    private void cacheEmailNoticeStatus(boolean isOn) {
        // Stores the inverse of isOn: enabling email notices saves "0" and disabling saves "1",
        // matching the value sent to the server for the same switch.
        App.getUser_2().setNo_mail_to_real_email(isOn ? "0" : "1");
        App.saveUser(App.getUser_2());

    }

    /**
     * 请求网络获取用户的消息通知设置
     */
    private void requestNotification() {
        mProgressCombineView.showLoading();
        // Calls the same endpoint used for updates, but with a bean that has no fields set, and
        // reads the reply's fields as the current settings.
        Call<UserNotificationSettingBean> call = HttpApiClient.userNotificationSetting(new UserNotificationSettingBean());
        call.enqueue(new CustomCallBack<UserNotificationSettingBean>() {
            @Override
            public void onSuccess(Call<UserNotificationSettingBean> call, UserNotificationSettingBean userNotificationSettingBean) {
                // A switch shows on only when its field equals "1"; null, "0" or any other value
                // shows it off. Calling equals on the "1" literal avoids a null dereference.
                bsbMessage.updateSwichState("1".equals(userNotificationSettingBean.getMessage_status()));
                bsbConnection.updateSwichState("1".equals(userNotificationSettingBean.getMatches_status()));
                bsbRequests.updateSwichState("1".equals(userNotificationSettingBean.getPrivate_photo_status()));
                bsbBlog.updateSwichState("1".equals(userNotificationSettingBean.getBlog_status()));
                bsbLikeMe.updateSwichState("1".equals(userNotificationSettingBean.getLiked_me_status()));
                bsbWinkMe.updateSwichState("1".equals(userNotificationSettingBean.getWinked_me_status()));
                bsbSuperLikeMe.updateSwichState("1".equals(userNotificationSettingBean.getFavorite_me_status()));
                bsbProfileView.updateSwichState("1".equals(userNotificationSettingBean.getView_me_status()));

                // Email is the reverse: it shows on only when no_mail_to_real_email is "0", so a
                // null value shows it off.
                bsbEmailNotification.updateSwichState("0".equals(userNotificationSettingBean.getNo_mail_to_real_email()));
                // Content is revealed only after every switch is set, so the switches are not
                // shown with their layout defaults first.
                mProgressCombineView.showContent();
            }

            @Override
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(mContext, baseBean.getErrmsg());
                // A failed fetch replaces the content with the network-error view. Clicking it
                // runs requestNotification again, which shows loading once more.
                mProgressCombineView.showNetworkError(mNetworkErrorClickListener);
            }

            @Override
            public void onFailure(Call<UserNotificationSettingBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(mNetworkErrorClickListener);
            }
        });
    }


    /**
     * Applies one animation setting to all nine switches; a switch added to the layout needs a
     * line here too.
     */
    private void setAnimation(boolean isEnable) {
        bsbMessage.setSwichStateEnableAnimation(isEnable);
        bsbConnection.setSwichStateEnableAnimation(isEnable);
        bsbRequests.setSwichStateEnableAnimation(isEnable);
        bsbEmailNotification.setSwichStateEnableAnimation(isEnable);

        bsbBlog.setSwichStateEnableAnimation(isEnable);
        bsbProfileView.setSwichStateEnableAnimation(isEnable);
        bsbWinkMe.setSwichStateEnableAnimation(isEnable);
        bsbLikeMe.setSwichStateEnableAnimation(isEnable);
        bsbSuperLikeMe.setSwichStateEnableAnimation(isEnable);
    }

    /**
     * Retry handler passed to showNetworkError by both fetch failure paths; each click starts a
     * fresh fetch.
     */
    private View.OnClickListener mNetworkErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestNotification();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The same event name is logged with an extra true argument here and without it in onStop,
        // so the two calls bracket the period between resume and stop.
        AnalyticsHelper.logEvent("Notifications_stay_time", true);
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsHelper.logEvent("Notifications_stay_time");
    }

    /**
     * Outcome hooks for updateNotificationSetting. Success fires only from onSuccess; failure
     * fires from both onError and onFailure. Callers use failure to undo the optimistic switch
     * change.
     */
    public interface UpdateNotificationCallback {
        void updateNotificationSuccess();
        void updateNotificationFailed();
    }
}
