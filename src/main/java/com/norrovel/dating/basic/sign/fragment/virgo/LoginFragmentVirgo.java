/*
 * A login screen fragment that pre-fills its account and password fields from an ACache store and
 * sends the login button, the menu confirm item and the keyboard "go" action to the inherited
 * httpLogin. LoginController reports validation and network results back through hook methods
 * overridden here. Those hooks update the shared isAccountRight, isPassRight and isLoginError
 * flags that the controller reads. After a successful login, the cbAgreement checkbox decides
 * whether the account name is remembered, and every cache write of the password in this class
 * stores an empty string.
 */
package com.norrovel.dating.basic.sign.fragment.virgo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

public class LoginFragmentVirgo extends LoginController {

    @BindViewById
    private EditText etAccount;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private TextView tvAgreement;
    @BindViewById
    private Button btnLogin;
    @BindViewById
    private Button btnFeedback;

    /**
     * When true, every edit to the account field empties the password field, so the user must type
     * it again.
     */
    private boolean hasOldPassword;

    @Override

    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the root view is not attached to container here.
        return inflater.inflate(R.layout.fragment_login_virgo, null);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        super.viewCreated(view, savedInstanceState);
        // Both fields start unselected; the focus listeners in bindView later make the selected
        // state follow focus.
        etAccount.setSelected(false);
        etPassword.setSelected(false);
        ACache cache = ACache.get(mContext);
        String userName = cache.getAsString("acache_user_name");
        if (TextUtils.isEmpty(userName)) {
            etAccount.setText("");
            etAccount.clearFocus();
        } else {
            etAccount.setText(userName);
            etAccount.clearFocus();
        }

