/*
 * Collects a password in a dialog 80% of the screen wide and checks it with the server before
 * handing it on. The text watcher, the show/hide toggle and the clear icon all act on etPassword.
 * Done runs httpValidatePass, which rejects input shorter than six characters, shows a loading
 * dialog and enqueues verifyPasswordCall. On success the listener given to
 * setOnValidatePasswordResult receives the password and the dialog closes; on an error response a
 * toast appears and the dialog stays open for another try. Every dismissal hides the keyboard and
 * cancels verifyPasswordCall if one was started.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import retrofit2.Call;

/**
 * 输入密码，联网查证
 */
public class EnterPasswordDialog extends Dialog implements DialogInterface.OnDismissListener {

    @BindViewById
    private FrameLayout rlRootView;
    @BindViewById
    private ImageView ivClearPassword;
    @BindViewById
    private ImageView ivSeeLoginPd;
    @BindViewById
    private Button btnCancel;
    @BindViewById
    private Button btnDone;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private TextView tvForgotPass;


    /**
     * Context from the constructor, used to show the keyboard, size the root view, build the
     * loading dialog and open the forgot-password page.
     */
    private Context mContext;

    private OnValidatePasswordResult onValidatePasswordResult;
    /**
     * Latest verify request, kept so onDismiss can cancel it; it stays null until a password first
     * passes the length check.
     */
    private Call verifyPasswordCall;

    public EnterPasswordDialog(Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    /**
     * Starts false to match the PasswordTransformationMethod set in initView, so the first tap on
     * the eye icon reveals the text.
     */
    private boolean isShowPassword;

    private CustomProgressDialog loadingDialog;

    /**
     * The layout is inflated and set as the content before the fields are injected from it, and
     * injection must come before initView and initPos because both use the bound views.
     */
    public EnterPasswordDialog(final Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        getWindow().getAttributes().windowAnimations = R.style.ClearPatternAnim;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_enter_password, null);
        setContentView(view);

        MasonViewUtils.getInstance(context).inject(this, view);
        initView();
        initPos();

        // Registering the dialog as its own dismiss listener makes onDismiss run on every close,
        // whether from Cancel, forgot password, a successful check or outside the buttons.
        setOnDismissListener(this);
    }

    private void initView() {
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while there is text; INVISIBLE rather than GONE
                // keeps its space in the layout.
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

        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // The keyboard is requested 200 ms after construction instead of at once, through a
        // Handler on the constructing thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenUtils.showSoftKeyboard(mContext);
            }
        }, 200);
    }

    private void initPos() {
        // Width is 80% of the screen, cut to an int: a 1080 px wide display gives a root view 864
        // px wide with wrapped height.
        int marginS = (int) (ViewUtil.getDisplayMetrics(mContext).widthPixels * 0.8);
        rlRootView.setLayoutParams(new FrameLayout.LayoutParams(marginS, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @OnClickEvent(ids = {"tvForgotPass", "btnCancel", "btnDone", "ivSeeLoginPd", "ivClearPassword"})
    public void onButtonClick(View v) {
        int id = v.getId();
        // Forgot password opens the ForgotPsw page with the given extras, then closes this dialog.
        if (id == R.id.tvForgotPass) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "ValidateLockPattern");
            bundle.putBoolean("EXTRA_IS_NEED_SHOW_USERNAME", true);
            bundle.putBoolean("is_back_to_pattern_page", false);
            ActivityUtils.getInstance().openPage(mContext, "ForgotPsw", bundle);
            dismiss();
        } else if (id == R.id.btnCancel) {
            dismiss();
        } else if (id == R.id.btnDone) {
            // Done stays disabled while the request runs; every exit from httpValidatePass
            // enables it again.
            btnDone.setEnabled(false);
            httpValidatePass();
        } else if (id == R.id.ivClearPassword) {
            etPassword.setText("");
        } else if (id == R.id.ivSeeLoginPd) {
            // Swaps between the password transformation and plain text, with the eye icon's
            // selected state and isShowPassword kept in step.
            if (isShowPassword) {
                ivSeeLoginPd.setSelected(false);
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//设置成隐藏方法
                isShowPassword = false;
            } else {
                ivSeeLoginPd.setSelected(true);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }
            // Puts the cursor back at the end of the text after the transformation changes.
            etPassword.setSelection(etPassword.getText().length());
        }
    }

    private void httpValidatePass() {
        // A click judged too fast returns without a request, but Done is still enabled again here.
        if (ViewUtils.isFastClick()) {
            btnDone.setEnabled(true);
            return;
        }
        final String pass = etPassword.getText().toString();
        // Only length is checked before the request: "abc12" has 5 characters, so it shows the
        // input-error toast and Done is enabled again, while "abc123" goes on to the server.
        if (TextUtils.isEmpty(pass) || pass.length() < 6) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.clear_pattern_pass_input_error);
            btnDone.setEnabled(true);
            return;
        }
        // The keyboard is hidden before the loading dialog is shown over this one.
        ScreenUtils.hideSoftKeyboardIfShow(this);
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();

        verifyPasswordCall = HttpApiClient.verifyPassword(pass);
        verifyPasswordCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean bean) {
                loadingDialog.dismiss();
                btnDone.setEnabled(true);
                if (null != onValidatePasswordResult) {
                    onValidatePasswordResult.onSuccess(pass);
                }
                dismiss();
            }

            @Override
            public void onError(BaseBean bean) {
                loadingDialog.dismiss();
                btnDone.setEnabled(true);
                // A rejected password only shows a toast; the dialog stays open with the text kept
                // so the user can edit and retry.
                ToastUtils.textToast(R.string.Incorrect_password);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // On a network failure the loading dialog is closed and Done is enabled again.
                super.onFailure(call, t);
                loadingDialog.dismiss();
                btnDone.setEnabled(true);
            }
        });
    }

    /**
     * Optional listener; when it is null a correct password still closes the dialog, just without
     * reporting it.
     */
    public void setOnValidatePasswordResult(OnValidatePasswordResult onValidatePasswordResult) {
        this.onValidatePasswordResult = onValidatePasswordResult;
    }

    /**
     * 密码确认结果回调
     */
    public interface OnValidatePasswordResult {
        /**
         * 密码正确
         *
         * @param password
         */
        void onSuccess(String password);

        /**
         * 密码错误
         */
        void onFailed();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancels the request if one was sent, so a reply that has not arrived yet will not act on
        // this dialog after it is closed.
        if (verifyPasswordCall != null)
            verifyPasswordCall.cancel();
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before the window goes away, so every dismiss path, including those
        // in onButtonClick and onSuccess, leaves no keyboard behind.
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.dismiss();
    }
}
