/*
 * Drives a step-by-step sign-up flow that shows one fragment per step in the flPageContext
 * container. registerStep holds the current step and starts at step two. onRegisterProgress reads
 * it, creates and caches the fragment for that step, sets the button text, background and status
 * bar colour, and replaces the shown fragment. Continue advances only when the current fragment's
 * canContinue() is true. Back either steps back or leaves for Splash.
 */
package com.norrovel.dating.basic.sign.activity.sagittarius;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.sagittarius.GuidelinesFragmentSagittarius;
import com.norrovel.dating.basic.sign.fragment.sagittarius.StepThreeFragmentSagittarius;
import com.norrovel.dating.basic.sign.fragment.sagittarius.StepTwoFragmentSagittarius;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.githang.statusbar.StatusBarCompat;

@BindLayoutById(layoutId = "activity_register_sagittarius")
public class RegisterActivitySagittarius extends BaseActivity implements
        OnStepChangeListener, ActivityIntentConfig {

    /*------------------------- base data --------------------------------------*/
    private static final int REGISTER_STEP_GUIDELINES = 1; // step guidelines
    private static final int REGISTER_STEP_TWO = 2; // step two
    private static final int REGISTER_STEP_ACCOUNT = 3; // step three

    /*-------------------------- views ------------------------------------------*/

    @BindViewById
    private Button btnContinue;

    @BindViewById
    private RelativeLayout mFreezeViewPager;

    /**
     * Each fragment is created on first need and kept, so returning to a step reuses the same
     * instance.
     */
    private GuidelinesFragmentSagittarius mStepOneFragment;
    private StepTwoFragmentSagittarius mStepTwoFragment;
    private StepThreeFragmentSagittarius mStepThreeFragment;

    /**
     * The fragment most recently committed by onRegisterProgress.
     */
    private BaseFragment currPage;

    /**
     * Only onClickEvent and onBackPressed change this, and each change is followed by a call to
     * onRegisterProgress.
     */
    private int registerStep = REGISTER_STEP_TWO;

    /*------------------------- activity method -------------------------------*/

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The toolbar home button behaves like the back key, so both follow the same step logic.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initUI() {
        // The first display is not animated and shows whichever step registerStep starts at.
        onRegisterProgress(false, false);
    }

    private void onRegisterProgress(boolean animated, boolean reverse) {
        // The default status bar colour, button text and background are reset on every call. The
        // guidelines case then overrides all three, so steps two and three always get the
        // defaults.
        StatusBarCompat.setStatusBarColor(this,ViewUtils.getColor(R.color.color_register_status_bar),false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        btnContinue.setText(R.string.btn_continue);
        mFreezeViewPager.setBackground(ViewUtils.getDrawable(R.drawable.image_sign_bg));
        switch (registerStep) {
            case REGISTER_STEP_GUIDELINES:
                StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.activity_bg), false);
                btnContinue.setText(R.string.btn_agree);
                if (mStepOneFragment == null) {
                    mStepOneFragment = new GuidelinesFragmentSagittarius();
                    Bundle b = new Bundle();
                    // Arguments are set only when the fragment is first created; later visits
                    // reuse it with the same bundle.
                    b.putString("KEY_FIFTH_STRING", ViewUtils.getString(R.string.tips_guideline_title_fifth_sign_up));
                    mStepOneFragment.setArguments(b);
                }
                mFreezeViewPager.setBackgroundColor(ViewUtils.getColor(R.color.activity_bg));
                currPage = mStepOneFragment;
                break;
            case REGISTER_STEP_TWO:
                if (mStepTwoFragment == null) {
                    mStepTwoFragment = new StepTwoFragmentSagittarius();
                }
                currPage = mStepTwoFragment;
                break;
            case REGISTER_STEP_ACCOUNT:
                if (mStepThreeFragment == null) {
                    mStepThreeFragment = new StepThreeFragmentSagittarius();
                }
                currPage = mStepThreeFragment;
                break;
        }
        // Forward moves slide left and backward moves (reverse true) slide right; the non-animated
        // path is used only for the first display.
        if (animated) {
            if (!reverse) {
                ft.setCustomAnimations(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ft.setCustomAnimations(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        }
        // replace rather than add, so only one step fragment sits in the container at a time; the
        // commit allows state loss as on other pages.
        ft.replace(R.id.flPageContext,currPage).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClickEvent(ids = "ivBack")
    public void onBackClick(View v) {
        if(ViewUtils.isFastClick()){
            return;
        }
        onBackPressed();
    }


    @OnClickEvent(ids = "btnContinue")
    public void onClickEvent(View v) {
        // Ignores quick repeat taps, so a double tap cannot also run the next step's check.
        if(ViewUtils.isFastClick()){
            return;
        }
        switch (registerStep) {
            case REGISTER_STEP_GUIDELINES:
                // The step advances only when the fragment's canContinue() returns true; otherwise
                // nothing changes here.
                if (mStepOneFragment.canContinue()) {
                    registerStep = REGISTER_STEP_TWO;
                    onRegisterProgress(true, false);
                }
                break;
            case REGISTER_STEP_TWO:
                if (mStepTwoFragment.canContinue()) {
                    registerStep = REGISTER_STEP_ACCOUNT;
                    onRegisterProgress(true, false);
                }
                break;
            case REGISTER_STEP_ACCOUNT:
                // On the last step the flow stays put: only the fragment's canContinue() runs, and
                // its result is not used here.
                mStepThreeFragment.canContinue();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        boolean animated = true;
        // From the account step, back returns to step two; from step two, it leaves the flow. For
        // any other step, such as guidelines, no case matches and the current step's fragment is
        // committed again with the backward animation.
        switch (registerStep) {
            case REGISTER_STEP_ACCOUNT:
                registerStep = REGISTER_STEP_TWO;
                break;
            case REGISTER_STEP_TWO:
                openPage("Splash");
                closeKeyBoard();
                finish();
                // Returns early so onRegisterProgress is not called on a finishing activity.
                return;
        }

        onRegisterProgress(animated, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStepChange(int step) {

    }

    @Override
    public void callNextViewClick(View skipView) {
        // A null view is ignored; otherwise the click is replayed through the view's own click
        // listener.
        if(skipView!=null){
            skipView.performClick();
        }
    }

    @Override
    public void callPreviousViewClick(View backView) {
        if(backView!=null){
            backView.performClick();
        }
    }

    @Override
    public void goBackLastStep() {

    }


}
