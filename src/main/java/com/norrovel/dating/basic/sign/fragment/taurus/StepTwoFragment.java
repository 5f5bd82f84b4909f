/*
 * Two inputs are added to the inherited password step. Everything read and written goes through
 * the shared RegisterBean singleton: initUI fills the fields from it (or from FacebookBean), and
 * canContinue writes the checked values back before the parent runs its own check. The error hooks
 * keep the parent's handling and then move focus to the field that is at fault.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * Second and last step of the Taurus registration: email, username and password. Join registers
 * the account and opens the profile set-up.
 */
public class StepTwoFragment extends StepPasswordFragment {

    @BindViewById
    private EditText etEmail;
    @BindViewById
    private EditText etUsername;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_two_taurus, container, false);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Setting the array replaces any earlier filters, so both the username filter and the
        // length cap from the parent must be listed here together.
        etUsername.setFilters(new InputFilter[]{userNameFilter, new InputFilter.LengthFilter(userNameMaxLen)});
        RegisterBean registerBean = RegisterBean.getInstance();
        String email = !TextUtils.isEmpty(FacebookBean.getInstance().getEmail())
                ? FacebookBean.getInstance().getEmail() : registerBean.getEmail();
        // An empty value leaves the field blank so its hint stays visible.
        if (!TextUtils.isEmpty(email)) {
            etEmail.setText(email);
        }
        if (!TextUtils.isEmpty(registerBean.getUsername())) {
            etUsername.setText(registerBean.getUsername());
        }
    }

    /**
     * Checks email, username and password in that order and keeps the good values in the
     * RegisterBean.
     */
    @Override
    public boolean canContinue() {
        String email = etEmail.getText().toString().trim();
        // An empty or null message means the email passed; any text is the error to show.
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
        // The bean is only written after both checks pass, but it is written before
        // super.canContinue(). So a failing password still leaves the new email and username
        // stored.
        RegisterBean.getInstance().setEmail(email);
        RegisterBean.getInstance().setUsername(userName);
        return super.canContinue();
    }

    /**
     * Registers the account; the profile set-up follows.
     */
    public void doSignUp() {
        // The null argument goes to the parent's overload unchanged.
        doSignUp(null);
    }

    @Override
    protected void onUserNameAndEmailError(String message) {
        super.onUserNameAndEmailError(message);
        // The combined username-and-email error puts the cursor in the email field, the first of
        // the two on screen.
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
}
