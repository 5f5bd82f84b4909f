/*
 * Runs a two-step registration flow in which one continue button and the back key move between a
 * basic-info fragment and an account fragment in flPageContext. initUI reuses fragments found by
 * their class-name tags or adds new ones, then calls onRegisterProgress, which shows the fragment
 * for registerStep and sets the button text. A continue tap at step one advances only when that
 * fragment's canContinue returns true. At step two the tap calls that fragment's canContinue. Back
 * at step two returns to step one with the reverse animation. Back at step one opens Splash and
 * finishes. registerStep is the state that onClickEvent, onBackPressed and onRegisterProgress
 * share.
 */
package com.norrovel.dating.basic.sign.activity.virgo;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.virgo.StepOneFragmentVirgo;
import com.norrovel.dating.basic.sign.fragment.virgo.StepTwoFragmentVirgo;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

@BindLayoutById(layoutId = "activity_register_virgo")
public class RegisterActivityVirgo extends ToolbarActivity implements OnStepChangeListener, ActivityIntentConfig {

    /**
     * registerStep is only ever assigned one of these two values.
     */
    private static final int REGISTER_STEP_BASIC_INFO = 1;
    private static final int REGISTER_STEP_ACCOUNT = 2;

    @BindViewById
    private TextView btnContinue;
    private StepOneFragmentVirgo mStepOneFragment;
    private StepTwoFragmentVirgo mStepTwoFragment;
    /**
     * The fragment left visible by the last onRegisterProgress call.
     */
    private BaseFragment currPage;
    private int registerStep = REGISTER_STEP_BASIC_INFO;

    @Override
    protected void initTopBar() {
        setLeftTextAsHome(R.string.back, new View.OnClickListener() {//注册第一步会返回到引导页，第二步会返回到基本信息编辑
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The tags looked up here must match the tags used in the add calls below, or restored
        // fragments would be added a second time.
        this.mStepOneFragment = (StepOneFragmentVirgo) getSupportFragmentManager().findFragmentByTag(StepOneFragmentVirgo.class.getSimpleName());
        this.mStepTwoFragment = (StepTwoFragmentVirgo) getSupportFragmentManager().findFragmentByTag(StepTwoFragmentVirgo.class.getSimpleName());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mStepOneFragment == null) {
            this.mStepOneFragment = new StepOneFragmentVirgo();
            transaction.add(R.id.flPageContext, mStepOneFragment, StepOneFragmentVirgo.class.getSimpleName());
        }
        // Both fragments are added up front so that switching steps only hides and shows them and
        // each keeps its input. Ones the fragment manager restored are not added again.
        if (mStepTwoFragment == null) {
            this.mStepTwoFragment = new StepTwoFragmentVirgo();
            transaction.add(R.id.flPageContext, mStepTwoFragment, StepTwoFragmentVirgo.class.getSimpleName());
        }
        transaction.commit();
        // The hide/show transaction is committed after the add transaction, and commits run in
        // order, so both fragments exist when they are hidden and shown.
        this.onRegisterProgress(false, false);
    }


    /**
     * isAnim chooses whether to animate, and isPre chooses the direction. For example, initUI
     * passes (false, false) and gets no animation, a continue tap passes (true, false) and gets
     * push_left, and back passes (true, true) and gets push_right.
     */
    private void onRegisterProgress(boolean isAnim, boolean isPre) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The text is reset to the continue label on every call, so returning from step two
        // restores it; only the step-two branch replaces it.
        btnContinue.setText(R.string.btn_continue);
        if (registerStep == REGISTER_STEP_BASIC_INFO) {
            if (mStepOneFragment == null) {
                mStepOneFragment = new StepOneFragmentVirgo();
            }
            currPage = mStepOneFragment;
        }

        else if (registerStep == REGISTER_STEP_ACCOUNT) {
            btnContinue.setText(R.string.label_start_dating);
            if (this.mStepTwoFragment == null) {
                mStepTwoFragment = new StepTwoFragmentVirgo();
            }
            currPage = mStepTwoFragment;
        }

        if (isAnim) {
            if (!isPre) {
                fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            }
        }
        // Hiding both fragments before showing currPage leaves exactly one visible, whatever the
        // previous state was.
        fragmentTransaction.hide(mStepOneFragment).hide(mStepTwoFragment).show(currPage).commit();
    }

    @Override
    public void onStepChange(int step) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void goBackLastStep() {
    }

    @OnClickEvent(ids = "btnContinue")
    public void onClickEvent(View v) {
        // Returns early when ViewUtils.isFastClick() reports a rapid repeat tap, which keeps one
        // burst of taps from advancing twice.
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (registerStep == REGISTER_STEP_BASIC_INFO) {//注册第一步信息
            // The fragment decides whether its input is complete; the step and the animation
            // change only when it returns true.
            if (this.mStepOneFragment.canContinue()) {
                registerStep = REGISTER_STEP_ACCOUNT;
                onRegisterProgress(true, false);
            }
        }
        else if (registerStep == REGISTER_STEP_ACCOUNT) {//注册第二步账号信息
            // The boolean returned here is not read, and registerStep stays at the account step.
            this.mStepTwoFragment.canContinue();
        }
    }

    /**
     * Step two goes back to step one with the reverse slide. Step one returns early, which skips
     * onRegisterProgress, and the activity ends after Splash is opened.
     */
    public void onBackPressed() {
        if (registerStep == REGISTER_STEP_ACCOUNT) {
            registerStep = REGISTER_STEP_BASIC_INFO;
        }
        else if (registerStep == REGISTER_STEP_BASIC_INFO) {
            openPage("Splash");
            closeKeyBoard();
            finish();
            return;
        }
        onRegisterProgress(true, true);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void callPreviousViewClick(View v) {
        // A null view is ignored; otherwise the click is replayed on it as if the user had tapped
        // it.
        if (v != null) {
            v.performClick();
        }
    }

    @Override
    public void callNextViewClick(View v) {
        if (v != null) {
            v.performClick();
        }
    }
}
