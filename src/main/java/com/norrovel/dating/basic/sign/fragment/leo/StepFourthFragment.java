/*
 * Collects the email for a registration step: it prefills the field from the shared RegisterBean
 * on resume and saves it back only when canContinue finds it non-empty. Pressing the keyboard's
 * next action closes the keyboard and clicks the host activity's continue button, so it follows
 * the same path as tapping continue.
 */
package com.norrovel.dating.basic.sign.fragment.leo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.activity.leo.RegisterActivityLeo;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class StepFourthFragment extends BaseFragment implements OnStepListener{

    @BindViewById
    private EditText et_email;

    public StepFourthFragment() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_leo_fourth, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        et_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the next action is handled, and returning true consumes it; any other
                // action returns false so the default editor behaviour runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    ScreenUtils.closeInputMethod(mActivity);
                    // The continue click is skipped if the activity is finishing, if the host is
                    // not RegisterActivityLeo, or if its button is null. The keyboard is closed in
                    // all of these cases.
                    if (!mActivity.isFinishing()) {
                        if (mActivity instanceof RegisterActivityLeo) {
                            RegisterActivityLeo activityLeo = (RegisterActivityLeo) mActivity;
                            if (activityLeo.btnContinue != null)
                                activityLeo.btnContinue.performClick();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        RegisterBean registerBean = RegisterBean.getInstance();
        // An empty stored email leaves whatever is in the field untouched instead of clearing it.
        if (!TextUtils.isEmpty(registerBean.getEmail())) {
            et_email.setText(registerBean.getEmail());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void OnContinueClick(boolean isCreate) {

    }

    @Override
    public boolean canContinue() {
        // The text is not trimmed, so a field holding only spaces counts as filled and is stored
        // as typed.
        if(TextUtils.isEmpty(et_email.getText().toString())){
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested,ViewUtils.getString(R.string.label_email)));
            return false;
        }else{
            RegisterBean.getInstance().setEmail(et_email.getText().toString());
            return true;
        }
    }
}
