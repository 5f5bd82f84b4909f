/*
 * Runs the first registration step, where the user picks their own gender, the gender they seek
 * and an age range. All picks are kept in the shared RegisterBean singleton, so later steps and
 * any new instance of this fragment see the same values. viewCreated fills the bean from
 * configured defaults and from Facebook profile data, then shows whatever the bean holds in the
 * three BeautyTextView fields. It may also show a one-time Facebook login tip, and it shows a
 * member count taken from ACache or fetched from the server. Each picker writes its result to the
 * bean, clears the matching "None" flag and asks the host OnStepChangeListener to move to the next
 * or previous field. Continue is passed on to the host only when all three flags are cleared.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.dialog.FacebookLoginTipsDialog;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.CustomAgePicker;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity is expected to implement OnStepChangeListener. This class keeps only display
 * strings and flags; the selections themselves live in RegisterBean.
 */
public class StepOneFragment extends BaseFragment implements ActivityIntentConfig, IntentExtraDataKeyConfig {
    /**
     * ACache key that controls the Facebook login tip. The dialog is shown when the stored string
     * is empty or "true", and "false" is written at the same moment, so the tip appears at most
     * once per cache.
     */
    private static final String IS_SHOW_FACEBOOK_LOGIN_TIPS = "is_show_facebook_login_tips";
    @BindViewById
    private BeautyTextView btvOwnGender;
    @BindViewById
    private BeautyTextView btvSeekingGender;
    @BindViewById
    private BeautyTextView btvAge;
    @BindViewById
    private Button btnContinue;
    @BindViewById
    private TextView btnHaveAccount;
    @BindViewById
    private LinearLayout lnlTips;
    /**
     * Set false only while the age picker is open, and set back to true on each way out of it (age
     * set, previous, dismiss). All three picker clicks check it, so tapping any field while the
     * age dialog is up opens nothing.
     */
    private Boolean CanShowDialog = true;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Pending member-count request, kept so onDestroy can cancel it.
     */
    private Call call;
    /**
     * The three flags are true while a field lacks a value, and Continue rejects the first one
     * still true. They are set directly, or from the boolean that BeautyTextView.showContent or
     * noContent returns.
     */
    private boolean isGenderNone = true;
    private boolean isMatchGenderNone = true;
    private boolean isAgeNone = true;
    private String tempGender;
    private String tempMatchGender;
    /**
     * Age text built as "min-max"; for example, a minimum of 18 and a maximum of 35 give "18-35".
     */
    private String tempMatchAge;
    /**
     * Null after onDetach or onDestroy, and also null when the host activity does not implement
     * the listener.
     */
    private OnStepChangeListener callBack;
    @BindViewById
    private TextView tvNoteMembers;


    /**
     * The flag stored here is read back in viewCreated. When it is true, the Facebook login tip is
     * never offered.
     */
    public static StepOneFragment newInstance(boolean isFromFacebookRe) {
        StepOneFragment fragment = new StepOneFragment();
        Bundle args = new Bundle();
        args.putBoolean("extra_is_from_facebook_re", isFromFacebookRe);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the cast fails, the stack trace is printed and callBack stays null.
            this.callBack = (OnStepChangeListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_one, container, false);
    }

