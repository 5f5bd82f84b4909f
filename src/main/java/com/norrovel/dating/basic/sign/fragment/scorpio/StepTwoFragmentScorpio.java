/*
 * Runs the second registration step, where the user gives an age, who they live with and a
 * location. Each pick is written into the shared RegisterBean singleton and clears one of three
 * "missing" flags, which canContinue checks. The host activity must implement
 * OnStepChangeListener, because a finished pick calls callNextViewClick to open the next field and
 * a dialog's back action calls callPreviousViewClick. The step order is age, then living-with,
 * then location. onResume redraws the saved age and living-with choice from the bean. The location
 * dialog comes from a LocationDialogManager that is built once in viewCreated.
 */
package com.norrovel.dating.basic.sign.fragment.scorpio;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.dialog.AgePickDialog;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

/**
 * @Description 注册第二步：年龄、同住情况、所在地
 */

public class StepTwoFragmentScorpio extends BaseFragment implements ActivityIntentConfig, IntentExtraDataKeyConfig {


    /**
     * Bound by view id through the annotation; the three BeautyTextView fields are also the views
     * handed to callNextViewClick and callPreviousViewClick to move between steps.
     */
    @BindViewById
    private BeautyTextView btvLivingWith;
    @BindViewById
    private BeautyTextView btvOwnAge;
    @BindViewById
    private BeautyTextView btvLocation;

    @BindViewById
    private ImageView ivLoading;

    @BindViewById
    private TextView tvLocationTip;
    /**
     * All three flags start true and must be cleared by a pick; the age flag is also cleared
     * when a saved age is shown on resume.
     */
    private boolean isBirthdayNone = true;
    /**
     * Cleared only by a pick in pickLivingWith's callback; onResume redraws the saved choice but
     * does not touch this flag.
     */
    private boolean isLivingWithNone = true;

    /**
     * Cleared when a location with a non-empty country code is chosen; it goes back to true only
     * when the chosen location has no country code and the bean holds no country name either.
     */
    private boolean isRegionNone = true;

    /**
     * Set from the host activity in onAttach and nulled in onDestroy and onDetach; the pick
     * callbacks call it directly, so they rely on the host implementing OnStepChangeListener.
     */
    private OnStepChangeListener callBack;
    private LocationChooseDialog locationChooseDialog;
    private LocationDialogManager locationDialogManager;
    /**
     * Singleton whose getDisability() data source backs the living-with options; its selected
     * field is shared state, written both here and in onResume.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is only logged, so callBack stays null when the host does not
            // implement the listener.
            callBack = (OnStepChangeListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_two_scorpio, container, false);
    }


    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initLocation();
    }

    private void initLocation() {
        // The null check makes repeated view creation reuse the same manager and callback.
        if (locationDialogManager == null) {
            locationDialogManager = new LocationDialogManager(mActivity, new LocationDialogManager.LocationDialogChooseItem() {
                @Override
                public void chooseItem(LocationBean locationBean) {
                    RegisterBean bean = RegisterBean.getInstance();
                    // An empty country code keeps the region flag set unless a country name is
                    // already saved; a non-empty one clears the flag and passes the location to
                    // setLocation, which repeats this check and copies the fields into the bean.
                    if (TextUtils.isEmpty(locationBean.getCountry())) {
                        if (TextUtils.isEmpty(bean.getCountryName())) {
                            isRegionNone = true;
                        }
                    } else {
                        isRegionNone = false;
                        setLocation(locationBean);
                    }
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        RegisterBean bean = RegisterBean.getInstance();

        // Both null and zero count as "no age saved", so the flag is left set and the field stays
        // blank.
        if (bean.getAge() != null && bean.getAge() != 0) {
            btvOwnAge.showContent("" + bean.getAge(),false);
            isBirthdayNone = false;
        }

        // The saved total is written into the shared selection as text and then parsed back to an
        // int, so the display line joined with ";" is rebuilt on every resume, even when nothing
        // was picked.
        mMustacheManager.getDisability().selected = bean.liveWithTotal + "";

        String allLiveWithString = mMustacheManager.getDisability()
                .getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getDisability().selected),
                        ";", "");
        btvLivingWith.showContent(StringUtils.liveWithNoParenthese(allLiveWithString),false);
    }

    @Override
    @OnClickEvent(ids = {"btvOwnAge", "btvLivingWith", "btvLocation"})
    public void onClick(View view) {
        // Ignores clicks after detachment and rapid repeat taps, so at most one dialog opens per
        // burst of clicks.
        if (mActivity == null || ViewUtils.isFastClick()) return;
        int id = view.getId();
        if (id == R.id.btvOwnAge) {
            pickOwnAge();
        } else if (id == R.id.btvLivingWith) {
            pickLivingWith();
        } else if (id == R.id.btvLocation) {
            showChooseLocationDialog();
        }
    }

    private void pickOwnAge() {
        boolean isPick = true;
        AgePickDialog dialog = AgePickDialog.getInstance(isPick, isPick);
        dialog.setListener(new AgePickDialog.OnDataPickedListener() {
            @Override
            public void onDataPicked(int baseYear, int baseMonth, boolean isYearPicked) {
                // Either value is stored as the age and fed to setCurrentAge; only the second
                // branch moves on to the living-with field by itself.
                if (isYearPicked) {
                    RegisterBean.getInstance().setAge(baseYear);
                    setCurrentAge(baseYear);
                    isBirthdayNone = false;
                    btvOwnAge.showContent("" + baseYear,false);
                } else {
                    RegisterBean.getInstance().setAge(baseMonth);
                    setCurrentAge(baseMonth);
                    isBirthdayNone = false;
                    btvOwnAge.showContent("" + baseMonth,false);
                    //发送下一步的通知
                    callBack.callNextViewClick(btvLivingWith);
                }


            }
        });
        dialog.show(getFragmentManager(), "AgePickDialog");

    }

    /**
     * Derives a birth date from an age: the current year minus num, with month and day fixed to 1,
     * so an age of 30 gives January 1 of the year 30 years back, all stored as strings.
     */
    private void setCurrentAge(int num) {
        // 由年龄推算出生年份，月日默认为1月1日
        int currentYear = Calendar.getInstance().get(Calendar.YEAR) - num;
        RegisterBean.getInstance().setAge_year(currentYear + "");
        RegisterBean.getInstance().setAge_month(1 + "");
        RegisterBean.getInstance().setAge_day(1 + "");
    }

