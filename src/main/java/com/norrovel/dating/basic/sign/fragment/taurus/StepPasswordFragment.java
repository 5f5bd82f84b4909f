/*
 * Implements the password step of the step-by-step registrations; email and username are already
 * in the RegisterBean. canContinue validates the password and stores it; doSignUp then registers
 * with all three values. The callback kept by doSignUp decides in openNextPage whether this
 * fragment opens the profile set-up itself. Server field errors are shown here and also forwarded
 * to the host activity when it implements OnSubmitErrorListener, because the email and username
 * fields live on other steps.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.basic.sign.listener.OnSubmitErrorListener;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * Password step, the last one of the step-by-step registrations: the email and username were
 * taken on earlier steps (RegisterBean). Joining means accepting the agreement shown under the
 * field. doSignUp registers the account; with a callback the host decides what follows, without
 * one the profile set-up opens. Field errors from the server go to a host that is an
 * OnSubmitErrorListener.
 */
public class StepPasswordFragment extends AccountController implements OnStepListener {

    @BindViewById
    protected EditText etPassword;
    @BindViewById
    protected TextView tvAgreement;

    /**
     * Set in onAttach only when the host activity implements the interface; otherwise it stays
     * null and errors are not forwarded.
     */
    private OnSubmitErrorListener onSubmitErrorListener;
    /**
     * Written by doSignUp and read by openNextPage.
     */
    private NewWorkCallback signUpCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSubmitErrorListener) {
            onSubmitErrorListener = (OnSubmitErrorListener) context;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_password, container, false);
    }

    @Override
    protected void initUI() {
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etPassword.setOnEditorActionListener(this);
        tvAgreement.setText(getString(R.string.sign_join_agreement_text,
                getString(R.string.label_service_agreement), getString(R.string.label_privacy_policy)));
        initAgreement(tvAgreement);
        // No checkbox here; joining counts as agreeing, as the agreement text under the field
        // states.
        isAgreedAgreement = true;
    }

    /**
     * No text watcher is registered on this page, so there is nothing to filter.
     */
    @Override
    protected void onTextChanged(int type, CharSequence s, int start, int before, int count) {
    }

    @Override
    public void OnContinueClick(boolean isBack) {
    }

    /**
     * True when the password is fine; it is then in the RegisterBean.
     */
    @Override
    public boolean canContinue() {
        // The password is not trimmed, matching StepThreeFragment.
        String password = etPassword.getText().toString();
        String message = checkPassword(password);
        if (!TextUtils.isEmpty(message)) {
            showErrorPrompt(message);
            etPassword.requestFocus();
            return false;
        }
        RegisterBean.getInstance().setPassword(password);
        return true;
    }

    /**
     * Registers the account with what the steps collected.
     */
    public void doSignUp(NewWorkCallback callback) {
        // Stored before doRegister so that openNextPage sees it when registration succeeds.
        signUpCallback = callback;
        ScreenUtils.closeInputMethod(mActivity);
        RegisterBean registerBean = RegisterBean.getInstance();
        doRegister(registerBean.getEmail(), registerBean.getUsername(), registerBean.getPassword(), callback);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ScreenUtils.closeInputMethod(mActivity);
            // Done does not validate here; it hands off to the host's OnContinueClick(false),
            // which drives the steps.
            if (mActivity instanceof OnStepListener) {
                ((OnStepListener) mActivity).OnContinueClick(false);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void openNextPage() {
        // With a callback nothing happens here and the host decides what follows; without one the
        // profile set-up opens and the registration activity finishes.
        if (signUpCallback == null) {
            super.openNextPage();
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    @Override
    protected void onUserNameAndEmailError(String message) {
        super.onUserNameAndEmailError(message);
        if (onSubmitErrorListener != null) {
            onSubmitErrorListener.onUserNameAndEmailError(message);
        }
    }

    @Override
    protected void onEmailError(String message) {
        super.onEmailError(message);
        if (onSubmitErrorListener != null) {
            onSubmitErrorListener.onEmailError(message);
        }
    }

    @Override
    protected void onUserNameError(String message) {
        super.onUserNameError(message);
        if (onSubmitErrorListener != null) {
            onSubmitErrorListener.onUserNameError(message);
        }
    }

    @Override
    protected void onPasswordError(String message) {
        super.onPasswordError(message);
        // Only password errors can take focus here; the other errors concern fields on earlier
        // steps and are only forwarded.
        etPassword.requestFocus();
        if (onSubmitErrorListener != null) {
            onSubmitErrorListener.onPasswordError(message);
        }
    }
}
