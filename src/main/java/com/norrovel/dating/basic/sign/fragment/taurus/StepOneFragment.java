package com.norrovel.dating.basic.sign.fragment.taurus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.app.BaseFragment;

/**
 * First step of the Taurus registration: the member's gender (which also sets the gender looked
 * for) and age, on the gender and age step pages.
 */
public class StepOneFragment extends BaseFragment implements OnStepListener {

    private StepGenderFragment mStepGenderFragment;
    private StepAgeFragment mStepAgeFragment;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_one_taurus, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // New pages are made on each view creation; replace below swaps out any earlier ones.
        mStepGenderFragment = new StepGenderFragment();
        mStepAgeFragment = new StepAgeFragment();
        addStepPages(this, mStepGenderFragment, mStepAgeFragment);
    }

    /**
     * Puts the gender and age step pages into the frames flRegisterGender and flRegisterAge of
     * parent. Used by RegisterFragmentGemini too.
     */
    public static void addStepPages(Fragment parent, StepGenderFragment stepGenderFragment,
                                    StepAgeFragment stepAgeFragment) {
        // replace, not add, so that repeated calls leave exactly one page per frame.
        // commitAllowingStateLoss also commits after state is saved, at the risk of the change not
        // being restored.
        parent.getChildFragmentManager().beginTransaction()
                .replace(R.id.flRegisterGender, stepGenderFragment)
                .replace(R.id.flRegisterAge, stepAgeFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void OnContinueClick(boolean isBack) {
    }

    @Override
    public boolean canContinue() {
        // Gender is checked before age; age is not checked at all when gender fails.
        return mStepGenderFragment.canContinue() && mStepAgeFragment.canContinue();
    }
}
