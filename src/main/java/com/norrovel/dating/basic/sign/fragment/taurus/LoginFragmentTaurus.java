/*
 * Handles email and password login on top of LoginController, which does the network calls, and
 * fills in its UI hooks and the inherited isAccountRight, isPassRight and isLoginError flags.
 * doLogin checks the email format and then calls httpLogin. After onShowVerifyLoading switches the
 * screen into captcha mode, the login also has to send the typed code together with the GDSI key
 * and time taken from the captcha response headers. In captcha mode, editing the account or
 * password and then leaving the field fetches a new captcha through getVerifyCode. ACache keeps
 * the user name under "acache_user_name"; every write of "acache_pass_word" in this code stores an
 * empty string.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import okhttp3.Headers;

/**
 * @Description 登陆界面
 */

public class LoginFragmentTaurus extends LoginController {

    /**
     * Bound by view id through the annotation; these views are the account and password inputs and
     * the controls around them.
     */
    @BindViewById
    private EditText etAccount;

    @BindViewById
    private EditText etPassword;

    @BindViewById
    private ImageView ivSeeLoginPd;
    @BindViewById
    private Button btnLogin;

    @BindViewById
    private ImageView ivClearAccount;
    @BindViewById
    private ImageView ivClearPassword;
    @BindViewById
    private TextView tvLoginTips;

    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private TextView tvAgreement;

    @BindViewById
    private TextView tvForgotPassword;
    @BindViewById
    private TextView btnFeedback;


    /**
     * This captcha section stays hidden until onShowVerifyLoading makes lnlVerify visible.
     */
    @BindViewById
    private EditText etVerifyCode;

    @BindViewById
    private LinearLayout lnlVerify;
    @BindViewById
    private View lnlProgress;

    @BindViewById
    private SimpleDraweeView sdvVerify;
    @BindViewById
    private View ivProgress;
    @BindViewById
    private View tvProgress;

    /**
     * Loaded in viewCreated, started on ivProgress while a captcha loads and cleared when loading
     * fails.
     */
    private Animation progressRoateAnimation;
    /**
     * Filled by onResponseHeadGot and sent only with a verify-code login; they stay null until a
     * captcha response with headers has arrived.
     */
    private String GDSIKey;
    private String GDSITime;
    /**
     * Field text captured when the field gains focus and compared on focus loss to decide whether
     * the captcha must be fetched again.
     */
    private String accountStr;
    private String passStr;
    /**
     * Set true by onShowVerifyLoading; nothing here sets it back to false, so once a captcha has
     * been requested every later login needs a code.
     */
    private boolean isShowVerify = false;
    /**
     * Set true only in viewCreated when a non-empty cached password is found, and set back to
     * false when the password field is emptied.
     */
    private boolean hasOldPassword;

    public LoginFragmentTaurus() {
    }

    /**
     * 创建登录页Fragment
     *
     * @return LoginFragment
     */
    public static LoginFragmentTaurus newInstance(String type, String loginUser, String openFrom) {
        // Packs the login type, the open-from tag and a prefilled user name into the arguments
        // bundle under these keys.
        LoginFragmentTaurus signFragment = new LoginFragmentTaurus();
        Bundle data = new Bundle();
        data.putString("login_type", type);
        data.putString("extra_open_from", openFrom);
        data.putString("loginUsername", loginUser);
        signFragment.setArguments(data);
        return signFragment;
    }



    @Override
    public void onTextChanged(int start, CharSequence s, int i1, int before, int count) {
        // Any text change hides the error line that showErrorPrompt displayed.
        tvLoginTips.setVisibility(View.GONE);
    }


    @Override
    protected void afterAccountTextChanged(Editable e) {

        // 去掉末尾输入的空格
        if (e != null && e.length() > 0 && ' ' == e.charAt(e.length() - 1)) {
            e.delete(e.length() - 1, e.length());
        }

        if (!TextUtils.isEmpty(e)) {
            isAccountRight = true;
        } else {
            isAccountRight = false;
            if (e.length() == 0) {
                // An emptied account field also clears the cached user name.
                ACache.get(App.getInstance()).put("acache_user_name", "");
            }
        }
        if (hasOldPassword) {  //防止输入框中上次缓存密码没有清除
            // Any account edit wipes a password that came from the cache, so it cannot be sent
            // with a different account.
            etPassword.setText("");
        }
    }