    private void pickLivingWith() {
        // back() returns to the age field; a confirmed pick stores the selection, redraws the
        // field and moves on to location.
        mMustacheManager.getDisability().showDataPickDialog(getFragmentManager(), R.string.label_living_with, false, true, new OnMustacheDataPickedListener() {
            @Override
            public void back() {
                callBack.callPreviousViewClick(btvOwnAge);
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> entries
                    , String selectedKeys
                    , String singleLine
                    , int total) {

                // The raw selected keys go into the shared data source, while the numeric total
                // goes into the bean, which is what onResume later rebuilds from.
                mMustacheManager.getDisability().selected = selectedKeys;
                // This one key value also shows a success-level toast before the field is updated.
                if ("1003".equals(selectedKeys)) {
                    ToastUtils.textToast(getContext(), R.string.tips_display_living_with, ToastUtils.TOAST_LEVEL_SUCCESS);
                }

                String allLiveWithString = mMustacheManager.getDisability()
                        .getAllMustacheDataSingleLine(total,
                                ";", "");
                btvLivingWith.showContent(StringUtils.liveWithNoParenthese(allLiveWithString),false);
                RegisterBean.getInstance().liveWithTotal = total;
                isLivingWithNone = false;

                //发送下一步的通知
                callBack.callNextViewClick(btvLocation);
            }
        }, true, true, true);
    }


    /**
     * The country name is shown only when there is no state name, and the state uses its short
     * form when present; for example state "California" with short name "CA" shows an empty
     * country and "CA" along with the city.
     */
    private void setLocation(LocationBean locationBean) {
        String countryName = TextUtils.isEmpty(locationBean.getState_name()) ? locationBean.getCountry_name() : "";
        String stateName = TextUtils.isEmpty(locationBean.getState_short_name()) ? locationBean.getState_name() : locationBean.getState_short_name();
        btvLocation.showContent(StringUtils.getFullAddressString(countryName, stateName, locationBean.getCity_name()),false);

        RegisterBean bean = RegisterBean.getInstance();
        // The bean is written only when a country code is present; the zip code is copied only for
        // countries that isHasZipCode accepts, so otherwise the earlier gps_zip value is kept.
        if (TextUtils.isEmpty(locationBean.getCountry())) {
            if (TextUtils.isEmpty(bean.getCountryName())) {
                isRegionNone = true;
            }
        } else {
            isRegionNone = false;
            bean.setCountry(locationBean.getCountry());
            bean.setCountryName(locationBean.getCountry_name());
            bean.setCountryShortName(locationBean.getCountry_short_name());
            bean.setState(locationBean.getState());
            bean.setStateName(locationBean.getState_name());
            bean.setStateShortName(locationBean.getState_short_name());
            bean.setCity(locationBean.getCity());
            bean.setCityName(locationBean.getCity_name());
            if (LocationChooseDialog.isHasZipCode(locationBean.getCountry())) {
                bean.setGps_zip(locationBean.getZip_code());
            }
            bean.setGps_lat(locationBean.getGps_latitude());
            bean.setGps_lon(locationBean.getGps_longitude());
        }
    }

    private void showChooseLocationDialog() {
        // The back action of the location dialog returns to the living-with field.
        locationChooseDialog = locationDialogManager.selectLocation(true, false);
        locationChooseDialog.setOnPreviousClickListener(new LocationChooseDialog.OnPreviousClickListener() {
            @Override
            public void OnPreviousClick() {
                callBack.callPreviousViewClick(btvLivingWith);
            }
        });
    }


    @Override
    public void onDestroy() {
        // Cleared here and in onDetach so that callbacks arriving late find no host reference.
        callBack = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        callBack = null;
        super.onDetach();
    }


    /**
     * Checks age, then living-with, then location, shows the prompt for the first one still
     * missing and returns false, so only one message is shown at a time.
     */
    public boolean canContinue() {

        if (isBirthdayNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_your_age)));
            return false;
        }

        if (isLivingWithNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_your_role)));
            return false;
        }
        if (isRegionNone) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_your_location)));
            return false;
        }
        return true;
    }


}
