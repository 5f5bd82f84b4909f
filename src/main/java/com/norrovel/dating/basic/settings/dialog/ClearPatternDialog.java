/*
 * Asks for the account password before a lock pattern is cleared, in a dialog that is 80% of the
 * screen wide. Done checks that at least 6 characters were typed, shows a loading dialog and sends
 * a verify-password request. On success it calls the result callback and closes, and on an error
 * it shows an "incorrect password" toast and reports the failure. Cancel and the back key post a
 * CancelPatternDialogEvent, the forgot-password link opens the ForgotPsw page, and any dismissal
 * cancels a request still in flight.
 */
package com.norrovel.dating.basic.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.CancelPatternDialogEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Registers itself as its own dismiss listener so that closing the dialog in any way cancels the
 * pending request.
 */
public class ClearPatternDialog extends Dialog implements DialogInterface.OnDismissListener {
    @BindViewById
    private Button btnClearPatternDone;
    @BindViewById
    private EditText etClearPatternPassword;
    @BindViewById
    private ThemeImageView ivClearPassword;
    @BindViewById
    private ThemeImageView ivSeeLoginPd;
    @BindViewById
    private FrameLayout rlClearPatternRootView;
    @BindViewById
    private LinearLayout lnlClearPatternPassInput;
    @BindViewById
    private ImageView ivClearPatternLoading;
    @BindViewById
    private TextView tvClearPatternTitle;

    private OnRequestResultCallback mOnRequestResultCallback;
    /**
     * Passed to the forgot-password page as is_back_to_pattern_page.
     */
    private boolean isBackToPatternPage = false;

    public void setBackToPatternPage(boolean isBackToPatternPage) {
        this.isBackToPatternPage = isBackToPatternPage;
    }

    public void setOnRequestResultCallback(OnRequestResultCallback onRequestResultCallback) {
        mOnRequestResultCallback = onRequestResultCallback;
    }

    private Call verifyPasswordCall;

    private CustomProgressDialog loadingDialog;
    private Context mContext;

