/*
 * Shows and edits four notification settings (message, new connection, request and email) as slip
 * switches backed by the server. Once the view exists, the current values are fetched and copied
 * onto the switches while a loading view covers them. Each toggle sends only its own setting key,
 * in its own argument slot of HttpApiClient.setNotification, with the new state. On success the
 * value is written to the user object from App.getUser_2() and saved; on an error or failure the
 * switch is turned back to its previous state. A failed load offers a retry that runs the fetch
 * again.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.SettingNotificationBean;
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
 * 消息通知
 */
public class NotificationFragment extends BaseFragment {

    /**
     * Wraps the content and switches between loading, content and network-error states; the other
     * fields are the switches and summary text bound from the inflated layout.
     */
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    //消息通知
    @BindViewById
    private BeautifulSlipButton bsbMessage;
    //新相识
    @BindViewById
    private BeautifulSlipButton bsbConnection;
    //请求提示
    @BindViewById
    private BeautifulSlipButton bsbRequests;
    //邮件通知
    @BindViewById
    private BeautifulSlipButton bsbEmailNotification;
    @BindViewById
    private TextView tvRequestsNotificationSummary;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the fragment machinery adds the view itself.
        return inflater.inflate(R.layout.fragment_setting_notification, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initView();
        // Runs after initView has set the listeners and started the fetch, so the switch states
        // set later from the response are applied without animation.
        setAnimation(false);
    }

