/*
 * Runs the second registration step, collecting age, ethnicity, height, positive-for, living-with,
 * income, body type, bike type and region into the shared RegisterBean singleton. Each choice
 * comes from a MustacheManager picker dialog, AgePickDialog or the location dialog manager, and
 * the matching "None" flag is updated from the result. viewCreated hides fields the resource
 * booleans switch off and clears their flags, so only visible required fields can block Continue.
 * onResume fills age from the Facebook birthday and restores the living-with text. The host
 * activity must implement OnStepChangeListener, which moves between fields and steps.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.dialog.AgePickDialog;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the config interfaces, so their constants are in scope here. Click routing comes from
 * the OnClickEvent annotation on onClick rather than from listeners set in code.
 */
public class StepTwoFragment extends BaseFragment implements View.OnClickListener, ActivityIntentConfig, IntentExtraDataKeyConfig {

    @BindViewById
    private BeautyTextView btvOwnAge;
    @BindViewById
    private BeautyTextView btvBikeType;
    @BindViewById
    private BeautyTextView btvLivingWith;
    @BindViewById
    private BeautyTextView btvIncome;
    @BindViewById
    private BeautyTextView btvRegion;
    @BindViewById
    private BeautyTextView btvBodyType;
    @BindViewById
    private BeautyTextView btvEthnicity;
    @BindViewById
    private Button btnContinue;
    @BindViewById
    private BeautyTextView btvHeight;
    @BindViewById
    private BeautyTextView btvPositiveFor;

    /**
     * Each flag is true while its field still blocks Continue. Fields hidden in viewCreated or
     * switched off by config are set to false there. isPositiveFor follows the same
     * true-means-missing rule.
     */
    private boolean isBikeTypeNone = true;
    private boolean isBirthdayNone = true;
    private boolean isEthnicityNone = true;
    private boolean isRegionNone = true;
    private boolean isLivingWithNone = true;
    private boolean isPositiveFor = true;
    private boolean isIncomeNone = true;
    private boolean isHeightNone = true;

    /**
     * Host activity cast in onAttach; used to move to the previous or next field and to change the
     * registration step.
     */
    private OnStepChangeListener callBack;

    /**
     * The last keys picked for ethnicity, height and positive-for. They are passed back to
     * setSelected, so reopening a picker shows the earlier choice.
     */
    private String ethnicityKey = "";
    private String heightKey = "";
    private String positiveFor = "";

