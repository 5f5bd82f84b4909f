/*
 * Drives a settings screen whose main control is one switch for message, connection and
 * private-album-request notifications together. The switch starts from the cached user, is then
 * refreshed from a server reply, and each toggle sends an update for all notification keys with
 * one boolean; on success the cached user is rewritten and saved. The screen also shows the app
 * version and hides the delete-account entry for suspended users. It routes taps to the
 * delete-account page or, through the parent's page listener, to the agreement and privacy pages.
 * It registers with EventBus when its view is built and unregisters on destroy or detach.
 */
package com.norrovel.dating.basic.settings.fragment.taurus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.SettingNotificationBean;
import com.norrovel.dating.basic.settings.fragment.OptionsFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class OptionsFragmentTaurus extends OptionsFragment implements PageConfig {


    @BindViewById
    private TextView tvDeleteAccount;

    @BindViewById
    private TextView tvVersion;

    @BindViewById
    private BeautifulSlipButton bsbNotification;

    /**
     * Runs the parent's suspension handling first, then uses the isUserSuspended flag it leaves
     * behind: the delete-account entry is GONE while suspended, so it cannot be tapped.
     */
    @Override
    public void setUserSuspended() {
        super.setUserSuspended();
        tvDeleteAccount.setVisibility(isUserSuspended?View.GONE:View.VISIBLE);
    }

    @Override
    public boolean isHasConnection() {
        return false;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_settings_options_taurus, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);

        bsbNotification.setSwichStateEnableAnimation(false);
        // This listener is the only place an update is sent, so every user toggle becomes exactly
        // one setNotification request carrying the new state.
        bsbNotification.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isOn) {
                updateNoticeStatus(isOn);
            }
        });

        UserBean userBean = App.getUser_2();
        // The switch is on only when all three cached flags are "1"; for example message "1",
        // connection "1", album "0" gives false and the switch shows off.
        boolean isNoticesOpen = "1".equals(userBean.getMessage_notice_on()) && "1".equals(userBean.getConnection_notice_on()) && "1".equals(userBean.getPrivate_album_req_notice_on());
        bsbNotification.updateSwichState(isNoticesOpen);
        tvVersion.setText("Version " + PackageUtils.getVersionName(mContext));
        // The cached state is shown at once; the server reply may overwrite it moments later.
        requestNotification();
        // The isRegistered guard avoids a second register call if the view is rebuilt, which
        // EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }


    private void requestNotification() {
        Call<SettingNotificationBean> settingNotificationBeanCall = HttpApiClient.setNotification("", "", "", "", false);
        settingNotificationBeanCall.enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean settingNotificationBean) {
                // Same all-three rule as the cached check, applied to the server's values, so one
                // "0" in the reply turns the switch off.
                boolean isNoticesOpen = "1".equals(settingNotificationBean.getMessage_notice_on()) && "1".equals(settingNotificationBean.getConnection_notice_on()) && "1".equals(settingNotificationBean.getPrivate_album_req_notice_on());
                bsbNotification.updateSwichState(isNoticesOpen);
            }

            @Override
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(mContext, baseBean.getErrmsg());
            }

            // A network failure here is silent and leaves the switch on the cached state.
            @Override
            public void onFailure(Call<SettingNotificationBean> call, Throwable t) {
            }
        });
    }

    private void updateNoticeStatus(final boolean isOpen) {
        // One boolean is sent for all four keys, so the types cannot be set separately from this
        // screen.
        Call<SettingNotificationBean> settingNotificationBeanCall = HttpApiClient.setNotification("message_notice_on", "connection_notice_on", "private_album_req_notice_on", "no_mail_to_real_email", isOpen);
        settingNotificationBeanCall.enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean settingNotificationBean) {
                cacheNoticeStatus(isOpen);
            }

            @Override
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(mContext, baseBean.getErrmsg());
                // Flips the switch back to where it was before the tap, since the server did not
                // accept the change.
                bsbNotification.updateSwichState(!isOpen);
                cacheNoticeStatus(isOpen);
            }

            @Override
            public void onFailure(Call<SettingNotificationBean> call, Throwable t) {
                super.onFailure(call, t);
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
                // On network failure only the switch is reverted; the cached user is left
                // untouched.
                bsbNotification.updateSwichState(!isOpen);
            }
        });
    }

    /**
     * Writes the new state into the in-memory user and persists it, so the next viewCreated reads
     * the same state. Example: isOpen true stores "1", "1", "1" and "0".
     */
    private void cacheNoticeStatus(boolean isOpen) {
        App.getUser_2().setMessage_notice_on(isOpen ? "1" : "0");
        App.getUser_2().setConnection_notice_on(isOpen ? "1" : "0");
        App.getUser_2().setPrivate_album_req_notice_on(isOpen ? "1" : "0");
        // This flag is stored inverted relative to the other three: on means "0".
        App.getUser_2().setNo_mail_to_real_email(isOpen ? "0" : "1");
        App.saveUser(App.getUser_2());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @OnClickEvent(ids = "tvDeleteAccount")
    public void onDeletedAccountClick(View view) {
        // Repeated taps within the fast-click window are dropped so the page is not opened twice.
        if (ViewUtils.isFastClick()) return;
        openPage("SettingDeleteAccountOther");
    }

    @OnClickEvent(ids = {"btvServiceAgreement", "btvPrivacyPolicy"})
    public void onServiceAgreementClick(View view) {
        // mActivity is checked because the handler can fire after the fragment has lost its
        // activity.
        if (mActivity == null) return;
        if (ViewUtils.isFastClick()) return;
        Bundle extrasBundle = new Bundle();
        int id = view.getId();
        // The target page value depends on the tapped view; an id other than these two would send
        // the bundle with no target value.
        if (id == R.id.btvServiceAgreement) {
            extrasBundle.putInt("extra_target_page", 272);
        } else if (id == R.id.btvPrivacyPolicy) {
            extrasBundle.putInt("extra_target_page", 273);
        }
        mListener.onPageChange(261, 274, extrasBundle);
    }

    @Override
    public void onDestroy() {
        // Both onDestroy and onDetach unregister; the isRegistered guard makes the second call a
        // no-op.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetach();
    }
}