    @Override
    protected void afterPassTextChanged(Editable e) {
        if (!TextUtils.isEmpty(e)) {
            isPassRight = true;
        } else {
            isPassRight = false;
        }
        // The show-password icon is hidden only while a cached password still fills the field;
        // emptying the field clears that cache key and returns to normal mode.
        if (!hasOldPassword) {
            ivSeeLoginPd.setVisibility(View.VISIBLE);
        } else if (e.length() == 0) {
            ivSeeLoginPd.setVisibility(View.VISIBLE);
            ACache.get(App.getInstance()).put("acache_pass_word", "");
            hasOldPassword = false;
        } else {
            ivSeeLoginPd.setVisibility(View.GONE);
        }
    }


    @OnClickEvent(ids = {"btnLogin", "tvForgotPassword", "btnFeedback",
            "tvAgreement", "tvSignUp",
            "ivClearPassword", "ivClearAccount", "ivSeeLoginPd"})
    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any action is taken.
        if (ViewUtils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.btnLogin) {
            closeKeyBoard();
            doLogin();
        } else if (id == R.id.btnFeedback) {
            onFeedbackClick();
        } else if (id == R.id.tvForgotPassword) {
            onForgotPasswordClick(etAccount.getText().toString());
        } else if (id == R.id.tvSignUp) {
            RegisterBean bean = RegisterBean.getInstance();
            if (bean != null) {
                // The registration bean is emptied so that the sign-up flow starts without data
                // left over from an earlier attempt.
                bean.clear();
            }
            openPage("Register");
        } else if (id == R.id.ivClearAccount) {
            etAccount.setText("");
            ivClearAccount.setVisibility(View.GONE);
        } else if (id == R.id.ivClearPassword) {
            etPassword.setText("");
            ivClearPassword.setVisibility(View.GONE);
        } else if (id == R.id.ivSeeLoginPd) {
            // The selected state of the eye icon means the password is shown; the cursor is then
            // moved back to the end of the text.
            if (ivSeeLoginPd.isSelected()) {
                ivSeeLoginPd.setSelected(false);
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                ivSeeLoginPd.setSelected(true);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            etPassword.setSelection(etPassword.getText().length());
        }
    }

