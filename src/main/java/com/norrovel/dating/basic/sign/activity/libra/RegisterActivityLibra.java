/*
 * Runs a four-page full-screen sign-up wizard in which registerStep, starting at 1, picks the step
 * fragment for flPageContext and how many of the four indicator views are painted in the theme
 * color. The Continue button, the ivBlack view and the llLater view all route through
 * onClickEvent. Continue advances when the current fragment's canContinue allows it, and past the
 * fourth page it asks that fragment to sign up, finishing the activity on success. Back press
 * lowers the step and leaves for the Splash page below step 1, while the OnSubmitErrorListener
 * callbacks step the counter back and keep the error text.
 */
package com.norrovel.dating.basic.sign.activity.libra;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.basic.sign.fragment.libra.StepFourFragmentLibra;
import com.norrovel.dating.basic.sign.fragment.libra.StepOneFragmentLibra;
import com.norrovel.dating.basic.sign.fragment.libra.StepThreeFragmentLibra;
import com.norrovel.dating.basic.sign.fragment.libra.StepTwoFragmentLibra;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.basic.sign.listener.OnSubmitErrorListener;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.githang.statusbar.StatusBarCompat;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_register_libra")
public class RegisterActivityLibra extends BaseActivity implements ActivityIntentConfig, OnStepListener, OnSubmitErrorListener {

    /**
     * Step numbers 1 to 4 map to the four fragments. REGISTER_STEP_TOTAL is one past the last
     * page, the value that triggers sign-up.
     */
    private final static int REGISTER_STEP_FIRST = 1;
    private final static int REGISTER_STEP_SECOND = 2;
    private final static int REGISTER_STEP_THIRD = 3;
    private final static int REGISTER_STEP_FOURTH = 4;
    private final static int REGISTER_STEP_TOTAL = 5;

    private int registerStep = REGISTER_STEP_FIRST;

    /**
     * Current fragment. onClickEvent casts it to OnStepListener, which every step fragment must
     * therefore implement.
     */
    private BaseFragment currPage;
    /**
     * Created lazily on the first visit and kept, so revisiting a step reuses the same fragment
     * instance.
     */
    private StepOneFragmentLibra mStepOneFragmentLibra;
    private StepTwoFragmentLibra mStepTwoFragmentLibra;
    private StepThreeFragmentLibra mStepThreeFragmentLibra;
    private StepFourFragmentLibra mStepFourFragmentLibra;

    @BindViewById
    public View vmFirst;

    @BindViewById
    public View vmSecond;

    @BindViewById
    public View vmThird;

    @BindViewById
    public View vmFourth;

    @BindViewById
    private TextView tvLater;

    @BindViewById
    public TextView btnContinue;
    @BindViewById
    private LinearLayout LLToolbar;

    /**
     * Error text kept from the submit callbacks; the clear methods reset it to an empty string.
     */
    private String usernameError;
    private String emailError;
    private Call call1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // OR-ing keeps the window's existing flags and only adds fullscreen, which hides the
        // status bar for this activity.
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initUI() {
        onRegisterProgress(false, false);
    }

    /**
     * Resets the button label to Continue, picks the step's fragment and redraws the indicators;
     * only step 4 relabels the button to Join. Without anima the page appears unanimated, which
     * only initUI uses; forward slides left and back slides right. A registerStep outside 1 to 4
     * leaves currPage and the indicators unchanged and replaces the same fragment again.
     */
    private void onRegisterProgress(boolean anima, boolean isBack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        btnContinue.setText(R.string.btn_continue);
        if (registerStep == REGISTER_STEP_FIRST) {
            if (mStepOneFragmentLibra == null) {
                mStepOneFragmentLibra = new StepOneFragmentLibra();
            }
            clearProgress(1);
            currPage = mStepOneFragmentLibra;
        } else if (registerStep == REGISTER_STEP_SECOND) {
            if (mStepTwoFragmentLibra == null) {
                mStepTwoFragmentLibra = new StepTwoFragmentLibra();
            }
            clearProgress(2);
            currPage = mStepTwoFragmentLibra;
        } else if (registerStep == REGISTER_STEP_THIRD) {
            if (mStepThreeFragmentLibra == null) {
                mStepThreeFragmentLibra = new StepThreeFragmentLibra();
            }
            clearProgress(3);
            currPage = mStepThreeFragmentLibra;
        } else if (registerStep == REGISTER_STEP_FOURTH) {
            if (mStepFourFragmentLibra == null) {
                mStepFourFragmentLibra = new StepFourFragmentLibra();
            }
            clearProgress(4);
            currPage = mStepFourFragmentLibra;
            btnContinue.setText(R.string.label_join);
        }
        if (anima) {
            if (!isBack) {
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            }
        }
        transaction.replace(R.id.flPageContext, currPage).commitAllowingStateLoss();

    }

