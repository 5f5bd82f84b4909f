package com.norrovel.dating.basic.sign.fragment.aries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseFragment;

/**
 * Photo step of the Aries registration: tells the new member to add a photo; the activity's
 * button opens the upload dialog and moves on once the photo is up.
 */
public class StepThreeFragmentAries extends BaseFragment {

    /**
     * Only inflates the layout; there is no input to check on this page.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_three_aries, container, false);
    }
}
