package com.norrovel.dating.basic.sign.fragment.leo;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class StepFirstFragment extends BaseFragment  implements View.OnClickListener ,OnStepListener {

    /**
     * The "I" buttons are a single-choice group handled by onClick; the "L" buttons are toggles
     * with their own listeners set in viewCreated.
     */
    @BindViewById
    private TextView btnIMale, btnIFemale, btnICoupleFM,btnICoupleMM, btnICoupleFF, btnICoupleTV, btnLMale, btnLFemale, btnLCoupleFM,btnLCoupleMM, btnLCoupleFF, btnLCoupleTV;
    /**
     * Other steps read and write this same instance, so values set here survive across steps and
     * can be restored in onResume.
     */
    RegisterBean registerBean = RegisterBean.getInstance();

    /**
     * Each looking-for button has one flag, and getLookFor turns the flags into the code that
     * canContinue saves. A flag flipped without a call to setBtnState leaves its button drawn in
     * the wrong state.
     */
    private boolean LMale = false, LFemale = false, LCoupleFM = false, LCoupleMM = false, LCoupleFF = false, LCoupleTV = false;

    public StepFirstFragment() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_leo_first, container, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        SelectIAM(v.getId());
    }
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        btnIMale.setOnClickListener(this);
        btnIFemale.setOnClickListener(this);
        btnICoupleFM.setOnClickListener(this);
        btnICoupleMM.setOnClickListener(this);
        btnICoupleFF.setOnClickListener(this);
        btnICoupleTV.setOnClickListener(this);
        btnLMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every looking-for button uses this toggle pattern: flip the flag, then redraw
                // from the new value so the button and the flag agree.
                LMale = !LMale;
                setBtnState(btnLMale, LMale);
            }
        });
        btnLFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LFemale = !LFemale;
                setBtnState(btnLFemale, LFemale);
            }
        });
        btnLCoupleFM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LCoupleFM = !LCoupleFM;
                setBtnState(btnLCoupleFM, LCoupleFM);
            }
        });
        btnLCoupleMM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LCoupleMM = !LCoupleMM;
                setBtnState(btnLCoupleMM, LCoupleMM);
            }
        });
        btnLCoupleFF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LCoupleFF = !LCoupleFF;
                setBtnState(btnLCoupleFF, LCoupleFF);
            }
        });
        btnLCoupleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LCoupleTV = !LCoupleTV;
                setBtnState(btnLCoupleTV, LCoupleTV);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looking-for buttons are restored only when a non-zero code is stored; null or zero means
        // nothing has been chosen yet.
        if (registerBean != null && registerBean.getLookingfor() != null && registerBean.getLookingfor() != 0) {
            // The stored code is passed as a string, and the text that comes back is split on
            // commas. Each key is compared with the same codes that getLookFor sums, so a key "32"
            // lights Couple MM.
            String strings = MustacheManager.getInstance().getGender().getKeysByTotal(registerBean.getLookingfor() + "", 1);
            if (!TextUtils.isEmpty(strings)) {
                String[] LookingFor = strings.split(",");
                // A matching key only ever sets a flag to true, so a flag already true from an
                // earlier tap stays true, and unknown keys are skipped.
                for (String LF : LookingFor) {
                    if (LF.equals("1")) {
                        LFemale = true;
                        setBtnState(btnLFemale, LFemale);
                    } else if (LF.equals("2")) {
                        LMale = true;
                        setBtnState(btnLMale, LMale);
                    } else if (LF.equals("16")) {
                        LCoupleFM = true;
                        setBtnState(btnLCoupleFM, LCoupleFM);
                    } else if (LF.equals("32")) {
                        LCoupleMM = true;
                        setBtnState(btnLCoupleMM, LCoupleMM);
                    } else if (LF.equals("256")) {
                        LCoupleFF = true;
                        setBtnState(btnLCoupleFF, LCoupleFF);
                    } else if (LF.equals("1024")) {
                        LCoupleTV = true;
                        setBtnState(btnLCoupleTV, LCoupleTV);
                    }
                }

            }
        }

        // Gender is restored through SelectIAM, which redraws the group and writes the same value
        // back to the bean.
        if (registerBean != null && registerBean.getGender() != null && registerBean.getGender() != 0) {
            if (registerBean.getGender() == 1) {
                SelectIAM(R.id.btnIFemale);
            } else if (registerBean.getGender() == 2) {
                SelectIAM(R.id.btnIMale);
            } else if (registerBean.getGender() == 16) {
                SelectIAM(R.id.btnICoupleFM);
            }else if (registerBean.getGender() == 32) {
                SelectIAM(R.id.btnICoupleMM);
            } else if (registerBean.getGender() == 256) {
                SelectIAM(R.id.btnICoupleFF);
            } else if (registerBean.getGender() == 1024) {
                SelectIAM(R.id.btnICoupleTV);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void OnContinueClick(boolean isCreate) {

    }

    /**
     * Clears all six buttons first so that at most one is highlighted, then highlights the
     * matching button and stores its code. An id that matches none leaves every button cleared and
     * the stored gender unchanged.
     */
    private void SelectIAM(int id) {
        setBtnState(btnIMale, false);
        setBtnState(btnIFemale, false);
        setBtnState(btnICoupleFM, false);
        setBtnState(btnICoupleMM, false);
        setBtnState(btnICoupleFF, false);
        setBtnState(btnICoupleTV, false);
        if (id == R.id.btnIMale) {
            setBtnState(btnIMale, true);
            registerBean.setGender(2);
        } else if (id == R.id.btnIFemale) {
            setBtnState(btnIFemale, true);
            registerBean.setGender(1);
        } else if (id == R.id.btnICoupleFM) {
            setBtnState(btnICoupleFM, true);
            registerBean.setGender(16);
        } else if (id == R.id.btnICoupleMM) {
            setBtnState(btnICoupleMM, true);
            registerBean.setGender(32);
        } else if (id == R.id.btnICoupleFF) {
            setBtnState(btnICoupleFF, true);
            registerBean.setGender(256);
        } else if (id == R.id.btnICoupleTV) {
            setBtnState(btnICoupleTV, true);
            registerBean.setGender(1024);
        }
    }

    /**
     * Each flag adds a different power of two, so the sum is the bitwise union of the choices. For
     * example, Female plus Couple MM gives 1 + 32 = 33. No choice gives 0, which canContinue
     * rejects.
     */
    private int getLookFor() {
        int lookfor = 0;
        if (LFemale) lookfor += 1;
        if (LMale) lookfor += 2;
        if (LCoupleFM) lookfor += 16;
        if (LCoupleMM) lookfor += 32;
        if (LCoupleFF) lookfor += 256;
        if (LCoupleTV) lookfor += 1024;
        return lookfor;
    }

    /**
     * A selected button gets the selected background and white text; an unselected one gets the
     * normal background and the theme text color.
     */
    private void setBtnState(TextView btn, boolean isCheck) {
        if (isCheck) {
            btn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_gerder_selected));
            btn.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            btn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_gerder_nomal));
            btn.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
        }
    }

    @Override
    public boolean canContinue() {
        // Gender is checked before looking-for, so only the first missing item is reported.
        if (registerBean.getGender() == null || registerBean.getGender() == 0) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested,ViewUtils.getString(R.string.I_am_a)));
            return false;
        }else if(getLookFor() == 0){
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested,ViewUtils.getString(R.string.looking_for)));
            return false;
        }else{
            // The looking-for code reaches the bean only here, after both checks pass; tapping the
            // toggles alone never updates it.
            registerBean.setLookingfor(getLookFor());
            return true;
        }
    }
}
