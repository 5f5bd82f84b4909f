/*
 * Registration step that collects email, username and password, checks them with validation
 * methods inherited from AccountController, and stores them in RegisterBean. onResume fills the
 * email from Facebook data, RegisterBean or the value cached in onPause, and it restores a saved
 * password and username. onTextChanged removes unwanted characters as the user types and updates
 * the inherited validity flags. canContinue validates the fields in order and stores them only
 * after all pass. doSignUp later submits the stored values through doRegister.
 */
package com.norrovel.dating.basic.sign.fragment.libra;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.activity.libra.RegisterActivityLibra;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * 输入邮箱、用户名、密码界面
 */
public class StepFourFragmentLibra extends AccountController implements OnStepListener {
    @BindViewById
    private EditText etEmail;
    @BindViewById
    private EditText etUsername;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private Button btnContinue;
    /**
     * 使用协议勾选
     */
    @BindViewById
    private TextView tvAgreement;

    private boolean keyBordShow = false;

    /**
     * Email text saved in onPause; onResume uses it only when neither the Facebook data nor
     * RegisterBean has an email.
     */
    private String cachedEmail = "";
    private boolean isShowPassword;
    /**
     * Ids that onTextChanged compares against to tell which field changed.
     */
    public static final int TYPE_EMAIL = 0x0;
    public static final int TYPE_USER_NAME = 0x1;
    public static final int TYPE_PASSWORD = 0x2;