    private void initView() {
        // Both views are forced visible here whatever the layout declares, so the request setting
        // is always offered on this screen.
        bsbRequests.setVisibility(View.VISIBLE);
        tvRequestsNotificationSummary.setVisibility(View.VISIBLE);

        // Each listener receives the new switch state and sends it to the server at once; there is
        // no save button or batching.
        bsbMessage.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean switchState) {
                updateMessageNoticeStatus(switchState);
            }
        });
        bsbConnection.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean switchState) {
                updateConnectionNoticeStatus(switchState);
            }
        });
        bsbRequests.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean switchState) {
                updateRequestNoticeStatus(switchState);
            }
        });
        bsbEmailNotification.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean switchState) {
                updateEmailNoticeStatus(switchState);
            }
        });

        // Loads the stored settings so the switches start from the server's values rather than the
        // layout defaults.
        requestNotification();
    }

    private void updateMessageNoticeStatus(final boolean switchState) {
        // The message key goes in the first of the four key slots and the others are left empty,
        // so only this setting is changed.
        HttpApiClient.setNotification("message_notice_on", "", "", "", switchState).enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean response) {
                cacheMessageNoticeStatus(switchState);
            }

            @Override
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(mContext, baseBean.getErrmsg());
                // Reverts the switch, e.g. a user turning it on (true) who gets an error sees it
                // set back to false, so the switch matches the unchanged server value.
                bsbMessage.updateSwichState(!switchState);
            }

            @Override
            public void onFailure(Call<SettingNotificationBean> call, Throwable t) {
                super.onFailure(call, t);
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
                bsbMessage.updateSwichState(!switchState);
            }
        });
    }

    private void cacheMessageNoticeStatus(boolean switchState) {
        // Flags are kept as strings, "1" for on and "0" for off, then the whole user object is
        // saved again.
        App.getUser_2().setMessage_notice_on(switchState ? "1" : "0");
        App.saveUser(App.getUser_2());
    }

    private void updateConnectionNoticeStatus(final boolean switchState) {
        // The connection key goes in the second slot; its success path caches the value through
        // cacheMatchNoticeStatus.
        HttpApiClient.setNotification("", "connection_notice_on", "", "", switchState).enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean response) {
                cacheMatchNoticeStatus(switchState);
            }

            @Override
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(mContext, baseBean.getErrmsg());
                bsbConnection.updateSwichState(!switchState);
            }

            @Override
            public void onFailure(Call<SettingNotificationBean> call, Throwable t) {
                super.onFailure(call, t);
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
                bsbConnection.updateSwichState(!switchState);
            }
        });
    }

    private void cacheMatchNoticeStatus(boolean switchState) {
        App.getUser_2().setConnection_notice_on(switchState ? "1" : "0");
        App.saveUser(App.getUser_2());
    }

    private void updateRequestNoticeStatus(final boolean switchState) {
        // The album-request key goes in the third slot.
        HttpApiClient.setNotification("", "", "private_album_req_notice_on", "", switchState).enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean response) {
                cacheRequestNoticeStatus(switchState);
            }

            @Override
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(mContext, baseBean.getErrmsg());
                // Same revert as the other switches, spelled out: true is set back to false and
                // false back to true.
                if (switchState) {
                    bsbRequests.updateSwichState(false);
                } else {
                    bsbRequests.updateSwichState(true);
                }
            }

            @Override
            public void onFailure(Call<SettingNotificationBean> call, Throwable t) {
                super.onFailure(call, t);
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
                if (switchState) {
                    bsbRequests.updateSwichState(false);
                } else {
                    bsbRequests.updateSwichState(true);
                }
            }
        });
    }

    private void cacheRequestNoticeStatus(boolean switchState) {
        App.getUser_2().setPrivate_album_req_notice_on(switchState ? "1" : "0");
        App.saveUser(App.getUser_2());
    }

    private void updateEmailNoticeStatus(final boolean switchState) {
        // The email key goes in the fourth slot and the raw switch state is sent unchanged; only
        // the local cache inverts it.
        HttpApiClient.setNotification("", "", "", "no_mail_to_real_email", switchState).enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean response) {
                cacheEmailNoticeStatus(switchState);
            }

            @Override
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(mContext, baseBean.getErrmsg());
                bsbEmailNotification.updateSwichState(!switchState);
            }

            @Override
            public void onFailure(Call<SettingNotificationBean> call, Throwable t) {
                super.onFailure(call, t);
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
                bsbEmailNotification.updateSwichState(!switchState);
            }
        });
    }

    // The server flag is inverted: "1" means no mail is sent
    private void cacheEmailNoticeStatus(boolean switchState) {
        // Example: turning the switch on (true) stores "0", and turning it off stores "1".
        App.getUser_2().setNo_mail_to_real_email(switchState ? "0" : "1");
        App.saveUser(App.getUser_2());
    }

    private void requestNotification() {
        // The loading state is shown before each fetch, including one started by the retry
        // listener.
        mProgressCombineView.showLoading();
        // Empty keys only fetch the current settings
        HttpApiClient.setNotification("", "", "", "", false).enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean response) {
                // Only the exact string "1" turns a switch on; null, "0" or any other value shows
                // it off.
                bsbMessage.updateSwichState("1".equals(response.getMessage_notice_on()));
                bsbConnection.updateSwichState("1".equals(response.getConnection_notice_on()));
                bsbRequests.updateSwichState("1".equals(response.getPrivate_album_req_notice_on()));
                // Inverted to match the cached flag: only "0" shows email notification as on, so a
                // null value shows it off.
                bsbEmailNotification.updateSwichState("0".equals(response.getNo_mail_to_real_email()));
                // Content is revealed 100 ms after the switches are updated, so the states are set
                // before the switches become visible.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgressCombineView.showContent();
                    }
                }, 100);
            }

            @Override
            public void onError(BaseBean baseBean) {
                // A server error shows its message and the retry view; a network failure below
                // shows the retry view without a toast.
                ToastUtils.textToast(mContext, baseBean.getErrmsg());
                mProgressCombineView.showNetworkError(mNetworkErrorClickListener);
            }

            @Override
            public void onFailure(Call<SettingNotificationBean> call, Throwable t) {
                mProgressCombineView.showNetworkError(mNetworkErrorClickListener);
            }
        });
    }

    /**
     * The retry handler passed to showNetworkError; it simply repeats the full load, loading view
     * included.
     */
    private View.OnClickListener mNetworkErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestNotification();
        }
    };

    /**
     * Covers only the message, connection and request switches; the email switch's animation
     * setting is left as it is.
     */
    private void setAnimation(boolean animationEnable) {
        bsbMessage.setSwichStateEnableAnimation(animationEnable);
        bsbConnection.setSwichStateEnableAnimation(animationEnable);
        bsbRequests.setSwichStateEnableAnimation(animationEnable);
    }
}
