/*
 * First registration step. The user picks their own gender and the gender they are seeking from
 * dialogs run by the shared MustacheManager, and each pick is written into the RegisterBean
 * singleton. The host activity is expected to implement OnStepChangeListener. After an own-gender
 * pick it is asked to open the seeking picker, and backing out of the seeking picker asks it to
 * return to the own-gender picker. Two flags record whether each choice is still empty, and
 * canContinue reads them to gate the next step.
 */
package com.norrovel.dating.basic.sign.fragment.scorpio;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;

import java.util.Map;
import java.util.Set;

/**
 * 注册第一步的页面
 *
 */
public class StepOneFragmentScorpio extends BaseFragment implements ActivityIntentConfig, IntentExtraDataKeyConfig {

    @BindViewById
    private BeautyTextView btvSeekingGender;
    /**
     * The manager singleton is fetched once in the constructor, and its per-list selected value is
     * overwritten before every dialog.
     */
    private MustacheManager mMustacheManager;
    /**
     * Stays true until showContent reports content for the own-gender view; its return value is
     * stored here as is.
     */
    private boolean isGenderNone = true;

    /**
     * Set from the host in onAttach and set to null again in onDestroy and onDetach.
     */
    private OnStepChangeListener callBack;
    @BindViewById
    private BeautyTextView btvOwnGender;
    private boolean isMatchGenderNone = true;

    public StepOneFragmentScorpio() {
        mMustacheManager = MustacheManager.getInstance();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener only gets a logged stack trace, and
            // callBack stays null.
            callBack = (OnStepChangeListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_one_scorpio, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        RegisterBean registerBean = RegisterBean.getInstance();
        // Each time the view is built, the age range in the shared bean is reset to the resource
        // defaults, replacing any earlier values.
        registerBean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
        registerBean.setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));
        if (registerBean != null && !"".equals(registerBean)) {

            // Restores earlier answers when the step is shown again. A stored gender of 1 becomes
            // selected "1", showContent redraws the label, and its result refreshes the empty
            // flag.
            if (registerBean.getGender() != null) {
                mMustacheManager.getGender().selected = RegisterBean.getInstance().getGender() + "";
                isGenderNone = btvOwnGender.showContent(mMustacheManager.getGender().getData(), false);
            }
            if (RegisterBean.getInstance().getLookingfor() != null) {
                mMustacheManager.getMatchGender().selected = registerBean.getLookingfor() + "";
                isMatchGenderNone = btvSeekingGender.showContent(mMustacheManager.getMatchGender().getData(), false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @OnClickEvent(ids = {"btvOwnGender", "btvSeekingGender"})
    public void onClick(View v) {
        // Clicks before attach or after detach are ignored, and so are rapid repeats.
        if (mActivity == null) return;
        if (!ViewUtils.isFastClick()) {
            int id = v.getId();
            if (id == R.id.btvOwnGender) {
                pickGender();
            } else if (id == R.id.btvSeekingGender) {
                pickSeekingGender();
            }
        }
    }

    private void pickGender() {
        // Preselects the stored value in the dialog, or "" when nothing has been chosen yet.
        mMustacheManager.getGender().selected = RegisterBean.getInstance().getGender() == null ? "" : RegisterBean.getInstance().getGender() + "";
        mMustacheManager.getGender().showDataPickDialog(getFragmentManager(), R.string.label_own_gender, false, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> entity, String selectedId, String content, int index) {
                // The bean stores the list position index, not selectedId, and a blank selectedId
                // leaves the bean unchanged. The label is then shown whenever the bean holds any
                // gender, including one from an earlier pick.
                mMustacheManager.getGender().selected = selectedId;
                if (!TextUtils.isEmpty(selectedId)) {
                    RegisterBean.getInstance().setGender(index);
                }
                if (RegisterBean.getInstance().getGender() != null) {

                    isGenderNone = btvOwnGender.showContent(content, false);
                    // A completed own-gender pick moves the flow straight on to the seeking-gender
                    // picker.
                    callBack.callNextViewClick(btvSeekingGender);
                } else {
                    isGenderNone = true;
                }
            }

            @Override
            public void back() {

            }
        }, false, true);
    }


    private void pickSeekingGender() {
        mMustacheManager.getMatchGender().selected = RegisterBean.getInstance().getLookingfor() == null ? "" : RegisterBean.getInstance().getLookingfor() + "";
        mMustacheManager.getMatchGender().showDataPickDialog(getFragmentManager(), R.string.label_seeking_gender, true, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> entity, String selectedId, String content, int index) {
                // Same handling as the own-gender picker: the index goes into lookingfor, but
                // there is no automatic advance after this pick.
                mMustacheManager.getMatchGender().selected = selectedId;
                if (!TextUtils.isEmpty(selectedId)) {
                    RegisterBean.getInstance().setLookingfor(index);
                }
                if (RegisterBean.getInstance().getLookingfor() != null) {
                    isMatchGenderNone = btvSeekingGender.showContent(content, false);
                } else {
                    isMatchGenderNone = true;
                }
            }

            @Override
            public void back() {
                // Backing out of the seeking picker hands control back to the own-gender view.
                callBack.callPreviousViewClick(btvOwnGender);
            }
        }, true, false);

    }

    @Override
    public void onDestroy() {
        callBack = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared here as well as in onDestroy, so no reference to the host outlives attachment.
        callBack = null;
        super.onDetach();
    }

    /**
     * Own gender is checked first, so at most one prompt appears; with both empty, only the
     * own-gender message is shown.
     */
    public boolean canContinue() {
        if (isGenderNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_own_gender)));
            return false;
        }
        if (isMatchGenderNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_seeking_gender)));
            return false;
        }

        return true;
    }
}
