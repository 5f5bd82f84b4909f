/*
 * Runs a full-screen dialog that shows a user's match preferences (gender, age range,
 * relationship, weight range, distance) and saves each change as soon as it is picked. The
 * constructor fills every row from the passed profile's about section, using shared picker state
 * on the MustacheManager singleton and resource flags that can hide or lock rows. A row click
 * opens a picker whose callback writes the new value at once into this dialog's profile bean, into
 * App.getUser_2()'s complete profile and onto the row, then enqueues a RestClient profile update.
 * On onError or onFailure the values captured before the pick are written back and an
 * UpdateMyProfileEvent is posted. Closing hands the bean, edited in place, to
 * mOnDataSoughtListener; mFragmentManager must be assigned before the gender, relationship or
 * distance picker opens.
 */
package com.norrovel.dating.basic.profile.dialog.virgo;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.WeightPicker;
import com.norrovel.dating.lib.dialog.WeightPickerDialog;
import com.norrovel.dating.lib.dialog.virgo.AgePickerDialogVirgo;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.CustomAgePicker;
import com.githang.statusbar.StatusBarCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

/**
 * The fields annotated with BindViewById stay null until MasonViewUtils.inject runs in initView,
 * and clicks reach onClickEvent through the ids listed on its OnClickEvent annotation, not through
 * listeners set here.
 */
public class SeekingDialogVirgo extends Dialog {
    @BindViewById(id = "imgbutton_back")
    private ThemeImageView mImgBack;

    @BindViewById(id = "textView_actionbar_title")
    private TextView tvTitle;

    @BindViewById(id = "btvGender")
    private BeautyTextView btvGender;
    @BindViewById(id = "btvAge")
    private BeautyTextView btvAge;
    @BindViewById(id = "btvLookingFor")
    private BeautyTextView btvLookingFor;
    @BindViewById(id = "btvWeight")
    private BeautyTextView btvWeight;
    @BindViewById(id = "btvDistancePreference")
    private BeautyTextView btvDistancePreference;


    /**
     * Singleton shared with the rest of the app: each row writes its `selected` field before
     * calling getData, so the labels shown depend on that write coming first.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Public and never assigned in this class; the caller must set it before a gender,
     * relationship or distance row is clicked, because those pickers are shown through it.
     */
    public FragmentManager mFragmentManager;

    /**
     * Clamped copy of the stored age range. It stays 0 when the profile has no ages, so the age
     * row then reads "0-0". It is recomputed each time the age picker opens, and the age request's
     * failure paths read it back.
     */
    private int min_age;
    private int max_age;
    private Context mContext;
    private UserProfileBean mUserProfileBean;

    @BindViewById
    private View action_bar;
    /**
     * Each holds the latest request for its row and is replaced on every new pick.
     */
    private Call lookingForCall;
    private Call ageCall;
    private Call genderCall;
    private Call weightCall;
    private Call distanceCall;

    /**
     * Uses the module's fullscreen_dialog style.
     */
    public SeekingDialogVirgo(Context context, UserProfileBean userProfileBean) {
        this(context, userProfileBean, com.norrovel.dating.basic.R.style.fullscreen_dialog);
    }

