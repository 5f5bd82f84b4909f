/*
 * Lets the signed-in user edit their birthday, relationship status, gender and location, and sends
 * them on to username change or an upgrade page. initView seeds an edit bean from the cached user
 * returned by App.getUser_2(), fills the rows and registers for event bus updates, which onDestroy
 * removes. Each click opens a picker, a dialog, a permission request or a GPS lookup. The chosen
 * value goes into the edit bean, is copied into the cached user and is sent through updateProfile
 * as a map of form fields. Only the location update gets a callback, which rolls the location back
 * when the request fails.
 */
package com.norrovel.dating.basic.profile.activity.virgo;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.DatePickerDialog;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.profile.MyProfileEditBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.event.UpdateGenderEvent;
import com.norrovel.dating.lib.event.UpdateLocationEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.datepicker.DateChooseView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_my_profile_edit_virgo")
public class MyProfileEditActivityVirgo extends ToolbarActivity {

    @BindViewById
    private BeautyTextView btvBirthday;//生日
    @BindViewById
    private TextView btvRegion;//location
    @BindViewById
    private TextView tvRegionTitle;
    @BindViewById
    private BeautyTextView btvGender;//性别
    @BindViewById
    private BeautyTextView btvUsernameChange;
    @BindViewById
    private BeautyTextView btvRelationship;
    @BindViewById(id = "location_loading")
    private View location_loading;
    /**
     * Loaded once in initLoactionLoadAnim. It is started on location_loading when a GPS lookup
     * begins and cleared in the lookup callback.
     */
    private Animation locationLoadingAnim;
    /**
     * Holds the most recent profile update request; each updateProfile call replaces it.
     */
    private Call call;
    /**
     * Access goes through getMyProfileEditBean so the bean exists before use. It holds the values
     * being edited and the location that updateLocation sends.
     */
    private MyProfileEditBean myProfileEditBean;
    /**
     * Shared singleton whose gender and relationship pickers are used here; this screen writes
     * their selected fields directly.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    private LocationDialogManager locationDialogManager;
    /**
     * Kept as a field so its cancel listener and onStop can reach the most recently opened manual
     * location dialog.
     */
    private LocationChooseDialog locationChooseDialog;
    /**
     * Display label of the last gender picked in the dialog.
     */
    private String tempGender;
    @BindViewById
    private TextView tv_location_tip;

    /**
     * Recomputed by setUserSuspended at start and on each UserSuspendedEvent.
     */
    private boolean isUserSuspended = false;

    /**
     * Creates the edit bean on first use, so every edit path can call this without a null check.
     */
    private MyProfileEditBean getMyProfileEditBean() {
        if (myProfileEditBean == null) {
            myProfileEditBean = new MyProfileEditBean();
        }

        return myProfileEditBean;
    }


    @Override
    protected void initUI() {
        initView();
    }


