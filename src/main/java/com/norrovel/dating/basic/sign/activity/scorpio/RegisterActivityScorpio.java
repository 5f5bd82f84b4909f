/*
 * Runs a three-step sign-up flow in the flPageContext container, with registerStep holding the
 * current step from one to three. onRegisterProgress shows the fragment for that step, creating
 * each one once and then reusing it. Only on step three does it show the fragmentWarn block and
 * bind the agreement text through the step-three fragment. Continue moves forward when the current
 * fragment's canContinue() allows it, and back walks the steps in reverse. Back from step one
 * opens Splash and finishes.
 */
package com.norrovel.dating.basic.sign.activity.scorpio;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.scorpio.StepOneFragmentScorpio;
import com.norrovel.dating.basic.sign.fragment.scorpio.StepThreeFragmentScorpio;
import com.norrovel.dating.basic.sign.fragment.scorpio.StepTwoFragmentScorpio;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

@BindLayoutById(layoutId = "activity_register_scorpio")
public class RegisterActivityScorpio extends ToolbarActivity implements
        OnStepChangeListener, ActivityIntentConfig {

    /*------------------------- base data --------------------------------------*/
    private static final int REGISTER_STEP_ONE = 1; // step one
    private static final int REGISTER_STEP_TWO = 2; // step two
    private static final int REGISTER_STEP_ACCOUNT = 3; // step three, shows the agreement

    /*-------------------------- views ------------------------------------------*/

    @BindViewById
    private ViewGroup fragmentWarn;

    @BindViewById
    private TextView tvAgreement;

    /**
     * Each step fragment is created on first need and kept, so going back to a step reuses the
     * same instance.
     */
    private StepOneFragmentScorpio mStepOneFragment;
    private StepTwoFragmentScorpio mStepTwoFragment;
    private StepThreeFragmentScorpio mStepThreeFragment;

    private BaseFragment currPage;

    /**
     * Starts at step one; only onClickEvent and onBackPressed change it, and each change is
     * followed by onRegisterProgress.
     */
    private int registerStep = REGISTER_STEP_ONE;

    /*------------------------- activity method -------------------------------*/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed, so it steps back rather than closing
        // the page.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        // The toolbar's own title is blanked so only the centred app-name title shows.
        setCenterTitle(R.string.mason_app_name);
    }


    @Override
    protected void initUI() {
        onRegisterProgress(false, false);
    }

    private void onRegisterProgress(boolean animated, boolean reverse) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Hidden on every call so that leaving step three removes the warning; only the account
        // case turns it back on.
        fragmentWarn.setVisibility(View.GONE);
        switch (registerStep) {
            case REGISTER_STEP_ONE:
                if (mStepOneFragment == null) {
                    mStepOneFragment = new StepOneFragmentScorpio();
                }
                currPage = mStepOneFragment;
                break;
            case REGISTER_STEP_TWO:
                if (mStepTwoFragment == null) {
                    mStepTwoFragment = new StepTwoFragmentScorpio();
                }
                currPage = mStepTwoFragment;
                break;
            case REGISTER_STEP_ACCOUNT:
                fragmentWarn.setVisibility(View.VISIBLE);
                if (mStepThreeFragment == null) {
                    mStepThreeFragment = new StepThreeFragmentScorpio();
                }
                // Called on every visit to step three, not only when the fragment is created, so
                // the agreement TextView is set up again each time.
                mStepThreeFragment.initAgreement(tvAgreement,ViewUtils.getColor(R.color.theme_secondary_text_color),true);
                currPage = mStepThreeFragment;
                break;
        }
        // Forward moves slide left and backward moves slide right; the first display from initUI
        // is not animated.
        if (animated) {
            if (!reverse) {
                ft.setCustomAnimations(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ft.setCustomAnimations(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        }
        // Replaces the previous step's fragment, and commitAllowingStateLoss lets this commit even
        // after the activity's state was saved.
        ft.replace(R.id.flPageContext, currPage).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @OnClickEvent(ids = "btnContinue")
    public void onClickEvent(View v) {
        // Ignores quick repeat taps so a double tap does not also run the next step's check.
        if (ViewUtils.isFastClick()) {
            return;
        }
        switch (registerStep) {
            case REGISTER_STEP_ONE:
                // Advancing needs the current fragment's canContinue() to return true; otherwise
                // the step is unchanged.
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
                // The last step is not advanced here; only the fragment's check runs.
                mStepThreeFragment.canContinue();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        boolean animated = true;
        // For example, on step three back goes to two, and on step two it goes to one, each shown
        // with the right-slide animation. On step one it leaves the flow.
        switch (registerStep) {
            case REGISTER_STEP_ACCOUNT:
                registerStep = REGISTER_STEP_TWO;
                break;
            case REGISTER_STEP_TWO:
                registerStep = REGISTER_STEP_ONE;
                break;
            case REGISTER_STEP_ONE:
                openPage("Splash");
                closeKeyBoard();
                finish();
                // Returns early so no fragment is committed on a finishing activity.
                return;
        }

        onRegisterProgress(animated, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void callNextViewClick(View skipView) {
        // A null view is ignored; otherwise the click is replayed through the view's own click
        // listener.
        if (skipView != null) {
            skipView.performClick();
        }
    }

    @Override
    public void callPreviousViewClick(View backView) {
        if (backView != null) {
            backView.performClick();
        }
    }

    @Override
    public void goBackLastStep() {

    }

    @Override
    public void onStepChange(int step) {

    }
}
