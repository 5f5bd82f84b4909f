package com.norrovel.dating.basic.sign.fragment.gemini;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.StepThreeFragment;
import com.norrovel.dating.basic.sign.fragment.taurus.StepAgeFragment;
import com.norrovel.dating.basic.sign.fragment.taurus.StepGenderFragment;
import com.norrovel.dating.basic.sign.fragment.taurus.StepOneFragment;

/**
 * Sign-up tab of the Gemini sign page: gender and age (on the gender and age step pages) and the
 * account on one page; Join registers the account and opens the profile set-up.
 */
public class RegisterFragmentGemini extends StepThreeFragment {

    private StepGenderFragment mStepGenderFragment;
    private StepAgeFragment mStepAgeFragment;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_gemini, container, false);
    }

    @Override
    protected void initUI() {
        // super first, so the account fields are ready before the step pages are added.
        super.initUI();
        mStepGenderFragment = new StepGenderFragment();
        mStepAgeFragment = new StepAgeFragment();
        // The layout must provide the frames flRegisterGender and flRegisterAge.
        StepOneFragment.addStepPages(this, mStepGenderFragment, mStepAgeFragment);
    }

    @Override
    protected boolean checkInput() {
        // Checks run gender, then age, then account, stopping at the first failure, so only that
        // step's prompt shows.
        return mStepGenderFragment.canContinue() && mStepAgeFragment.canContinue() && super.checkInput();
    }
}
