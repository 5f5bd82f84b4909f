/*
 * Login screen built on LoginController. It shows account and password fields, fills in a
 * remembered account name from the ACache store, and passes the trimmed inputs to the inherited
 * httpLogin from three places: the menu confirm action, the login button and the keyboard Go
 * action. The controller calls the hook methods here to report validation and login outcomes, and
 * these hooks keep the inherited isAccountRight, isPassRight and isLoginError flags in step with
 * the fields. After a successful login, the checkbox decides whether the account name stays cached
 * for the next visit. The cached password slot is emptied both on load and on success.
 */
package com.norrovel.dating.basic.sign.fragment.scorpio;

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
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * Fragment登录类
 *
 */
public class LoginFragmentScorpio extends LoginController {
    /**
     * btnFeedback is made visible after a login error and hidden again after a success.
     */
    @BindViewById
    private Button btnFeedback, btnLogin;
    private boolean hasOldPassword;
    @BindViewById
    private EditText etPassword, etAccount;
    /**
     * Its checked state decides in displayUIOnLoginSuccess whether the account name stays cached,
     * and viewCreated ticks it when a cached password is found.
     */
    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private TextView tvAgreement;

    /**
     * The three values go into the argument Bundle under fixed keys, so they survive the fragment
     * being re-created by the framework, which constructor arguments would not.
     */
    public static LoginFragmentScorpio newInstance(String loginType, String loginUsername, String open_from) {
        LoginFragmentScorpio fragment = new LoginFragmentScorpio();
        Bundle bundle = new Bundle();
        bundle.putString("login_type", loginType);
        bundle.putString("extra_open_from", open_from);
        bundle.putString("loginUsername", loginUsername);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_login_scorpio, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The keyboard is closed before the request, and both inputs are trimmed, so leading or
        // trailing spaces never reach httpLogin.
        if (itemId == R.id.action_confirm) {
            super.closeKeyBoard();
            super.httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
            return true;

        } else {

            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated with no parent, so the layout_* attributes of the XML root are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_login_scorpio, null);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Both fields start unselected; the focus listeners set in bindView then keep selected
        // equal to focus.
        etAccount.setSelected(false);
        etPassword.setSelected(false);

        // Both branches clear focus on the account field; only the text differs, empty when no
        // name is cached.
        ACache mCache = ACache.get(mContext);
        String name = mCache.getAsString("acache_user_name");
        if (TextUtils.isEmpty(name)) {
            etAccount.setText("");
            etAccount.clearFocus();
        } else {
            etAccount.setText(name);
            etAccount.clearFocus();
        }
        // A cached password is one-shot: it fills the field and ticks the checkbox, then its slot
        // is overwritten with "", so the next load finds nothing.
        String pass = mCache.getAsString("acache_pass_word");
        if (!TextUtils.isEmpty(pass)) {
            cbAgreement.setChecked(true);
            etPassword.setText(pass);
            mCache.put("acache_pass_word", "");
        }

    }

    @Override
    @OnClickEvent(ids = {"btnLogin", "tvForgotPassword", "btnFeedback", "tvAgreement"})
    public void onClick(View v) {
        // A tap that ViewUtils.isFastClick flags as a repeat is dropped, so a quick double tap
        // sends one login, not two.
        if (ViewUtils.isFastClick()) return;
        int id = v.getId();
        // Tapping the label flips the checkbox just as tapping the box itself would.
        if (id == R.id.tvAgreement) {
            if (cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }

        } else if (id == R.id.btnLogin) {
            super.closeKeyBoard();
            super.httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());


        } else if (id == R.id.btnFeedback) {
            super.onFeedbackClick();

        } else if (id == R.id.tvForgotPassword) {
            // Unlike the login paths, the forgot-password flow gets the account text untrimmed.
            super.onForgotPasswordClick(etAccount.getText().toString());
        }
    }

    @Override
    protected void onAccountInvalid(String account) {
        etAccount.requestFocus();
        showErrorPrompt(R.string.tips_username_request);
    }

    @Override
    protected void onPasswordError() {
        // No prompt is shown here; the password is only marked invalid and focused.
        isPassRight = false;
        etPassword.requestFocus();
    }

    @Override
    protected void onTextChanged(int type, CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void afterAccountTextChanged(Editable s) {

        // Only the last character is checked, so typing "bob " ends as "bob" before the validity
        // flag is worked out.
        if (s != null && s.length() > 0) {
            if (32 == s.charAt(s.length() - 1)) {
                s.delete(s.length() - 1, s.length());
            }
        }
        // Emptying the account field also blanks the cached name, so a cleared account is not
        // restored next time.
        if (!TextUtils.isEmpty(s)) {
            isAccountRight = true;
        } else {
            isAccountRight = false;
            if (s.length() == 0) {
                ACache mCache = ACache.get(App.getInstance());
                mCache.put("acache_user_name", "");
            }

        }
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
    protected void displayUIOnLoginSuccess(String password) {
        // The password argument is not read; the checkbox decides whether the typed account name
        // or "" is stored, and the password slot is set to "" either way.
        btnFeedback.setVisibility(View.INVISIBLE);
        ACache mCache = ACache.get(App.getInstance());
        if (cbAgreement.isChecked()) {
            mCache.put("acache_user_name", etAccount.getText().toString());
            mCache.put("acache_pass_word", "");
        } else {
            mCache.put("acache_user_name", "");
            mCache.put("acache_pass_word", "");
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
    protected void onShowErrorPrompt() {
    }

    /**
     * The password is read before the account text is replaced and written back after, because
     * afterAccountTextChanged can empty it. Login then runs through the button click, so the
     * fast-click check in onClick applies too.
     */
    @Override
    protected void onUsernameChanged(String name) {
        String pass = etPassword.getText().toString();
        etAccount.setText(name);
        etPassword.setText(pass);
        btnLogin.performClick();
    }

    @Override
    protected void onActivityResult() {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isConsume = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                etPassword.requestFocus();
                isConsume = true;
                break;
            case EditorInfo.IME_ACTION_GO:
                super.httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
                isConsume = true;
                break;
        }
        return isConsume;
    }

    @Override
    protected void bindView() {

        // A username supplied through the inherited field prefills the account and counts it as
        // valid without any typing.
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
            etAccount.clearFocus();
            etAccount.setText(username);
        }
        etAccount.setOnEditorActionListener(this);
        // The watcher is created for its effect on etAccount and is not kept; TYPE_ACCOUNT routes
        // its edits to the account callbacks.
        new CustomTextWatcher(etAccount, CustomTextWatcher.TYPE_ACCOUNT);

        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etAccount.setSelected(hasFocus);
            }
        });


        // Masks the password characters on screen.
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

}