    /**
     * Only the email format is checked here, while the password length rules are in getVerifyCode;
     * in captcha mode an empty code stops the login before any request.
     */
    private void doLogin() {
        String username = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String verifyCode = etVerifyCode.getText().toString().trim();

        if (!isValidEmail(username)) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_email_format_invalid));
            return;
        }
        if (!isShowVerify) {
            httpLogin(username, password);
        } else {
            if (TextUtils.isEmpty(verifyCode)) {
                showErrorPrompt(R.string.tips_verify_code_request);
                return;
            }
            httpLogin(username, password, verifyCode, GDSIKey, GDSITime);
        }

    }

    private boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


    /**
     * Also called with a null view from the focus listeners. The password must be 6 to 30
     * characters long (both ends allowed); otherwise a prompt is shown and the password field
     * takes focus before any captcha request.
     */
    @OnClickEvent(ids = {"sdvVerify", "lnlProgress"})
    public void getVerifyCode(View v) {
        if (ViewUtils.isFastClick()) return;

        String username = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            onAccountInvalid(username);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showErrorPrompt(R.string.tips_password_request);
            onPasswordError();
            return;
        }
        if (password.length() < 6) {
            showErrorPrompt(R.string.tips_password_less);
            onPasswordError();
            return;
        }
        if (password.length() > 30) {
            showErrorPrompt(R.string.tips_password_too_long);
            onPasswordError();
            return;
        }
        onShowVerifyLoading();
        getCaptcha(username, password);

    }


    @Override
    protected void onAccountInvalid(String username) {
        etAccount.requestFocus();
        showErrorPrompt(R.string.tips_email_request);
    }

    @Override
    protected void onPasswordError() {
        // Marks the password as invalid for the inherited state and moves focus back to the
        // password field.
        isPassRight = false;
        etPassword.requestFocus();
    }

    @Override
    protected void displayUIOnLoginSuccess(String pasword) {
        btnFeedback.setVisibility(View.GONE);
        ACache mCache = ACache.get(App.getInstance());
        // With the box checked, the account is remembered for next time; in both branches the
        // cached password is stored empty.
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
    }

    @Override
    protected void onLoginError() {
        // Records the failure in the inherited flag; no UI change is made here.
        isLoginError = true;
    }

    @Override
    protected void onUsernameChanged(String username) {
        String pass = etPassword.getText().toString();
        // The password is captured first and written back because setting the account text runs
        // afterAccountTextChanged, which may clear the password; performClick then retries the
        // login with the new name.
        etAccount.setText(username);
        etPassword.setText(pass);
        btnLogin.performClick();
    }

    @Override
    protected void onActivityResult() {

    }

    @Override
    protected void showErrorPrompt(String msg) {
        // The message stays visible until the next text change hides tvLoginTips.
        onShowErrorPrompt();
        tvLoginTips.setVisibility(View.VISIBLE);
        tvLoginTips.setText(msg);
    }

    @Override
    protected void onShowErrorPrompt() {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = true;
        // Only the GO action starts a login; any other action returns false so the default editor
        // handling runs.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            doLogin();
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    protected void bindView() {
        // A prefilled user name from the inherited field counts as a valid account right away.
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
            etAccount.clearFocus();
            etAccount.setText(username);
        }
        etAccount.setOnEditorActionListener(this);
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the account field has text.
                if (s.length() > 0) {
                    ivClearAccount.setVisibility(View.VISIBLE);
                } else {
                    ivClearAccount.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        new CustomTextWatcher(etAccount, CustomTextWatcher.TYPE_ACCOUNT);
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etAccount.setSelected(hasFocus);
            }
        });
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        etPassword.setOnEditorActionListener(this);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule for the password clear icon.
                if (s.length() > 0) {
                    ivClearPassword.setVisibility(View.VISIBLE);
                } else {
                    ivClearPassword.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        new CustomTextWatcher(etPassword, CustomTextWatcher.TYPE_PASSWORD);
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etPassword.setSelected(hasFocus);
            }
        });

        // The verify-code field shares onEditorAction, so GO on it also submits the login.
        etVerifyCode.setOnEditorActionListener(this);

        // The login button label is always shown in upper case.
        btnLogin.setAllCaps(true);
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout parameters of the root element are ignored.
        return inflater.inflate(R.layout.fragment_login_taurus, null);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        etAccount.setSelected(false);
        etPassword.setSelected(false);
        // Reads the cache keys that displayUIOnLoginSuccess and the account and password watchers
        // write to.
        ACache mCache = ACache.get(mContext);
        String oldAccount = mCache.getAsString("acache_user_name");
        if (TextUtils.isEmpty(oldAccount)) {
            etAccount.setText("");
            etAccount.clearFocus();
        } else {
            oldAccount = "";
            etAccount.setText(oldAccount);
            etAccount.clearFocus();
        }


        String oldPassword = mCache.getAsString("acache_pass_word");
        oldPassword = "";
        if (!TextUtils.isEmpty(oldPassword)) {
            hasOldPassword = true;
            etPassword.setText("");
            mCache.put("acache_pass_word", "");
        }

        // Only in captcha mode, a change from a non-empty earlier value triggers a new captcha,
        // since getCaptcha takes the current account and password; going from empty to "x" does
        // not trigger one.
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    accountStr = etAccount.getText().toString();
                } else {
                    String account = etAccount.getText().toString();
                    if (isShowVerify && !TextUtils.isEmpty(accountStr) &&
                            !accountStr.equals(account)) {
                        getVerifyCode(null);
                    }

                }
            }
        });

        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    passStr = etPassword.getText().toString();
                } else {
                    String pass = etPassword.getText().toString();
                    if (isShowVerify && !TextUtils.isEmpty(passStr) &&
                            !passStr.equals(pass)) {
                        getVerifyCode(null);
                    }

                }
            }
        });

        progressRoateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_forever);
    }


    @Override
    protected void onShowVerifyLoading() {
        etVerifyCode.setText("");
        // The password IME action becomes NEXT so the keyboard moves on to the code field instead
        // of submitting.
        etPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        lnlVerify.setVisibility(View.VISIBLE);
        lnlProgress.setVisibility(View.VISIBLE);
        ivProgress.startAnimation(progressRoateAnimation);
        tvProgress.setVisibility(View.GONE);
        sdvVerify.setVisibility(View.GONE);
        // From here on, doLogin takes the verify-code path.
        isShowVerify = true;
    }

    @Override
    protected void onShowVerifyCode(String url) {
        // The spinner is replaced by the captcha image loaded from the given url.
        lnlProgress.setVisibility(View.GONE);
        sdvVerify.setVisibility(View.VISIBLE);
        sdvVerify.setImageURI(url);
    }

    @Override
    protected void onResponseHeadGot(Headers headers) {
        // Missing headers keep the earlier key and time; a header that is absent makes the field
        // null.
        if (headers == null) {
            return;
        }
        GDSIKey = headers.get("GDSI-Key");
        GDSITime = headers.get("GDSI-Time");
    }

    @Override
    protected void onGotVerifyCodeError(String msg) {
        // The progress area stays visible with its text and without the spinner; because
        // lnlProgress is one of getVerifyCode's click ids, tapping it requests a captcha again.
        lnlProgress.setVisibility(View.VISIBLE);
        ivProgress.clearAnimation();
        tvProgress.setVisibility(View.VISIBLE);
        sdvVerify.setVisibility(View.GONE);
        showErrorPrompt(msg);
    }
}
