/*
 * Implements the forgotten-password page: it checks the typed email locally and then posts it with
 * RestClient.forgotPassword. On success it shows a confirmation, and OK closes the page. initUI
 * relies on the extras that getExtraData has already read, and it creates the loading dialog that
 * sendNewPassword shows and the callbacks dismiss. The send button and the keyboard's Done action
 * both go through sendNewPassword. The request in flight is kept in forgotCall so that onDestroy
 * can cancel it.
 */
package com.norrovel.dating.basic.sign.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * Forgotten password (route "ForgotPsw"): asks for the account's email and has the server send a
 * new password there. Back returns to the page that opened it (login, the lock page, settings).
 */
@BindLayoutById(layoutId = "activity_forgot_psw")
public class ForgotPswActivity extends ToolbarActivity implements IntentExtraDataKeyConfig, TextView.OnEditorActionListener {

    /**
     * Made visible only in initUI, when the extras ask for it and carry a non-empty username.
     */
    @BindViewById
    private TextView tvForgotUsername;
    @BindViewById
    private EditText etForgotEmail;

    /**
     * Read from the literal extra key "username", while the flag below uses a config constant.
     */
    private String username;
    private boolean isNeedShowUsername;
    /**
     * Created in initUI, so sendNewPassword must not run before initUI has.
     */
    private CustomProgressDialog loadingDialog;
    /**
     * Each send replaces this, so onDestroy cancels only the most recent request.
     */
    private Call<BaseBean> forgotCall;

    @Override
    protected void getExtraData() {
        username = getIntent().getStringExtra("username");
        isNeedShowUsername = getIntent().getBooleanExtra(EXTRA_IS_NEED_SHOW_USERNAME, false);
    }

    @Override
    protected void initTopBar() {
        // The toolbar's own title is blanked so that only the centred title shows.
        mToolbar.setTitle("");
        setCenterTitle(R.string.lbl_forgot_password);
    }

    @Override
    protected void initUI() {
        // Both conditions are needed: the flag alone with an empty username would show the label
        // with nothing in it.
        if (isNeedShowUsername && !TextUtils.isEmpty(username)) {
            tvForgotUsername.setText(getString(R.string.forgot_psw_username, username));
            tvForgotUsername.setVisibility(View.VISIBLE);
        }
        etForgotEmail.setOnEditorActionListener(this);
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
    }

    @OnClickEvent(ids = {"btnForgotSend"})
    public void onSendClick(View v) {
        // Drops rapid repeat taps so one tap sends one request; the Done key path has no such
        // guard.
        if (ViewUtils.isFastClick()) {
            return;
        }
        sendNewPassword();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done is consumed (true); other actions return false and keep their default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            sendNewPassword();
            return true;
        }
        return false;
    }

    private void sendNewPassword() {
        final String email = etForgotEmail.getText().toString().trim();
        // Emptiness is checked first so that an empty field gets the "required" message rather
        // than the format one.
        if (TextUtils.isEmpty(email)) {
            ToastUtils.textToast(ViewUtils.getString(R.string.tips_item_is_requested,
                    ViewUtils.getString(R.string.label_email_address)), ToastUtils.TOAST_LEVEL_FAIL);
            return;
        }
        if (!StringUtils.emailFormat(email)) {
            ToastUtils.textToast(ViewUtils.getString(R.string.tips_email_format_invalid), ToastUtils.TOAST_LEVEL_FAIL);
            return;
        }
        // The keyboard is closed before the progress dialog covers the page.
        closeKeyBoard();
        loadingDialog.show();
        forgotCall = RestClient.forgotPassword(email);
        forgotCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The dialog cannot be cancelled, so the only way out is OK, which finishes the
                // page.
                new CustomAlertDialog(mContext).builder()
                        .setCancelable(false)
                        .setMsg(getString(R.string.forgot_psw_sent, email))
                        .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).show();
            }

            @Override
            public void onError(BaseBean error) {
                // Prefers the first entry of the error list when the list is non-empty and that
                // entry has text; otherwise it falls back to the top-level errmsg. For example,
                // errs=[{errmsg:""}] yields error.getErrmsg().
                String message = error.getErrs() != null && !error.getErrs().isEmpty()
                        && !TextUtils.isEmpty(error.getErrs().get(0).getErrmsg())
                        ? error.getErrs().get(0).getErrmsg() : error.getErrmsg();
                ToastUtils.textToast(message, ToastUtils.TOAST_LEVEL_FAIL);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                // Keeps the base callback's failure handling before this page dismisses the dialog
                // and shows its own toast.
                super.onFailure(call, t);
                loadingDialog.dismiss();
                ToastUtils.textToast(R.string.request_failed, ToastUtils.TOAST_LEVEL_FAIL);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the keyboard and ends this page, going back to whichever page opened it.
        closeKeyBoard();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels a request still in flight when the page goes away.
        if (forgotCall != null) {
            forgotCall.cancel();
        }
        // Checked for null because onDestroy can run before initUI has created the dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
