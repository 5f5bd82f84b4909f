/*
 * Collects age and location for a registration step and stores them in the shared RegisterBean.
 * Age comes from the seek bar or, on resume, from a birthday string in FacebookBean. Location
 * comes from a LocationDialogManager, whose callback copies the chosen place into the bean and
 * fills the three region buttons. Two flags, isBirthdayNone and isRegionNone, start true and are
 * cleared by these paths; canContinue refuses to go on while either is still set. The location
 * manager is created in viewCreated and torn down in onDetach or onDestroy.
 */
package com.norrovel.dating.basic.sign.fragment.leo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.Calendar;

public class StepSecondFragment extends BaseFragment implements OnStepListener, OnSeekChangeListener {

    @BindViewById
    private IndicatorSeekBar isbAge;
    @BindViewById
    private TextView btnCountry, btnState, btnCity;
    private LocationChooseDialog locationChooseDialog;
    private LocationDialogManager locationDialogManager;
    /**
     * Cleared by moving the seek bar, or by a parsed birthday at or above the minimum age. The
     * default age set in viewCreated does not clear it.
     */
    private boolean isBirthdayNone = true;
    /**
     * Only the location callback changes this flag.
     */
    private boolean isRegionNone = true;

    public StepSecondFragment() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_leo_second, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        isbAge.setOnSeekChangeListener(this);
        // Writes a default age and its derived birth year into the bean before the user touches
        // the bar.
        setCurrentAge(ViewUtils.getInteger(R.integer.age_picker_default_age));

