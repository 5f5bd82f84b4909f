/*
 * Implements the last registration form, with email, username and password fields and an agreement
 * checkbox. Continue, or Done on the password field, runs canContinue: checkInput validates the
 * fields with AccountController's checks and stores them in the RegisterBean singleton, and then
 * doRegister sends them. Field errors reported by the server come back through the on…Error
 * overrides, which move focus to the matching field. openNextPage also finishes the host activity.
 * The fields are protected so that flavour subclasses can hide the button or extend the checks.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * Last registration step: email, username, password and the agreement. Continue registers the
 * account (HttpApiClient.register), stores the user and goes on to the profile set-up; the
 * registration pages are then done.
 */
public class StepThreeFragment extends AccountController {

    /**
     * Protected so that subclasses can read or hide these views after super.initUI().
     */
    @BindViewById
    protected EditText etEmail;
    @BindViewById
    protected EditText etUsername;
    @BindViewById
    protected EditText etPassword;
    @BindViewById
    protected CheckBox cbAgreement;
    @BindViewById
    protected TextView tvAgreement;
    @BindViewById
    protected Button btnContinue;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_three, container, false);
    }

    @Override
    protected void initUI() {
        // Tags edits of the email field with TYPE_EMAIL so that onTextChanged can filter them.
        new CustomTextWatcher(etEmail, TYPE_EMAIL);
        // Username input passes userNameFilter and is capped at userNameMaxLen characters, both
        // taken from AccountController.
        etUsername.setFilters(new InputFilter[]{userNameFilter, new InputFilter.LengthFilter(userNameMaxLen)});
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Routes the keyboard's Done on the password field to onEditorAction.
        etPassword.setOnEditorActionListener(this);

        tvAgreement.setText(getString(R.string.sign_agreement_text,
                getString(R.string.label_service_agreement), getString(R.string.label_privacy_policy)));
        initAgreement(tvAgreement);
        // Seeds the flag from the checkbox's current state, because the listener below fires only
        // on later changes.
        isAgreedAgreement = cbAgreement.isChecked();
        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreedAgreement = isChecked;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // An email from Facebook or from an earlier pass fills an empty field.
        if (etEmail != null && TextUtils.isEmpty(etEmail.getText())) {
            String email = !TextUtils.isEmpty(FacebookBean.getInstance().getEmail())
                    ? FacebookBean.getInstance().getEmail() : RegisterBean.getInstance().getEmail();
            if (!TextUtils.isEmpty(email)) {
                etEmail.setText(email);
            }
        }
    }

    @Override
    protected void onTextChanged(int type, CharSequence s, int start, int before, int count) {
        if (type == TYPE_EMAIL) {
            String text = s.toString();
            String filtered = StringUtils.StringFilterNameSpace(text);
            // Writes back only when StringFilterNameSpace changed the text. setText fires the
            // watcher again, and on that pass the text already equals its filtered form, which
            // ends the loop. The cursor is then put at the end.
            if (!text.equals(filtered)) {
                etEmail.setText(filtered);
                etEmail.setSelection(filtered.length());
            }
        }
    }

    @OnClickEvent(ids = {"btnContinue"})
    public void onContinueClick(View v) {
        // mActivity is needed later by closeInputMethod, so a detached fragment does nothing.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        canContinue();
    }

    /**
     * Checks email, username and password in that order, stops at the first bad one, and keeps the
     * good values in the RegisterBean.
     */
    protected boolean checkInput() {
        // Email and username are trimmed, but the password is taken as typed, spaces included.
        String email = etEmail.getText().toString().trim();
        // The checks return an empty message when the value is acceptable and the text to show
        // when it is not.
        String message = checkEmail(email);
        if (!TextUtils.isEmpty(message)) {
            showErrorPrompt(message);
            etEmail.requestFocus();
            return false;
        }
        String userName = etUsername.getText().toString().trim();
        message = checkUserName(userName);
        if (!TextUtils.isEmpty(message)) {
            showErrorPrompt(message);
            etUsername.requestFocus();
            return false;
        }
        String password = etPassword.getText().toString();
        message = checkPassword(password);
        if (!TextUtils.isEmpty(message)) {
            showErrorPrompt(message);
            etPassword.requestFocus();
            return false;
        }
        // The RegisterBean is written only after all three fields pass, so a failed check leaves
        // the old values in place.
        RegisterBean registerBean = RegisterBean.getInstance();
        registerBean.setEmail(email);
        registerBean.setUsername(userName);
        registerBean.setPassword(password);
        return true;
    }

    /**
     * Registers the account when the input is fine; true when the request went out.
     */
    public boolean canContinue() {
        if (!checkInput()) {
            return false;
        }
        ScreenUtils.closeInputMethod(mActivity);
        RegisterBean registerBean = RegisterBean.getInstance();
        // No callback is passed, so the base class's own follow-up after registering applies.
        doRegister(registerBean.getEmail(), registerBean.getUsername(), registerBean.getPassword(), null);
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done submits exactly as the Continue button does, and consumes the event.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            canContinue();
            return true;
        }
        return false;
    }

    @Override
    protected void onUserNameAndEmailError(String message) {
        // A combined username-and-email error puts focus on the email field, the first of the two.
        super.onUserNameAndEmailError(message);
        etEmail.requestFocus();
    }

    @Override
    protected void onEmailError(String message) {
        super.onEmailError(message);
        etEmail.requestFocus();
    }

    @Override
    protected void onUserNameError(String message) {
        super.onUserNameError(message);
        etUsername.requestFocus();
    }

    @Override
    protected void onPasswordError(String message) {
        super.onPasswordError(message);
        etPassword.requestFocus();
    }

    /**
     * The profile set-up follows; the registration pages are left behind.
     */
    @Override
    protected void openNextPage() {
        // Finishing the host activity after the next page opens means Back does not return to the
        // registration pages.
        super.openNextPage();
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
