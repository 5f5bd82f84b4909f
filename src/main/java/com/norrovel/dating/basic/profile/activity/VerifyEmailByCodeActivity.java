/*
 * Starts in initUI, which creates the loading dialog and the code dialog, ties the screen's
 * lifetime to the dialog and shows it. The dialog calls back into verifyPhoneNumber with the typed
 * code, or into getVerifyCodeAgain. Each submission replaces mCall, so onDestroy can cancel only
 * the latest verify request. The two dialogs are the only UI; the activity has no views of its
 * own.
 */
package com.norrovel.dating.basic.profile.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.VerifyEmailCodeBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.VerifyEmailSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.psinput.PhoneVerifyCodeInputDialogFragment;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import retrofit2.Call;

/**
 * Second step of the email verification: the code sent to the member's email (VerifyEmailActivity
 * asked for it) is typed into the code dialog and checked. A right code marks the email verified
 * (VerifyEmailSuccessEvent); "try again" sends a new code. Closing the dialog closes the screen.
 */
public class VerifyEmailByCodeActivity extends BaseActivity implements
        PhoneVerifyCodeInputDialogFragment.VerifyPhoneNumber, PhoneVerifyCodeInputDialogFragment.GetVerifyCodeAgain {
    /**
     * Tag under which the code dialog is added to the support fragment manager.
     */
    private static final String TAG_DIALOG = "verify_email_code";

    /**
     * Created once in initUI; the dialog's code callback and its resend callback both point back
     * to this activity.
     */
    private PhoneVerifyCodeInputDialogFragment mCodeDialog;
    private CustomProgressDialog mLoadingDialog;
    /**
     * Holds only the latest verify request; the resend request is never stored.
     */
    private Call<VerifyEmailCodeBean> mCall;

    @Override
    protected void initUI() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        // With no cached user, the dialog is given an empty address instead of failing on null.
        UserBean user = getUser_2();
        mCodeDialog = PhoneVerifyCodeInputDialogFragment.newInstance(new Bundle(),
                user == null ? "" : user.getEmail(), this, this);
        // Registered before the dialog is shown so that its detach is seen. The false flag limits
        // this to fragments of this manager. Closing the dialog ends the screen, and the
        // isFinishing check skips a second finish when a success already closed it.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                if (f == mCodeDialog && !isFinishing()) {
                    finish();
                }
            }

            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
            }
        }, false);
        mCodeDialog.show(getSupportFragmentManager(), TAG_DIALOG);
    }

    @Override
    public void verifyPhoneNumber(String code) {
        // Shown before the request; hidden again by onFinish or onFailure.
        mLoadingDialog.show();
        mCall = HttpApiClient.verifyEmailByCode(code);
        mCall.enqueue(new CustomCallBack<VerifyEmailCodeBean>() {
            @Override
            public void onSuccess(Call<VerifyEmailCodeBean> call, VerifyEmailCodeBean response) {
                // Only ret 1 counts as a right code; any other value keeps the dialog open for
                // another try.
                if (response.getRet() == 1) {
                    UserBean user = App.getUser_2();
                    // The cached user is updated only when it and its profile info exist, but the
                    // event and toast are sent in every success case.
                    if (user != null && user.getComplete_profile_info() != null) {
                        user.getComplete_profile_info().setVerified_email(1);
                        App.saveUser();
                    }
                    EventUtils.post(new VerifyEmailSuccessEvent());
                    ToastUtils.textToast(ViewUtils.getString(R.string.verify_email_code_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                    finish();
                } else {
                    // A wrong code clears the input and shows the server's message in red, or the
                    // default text when the server sent none.
                    mCodeDialog.setPsInputEmpty();
                    String msg = TextUtils.isEmpty(response.getErrmsg())
                            ? ViewUtils.getString(R.string.input_phone_code_incorrect) : response.getErrmsg();
                    mCodeDialog.setVerifyTipText(msg, R.color.dark_red);
                }
            }

            @Override
            public void onError(BaseBean error) {
                ToastUtils.textToast(error.getErrmsg());
            }

            @Override
            public void onFailure(Call<VerifyEmailCodeBean> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoading();
                // A call cancelled by onDestroy also arrives here; that case gets no offline
                // toast.
                if (!call.isCanceled()) {
                    ToastUtils.textToast(R.string.network_offline);
                }
            }

            @Override
            public void onFinish(Call<VerifyEmailCodeBean> call) {
                super.onFinish(call);
                // Both this and onFailure dismiss; dismissLoading checks isShowing, so a second
                // call does nothing.
                dismissLoading();
            }
        });
    }

    @Override
    public void getVerifyCodeAgain() {
        // Fire-and-forget: no loading dialog, and the call is not kept, so onDestroy cannot cancel
        // it.
        HttpApiClient.getVerifyEmailCode().enqueue(new CustomCallBack<VerifyEmailCodeBean>() {
            @Override
            public void onSuccess(Call<VerifyEmailCodeBean> call, VerifyEmailCodeBean response) {
                // Only a failing result that carries a message is shown; a sent code gives no
                // feedback.
                if (response.getRet() != 1 && !TextUtils.isEmpty(response.getErrmsg())) {
                    ToastUtils.textToast(response.getErrmsg());
                }
            }

            @Override
            public void onError(BaseBean error) {
                ToastUtils.textToast(error.getErrmsg());
            }
        });
    }

    private void dismissLoading() {
        // The isShowing check makes repeated calls from onFailure, onFinish and onDestroy
        // harmless.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit report the pending call as cancelled, so its callbacks do not
        // show results on a destroyed screen.
        if (mCall != null) {
            mCall.cancel();
        }
        dismissLoading();
        super.onDestroy();
    }
}
