/*
 * Drives the first registration step, collecting gender, role, age and location into RegisterBean
 * and deciding through canContinue whether the user may move on. The gender and role pickers, the
 * age seek bar and the location manager's callback each write into the bean and set a matching
 * flag, and canContinue reads those flags. onResume fills the step from Facebook data and from
 * values already in the bean, so coming back to the step restores its labels. The
 * LocationDialogManager is built when the view is created and may start a GPS lookup with no
 * dialog at once. onDetach and onDestroy close it and drop it.
 */
package com.norrovel.dating.basic.sign.fragment.libra;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.activity.libra.RegisterActivityLibra;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StepOneFragmentLibra extends BaseFragment implements View.OnClickListener,OnStepListener , OnSeekChangeListener {
    /**
     * Registration data that this step fills in. The class uses this field and direct
     * RegisterBean.getInstance() calls side by side. StepThreeFragmentLibra reads getInstance()
     * too, for example the lookingfor value set here from the Facebook gender.
     */
    RegisterBean registerBean = RegisterBean.getInstance();

    @BindViewById
    private TextView tvGender;

    @BindViewById
    private TextView tvMyrole;

    @BindViewById
    private TextView tvLocation;

    @BindViewById
    private IndicatorSeekBar isbAge;

    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Despite the names, each flag is true when its item has a value. canContinue stops on a false
     * gender, role or region flag, and uses age 30 when the birthday flag is false.
     */
    private boolean isGenderNone = false;
    private boolean isMyroleNone = false;
    private boolean isBirthdayNone = false;
    private boolean isRegionNone = false;

    /**
     * Set when pickRegion opens the manual chooser, and used only by onStop to close the chooser's
     * soft keyboard.
     */
    private LocationChooseDialog locationChooseDialog;
    private LocationDialogManager locationDialogManager;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_libra_one, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Built once per view. onDetach and onDestroy set it to null, so a later view creation
        // builds a fresh one with the same callback for chosen locations.
        if(locationDialogManager==null) {
            locationDialogManager = new LocationDialogManager(mActivity, new LocationDialogManager.LocationDialogChooseItem() {
                @Override
                public void chooseItem(LocationBean locationBean) {
                    // A location with no country is ignored and leaves the stored region as it
                    // was. The flag is cleared only when no country name was stored before.
                    if (TextUtils.isEmpty(locationBean.getCountry())) {
                        if (TextUtils.isEmpty(registerBean.getCountryName())) {
                            isRegionNone = false;
                        }

                        return;
                    }

                    isRegionNone = true;
                    registerBean.setCountry(locationBean.getCountry());
                    registerBean.setCountryName(locationBean.getCountry_name());
                    registerBean.setCountryShortName(locationBean.getCountry_short_name());

                    registerBean.setState(locationBean.getState());
                    registerBean.setStateName(locationBean.getState_name());
                    registerBean.setStateShortName(locationBean.getState_short_name());

                    registerBean.setCity(locationBean.getCity());
                    registerBean.setCityName(locationBean.getCity_name());

                    // The zip code is copied only for countries that LocationChooseDialog marks as
                    // having zip codes, so for other countries any earlier zip stays in the bean.
                    if (LocationChooseDialog.isHasZipCode(locationBean.getCountry())) {
                        registerBean.setGps_zip(locationBean.getZip_code());

                    }
                    registerBean.setGps_lat(locationBean.getGps_latitude());
                    registerBean.setGps_lon(locationBean.getGps_longitude());

                    showRegion(registerBean);
                }
            });
        }
        // With GPS on, a lookup starts right away with no dialog, so the region can be filled
        // before the user taps the label.
        if(Utils.isGPSOpen(getContext())){
            locationDialogManager.selectLocationByGPSNoDialog();
        }


    }


    /**
     * Builds the location label from the bean, preferring the state's short name over its full
     * name, and marks the region as set even when the label comes out empty.
     */
    private void showRegion(RegisterBean registerBean){
        String countryName = null;
        String stateName = null;
        String cityName = null;

        if(registerBean.getCountryName()!=null){
            countryName = registerBean.getCountryName();
        }
        if(registerBean.getStateName()!=null){
            if(TextUtils.isEmpty(registerBean.getStateShortName())) {
                stateName = registerBean.getStateName();
            }else{
                stateName = registerBean.getStateShortName();
            }
        }
        if(registerBean.getCityName()!=null){
            cityName = registerBean.getCityName();
        }
        String regionStr = "";

        // Example: city Springfield with state short name IL gives "Springfield, IL". A state with
        // no city gives just the state, no state gives the country name, and an empty country name
        // leaves the label empty.
        if(!TextUtils.isEmpty(countryName)){
            if(!TextUtils.isEmpty(stateName) && !TextUtils.isEmpty(cityName)) {
                regionStr = cityName + ", " + stateName;
            }else{
                if(!TextUtils.isEmpty(stateName) && TextUtils.isEmpty(cityName)){
                    regionStr = stateName;
                }else if(!TextUtils.isEmpty(stateName)) {
                    regionStr = "";
                }else {
                    // Without a state, fall back to the country name
                    regionStr = countryName;
                }
            }
        }
        tvLocation.setText(regionStr);
        isRegionNone = true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Each of the three labels that viewCreated wires to this listener opens its own picker.
        if (id == R.id.tvGender) {
            pickGender();
        } else if (id == R.id.tvMyrole) {
            pickMyrole();
        } else if (id == R.id.tvLocation) {
            clickRegion();
        }
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        tvGender.setOnClickListener(this);
        tvMyrole.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        isbAge.setOnSeekChangeListener(this);
        // Stores a birthday from the bar's starting value, so an age exists even if the user never
        // moves the bar.
        setCurrentAge(isbAge.getProgress());
    }

    @Override
    public void onResume() {
        super.onResume();

        // A Facebook gender of "male" stores the male match value as the user's gender and the
        // female one as lookingfor, and any other non-empty value swaps them. This runs on every
        // resume, so it overwrites a gender picked by hand.
        if (!TextUtils.isEmpty(FacebookBean.getInstance().getGender())) {
            isGenderNone = false;
            if (FacebookBean.getInstance().getGender().equals("male")) {
                RegisterBean.getInstance().setGender(mMustacheManager.getGender().matchGenderForMaleFromFB);
                RegisterBean.getInstance().setLookingfor(mMustacheManager.getGender().matchGenderForFemaleFromFB);
            } else {
                RegisterBean.getInstance().setGender(mMustacheManager.getGender().matchGenderForFemaleFromFB);
                RegisterBean.getInstance().setLookingfor(mMustacheManager.getGender().matchGenderForMaleFromFB);
            }
            String genderStr = mMustacheManager.getGender().getData(RegisterBean.getInstance().getGender().toString());
            isGenderNone = true;
            tvGender.setText(genderStr);
        } else {
            isGenderNone = false;
        }
        // Restores the gender and role labels from values already in the bean, such as after
        // returning from a later step.
        if (registerBean != null && !"".equals(registerBean)) {
            if (registerBean.getGender() != null) {
                String genderStr = mMustacheManager.getGender().getData(RegisterBean.getInstance().getGender().toString());
                isGenderNone = true;
                tvGender.setText(genderStr);
            }
            if (registerBean.getMyrole() != null) {
                String myRoleStr = mMustacheManager.getMyRole().getData(RegisterBean.getInstance().getMyrole().toString());
                isMyroleNone = true;
                tvMyrole.setText(myRoleStr);
            }


        }

        // Parsing assumes a birthday shaped like MM/DD/YYYY: month from the first two characters,
        // year from the last four, day from the two before the final separator. Example:
        // "07/15/1990" gives month 7, day 15, year 1990. A shorter or differently shaped string
        // leaves the birthday unset.
        String birthday = FacebookBean.getInstance().getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            try {
                int month = Integer.parseInt(birthday.substring(0, 2));
                int year = Integer.parseInt(birthday.substring(birthday.length()-4,birthday.length()));
                int day = Integer.parseInt(birthday.substring(birthday.length()-7,birthday.length()-5));
                registerBean.setAge_year("" + year);
                registerBean.setAge_month("" + month);
                registerBean.setAge_day("" + day);

                Integer integer = Utils.calculateAge(year, month, day);
                // A parsed birthday below the configured minimum age still stores year, month and
                // day but leaves the age unset and the flag false. A parse error, such as from a
                // string that is too short, also clears the flag.
                if (ViewUtils.getInteger(R.integer.age_picker_min_age) <= integer) {
                    registerBean.setAge(integer);
                    isBirthdayNone = true;
                    isbAge.setProgress(integer);
                } else {
                    isBirthdayNone = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isBirthdayNone = false;
            }
        }
        // The region label is redrawn only when a country is stored.
        if(!TextUtils.isEmpty(registerBean.getCountry())){
            showRegion(registerBean);
        }

    }

    @Override
    public void onDetach() {
        // Closes any open location dialog, drops the manager and clears location updates.
        // onDestroy repeats these steps, and the null check makes its second pass skip the
        // manager.
        if(locationDialogManager!=null){
            locationDialogManager.closeExistDialog();
            locationDialogManager=null;
        }
        new LocationCustomManager().clearUpdates();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if(locationDialogManager!=null){
            locationDialogManager.closeExistDialog();
            locationDialogManager=null;
        }
        new LocationCustomManager().clearUpdates();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the chooser's keyboard when the step leaves the screen. The dialog reference stays
        // set.
        if(locationChooseDialog != null){
            locationChooseDialog.closeSoftKeyboard();
        }
    }

    @Override
    public boolean canContinue() {
        // Checks run in the order gender, role, birthday, region, and the first missing required
        // item shows its prompt and returns false. A missing or too-young birthday is not an
        // error, because the age is set to 30 instead.
        if (!isGenderNone) {
            ((RegisterActivityLibra)mActivity).showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.I_am_a)));
            return false;
        }
        if (!isMyroleNone){
            ((RegisterActivityLibra)mActivity).showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.lable_my_role)));
            return false;
        }
        if(!isBirthdayNone){
            registerBean.setAge(30);
        }
        if(!isRegionNone){
            ((RegisterActivityLibra)mActivity).showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_location)));
            return false;
        }
        return true;
    }

    private void pickGender() {
        // Preselects the stored gender, or nothing when none is stored.
        mMustacheManager.getGender().selected = RegisterBean.getInstance().getGender() == null ? "" : RegisterBean.getInstance().getGender().toString();
        mMustacheManager.getGender().showDataPickDialog(getFragmentManager(), R.string.label_gender, false, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> entrySet, String keyPicked, String valuePicked, int value) {
                mMustacheManager.getGender().selected = keyPicked;
                if (!TextUtils.isEmpty(keyPicked)) {
                    RegisterBean.getInstance().setGender(value);
                }
                // Once a gender is stored, the role picker opens next, chaining the two choices.
                if (RegisterBean.getInstance().getGender() != null) {
                    tvGender.setText(valuePicked);
                    isGenderNone = true;
                    pickMyrole();
                }
            }

            @Override
            public void back() {

            }
        },false,true);

    }
    private void pickMyrole() {
        mMustacheManager.getMyRole().selected = RegisterBean.getInstance().getMyrole() == null ? "" : RegisterBean.getInstance().getMyrole().toString();
        mMustacheManager.getMyRole().showDataPickDialog(getFragmentManager(), R.string.lable_my_role, true, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> entrySet, String keyPicked, String valuePicked, int value) {
                mMustacheManager.getMyRole().selected = keyPicked;
                // An empty key leaves the stored role, the label and the flag as they were.
                if (!TextUtils.isEmpty(keyPicked)) {
                    RegisterBean.getInstance().setMyrole(value);
                    tvMyrole.setText(valuePicked);
                    isMyroleNone = true;
                }
            }

            @Override
            public void back() {

            }
        },true,true);


    }

    /**
     * Stores January 1st of the year matching the given age as the birthday.
     *
     * @param age
     */
    private void setCurrentAge(int age) {
        Calendar c = Calendar.getInstance();
        // Example: age 25 stores the current year minus 25, with month 1 and day 1. Below
        // age_picker_min_age the flag is cleared, and canContinue will later set age 30.
        int thisYear = c.get(Calendar.YEAR) - age;
        RegisterBean.getInstance().setAge_year("" + thisYear);
        RegisterBean.getInstance().setAge_month("1");
        RegisterBean.getInstance().setAge_day("1");

        if (ViewUtils.getInteger(R.integer.age_picker_min_age) <= age) {
            registerBean.setAge(age);
            isBirthdayNone = true;
        } else {
            isBirthdayNone = false;
        }
    }


    private void clickRegion() {
        // Both branches request fine and coarse location and then open pickRegion. Only the branch
        // that allows manual selection overrides onDenied, so there a denial still opens the
        // picker.
        if (!ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
            ((BaseActivity) getActivity()).requestRunTimePermission(new String[]
                    {Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                    }, new BasePermissionListener(getContext()) {
                @Override
                public void onLessTarget() {
                    pickRegion();
                }

                @Override
                public void onGranted() {
                    pickRegion();
                }

                @Override
                public void onGranted(List<String> grantedList) {

                }
            }, PermissionEnum.LOCATION);

        } else {
            ((BaseActivity) getActivity()).requestRunTimePermission(new String[]
                    {Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                    }, new BasePermissionListener(getContext()) {
                @Override
                public void onLessTarget() {
                    pickRegion();
                }

                @Override
                public void onGranted() {
                    pickRegion();
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    pickRegion();
                }

                @Override
                public void onGranted(List<String> grantedList) {

                }
            }, PermissionEnum.LOCATION);

        }

    }

    private void pickRegion() {
        // With no country stored, a GPS lookup runs. Once a country is stored, the chooser opens
        // if the config allows manual selection, and otherwise the GPS lookup runs again.
        if(TextUtils.isEmpty(RegisterBean.getInstance().getCountry())) {
            locationDialogManager.selectLocationByGPS();
        }else{
            if (ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
                locationChooseDialog =locationDialogManager.selectLocation(true, false);
                locationChooseDialog.setOnPreviousClickListener(new LocationChooseDialog.OnPreviousClickListener() {
                    @Override
                    public void OnPreviousClick() {

                    }
                });
            } else {
                locationDialogManager.selectLocationByGPS();
            }
        }
    }

    @Override
    public void OnContinueClick(boolean can) {

    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        // The flag is set first, but setCurrentAge clears it again when the bar goes below the
        // minimum age.
        isBirthdayNone = true;
        setCurrentAge(seekParams.progress);
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }
}
