/*
 * Handles the third registration step, collecting the wanted age range, the looked-for gender and
 * a free-text description of the wanted match into RegisterBean, and deciding through canContinue
 * whether the user may move on. onResume restores the text and the looked-for label from the bean
 * and rebuilds the age range bar, whose listener writes each change straight back to the bean. A
 * looked-for gender already stored, for example from the first step's Facebook mapping, shows as
 * chosen and counts for canContinue.
 */
package com.norrovel.dating.basic.sign.fragment.libra;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.activity.libra.RegisterActivityLibra;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import java.util.Map;
import java.util.Set;

public class StepThreeFragmentLibra extends BaseFragment implements OnStepListener, TextView.OnEditorActionListener  {
    RegisterBean registerBean = RegisterBean.getInstance();
    @BindViewById
    private CrystalRangeSeekbar sb_age;

    @BindViewById
    private TextView tv_age_min;

    @BindViewById
    private TextView tv_age_max;

    @BindViewById
    private TextView tvSeeking;

    @BindViewById
    private EditText etAboutMyMatch;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * True once a looked-for gender is in the bean, set either in onResume or by the picker.
     */
    private boolean isMatchGenderNone = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_libra_three, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        tvSeeking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickSeekingGender();
            }
        });
        etAboutMyMatch.setOnEditorActionListener(this);
    }

    /**
     * Starts the range at 18 to 99 unless both bounds are stored; for example, stored 25 and 40
     * place the thumbs at 25 and 40. If only one bound is stored, both defaults are used.
     */
    private void initAge() {
        String minage = "18";
        String maxage = "99";
        if (registerBean != null && registerBean.getMaxage() != null && registerBean.getMinage() != null) {
            minage = registerBean.getMinage().toString();
            maxage = registerBean.getMaxage().toString();

        }
        sb_age
                .setMinStartValue(Float.parseFloat(minage))
                .setMaxStartValue(Float.parseFloat(maxage))
                .apply();
        // Each reported change writes both labels and both bean bounds together.
        sb_age.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                tv_age_min.setText(minValue.toString());
                tv_age_max.setText(maxValue.toString());
                registerBean.setMinage(Integer.parseInt(minValue.toString()));
                registerBean.setMaxage(Integer.parseInt(maxValue.toString()));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The text is restored only when some is stored, so an empty field is left as it is.
        if (registerBean != null && !"".equals(registerBean)) {
            if (registerBean.getAbout_my_match() != null) {
                etAboutMyMatch.setText(registerBean.getAbout_my_match());
            }
        }
        // Runs on every resume, so the bar is reset from the bean and its listener is set again
        // each time.
        initAge();
        if (registerBean != null && !"".equals(registerBean)) {
            if (RegisterBean.getInstance().getLookingfor() != null) {
                String matchGender = mMustacheManager.getMatchGender().getData(registerBean.getLookingfor().toString());
                tvSeeking.setText(matchGender);
                isMatchGenderNone = true;
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean canContinue() {
        // The about-my-match text is checked before the gender. Non-empty text is saved to the
        // bean even if the gender check then fails, and text of only spaces counts as filled.
        if (!TextUtils.isEmpty(etAboutMyMatch.getText().toString())) {
            registerBean.setAbout_my_match(etAboutMyMatch.getText().toString());
            if (!isMatchGenderNone) {
                ((RegisterActivityLibra) mActivity).showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_seeking)));
                return false;
            }
        } else {
            ((RegisterActivityLibra) mActivity).showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_my_about_match)));
            return false;
        }
        return true;
    }

    private void pickSeekingGender() {
        // Preselects the stored looked-for gender, or nothing when none is stored.
        mMustacheManager.getMatchGender().selected = RegisterBean.getInstance().getLookingfor() == null ? "" : RegisterBean.getInstance().getLookingfor().toString();
        mMustacheManager.getMatchGender().showDataPickDialog(getFragmentManager(), R.string.label_seeking_gender, true, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> entrySet, String keyPicked, String valuePicked, int value) {
                mMustacheManager.getMatchGender().selected = keyPicked;
                // An empty key keeps the earlier choice in the bean.
                if (!TextUtils.isEmpty(keyPicked)) {
                    RegisterBean.getInstance().setLookingfor(value);
                }
                if (RegisterBean.getInstance().getLookingfor() != null) {
                    tvSeeking.setText(valuePicked);
                }
                // Set only when a looked-for gender is stored, so dismissing the picker
                // without one keeps the step from continuing.
                isMatchGenderNone = RegisterBean.getInstance().getLookingfor() != null;
            }

            @Override
            public void back() {

            }
        }, true, true);
    }

    @Override
    public void OnContinueClick(boolean can) {

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean consumed = false;
            // Only the Done action closes the keyboard and is consumed. Other actions return
            // false, so the default editor handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                ScreenUtils.closeInputMethod(mActivity);
                consumed = true;
            }
        return consumed;
    }
}
