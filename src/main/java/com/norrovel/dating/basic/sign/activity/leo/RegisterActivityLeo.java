/*
 * Runs a five-page sign-up wizard in which registerStep, starting at 1, picks which step fragment
 * fills flPageContext and how far the top progress bar is filled. The Continue button, or a
 * fragment calling OnContinueClick, asks the current page through OnStepListener.canContinue
 * whether to advance. Past the fifth page it asks the fifth fragment to sign up and, on success,
 * opens the main page. Back press walks registerStep down and leaves for the Splash page once it
 * drops below the first step, while the OnSubmitErrorListener callbacks step the counter back and
 * record the error text.
 */
package com.norrovel.dating.basic.sign.activity.leo;

import android.graphics.PorterDuff;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.basic.sign.fragment.leo.StepFifthFragment;
import com.norrovel.dating.basic.sign.fragment.leo.StepFirstFragment;
import com.norrovel.dating.basic.sign.fragment.leo.StepFourthFragment;
import com.norrovel.dating.basic.sign.fragment.leo.StepSecondFragment;
import com.norrovel.dating.basic.sign.fragment.leo.StepThirdFragment;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.basic.sign.listener.OnSubmitErrorListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.githang.statusbar.StatusBarCompat;

@BindLayoutById(layoutId = "activity_register_leo")
public class RegisterActivityLeo extends ToolbarActivity implements ActivityIntentConfig, OnStepListener, OnSubmitErrorListener {

    /**
     * Step numbers 1 to 5 map to the five fragments. REGISTER_STEP_TOTAL is one past the last page
     * and also serves as the progress bar's total weight.
     */
    private final static int REGISTER_STEP_FIRST = 1;
    private final static int REGISTER_STEP_SECOND = 2;
    private final static int REGISTER_STEP_THIRD = 3;
    private final static int REGISTER_STEP_FOURTH = 4;
    private final static int REGISTER_STEP_FIFTH = 5;
    private final static int REGISTER_STEP_TOTAL = 6;

    private int registerStep = REGISTER_STEP_FIRST;

    /**
     * The fragment now shown. onClickEvent casts it to OnStepListener, so every step fragment must
     * implement that interface.
     */
    private BaseFragment currPage;
    /**
     * Each step fragment is created on its first visit and kept, so moving back or forward reuses
     * the same instance.
     */
    private StepFirstFragment mStepFirstFragment;
    private StepSecondFragment mStepSecondFragment;
    private StepThirdFragment mStepThirdFragment;
    private StepFourthFragment mStepFourthFragment;
    private StepFifthFragment mStepFifthFragment;

