/*
 * Runs a two-page sign-up flow. registerStep selects StepOneFragment or StepTwoFragment, each
 * created once and swapped into flPageContext, while two weighted views show progress. Continue,
 * whether tapped or triggered by a page through OnContinueClick, asks the current page's
 * canContinue. On step 1 that advances the flow; on step 2 it calls doSignUp. Back lowers the step
 * and either slides back to the previous page or, below step 1, opens "Splash" and finishes.
 */
package com.norrovel.dating.basic.sign.activity.taurus;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.taurus.StepOneFragment;
import com.norrovel.dating.basic.sign.fragment.taurus.StepTwoFragment;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * Description : Sign Up 主界面
 */

@BindLayoutById(layoutId = "activity_register_taurus")
public class RegisterActivityTaurus extends ToolbarActivity implements ActivityIntentConfig, OnStepListener {

    @BindViewById
    private TextView btnContinue;
    @BindViewById
    private LinearLayout lnlProgress;
    @BindViewById
    private View vProgress, vBlank;

    /**
     * Each step keeps one instance, reused whenever that step is shown again, including after
     * going back.
     */
    private StepOneFragment mStepOneFragment;
    private StepTwoFragment mStepTwoFragment;
    /**
     * Current step, starting at 1. It runs from 0 (left, back past the first step) to 2
     * (submitting from there), and only 1 and 2 have a page.
     */
    private int registerStep = REGISTER_STEP_GENDER;

    private static final int REGISTER_STEP_GENDER = 1;
    private static final int REGISTER_STEP_PASSWORD = 2;
    /**
     * Weight total for the progress bar: step 1 gives the filled view weight 1 and the blank view
     * 2, so one third is filled; step 2 fills two thirds.
     */
    private static final int REGISTER_STEP_TOTAL = 3;


    /**
     * The page on screen. The click handler casts it to OnStepListener, so every page placed here
     * must implement it; it stays null until initUI runs.
     */
    private BaseFragment currPage;
    private String emailError;
    private String usernameError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend under the status bar while keeping insets stable.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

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
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_create_account);
    }

    @Override
    protected void initUI() {
        // The first page is step 1, shown without animation.
        onRegisterProgress(false, false);
    }

    private void onRegisterProgress(boolean openAnim, boolean isBackAnim) {
        // The bar is sized from registerStep before the page is chosen, so callers must update the
        // step first.
        setProgress();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Each call resets the button to Continue; only step 2 overrides it with the join label.
        btnContinue.setText(R.string.btn_continue);
        switch (registerStep) {
            case REGISTER_STEP_GENDER:
                if (mStepOneFragment == null) {
                    mStepOneFragment = new StepOneFragment();
                }
                currPage = mStepOneFragment;
                break;
            case REGISTER_STEP_PASSWORD:
                btnContinue.setText(R.string.label_join);
                if (mStepTwoFragment == null) {
                    mStepTwoFragment = new StepTwoFragment();
                }
                currPage = mStepTwoFragment;
                break;
            // Other step values keep the previous page; onBackPressed finishes before step 0 ever
            // reaches here.
            default:
                break;
        }
        if (openAnim) {
            // Forward moves use the push_left animations and back moves use push_right.
            if (!isBackAnim) {
                fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            }
        }

        // replace removes the page currently in the container before adding the chosen one.
        fragmentTransaction.replace(R.id.flPageContext, currPage).commitAllowingStateLoss();
    }

    private void setProgress() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vProgress.getLayoutParams();
        LinearLayout.LayoutParams blankLayoutParams = (LinearLayout.LayoutParams) vBlank.getLayoutParams();
        // Example: registerStep 2 gives the filled view weight 2 and the blank view 3 - 2 = 1.
        layoutParams.weight = registerStep;
        vProgress.setLayoutParams(layoutParams);
        blankLayoutParams.weight = REGISTER_STEP_TOTAL - registerStep;
        vBlank.setLayoutParams(blankLayoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClickEvent(ids = "btnContinue")
    public void onClickEvent(View v) {
        // Rapid repeat taps are dropped, so one burst cannot advance two steps.
        if (ViewUtils.isFastClick()) {
            return;
        }
        // The current page decides whether its input allows moving on; if it reports false,
        // nothing happens.
        if (((OnStepListener) currPage).canContinue()) {
            // The step goes up only when a next page exists; leaving step 2 signs up and keeps
            // the step at 2. currPage is then the StepTwoFragment, which the cast needs.
            if (registerStep + 1 < REGISTER_STEP_TOTAL) {
                registerStep++;
                onRegisterProgress(true, false);
            } else {
                ((StepTwoFragment) currPage).doSignUp();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the page changes or the screen closes.
        ScreenUtils.closeInputMethod(this);
        // The step is lowered first, then checked. From step 1 it becomes 0 and the screen exits;
        // from step 2 it becomes 1 and step one slides back in.
        registerStep--;
        if (registerStep < REGISTER_STEP_GENDER) {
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

    /**
     * Always reports false. The activity is never stored in currPage, so only the fragments'
     * answers drive the flow.
     */
    @Override
    public boolean canContinue() {
        return false;
    }

    @Override
    public void OnContinueClick(boolean canContinue) {
        onClickEvent(btnContinue);
    }
}
