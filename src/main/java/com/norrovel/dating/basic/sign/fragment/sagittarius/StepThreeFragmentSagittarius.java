package com.norrovel.dating.basic.sign.fragment.sagittarius;

import android.view.View;

import com.norrovel.dating.basic.sign.fragment.StepThreeFragment;

/**
 * Account step of the Sagittarius registration: the page's own Continue button (in the activity)
 * submits through canContinue().
 */
public class StepThreeFragmentSagittarius extends StepThreeFragment {

    @Override
    protected void initUI() {
        super.initUI();
        // Hidden because the activity's button submits through canContinue().
        btnContinue.setVisibility(View.GONE);
    }
}
