/*
 * Sign-up step that collects an email, a user name and a password, filters the first two as they
 * are typed and keeps validity flags (isEmailRight, isUserNameRight, isPasswordNone) that
 * onTextChanged, the error callbacks and onContinueClick all read and write. initUI wires the
 * listeners once the views are bound. A soft-keyboard listener then moves the rlKeybord bar and
 * restyles btnContinue, and records keyBordShow, which the focus and click handlers read before
 * hiding that bar. onResume fills the email from the Facebook bean, then RegisterBean, then the
 * value onPause cached. The continue button or the IME Done action checks the fields in order and
 * calls doRegister only when every check and flag passes.
 */
package com.norrovel.dating.basic.sign.fragment.cancer;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.basic.sign.listener.SoftKeyBoardListener;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.LineEditText;

/**
 * 注册界面
 */
public class StepThreeFragmentCancer extends AccountController {

    /**
     * The three inputs; let_password also sends its editor actions to onEditorAction and shows a
     * clickable right-hand eye icon.
     */
    @BindViewById
    private LineEditText let_email, let_username, let_password;

    // 展示密码
    private boolean isShowPassword;

    /**
     * Second eye control, toggled in onClick together with isShowPassword, which changes the
     * transformation method rather than the input type.
     */
    @BindViewById
    private ThemeImageView ivSeeLoginPd;

    @BindViewById
    private Button btnContinue;
    @BindViewById
    private RelativeLayout fragmentWarn;

    // 三个输入框
    public static final int TYPE_EMAIL = 0;
    /**
     * Type values passed to onTextChanged; only the email and user name types have a branch there,
     * so password changes have no effect in it.
     */
    public static final int TYPE_USER_NAME = 1;
    public static final int TYPE_PASSWORD = 2;
    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private TextView tvAgreement;
    /**
     * Bar holding the continue button, re-laid out by the keyboard listener in initUI.
     */
    @BindViewById
    private RelativeLayout rlKeybord;
    /**
     * Read only in onResume, to put the caret at the end when the focused view has this id.
     */
    @BindViewById
    private EditText etUsername;

    /**
     * Set by the keyboard callbacks; the focus listeners and onClick hide rlKeybord only while
     * this is false.
     */
    private boolean keyBordShow = false;

    /**
     * Each field's text is passed through its filter, rewritten if the filter changed it, and then
     * marks its validity flag by emptiness alone.
     */
    @Override
    public void onTextChanged(int type, CharSequence s, int start,
                              int before, int count) {
        final String text = s.toString();
        if (type == TYPE_EMAIL) {
            String filtered = StringUtils.StringFilterNameSpace(text);
            if (!text.equals(filtered)) {
                let_email.setText(filtered);
            }
            // Tests the text as typed, not the filtered value.
            isEmailRight = !TextUtils.isEmpty(s.toString());
            // The email/name comparison runs only while the inherited isEmailAndNameSame flag is
            // already set.
            if (isEmailRight && isEmailAndNameSame) {
                // 在输入邮箱的时候检测邮箱和用户名是不是相同的
                checkEmailAndNameIsSame(filtered, let_username.getText().toString());
            }

            // Editing the email also sets the user name flag back to true when that field is
            // non-empty, so a flag cleared by onUserNameError can recover without touching the
            // name.
            if (!TextUtils.isEmpty(let_username.getText().toString())) {
                isUserNameRight = true;
            }
        } else if (TYPE_USER_NAME == type) {
            // setText puts the caret at the start, so the user name branch moves it back to the
            // end; the email branch does not.
            String filtered = StringUtils.StringFilterNumAndChar(text);
            if (!text.equals(filtered)) {
                let_username.setText(filtered);
                let_username.setSelection(filtered.length());
            }
            isUserNameRight = !TextUtils.isEmpty(text);
            if (isUserNameRight && isEmailAndNameSame) {
                // 在输入用户名的时候检测邮箱和用户名是不是相同的
                checkEmailAndNameIsSame(let_email.getText().toString(), filtered);
            }
        }
    }

