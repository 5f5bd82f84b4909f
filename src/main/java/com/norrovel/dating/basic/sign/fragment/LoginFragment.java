/*
 * Drives the login form: it shows and checks an account field and a password field, calls
 * httpLogin from the login button or the keyboard's Go action, and changes hint and background
 * styles to show empty, filled or failed states. The callbacks share state through the flags
 * isAccountRight, isPassRight, isLoginError and hasOldPassword. onLoginError sets isLoginError,
 * and nothing in this class clears it, so later text and focus changes keep the error styling.
 * ACache holds the last username between visits: it is read in viewCreated and written after a
 * successful login, blank unless cbAgreement is checked. Feature booleans from resources choose
 * which Facebook login button is shown.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.login.widget.LoginButton;

public class LoginFragment extends LoginController {

    @BindViewById(id = "tvLoginWithFacebookTips")
    private TextView tvLoginWithFacebookTips;

    @BindViewById(id = "etAccount")
    private TextInputEditText etAccount;
    @BindViewById(id = "etPassword")
    private TextInputEditText etPassword;

    @BindViewById(id = "cbAgreement")
    private CheckBox cbAgreement;
    @BindViewById(id = "tvAgreement")
    private TextView tvAgreement;

    @BindViewById(id = "tilAccount")
    private TextInputLayout tilAccount;
    @BindViewById(id = "tilPassword")
    private TextInputLayout tilPassword;

    @BindViewById(id = "ivClearAccount")
    private ImageView ivClearAccount;
    @BindViewById(id = "ivClearPassword")
    private ImageView ivClearPassword;
    @BindViewById(id = "ivSeeLoginPd")
    private ImageView ivSeeLoginPd;

    @BindViewById(id = "btnLogin")
    private Button btnLogin;
    @BindViewById(id = "btnFeedback")
    private Button btnFeedback;
    @BindViewById(id = "btnLoginWithFacebook")
    private LoginButton btnLoginWithFacebook;
    @BindViewById(id = "custom_facebook_btn")
    private View mCustomFacebookBtn;
    private boolean hasFacebookButton;
    private boolean isShowPassword;//密码是否可见
    private boolean hasOldPassword;//是否有旧密码

    private boolean isLoginError;

    /**
     * Stores the login type, prefilled username and caller tag in the argument bundle under fixed
     * keys, so they survive the fragment being re-created.
     */
    public static LoginFragment newInstance(String loginType, String loginUsername, String openFrom) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString("login_type", loginType);
        args.putString("extra_open_from", openFrom);
        args.putString("loginUsername", loginUsername);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * type tells which field changed; it is compared with the TYPE_ACCOUNT and TYPE_PASSWORD tags
     * that bindView gives to each field's watcher.
     */
    @Override
    public void onTextChanged(int type, CharSequence charSequence, int i, int i1, int i2) {
        // 设置输入框  绑定清除按钮
        if (etAccount.isFocused()) {
            // The account clear icon only updates while the account field has focus, so
            // programmatic setText calls on an unfocused field leave it alone.
            ivClearAccount.setVisibility(type == CustomTextWatcher.TYPE_ACCOUNT
                    && (charSequence.length() > 0) ? View.VISIBLE : View.GONE);
        }
        // Runs for every change in either field: a change in the account field hides the password
        // clear icon, and an empty password also hides it.
        ivClearPassword.setVisibility(CustomTextWatcher.TYPE_PASSWORD == type
                && (charSequence.length() > 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes one trailing space as it is typed, so "bob " becomes "bob". Only the last character
     * is checked, so spaces inside the text are kept.
     */
    @Override
    protected void afterAccountTextChanged(Editable s) {
        if (s != null && s.length() > 0 && ' ' == s.charAt(s.length() - 1)) {
            s.delete(s.length() - 1, s.length());
        }
        if (!TextUtils.isEmpty(s)) {
            // A non-empty account marks the account as filled in. The hint stays error-styled once
            // a login has failed.
            isAccountRight = true;
            tilAccount.setHintTextAppearance(isLoginError ? R.style.UserCenter_TextAppearance_Hint_Error : R.style.UserCenter_TextAppearance_Hint_Right);
        } else {
            isAccountRight = false;
            tilAccount.setHintTextAppearance(isLoginError ? R.style.UserCenter_TextAppearance_Hint_Error : R.style.UserCenter_TextAppearance_Hint);
            if (s.length() == 0) {
                // Clearing the account also blanks the remembered username, so a cleared field is
                // not refilled on the next visit.
                ACache.get(App.getInstance()).put("acache_user_name", "");
            }
        }
        // Any change to the account discards a restored password, so it cannot be sent with a
        // different username.
        if (hasOldPassword) {//如果有旧密码，则把密码清空
            etPassword.setText("");
        }
    }

    /**
     * Keeps isPassRight equal to "password non-empty". The background depends only on the
     * app_is_bc flag and isLoginError, not on whether the field is empty.
     */
    @Override
    protected void afterPassTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            isPassRight = true;
            if (ViewUtils.getBoolean(R.bool.app_is_bc))
                tilPassword.setBackgroundResource(R.drawable.btn_theme_gradient);
            else
                tilPassword.setBackgroundResource(isLoginError ? R.drawable.shape_user_center_edit_error : R.drawable.shape_user_center_edit_normal);
        } else {
            isPassRight = false;
            tilPassword.setHintTextAppearance(isLoginError ? R.style.UserCenter_TextAppearance_Hint_Error : R.style.UserCenter_TextAppearance_Hint);
            if (ViewUtils.getBoolean(R.bool.app_is_bc))
                tilPassword.setBackgroundResource(R.drawable.btn_theme_gradient);
            else
                tilPassword.setBackgroundResource(isLoginError ? R.drawable.shape_user_center_edit_error : R.drawable.shape_user_center_edit_normal);
        }
        if (!hasOldPassword) {//如果没有旧密码，显示可见按钮
            ivSeeLoginPd.setVisibility(View.VISIBLE);
        } else {//重新输入密码
            // With a restored password the eye icon stays hidden until the user empties the field.
            // Then the cached password is blanked and the field counts as a new password, so the
            // icon shows again.
            if (s.length() == 0) {
                ivSeeLoginPd.setVisibility(View.VISIBLE);
                ACache.get(App.getInstance()).put("acache_pass_word", "");
                hasOldPassword = false;
            } else {
                ivSeeLoginPd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One handler serves every clickable view listed in the annotation and dispatches on the view
     * id.
     */
    @SuppressWarnings("ConstantConditions")
    @OnClickEvent(ids = {"ivClearAccount", "ivClearPassword", "btnLogin", "tvForgotPassword",
            "btnFeedback", "btnLoginWithFacebook", "ivSeeLoginPd", "tvAgreement", "custom_facebook_btn"})
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivClearAccount) {
            etAccount.setText("");
        } else if (id == R.id.ivClearPassword) {
            etPassword.setText("");
        } else if (id == R.id.btnLoginWithFacebook) {
            loginWithFacebook();
        } else if (id == R.id.custom_facebook_btn) {
            loginWithFacebook();
        } else if (id == R.id.btnLogin) {
            // Closes the keyboard before the request. Both fields are trimmed, so an account of "
            // bob " is sent as "bob".
            super.closeKeyBoard();
            httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
        } else if (id == R.id.tvForgotPassword) {
            // The forgot-password flow gets the raw, untrimmed account text.
            onForgotPasswordClick(etAccount.getText().toString());
        } else if (id == R.id.btnFeedback) {
            onFeedbackClick();
        } else if (id == R.id.ivSeeLoginPd) {
            // Toggles between masked and plain password text and tints the eye icon to match: gray
            // when masked, theme color when visible.
            if (isShowPassword) {
                ivSeeLoginPd.setColorFilter(ViewUtils.getColor(R.color.gray), PorterDuff.Mode.SRC_IN);
                ivSeeLoginPd.setSelected(false);
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            } else {
                ivSeeLoginPd.setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                ivSeeLoginPd.setSelected(true);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }
            // Moves the caret back to the end after the transformation change, so further typing
            // appends to the password.
            etPassword.setSelection(etPassword.getText().length());
        } else if (id == R.id.tvAgreement) {
            // Tapping the agreement label flips the checkbox. Its state later decides whether the
            // username is remembered.
            if (cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }
        }
    }

    /**
     * Puts focus on the account layout and shows the username-required prompt with error styling.
     * isAccountRight is not changed here.
     */
    @Override
    protected void onAccountInvalid(String account) {
        tilAccount.requestFocus();
        showErrorPrompt(R.string.tips_username_request);
        tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        if (ViewUtils.getBoolean(R.bool.app_is_bc))
            tilAccount.setBackgroundResource(R.drawable.btn_theme_gradient);
        else
            tilAccount.setBackgroundResource(R.drawable.shape_user_center_edit_error);
    }

    /**
     * Marks the password as not valid and styles it as an error. Focus moves to the password
     * layout last, after the styling.
     */
    @Override
    public void onPasswordError() {
        isPassRight = false;
        tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        if (ViewUtils.getBoolean(R.bool.app_is_bc))
            tilPassword.setBackgroundResource(R.drawable.btn_theme_gradient);
        else
            tilPassword.setBackgroundResource(R.drawable.shape_user_center_edit_error);
        tilPassword.requestFocus();
    }

    /**
     * Hides the feedback button after success. The password is stored blank in both branches; the
     * username is kept only when cbAgreement is checked, otherwise it is blanked too.
     */
    @Override
    protected void displayUIOnLoginSuccess(String pass_word) {
        btnFeedback.setVisibility(View.GONE);
        ACache mCache = ACache.get(App.getInstance());
        if (cbAgreement.isChecked()) {
            mCache.put("acache_user_name", etAccount.getText().toString());
            mCache.put("acache_pass_word", "");
        } else {
            mCache.put("acache_user_name", "");
            mCache.put("acache_pass_word", "");
        }
    }

    /**
     * The feedback button is shown only after a failed login.
     */
    @Override
    protected void displayUIOnLoginError() {
        btnFeedback.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the error flag that the text and focus callbacks check. From then on both fields keep
     * error hints, error backgrounds and the prompt label color.
     */
    @Override
    protected void onLoginError() {
        isLoginError = true;
        tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
            tilPassword.setBackgroundResource(R.drawable.btn_theme_gradient);
            tilAccount.setBackgroundResource(R.drawable.btn_theme_gradient);
        } else {
            tilPassword.setBackgroundResource(R.drawable.shape_user_center_edit_error);
            tilAccount.setBackgroundResource(R.drawable.shape_user_center_edit_error);
        }
        Utils.changeTextInputLayoutLabelColor(tilPassword, ViewUtils.getColor(R.color.color_prompt));
        Utils.changeTextInputLayoutLabelColor(tilAccount, ViewUtils.getColor(R.color.color_prompt));
        ivClearPassword.setVisibility(View.GONE);
        // The password clear icon is hidden, but the account clear icon stays if the account still
        // holds text.
        ivClearAccount.setVisibility(TextUtils.isEmpty(etAccount.getText().toString()) ? View.GONE : View.VISIBLE);

    }

    /**
     * Reads the password before replacing the account, because afterAccountTextChanged can empty
     * the password field. Restoring it keeps the typed password for the login that performClick
     * then starts through onClick.
     */
    @Override
    protected void onUsernameChanged(String newUsername) {
        String password = etPassword.getText().toString();
        etAccount.setText(newUsername);
        etPassword.setText(password);
        btnLogin.performClick();
    }

    /**
     * Hides the Facebook connect tip so it does not appear together with an error prompt.
     */
    @Override
    protected void onShowErrorPrompt() {
        tvLoginWithFacebookTips.setVisibility(View.GONE);
    }

    /**
     * Returning true consumes the editor action. Go logs in with the trimmed fields but, unlike
     * the login button, does not close the keyboard first. Next moves focus to the password
     * layout. Other actions return false for default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = true;
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO://登录
                httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
                break;
            case EditorInfo.IME_ACTION_NEXT://下一个获取焦点
                tilPassword.requestFocus();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    protected void onActivityResult() {
        // Puts the Facebook login button text back to its default label after an activity result.
        btnLoginWithFacebook.setText(R.string.sign_with_facebook);
    }

    @Override
    public void bindView() {
        //账户设置
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
            etAccount.clearFocus();
            tilAccount.setHintAnimationEnabled(false);
            etAccount.setText(username);
            tilAccount.setHintAnimationEnabled(true);
        }
        etAccount.setOnEditorActionListener(this);
        // The watcher gets the account field and the account type tag, which is how onTextChanged
        // tells the two fields apart.
        new CustomTextWatcher(etAccount, CustomTextWatcher.TYPE_ACCOUNT);
        etAccount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch down, only the account clear icon can be visible, and only if the
                // account has text. Returning false lets the field still handle the touch, for
                // focus and caret placement.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivClearPassword.setVisibility(View.GONE);
                    ivClearAccount.setVisibility(!TextUtils.isEmpty(etAccount.getText().toString()) ? View.VISIBLE : View.GONE);
                }
                return false;
            }
        });
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The order of checks matters: the error style wins over the "right" style
                // whenever a login has failed. Losing focus leaves the hint style as it is.
                if (hasFocus && isAccountRight && !isLoginError) {
                    tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Right);
                } else if (hasFocus && isLoginError) {
                    tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
                } else if (hasFocus && !isAccountRight) {
                    tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint);
                }
            }
        });

        //密码设置
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        etPassword.setOnEditorActionListener(this);
        new CustomTextWatcher(etPassword, CustomTextWatcher.TYPE_PASSWORD);
        etPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Mirrors the account touch handler: it hides the account clear icon and moves
                // focus to the password layout before showing its own clear icon.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivClearAccount.setVisibility(View.GONE);
                    tilPassword.requestFocus();
                    ivClearPassword.setVisibility(!TextUtils.isEmpty(etPassword.getText().toString()) ? View.VISIBLE : View.GONE);
                }
                return false;
            }
        });
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Uses the same priority as the account focus handler, with isPassRight in place
                // of isAccountRight.
                if (hasFocus && isPassRight && !isLoginError) {
                    tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Right);
                } else if (hasFocus && isLoginError) {
                    tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
                } else if (hasFocus && !isPassRight) {
                    tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint);
                }
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the layout's root parameters are not applied from any
        // container here.
        return inflater.inflate(R.layout.fragment_login, null);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The base class sets up first. The login type, mResources and mContext used below come
        // from it.
        super.viewCreated(view, savedInstanceState);

        // Normal login hides the Facebook tip and uses the plain login label. The connect type
        // shows the tip and the connect label. Any other type leaves both as they are in the
        // layout.
        if (loginType.equals("login_type_normal")) {
            tvLoginWithFacebookTips.setVisibility(View.GONE);
            btnLogin.setText(R.string.label_login);
        } else if (loginType.equals("login_type_connect_facebook")) {
            tvLoginWithFacebookTips.setVisibility(View.VISIBLE);
            btnLogin.setText(R.string.label_connect_login);
        }

        if (btnLoginWithFacebook != null) {
            // If splash_has_face_book_button is false, only the stock Facebook button is hidden
            // and the custom button keeps its layout visibility. If true, show_new_facebook_btn
            // decides which of the two buttons is shown.
            hasFacebookButton = mResources.getBoolean(R.bool.splash_has_face_book_button);
            if (!hasFacebookButton) {
                btnLoginWithFacebook.setVisibility(View.GONE);
            } else {
                if(ViewUtils.getBoolean(R.bool.show_new_facebook_btn)){
                    btnLoginWithFacebook.setVisibility(View.GONE);
                    mCustomFacebookBtn.setVisibility(View.VISIBLE);
                }else{
                    btnLoginWithFacebook.setVisibility(View.VISIBLE);
                    mCustomFacebookBtn.setVisibility(View.GONE);
                }
            }
        }

        ACache mCache = ACache.get(mContext);
        String mAcacheUser = mCache.getAsString("acache_user_name");

        // An empty cached username clears the account field. Otherwise the field is filled without
        // hint animation. Focus is cleared in both cases so the field does not start focused.
        if (TextUtils.isEmpty(mAcacheUser)) {//如果为空  则直接写空
            tilAccount.getEditText().setText("");
            tilAccount.clearFocus();
        } else {
            tilAccount.setHintAnimationEnabled(false);
            tilAccount.getEditText().setText(mAcacheUser);
            tilAccount.setHintAnimationEnabled(true);
            tilAccount.clearFocus();
        }

        mCache.getAsString("acache_pass_word");
        String mAcachePassword = "";
        if (!TextUtils.isEmpty(mAcachePassword)) {
            hasOldPassword = true;
            cbAgreement.setChecked(true);
            tilPassword.setHintAnimationEnabled(false);
            etPassword.setText("");
            mCache.put("acache_pass_word", "");
            tilPassword.setHintAnimationEnabled(true);
        }

        // Login stays enabled whatever the field contents are; checking the input happens in the
        // login path through callbacks such as onAccountInvalid.
        btnLogin.setEnabled(true);
    }
}