    private void initView() {

        // With no cached user nothing is filled in, and the animation setup and event bus
        // registration further down are skipped as well.
        if (App.getUser_2() == null) {
            return;
        }

        setUserSuspended();

        // The user stores birthday parts as strings, so they are parsed to int here; a non-numeric
        // value throws NumberFormatException and stops initView.
        String birth = StringUtils.catBirthdayText(Integer.parseInt(getUser_2().getAge_year()), Integer.parseInt(getUser_2().getAge_month()), Integer.parseInt(getUser_2().getAge_day()), null);
        btvBirthday.showContent(birth, false, true);
        getMyProfileEditBean().setAge_year(Integer.parseInt(getUser_2().getAge_year()));
        getMyProfileEditBean().setAge_month(Integer.parseInt(getUser_2().getAge_month()));
        getMyProfileEditBean().setAge_day(Integer.parseInt(getUser_2().getAge_day()));
        getMyProfileEditBean().setRelationship_status(getUser_2().getComplete_profile_info().getAbout().getRelationship_status());

        getMyProfileEditBean().setGender(getUser_2().getGender());
        String relationshipStatus = getUser_2().getComplete_profile_info().getAbout().getRelationship_status();
        //set relationship_status

        String relationshipStatusValueString = MustacheManager.getInstance().getRelationshipStatus().getData(relationshipStatus, "");
        if (TextUtils.isEmpty(relationshipStatusValueString)) {
            relationshipStatusValueString = getString(R.string.mustache_data_default_value);
        }
        if (MustacheManager.getInstance().getRelationshipStatus().isBlank(relationshipStatus)) {
            btvRelationship.showContent("", false, true);
        } else {
            btvRelationship.showContent(relationshipStatusValueString, false, true);
        }


//        location
        String stateValue = !TextUtils.isEmpty(getUser_2().getState()) ? new LocationDao(this).queryStateByID(getUser_2().getState()).getValue() : "";
        String countryValue = "";
        if (stateValue == countryValue && !TextUtils.isEmpty(getUser_2().getCountry())) {
            countryValue = new LocationDao(this).queryCountryByID(getUser_2().getCountry()).getValue();
        }


        // Fills the location bean from the cached user. The country name is looked up in
        // LocationDao by country id, while the state and city names come from the user itself.
        LocationBean locationBean = myProfileEditBean.getLocationBean();
        locationBean.setCountry(getUser_2().getCountry());
        locationBean.setCountry_name(new LocationDao(this).queryCountryByID(getUser_2().getCountry()).getValue());
        locationBean.setState(getUser_2().getState());
        locationBean.setState_name(getUser_2().getState_name());
        locationBean.setCity(getUser_2().getCity());
        locationBean.setCity_name(getUser_2().getComplete_profile_info().getAccount().getCity());
        locationBean.setZip_code(getUser_2().getZip());
        locationBean.setState_short_name(App.getUser_2().getState_short_name());
        myProfileEditBean.setLocationBean(locationBean);
        // The bean just filled becomes the rollback target that updateLocation restores when a
        // location request fails.
        mLastLocationBean = locationBean;


        // The region row starts empty under a "set current location" title. Once a location is
        // chosen it shows the address under the "my location" title.
        btvRegion.setText("");
        tvRegionTitle.setText(ViewUtils.getString(R.string.label_set_current_location));
        btvRelationship.setVisibility(View.VISIBLE);

        // Shows the label for the user's gender key and presets the picker's selection, so the
        // dialog opens on the current value.
        btvGender.showContent(mMustacheManager.getGender().getSourceData(App.getUser_2().getGender(), ""), false, true);
        mMustacheManager.getGender().selected = App.getUser_2().getGender();
        //[s]不让更改性别
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            btvGender.setEnableClick(false);
        }
        //[e]不让更改性别

