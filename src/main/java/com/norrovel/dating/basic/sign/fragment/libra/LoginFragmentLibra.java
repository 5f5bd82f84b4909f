/*
 * Drives a username-and-password login screen and a Facebook login entry point on top of
 * LoginController, which supplies the login calls, page navigation and validity flags. On creation
 * it prefills the account from a local ACache and consumes any cached password once. Text watchers
 * keep isAccountRight and isPassRight in step with the fields. Login runs from the button, the
 * keyboard's Go action or a username change. After a successful login the cache keeps the account
 * only while the agreement box is ticked, and the stored password is always blanked.
 */
package com.norrovel.dating.basic.sign.fragment.libra;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.login.LoginManager;

public class LoginFragmentLibra extends LoginController {

    private boolean hasOldPassword;

    @BindViewById
    private EditText etAccount;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private Button btnLogin;
    @BindViewById
    private Button btnFacebook;
    /**
     * 协议
     */
    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private TextView tvAgreement;
    @BindViewById
    private Button btnFeedback;

    /**
     * The three arguments are stored under different keys than their parameter names suggest, e.g.
     * fromTag goes under "login_type", so readers of these arguments must use the keys shown.
     */
    public static LoginFragmentLibra newInstance(String fromTag, String inUsername, String extraOpPageDest) {
        LoginFragmentLibra loginFragmentNormal = new LoginFragmentLibra();
        Bundle b = new Bundle();
        b.putString("login_type", fromTag);
        b.putString("extra_open_from", extraOpPageDest);
        b.putString("loginUsername", inUsername);
        loginFragmentNormal.setArguments(b);
        return loginFragmentNormal;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_libra, null);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        etAccount.setSelected(false);
        etPassword.setSelected(false);
        // The cached username is shown if present, and focus is cleared either way so no field
        // starts highlighted.
        ACache aCache = ACache.get(mContext);
        String username = aCache.getAsString("acache_user_name");
        if (TextUtils.isEmpty(username)) {
            etAccount.setText("");
            etAccount.clearFocus();
        } else {
            etAccount.setText(username);
            etAccount.clearFocus();
        }
        // A non-empty cached password is shown once and then overwritten with an empty string, so
        // the next visit starts with a blank password field.
        String oldPassword = aCache.getAsString("acache_pass_word");
        if (!TextUtils.isEmpty(oldPassword)) {
            cbAgreement.setChecked(true);
            etPassword.setText(oldPassword);
            aCache.put("acache_pass_word", "");
        }
    }

    /**
     * 绑定view与监听
     */
    @Override
    protected void bindView() {
        // 账号
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
            etAccount.clearFocus();
            etAccount.setText(username);
        }
        etAccount.setOnEditorActionListener(this);
        // 监听值变化
        new CustomTextWatcher(etAccount, CustomTextWatcher.TYPE_ACCOUNT);
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 切换背景
                etAccount.setSelected(hasFocus);
            }
        });
        // 密码输入框
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        etPassword.setOnEditorActionListener(this);
        // 密码输入框
        new CustomTextWatcher(etPassword, CustomTextWatcher.TYPE_PASSWORD);
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 切换背景
                etPassword.setSelected(hasFocus);
            }
        });
    }


    @OnClickEvent(ids = {"btnLogin", "tvForgotPassword", "btnFacebook", "tvAgreement", "tvRegister"})
    @Override
    public void onClick(View v) {
        // Repeated taps within ViewUtils' fast-click window are dropped, which also stops
        // onUsernameChanged's performClick from starting a second login.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.tvAgreement) {// 勾选协议
            if (cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }

        } else if (i == R.id.btnLogin) {// 登录
            super.closeKeyBoard();
            // Both fields are trimmed before sending, while the forgot-password branch below
            // passes the account untrimmed.
            httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());

        } else if (i == R.id.btnFacebook) {// facebook登录
            loginWithFacebook();

        } else if (i == R.id.tvForgotPassword) {// 忘记密码界面
            onForgotPasswordClick(etAccount.getText().toString());

        } else if (i == R.id.tvRegister) {
            // Any sign-up data left in the shared RegisterBean is cleared so the Register page
            // starts empty.
            RegisterBean registerBean=RegisterBean.getInstance();
            if (registerBean!=null){
                registerBean.clear();
            }
            openPage("Register");
        }
    }

    @Override
    protected void displayUIOnLoginError() {

    }

    @Override
    protected void displayUIOnLoginSuccess(String password) {
        ACache aCache = ACache.get(App.getInstance());
        // The agreement box doubles as the remember-account switch: ticked keeps the typed
        // account, unticked erases it; the password is blanked in both cases.
        if (cbAgreement.isChecked()) {
            aCache.put("acache_user_name", etAccount.getText().toString());
            aCache.put("acache_pass_word", "");
        } else {
            aCache.put("acache_user_name", "");
            aCache.put("acache_pass_word", "");
        }
    }

    @Override
    protected void dealWithFacebookLoginError(BaseBean bean) {
        // The loading dialog is dismissed before branching, so every error path leaves the screen
        // interactive.
        dismissDialog(loadingDialog);
        // Only code 109 keeps the Facebook session and moves to the Register page's first tab;
        // every other code logs out of Facebook.
        if (bean.getErrcode().equals("109")) {
            Bundle bun = new Bundle();
            bun.putInt("target_tab", 0);
            openPage("Register", bun);
        } else if ("107".equals(bean.getErrcode())) {
            showDialogRestoreAccount();
            LoginManager.getInstance().logOut();
        } else {
            ToastUtils.textToast(mContext, bean.getErrmsg());
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    protected void onAccountInvalid(String account) {
        etAccount.requestFocus();
        showErrorPrompt(R.string.tips_username_request);
    }

    @Override
    protected void onLoginError() {
        isLoginError = true;
    }

    @Override
    protected void onUsernameChanged(String username) {
        // The password is saved first because setting the account text runs the account watcher,
        // which can clear the password; it is restored before the login click.
        String password = etPassword.getText().toString();
        etAccount.setText(username);
        etPassword.setText(password);
        btnLogin.performClick();
    }

    @Override
    protected void onShowErrorPrompt() {

    }

    @Override
    protected void onPasswordError() {
        isPassRight = false;
        etPassword.requestFocus();
    }

    @Override
    protected void afterAccountTextChanged(Editable s) {
        // A trailing space is removed as it is typed, e.g. "bob " becomes "bob"; the delete edits
        // the Editable and runs this watcher again with the shorter text.
        if (s != null && s.length() > 0 && ' ' == s.charAt(s.length() - 1)) {
            s.delete(s.length() - 1, s.length());
        }
        if (!TextUtils.isEmpty(s)) {
            isAccountRight = true;
        } else {
            isAccountRight = false;
            // Clearing the field also erases the remembered username, so an emptied account is not
            // restored on the next visit.
            if (s.length() == 0) {
                ACache aCache = ACache.get(App.getInstance());
                aCache.put("acache_user_name", "");
            }
        }
        // hasOldPassword is only read here, and no shown code sets it to true.
        if (hasOldPassword) {
            etPassword.setText("");
        }
    }

    @Override
    protected void afterPassTextChanged(Editable s) {
        // Only emptiness is checked here; any non-empty password, even spaces, marks the field as
        // filled.
        if (!TextUtils.isEmpty(s)) {
            isPassRight = true;
        } else {
            isPassRight = false;
        }
    }

    @Override
    protected void onTextChanged(int id, CharSequence s, int start, int before, int count) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        switch (actionId) {
            // Next moves focus from the account to the password field, and Go sends the same
            // trimmed login as the button; returning false for any other action leaves it to the
            // default editor handling.
            case EditorInfo.IME_ACTION_NEXT:
                etPassword.requestFocus();
                handled = true;
                break;

            case EditorInfo.IME_ACTION_GO:
                // 请求登录
                httpLogin(etAccount.getText().toString().trim(),
                        etPassword.getText().toString().trim());
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    protected void onActivityResult() {

    }
}