    @Override
    protected void viewCreated(View fragmentRoot, Bundle savedInstanceState) {
        // When app_is_bc is true, the three selection fields drop their layout margins.
        if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
            btvOwnGender.clearLayoutMargin();
            btvSeekingGender.clearLayoutMargin();
            btvAge.clearLayoutMargin();
        }
        // The payment tip row is visible only when show_payment_increased_tip is true.
        lnlTips.setVisibility(ViewUtils.getBoolean(R.bool.show_payment_increased_tip) ? View.VISIBLE : View.GONE);
        RegisterBean registerBean = RegisterBean.getInstance();
        // Configured defaults are written first, but only where the bean holds no value yet. The
        // Facebook block and the display block below can then show or override them.
        if (ViewUtils.getBoolean(R.bool.auto_gender_when_register) && registerBean.getGender() == null && registerBean.getLookingfor() == null) {
            registerBean.setGender(ViewUtils.getInteger(R.integer.register_default_gender));
            registerBean.setLookingfor(ViewUtils.getInteger(R.integer.register_default_looking_for));
        }
        // Same rule for the age range: the minimum comes from age_picker_min_age and the maximum
        // from register_default_max_age, and they are written only if both ends are still null.
        if (ViewUtils.getBoolean(R.bool.app_has_default_age_rang) && registerBean.getMinage() == null && registerBean.getMaxage() == null) {
            registerBean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));//默认开始年龄
            registerBean.setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));//默认结束年龄
        }
        // When can_click_seek is false the seeking field cannot be tapped, and pickGender then
        // opens the age picker directly instead of handing over to the seeking field.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek))
            btvSeekingGender.setEnableClick(false);
        // A non-empty Facebook gender overrides any gender already in the bean. "male" stores
        // matchGenderForMaleFromFB as own gender and matchGenderForFemaleFromFB as lookingfor. Any
        // other value swaps the two, so the stored lookingfor is always the other code.
        if (!TextUtils.isEmpty(FacebookBean.getInstance().getGender())) {
            isGenderNone = false;
            isMatchGenderNone = false;

            if (FacebookBean.getInstance().getGender().equals("male")) {
                RegisterBean.getInstance().setGender(mMustacheManager.getGender().matchGenderForMaleFromFB);
                RegisterBean.getInstance().setLookingfor(mMustacheManager.getGender().matchGenderForFemaleFromFB);
            } else {
                RegisterBean.getInstance().setGender(mMustacheManager.getGender().matchGenderForFemaleFromFB);
                RegisterBean.getInstance().setLookingfor(mMustacheManager.getGender().matchGenderForMaleFromFB);
            }
            //我是男女
            tempGender = mMustacheManager.getGender().getData(RegisterBean.getInstance().getGender().toString());
            isGenderNone = false;
            btvOwnGender.showContent(tempGender, false);
            //我想找
            tempMatchGender = mMustacheManager.getMatchGender().getData(RegisterBean.getInstance().getLookingfor().toString());
            isMatchGenderNone = false;
            btvSeekingGender.showContent(tempMatchGender, false);

        } else {
            // With no Facebook gender the own-gender field stays visible and its flag is reset to
            // true. The block below clears the flag again if the bean already holds a gender.
            btvOwnGender.setVisibility(View.VISIBLE);
            isGenderNone = true;
        }
        // Shows every value the bean holds, whether it came from defaults, from Facebook or from
        // an earlier visit, and clears its flag. The age range is shown only when both ends are
        // set, so a single stored end leaves isAgeNone true.
        if (registerBean != null && !"".equals(registerBean)) {
            if (registerBean.getGender() != null) {
                //我是男女
                tempGender = mMustacheManager.getGender().getData(RegisterBean.getInstance().getGender().toString());
                isGenderNone = false;
                btvOwnGender.showContent(tempGender, false);
            }
            if (RegisterBean.getInstance().getLookingfor() != null) {
                //我想找
                tempMatchGender = mMustacheManager.getMatchGender().getData(registerBean.getLookingfor().toString());
                isMatchGenderNone = false;
                btvSeekingGender.showContent(tempMatchGender, false);
            }
            if (registerBean.getMinage() != null && registerBean.getMaxage() != null) {
                //年龄
                tempMatchAge = registerBean.getMinage() + "-" + registerBean.getMaxage();
                isAgeNone = btvAge.showContent(tempMatchAge, false);
            }
        }
        // Defaults to false when the fragment was created without arguments.
        boolean isFromFacebookRegister = false;
        if (getArguments() != null) {
            isFromFacebookRegister = getArguments().getBoolean("extra_is_from_facebook_re", false);
        }
        // The tip is considered only when there is no phone-number input step, the splash screen
        // has a Facebook button, and the user did not arrive through Facebook registration.
        if (!ViewUtils.getBoolean(R.bool.register_has_phone_number_input) && ViewUtils.getBoolean(R.bool.splash_has_face_book_button) && !isFromFacebookRegister) {

            final ACache aCache = ACache.get(mContext);
            String isShowFacebookLoginTips = aCache.getAsString(IS_SHOW_FACEBOOK_LOGIN_TIPS);
            //弹Facebook login tips
            if (TextUtils.isEmpty(isShowFacebookLoginTips) || isShowFacebookLoginTips.equals("true")) {
                // "false" is stored before the dialog appears, so the tip will not return on the
                // next creation even if the user leaves without choosing.
                aCache.put(IS_SHOW_FACEBOOK_LOGIN_TIPS, "false");
                FacebookLoginTipsDialog facebookLoginTipsDialog = new FacebookLoginTipsDialog(mContext);
                facebookLoginTipsDialog.show();
                facebookLoginTipsDialog.setOnFacebookLoginClick(new FacebookLoginTipsDialog.OnFacebookLoginClick() {
                    @Override
                    public void onFacebookLoginClick() {
                        // The tip's Facebook button finishes the hosting activity, then opens the
                        // "Splash" page with is_use_facebook_login set to true.
                        if (mActivity != null) {
                            mActivity.finish();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_use_facebook_login",true);
                        openPage("Splash", bundle);

                    }
                });
            }
        }
        setCanClickable();

        // When is_need_request_register_count is true, a cached count is shown at once; otherwise
        // a request is made, and its callback caches and shows the count. Once a count is cached,
        // this path never requests it again. Otherwise the note is shown only when
        // is_payment_page_need_tips is true, and hidden in all other cases.
        if (ViewUtils.getBoolean(R.bool.is_need_request_register_count)) {
            final ACache aCache = ACache.get(App.getInstance());
            String message = aCache.getAsString("REGISTER_COUNT_CACHE");

            if (TextUtils.isEmpty(message)) {
                requestRegisterCount();
            } else {
                // label_sign_up_member is filled in with the cached count.
                tvNoteMembers.setText(ViewUtils.getString(R.string.label_sign_up_member, message));
                tvNoteMembers.setVisibility(View.VISIBLE);
            }
        } else if (ViewUtils.getBoolean(R.bool.is_payment_page_need_tips)) {
            tvNoteMembers.setVisibility(View.VISIBLE);
        } else {
            tvNoteMembers.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches the member count asynchronously and keeps the Call in the field so it can be
     * cancelled.
     */
    private void requestRegisterCount() {
        call = RestClient.requestRegisterCount();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Retrofit gives a null body for unsuccessful responses, so those change nothing.
                // The count is read from res.members_count.
                JSONObject body = response.body();
                if (body != null) {
                    JSONObject resObject = body.getJSONObject("res");
                    if (resObject != null) {
                        String message = resObject.getString("members_count");
                        final ACache aCache = ACache.get(App.getInstance());
                        // The count is cached before the visibility check, so it is kept even when
                        // the activity is already finishing.
                        aCache.put("REGISTER_COUNT_CACHE", message);
                        // The view is updated only while the activity is not finishing. The
                        // formatted label then fades in with register_note_alpha.
                        if (!TextUtils.isEmpty(message) && !mActivity.isFinishing()) {
                            String string = getString(R.string.label_sign_up_member);
                            tvNoteMembers.setText(String.format(string, message));
                            tvNoteMembers.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.register_note_alpha);
                            tvNoteMembers.startAnimation(animation);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
            }
        });
    }

    @Override
    @OnClickEvent(ids = {"btnContinue", "btnHaveAccount", "btvOwnGender", "btvAge", "btvSeekingGender"})
    public void onClick(View v) {
        // Ignored once the fragment has no activity, or when ViewUtils.isFastClick reports a
        // repeated tap.
        if (mActivity == null || ViewUtils.isFastClick())
            return;
        int id = v.getId();
        // Continue checks own gender, then seeking gender, then age, and shows a prompt for the
        // first one missing. If all are set, the host gets step 2 when a phone-number input step
        // is configured, and step 0 otherwise.
        if (id == R.id.btnContinue) {
            if (isGenderNone) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_own_gender)));
                return;
            }
            if (isMatchGenderNone) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_seeking_gender)));
                return;
            }
            if (isAgeNone) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_age_range)));
                return;
            }
            if (ViewUtils.getBoolean(R.bool.register_has_phone_number_input)) {
                callBack.onStepChange(2);
            } else {
                callBack.onStepChange(0);
            }
        } else if (id == R.id.btvAge) {
            if (CanShowDialog) {
                pickAge();
            }
        } else if (id == R.id.btvOwnGender) {
            if (CanShowDialog) {
                pickGender();
            }
        } else if (id == R.id.btvSeekingGender) {
            if (CanShowDialog) {
                pickSeekingGender();
            }
        } else if (id == R.id.btnHaveAccount) {
            // Opens the Login page with login_type_normal, marked as opened from Register, on
            // target tab 1.
            Bundle bundle = new Bundle();
            bundle.putCharSequence("login_type", "login_type_normal");
            bundle.putCharSequence("extra_open_from", "Register");
            bundle.putInt("target_tab", 1);
            openPage("Login", bundle);
        }
    }

    /**
     * Called at the end of viewCreated and after every selection change.
     */
    public void setCanClickable() {
    }

    private void pickAge() {
        // The picker is bounded by age_picker_min_age and age_picker_max_age. It starts at the
        // bean's range when both ends are set, and at default_age_picker_start_age and
        // default_age_picker_end_age otherwise.
        final AgePickerDialog dialog = new AgePickerDialog(mContext, R.style.AppTheme_MustacheDialog);
        dialog.mAgePicker.setStartAge(ViewUtils.getInteger(R.integer.age_picker_min_age));
        dialog.mAgePicker.setEndAge(ViewUtils.getInteger(R.integer.age_picker_max_age));
        final RegisterBean registerBean = RegisterBean.getInstance();
        if ("".equals(String.valueOf(registerBean.getMinage())) || registerBean.getMinage() == null
                || registerBean.getMaxage() == null || "".equals(String.valueOf(registerBean.getMaxage()))) {
            dialog.mAgePicker.setCurrentLowAgeValue(ViewUtils.getInteger(R.integer.default_age_picker_start_age));
            dialog.mAgePicker.setCurrentHighAgeValue(ViewUtils.getInteger(R.integer.default_age_picker_end_age));
        } else {
            dialog.mAgePicker.setCurrentLowAgeValue(registerBean.getMinage());
            dialog.mAgePicker.setCurrentHighAgeValue(registerBean.getMaxage());
        }

        dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
            @Override
            public void onAgeSet(CustomAgePicker agePicker, int MinimumAge, int MaximumAge) {
                HashMap<String, Object> ownGender = new HashMap<>(16);
                HashMap<String, Object> seekingGender = new HashMap<>(16);
                registerBean.setMinage(MinimumAge);
                registerBean.setMaxage(MaximumAge);
                if (!"".equals(String.valueOf(registerBean.getMaxage())) && !"".equals(String.valueOf(registerBean.getMinage()))) {
                    //显示年龄
                    tempMatchAge = registerBean.getMinage() + "-" + registerBean.getMaxage();
                    isAgeNone = btvAge.showContent(tempMatchAge, false);
                } else {
                    isAgeNone = btvAge.noContent();
                }
                setCanClickable();
                CanShowDialog = true;
            }
        });
        // The previous button closes the dialog and asks the host to move back from btvAge.
        dialog.setHasPrevious(true);
        dialog.setOnPreviousClickListener(new AgePickerDialog.OnPreviousClickListener() {
            @Override
            public void OnPreviousClick() {
                dialog.dismiss();
                CanShowDialog = true;
                callBack.callPreviousViewClick(btvAge);
            }
        });
        // Covers closing by back press or by tapping outside, so the pickers are never left
        // blocked.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CanShowDialog = true;
            }
        });
        // Cleared before show, so taps made while the dialog is displayed open nothing.
        CanShowDialog = false;
        dialog.show();
    }

    private void pickGender() {

        //我是男女
        String temp = RegisterBean.getInstance().getGender() == null ? "" : RegisterBean.getInstance().getGender().toString();
        mMustacheManager.getGender().selected = (temp);
        mMustacheManager.getGender().showDataPickDialog(getFragmentManager(), R.string.label_own_gender, false, new OnMustacheDataPickedListener() {
            @Override
            public void back() {

            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectData, String selectedKey,
                                             String selectedValue, int selectedInteger) {
                // Only a non-empty key is written to the bean. With an empty key and no earlier
                // gender, the field falls back to noContent below.
                mMustacheManager.getGender().selected = selectedKey;
                if (!TextUtils.isEmpty(selectedKey)) {
                    RegisterBean.getInstance().setGender(selectedInteger);
                }

                if (RegisterBean.getInstance().getGender() != null) {
                    tempGender = selectedValue;
                    isGenderNone = btvOwnGender.showContent(tempGender, false);
                    // keysOfMale, keysOfFemale and keysOfCouple are comma-separated lists paired
                    // by position. A male key at index j sets lookingfor to keysOfFemale[j], a
                    // female key at j sets it to keysOfMale[j], and a couple key to
                    // keysOfCouple[j]. For example, with male "1,3" and female "2,4", picking "3"
                    // gives j = 1 and lookingfor 4.
                    String[] keysOfFemale = mMustacheManager.getGender().keysOfFemale.split(",");
                    String[] keysOfMale = mMustacheManager.getGender().keysOfMale.split(",");
                    String[] keysOfCouple = mMustacheManager.getGender().keysOfCouple.split(",");
                    // If the key is not found in its list, i stays 0 and the first entry of the
                    // paired list is used.
                    int i = 0;
                    //针对性别方法
                    if (mMustacheManager.getGender().isMale(selectedKey)) {
                        for (int j = 0; j < keysOfMale.length; j++) {
                            if (selectedKey.equals(keysOfMale[j])) {
                                i = j;
                                break;
                            }
                        }
                        tempMatchGender = mMustacheManager.getMatchGender().getData(keysOfFemale[i]);
                        isMatchGenderNone = btvSeekingGender.showContent(tempMatchGender, false);
                        RegisterBean.getInstance().setLookingfor(StringUtils.toInt(keysOfFemale[i]));
                    }
                    if (mMustacheManager.getGender().isFemale(selectedKey)) {
                        for (int j = 0; j < keysOfFemale.length; j++) {
                            if (selectedKey.equals(keysOfFemale[j])) {
                                i = j;
                                break;
                            }
                        }
                        tempMatchGender = mMustacheManager.getMatchGender().getData(keysOfMale[i]);
                        isMatchGenderNone = btvSeekingGender.showContent(tempMatchGender, false);
                        RegisterBean.getInstance().setLookingfor(StringUtils.toInt(keysOfMale[i]));
                    }
                    if (mMustacheManager.getGender().isCouple(selectedKey)) {
                        for (int j = 0; j < keysOfCouple.length; j++) {
                            if (selectedKey.equals(keysOfCouple[j])) {
                                i = j;
                                break;
                            }
                        }
                        tempMatchGender = mMustacheManager.getMatchGender().getData(keysOfCouple[i]);
                        isMatchGenderNone = btvSeekingGender.showContent(tempMatchGender, false);
                        RegisterBean.getInstance().setLookingfor(StringUtils.toInt(keysOfCouple[i]));
                    }

                    setCanClickable();
                    // When the seeking field is clickable, the host moves on from btvOwnGender.
                    // Otherwise the seeking gender has just been set automatically, so the age
                    // picker opens at once.
                    if (ViewUtils.getBoolean(R.bool.can_click_seek)) {
                        callBack.callNextViewClick(btvOwnGender);
                    } else {
                        pickAge();
                    }
                } else {
                    isGenderNone = btvOwnGender.noContent();
                    setCanClickable();
                }
            }
        }, false, true);
    }

    private void pickSeekingGender() {
        //我想找
        String temp = RegisterBean.getInstance().getLookingfor() == null ? "" : RegisterBean.getInstance().getLookingfor().toString();
        mMustacheManager.getMatchGender().selected = temp;
        mMustacheManager.getMatchGender().showDataPickDialog(getFragmentManager(), R.string.label_seeking_gender, true, new OnMustacheDataPickedListener() {
                                                                 @Override
                                                                 public void back() {
                                                                     // Back asks the host to return from the seeking
                                                                     // field to the previous field.
                                                                     callBack.callPreviousViewClick(btvSeekingGender);
                                                                 }

                                                                 @Override
                                                                 public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectData, String selectedKey, String selectedValue, int selectedInteger) {
                                                                     mMustacheManager.getMatchGender().selected = selectedKey;
                                                                     // As with own gender, an empty key leaves the stored
                                                                     // value unchanged. The field is then cleared only if
                                                                     // the bean holds nothing.
                                                                     if (!TextUtils.isEmpty(selectedKey)) {
                                                                         RegisterBean.getInstance().setLookingfor(selectedInteger);
                                                                     }
                                                                     if (RegisterBean.getInstance().getLookingfor() != null) {
                                                                         tempMatchGender = selectedValue;
                                                                         isMatchGenderNone = btvSeekingGender.showContent(tempMatchGender, false);
                                                                     } else {
                                                                         isMatchGenderNone = btvSeekingGender.noContent();
                                                                     }
                                                                     setCanClickable();
                                                                     // After any pick, even an empty one, the host is
                                                                     // asked to move on from btvSeekingGender.
                                                                     callBack.callNextViewClick(btvSeekingGender);
                                                                 }
                                                             }
                , true, true);
    }

    @Override
    public void onDestroy() {
        // Drops the listener and cancels the count request. A cancelled Retrofit call reports
        // through onFailure, which does nothing here.
        callBack = null;
        if (call != null)
            call.cancel();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Clears the listener again, because onDetach can run without onDestroy, for example when
        // the fragment is retained.
        callBack = null;
        super.onDetach();
    }

}
