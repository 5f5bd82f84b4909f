/*
 * Password step of the registration flow. It reuses the inherited password-step behaviour with its
 * own layout and agreement highlight colour. It also makes the keyboard's Done action hide the
 * keyboard and click the host activity's continue button, so Done acts like tapping Continue.
 */
package com.norrovel.dating.basic.sign.fragment.leo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.activity.leo.RegisterActivityLeo;
import com.norrovel.dating.basic.sign.fragment.taurus.StepPasswordFragment;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

public class StepFifthFragment extends StepPasswordFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_register_leo_fifth, container, false);
    }

    @Override
    protected void initUI() {
        // Inherited setup runs before this screen adds its own behaviour.
        super.initUI();
        initAgreement(tvAgreement, ViewUtils.getColor(R.color.color_register_highlight));
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEnter = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        isEnter = true;
                        ScreenUtils.closeInputMethod(mActivity);
                        ((RegisterActivityLeo)mActivity).btnContinue.performClick();
                        break;
                    default:
                        break;
                }
                // Only Done is consumed, so the system handles every other action as usual.
                return isEnter;
            }
        });
    }
}