    public ClearPatternDialog(Context context, int style) {
        super(context, style);
        mContext = context;
        // Applies the dialog's enter and exit animation style to its window.
        getWindow().getAttributes().windowAnimations = R.style.ClearPatternAnim;
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_clear_pattern, null);
        setContentView(rootView);
        // Binds the annotated view fields and click handlers from the inflated layout; this must
        // come before initView and initPos, which use those fields.
        MasonViewUtils.getInstance(context).inject(this, rootView);
        initView();
        initPos();
        setOnDismissListener(this);
    }

    public ClearPatternDialog(Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    private void initView() {
        etClearPatternPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while there is text; INVISIBLE keeps its space in
                // the layout.
                if (s.length() > 0) {
                    ivClearPassword.setVisibility(View.VISIBLE);
                } else {
                    ivClearPassword.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initPos() {
        // Example: on a display 1080 pixels wide the root view gets a width of 864 pixels, with
        // wrapped height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (ViewUtil.getDisplayMetrics(mContext).widthPixels * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT);
        rlClearPatternRootView.setLayoutParams(params);
    }

    /**
     * Writes into the layout's own title view rather than the standard dialog title.
     */
    @Override
    public void setTitle(int titleId) {
        tvClearPatternTitle.setText(titleId);
    }

    public void setTitle(String title) {
        tvClearPatternTitle.setText(title);
    }

    @OnClickEvent(ids = {"etClearPatternPassword", "btnClearPatternCancel", "btnClearPatternDone", "tvClearPatternForgotPass", "ivClearPassword",
            "ivSeeLoginPd"})
    public void onButtonClick(View v) {
        int id = v.getId();
        // Cancelling posts the event before dismissing, so listeners learn that the pattern was
        // not cleared.
        if (id == R.id.btnClearPatternCancel) {
            ScreenUtils.hideSoftKeyboardIfShow(this);
            EventBus.getDefault().post(new CancelPatternDialogEvent());
            dismiss();
        } else if (id == R.id.btnClearPatternDone) {
            // Disabled at once so a second tap cannot start another request; every path in
            // httpValidatePass enables it again.
            btnClearPatternDone.setEnabled(false);
            httpValidatePass();
        } else if (id == R.id.tvClearPatternForgotPass) {
            // Opens the forgot-password flow with the username shown and the pattern-page flag,
            // then closes this dialog.
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "ValidateLockPattern");
            bundle.putBoolean("EXTRA_IS_NEED_SHOW_USERNAME", true);
            bundle.putBoolean("is_back_to_pattern_page", isBackToPatternPage);
            ActivityUtils.getInstance().openPage(mContext, "ForgotPsw", bundle);
            dismiss();
        } else if (id == R.id.ivClearPassword) {
            etClearPatternPassword.setText("");
        } else if (id == com.norrovel.dating.basic.R.id.ivSeeLoginPd) {
            // isShowPassword starts false, so the first tap reveals the text and marks the eye
            // icon as selected.
            if (isShowPassword) {
                ivSeeLoginPd.setSelected(false);
                etClearPatternPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            } else {
                ivSeeLoginPd.setSelected(true);
                etClearPatternPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }
            // Puts the cursor back at the end of the text after the transformation change.
            etClearPatternPassword.setSelection(etClearPatternPassword.getText().length());
        }
    }

    private boolean isShowPassword;

    private void httpValidatePass() {
        // A rapid repeat tap is ignored, but the button is re-enabled, since the click handler
        // disabled it.
        if (ViewUtils.isFastClick()) {
            btnClearPatternDone.setEnabled(true);
            return;
        }
        String pass = etClearPatternPassword.getText().toString();
        // Example: "abc12" (5 characters) gets the input-error toast and no request is sent;
        // "abc123" is sent.
        if (!TextUtils.isEmpty(pass) && pass.length() >= 6) {
            ScreenUtils.hideSoftKeyboardIfShow(this);
            loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            loadingDialog.show();
            // The call is kept so onDismiss can cancel it.
            verifyPasswordCall = HttpApiClient.verifyPassword(pass);
            verifyPasswordCall.enqueue(new CustomCallBack() {

                @Override
                public void onSuccess(Call call, BaseBean obj) {
                    loadingDialog.dismiss();
                    btnClearPatternDone.setEnabled(true);
                    if (mOnRequestResultCallback != null) {
                        mOnRequestResultCallback.onSuccess();
                    }
                    // Closing also fires onDismiss, which calls cancel on the finished call.
                    dismiss();
                }

                @Override
                public void onError(BaseBean bean) {
                    loadingDialog.dismiss();
                    btnClearPatternDone.setEnabled(true);
                    ToastUtils.textToast(mContext, ViewUtils.getString(R.string.Incorrect_password), android.widget.Toast.LENGTH_LONG, ToastUtils.TOAST_LEVEL_FAIL);
                    if (mOnRequestResultCallback != null) {
                        mOnRequestResultCallback.onFailed();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // The loading dialog is closed and btnClearPatternDone is enabled again so
                    // the user can retry after a network failure.
                    super.onFailure(call, t);
                    loadingDialog.dismiss();
                    btnClearPatternDone.setEnabled(true);
                }
            });
        } else {
            ToastUtils.textToast(mContext, ViewUtils.getString(R.string.clear_pattern_pass_input_error), android.widget.Toast.LENGTH_LONG, ToastUtils.TOAST_LEVEL_FAIL);
            btnClearPatternDone.setEnabled(true);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Null until the first request is sent.
        if (verifyPasswordCall != null) {
            verifyPasswordCall.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The event is posted only when the dialog is showing, before the default back handling
        // closes it.
        if (isShowing()) {
            EventBus.getDefault().post(new CancelPatternDialogEvent());
        }
        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        // Every close path, including success and forgot-password, hides the keyboard first.
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // After a 200 ms delay the password field gets focus and the keyboard opens, once the
        // window is on screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                etClearPatternPassword.requestFocus();
                ScreenUtils.showSoftKeyboard(mContext);
            }
        }, 200);
    }

    public void setMsg(int msgId) {

    }

    /**
     * Lets callers hide the keyboard without closing the dialog.
     */
    public void hidSoftKeyboard() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
    }

    public void setMsg(String msg) {

    }

    /**
     * Receives the result of the password check: onSuccess before the dialog closes, onFailed on
     * an error response.
     */
    public interface OnRequestResultCallback {
        void onSuccess();

        void onFailed();
    }
}