        makeChangeUsernameGold();

//        set_location_tip
        String tempLocationTip = tv_location_tip.getText().toString();
        SpannableStringBuilder style = new SpannableStringBuilder(tempLocationTip);
        // Colors the tip text from character index 12 up to, but not including, its last
        // character, using the theme text color.
        style.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme)), 12, tempLocationTip.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_location_tip.setText(style);

        initLoactionLoadAnim();
        // Registration happens only when a user exists; onDestroy unregisters.
        EventUtils.registerEventBus(this);

        // Visibility follows its own resource flag, separate from the click flag above, so the row
        // can be shown yet not clickable.
        if (ViewUtils.getBoolean(R.bool.is_can_change_gender)) {
            btvGender.setVisibility(View.VISIBLE);
        } else {
            btvGender.setVisibility(View.GONE);
        }

    }

    private void initLoactionLoadAnim() {
        // The linear interpolator keeps the animation at a constant rate instead of the default
        // accelerate/decelerate curve.
        locationLoadingAnim = AnimationUtils.loadAnimation(mContext, com.norrovel.dating.lib.R.anim.city_loading);
        locationLoadingAnim.setInterpolator(new LinearInterpolator());
    }

    private void setUserSuspended() {
        UserBean bean = App.getUser_2();
        // The user counts as suspended if either the top-level flag or the complete-profile flag
        // equals 1; suspended users do not see the username row.
        isUserSuspended = bean.getUser_suspended() == 1 || bean.getComplete_profile_info().getUser_suspended() == 1;
        btvUsernameChange.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
    }

    private void makeChangeUsernameGold() {
        // When the resource allows standard users to change their username, the gold badge is
        // hidden; otherwise it is shown. This is re-run on each UserGoldServiceEvent.
        if (ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
            btvUsernameChange.setShowGold(false);
        } else {
            btvUsernameChange.setShowGold(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so that a username changed elsewhere shows when the screen
        // comes back to the front.
        btvUsernameChange.showContent(App.getUser_2().getUsername(), false, true);
    }

    @Override
    protected void onDestroy() {

        EventUtils.unregisterEventBus(this);

        super.onDestroy();
    }


    @Override
    @OnClickEvent(ids = {"btvRelationship", "btvBirthday", "btvRegion", "btvGender"
            , "btvUsernameChange", "tv_location_tip", "tvRegionTitle", "iv_location_Arrow"
    })
    public void onClick(View view) {
        int id = view.getId();

        // Rapid repeat taps are dropped first. Offline taps then show a toast and do nothing, and
        // this also applies to the manual location tip.
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            ToastUtils.textToast(App.getInstance(), R.string.network_offline_msg);
            return;
        }


        if (id == R.id.btvBirthday) {//生日
            int yearOrigin = getMyProfileEditBean().getAge_year();
            // The picker is given the stored month minus one, so a stored 5 opens the picker on 4.
            // onDateSet stores the month it receives unchanged.
            int monthOrigin = getMyProfileEditBean().getAge_month() - 1;
            int dayOrigin = getMyProfileEditBean().getAge_day();
            DatePickerDialog dialog = new DatePickerDialog(this, R.style.AppTheme_MustacheDialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DateChooseView view, int year, int month, int dayOfMonth) {
                    getMyProfileEditBean().setAge_year(year);
                    getMyProfileEditBean().setAge_month(month);
                    getMyProfileEditBean().setAge_day(dayOfMonth);
                    // Year, month and day are stored before the age check. A result of zero or
                    // less only blanks the displayed text; the date is still sent by
                    // updateBirthday.
                    Integer age = Utils.calculateAge(year, month, dayOfMonth);
                    if (age > 0) {
                        btvBirthday.showContent(StringUtils.catBirthdayText(year, month, dayOfMonth, null), false, true);
                    } else {
                        btvBirthday.showContent("", false, true);
                    }
                    getMyProfileEditBean().setAge(age);
                    updateBirthday();
                }
            }, yearOrigin, monthOrigin, dayOrigin);
            dialog.setDialogTitle(ViewUtils.getString(R.string.birthday));
            // The selectable range is bounded by the max and min ages in integer resources.
            dialog.getDatePicker().setMaxAge(getResources().getInteger(R.integer.age_picker_max_age));
            dialog.getDatePicker().setMinAge(getResources().getInteger(R.integer.age_picker_min_age));
            dialog.show();
        } else if (id == R.id.btvRegion || id == R.id.tvRegionTitle || id == R.id.iv_location_Arrow) {//住址信息

            // Requests both location permissions. Full grant or the onLessTarget case goes to the
            // GPS lookup, denial falls back to the manual chooser, and the list-based onGranted
            // does nothing.
            requestRunTimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new BasePermissionListener(this) {
                @Override
                public void onLessTarget() {
                    chooseLocationByGPS();
                }

                @Override
                public void onGranted() {
                    chooseLocationByGPS();
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    showChooseLocationDialog();
                }

                @Override
                public void onGranted(List<String> grantedPermission) {
                }
            }, PermissionEnum.LOCATION);


        } else if (id == R.id.btvRelationship) {//Relationship status


            // The picker is preset to the status held in the edit bean.
            MustacheManager.getInstance().getRelationshipStatus().setSelected(getMyProfileEditBean().getRelationship_status()).showDataPickDialog(getSupportFragmentManager(), getString(R.string.Relationship_status), false, new OnMustacheDataPickedListener() {

                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> sets, String value, String data, int position) {

                    // The picked position itself is stored as the status code, in both the edit
                    // bean and the cached user, before the position-0 check below.
                    getMyProfileEditBean().setRelationship_status(position + "");

                    getUser_2().getComplete_profile_info().getAbout().setRelationship_status(position + "");
                    MustacheManager.getInstance().getRelationshipStatus().selected = value;

                    if (MustacheManager.getInstance().getRelationshipStatus().isBlank(value)) {
                        btvRelationship.showContent("", false, true);
                    } else {
                        btvRelationship.showContent(data, false, true);
                    }

                    // Position 0 acts as clearing the status. The selection is reset, the default
                    // label is shown, the edit bean is emptied and no request is sent.
                    if (position == 0) {
                        MustacheManager.getInstance().getRelationshipStatus().selected = "";
                        btvRelationship.showContent(ViewUtils.getString(R.string.mustache_data_default_value), false, true);
                        getMyProfileEditBean().setRelationship_status("");
                        return;
                    }
                    updateRelationShipStatus(position + "");
                }

                @Override
                public void back() {

                }
            });

        } else if (id == R.id.btvGender) {// Gender

            // The selected key is overwritten even when the picked value is empty, but only a
            // non-empty value updates the row and sends a request.
            mMustacheManager.getGender().showDataPickDialog(getSupportFragmentManager(), R.string.I_am_a, false, new OnMustacheDataPickedListener() {
                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> mapSet, String value, String data, int position) {
                    mMustacheManager.getGender().selected = value;
                    if (!TextUtils.isEmpty(value)) {
                        //update gender
                        getMyProfileEditBean().setGender(value);
                        tempGender = data;
                        btvGender.showContent(tempGender, false, true);
                        updateGender();
                        // Only when this resource flag is set do other screens get an
                        // UpdateGenderEvent carrying the picked key.
                        if (ViewUtils.getBoolean(R.bool.is_show_verify_income_in_sugar)) {
                            UpdateGenderEvent updateGenderEvent = new UpdateGenderEvent();
                            updateGenderEvent.setSelectKeys(value);
                            EventUtils.post(updateGenderEvent);
                        }
                    }
                }

                @Override
                public void back() {
                }
            });


        } else if (id == R.id.btvUsernameChange) {
            PaymentService paymentService = Utils.getPaymentService();
            // While a payment is still unhandled, the tips dialog is shown and payment setup
            // restarts; neither the settings page nor the upgrade page opens.
            if (paymentService != null && paymentService.isUnhandPayment()) {
                showPayingTipsDialog(R.string.tips_paying);
                paymentService.startSetup();
                return;
            }
            // Gold users, or any user when the resource allows it, go to the Settings page with a
            // target-page extra. Everyone else is logged to analytics and sent to the Upgrade page
            // tagged with the same event name.
            if (App.getUser_2().isGolden() || ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_target_page", 275);
                openPage("Settings", bundle);
            } else {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
                ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
            }

        } else if (id == R.id.tv_location_tip) {
            // The tip opens the manual chooser directly, with no permission request.
            showChooseLocationDialog();
        }
    }

    /**
     * A new dialog is built on each call, seeded with the current location bean. Its result is
     * read in the cancel listener only when isFinished is set, so closing it any other way changes
     * nothing.
     */
    private void showChooseLocationDialog() {
        locationChooseDialog = new LocationChooseDialog(this, getMyProfileEditBean().getLocationBean());
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (locationChooseDialog.isFinished) {
                    LocationBean locationBean = locationChooseDialog.getmLocationBean();
                    getMyProfileEditBean().setLocationBean(locationBean);
                    updateLocation();
                    // The country name is shown only when there is no state name, and the short
                    // state name is preferred over the full one. For example, state "Texas" with
                    // short name "TX" gives country "" and state "TX"; an empty state name gives
                    // the country name plus an empty state.
                    String country = TextUtils.isEmpty(locationBean.getState_name()) ? locationBean.getCountry_name() : "";
                    btvRegion.setText(StringUtils.getFullAddressString(country, TextUtils.isEmpty(locationBean.getState_short_name()) ? locationBean.getState_name() : locationBean.getState_short_name(), locationBean.getCity_name()));
                    tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));
                }
            }
        });
        locationChooseDialog.show();

    }

    /**
     * With GPS off, this only opens the GPS prompt with a no-op callback and returns; the user has
     * to tap again once GPS is on.
     */
    private void chooseLocationByGPS() {

        if (!Utils.isMyGPSOpen(mContext)) {
            //openGPS
            Utils.openGPS(mContext, new Runnable() {
                @Override
                public void run() {
                }
            });
            return;
        }
        // The spinner replaces the region text and the tip is hidden while the lookup runs; the
        // callback restores all three views before checking the result.
        location_loading.setVisibility(View.VISIBLE);
        btvRegion.setVisibility(View.INVISIBLE);
        location_loading.startAnimation(locationLoadingAnim);
        tv_location_tip.setVisibility(View.GONE);
        LocationCustomManager locationCustomManager = new LocationCustomManager();
        locationCustomManager.updateLocation(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int resultCode, final LocationBean locationBean) {
                tv_location_tip.setVisibility(View.VISIBLE);
                location_loading.setVisibility(View.GONE);
                btvRegion.setVisibility(View.VISIBLE);
                location_loading.clearAnimation();
                // A null bean means the lookup failed. The dialog that follows lets the user pick
                // manually or retry, and the bean and server are left untouched.
                if (locationBean == null) {
                    //showGetLocationFailedDialog
                    showGetLocationFailedDialog();
                    return;
                }
                getMyProfileEditBean().setLocationBean(locationBean);
                updateLocation();
                String country = TextUtils.isEmpty(locationBean.getState_name()) ? locationBean.getCountry_name() : "";
                btvRegion.setText(StringUtils.getFullAddressString(country, TextUtils.isEmpty(locationBean.getState_short_name()) ? locationBean.getState_name() : locationBean.getState_short_name(), locationBean.getCity_name()));
                tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));

                // Only for these country ids, and only while a cached user exists, is a non-empty
                // zip also cached in ACache under the user id plus "_zip".
                if(("0".equals(locationBean.getCountry()) || "31".equals(locationBean.getCountry()) || "180".equals(locationBean.getCountry())) && App.getUser_2() != null){
                    if(!TextUtils.isEmpty(locationBean.getZip_code())) {
                        ACache.get(mContext.getApplicationContext()).put(App.getUser_2().getUsr_id()+"_zip",locationBean.getZip_code());
                    }
                }
            }
        });
    }

    /**
     * Both choices replay clicks through onClick, so the fast-click and network checks apply. The
     * tip opens the manual chooser, and the region title reruns the permission and GPS path.
     */
    private void showGetLocationFailedDialog() {
        Utils.getLocationSelectDialog(mContext, new Runnable() {
            @Override
            public void run() {
                tv_location_tip.callOnClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                tvRegionTitle.callOnClick();
            }
        }).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the manual chooser's soft keyboard when the activity stops.
        if (locationChooseDialog != null) {
            locationChooseDialog.closeSoftKeyboard();
        }
    }

    @Override
    protected void initTopBar() {
        // Sets the back icon and tints it with the navigation color, when an icon is present.
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);

        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }

        mToolbar.setTitle("");
        // A touch listener on the toolbar's first child tints the icon with the disabled color on
        // press and the theme color on release. Returning false lets the touch carry on to the
        // view's normal handling.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null == mToolbar || null == mToolbar.getNavigationIcon()) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                        break;
                    case MotionEvent.ACTION_UP:
                        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                        break;
                }
                return false;
            }
        });

        setCenterTitle(R.string.EDIT_BASICS);
    }

    /**
     * The last location accepted by the server. It starts as the user's stored location, advances
     * on each successful location update and is restored on failure.
     */
    private LocationBean mLastLocationBean;


    /*================================Update==================================*/

    private void updateRelationShipStatus(String marital) {
        // Copies the edit bean's status into the cached user and sends it under the "marital" key.
        getUser_2().getComplete_profile_info().getAbout().setRelationship_status(getMyProfileEditBean().getRelationship_status());
        Map<String, Object> param = new HashMap<>();
        param.put("marital", marital);
        updateProfile(param);
    }

    private void updateGender() {
        // The cached user takes the new gender before the request is sent; no callback is passed,
        // so a failed request does not undo it.
        getUser_2().setGender(getMyProfileEditBean().getGender());
        Map<String, Object> map = new HashMap();
        map.put("gender", getMyProfileEditBean().getGender());
        updateProfile(map);
    }

    private void updateBirthday() {
        getUser_2().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));//设置Account里的age数据
        getUser_2().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));//设置Account里的age数据
        getUser_2().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));//设置Account里的age数据
        // The birthday parts are sent as decimal strings.
        Map<String, Object> map = new HashMap();
        map.put("age_year", getMyProfileEditBean().getAge_year() + "");
        map.put("age_month", getMyProfileEditBean().getAge_month() + "");
        map.put("age_day", getMyProfileEditBean().getAge_day() + "");
        updateProfile(map);
    }

    private void updateLocation() { //update location
        // The cached user is updated before the request. Each field is sent only when present, and
        // the zip also has to be non-empty.
        setUserLocation();
        Map<String, Object> map = new HashMap();
        if (getMyProfileEditBean().getLocationBean() != null && !TextUtils.isEmpty(getMyProfileEditBean().getLocationBean().getZip_code())) {
            map.put("r_zip", getMyProfileEditBean().getLocationBean().getZip_code());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null) {
            map.put("r_country", getMyProfileEditBean().getLocationBean().getCountry());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getState() != null) {
            map.put("r_state_id", getMyProfileEditBean().getLocationBean().getState());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCity_name() != null) {
            map.put("r_city", getMyProfileEditBean().getLocationBean().getCity_name());
        }
        // An UpdateLocationEvent is posted on both success and failure. On failure, the edit bean,
        // cached user and region row go back to mLastLocationBean.
        updateProfile(map, new UpdateProfileSuccessCallback() {
            @Override
            public void updateProfileSuccess() {
                mLastLocationBean = getMyProfileEditBean().getLocationBean();
                EventUtils.post(new UpdateLocationEvent());
            }

            @Override
            public void updateProfileFail() {
                getMyProfileEditBean().setLocationBean(mLastLocationBean);
                setUserLocation();
                String fullAddressString = StringUtils.getFullAddressString(TextUtils.isEmpty(mLastLocationBean.getState_name())
                        ? mLastLocationBean.getCountry_name() : "", TextUtils.isEmpty(mLastLocationBean.getState_short_name()) ?
                        mLastLocationBean.getState_name() : mLastLocationBean.getState_short_name(), mLastLocationBean.getCity_name());
                btvRegion.setText(fullAddressString);
                tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));

                EventUtils.post(new UpdateLocationEvent());
            }
        });
    }

    private void setUserLocation() {
        // The user is changed only when the bean and its country are present; otherwise it keeps
        // its current location.
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null) {
            getUser_2().setCountry(getMyProfileEditBean().getLocationBean().getCountry());
            getUser_2().setCountry_name(getMyProfileEditBean().getLocationBean().getCountry_name());
            getUser_2().setState_short_name(getMyProfileEditBean().getLocationBean().getState_short_name());
            getUser_2().setState(getMyProfileEditBean().getLocationBean().getState());
            getUser_2().setState_name(getMyProfileEditBean().getLocationBean().getState_name());
            getUser_2().setCity(getMyProfileEditBean().getLocationBean().getCity());
            getUser_2().setCity_name(getMyProfileEditBean().getLocationBean().getCity_name());
            getUser_2().getComplete_profile_info().getAccount().setCity(getMyProfileEditBean().getLocationBean().getCity_name());
            getUser_2().setZip(getMyProfileEditBean().getLocationBean().getZip_code());
        }
    }


    /**
     * Sends the fields with no success or failure callback.
     */
    private void updateProfile(Map<String, Object> data) {
        updateProfile(data, null);
    }


    /**
     * updateProfileSuccess runs after the user is saved. updateProfileFail runs only from
     * onFailure, not from onError.
     */
    public interface UpdateProfileSuccessCallback {
        public void updateProfileSuccess();

        public void updateProfileFail();
    }

    private void updateProfile(Map<String, Object> data, final UpdateProfileSuccessCallback callback) {

        // Each call replaces the stored request and is run asynchronously through enqueue.
        call = RestClient.updateProfile(data);
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean responseBean) {
                // saveUser runs before the caller's callback, on the cached user that the update
                // methods have already changed.
                saveUser();

                if (callback != null) {
                    callback.updateProfileSuccess();
                }
                // Every successful update posts the same "gender"/"changed" event, whatever fields
                // were sent.
                EventUtils.post(new UpdateMyProfileEvent("gender", "changed"));
            }

            @Override
            public void onError(BaseBean responseBean) {
                // Shows the first error message from the response. The callback is not called on
                // this path.
                ToastUtils.textToast(responseBean.getErrs().get(0).getErrmsg());
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                if (callback != null) {
                    callback.updateProfileFail();
                }
            }
        });

    }


    /*=======================For Paying===================================*/

    private void showPayingTipsDialog(int msm) {
        // The activity itself is passed as the OK button's listener.
        new CustomAlertDialog(mContext).builder().setMsg(msm).setPositiveButton(R.string.label_ok, this).show();
    }



    /*================================Event bus===========================*/
    @Subscribe
    public void updateStatus(UserGoldServiceEvent evetn) {
        // A change in gold status re-evaluates whether the username row shows the gold badge.
        makeChangeUsernameGold();
    }


    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        // Re-reads the suspension flags and updates the username row's visibility.
        setUserSuspended();
    }
}