        // A stored password also ticks the checkbox and is then erased from the cache, so it fills
        // the field only on this one view creation.
        String passWord = cache.getAsString("acache_pass_word");
        if (!TextUtils.isEmpty(passWord)) {
            cbAgreement.setChecked(true);
            etPassword.setText(passWord);
            cache.put("acache_pass_word", "");
        }

    }




    @Override
    @OnClickEvent(ids = {"btnLogin", "tvForgotPassword", "tvAgreement", "tvRegister"})
    public void onClick(View v) {
        // Repeated taps inside the fast-click window are dropped, so a double tap cannot send two
        // login requests.
        if (ViewUtils.isFastClick()) {
            return;
        }

        int id = v.getId();

        // Tapping the agreement label toggles the checkbox just as tapping the box itself would.
        if (id == R.id.tvAgreement) { //点击协议
            if (cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }

        } else if (id == R.id.btnLogin) { //点击登录
            super.closeKeyBoard();
            // Both values are trimmed before sending, so " bob " is sent as "bob".
            httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());

        }  else if (id == R.id.btnFeedback) {
            onFeedbackClick();

        } else if (id == R.id.tvForgotPassword) { //忘记密码
            // The account is passed untrimmed here, unlike the login paths.
            onForgotPasswordClick(etAccount.getText().toString());

        } else if (id == R.id.tvRegister) { //注册
            // Registration data is cleared so the Register page does not start with values left
            // from an earlier attempt.
            RegisterBean bean = RegisterBean.getInstance();
            if (bean != null) {
                bean.clear();
            }

            openPage("Register");
        }
    }


    /**
     * Packs the three arguments under fixed keys; any code that reads them back must use the same
     * keys.
     */
    public static LoginFragmentVirgo newInstance(String type, String username, String openFromPage) {
        LoginFragmentVirgo f = new LoginFragmentVirgo();
        Bundle bundle = new Bundle();
        bundle.putString("login_type", type);
        bundle.putString("extra_open_from", openFromPage);
        bundle.putString("loginUsername", username);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_login_virgo, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The confirm item does the same as the login button but skips the fast-click guard, and
        // returns true to consume the event.
        if (item.getItemId() == R.id.action_confirm) {
            super.closeKeyBoard();
            httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //处理facebook登录失败的异常判断
    @Override
    protected void dealWithFacebookLoginError(BaseBean bean) {
        // The loading dialog is dismissed first so that it never stays on top of the register
        // page, the restore dialog or the toast.
        dismissDialog(loadingDialog);

        // Code 109 opens Register on tab 0 and keeps the Facebook session; 107 offers account
        // restore; any other code shows the server message. Both of those last two paths log out
        // of Facebook, so the next attempt starts a fresh session.
        if (bean.getErrcode().equals("109")) {
            Bundle bundle = new Bundle();
            bundle.putInt("target_tab", 0);
            openPage("Register", bundle);

        } else if ("107".equals(bean.getErrcode())) {
            showDialogRestoreAccount();
            LoginManager.getInstance().logOut();
        } else {
            ToastUtils.textToast(mContext, bean.getErrmsg());
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    protected void onShowErrorPrompt() {  }

    @Override
    protected void afterAccountTextChanged(Editable s) {
        // Removes one trailing space, so "bob " becomes "bob".
        if (s != null && s.length() > 0 && ' ' == s.charAt(s.length() - 1)) {
            s.delete(s.length() - 1, s.length());
        }
        if (!TextUtils.isEmpty(s)) {
            isAccountRight = true;
        } else {
            isAccountRight = false;

            // Clearing the field also forgets the remembered user name.
            if (s.length() == 0) {
                ACache.get(App.getInstance()).put("acache_user_name", "");
            }
        }

        //当修改用户名,则清空密码,用户必须重新输密码
        if (hasOldPassword) {
            etPassword.setText("");
        }

    }

    @Override
    protected void afterPassTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            isPassRight = true;
        } else {
            isPassRight = false;
        }
    }

    @Override
    protected void onAccountInvalid(String account) {
        etAccount.requestFocus();
        showErrorPrompt(R.string.tips_username_request); //显示账号非法提示

    }

    @Override
    protected void onPasswordError() {
        //密码错误(聚焦密码输入框)
        isPassRight = false;
        etPassword.requestFocus();

    }


    @Override
    protected void displayUIOnLoginSuccess(String password) {
        // A success hides the feedback button and a login error shows it.
        btnFeedback.setVisibility(View.INVISIBLE);
        ACache cache = ACache.get(App.getInstance());
        // A ticked box remembers only the account name; the password is blanked in both branches.
        if (cbAgreement.isChecked()) {
            cache.put("acache_user_name", etAccount.getText().toString());
            cache.put("acache_pass_word", "");
        } else {
            cache.put("acache_user_name", "");
            cache.put("acache_pass_word", "");
        }
    }

    @Override
    protected void displayUIOnLoginError() {
        btnFeedback.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onLoginError() {
        isLoginError = true;
    }

    @Override
    protected void onUsernameChanged(String currentAccount) {

        // The typed password is read before the account changes because an account edit may clear
        // the password field. It is then written back, and the login is retried through
        // performClick, which goes through onClick and its fast-click guard.
        String password = etPassword.getText().toString();

        etAccount.setText(currentAccount);
        etPassword.setText(password);
        btnLogin.performClick();
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes NEXT and GO. Any other action returns false, so the default
        // editor handling still runs.
        boolean flag = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                //聚焦密码输入框
                etPassword.requestFocus();
                flag = true;
                break;
            case EditorInfo.IME_ACTION_GO:
                //去登录
                httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
                flag = true;
                break;
            default:
                break;
        }

        return flag;
    }


    @Override
    protected void onActivityResult() {

    }


    @Override
    protected void bindView() {
        // A username already present is shown and counted as valid without waiting for a
        // text-change callback.
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
            etAccount.clearFocus();
            etAccount.setText(username);
        }


        etAccount.setOnEditorActionListener(this);
        // The watcher instance is not kept; creating it is relied on to connect the field to the
        // account or password hooks chosen by the type constant.
        new CustomTextWatcher(etAccount, CustomTextWatcher.TYPE_ACCOUNT);

        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etAccount.setSelected(hasFocus);
            }
        });

        // Masks the typed characters.
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        etPassword.setOnEditorActionListener(this);
        new CustomTextWatcher(etPassword, CustomTextWatcher.TYPE_PASSWORD);
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etPassword.setSelected(hasFocus);
            }
        });
    }

    /**
     * Left empty because validation happens in the after-change hooks above.
     */
    @Override
    protected void onTextChanged(int which, CharSequence s, int start, int before, int count) {

    }

}
