/*
 * Implements a simpler login screen on the same LoginController hooks. It fills the account from a
 * preset or cached name and keeps the validity flags current as the fields change. It logs in with
 * the trimmed account and password. The GO and DONE keyboard actions are routed through the login
 * button, so they take the same path as a tap. The hasOldPassword flag marks a password read back
 * from the cache; an account edit or clearing the password discards it. On success the agreement
 * check box decides whether the account name stays cached, and the cached password is always
 * blanked.
 */
package com.norrovel.dating.basic.sign.fragment.leo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class LoginFragmentLeo extends LoginController {

    @BindViewById(id = "et_username")
    private EditText etAccount;
    @BindViewById(id = "et_password")
    private EditText etPassword;
    @BindViewById
    private Button btnLogin;
    @BindViewById
    private CheckBox cbAgreement;

    /**
     * Set only while etPassword holds a password restored from the cache.
     */
    private boolean hasOldPassword;
    private boolean keyBordShow = false;

    public static LoginFragmentLeo newInstance(String type, String userName,
                                               String from) {
        LoginFragmentLeo fragment = new LoginFragmentLeo();
        Bundle args = new Bundle();
        args.putString("login_type", type);
        args.putString("extra_open_from", from);
        args.putString("loginUsername", userName);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_leo, null);
    }

    @Override
    @OnClickEvent(ids = {"iv_back", "btnLogin", "tvForgotPassword", "tvAgreement"})
    public void onClick(View view) {
        // Clicks that ViewUtils.isFastClick flags are dropped before any branch runs.
        if(ViewUtils.isFastClick())
            return;
        final int id = view.getId();
        if (id == R.id.iv_back) {
            back();
        } else if (id == R.id.btnLogin) {
            super.closeKeyBoard();
            // Trims both values; the keyboard is closed first.
            httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
        } else if (id == R.id.tvForgotPassword) {
            onForgotPasswordClick(etAccount.getText().toString());
        } else if (id == R.id.tvAgreement) {
            // Tapping the agreement text toggles the check box.
            if (cbAgreement.isChecked())
                cbAgreement.setChecked(false);
            else
                cbAgreement.setChecked(true);
        }
    }

    @Override
    protected void afterAccountTextChanged(Editable s) {
        if (s != null && s.length() > 0) {
            // Removes one trailing space, so "ann " becomes "ann".
            if (' ' == s.charAt(s.length() - 1)) {
                s.delete(s.length() - 1, s.length());
            }
        }
        if (!TextUtils.isEmpty(s)) {
            this.isAccountRight = true;

        } else {
            this.isAccountRight = false;
            // An emptied account forgets the cached user name.
            if (s.length() == 0) {
                ACache aCache = ACache.get(App.getInstance());
                aCache.put("acache_user_name", "");
            }
        }
        // Any account edit discards a restored password, so it is not reused with another account.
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
        // Clearing a restored password also clears its cache entry and resets the flag.
        if (hasOldPassword && s.length() == 0) {
            ACache.get(App.getInstance()).put("acache_pass_word", "");
            hasOldPassword = false;
        }
    }

    @Override
    protected void onAccountInvalid(String newText) {
        // Shows a prompt only and leaves focus where it is.
        this.showErrorPrompt(R.string.tips_username_request);
    }

    @Override
    protected void onPasswordError() {
        isPassRight = false;
        this.showErrorPrompt(R.string.tips_password_request);
    }

    @Override
    protected void onLoginError() {
        isLoginError = true;
    }

    @Override
    protected void displayUIOnLoginSuccess(String password) {
        ACache aCache = ACache.get(App.getInstance());
        // Keeps the account name only when the box is ticked; the password entry is blanked either
        // way.
        if (cbAgreement.isChecked()) {
            aCache.put("acache_user_name", etAccount.getText().toString());
            aCache.put("acache_pass_word", "");
        } else {
            aCache.put("acache_user_name", "");
            aCache.put("acache_pass_word", "");
        }
    }

    @Override
    protected void bindView() {
        // A preset name counts as a valid account. The field is cleared and the name appended,
        // rather than set directly.
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
            etAccount.setText("");
            etAccount.append(username);
        }
        etAccount.setOnEditorActionListener(this);
        // Watchers are not stored; each is created once per field, with a type that separates
        // account edits from password edits.
        new CustomTextWatcher(etAccount, CustomTextWatcher.TYPE_ACCOUNT);
        etPassword.setOnEditorActionListener(this);
        new CustomTextWatcher(etPassword, CustomTextWatcher.TYPE_PASSWORD);
    }

    @Override
    protected void onTextChanged(int index, CharSequence c, int start, int before, int count) {
    }

    @Override
    protected void onShowErrorPrompt() {
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        ACache aCache = ACache.get(mContext);
        String userNameOld = aCache.getAsString("acache_user_name");
        if (TextUtils.isEmpty(userNameOld)) {
            etAccount.setText("");
            etAccount.clearFocus();
        } else {
            etAccount.setText(userNameOld);
            etAccount.clearFocus();
        }
        String passwordOld = aCache.getAsString("acache_pass_word");
        if (!TextUtils.isEmpty(passwordOld)) {
            hasOldPassword = true;
            // The flag is set before the text is written, so the password's change handling sees a
            // restored, non-empty value and keeps the flag.
            cbAgreement.setChecked(true);
            etPassword.setText(passwordOld);
            aCache.put("acache_pass_word", passwordOld);
        }
        // Enabled whether or not the fields hold text.
        btnLogin.setEnabled(true);
    }

    @Override
    protected void onUsernameChanged(String username) {
        // Keeps the password because rewriting the account can empty it while hasOldPassword is
        // set; the password is restored before the login click is replayed.
        String pwd = etPassword.getText().toString();
        etAccount.setText("");
        etAccount.append(username);
        etPassword.setText(pwd);
        btnLogin.performClick();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_DONE:
                // Goes through onClick, so the fast-click guard and keyboard closing apply just as
                // they do for a tap.
                btnLogin.callOnClick();
                return true;
            case EditorInfo.IME_ACTION_NEXT:
                etPassword.requestFocus();
                return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult() {
    }

    @Override
    protected void displayUIOnLoginError() {
    }
}