    @BindViewById
    private LinearLayout lnlProgress;
    @BindViewById
    private View vProgress;
    @BindViewById
    private View vBlank;
    @BindViewById
    public TextView btnContinue;
    /**
     * Last error text reported by the submit callbacks; the clear methods reset these to an empty
     * string.
     */
    private String usernameError;
    private String emailError;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.ic_register_nav);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
        mToolbar.setBackgroundColor(ViewUtils.getColor(R.color.white));
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_create_account);
    }

    @Override
    protected void initUI() {
        onRegisterProgress(false, false);
    }

    /**
     * Shows the page for the current registerStep. The button label is reset to Continue first,
     * and only the fifth step swaps it to Done. anima is false only for the first display; after
     * that, forward moves slide left and back moves slide right. If registerStep is outside 1 to
     * 5, currPage keeps its previous fragment and that fragment is replaced again.
     */
    private void onRegisterProgress(boolean anima, boolean isBack) {
        setProgress();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        btnContinue.setText(R.string.btn_continue);
        if (registerStep == REGISTER_STEP_FIRST) {
            if (mStepFirstFragment == null) {
                mStepFirstFragment = new StepFirstFragment();
            }
            currPage = mStepFirstFragment;
        } else if (registerStep == REGISTER_STEP_SECOND) {
            if (mStepSecondFragment == null) {
                mStepSecondFragment = new StepSecondFragment();
            }
            currPage = mStepSecondFragment;
        } else if (registerStep == REGISTER_STEP_THIRD) {
            if (mStepThirdFragment == null) {
                mStepThirdFragment = new StepThirdFragment();
            }
            currPage = mStepThirdFragment;
        } else if (registerStep == REGISTER_STEP_FOURTH) {
            if (mStepFourthFragment == null) {
                mStepFourthFragment = new StepFourthFragment();
            }
            currPage = mStepFourthFragment;
        } else if (registerStep == REGISTER_STEP_FIFTH) {
            if (mStepFifthFragment == null) {
                mStepFifthFragment = new StepFifthFragment();
            }
            btnContinue.setText(R.string.str_done);
            currPage = mStepFifthFragment;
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
     * Splits the bar by layout weight between the filled view and the blank view. At step 2 the
     * weights are 2 and 6 - 2 = 4, so two sixths are filled; at step 5 five sixths are filled.
     */
    private void setProgress() {
        LinearLayout.LayoutParams lplProgress = (LinearLayout.LayoutParams) vProgress.getLayoutParams();
        LinearLayout.LayoutParams lplLeftProgress = (LinearLayout.LayoutParams) vBlank.getLayoutParams();
        lplProgress.weight = registerStep;
        vProgress.setLayoutParams(lplProgress);
        lplLeftProgress.weight = REGISTER_STEP_TOTAL - registerStep;
        vBlank.setLayoutParams(lplLeftProgress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume so the status bar is white, with the true flag requesting a
        // light status bar.
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.white), true);
    }

    @OnClickEvent(ids = {"btnContinue"})
    public void onClickEvent(View view) {
        // Returns early when ViewUtils.isFastClick reports a fast click, so one burst of taps
        // cannot advance several steps.
        if (ViewUtils.isFastClick()) return;
        OnStepListener onStepListener = (OnStepListener) currPage;
        // When the page refuses, registerStep stays put and the same page is replaced again below.
        if (onStepListener.canContinue()) {
            registerStep = registerStep + 1;
        }
        // A pass on pages 1 to 4 lands on 2 to 5 and shows the next page. Only a pass on the fifth
        // page reaches 6 and goes to sign-up.
        if (registerStep < REGISTER_STEP_TOTAL) {
            onRegisterProgress(true, false);
        } else {
            // registerStep is 6 only after the fifth page passed its check, so the current page is
            // the fifth fragment and this cast holds.
            StepFifthFragment stepFifthFragment = (StepFifthFragment) onStepListener;
            stepFifthFragment.doSignUp(new AccountController.NewWorkCallback() {
                @Override
                public void onSuccess() {
                    // The app_support_pattern_lock boolean resource is passed on to openPageMain,
                    // and the activity finishes so it does not stay behind the main page.
                    boolean isSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                    ActivityUtils.getInstance().openPageMain( mContext,isSupportPatternLock);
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
    }

    @Override
    public void onBackPressed() {
        // From step 1 this drops to 0, so the user leaves for the Splash page. From any later step
        // the previous page is shown with the back animation.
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
    public void OnContinueClick(boolean enabled) {
        onClickEvent(btnContinue);
    }

    /**
     * Each error callback moves registerStep back by one without any fragment transaction. This
     * one records the text as both the username and the email error.
     */
    @Override
    public void onUserNameAndEmailError(String error) {
        registerStep = registerStep - 1;
        usernameError = error;
        emailError = error;
    }

    @Override
    public void onEmailError(String error) {
        registerStep = registerStep - 1;
        emailError = error;
    }

    @Override
    public void onUserNameError(String error) {
        registerStep = registerStep - 1;
        usernameError = error;
    }

    /**
     * Steps back like the other callbacks but stores no error text.
     */
    @Override
    public void onPasswordError(String error) {
        registerStep = registerStep - 1;
    }

    public void clearEmailError() {
        emailError = "";
    }

    public void clearUserNameError() {
        usernameError = "";
    }

    /**
     * The activity's own answer is always false; onClickEvent only consults the current fragment's
     * canContinue.
     */
    @Override
    public boolean canContinue() {
        return false;
    }
}