    /**
     * Shared picker data; its per-category selected values outlive this fragment and are partly
     * reset in onResume.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    private LocationDialogManager locationDialogManager;
    private LocationChooseDialog locationChooseDialog;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement OnStepChangeListener, the exception is only printed
            // and callBack stays null.
            callBack = (OnStepChangeListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_two, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        btvLivingWith.setClickable(true);
        btvPositiveFor.setClickable(true);

        btvRegion.setSingleLine(true);
        btvRegion.setClickable(true);

        setCanClickAble();
        // Living-with is hidden only when both profile_living_with and has_my_role are false. If
        // either is true it stays visible and required.
        if (!ViewUtils.getBoolean(R.bool.profile_living_with) && !ViewUtils.getBoolean(R.bool.has_my_role)){
            btvLivingWith.setVisibility(View.GONE);
            isLivingWithNone = false;
        }
        // Positive-for needs both app support and the register flag. If either is false, the field
        // is hidden and stops blocking.
        if (!ViewUtils.getBoolean(R.bool.app_support_positive_for) || !ViewUtils.getBoolean(R.bool.is_register_has_positive_for)) {
            btvPositiveFor.setVisibility(View.GONE);
            isPositiveFor = false;
        }
        if (!ViewUtils.getBoolean(R.bool.app_register_need_ethnicity)) {
            btvEthnicity.setVisibility(View.GONE);
            isEthnicityNone = false;
        }
        if (!ViewUtils.getBoolean(R.bool.app_register_need_height)) {
            btvHeight.setVisibility(View.GONE);
            isHeightNone = false;
        }
        // Income is made visible only when needed. Otherwise only its flag is cleared, and the
        // view keeps the visibility set in the layout.
        if (ViewUtils.getBoolean(R.bool.app_register_need_income)){
            btvIncome.setVisibility(View.VISIBLE);
        } else {
            isIncomeNone = false;
        }

        // Body type has no required flag, so hiding it never affects Continue.
        if (!ViewUtils.getBoolean(R.bool.app_support_weight)){
            btvBodyType.setVisibility(View.GONE);
        }

        if (!ViewUtils.getBoolean(R.bool.app_need_bike_type)){
            btvBikeType.setVisibility(View.GONE);
            isBikeTypeNone = false;
        }

        // Created once per fragment instance. onDetach and onDestroy set it to null, so a later
        // viewCreated builds a new one.
        if (locationDialogManager == null) {
            locationDialogManager = new LocationDialogManager(mActivity, new LocationDialogManager.LocationDialogChooseItem() {
                @Override
                public void chooseItem(LocationBean item) {
                    RegisterBean bean = RegisterBean.getInstance();
                    // A pick with no country changes nothing in the bean. Region becomes missing
                    // only if no country name was stored before, so an earlier valid location
                    // survives an empty GPS result.
                    if (TextUtils.isEmpty(item.getCountry())) {
                        if (TextUtils.isEmpty(bean.getCountryName())) {
                            isRegionNone = true;
                        }
                        return;
                    }

                    isRegionNone = false;
                    bean.setCountry(item.getCountry());
                    bean.setCountryName(item.getCountry_name());
                    bean.setCountryShortName(item.getCountry_short_name());
                    bean.setState(item.getState());
                    bean.setStateName(item.getState_name());
                    bean.setStateShortName(item.getState_short_name());
                    bean.setCity(item.getCity());
                    bean.setCityName(item.getCity_name());
                    // A zip code is copied only for countries that LocationChooseDialog reports as
                    // using zip codes; latitude and longitude are always copied.
                    if (LocationChooseDialog.isHasZipCode(item.getCountry())) {
                        bean.setGps_zip(item.getZip_code());
                    }
                    bean.setGps_lat(item.getGps_latitude());
                    bean.setGps_lon(item.getGps_longitude());
                    showRegion(bean);
                    setCanClickAble();
                }
            });
        }
        // With GPS on, a location lookup starts without a dialog. Its result arrives through
        // chooseItem above and can fill the region before the user taps it.
        if (Utils.isGPSOpen(getContext())) {
            locationDialogManager.selectLocationByGPSNoDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early when the fragment is not attached to an activity, since the code below
        // uses resources and views.
        if (mActivity == null) {
            return;
        }

        RegisterBean regBean = RegisterBean.getInstance();
        // An empty birthday skips the whole block and leaves isBirthdayNone as it was, keeping an
        // age picked by hand.
        String birthday = FacebookBean.getInstance().getBirthday();

        if(!TextUtils.isEmpty(birthday)){
            // Facebook birthday is read as MM/DD/YYYY by position: month from chars 0-1, year from
            // the last 4, day from the two chars ending 5 before the end. For "07/15/1990": month
            // 7, day 15, year 1990. Any other layout leaves the age step unfilled.
            try {
                int month = Integer.parseInt(birthday.substring(0, 2));
                int year = Integer.parseInt(birthday.substring(birthday.length() - 4, birthday.length()));
                int day = Integer.parseInt(birthday.substring(birthday.length() - 7, birthday.length() - 5));
                // Year, month and day are written to the bean before the minimum-age check, so
                // they stay set even when the age is then rejected.
                regBean.setAge_year(""+year);
                regBean.setAge_month(""+month);
                regBean.setAge_day(""+day);
                isBirthdayNone = false;

                Integer age = Utils.calculateAge(year, month, day);
                // An age below age_picker_min_age leaves age required and not shown, so the user
                // must pick one with the age dialog.
                if (ViewUtils.getInteger(R.integer.age_picker_min_age) > age) {
                    isBirthdayNone = true;
                } else {
                    regBean.setAge(age);
                    // The flag takes whatever showContent returns for this text.
                    isBirthdayNone = btvOwnAge.showContent("" + age, false);
                }
            } catch (Exception e){
                isBirthdayNone = true;
            }
        }

        // 送回介面後要把現在的值帶回來
        mMustacheManager.getDisability().selected = regBean.liveWithTotal + "";
        // liveWithTotal is an int stored as a string in selected and parsed straight back. It
        // rebuilds the ";"-joined label for the combined living-with choice, so the text survives
        // leaving and returning to the screen.
        String liveWithTemp = mMustacheManager.getDisability().getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getDisability().selected), ";", "");
        btvLivingWith.showContent(StringUtils.liveWithNoParenthese(liveWithTemp), false);
        setCanClickAble();

        // clear mustache data
        mMustacheManager.getBodyType().selected = "";
        mMustacheManager.getEthnicity().selected = "";
        mMustacheManager.getIncome().selected = "";
        mMustacheManager.getHeight().selected = "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    @OnClickEvent(ids = {"btvBikeType", "btvOwnAge", "btvEthnicity", "btvRegion", "btnContinue", "btvLivingWith", "btvIncome", "btvBodyType", "btvHeight", "btvPositiveFor"})
    public void onClick(View v) {
        // Ignores clicks while detached and rapid repeat taps, which could otherwise open a dialog
        // twice.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        // Required fields are checked in a fixed order: age, ethnicity, height, positive-for,
        // living-with, bike type, income, region. Only the first missing one is reported.
        if (id == R.id.btnContinue) {
            if (isBirthdayNone) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_my_age)));
                return;
            }
            if (isEthnicityNone) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_ethnicity)));
                return;
            }
            if (isHeightNone) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_height)));
                return;
            }

            if (isPositiveFor) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_positive_for)));
                return;
            }
            if (isLivingWithNone) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_living_with)));
                return;
            }
            if (isBikeTypeNone) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_bike_type)));
                return;
            }
            if (isIncomeNone) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_income)));
                return;
            }
            if (isRegionNone) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_location)));
                return;
            }
            //Normal continue
            if (ViewUtils.getBoolean(R.bool.register_has_phone_number_input)) {
                callBack.onStepChange(3);
            } else {
                callBack.onStepChange(1);
            }

        } else if (id == R.id.btvOwnAge) {
            pickOwnAge();

        } else if (id == R.id.btvEthnicity) {
            pickEthnicity();

        } else if (id == R.id.btvHeight) {
            pickHeight();

        } else if (id == R.id.btvPositiveFor) {
            pickPositiveFor();

        } else if (id == R.id.btvRegion) {
            // When location cannot be chosen by hand, the region picker opens only after a grant
            // or onLessTarget. This listener adds no denial handling.
            if(!ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)){
                ((BaseActivity) getActivity()).requestRunTimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new BasePermissionListener(getContext()) {
                    @Override
                    public void onGranted() {
                        pickRegion();
                    }

                    @Override
                    public void onLessTarget() {
                        pickRegion();
                    }

                    @Override
                    public void onGranted(List<String> grantedPermission) {
                    }

                }, PermissionEnum.LOCATION);
            }else{
                ((BaseActivity) getActivity()).requestRunTimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new BasePermissionListener(getContext()){
                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        pickRegion();
                    }

                    @Override
                    public void onGranted() {
                        pickRegion();
                    }

                    @Override
                    public void onLessTarget() {
                        pickRegion();
                    }

                    @Override
                    public void onGranted(List<String> grantedPermission) {
                    }
                },  PermissionEnum.LOCATION);
            }

        } else if (id == R.id.btvLivingWith) {
            pickLivingWith();

        } else if (id == R.id.btvIncome) {
            pickIncome();

        } else if (id == R.id.btvBodyType) {
            pickBodyType();

        } else if (id == R.id.btvBikeType) {
            pickBikeType();
        }
    }

    private void pickOwnAge() {
        // The dialog callback gets both the old and new age. isDirection decides which one is kept
        // and whether focus moves to the next field.
        AgePickDialog dialog = AgePickDialog.getInstance(false, true);
        dialog.setListener(new AgePickDialog.OnDataPickedListener() {
            @Override
            public void onDataPicked(int oldAge, int newAge, boolean isDirection) {
                // This branch keeps oldAge and does not call callNextViewClick. The other branch
                // saves newAge and moves to the next field.
                if (isDirection) {
                    RegisterBean.getInstance().setAge(oldAge);
                    setCurrentAge(oldAge);
                    isBirthdayNone = btvOwnAge.showContent("" + oldAge, false);
                } else {
                    RegisterBean.getInstance().setAge(newAge);
                    setCurrentAge(newAge);
                    isBirthdayNone = btvOwnAge.showContent("" + newAge, false);
                    callBack.callNextViewClick(btvOwnAge);
                }
                setCanClickAble();
            }
        });
        dialog.show(getFragmentManager(), "AgePickDialog");
    }

    private void pickEthnicity() {
        // setSelected marks the previous key before the dialog shows. back() returns focus to the
        // previous field through the host.
        mMustacheManager.getEthnicity().setSelected(ethnicityKey).showDataPickDialog(getFragmentManager(), R.string.label_ethnicity, false, new OnMustacheDataPickedListener() {

            @Override
            public void back() {
                callBack.callPreviousViewClick(btvEthnicity);
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> datas, String key, String value, int position) {
                // The key is stored even when empty. An empty key shows no content and keeps
                // ethnicity missing.
                RegisterBean.getInstance().setEthnicity(key);
                ethnicityKey = key;
                if (!TextUtils.isEmpty(RegisterBean.getInstance().getEthnicity())) {
                    isEthnicityNone = btvEthnicity.showContent(value, false);
                } else {
                    isEthnicityNone = btvEthnicity.noContent();
                }
                setCanClickAble();
                callBack.callNextViewClick(btvEthnicity);
            }
        }, true, true);
    }

    private void pickHeight() {
        mMustacheManager.getHeight().setSelected(heightKey).showDataPickDialog(getFragmentManager(), R.string.label_height, false, new OnMustacheDataPickedListener() {
            @Override
            public void back() {
                callBack.callPreviousViewClick(btvHeight);
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> datas, String key, String value, int position) {
                // Same pattern as ethnicity: the picked key goes to the bean and heightKey, and
                // the flag follows the displayed result.
                RegisterBean.getInstance().setHeight(key);
                heightKey = key;
                if(!TextUtils.isEmpty(RegisterBean.getInstance().getHeight())){
                    isHeightNone = btvHeight.showContent(value, false);
                }else {
                    isHeightNone = btvHeight.noContent();
                }
                setCanClickAble();
                callBack.callNextViewClick(btvHeight);
            }
        }, true,true);
    }

    private void pickPositiveFor() {
        mMustacheManager.getBeenPositiveFor().setSelected(positiveFor).showDataPickDialog(getFragmentManager(), R.string.label_positive_for, false, new OnMustacheDataPickedListener() {
            @Override
            public void back() {
                callBack.callPreviousViewClick(btvPositiveFor);
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> datas, String key, String value, int position) {
                // The picked key is stored both in the bean and in positiveFor, so the next
                // opening of this picker preselects it.
                RegisterBean.getInstance().setPositive_for(key);
                positiveFor = key;
                if (!TextUtils.isEmpty(RegisterBean.getInstance().getPositive_for())) {
                    isPositiveFor = btvPositiveFor.showContent(value, false);
                } else {
                    isPositiveFor = btvPositiveFor.noContent();
                }
                setCanClickAble();
                callBack.callNextViewClick(btvPositiveFor);
            }
        }, true, true);
    }

    private void pickRegion() {

        // The manual chooser opens only when a country is already known and config allows it.
        // Otherwise a GPS lookup runs, and its result comes back through chooseItem.
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getCountry()) && ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
            locationChooseDialog = locationDialogManager.selectLocation(true, false);
            // Kept in a field so onStop can close its soft keyboard.
            locationChooseDialog.setOnPreviousClickListener(new LocationChooseDialog.OnPreviousClickListener() {
                @Override
                public void OnPreviousClick() {
                    callBack.callPreviousViewClick(btvRegion);
                }
            });
        } else {
            locationDialogManager.selectLocationByGPS();
        }
    }

    private void pickLivingWith() {

        // This is the only picker given an extra boolean argument, and its callback gets a
        // combined key total instead of a single key.
        mMustacheManager.getDisability().showDataPickDialog(getFragmentManager(), R.string.label_living_with, false, true, new OnMustacheDataPickedListener() {
            @Override
            public void back() {
                callBack.callPreviousViewClick(btvLivingWith);
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> originalSetData, String singleTotal, String text, int totalKeyNum) {
                // singleTotal is kept as the selected string, and totalKeyNum is saved in the
                // bean. onResume writes the bean value back into selected and rebuilds the label
                // from it.
                mMustacheManager.getDisability().selected = singleTotal;
                // A success toast is shown only when the combined total is exactly "1003".
                if ("1003".equals(singleTotal)) {
                    ToastUtils.textToast(getContext(), R.string.tips_display_living_with, ToastUtils.TOAST_LEVEL_SUCCESS);
                }
                String liveWithTemp = mMustacheManager.getDisability().getAllMustacheDataSingleLine(totalKeyNum, ";", "");
                btvLivingWith.showContent(StringUtils.liveWithNoParenthese(liveWithTemp), false);
                RegisterBean.getInstance().liveWithTotal = totalKeyNum;
                // Any confirmed pick clears the living-with requirement, whatever total it
                // produced.
                isLivingWithNone = false;
                setCanClickAble();

                callBack.callNextViewClick(btvLivingWith);
            }
        }, true, true, true);
    }

    private void pickIncome() {

        mMustacheManager.getIncome().showDataPickDialog(getFragmentManager(), R.string.label_income, false, new OnMustacheDataPickedListener() {

            @Override
            public void back() {
                callBack.callPreviousViewClick(btvIncome);
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> datas, String key, String value, int position) {
                // The income picker's own selected value is set here, so it preselects on a later
                // opening until onResume clears it.
                mMustacheManager.getIncome().selected = key;
                RegisterBean.getInstance().setIncome(key);
                if(!TextUtils.isEmpty(RegisterBean.getInstance().getIncome())){
                    isIncomeNone = btvIncome.showContent(value, false);
                }else {
                    isIncomeNone = btvIncome.noContent();
                }
                setCanClickAble();
                callBack.callNextViewClick(btvIncome);
            }
        }, true, true);
    }

    /**
     * Body type updates the bean and its label but never touches a required flag, so it cannot
     * block Continue.
     */
    private void pickBodyType() {

        mMustacheManager.getBodyType().showDataPickDialog(getFragmentManager(), R.string.label_body_type, false, new OnMustacheDataPickedListener() {

            @Override
            public void back() {
                callBack.callPreviousViewClick(btvBodyType);
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> datas, String key, String value, int position) {
                mMustacheManager.getBodyType().selected = key;
                RegisterBean.getInstance().setBodyType(key);
                // Body type has no required flag, so picking it only updates its own label.
                if (!"".equals(RegisterBean.getInstance().getBodyType())) {
                    btvBodyType.showContent(value, false);
                } else {
                    btvBodyType.noContent();
                }
                setCanClickAble();
                callBack.callNextViewClick(btvBodyType);
            }
        }, true, true);
    }