    /**
     * Obtained once when the fragment is created; canContinue writes through this reference, while
     * doSignUp calls RegisterBean.getInstance() again.
     */
    RegisterBean registerBean = RegisterBean.getInstance();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_libra_four, container, false);
    }

    /**
     * @Description 初始化UI
     */
    @Override
    public void initUI() {
        // Masks the password and shows the agreement as already accepted, with isAgreedAgreement
        // set to match. It sends the password field's keyboard actions to onEditorAction and gives
        // the username the inherited userNameFilter followed by a length limit.
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        initAgreement(tvAgreement, true);
        isAgreedAgreement = true;
        etPassword.setOnEditorActionListener(this);
        etUsername.setFilters(new InputFilter[]{userNameFilter, new InputFilter.LengthFilter(userNameMaxLen)});
    }

    @Override
    public void onResume() {
        super.onResume();
        String emailFacebookOrPrevious = "";
        String emailRegsiter = "";
        emailFacebookOrPrevious = FacebookBean.getInstance().getEmail();
        emailRegsiter = RegisterBean.getInstance().getEmail();

        etEmail.setText(TextUtils.isEmpty(emailFacebookOrPrevious) ? TextUtils.isEmpty(emailRegsiter) ? TextUtils.isEmpty(cachedEmail) ? "" : cachedEmail : emailRegsiter : emailFacebookOrPrevious);
        // Moves the cursor to the end of whichever field has focus, then removes focus from the
        // email field.
        if (getActivity().getCurrentFocus() != null) {
            int focusedId = getActivity().getCurrentFocus().getId();
            if (focusedId == R.id.etEmail) {
                etEmail.setSelection(etEmail.getText().length());
            } else if (focusedId == R.id.etUsername) {
                etUsername.setSelection(etUsername.getText().length());
            }
        }
        etEmail.clearFocus();

        // This runs after the selection above, so a non-empty RegisterBean email replaces even a
        // Facebook one; password and username are restored only if saved.
        if (registerBean != null) {
            if (!TextUtils.isEmpty(registerBean.getEmail())) {
                etEmail.setText(registerBean.getEmail());
            }
            if (!TextUtils.isEmpty(registerBean.getPassword())) {
                etPassword.setText(registerBean.getPassword());
            }
            if (!TextUtils.isEmpty(registerBean.getUsername())) {
                etUsername.setText(registerBean.getUsername());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (etEmail != null) {
            cachedEmail = etEmail.getText().toString();
        }
    }


    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);

    }


    @Override
    public void onTextChanged(int id, CharSequence s, int start, int before, int count) {
        // If the filtered email differs from the typed text, the field is replaced with it.
        // isEmailRight depends only on the typed text being non-empty. Email and name are compared
        // only while isEmailAndNameSame is set.
        if (id == TYPE_EMAIL) {
            String tempString = s.toString();
            String stringWithoutSpace = StringUtils.StringFilterNameSpace(s.toString());
            if (!tempString.equals(stringWithoutSpace)) {
                etEmail.setText(stringWithoutSpace);
            }
            isEmailRight = !TextUtils.isEmpty(s.toString());
            if (isEmailRight && isEmailAndNameSame) {
                checkEmailAndNameIsSame(stringWithoutSpace, etUsername.getText().toString());
            }
            // Also sets isUserNameRight whenever the username field is non-empty.
            if (!TextUtils.isEmpty(etUsername.getText().toString())) {
                isUserNameRight = true;
            }
        } else if (TYPE_USER_NAME == id) {
            String tempString = s.toString();
            // When the filter changes the username, the field is replaced and the cursor is moved
            // back to the end.
            String stringWithoutSpace = StringUtils.StringFilterNumAndChar(tempString);
            if (!tempString.equals(stringWithoutSpace)) {
                etUsername.setText(stringWithoutSpace);
                etUsername.setSelection(stringWithoutSpace.length());
            }
            isUserNameRight = !TextUtils.isEmpty(s.toString());

            if (isUserNameRight && isEmailAndNameSame) {
                checkEmailAndNameIsSame(etEmail.getText().toString(), stringWithoutSpace);
            }
        }
    }


    /**
     * Each error callback requires the host to be a RegisterActivityLibra, shows the message there
     * and focuses the field; the other three also clear a validity flag or set isPasswordNone.
     */
    @Override
    public void onUserNameAndEmailError(String info) {
        ((RegisterActivityLibra) mActivity).showErrorPrompt(info);
        etEmail.requestLayout();
        etEmail.requestFocus();
    }

    @Override
    public void onEmailError(String info) {
        ((RegisterActivityLibra) mActivity).showErrorPrompt(info);
        isEmailRight = false;
        etEmail.requestFocus();
    }

    @Override
    public void onUserNameError(String info) {
        ((RegisterActivityLibra) mActivity).showErrorPrompt(info);
        isUserNameRight = false;
        etUsername.requestFocus();
    }

    @Override
    public void onPasswordError(String info) {
        ((RegisterActivityLibra) mActivity).showErrorPrompt(info);
        isPasswordNone = true;
        etPassword.requestFocus();
    }

    /**
     * 软键盘动作的监听
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                // The editor's tag must be the EditText to move to; its cursor goes to the end and
                // focus goes to its parent, which must be a TextInputLayout for the cast to work.
                EditText et = (EditText) v.getTag();
                Editable editable = et.getText();
                if (!TextUtils.isEmpty(editable)) {
                    et.setSelection(editable.length());
                }
                TextInputLayout textInputLayout = (TextInputLayout) et.getParent();
                textInputLayout.requestFocus();
                handled = true;
                break;
            // Done closes the soft keyboard; both handled actions return true, so the editor's
            // default action is skipped.
            case EditorInfo.IME_ACTION_DONE:
                ScreenUtils.closeInputMethod(mActivity);
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    @Override
    @OnClickEvent(ids = {"fragmentWarn", "etEmail", "etUsername", "etPassword", "tvAgreement"})
    public void onClick(View v) {
        if (mActivity == null) {
            return;
        }
    }

    @Override
    public void openNextPage() {
        super.openNextPage();
    }

    @Override
    public void OnContinueClick(boolean agreement) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean canContinue() {
        // Checks run for email, then username, then password, and stop at the first non-empty
        // error. The message is shown here, then the error callback gets empty text, which updates
        // the flag and moves focus.
        String email = etEmail.getText().toString();
        String error = checkEmail(email);
        if (!TextUtils.isEmpty(error)) {
            ((RegisterActivityLibra) mActivity).showErrorPrompt(error);
            onEmailError("");
            return false;
        }

        String name = etUsername.getText().toString();
        error = checkUserName(name);
        if (!TextUtils.isEmpty(error)) {
            ((RegisterActivityLibra) mActivity).showErrorPrompt(error);
            onUserNameError("");
            return false;
        }

        String password = etPassword.getText().toString();
        error = checkPassword(password);
        if (!TextUtils.isEmpty(error)) {
            ((RegisterActivityLibra) mActivity).showErrorPrompt(error);
            onPasswordError("");
            return false;
        }

        if (!isAgreedAgreement) {
            ((RegisterActivityLibra) mActivity).showErrorPrompt(ViewUtils.getString(R.string.tips_agreement_is_requested));
        }

        // Values reach RegisterBean only after all three checks return no error.
        registerBean.setUsername(name);
        registerBean.setPassword(password);
        registerBean.setEmail(email);
        return true;
    }

    /**
     * Reads RegisterBean again, so it submits whatever canContinue last stored.
     */
    public void doSignUp(NewWorkCallback callback) {
        RegisterBean registerBean = RegisterBean.getInstance();
        doRegister(registerBean.getEmail(), registerBean.getUsername(), registerBean.getPassword(), callback);
    }
}
