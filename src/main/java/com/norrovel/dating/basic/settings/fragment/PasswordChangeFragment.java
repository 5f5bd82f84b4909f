/*
 * Builds three single-line password fields in code, checks them in changePassword and sends them
 * with HttpApiClient.resetPSW; errors and the loading dialog are handled by
 * SettingsFormFragment.FormCallBack. On success the cached user's password is replaced and saved,
 * a success toast shows, and the listener's backClick leaves the page.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import retrofit2.Call;

/**
 * Settings page 262: changes the password (the current one, then the new one twice). The stored
 * password follows, and the page goes back.
 */
public class PasswordChangeFragment extends SettingsFormFragment {
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etRepeatPassword;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 16dp in pixels, the padding around the fields.
        int pad = ScreenUtils.dip2px(inflater.getContext(), 16);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        etOldPassword = addPasswordField(root, R.string.settings_password_current);
        etNewPassword = addPasswordField(root, R.string.settings_password_new);
        etRepeatPassword = addPasswordField(root, R.string.settings_password_repeat);
        return root;
    }

    /**
     * hint is a string resource id; the password input type masks what is typed.
     */
    private EditText addPasswordField(LinearLayout root, int hint) {
        EditText editText = new EditText(root.getContext());
        editText.setHint(hint);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    @Override
    protected void onOkClick() {
        changePassword();
    }

    private void changePassword() {
        // No field is trimmed, so spaces count as password characters.
        String oldPassword = etOldPassword.getText().toString();
        final String newPassword = etNewPassword.getText().toString();
        String repeat = etRepeatPassword.getText().toString();
        // Only emptiness is checked for the current password, with the tips_password_less prompt.
        if (TextUtils.isEmpty(oldPassword)) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_password_less));
            return;
        }
        // Both bounds come from integer resources and are inclusive: a length equal to either
        // bound passes.
        if (newPassword.length() < ViewUtils.getInteger(R.integer.profile_password_less_than_length)) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_password_length_requested));
            return;
        }
        if (newPassword.length() > ViewUtils.getInteger(R.integer.profile_password_longer_than_length)) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_password_too_long));
            return;
        }
        // Compared after the length checks, so a short new password reports its length even when
        // the repeat differs.
        if (!newPassword.equals(repeat)) {
            showErrorPrompt(ViewUtils.getString(R.string.settings_password_not_match));
            return;
        }
        closeKeyBoard();
        mLoadingDialog.show();
        // resetPSW takes the new password, the repeat and the current password, in that order.
        HttpApiClient.resetPSW(newPassword, repeat, oldPassword).enqueue(new FormCallBack() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The cached password changes only after the server accepted.
                App.getUser_2().setPassword(newPassword);
                App.saveUser();
                ToastUtils.textToast(ViewUtils.getString(R.string.settings_password_changed), ToastUtils.TOAST_LEVEL_SUCCESS);
                // Without a listener the page stays after the toast.
                if (mListener != null) {
                    mListener.backClick();
                }
            }
        });
    }
}
