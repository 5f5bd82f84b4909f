/*
 * Runs the second registration step, where the user picks their own gender, age and region. Every
 * choice is written into the shared RegisterBean singleton. Three "None" flags track which fields
 * are still missing, and canContinue reads them. The host Activity must implement
 * OnStepChangeListener: after a gender pick the callback moves focus to the age field, and after
 * an age pick it can move on to the region field. When GPS is on, region lookup starts as soon as
 * the view is created.
 */
package com.norrovel.dating.basic.sign.fragment.sagittarius;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.dialog.AgePickDialog;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.basic.sign.utils.SignUtils;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description:注册流程界面二
 */

public class StepTwoFragmentSagittarius extends BaseFragment
        implements ActivityIntentConfig, IntentExtraDataKeyConfig {

    /**
     * Bound by the view-injection annotation; these are the three tappable fields listed in the
     * onClick annotation, plus the logo text.
     */
    @BindViewById
    private BeautyTextView btvOwnGender, btvOwnAge, btvRegion;
    @BindViewById
    private TextView tvLogo;

    /**
     * Set from the host context in onAttach and cleared in onDetach/onDestroy, so it is only
     * usable while the fragment is attached.
     */
    private OnStepChangeListener callBack;

    private LocationDialogManager locationDialogManager;
    private LocationChooseDialog locationChooseDialog;

    /**
     * All three flags start true, so canContinue rejects the step until each field has been filled
     * during this fragment's life.
     */
    private boolean isGenderNone = true;
    private boolean isBirthdayNone = true;
    private boolean isRegionNone = true;

    /**
     * Shared singleton; the gender picker's selection, height and key lists set here are seen by
     * any other user of the same manager.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement OnStepChangeListener, the cast fails, the stack trace is
        // printed and callBack stays null.
        try {
            callBack = (OnStepChangeListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_two_sagittarius, container, false);
    }

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        SignUtils.makeTextLogo(tvLogo);
        RegisterBean registerBean = RegisterBean.getInstance();

        // Resets the age limits in the bean every time the view is created, overwriting any
        // earlier values.
        registerBean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
        registerBean.setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));

        // A gender already in the bean is shown and counts as filled, so returning to this step
        // keeps it.
        if (registerBean != null && !"".equals(registerBean) && RegisterBean.getInstance().getGender() != null) {
            isGenderNone = false;
            btvOwnGender.showContent(mMustacheManager.getGender().getData(RegisterBean.getInstance().getGender().toString()), false);
        }

        // A restored age is shown here, but isBirthdayNone is not changed.
        if (registerBean != null && !"".equals(registerBean) && RegisterBean.getInstance().getAge() != null) {
            btvOwnAge.showContent(RegisterBean.getInstance().getAge().toString(), false);
        }

        mMustacheManager.getGender().isFixedHeight = true;
        // Integer arithmetic: a 1920-pixel-high screen gives a 640-pixel dialog.
        mMustacheManager.getGender().dialogHeight = ScreenUtils.getScreenHeight(getContext()) * 1 / 3;

        initLocation();
    }

    /**
     * Creates the manager only once. Its callback copies a picked location into the bean.
     */
    private void initLocation() {
        if (locationDialogManager == null) {
            locationDialogManager = new LocationDialogManager(mActivity, new LocationDialogManager.LocationDialogChooseItem() {
                @Override
                public void chooseItem(LocationBean locationBean) {
                    RegisterBean registerBean = RegisterBean.getInstance();
                    // An empty country leaves the bean untouched. The region stays missing only if
                    // no country name was stored before, so an earlier valid pick survives an
                    // empty result.
                    if (TextUtils.isEmpty(locationBean.getCountry())) {
                        if (TextUtils.isEmpty(registerBean.getCountryName())) {

                            isRegionNone = true;
                        }
                        return;
                    }
                    isRegionNone = false;
                    registerBean.setCountry(locationBean.getCountry());
                    registerBean.setCountryName(locationBean.getCountry_name());
                    registerBean.setCountryShortName(locationBean.getCountry_short_name());
                    registerBean.setState(locationBean.getState());
                    registerBean.setStateName(locationBean.getState_name());
                    registerBean.setStateShortName(locationBean.getState_short_name());
                    registerBean.setCity(locationBean.getCity());
                    registerBean.setCityName(locationBean.getCity_name());
                    // The zip code is copied only for countries that LocationChooseDialog reports
                    // as having one. Otherwise any earlier zip in the bean is left as it was.
                    if (LocationChooseDialog.isHasZipCode(locationBean.getCountry())) {
                        registerBean.setGps_zip(locationBean.getZip_code());
                    }
                    registerBean.setGps_lat(locationBean.getGps_latitude());
                    registerBean.setGps_lon(locationBean.getGps_longitude());
                    showRegion(registerBean);
                }
            });
        }
        // With GPS enabled, a location is requested at once without showing a dialog; its result
        // arrives through chooseItem above.
        if (Utils.isGPSOpen(getContext())) {
            locationDialogManager.selectLocationByGPSNoDialog();
        }
    }

    private void showRegion(RegisterBean registerBean) {
        // The state prefers its short name, but only when a full state name exists.
        String gps_country = registerBean.getCountryName() != null ? registerBean.getCountryName() : null;
        String gps_state = registerBean.getStateName() != null ? (TextUtils.isEmpty(registerBean.getStateShortName()) ? registerBean.getStateName() : registerBean.getStateShortName()) : null;
        String gps_city = registerBean.getCityName() != null ? registerBean.getCityName() : null;

        // Falls back to the country name when there is no state
        String show_region = gps_country;
        // With country, state name "Texas", short name "TX" and city "Austin", the text becomes
        // "Austin, TX". With a state but no city it is just "TX". A missing country always gives
        // an empty string.
        if (!TextUtils.isEmpty(gps_country)) {
            if (!TextUtils.isEmpty(gps_state) && !TextUtils.isEmpty(gps_city)) {
                show_region = gps_city + ", " + gps_state;
            } else if (!TextUtils.isEmpty(gps_state) && TextUtils.isEmpty(gps_city)) {
                show_region = gps_state;
            } else if (!TextUtils.isEmpty(gps_state)) {
                show_region = "";
            }
        } else {
            show_region = "";
        }
        btvRegion.showContent(show_region, false);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @OnClickEvent(ids = {"btvOwnGender", "btvOwnAge", "btvRegion"})
    public void onClick(View view) {
        // Ignored when the fragment has no activity or the tap follows too closely on the previous
        // one.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.btvOwnGender) {

            pickGender();

        } else if (id == R.id.btvOwnAge) {

            pickOwnAge();

        } else if (id == R.id.btvRegion) {
            // When manual selection is off, the picker opens only if permission is granted (or
            // onLessTarget is called). When it is on, a denial also opens the picker, because the
            // user can choose a place by hand.
            if (!ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
                ((BaseActivity) getActivity()).requestRunTimePermission(new String[]{"android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_COARSE_LOCATION"},
                        new BasePermissionListener(getContext()) {
                            @Override
                            public void onGranted() {
                                pickRegion();
                            }

                            @Override
                            public void onLessTarget() {
                                pickRegion();
                            }

                            @Override
                            public void onGranted(List<String> grantedList) {
                            }

                        }, PermissionEnum.LOCATION);
            } else {
                ((BaseActivity) getActivity()).requestRunTimePermission(new String[]{"android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_COARSE_LOCATION"},
                        new BasePermissionListener(getContext()) {
                            @Override
                            public void onGranted() {
                                pickRegion();
                            }

                            @Override
                            public void onDenied(List<String> deniedList) {
                                pickRegion();
                            }

                            @Override
                            public void onLessTarget() {
                                pickRegion();
                            }

                            @Override
                            public void onGranted(List<String> grantedList) {
                            }

                        }, PermissionEnum.LOCATION);
            }
        }

    }

    /**
     * Preselects the current gender key in the picker, or nothing if none is stored yet.
     */
    private void pickGender() {
        mMustacheManager.getGender().selected = RegisterBean.getInstance().getGender() == null ? ""
                : RegisterBean.getInstance().getGender().toString();

        mMustacheManager.getGender().showDataPickDialog(getFragmentManager(),
                R.string.label_own_gender,
                false,
                new OnMustacheDataPickedListener() {
                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectedItem, String selected,String displayText, int selectValue) {
                        mMustacheManager.getGender().selected = selected;

                        // An empty selection keeps the previous gender in the bean, so the checks
                        // below still treat an earlier choice as filled.
                        if (!TextUtils.isEmpty(selected)) {
                            RegisterBean.getInstance().setGender(selectValue);
                        }
                        if (RegisterBean.getInstance().getGender() != null) {
                            isGenderNone = false;

                            btvOwnGender.showContent(displayText, true, true, false);

                            MustacheManager.MustacheGender mg = mMustacheManager.getGender();

                            // The three comma-separated key lists are read as parallel lists: the
                            // same position in each refers to the matching gender. For example,
                            // with keysOfMale "1,3" and keysOfFemale "2,4", picking "3" sets
                            // lookingfor to 4.
                            List<String> keyOfFemale = Arrays.asList(mg.keysOfFemale.split(","));
                            List<String> keyOfMale = Arrays.asList(mg.keysOfMale.split(","));
                            List<String> keyOfCouple = Arrays.asList(mg.keysOfCouple.split(","));

                            if (mMustacheManager.getGender().isMale(selected)) {
                                int index = keyOfMale.indexOf(selected);
                                RegisterBean.getInstance().setLookingfor(StringUtils.toInt(keyOfFemale.get(index)));
                            }

                            if (mMustacheManager.getGender().isFemale(selected)) {
                                int index = keyOfFemale.indexOf(selected);
                                RegisterBean.getInstance().setLookingfor(StringUtils.toInt(keyOfMale.get(index)));
                            }

                            // For a couple, the lookup reads the same list it searched, so
                            // lookingfor equals the couple's own key.
                            if (mMustacheManager.getGender().isCouple(selected)) {
                                int index = keyOfCouple.indexOf(selected);
                                RegisterBean.getInstance().setLookingfor(StringUtils.toInt(keyOfCouple.get(index)));
                            }

                            // Moves the flow on to the age field once a gender is set.
                            callBack.callNextViewClick(btvOwnAge);
                        } else {
                            isGenderNone = true;
                        }
                    }

                    @Override
                    public void back() {

                    }
                },
                false,
                true);
    }

    private void pickOwnAge() {
        AgePickDialog agePickDialog = AgePickDialog.getInstance(true, true);
        agePickDialog.setListener(new AgePickDialog.OnDataPickedListener() {
            @Override
            public void onDataPicked(int year, int age, boolean isSelect) {
                // With isSelect true, the year value is stored and shown as the age. Only the
                // other branch stores the age value and may jump to the region field.
                if (isSelect) {
                    RegisterBean.getInstance().setAge(year);
                    setCurrentAge(year);

                    isBirthdayNone = false;
                    btvOwnAge.showContent("" + year, true, true, false);
                } else {
                    RegisterBean.getInstance().setAge(age);
                    setCurrentAge(age);

                    isBirthdayNone = false;
                    btvOwnAge.showContent("" + age, true, true, false);

                    // Advances to the region field only when no region is shown yet, so an
                    // existing region is not reopened.
                    if (TextUtils.isEmpty(btvRegion.getText())) {
                        callBack.callNextViewClick(btvRegion);
                    }
                }
            }
        });
        agePickDialog.show(getFragmentManager(), "AgePickDialog");
    }

    /**
     * Derives a birth date from the age: the year is the current calendar year minus the age, and
     * the date is fixed at 1 January. The subtraction happens before the string concatenation, so
     * an age of 30 gives the year 30 below the current one as text.
     */
    private void setCurrentAge(int age) {
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        RegisterBean.getInstance().setAge_year(year - age + "");
        RegisterBean.getInstance().setAge_month("1");
        RegisterBean.getInstance().setAge_day("1");
    }

    private void pickRegion() {

        // The manual chooser opens only when a country is already known and the app allows manual
        // selection. Otherwise a GPS lookup runs, and its result comes back through the same
        // chooseItem callback.
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getCountry())
                && ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
            locationChooseDialog = locationDialogManager.selectLocation(true, false);
            locationChooseDialog.setOnPreviousClickListener(new LocationChooseDialog.OnPreviousClickListener() {
                @Override
                public void OnPreviousClick() {
                    // The chooser's previous button sends focus back to the age field.
                    callBack.callPreviousViewClick(btvOwnAge);
                }
            });
        } else {
            locationDialogManager.selectLocationByGPS();
        }
    }

    @Override
    public void onDestroy() {
        callBack = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        callBack = null;
        super.onDetach();
    }

    /**
     * Checks gender, age and region in that order. The first missing field triggers a toast naming
     * it and returns false, so only one message appears per attempt.
     */
    public boolean canContinue() {

        if (isGenderNone) {
            ToastUtils.textToast(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_own_gender)));
            return false;
        }
        if (isBirthdayNone) {
            ToastUtils.textToast(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_my_age)));
            return false;
        }
        if (isRegionNone) {
            ToastUtils.textToast(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_location)));
            return false;
        }

        return true;
    }
}