    /**
     * Paints all four indicators white, then paints the first progress of them in the theme color.
     * For example, progress 3 themes the first, second and third indicators and leaves the fourth
     * white. tvLater ends up hidden for every value.
     */
    private void clearProgress(int progress) {
        tvLater.setVisibility(View.GONE);
        vmFirst.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        vmSecond.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        vmThird.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        vmFourth.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        if (progress > 0) {
            vmFirst.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_theme));
        }
        if (progress > 1) {
            vmSecond.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_theme));
        }
        if (progress == 2) {
            tvLater.setVisibility(View.GONE);
        }
        if (progress > 2) {
            vmThird.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_theme));
        }
        if (progress > 3) {
            vmFourth.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_theme));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume so the status bar is white whenever the screen comes back.
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.white), true);
    }

    @OnClickEvent(ids = {"btnContinue", "ivBlack", "llLater"})
    public void onClickEvent(View view) {
        // Fast clicks reported by ViewUtils.isFastClick are ignored for all three views.
        if (ViewUtils.isFastClick()) return;
        int id = view.getId();
        if (id == R.id.btnContinue) {
            OnStepListener onStepListener = (OnStepListener) currPage;
            // If the page refuses, registerStep stays and the same page is replaced again.
            if (onStepListener.canContinue()) {
                registerStep = registerStep + 1;
            }
            // A pass on pages 1 to 3 shows pages 2 to 4. A pass on page 4 makes registerStep 5 and
            // goes to sign-up.
            if (registerStep < REGISTER_STEP_TOTAL) {
                onRegisterProgress(true, false);
            } else {
                // Set back to 4 before sign-up so the counter again names the page on screen while
                // the request runs and afterwards. The cast holds because only the fourth page can
                // reach 5 here.
                registerStep=4;
                StepFourFragmentLibra stepFourFragment = (StepFourFragmentLibra) onStepListener;
                stepFourFragment.doSignUp(new AccountController.NewWorkCallback() {
                    @Override
                    public void onSuccess() {
                        // Success only closes the activity; the empty error, failure and finish
                        // callbacks leave the user on page 4.
                        finish();
                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });


            }
        } else if (id == R.id.ivBlack) {
            onBackPressed();
        } else if (id == R.id.llLater) {
            // The llLater path advances the same way as Continue when canContinue allows, then
            // shows the page without the sign-up branch.
            OnStepListener onStepListener = (OnStepListener) currPage;
            if (onStepListener.canContinue()) {
                registerStep = registerStep + 1;
            }
            onRegisterProgress(true, false);
        }

    }

    public void showErrorPrompt(String prompt) {
        // A null or empty prompt shows nothing. The popup is anchored below LLToolbar and is not
        // shown when that view was not bound.
        if (TextUtils.isEmpty(prompt)) return;
        SnackTopPopup snackTopPopup = new SnackTopPopup(mActivity,
                prompt);
        if (LLToolbar != null)
            snackTopPopup.showAsDropDown(LLToolbar);
    }

    @Override
    public void onBackPressed() {
        // From step 1 this reaches 0, so the Splash page opens, the keyboard closes and the
        // activity finishes. Otherwise the previous page slides back in.
        registerStep = registerStep - 1;
        if (registerStep < REGISTER_STEP_FIRST) {
            openPage("Splash");
            closeKeyBoard();
            finish();
        } else {
            onRegisterProgress(true, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void OnContinueClick(boolean isEnable) {
        onClickEvent(btnContinue);
    }

    /**
     * Each error callback lowers registerStep by one with no fragment transaction. This one stores
     * the message as both the username and the email error.
     */
    @Override
    public void onUserNameAndEmailError(String errorMsg) {
        registerStep = registerStep - 1;
        usernameError = errorMsg;
        emailError = errorMsg;
    }

    @Override
    public void onEmailError(String errorMsg) {
        registerStep = registerStep - 1;
        emailError = errorMsg;
    }

    @Override
    public void onUserNameError(String errorMsg) {
        registerStep = registerStep - 1;
        usernameError = errorMsg;
    }

    /**
     * Lowers the step like the other callbacks without storing any text.
     */
    @Override
    public void onPasswordError(String errorMsg) {
        registerStep = registerStep - 1;
    }

    public void clearEmailError() {
        emailError = "";
    }

    public void clearUserNameError() {
        usernameError = "";
    }

    /**
     * Always false for the activity itself; navigation reads canContinue from the current fragment
     * instead.
     */
    @Override
    public boolean canContinue() {
        return false;
    }
}