    /**
     * Inflated without attaching; the container only supplies layout parameters.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_three_cancer, container, false);
    }

    @Override
    public void initUI() {

        // 掩盖密码
        let_password.setTransformationMethod(new PasswordTransformationMethod());
        initAgreement(tvAgreement, false);

        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreedAgreement = isChecked;
            }
        });

        let_password.setOnEditorActionListener(this);
        // Input passes userNameFilter and a userNameMaxLen cap before it reaches onTextChanged.
        let_username.setFilters(new InputFilter[]{userNameFilter, new InputFilter.LengthFilter(userNameMaxLen)});


        // Initial eye icon uses the white_light_t tint, the same look as the hidden state in the
        // listener below.
        Drawable drawable = ViewUtils.getDrawable(R.drawable.icon_show_pw);
        drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.white_light_t), PorterDuff.Mode.SRC_IN);
        drawable.setBounds(0, 0, ScreenUtils.dip2px(mContext, 24), ScreenUtils.dip2px(mContext, 24));
        let_password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        // 初始化密码框的显示
        let_password.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);

        // When isOpen is true the field uses the visible-password type with a white_light tint,
        // otherwise the password type with white_light_t. setInputType with a password variation
        // resets the typeface, so MONOSPACE is set again afterwards for both states. Focus and the
        // keyboard are then restored.
        let_password.setDrawableRightListener(new LineEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view, boolean isOpen) {
                if (isOpen) {
                    Drawable drawable = ViewUtils.getDrawable(R.drawable.icon_show_pw);
                    drawable.setBounds(0, 0, ScreenUtils.dip2px(mContext, 24), ScreenUtils.dip2px(mContext, 24));
                    drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.white_light), PorterDuff.Mode.SRC_IN);
                    let_password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    let_password.setInputType(EditorInfo.TYPE_CLASS_TEXT
                            | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    Drawable drawable = ViewUtils.getDrawable(R.drawable.icon_show_pw);
                    drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.white_light_t), PorterDuff.Mode.SRC_IN);
                    drawable.setBounds(0, 0, ScreenUtils.dip2px(mContext, 24), ScreenUtils.dip2px(mContext, 24));
                    let_password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    let_password.setInputType(EditorInfo.TYPE_CLASS_TEXT
                            | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                }
                let_password.setTypeface(Typeface.MONOSPACE);
                let_password.requestFocus();
                ScreenUtils.showSoftKeyboard(mActivity);
            }
        });

        // On show, the bar's bottom margin equals the keyboard height, so it sits directly on the
        // keyboard; e.g. height 800 px gives an 800 px margin. It then slides up from a 100 px
        // offset over 300 ms.
        SoftKeyBoardListener.setListener(mActivity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int height) {
                keyBordShow = true;

                RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                relLayoutParams.setMargins(0, 0, 0, height);
                relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                rlKeybord.setLayoutParams(relLayoutParams);
                rlKeybord.setTranslationY(100);
                rlKeybord.animate().setDuration(300).translationY(0);
                // keyboard open; restyle the button as a full-width bar
                btnContinue.setBackground(ViewUtils.getDrawable(R.drawable.bg_white));
                // Zero margins and a 55 dp height make the button span the full width of the bar.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(55));
                layoutParams.setMargins(0, 0, 0, 0);
                btnContinue.setLayoutParams(layoutParams);
                rlKeybord.setVisibility(View.VISIBLE);

            }

            // On hide, the bar sits 60 dp above the bottom and animates 100 px down but stays
            // visible; the button returns to 45 dp side margins.
            @Override
            public void keyBoardHide(int height) {
                keyBordShow = false;

                RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                relLayoutParams.setMargins(0, 0, 0, ScreenUtils.dip2px(60));
                relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                rlKeybord.setLayoutParams(relLayoutParams);
                rlKeybord.animate().setDuration(300).translationY(100);
                rlKeybord.setVisibility(View.VISIBLE);
                // keyboard closed; restyle the button as a rounded, inset button

                btnContinue.setBackground(ViewUtils.getDrawable(R.drawable.bg_white_round));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(55));
                layoutParams.setMargins(ScreenUtils.dip2px(45), 0, ScreenUtils.dip2px(45), 0);
                btnContinue.setLayoutParams(layoutParams);
                btnContinue.setVisibility(View.VISIBLE);
            }

        });


        // Same rule in each of the three focus listeners: the bar is hidden only when no keyboard
        // is showing.
        let_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!keyBordShow) {
                    rlKeybord.setVisibility(View.GONE);
                }
            }
        });

        let_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!keyBordShow) {
                    rlKeybord.setVisibility(View.GONE);
                }
            }
        });

        let_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!keyBordShow) {
                    rlKeybord.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Email typed before the last pause, used only when neither bean holds one.
     */
    private String cachedEmail = "";

