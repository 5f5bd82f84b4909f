package com.norrovel.dating.basic.profile.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.StepEnterCodeFragment;
import com.norrovel.dating.basic.sign.fragment.StepEnterPhoneNumFragment;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * Verifies the member's phone number from the own profile: the number step sends a code by SMS,
 * the code step checks it, marks the number verified (MyProfilePhoneVerifiedSuccessEvent) and
 * closes this screen. The steps are the sign-up ones, told by "EXTRA_FROM" that they serve the
 * profile.
 */
@BindLayoutById(layoutId = "activity_suspended_user_verify")
public class VerifyPhoneNumberActivity extends ToolbarActivity implements OnStepChangeListener {
    /**
     * Page ids pushed on the back stack; back() treats -1 from the stack as empty.
     */
    private static final int PAGE_PHONE_NUMBER = 768;
    private static final int PAGE_CODE = 769;
    private static final String FROM = "EXTRA_FROM_MY_PROFILE_FRAGMENT";

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.title_verify_phone_number);
    }

    @Override
    protected void initUI() {
        switchPage(PAGE_PHONE_NUMBER);
    }

    /**
     * Every page shown is pushed first; back() pops one and shows it here, which pushes it again.
     */
    private void switchPage(int page) {
        addToBackStack(page);
        closeKeyBoard();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FROM", FROM);
        BaseFragment fragment = page == PAGE_CODE ? StepEnterCodeFragment.newInstance(bundle)
                : StepEnterPhoneNumFragment.newInstance(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Committed now so the fragment is attached before setPhoneNum. Allowing state loss keeps
        // a switch after the state is saved from throwing.
        transaction.replace(R.id.mContentView, fragment).commitNowAllowingStateLoss();
        if (page == PAGE_CODE) {
            // The code page shows the number and starts its countdown once it is attached.
            ((StepEnterCodeFragment) fragment).setPhoneNum();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeKeyBoard();
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * An empty stack closes the screen and clears the shared RegisterBean the sign-up steps fill.
     */
    private void back() {
        int page = popFormBackStack();
        if (page == -1) {
            RegisterBean.getInstance().clear();
            finish();
        } else {
            switchPage(page);
        }
    }

    @Override
    public void onStepChange(int step) {
        // 0: the code was sent to the number.
        if (step == 0) {
            switchPage(PAGE_CODE);
        }
    }

    @Override
    public void goBackLastStep() {
        back();
    }

    /**
     * The steps' next and previous buttons need nothing from this screen.
     */
    @Override
    public void callNextViewClick(View view) {
    }

    @Override
    public void callPreviousViewClick(View view) {
    }
}