        // Both branches below set the same minimum age; only the maximum depends on the app
        // setting.
        RegisterBean registerBean = RegisterBean.getInstance();
        //app有默认年龄范围时，最大年龄使用注册默认值
        if (ViewUtils.getBoolean(R.bool.app_has_default_age_rang)) {
            registerBean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
            registerBean.setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));
        } else {
            registerBean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
            registerBean.setMaxage(ViewUtils.getInteger(R.integer.age_picker_max_age));
        }

        // Created only when absent, so a recreated view reuses the existing manager and its
        // callback.
        if (locationDialogManager == null) {
            locationDialogManager = new LocationDialogManager(mActivity, new LocationDialogManager.LocationDialogChooseItem() {
                @Override
                public void chooseItem(LocationBean bean) {
                    RegisterBean registerBean = RegisterBean.getInstance();
                    // An empty country keeps any earlier location; the region is marked missing
                    // only when no country name is stored either.
                    if (TextUtils.isEmpty(bean.getCountry())) {
                        if (TextUtils.isEmpty(registerBean.getCountryName()))
                            isRegionNone = true;
                    } else {

                        isRegionNone = false;
                        registerBean.setCountry(bean.getCountry());
                        registerBean.setCountryName(bean.getCountry_name());
                        registerBean.setCountryShortName(bean.getCountry_short_name());
                        registerBean.setState(bean.getState());
                        registerBean.setStateName(bean.getState_name());
                        registerBean.setStateShortName(bean.getState_short_name());
                        registerBean.setCity(bean.getCity());
                        registerBean.setCityName(bean.getCity_name());
                        // The zip code is copied only for countries that LocationChooseDialog
                        // reports as having one, so for other countries the bean keeps whatever
                        // zip it already held.
                        if (LocationChooseDialog.isHasZipCode(bean.getCountry())) {
                            registerBean.setGps_zip(bean.getZip_code());
                        }
                        registerBean.setGps_lat(bean.getGps_latitude());
                        registerBean.setGps_lon(bean.getGps_longitude());
                        showRegion(registerBean);
                    }
                }
            });
        }
        if (com.norrovel.dating.lib.utils.Utils.isGPSOpen(getContext())) {
            //如果gps开启，直接获取gps
            locationDialogManager.selectLocationByGPSNoDialog();
        }

    }

    /**
     * The state shows its short name when one exists, otherwise its full name. A null name is
     * passed to setText as null.
     */
    private void showRegion(RegisterBean registerBean) {
        String country = null;
        if (registerBean.getCountryName() != null) {
            country = registerBean.getCountryName();
        }
        String state = null;
        if (registerBean.getStateName() != null) {
            state = TextUtils.isEmpty(registerBean.getStateShortName()) ? registerBean.getStateName() : registerBean.getStateShortName();
        }
        String city = null;
        if (registerBean.getCityName() != null) {
            city = registerBean.getCityName();
        }

        btnCountry.setText(country);
        btnState.setText(state);
        btnCity.setText(city);

    }

    @Override
    public void onResume() {
        super.onResume();
        RegisterBean registerBean = RegisterBean.getInstance();
        String birthday = FacebookBean.getInstance().getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            try {
                // Parts are read from both ends of the string. With "07/15/1990", the month is
                // characters 0–2 ("07"), the year is the last four ("1990"), and the day is the
                // two characters before the last separator ("15"). Any parse or index failure goes
                // to the catch and marks the birthday as missing.
                int month = Integer.parseInt(birthday.substring(0, 2));
                int year = Integer.parseInt(birthday.substring(birthday.length() - 4, birthday.length()));
                int day = Integer.parseInt(birthday.substring(birthday.length() - 7, birthday.length() - 5));
                // Year, month and day are stored even when the age check below fails.
                registerBean.setAge_year(year + "");
                registerBean.setAge_month(month + "");
                registerBean.setAge_day(day + "");
                isBirthdayNone = false;
                Integer age = Utils.calculateAge(year, month, day);
                // An age below the minimum keeps the step blocked; otherwise the age is saved and
                // the seek bar is moved to it.
                if (ViewUtils.getInteger(R.integer.age_picker_min_age) <= age) {
                    registerBean.setAge(age);
                    isBirthdayNone = false;
                    isbAge.setProgress(age);
                } else {
                    isBirthdayNone = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isBirthdayNone = true;
            }
        }
        // Redraws the region buttons from stored values without touching isRegionNone.
        if (!TextUtils.isEmpty(registerBean.getCountry())) {
            showRegion(registerBean);
        }
    }

    @Override
    public void onDetach() {
        // Does the same cleanup as onDestroy. Because the manager is nulled, whichever of the two
        // runs second skips closing the dialog, but clearUpdates on a new LocationCustomManager
        // runs both times.
        if (locationDialogManager != null) {
            locationDialogManager.closeExistDialog();
            locationDialogManager = null;
        }
        new LocationCustomManager().clearUpdates();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (locationDialogManager != null) {
            locationDialogManager.closeExistDialog();
            locationDialogManager = null;
        }
        new LocationCustomManager().clearUpdates();
        super.onDestroy();
    }

    @Override
    public void OnContinueClick(boolean isCreate) {

    }

    @Override
    public boolean canContinue() {
        // Age is checked before location, so only the first missing item is reported.
        if (isBirthdayNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_my_age)));
            return false;
        } else if (isRegionNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_location)));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        // Any seek counts as an age choice, even one that ends on the default value.
        isBirthdayNone = false;
        setCurrentAge(seekParams.progress);
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }

    /**
     * The birth date is approximated as 1 January of the current year minus the age: at age 25 in
     * year Y, the bean gets year Y − 25, month 1 and day 1.
     */
    private void setCurrentAge(int age) {
        RegisterBean.getInstance().setAge(age);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR) - age;
        RegisterBean.getInstance().setAge_year(year + "");
        RegisterBean.getInstance().setAge_month("1");
        RegisterBean.getInstance().setAge_day("1");
    }

    @OnClickEvent(ids = {"btnCountry", "btnState", "btnCity"})
    @Override
    public void onClick(View v) {
        // Ignored when there is no host activity or during rapid repeat taps.
        if (mActivity == null || ViewUtils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.btnCountry || id == R.id.btnState || id == R.id.btnCity) {
            // All three buttons open the same chooser. The dialog is kept in a field so that
            // onStop can close its keyboard.
            locationChooseDialog = locationDialogManager.selectLocation(true, false);
            locationChooseDialog.setOnPreviousClickListener(new LocationChooseDialog.OnPreviousClickListener() {
                @Override
                public void OnPreviousClick() {
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Null until a region button has been tapped.
        if (locationChooseDialog != null) {
            locationChooseDialog.closeSoftKeyboard();
        }
    }
}
