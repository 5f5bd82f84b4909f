/*
 * Account step of registration built on AccountController. The email, user name and password
 * fields are filtered as the user types, tracked by inherited validity flags and checked in a
 * fixed order before registration starts. CustomTextWatcher instances tagged TYPE_EMAIL,
 * TYPE_USER_NAME and TYPE_PASSWORD feed onTextChanged. That method rewrites rejected characters,
 * restores the normal text colour and updates isEmailRight, isUserNameRight and isPasswordNone.
 * The menu continue action and the keyboard Go or Done action both run canContinue, which shows
 * the first checker error and highlights that field, or calls doRegister once every flag allows
 * it.
 */
package com.norrovel.dating.basic.sign.fragment.scorpio;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class StepThreeFragmentScorpio extends AccountController {

    /**
     * Type codes handed to each CustomTextWatcher and read back in onTextChanged to tell the
     * fields apart.
     */
    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_USER_NAME = 1;
    public static final int TYPE_PASSWORD = 2;
    @BindViewById
    private EditText etEmail;
    @BindViewById
    private EditText etAccount;
    @BindViewById
    private EditText etPassword;


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_continue, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_continue) {
            canContinue();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_register_account_scorpio, container, false);
    }

    @Override
    public void initUI() {
        new CustomTextWatcher(etEmail, TYPE_EMAIL);
        new CustomTextWatcher(etAccount, TYPE_USER_NAME);
        new CustomTextWatcher(etPassword, TYPE_PASSWORD);
        // The user name is limited by the inherited userNameFilter and capped at userNameMaxLen
        // characters as it is typed.
        etAccount.setFilters(new InputFilter[]{userNameFilter, new InputFilter.LengthFilter(userNameMaxLen)});
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        // There is no agreement control on this screen, so the agreement is recorded as accepted
        // up front.
        isAgreedAgreement = true;/// 协议已同意
        etPassword.setOnEditorActionListener(this);
    }

    @Override
    public void onTextChanged(int type, CharSequence s, int start, int before, int count) {
        // When the filter changes the email, the field is rewritten, and that fires this watcher
        // again with the filtered text. isEmailRight is taken from the incoming text.
        String contentOrg = s.toString();
        String contentTarget;
        if (type == TYPE_EMAIL) {
            contentTarget = StringUtils.StringFilterNameSpace(contentOrg);
            if (!contentOrg.equals(contentTarget)) {
                etEmail.setText(contentTarget);
            }
            isEmailRight = !TextUtils.isEmpty(s.toString());
            if (isEmailRight) {
                etEmail.setTextColor(ViewUtils.getColorStateList(R.color.login_edit_text_color));
                // The email and name comparison is only run again while isEmailAndNameSame is set.
                if (isEmailAndNameSame) {
                    checkEmailAndNameIsSame(contentTarget, etAccount.getText().toString());
                }
            }

            // Any email edit also marks a non-empty user name as valid.
            if (!TextUtils.isEmpty(etAccount.getText().toString())) {
                isUserNameRight = true;

            }


        } else if (TYPE_USER_NAME == type) {
            // setText moves the cursor to the start, so it is put back at the end after a rewrite.
            contentTarget = StringUtils.StringFilterNumAndChar(contentOrg);
            if (!contentOrg.equals(contentTarget)) {
                etAccount.setText(contentTarget);
                etAccount.setSelection(contentTarget.length());
            }
            isUserNameRight = !TextUtils.isEmpty(contentOrg);
            if (isUserNameRight) {
                etAccount.setTextColor(ViewUtils.getColorStateList(R.color.login_edit_text_color));
                if (isEmailAndNameSame) {
                    checkEmailAndNameIsSame(etEmail.getText().toString(), contentTarget);
                }
            }
        } else if (TYPE_PASSWORD == type) {
            // Only emptiness is tracked while typing; password rules are applied later in
            // canContinue.
            isPasswordNone = TextUtils.isEmpty(contentOrg);
            if (!isPasswordNone) {
                etPassword.setTextColor(ViewUtils.getColorStateList(R.color.login_edit_text_color));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the cursor at the end of whichever field had focus, then takes focus off the email
        // field.
        if (getActivity().getCurrentFocus() != null) {
            int viewId = getActivity().getCurrentFocus().getId();
            if (viewId == R.id.etEmail) {
                etEmail.setSelection(etEmail.getText().length());
            } else if (viewId == R.id.etUsername) {
                etAccount.setSelection(etAccount.getText().length());
            }
        }
        etEmail.clearFocus();
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onUserNameAndEmailError(String email) {
        // Highlights both fields, since the error concerns the pair, and sends the user back to
        // email.
        etEmail.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        etAccount.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        etEmail.requestFocus();
    }

    @Override
    public void onEmailError(String showText) {
        etEmail.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        isEmailRight = false;
    }

    @Override
    public void onUserNameError(String showText) {
        etAccount.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        isUserNameRight = false;
    }

    /**
     * Setting isPasswordNone blocks doRegister until the password is edited again.
     */
    @Override
    public void onPasswordError(String showText) {
        etPassword.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        isPasswordNone = true;

    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Next expects the tag of v to hold an EditText whose parent is a TextInputLayout. The
        // cursor is moved to the end of that field, and then its layout takes focus.
        boolean isConsume = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                EditText editText = (EditText) v.getTag();
                Editable inputStr = editText.getText();
                if (!TextUtils.isEmpty(inputStr)) {
                    editText.setSelection(inputStr.length());
                }
                ((TextInputLayout) editText.getParent()).requestFocus();
                isConsume = true;
                break;
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_DONE:
                // Go and Done close the keyboard and run the same validation as the menu action.
                ScreenUtils.closeInputMethod(mActivity);
                canContinue();
                isConsume = true;
                break;
        }
        return isConsume;
    }


    @Override
    @OnClickEvent(ids = {"etEmail", "etAccount", "etPassword"})
    public void onClick(View v) {
        if (mActivity == null) return;
        ViewUtils.isFastClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Email, user name and password are checked in that order, and the first failure stops the
     * run: a bad email with an empty password shows only the email error. The result is false on
     * every path.
     */
    public boolean canContinue() {
        String email = etEmail.getText().toString();
        String errorEmail = checkEmail(email);
        if (!TextUtils.isEmpty(errorEmail)) {
            showErrorPrompt(errorEmail);
            onEmailError("");
            return false;
        }

        String userName = etAccount.getText().toString();
        String errorUserName = checkUserName(userName);
        if (!TextUtils.isEmpty(errorUserName)) {
            showErrorPrompt(errorUserName);
            onUserNameError("");
            return false;
        }

        String password = etPassword.getText().toString();
        String errorPassword = checkPassword(password);
        if (!TextUtils.isEmpty(errorPassword)) {
            showErrorPrompt(errorPassword);
            onPasswordError("");
            return false;
        }

        NewWorkCallback callback = null;
        // Passing the checks is not enough; the flags must agree too. An error handler's flag is
        // reset only when onTextChanged sees that field edited.
        if (isEmailRight && isUserNameRight && !isPasswordNone) {
            doRegister(email, userName, password, callback);
        }
        return false;
    }
}
