/*
 * Shows the account deletion screen and also a switch that hides the profile from everyone. The
 * switch first shows the cached preference. It is then refreshed from the server's privacy
 * settings, and only after that response is the toggle listener attached. Turning hiding on asks
 * for confirmation and sends status "1". Turning it off sends "0" at once, and the request's
 * callbacks update the cache or revert the switch. Deleting the account needs a valid password
 * before the inherited delete dialog is shown.
 */
package com.norrovel.dating.basic.settings.activity.aries;

import android.content.DialogInterface;
import android.view.View;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.PrivacyBean;
import com.norrovel.dating.basic.settings.activity.SettingDeleteAccountActivity;
import com.norrovel.dating.basic.settings.dialog.EnterPasswordDialog;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.suke.widget.SwitchButton;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_setting_delete_account_aries")
public class SettingDeleteAccountOtherActivityAries extends SettingDeleteAccountActivity {
    @BindViewById
    private SwitchButton mSwitchButton;

    /**
     * The booleans are values for isHideFromAll; the STATE_ strings are the status values sent to
     * the privacy endpoint.
     */
    private final boolean OPEN_HIDE = true;
    private final boolean CLOSE_HIDE = false;
    private static final String STATE_OPEN_HIDE = "1";
    private static final String STATE_CLOSE_HIDE = "0";
    /**
     * Local copy of the hide-from-all state; the switch listener reads it to decide whether
     * turning the switch on needs a confirmation dialog.
     */
    private boolean isHideFromAll = false;
    /**
     * Raw server value, where 1 means hidden and any other number means not hidden.
     */
    private int hideFromAll = 0 ; //whether hide from all is open?


    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_delete_account);
    }

    @Override
    protected void initUI() {
        super.initUI();

        mSwitchButton.setEnableEffect(false);

        // Shows the cached value straight away so the switch is meaningful while the privacy
        // request is pending; the server response replaces it.
        mSwitchButton.setChecked(LockSharedpreferences.getHideToAll(App.getInstance()));

        // No listener is attached yet, so the switch changes made when the response arrives are
        // not handled as user toggles and send no request.
        httpRequestPrivacy();
    }

    private void httpRequestPrivacy(){
        Call<PrivacyBean> httpClient = HttpApiClient.getProfilePrivacy() ;
        httpClient.enqueue(new CustomCallBack<PrivacyBean>() {
            public void onSuccess(Call<PrivacyBean> call, PrivacyBean result) {

                // For example, a response of 1 sets the field and cache to true and checks the
                // switch, while 0 or 2 unchecks it.
                hideFromAll = result.getHidden_from_all();


                if(hideFromAll == 1){
                    isHideFromAll = OPEN_HIDE ;
                    mSwitchButton.setChecked(true);
                    LockSharedpreferences.saveHideToAll(App.getInstance(), true);
                }else {
                    isHideFromAll = CLOSE_HIDE ;
                    mSwitchButton.setChecked(false);
                    LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                }

                // The listener is attached on success, failure and error alike, so the switch
                // always becomes interactive, but only after the server state has been applied.
                setClickListener();

            }

            public void onFailure(Call<PrivacyBean> call, Throwable t) {
                super.onFailure(call, t);
                setClickListener();

                showNetWorkTip();

            }

            public void onError(BaseBean result) {
                setClickListener();
            }
        });

    }



    /**
     * Registers the handler that turns user toggles into privacy requests; passing null elsewhere
     * temporarily removes it.
     */
    private void setClickListener(){
        mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                if(isChecked){ //开
                    // Already hidden, so there is nothing to send.
                    if(isHideFromAll){ //已经hideFromAll
                    }else { //未hideFromAll
                        // Only the Hide button sends a request; Cancel, back and touching outside
                        // all restore the off state in the field, cache and switch.
                        new CustomAlertDialog(mContext).builder()
                                .setTitle(R.string.hide_profile_dialog_title)
                                .setMsg(R.string.hide_profile_dialog_message)
                                .setMsgAppearance(R.style.Theme_TitleText)
                                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LockSharedpreferences.saveHideToAll(mContext, CLOSE_HIDE);
                                        isHideFromAll = CLOSE_HIDE ;
                                        mSwitchButton.setChecked(CLOSE_HIDE);
                                    }
                                })
                                .setPositiveButton(R.string.label_hide, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The field and cache are set before the server answers;
                                        // onError in changeProfileStatus restores them if the
                                        // server rejects the change.
                                        changeProfileStatus(STATE_OPEN_HIDE) ;
                                        LockSharedpreferences.saveHideToAll(App.getInstance(), true);
                                        isHideFromAll = OPEN_HIDE ;
                                    }
                                })
                                .setCanceledOnTouchOutside(true)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                                        isHideFromAll = CLOSE_HIDE ;
                                        mSwitchButton.setChecked(false);

                                    }
                                })
                                .show();
                    }

                }else {
                    // Turning hiding off needs no confirmation and is sent immediately.
                    changeProfileStatus(STATE_CLOSE_HIDE) ;
                    isHideFromAll = CLOSE_HIDE ;

                }

            }
        });

    }

    /**
     * Sends status "1" or "0" for the hide-from-all privacy type, then keeps the cache, the stored
     * user and the switch consistent with the outcome.
     */
    private void changeProfileStatus(final String status){
        Call<BaseBean> httpClient = RestClient.changeProfilePrivacy( FieldTypeUtils.ProfilePrivacyType.HideFromAll.toString() , status) ;
        httpClient.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean result) {

                if(STATE_OPEN_HIDE.equals(status)){
                    LockSharedpreferences.saveHideToAll(App.getInstance(), true);

                }else if(STATE_CLOSE_HIDE.equals(status)){
                    LockSharedpreferences.saveHideToAll(App.getInstance(), false);

                    // The stored user's profile_any_hidden is reset to "0" only when
                    // show-to-favorite-only is also off; otherwise the saved user is left
                    // unchanged.
                    boolean isFavoriteOnly = LockSharedpreferences.getShowtofavoriteonly(App.getInstance()) ;

                    if(!isFavoriteOnly){ //没有favorite only
                        UserBean user = getUser_2() ;
                        user.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0"); //解绑hide from all
                        saveUser(user);
                    }

                }

            }

            @Override
            public void onError(BaseBean baseBean) {
                // The state before the request is the opposite of the one sent, so status "1"
                // gives false and "0" gives true.
                boolean previous = !STATE_OPEN_HIDE.equals(status);
                isHideFromAll = previous;
                LockSharedpreferences.saveHideToAll(App.getInstance(), previous);
                // The listener is detached while the switch is reverted so the revert is not
                // handled as a new toggle, then attached again.
                mSwitchButton.setOnCheckedChangeListener(null);
                mSwitchButton.setChecked(previous);
                setClickListener();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);

                showNetWorkTip();

                // Puts the switch and field back to their state before the request, so a failed
                // "1" leaves hiding off.
                if (STATE_OPEN_HIDE.equals(status)) {
                    mSwitchButton.setChecked(false);
                    isHideFromAll = CLOSE_HIDE;

                } else {
                    mSwitchButton.setChecked(true);
                    isHideFromAll = OPEN_HIDE;
                }

            }
        });
    }

    /**
     * Picks one of two offline toast messages depending on whether a network is reported as
     * available.
     */
    private void showNetWorkTip(){

        boolean isNetWorkAvailable = NetworkUtil.isNetworkAvaliable(App.getInstance()) ;

        if(isNetWorkAvailable) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        }else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }



    @OnClickEvent(ids = {"tvSubmit", "tvCancel"})
    public void onClickEvent(View v) {

        // Ignores clicks when there is no activity.
        if (mActivity == null) {
            return;
        }

        // Clicks that come in too quickly are dropped, so a double tap cannot open two dialogs.
        if (!ViewUtils.isFastClick()) {
            int viewId = v.getId();

            if (viewId == R.id.tvSubmit) {
                // The inherited delete dialog appears only after the password validates; a failed
                // validation does nothing and leaves the user on this screen.
                EnterPasswordDialog enterPasswordDialog = new EnterPasswordDialog(mContext);
                enterPasswordDialog.setOnValidatePasswordResult(new EnterPasswordDialog.OnValidatePasswordResult() {
                    public void onSuccess(String password) {
                        showDeleteAccountDialog();
                    }

                    public void onFailed() {
                    }

                });
                enterPasswordDialog.show();

            } else if (viewId == R.id.tvCancel) {
                // Cancel closes the screen without changing anything.
                finish();
            }

        }
    }
}