    @Override
    public void onResume() {
        super.onResume();
        String emailFromFb = FacebookBean.getInstance().getEmail();
        String emailFromLocal = RegisterBean.getInstance().getEmail();
        String email = !TextUtils.isEmpty(emailFromFb)
                ? emailFromFb
                : (!TextUtils.isEmpty(emailFromLocal)
                ? emailFromLocal
                : (!TextUtils.isEmpty(cachedEmail) ? cachedEmail : ""));
        let_email.setText(email);

        // getCurrentFocus can be null, hence the check; the caret goes to the end of whichever
        // matching field holds focus.
        if (getActivity().getCurrentFocus() != null) {
            int focusedId = getActivity().getCurrentFocus().getId();
            if (focusedId == R.id.etEmail) {
                let_email.setSelection(let_email.getText().length());
            } else if (focusedId == R.id.etUsername) {
                etUsername.setSelection(etUsername.getText().length());
            }
        }
        // Runs on every resume, after the caret has been placed.
        let_email.clearFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Caches only if the field has been bound.
        if (let_email != null) {
            cachedEmail = let_email.getText().toString();
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    /**
     * Whatever the message, focus goes back to the email field.
     */
    @Override
    public void onUserNameAndEmailError(String errorText) {
        let_email.requestLayout();
        let_email.requestFocus();
    }

    /**
     * Returns early when mActivity is null, so no branch runs before the fragment has an activity.
     */
    @Override
    @OnClickEvent(ids = {"btnContinue", "fragmentWarn", "etEmail", "etUsername", "etPassword",
            "ivSeeLoginPd", "tvAgreement", "let_email", "let_username", "let_password"})
    public void onClick(View v) {
        int id = v.getId();
        if (mActivity == null)
            return;
        if (id == R.id.let_email || id == R.id.let_password || id == R.id.let_username) {
            if (!keyBordShow) {
                rlKeybord.setVisibility(View.GONE);
            }
        } else if (id == R.id.btnContinue) {
            onContinueClick();
        } else if (id == R.id.fragmentWarn) {
            // performClick fires the checked-change listener, so isAgreedAgreement follows the
            // toggle.
            cbAgreement.performClick();
        } else if (id == R.id.ivSeeLoginPd) {
            // Switches between masked and plain text, then moves the caret to the end because
            // changing the transformation can move it.
            if (isShowPassword) {
                ivSeeLoginPd.setSelected(false);
                let_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            } else {
                ivSeeLoginPd.setSelected(true);
                let_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }
            let_password.setSelection(let_password.getText().length());
        } else if (id == R.id.tvAgreement) {
            // setChecked also triggers the listener that updates isAgreedAgreement.
            if (cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }
        }
    }

    /**
     * 点击 continue 按钮要执行的动作
     */
    private void onContinueClick() {
        // 先得到各项值
        final String mEmail = let_email.getText().toString();
        // Fields are checked in the order email, user name, password; the first non-empty error
        // text is shown, that field's error callback runs, and the method stops. E.g. a valid
        // email with an invalid name never reaches checkPassword.
        String errorText = checkEmail(mEmail);
        if (!TextUtils.isEmpty(errorText)) {
            showErrorPrompt(errorText);
            onEmailError("");
            return;
        }
        final String mUserName = let_username.getText().toString();
        errorText = checkUserName(mUserName);
        if (!TextUtils.isEmpty(errorText)) {
            showErrorPrompt(errorText);
            onUserNameError("");
            return;
        }
        // Once all three checks pass, doRegister still needs isEmailRight, isUserNameRight and
        // !isPasswordNone; if any flag fails, nothing happens and no message is shown.
        final String mPassword = let_password.getText().toString();
        errorText = checkPassword(mPassword);
        if (!TextUtils.isEmpty(errorText)) {
            showErrorPrompt(errorText);
            onPasswordError("");
            return;
        }
        // 如果都没有错
        if (isEmailRight && isUserNameRight && !isPasswordNone) {
            // 要去服务器注册
            doRegister(mEmail, mUserName, mPassword, null);
        }
    }

    /**
     * Each error callback clears its field's flag and focuses that field; onContinueClick passes
     * an empty message.
     */
    @Override
    public void onEmailError(String errorText) {
        isEmailRight = false;
        let_email.requestFocus();
    }

    @Override
    public void onUserNameError(String errorText) {
        isUserNameRight = false;
        let_username.requestFocus();
    }

    /**
     * Setting isPasswordNone to true blocks the final register condition in onContinueClick.
     */
    @Override
    public void onPasswordError(String errorText) {
        isPasswordNone = true;
        let_password.requestFocus();
    }

    /**
     * Next expects the view's tag to be an EditText whose parent is a TextInputLayout. It moves
     * that field's caret to the end and focuses the parent. Done closes the keyboard and submits.
     * Other actions return false so the default handling applies.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                EditText et = (EditText) v.getTag();
                Editable text = et.getText();
                if (!TextUtils.isEmpty(text)) {
                    et.setSelection(text.length());
                }
                ((TextInputLayout) et.getParent()).requestFocus();
                return true;

            case EditorInfo.IME_ACTION_DONE:
                ScreenUtils.closeInputMethod(mActivity);
                onContinueClick();
                return true;
            default:
                return false;
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
