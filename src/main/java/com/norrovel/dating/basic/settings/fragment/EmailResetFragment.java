/*
 * Checks the new email and the current password, sends them with HttpApiClient.resetEmail and, on
 * success, updates the cached user from App.getUser_2(): new address, verified flag set to 0,
 * saved, then ResetEmailEvent posted. A non-cancelable dialog then confirms, and its OK button
 * leaves the page. The toolbar OK reaches this page through onOkClick of SettingsFormFragment,
 * whose FormCallBack shows errors and closes the loading dialog.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ResetEmailEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyEditText;

import retrofit2.Call;

/**
 * Settings page 263: changes the account email, confirmed by the current password. The new
 * address is not verified yet (ResetEmailEvent); after the change the page goes back.
 */
public class EmailResetFragment extends SettingsFormFragment {
    @BindViewById
    private EditText betNewEmail;
    @BindViewById
    private BeautyEditText betPassword;
    @BindViewById
    private ThemeImageView ivSeeLoginPd;

    /**
     * Whether the password shows in clear text; starts false and flips with each tap on the eye
     * icon.
     */
    private boolean isShowPassword;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_email_reset_virgo, container, false);
    }

    @Override
    protected void onOkClick() {
        resetEmail();
    }

    private void resetEmail() {
        // The address is trimmed, and only emptiness is checked here; no format check is made.
        final String newEmail = betNewEmail.getText().toString().trim();
        if (TextUtils.isEmpty(newEmail)) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_new_email_required));
            return;
        }
        String password = betPassword.getContent();
        // Fewer than 6 characters gets the same prompt as an empty password; for example a
        // 5-character password stops here and nothing is sent.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_password_less));
            return;
        }
        // The keyboard closes and the loading dialog shows before the request; FormCallBack
        // dismisses the dialog when the request ends.
        closeKeyBoard();
        mLoadingDialog.show();
        HttpApiClient.resetEmail(newEmail, password).enqueue(new FormCallBack() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The cached user changes only after the server accepted, using the trimmed
                // address that was sent.
                App.getUser_2().setEmail(newEmail);
                // The verified flag is reset only when the profile info object exists.
                if (App.getUser_2().getComplete_profile_info() != null) {
                    App.getUser_2().getComplete_profile_info().setVerified_email(0);
                }
                App.saveUser();
                EventUtils.post(new ResetEmailEvent());
                // The cached user and the event are updated before this check, so they happen even
                // after the screen has gone; only the dialog needs a live activity.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                // Without cancel or outside taps, the OK button is the only way to close the
                // dialog, and it always leaves the page.
                new CustomAlertDialog(mContext).builder().setMsg(R.string.tips_email_update_successful)
                        .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                back();
                            }
                        }).setCancelable(false).setCanceledOnTouchOutside(false).show();
            }
        });
    }

    @OnClickEvent(ids = {"btnForgotPassword", "ivClearPassword", "ivSeeLoginPd"})
    public void onClickEvent(View v) {
        // Taps are ignored when the fragment has no activity or come too soon after the previous
        // one.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btnForgotPassword) {
            Bundle bundle = new Bundle();
            // The ForgotPsw page receives the current username under the key "username".
            bundle.putString("username", App.getUser_2().getUsername());
            openPage("ForgotPsw", bundle);
        } else if (id == R.id.ivClearPassword) {
            betPassword.setText("");
        } else if (id == R.id.ivSeeLoginPd) {
            isShowPassword = !isShowPassword;
            ivSeeLoginPd.setSelected(isShowPassword);
            // Switching the transformation method shows or masks the text without changing it.
            betPassword.getEditText().setTransformationMethod(isShowPassword
                    ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            // Puts the cursor at the end of the text after the switch.
            betPassword.getEditText().setSelection(betPassword.getEditText().getText().length());
        }
    }

    /**
     * Leaves the page (the settings go back to the page before, or close when there is none).
     */
    @Override
    public boolean back() {
        // Navigation is left to the listener; SettingsFragment.backClick finishes the activity
        // itself when no page is left, so this always returns false.
        if (mListener != null) {
            mListener.backClick();
        }
        return false;
    }
}