    /**
     * The status bar colour is chosen by API level: the toolbar theme colour on 23 and above,
     * black below. initView runs last, so every row is filled before the constructor returns.
     */
    public SeekingDialogVirgo(Context context, UserProfileBean userProfileBean, int resId) {
        super(context, resId);
        mContext = context;
        mUserProfileBean = userProfileBean;
        if (Build.VERSION.SDK_INT >= 23) {
            int statusBarColor = ViewUtils.getColor(R.color.theme_tool_bar_bg);
            StatusBarCompat.setStatusBarColor(this.getWindow(), statusBarColor, true);
        } else {
            int statusBarColor = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(this.getWindow(), statusBarColor, true);
        }
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the root view's layout params are not resolved against a
        // container.
        View view = LayoutInflater.from(mContext).inflate(com.norrovel.dating.basic.R.layout.dialog_seeking_edit_virgo, null);
        setContentView(view);
        // The OK button is hidden although onClickEvent still handles its id; only the back arrow
        // and the system back key close the dialog.
        view.findViewById(com.norrovel.dating.basic.R.id.imgbutton_ok).setVisibility(View.GONE);
        // Injection must precede every use of an annotated field below; tvTitle and the rows would
        // be null otherwise.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        tvTitle.setText(com.norrovel.dating.basic.R.string.Match_details);
        // The about section is assumed non-null; every init step below reads from it.
        UserProfileAboutBean aboutBean = mUserProfileBean.getAbout();

        initMatchGender(aboutBean);
        // Ages are used only when both strings are non-empty; a non-numeric value makes parseInt
        // throw here. Each end is then clamped to the resource range, e.g. if that range were
        // 18-80, stored "16" and "99" would show as "18-80".
        if (!TextUtils.isEmpty(aboutBean.getMatch_age_min())
                && !TextUtils.isEmpty(aboutBean.getMatch_age_max())) {
            min_age = Integer.parseInt(aboutBean.getMatch_age_min());
            max_age = Integer.parseInt(aboutBean.getMatch_age_max());
            int currentMin = ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_min_age);
            int currentMax = ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_max_age);
            if (min_age < currentMin) {
                min_age = currentMin;
            }
            if (max_age > currentMax) {
                max_age = currentMax;
            }

        }
        String ageContent = min_age + "-" + max_age;
        btvAge.showContent(ageContent, false);
        String lookingFor = aboutBean.getLooking_for();
        // Empty, "0" and "65312" leave the relationship row as the layout shows it; "65527" is
        // replaced by "79" before becoming the selection key.
        if (!TextUtils.isEmpty(lookingFor) && !lookingFor.equals("0")
                && !lookingFor.equals("65312")) {//默认值 65312
            if (lookingFor.equals("65527")){
                lookingFor="79";
            }
            // getData(1) renders the label from whatever `selected` holds, so the selection is set
            // first.
            mMustacheManager.getLookingFor().selected = lookingFor;
            btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);
        }
        initWeight(aboutBean);
        initDistance(aboutBean);
        mImgBack.setImageDrawable(ViewUtils.getDrawable(com.norrovel.dating.basic.R.drawable.tool_bar_back_button_select));
        mImgBack.setColorFilter(ViewUtils.getColor(com.norrovel.dating.basic.R.color.color_nav_activity));
    }

    private void initMatchGender(UserProfileAboutBean aboutBean) {
        // When the can_click_seek flag is false the row is disabled and the about bean's match
        // gender is overwritten with the app user's value, so that value, not the passed one, is
        // shown and later handed back to the listener.
        if (!ViewUtils.getBoolean(com.norrovel.dating.basic.R.bool.can_click_seek)) {
            btvGender.setEnableClick(false);
            aboutBean.setMatch_gender(App.getUser_2().getMatch_gender());
        }
        if (!TextUtils.isEmpty(aboutBean.getMatch_gender())) {
            String match_gender = aboutBean.getMatch_gender();
            mMustacheManager.getMatchGender().selected = match_gender;
            btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
        }else {
            mMustacheManager.getMatchGender().selected = "";
            btvGender.showContent(ViewUtils.getString(com.norrovel.dating.basic.R.string.No_preference), false);
        }
    }

    /**
     * The row is hidden when the app_support_weight flag is false. The stored strings are
     * formatted as they are, and a missing end shows the "ask me" label instead of a range.
     */
    private void initWeight(UserProfileAboutBean aboutBean) {
        if (ViewUtils.getBoolean(com.norrovel.dating.basic.R.bool.app_support_weight)) {
            String max = aboutBean.getMatch_weight_max();
            String min = aboutBean.getMatch_weight_min();
            if (!TextUtils.isEmpty(max) && !TextUtils.isEmpty(min)) {
                btvWeight.showContent(getWeightBeautifulText(Integer.parseInt(min),
                        Integer.parseInt(max)), false);
            }else {
                btvWeight.showContent(ViewUtils.getString(com.norrovel.dating.basic.R.string.label_ask_me), false);
            }
        } else {
            btvWeight.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden unless app_support_distance is set. The stored distance becomes the selection, and a
     * lookup that comes back empty or equal to the mustache default string leaves the row blank.
     */
    private void initDistance(UserProfileAboutBean aboutBean) {
        if (ViewUtils.getBoolean(com.norrovel.dating.basic.R.bool.app_support_distance)) {
            mMustacheManager.getDistance().selected = aboutBean.getDistance();
            String distance = mMustacheManager.getDistance().getData();
            btvDistancePreference.setVisibility(View.VISIBLE);
            String mustache_data_default_value = ViewUtils.getString(com.norrovel.dating.basic.R.string.mustache_data_default_value);
            if (TextUtils.isEmpty(distance) || distance.equals(mustache_data_default_value)){
                btvDistancePreference.showContent("", false);
            } else {
                btvDistancePreference.showContent(distance, false);
            }
        } else {
            btvDistancePreference.setVisibility(View.GONE);
        }
    }

    /**
     * The listener gets the profile before super dismisses the dialog, the same order the back
     * arrow uses.
     */
    @Override
    public void onBackPressed() {
        if (mOnDataSoughtListener != null) {
            mOnDataSoughtListener.onDataSought(mUserProfileBean);
        }
        super.onBackPressed();
    }

    @OnClickEvent(ids = {"imgbutton_back", "imgbutton_ok", "btvGender", "btvAge", "btvLookingFor", "btvWeight", "btvDistancePreference"})
    public void onClickEvent(View v) {
        UserProfileAboutBean aboutBean = mUserProfileBean.getAbout();
        int id = v.getId();
        if (id == com.norrovel.dating.basic.R.id.imgbutton_back) {
            if (mOnDataSoughtListener != null) {
                mOnDataSoughtListener.onDataSought(mUserProfileBean);
            }
            this.cancel();
        } else if (id == com.norrovel.dating.basic.R.id.imgbutton_ok) {
            if (mOnDataSoughtListener != null) {
                mOnDataSoughtListener.onDataSought(mUserProfileBean);
            }
            this.cancel();
        } else if (id == com.norrovel.dating.basic.R.id.btvGender) {
            showGenderPickDialog(aboutBean);
        } else if (id == com.norrovel.dating.basic.R.id.btvAge) {
            showAgePickDialog(aboutBean);
        } else if (id == com.norrovel.dating.basic.R.id.btvLookingFor) {
            showLookingForPickDialog();
        } else if (id == com.norrovel.dating.basic.R.id.btvWeight) {
            showWeightPickDialog(aboutBean);
        } else if (id == com.norrovel.dating.basic.R.id.btvDistancePreference) {
            showDistanceDialog(aboutBean);
        }
    }

    /**
     * The previous distance is captured before the picker opens so the callbacks below can restore
     * it.
     */
    private void showDistanceDialog(UserProfileAboutBean aboutBean) {
        final String distanceVal = aboutBean.getDistance();
        mMustacheManager.getDistance().showDataPickDialog(mFragmentManager, com.norrovel.dating.basic.R.string.label_distance, false, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> entries, String key, String val, int dataPosition) {
                // Four copies change together: the shared selection, the row text, this dialog's
                // bean and the app user's complete profile. The server receives the picked key
                // under "distance".
                mMustacheManager.getDistance().selected = key;
                btvDistancePreference.showContent(val, false);
                mUserProfileBean.getAbout().setDistance("" + key);
                App.getUser_2().getComplete_profile_info().getAbout().setDistance("" + key);
                distanceCall = RestClient.updateProfile("distance", "" + key);
                distanceCall.enqueue(new CustomCallBack<UserProfileBean>() {



                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean result) {
                    }

                    @Override
                    public void onError(BaseBean databean) {
                        UserBean user_2 = App.getUser_2();
                        if (user_2 == null) {
                            return;
                        }
                        mMustacheManager.getDistance().selected = distanceVal;
                        btvDistancePreference.showContent(mMustacheManager.getDistance().getData(), false);
                        mUserProfileBean.getAbout().setDistance(distanceVal);
                        user_2.getComplete_profile_info().getAbout().setDistance("" + distanceVal);

                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable ex) {
                        super.onFailure(call, ex);
                        UserBean user_2 = App.getUser_2();
                        if (user_2 == null) {
                            return;
                        }
                        mMustacheManager.getDistance().selected = distanceVal;
                        btvDistancePreference.showContent(mMustacheManager.getDistance().getData(), false);
                        mUserProfileBean.getAbout().setDistance(distanceVal);
                        user_2.getComplete_profile_info().getAbout().setDistance("" + distanceVal);

                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                });
            }

            @Override
            public void back() {

            }
        }, mMustacheManager.getDistance().milesGoldKeys());
    }

    /**
     * The stored match gender is captured before the picker opens so a failed save can put it
     * back.
     */
    private void showGenderPickDialog(UserProfileAboutBean aboutBean) {
        final String matchGender = aboutBean.getMatch_gender();
        mMustacheManager.getMatchGender().showDataPickDialog(mFragmentManager,
                com.norrovel.dating.basic.R.string.looking_for, true, new OnMustacheDataPickedListener() {
                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> entries, String key, String val, int dataPosition) {
                        String[] valArray = val.split(",");
                        if (valArray != null && valArray.length > 1) {
                            String matchGenderShowed = "";
                            for (int i = 0; i < valArray.length; i++) {
                                matchGenderShowed += valArray[i];
                                if (i != valArray.length - 1) {
                                    matchGenderShowed += ", ";
                                }
                            }
                        }
                        // The shared selection takes the picked key, while the bean, the app user
                        // and the "match_gender" request all get the picked position as a string.
                        mMustacheManager.getMatchGender().selected = key;
                        btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                        mUserProfileBean.getAbout().setMatch_gender("" + dataPosition);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_gender("" + dataPosition);
                        genderCall = RestClient.updateProfile("match_gender", "" + dataPosition);
                        genderCall.enqueue(new CustomCallBack<UserProfileBean>() {
                            @Override
                            public void onSuccess(Call<UserProfileBean> call, UserProfileBean result) {
                            }

                            @Override
                            public void onFailure(Call<UserProfileBean> call, Throwable ex) {
                                super.onFailure(call, ex);
                                showNetWorkTip();
                                mMustacheManager.getMatchGender().selected = matchGender;
                                btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                                mUserProfileBean.getAbout().setMatch_gender(matchGender);
                                App.getUser_2().getComplete_profile_info().getAbout().setMatch_gender(matchGender);

                                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                            }

                            @Override
                            public void onError(BaseBean databean) {
                                mMustacheManager.getMatchGender().selected = matchGender;
                                btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                                mUserProfileBean.getAbout().setMatch_gender(matchGender);
                                App.getUser_2().getComplete_profile_info().getAbout().setMatch_gender(matchGender);

                                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                            }
                        });

                    }

                    @Override
                    public void back() {

                    }
                });
    }

    /**
     * The picker's bounds come from the age resources, and its current values from the stored
     * range clamped the same way initView does, so an out-of-range stored age opens at the nearest
     * bound.
     */
    private void showAgePickDialog(UserProfileAboutBean aboutBean) {
        AgePickerDialogVirgo ageDialog = new AgePickerDialogVirgo(mContext, com.norrovel.dating.basic.R.style.AppTheme_MustacheDialog);
        ageDialog.mAgePicker.setStartAge(ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_min_age));
        ageDialog.mAgePicker.setEndAge(ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_max_age));
        if (!TextUtils.isEmpty(mUserProfileBean.getAbout().getMatch_age_min())
                && !TextUtils.isEmpty(mUserProfileBean.getAbout().getMatch_age_max())) {
            min_age = Integer.parseInt(mUserProfileBean.getAbout().getMatch_age_min());
            max_age = Integer.parseInt(mUserProfileBean.getAbout().getMatch_age_max());
            int currentMin = ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_min_age);
            int currentMax = ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.age_picker_max_age);
            if (min_age < currentMin) {
                min_age = currentMin;
            }
            if (max_age > currentMax) {
                max_age = currentMax;
            }

        }
        ageDialog.mAgePicker.setCurrentHighAgeValue(max_age);
        ageDialog.mAgePicker.setCurrentLowAgeValue(min_age);
        ageDialog.setOnAgeSetListener(new AgePickerDialogVirgo.onAgeSetListner() {
            @Override
            public void onAgeSet(CustomAgePicker view, final int minAge, final int maxAge) {
                // Raw strings are captured before the overwrite. onFailure restores these
                // unclamped values, including empty ones, and the row shows its earlier range.
                final String lastMinYear = mUserProfileBean.getAbout().getMatch_age_min();
                final String lastMaxYear = mUserProfileBean.getAbout().getMatch_age_max();
                mUserProfileBean.getAbout().setMatch_age_min("" + minAge);
                mUserProfileBean.getAbout().setMatch_age_max("" + maxAge);
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_max("" + maxAge);
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_min("" + minAge);
                // Both ends go in a single request map, so the minimum and maximum are saved or
                // rejected together.
                String ageContent = minAge + "-" + maxAge;
                btvAge.showContent(ageContent, false);
                Map<String, String> params = new HashMap<>();
                params.put("match_age_min","" + minAge);
                params.put("match_age_max","" + maxAge);
                ageCall = RestClient.updateProfile(params);
                ageCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean result) {
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable ex) {
                        super.onFailure(call, ex);
                        showNetWorkTip();
                        mUserProfileBean.getAbout().setMatch_age_min(lastMinYear);
                        mUserProfileBean.getAbout().setMatch_age_max(lastMaxYear);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_max(lastMaxYear);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_min(lastMinYear);
                        // The row is redrawn from min_age and max_age, the clamped values computed
                        // when this picker opened.
                        String ageContent = min_age + "-" + max_age;
                        btvAge.showContent(ageContent, false);

                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onError(BaseBean databean) {
                        // This path writes back the clamped min_age and max_age instead of the
                        // captured strings, so a stored "16" under an 18 floor comes back as "18".
                        // No toast is shown.
                        mUserProfileBean.getAbout().setMatch_age_min("" + min_age);
                        mUserProfileBean.getAbout().setMatch_age_max("" + max_age);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_max("" + max_age);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_min("" + min_age);

                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                });
            }
        });
        ageDialog.show();
    }

    /**
     * The stored relationship value is captured so the failure paths can restore it.
     */
    private void showLookingForPickDialog() {
        final String lookingFor = mUserProfileBean.getAbout().getLooking_for();
        mMustacheManager.getLookingFor().showDataPickDialog(mFragmentManager,
                com.norrovel.dating.basic.R.string.Relationship, true, new OnMustacheDataPickedListener() {
                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> entries, String key, String val, int dataPosition) {
                        // Same split as the gender row: the selection takes the key, while the
                        // bean, the app user and the "relation" request take the position.
                        mMustacheManager.getLookingFor().selected = key;
                        btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);
                        mUserProfileBean.getAbout().setLooking_for("" + dataPosition);
                        App.getUser_2().getComplete_profile_info().getAbout().setLooking_for("" + dataPosition);
                        lookingForCall = RestClient.updateProfile("relation", "" + dataPosition);
                        lookingForCall.enqueue(new CustomCallBack<UserProfileBean>() {
                            @Override
                            public void onSuccess(Call<UserProfileBean> call, UserProfileBean result) {
                            }

                            @Override
                            public void onFailure(Call<UserProfileBean> call, Throwable ex) {
                                super.onFailure(call, ex);
                                showNetWorkTip();
                                mMustacheManager.getLookingFor().selected = lookingFor;
                                btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);
                                mUserProfileBean.getAbout().setLooking_for(lookingFor);
                                App.getUser_2().getComplete_profile_info().getAbout().setLooking_for("" + lookingFor);

                                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                            }

                            @Override
                            public void onError(BaseBean databean) {
                                mMustacheManager.getLookingFor().selected = lookingFor;
                                btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);
                                mUserProfileBean.getAbout().setLooking_for(lookingFor);
                                App.getUser_2().getComplete_profile_info().getAbout().setLooking_for("" + lookingFor);

                                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                            }
                        });
                    }

                    @Override
                    public void back() {

                    }
                });
    }

    /**
     * The stored weights are captured before the picker opens; they may be empty, and the failure
     * paths restore them as they are.
     */
    private void showWeightPickDialog(UserProfileAboutBean aboutBean) {
        final String maxWeight = aboutBean.getMatch_weight_max();
        final String minWeight = aboutBean.getMatch_weight_min();
        WeightPickerDialog weightPickerDialog = new WeightPickerDialog(getContext(), com.norrovel.dating.basic.R.style.AppTheme_MustacheDialog);
        // With either end missing, the picker opens at the resource bounds. Otherwise stored
        // values are halved to set its position, e.g. stored "300" opens at 150.
        if (TextUtils.isEmpty(maxWeight) || TextUtils.isEmpty(minWeight)) {
            weightPickerDialog.mWeigthPicker.setCurrentHighWeightValue(ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.weight_picker_max_weight));
            weightPickerDialog.mWeigthPicker.setCurrentLowWeightValue(ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.weight_picker_min_weight));
        } else {
            weightPickerDialog.mWeigthPicker.setCurrentHighWeightValue(Integer.parseInt(maxWeight) / 2);
            weightPickerDialog.mWeigthPicker.setCurrentLowWeightValue(Integer.parseInt(minWeight) / 2);
        }
        weightPickerDialog.setOnWeightSetListener(new WeightPickerDialog.onWeightSetListener() {
            @Override
            public void onWeightSet(WeightPicker view, final int minValue, final int maxValue) {
                // The values passed to onWeightSet are shown, stored and sent unchanged, and the
                // row is updated before the request is made.
                btvWeight.showContent(getWeightBeautifulText(minValue, maxValue), false);
                Map<String, String> params = new HashMap<>();
                params.put("match_weight_min", "" + minValue);
                params.put("match_weight_max", "" + maxValue);
                mUserProfileBean.getAbout().setMatch_weight_max("" + maxValue);
                mUserProfileBean.getAbout().setMatch_weight_min("" + minValue);
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_max("" + maxValue);
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_min("" + minValue);
                weightCall = RestClient.updateProfile(params);
                weightCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean result) {
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable ex) {
                        // Restores the captured strings in the bean and the app user and posts the
                        // refresh event; the row text and picker are not touched and no toast is
                        // shown.
                        super.onFailure(call, ex);
                        mUserProfileBean.getAbout().setMatch_weight_max(maxWeight);
                        mUserProfileBean.getAbout().setMatch_weight_min(minWeight);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_max(maxWeight);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_min(minWeight);

                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onError(BaseBean databean) {
                        mUserProfileBean.getAbout().setMatch_weight_max(maxWeight);
                        mUserProfileBean.getAbout().setMatch_weight_min(minWeight);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_max(maxWeight);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_weight_min(minWeight);

                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                });
            }
        });
        weightPickerDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Receives the same bean this dialog edits in place, so it reflects every pick and every
     * restore made before closing.
     */
    public interface OnDataSoughtListener {
        void onDataSought(UserProfileBean userProfileBean);
    }

    /**
     * When null, closing the dialog skips the notification.
     */
    public OnDataSoughtListener mOnDataSoughtListener;

    /**
     * Builds the weight row label. An end is marked open when it equals twice the matching picker
     * bound, e.g. with resource bounds 50 and 200, values 100 and 400 give "100 lb or below - 400
     * lb or above", while 120 and 300 give "120 lb - 300 lb".
     */
    private String getWeightBeautifulText(int minWeight, int maxWeight) {
        String startWeight = minWeight + " lb";
        String endWeight = maxWeight + " lb";
        if (minWeight == ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.weight_picker_min_weight) * 2
                ) {
            startWeight = minWeight + " lb or below";
        }
        if (maxWeight == ViewUtils.getInteger(com.norrovel.dating.basic.R.integer.weight_picker_max_weight) * 2
                ) {
            endWeight = maxWeight + " lb or above";
        }
        return startWeight + " - " + endWeight;
    }
    /**
     * Uses the application context for the toast. When NetworkUtil reports a connection it shows
     * network_offline, otherwise network_offline_msg.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance()))
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        else
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
    }
}