    private void pickBikeType() {
        mMustacheManager.getBikeType().showDataPickDialog(getFragmentManager(), R.string.label_bike_type, true, new OnMustacheDataPickedListener() {
            @Override
            public void back() {
                callBack.callPreviousViewClick(btvBikeType);
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> datas, String key, String value, int position) {
                mMustacheManager.getBikeType().selected = key;
                // The bean stores the list position as a string, not the key. For example, the
                // third entry stores "2".
                RegisterBean.getInstance().setM_type(position + "");
                // An empty label resets the field and marks bike type missing again. Any text
                // clears the requirement.
                if(TextUtils.isEmpty(value)){
                    btvBikeType.resetContent();
                    isBikeTypeNone = true;
                }else{
                    isBikeTypeNone = false;
                    btvBikeType.showContent(value, false);
                }
                setCanClickAble();
                callBack.callNextViewClick(btvBikeType);
            }
        }, true, true);
    }

    private void showRegion(RegisterBean bean) {
        String city = null;
        // The state label prefers the short state name when present. With city C and state S the
        // result is "C, S"; a state without a city gives just the state; a missing country gives
        // an empty label.
        String country = bean.getCountryName() != null ? bean.getCountryName() : null;
        // falls back to the country name when no state is known
        String region = country;
        String state = bean.getStateName() != null ? (TextUtils.isEmpty(bean.getStateShortName()) ? bean.getStateName() : bean.getStateShortName()) : null;
        city = bean.getCityName() != null ? bean.getCityName() : null;
        if (!TextUtils.isEmpty(country)) {
            if (!TextUtils.isEmpty(state) && !TextUtils.isEmpty(city)) {
                region = city + ", " + state;
            } else if (!TextUtils.isEmpty(state) && TextUtils.isEmpty(city)) {
                region = state;
            } else if (!TextUtils.isEmpty(state)) {
                region = "";
            }
        } else {
            region = "";
        }
        btvRegion.showContent(region, false);
    }

    @Override
    public void onDetach() {
        callBack = null;
        if (locationDialogManager != null) {
            locationDialogManager.closeExistDialog();
            locationDialogManager = null;
        }
        // clearUpdates is called on a new LocationCustomManager, so it does not depend on any
        // instance held by this fragment.
        new LocationCustomManager().clearUpdates();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        callBack = null;
        if (locationDialogManager != null) {
            locationDialogManager.closeExistDialog();
            locationDialogManager = null;
        }
        new LocationCustomManager().clearUpdates();
        super.onDestroy();
    }

    /**
     * Turns a picked age into a birth date of January 1 of the current year minus the age. At age
     * 30 in year Y, the bean gets year Y-30, month 1, day 1.
     */
    private void setCurrentAge(int age) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        year = year - age;
        RegisterBean.getInstance().setAge_year("" + year);
        RegisterBean.getInstance().setAge_month("1");
        RegisterBean.getInstance().setAge_day("1");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (locationChooseDialog != null) {
            locationChooseDialog.closeSoftKeyboard();
        }
    }

    public void setCanClickAble() {
    }
}
