/*
 * Implements a login screen on the LoginController hooks. It restores a cached user name and
 * password from ACache, keeps the isAccountRight and isPassRight flags current as the fields
 * change, and starts either a password login through httpLogin or a Facebook login. The
 * hasOldPassword flag marks a password read back from the cache. Editing the account or emptying
 * the password discards that password. After a login attempt the display hooks use the agreement
 * check box to decide whether the account name stays cached, and the cached password is blanked
 * either way.
 */
package com.norrovel.dating.basic.sign.fragment.gemini;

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
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.login.LoginManager;

public class loginFragmentGemini extends LoginController {

    @BindViewById
    private TextView tvAgreement;
    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private EditText etAccount;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private Button btnFeedback;
    @BindViewById
    private Button btnLogin;
    @BindViewById
    private Button btnFacebook;

    /**
     * True only while etPassword holds a value restored from the acache_pass_word entry;
     * afterPassTextChanged resets it once that field is emptied.
     */
    private boolean hasOldPassword;

    /**
     * Packs the login type, the opener and a preset user name into the argument bundle under fixed
     * keys.
     */
    public static loginFragmentGemini newInstance(String type, String userName,
                                                  String from) {
        loginFragmentGemini fragment = new loginFragmentGemini();
        Bundle args = new Bundle();
        args.putString("login_type", type);
        args.putString("extra_open_from", from);
        args.putString("loginUsername", userName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout parameters are not applied to the
        // root view.
        return inflater.inflate(R.layout.fragment_login_gemini, null);
    }

    @Override
    protected void bindView() {
        // A non-empty preset user name counts as a valid account at once, so the user does not
        // have to retype it before logging in.
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
            etAccount.clearFocus();
            etAccount.setText(username);
        }
        etAccount.setOnEditorActionListener(this);
        // The watcher is not kept in a field; one is created per input, and its type tells account
        // edits from password edits.
        new CustomTextWatcher(etAccount, CustomTextWatcher.TYPE_ACCOUNT);
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Mirrors focus into the selected state, so the field's look can follow focus.
                etAccount.setSelected(hasFocus);
            }
        });
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        etPassword.setOnEditorActionListener(this);
        new CustomTextWatcher(etPassword, CustomTextWatcher.TYPE_PASSWORD);
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                etPassword.setSelected(hasFocus);
            }
        });
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Both fields start unselected, because their focus listeners only update the state on a
        // later focus change.
        etAccount.setSelected(false);
        etPassword.setSelected(false);
        ACache aCache = ACache.get(mContext);
        String userNameOld = aCache.getAsString("acache_user_name");
        // A missing or empty cached name leaves the field blank, and focus is cleared in both
        // branches.
        if (TextUtils.isEmpty(userNameOld)) {
            etAccount.setText("");
            etAccount.clearFocus();
        } else {
            etAccount.setText(userNameOld);
            etAccount.clearFocus();
        }
        String passwordOld = aCache.getAsString("acache_pass_word");
        // A restored password also ticks the check box and sets hasOldPassword, so the next
        // account edit or password clear drops it.
        if (!TextUtils.isEmpty(passwordOld)) {
            cbAgreement.setChecked(true);
            etPassword.setText(passwordOld);
            hasOldPassword = true;
            aCache.put("acache_pass_word", passwordOld);
        }
    }

    @Override
    @OnClickEvent(ids = {"btnLogin", "tvForgotPassword", "btnFeedback", "tvAgreement","btnFacebook"})
    public void onClick(View view) {
        // Clicks that ViewUtils.isFastClick flags are ignored entirely.
        if(ViewUtils.isFastClick())
            return;
        int id = view.getId();
        // Tapping the agreement text toggles the check box, just as tapping the box would.
        if (id == R.id.tvAgreement) {
            if (cbAgreement.isChecked())
                cbAgreement.setChecked(false);
            else
                cbAgreement.setChecked(true);
        }else if (id == R.id.btnLogin) {
            super.closeKeyBoard();
            // Both values are trimmed, and the keyboard is closed before the request is sent.
            httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
        } else if (id == R.id.btnFeedback) {
            onFeedbackClick();
        } else if (id == R.id.tvForgotPassword) {
            onForgotPasswordClick(etAccount.getText().toString());
        } else if (id == R.id.btnFacebook) {
            loginWithFacebook();
        }
    }

    @Override
    protected void dealWithFacebookLoginError(BaseBean bean) {
        dismissDialog(loadingDialog);
        // Only the register branch returns without logging out of Facebook; the other two branches
        // end the Facebook session after telling the user.
        if (bean.getErrcode().equals("109")) {
            //Need to register, go to register page
            Bundle bundle = new Bundle();
            bundle.putInt("target_tab", 0);
            openPage("Register", bundle);
            return;
        } else if ("107".equals(bean.getErrcode())) {
            showDialogRestoreAccount();
            LoginManager.getInstance().logOut();
        } else {
            ToastUtils.textToast(mContext, bean.getErrmsg());
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    protected void onAccountInvalid(String newText) {
        etAccount.requestFocus();
        this.showErrorPrompt(R.string.tips_username_request);
    }

    @Override
    protected void onPasswordError() {
        isPassRight = false;
        etPassword.requestFocus();
    }

    @Override
    protected void displayUIOnLoginSuccess(String password) {
        // The feedback button is hidden on success and shown again by displayUIOnLoginError.
        btnFeedback.setVisibility(View.INVISIBLE);

        ACache aCache = ACache.get(App.getInstance());
        // A ticked box keeps only the account name. The password entry is blanked in both
        // branches, so viewCreated's restore branch runs only if some other writer left a value
        // there.
        if (cbAgreement.isChecked()) {
            aCache.put("acache_user_name", etAccount.getText().toString());
            aCache.put("acache_pass_word", "");
        } else {
            aCache.put("acache_user_name", "");
            aCache.put("acache_pass_word", "");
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
    protected void onActivityResult() {
        btnFacebook.setText(R.string.label_facebook);
    }

    @Override
    protected void onShowErrorPrompt() {

    }

    @Override
    protected void onTextChanged(int index, CharSequence c, int start, int before, int count) {

    }

    @Override
    protected void onUsernameChanged(String username) {
        // Saves the password first, because rewriting the account can run afterAccountTextChanged,
        // which empties etPassword while hasOldPassword is set. The saved text is put back before
        // the login click is replayed.
        String pwd = etPassword.getText().toString();
        etAccount.setText(username);
        etPassword.setText(pwd);
        btnLogin.performClick();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // NEXT moves focus to the password. GO calls httpLogin directly, skipping the fast-click
        // guard and the keyboard closing in onClick. Any other action returns false so the default
        // handling runs.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                etPassword.requestFocus();
                return true;
            case EditorInfo.IME_ACTION_GO:
                httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
                return true;
        }
        return false;
    }

    @Override
    protected void afterAccountTextChanged(Editable s) {
        // Strips one trailing space: for example, "bob " becomes "bob".
        if (s != null && s.length() > 0) {
            if (' ' == s.charAt(s.length() - 1)) {
                s.delete(s.length() - 1, s.length());
            }
        }
        // Empty text marks the account invalid and forgets the cached user name.
        if (!TextUtils.isEmpty(s)) {
            this.isAccountRight = true;
        } else {
            this.isAccountRight = false;
            if (s.length() == 0) {
                ACache aCache = ACache.get(App.getInstance());
                aCache.put("acache_user_name", "");
            }
        }
        // Any account edit wipes a restored password, so a remembered password is not sent with a
        // changed account.
        if (hasOldPassword)
            etPassword.setText("");
    }

    @Override
    protected void afterPassTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            this.isPassRight = true;
        } else {
            this.isPassRight = false;
        }
        // When a restored password is emptied, its cache entry is cleared and the flag reset, so
        // later account edits stop clearing the password field.
        if (hasOldPassword && s.length() == 0) {
            ACache.get(App.getInstance()).put("acache_pass_word", "");
            hasOldPassword = false;
        }
    }
}
