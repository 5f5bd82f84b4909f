/*
 * Screen for editing a user's basic profile: birthday, relationship status, gender, location, and
 * a way into changing the username. initView copies the cached user's values into a
 * MyProfileEditBean of pending edits and fills the rows. Each pick writes the new value into that
 * bean and into the cached user, then sends only the changed fields through updateProfile. On
 * success, updateProfile saves the user and posts an UpdateMyProfileEvent. Location comes either
 * from a GPS lookup after a runtime permission request or from a manual dialog, and
 * mLastLocationBean holds the baseline restored when a location request fails in transport.
 * Event-bus registration happens in initView and is undone in onDestroy, and the subscribers react
 * to gold-service and suspension changes.
 */
package com.norrovel.dating.basic.profile.activity.capricorn;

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
import com.norrovel.dating.lib.bean.ErrorBean;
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

/**
 * The layout and the annotated views are bound by name; initUI and initTopBar override
 * ToolbarActivity hooks, and onClick receives every id listed in its OnClickEvent annotation.
 */
@BindLayoutById(layoutId = "activity_my_profile_edit")
public class MyProfileEditActivityCapricorn extends ToolbarActivity {

    @BindViewById
    private BeautyTextView btvGender;
    @BindViewById
    private BeautyTextView btvRelationship;
    @BindViewById
    private BeautyTextView btvBirthday;
    @BindViewById
    private TextView tvRegionTitle;
    @BindViewById
    private TextView btvRegion;

    /**
     * Spinner shown in place of btvRegion while a GPS lookup runs; its id is given explicitly,
     * unlike the other injected views.
     */
    @BindViewById(id = "location_loading")
    private View location_loading;
    @BindViewById
    private TextView tv_location_tip;
    /**
     * Holds the pending edits; create it through getMyProfileEditBean, since reading the field
     * directly before that returns null.
     */
    private MyProfileEditBean myProfileEditBean;
    /**
     * True when either suspension flag on the cached user equals 1; while true the username-change
     * row is hidden.
     */
    private boolean isUserSuspended = false;

    @BindViewById
    private BeautyTextView btvUsernameChange;

    /**
     * Singleton captured at construction; the selected value on its pickers decides which entry a
     * picker dialog opens on.
     */
    private MustacheManager mMustacheManager;

    /**
     * Last location accepted by the server, or the user's stored location at startup;
     * updateLocation restores it when a request fails.
     */
    private LocationBean mLastLocationBean;
    private Animation locationLoadingAnim;
    /**
     * Kept as a field so the cancel listener and onStop can reach the most recently shown dialog.
     */
    private LocationChooseDialog locationChooseDialog;

    public MyProfileEditActivityCapricorn() {
        mMustacheManager = MustacheManager.getInstance();
    }

    /**
     * Creates the bean on first use, so later calls share the same instance of pending edits.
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

    /**
     * Does nothing when there is no cached user, which leaves the rows unbound and the event bus
     * unregistered.
     */
    private void initView() {
        if (App.getUser_2() == null) {
            return;
        }
        setUserSuspended();
        // The age fields are stored as strings and must parse as integers, or parseInt throws here
        // and in the three setters below.
        String text = StringUtils.catBirthdayText(Integer.parseInt(getUser_2().getAge_year()), Integer.parseInt(getUser_2().getAge_month()), Integer.parseInt(getUser_2().getAge_day()), null);
        btvBirthday.showContentWithEmptyText(text, false);
        getMyProfileEditBean().setAge_year(Integer.parseInt(getUser_2().getAge_year()));
        getMyProfileEditBean().setAge_month(Integer.parseInt(getUser_2().getAge_month()));
        getMyProfileEditBean().setAge_day(Integer.parseInt(getUser_2().getAge_day()));
        getMyProfileEditBean().setRelationship_status(getUser_2().getComplete_profile_info().getAbout().getRelationship_status());
        getMyProfileEditBean().setGender(getUser_2().getGender());
        String relationshipStatus = getUser_2().getComplete_profile_info().getAbout().getRelationship_status();
        // An unknown status maps to the empty default and then to the default-value label, but a
        // status the picker counts as blank is shown as an empty row instead.
        String relationshipData = MustacheManager.getInstance().getRelationshipStatus().getData(relationshipStatus, "");
        if(TextUtils.isEmpty(relationshipData)) {
            relationshipData = getString(R.string.mustache_data_default_value);
        }
        if (MustacheManager.getInstance().getRelationshipStatus().isBlank(relationshipStatus)) {
            btvRelationship.showContentWithEmptyText("", false);
        } else {
            btvRelationship.showContentWithEmptyText(relationshipData, false);
        }
        String stateName = "";
        if(!TextUtils.isEmpty(getUser_2().getState())) {
            stateName = new LocationDao(this).queryStateByID(getUser_2().getState()).getValue();
        }
        if("" == stateName && !TextUtils.isEmpty(getUser_2().getCountry()))
            stateName = new LocationDao(this).queryCountryByID(getUser_2().getCountry()).getValue();

        // The field is read directly here; getMyProfileEditBean already created it at the age
        // setters above.
        LocationBean locationBean = myProfileEditBean.getLocationBean();
        locationBean.setCountry(getUser_2().getCountry());
        // The country name comes from the local LocationDao, while the state and city names come
        // from the cached user and its account info.
        locationBean.setCountry_name(new LocationDao(this).queryCountryByID(getUser_2().getCountry()).getValue());
        locationBean.setState(getUser_2().getState());
        locationBean.setState_name(getUser_2().getState_name());
        locationBean.setCity(getUser_2().getCity());
        locationBean.setCity_name(getUser_2().getComplete_profile_info().getAccount().getCity());
        locationBean.setZip_code(getUser_2().getZip());
        locationBean.setState_short_name(App.getUser_2().getState_short_name());
        myProfileEditBean.setLocationBean(locationBean);
        // Startup baseline for rollback in updateLocation.
        mLastLocationBean = locationBean;

        // The region row starts empty with a prompt title; showChooseLocationDialog and
        // chooseLocationByGPS switch the title to the my-location label once a place is set.
        btvRegion.setText("");
        tvRegionTitle.setText(ViewUtils.getString(R.string.label_set_current_location));

        // Resource flags decide per build whether the relationship and gender rows appear at all.
        if(ViewUtils.getBoolean(R.bool.app_support_relationship)){
            btvRelationship.setVisibility(View.VISIBLE);
        } else {
            btvRelationship.setVisibility(View.GONE);
        }

        btvGender.showContentWithEmptyText(mMustacheManager.getGender().getSourceData(App.getUser_2().getGender(), ""), false);

        // Preselects the current gender so the picker opens on it.
        mMustacheManager.getGender().selected = App.getUser_2().getGender();

        // When the can_click_seek flag is false, the gender row stays visible but ignores taps.
        if(!ViewUtils.getBoolean(R.bool.can_click_seek)){
            btvGender.setEnableClick(false);
        }

        makeChangeUsernameGold();
        String showTip = tv_location_tip.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(showTip);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme));
        // Tints a fixed character range of the tip text with the theme color; the span ends one
        // character before the end of the text.
        builder.setSpan(foregroundColorSpan, 12, showTip.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_location_tip.setText(builder);

        initLoactionLoadAnim();

        // Registration happens only on this path past the null-user check; onDestroy unregisters
        // unconditionally.
        EventUtils.registerEventBus(this);

        if(ViewUtils.getBoolean(R.bool.is_can_change_gender)){
            btvGender.setVisibility(View.VISIBLE);
        } else {
            btvGender.setVisibility(View.GONE);
        }
    }

    /**
     * A linear interpolator keeps the loading animation at constant speed.
     */
    private void initLoactionLoadAnim() {
        locationLoadingAnim = AnimationUtils.loadAnimation(mContext, com.norrovel.dating.lib.R.anim.city_loading);
        locationLoadingAnim.setInterpolator(new LinearInterpolator());
    }

    /**
     * Also called from onUserSuspendedEvent, so the row's visibility follows suspension changes
     * while the screen is open.
     */
    private void setUserSuspended() {
        UserBean user = App.getUser_2();

        isUserSuspended = user.getUser_suspended() == 1 || user.getComplete_profile_info().getUser_suspended() == 1;

        btvUsernameChange.setVisibility(isUserSuspended?View.GONE:View.VISIBLE);
    }

    /**
     * The gold badge appears only when the standard_can_change_username flag is false, matching
     * the upgrade branch in onClick.
     */
    private void makeChangeUsernameGold(){
        if (ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
            btvUsernameChange.setShowGold(false);
        } else {
            btvUsernameChange.setShowGold(true);
        }
    }

    /**
     * Refreshed on every resume, so a username changed elsewhere while this screen was paused
     * shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        btvUsernameChange.showContentWithEmptyText(App.getUser_2().getUsername(), false);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so no bus event reaches the activity while it is torn down.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * Every branch is throttled by isFastClick and blocked when offline, so even the manual
     * location dialog needs a network connection.
     */
    @OnClickEvent(ids = {"btvRelationship", "btvBirthday", "btvRegion", "btvGender", "btvUsernameChange", "tv_location_tip", "tvRegionTitle", "iv_location_Arrow"})
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (ViewUtils.isFastClick()) {
            return;
        }

        if(!NetworkUtil.isNetworkAvaliable(this)) {
            ToastUtils.textToast(App.getInstance(), R.string.network_offline_msg);
            return;
        }

        if(id == R.id.btvBirthday) {// 选择生日
            int initYear = getMyProfileEditBean().getAge_year();
            // The picker receives the month minus one; a stored month of 3 opens the picker at
            // index 2, while onDateSet stores monthOfYear as received.
            int initMonth = getMyProfileEditBean().getAge_month() - 1;
            int initDay = getMyProfileEditBean().getAge_day();

            DatePickerDialog dialog = new DatePickerDialog(this, R.style.AppTheme_MustacheDialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DateChooseView view, int year, int monthOfYear, int dayOfMonth) {
                    getMyProfileEditBean().setAge_year(year);
                    getMyProfileEditBean().setAge_month(monthOfYear);
                    getMyProfileEditBean().setAge_day(dayOfMonth);

                    // A computed age above zero shows the formatted date; otherwise the row is
                    // blanked, but the picked date and age are still saved and sent.
                    Integer age = Utils.calculateAge(year, monthOfYear, dayOfMonth);
                    String text;

                    if(age > 0) {
                        text = StringUtils.catBirthdayText(year, monthOfYear, dayOfMonth, null);
                        btvBirthday.showContentWithEmptyText(text, false);
                    } else {
                        text = "";
                        btvBirthday.showContentWithEmptyText(text, false);
                    }
                    getMyProfileEditBean().setAge(age);
                    // Copies the date onto the cached user and sends age_year, age_month and
                    // age_day.
                    updateBirthday();
                }
            }, initYear, initMonth, initDay);
            dialog.setDialogTitle(ViewUtils.getString(R.string.birthday));
            // Age limits come from integer resources, so the picker's range changes per build.
            dialog.getDatePicker().setMaxAge(getResources().getInteger(R.integer.age_picker_max_age));
            dialog.getDatePicker().setMinAge(getResources().getInteger(R.integer.age_picker_min_age));
            dialog.show();
        } else if(id == R.id.tv_location_tip) {// 手动选择位置

            showChooseLocationDialog();

        } else if(id == R.id.btvRegion || id == R.id.tvRegionTitle || id == R.id.iv_location_Arrow){// 地区
            // GPS is used when permission is granted or when the onLessTarget callback fires; a
            // denial falls back to the manual location dialog.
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
                public void onGranted(List<String> grantedPermissions) {

                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    showChooseLocationDialog();
                }
            }, PermissionEnum.LOCATION);



        } else if (id == R.id.btvRelationship) {
            // The picker opens on the bean's current status and reports the chosen row's position,
            // which is what gets stored and sent, rather than its key.
            MustacheManager.getInstance().getRelationshipStatus().setSelected(getMyProfileEditBean().getRelationship_status()).showDataPickDialog(getSupportFragmentManager(), getString(R.string.Relationship_status), false, new OnMustacheDataPickedListener() {
                @Override
                public void back() {

                }

                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> entrySet, String key, String data, int position) {
                    // Picking position 2 stores "2" in the bean and on the cached user, then sends
                    // marital=2.
                    getMyProfileEditBean().setRelationship_status(position + "");
                    getUser_2().getComplete_profile_info().getAbout().setRelationship_status(position + "");
                    MustacheManager.getInstance().getRelationshipStatus().selected = key;
                    if (MustacheManager.getInstance().getRelationshipStatus().isBlank(key)) {
                        btvRelationship.showContentWithEmptyText("", false);
                    } else {
                        btvRelationship.showContentWithEmptyText(data, false);
                    }
                    // Position 0 resets the picker selection, shows the default label, clears the
                    // bean's status and returns before any request is sent.
                    if (position == 0) {
                        MustacheManager.getInstance().getRelationshipStatus().selected = "";
                        btvRelationship.showContentWithEmptyText(ViewUtils.getString(R.string.mustache_data_default_value), false);
                        getMyProfileEditBean().setRelationship_status("");
                        return;
                    }

                    updateRelationShipStatus(position + "");
                }
            });
        } else if (id == R.id.btvGender) {
            // An empty key is ignored entirely, so choosing it changes neither the bean nor the
            // server.
            mMustacheManager.getGender().showDataPickDialog(getSupportFragmentManager(), R.string.I_am_a, false, new OnMustacheDataPickedListener() {
                @Override
                public void back() {

                }

                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> entrySet, String key, String data, int position) {
                    mMustacheManager.getGender().selected = key;
                    if (!TextUtils.isEmpty(key)) {
                        getMyProfileEditBean().setGender(key);
                        // tempGender keeps the label text of the last picked gender.
                        tempGender = data;
                        btvGender.showContentWithEmptyText(tempGender, false);
                        updateGender();
                        // The gender-change event is posted only when the
                        // is_show_verify_income_in_sugar flag is set, right after the update
                        // request is queued.
                        if(ViewUtils.getBoolean(R.bool.is_show_verify_income_in_sugar)){
                            UpdateGenderEvent event = new UpdateGenderEvent();
                            event.setSelectKeys(key);
                            EventUtils.post(event);
                        }
                    }
                }
            });
        } else if (id == R.id.btvUsernameChange){
            // A pending payment takes priority: a tips dialog is shown and payment setup restarts,
            // and nothing else happens on this tap.
            PaymentService paymentService = Utils.getPaymentService();
            if(paymentService != null && paymentService.isUnhandPayment()) {
                showPayingTipsDialog(R.string.tips_paying);
                paymentService.startSetup();
                return;
            }

            // Gold users, or builds where standard users may change the username, go to the
            // Settings page with the given target page; all others are logged and sent to the
            // Upgrade page.
            if (App.getUser_2().isGolden() || ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
                Bundle bundle1 = new Bundle();
                bundle1.putInt("extra_target_page", 275);
                openPage("Settings",bundle1);
            } else {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
                ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
            }
        }
    }

    /**
     * A new dialog is built on each call around the bean's current location, replacing the one
     * held in the field.
     */
    private void showChooseLocationDialog() {
        locationChooseDialog = new LocationChooseDialog(this, getMyProfileEditBean().getLocationBean());
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancel doubles as completion; without isFinished set, the dialog was just
                // dismissed and the location stays unchanged.
                if (!locationChooseDialog.isFinished)
                    return;

                LocationBean locationBean = locationChooseDialog.getmLocationBean();
                getMyProfileEditBean().setLocationBean(locationBean);
                updateLocation();
                // The country name is used as the prefix only when there is no state name, and the
                // state short name is preferred over the full state name when present.
                String fullAddress = TextUtils.isEmpty(locationBean.getState_name()) ? locationBean.getCountry_name() : "";
                fullAddress = StringUtils.getFullAddressString(fullAddress, TextUtils.isEmpty(locationBean.getState_short_name()) ? locationBean.getState_name() : locationBean.getState_short_name(), locationBean.getCity_name());
                btvRegion.setText(fullAddress);
                tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));
            }
        });
        locationChooseDialog.show();
    }

    /**
     * When GPS is off, the user is sent to turn it on and the method returns, so another tap is
     * needed to start the lookup.
     */
    private void chooseLocationByGPS() {
        if(!Utils.isMyGPSOpen(mContext)) {
            Utils.openGPS(mContext, new Runnable() {
                @Override
                public void run() {
                }
            });
            return;
        }
        // The spinner replaces the region text and the manual tip is hidden while the lookup runs;
        // the callback restores all three before it branches.
        location_loading.setVisibility(View.VISIBLE);
        btvRegion.setVisibility(View.INVISIBLE);
        location_loading.startAnimation(locationLoadingAnim);
        tv_location_tip.setVisibility(View.GONE);

        new LocationCustomManager().updateLocation(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int type, LocationBean bean) {
                tv_location_tip.setVisibility(View.VISIBLE);
                location_loading.setVisibility(View.GONE);
                btvRegion.setVisibility(View.VISIBLE);
                location_loading.clearAnimation();
                // A null location opens the failure dialog and leaves the bean and the server
                // untouched.
                if(bean ==null){
                    showGetLocationFailedDialog();
                }else{
                    getMyProfileEditBean().setLocationBean(bean);
                    updateLocation();
                    String fullAddress = TextUtils.isEmpty(bean.getState_name()) ? bean.getCountry_name() : "";
                    fullAddress = StringUtils.getFullAddressString(fullAddress, TextUtils.isEmpty(bean.getState_short_name()) ? bean.getState_name() : bean.getState_short_name(), bean.getCity_name());
                    btvRegion.setText(fullAddress);
                    tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));
                    // 这几个国家缓存zipcode
                    if(("0".equals(bean.getCountry()) || "31".equals(bean.getCountry()) || "180".equals(bean.getCountry())) && App.getUser_2()!=null && !TextUtils.isEmpty(bean.getZip_code())) {
                        ACache.get(mContext.getApplicationContext()).put(App.getUser_2().getUsr_id() + "_zip", bean.getZip_code());
                    }
                }
            }
        });
    }


    /**
     * The two choices simulate clicks on the manual tip and on the region title, so they go back
     * through onClick with its fast-click and network checks.
     */
    private void showGetLocationFailedDialog() {
        Utils.getLocationSelectDialog(mContext,new Runnable() {
            @Override
            public void run() {
                tv_location_tip.callOnClick();
            }
        },new Runnable() {
            @Override
            public void run() {
                tvRegionTitle.callOnClick();
            }
        }).show();
    }

    /**
     * Closes the dialog's soft keyboard when the screen stops, if a location dialog was ever
     * created.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (locationChooseDialog != null) {
            locationChooseDialog.closeSoftKeyboard();
        }
    }

    /**
     * The navigation icon is tinted with the nav color at setup, then recolored on press and
     * release of the toolbar's first child.
     */
    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if(mToolbar.getNavigationIcon()!=null)
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    int action = motionEvent.getAction();
                    switch(action) {
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                // Returning false leaves the touch unconsumed, so the normal click handling of the
                // navigation button still runs.
                return false;
            }
        });
        setCenterTitle(R.string.EDIT_BASICS);
    }

    /**
     * Holds the most recently enqueued update; each updateProfile call overwrites it.
     */
    private Call call;

    private void updateRelationShipStatus(String maritalStatus) {
        // Copies the bean's status onto the cached user before sending only the marital field.
        getUser_2().getComplete_profile_info().getAbout().setRelationship_status(getMyProfileEditBean().getRelationship_status());
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("marital", maritalStatus);
        updateProfile(queryMap);
    }

    private void updateGender() {
        // The cached user is changed before the request and is not rolled back if the request
        // fails.
        getUser_2().setGender(getMyProfileEditBean().getGender());
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("gender", getMyProfileEditBean().getGender());
        updateProfile(queryMap);
    }

    private void updateBirthday() {
        getUser_2().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
        getUser_2().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
        getUser_2().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("age_year", getMyProfileEditBean().getAge_year() + "");
        queryMap.put("age_month", getMyProfileEditBean().getAge_month() + "");
        queryMap.put("age_day", getMyProfileEditBean().getAge_day() + "");
        updateProfile(queryMap);
    }


    /**
     * Writes the location onto the cached user first, then sends only the fields that are present;
     * the zip code must be non-empty, the others just non-null.
     */
    private void updateLocation() {
        setUserLocation();
        Map<String, Object> queryMap = new HashMap<>();
        if(getMyProfileEditBean().getLocationBean() != null && !TextUtils.isEmpty(getMyProfileEditBean().getLocationBean().getZip_code())) {
            queryMap.put("r_zip", getMyProfileEditBean().getLocationBean().getZip_code());
        }
        if(getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null) {
            queryMap.put("r_country", getMyProfileEditBean().getLocationBean().getCountry());
        }
        if(getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getState() != null) {
            queryMap.put("r_state_id", getMyProfileEditBean().getLocationBean().getState());
        }
        if(getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCity_name() != null) {
            queryMap.put("r_city", getMyProfileEditBean().getLocationBean().getCity_name());
        }

        updateProfile(queryMap, new UpdateProfileSuccessCallback() {
            @Override
            public void updateProfileSuccess() {
                // On success the sent location becomes the new rollback baseline and listeners are
                // told the location changed.
                mLastLocationBean = getMyProfileEditBean().getLocationBean();
                EventUtils.post(new UpdateLocationEvent());
            }

            @Override
            public void updateProfileFail() {
                // On transport failure the bean, the cached user and the region row go back to the
                // baseline, and UpdateLocationEvent is still posted so listeners re-read it.
                getMyProfileEditBean().setLocationBean(mLastLocationBean);
                setUserLocation();
                String fullAddress;
                fullAddress = TextUtils.isEmpty(mLastLocationBean.getState_name()) ? mLastLocationBean.getCountry_name() : "";
                fullAddress = StringUtils.getFullAddressString(fullAddress,TextUtils.isEmpty(mLastLocationBean.getState_short_name()) ? mLastLocationBean.getState_name() : mLastLocationBean.getState_short_name(),mLastLocationBean.getCity_name());
                btvRegion.setText(fullAddress);
                tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));
                EventUtils.post(new UpdateLocationEvent());
            }
        });
    }

    /**
     * Skipped when there is no location or no country, so a partial bean never overwrites the
     * user's location.
     */
    private void setUserLocation() {
        if (getMyProfileEditBean().getLocationBean() == null || getMyProfileEditBean().getLocationBean().getCountry() == null) {
            return;
        }
        getUser_2().setCountry(getMyProfileEditBean().getLocationBean().getCountry());
        getUser_2().setCountry_name(getMyProfileEditBean().getLocationBean().getCountry_name());
        getUser_2().setState_short_name(getMyProfileEditBean().getLocationBean().getState_short_name());
        getUser_2().setState(getMyProfileEditBean().getLocationBean().getState());
        getUser_2().setState_name(getMyProfileEditBean().getLocationBean().getState_name());
        getUser_2().setCity(getMyProfileEditBean().getLocationBean().getCity());
        getUser_2().setCity_name(getMyProfileEditBean().getLocationBean().getCity_name());
        // The city name is also mirrored into the account info, which initView reads as the city
        // name source.
        getUser_2().getComplete_profile_info().getAccount().setCity(getMyProfileEditBean().getLocationBean().getCity_name());
        getUser_2().setZip(getMyProfileEditBean().getLocationBean().getZip_code());
    }

    private void updateProfile(Map<String, Object> queryMap) {
        updateProfile(queryMap, null);
    }

    /**
     * On success the user is saved, then the optional callback runs, then an UpdateMyProfileEvent
     * is posted with the same arguments whichever field changed.
     */
    private void updateProfile(Map<String, Object> queryMap, final UpdateProfileSuccessCallback updateProfileSuccessCallback) {
        call = RestClient.updateProfile(queryMap);
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                saveUser();
                if (updateProfileSuccessCallback != null) {
                    updateProfileSuccessCallback.updateProfileSuccess();
                }

                EventUtils.post(new UpdateMyProfileEvent("gender", "changed"));
            }

            @Override
            public void onError(BaseBean baseBean) {
                // Shows only the first server error, so the error list must be non-empty; the
                // callback is not invoked on this path.
                ErrorBean err = baseBean.getErrs().get(0);
                ToastUtils.textToast(err.getErrmsg());
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // Only a transport failure reaches updateProfileFail, which updateLocation uses
                // for rollback.
                super.onFailure(call, t);
                if (updateProfileSuccessCallback != null) {
                    updateProfileSuccessCallback.updateProfileFail();
                }
            }
        });
    }

    private String tempGender;

    private void showPayingTipsDialog(int text){
        // The activity itself is passed as the OK button's click listener.
        new CustomAlertDialog(mContext).builder().setMsg(text).setPositiveButton(R.string.label_ok, this).show();
    }

    @Subscribe
    public void updateStatus(UserGoldServiceEvent event){
        makeChangeUsernameGold();
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event){
        setUserSuspended();
    }

    /**
     * Lets updateLocation act on the outcome of an updateProfile request: updateProfileSuccess
     * after the user is saved, updateProfileFail on transport failure.
     */
    public interface UpdateProfileSuccessCallback {
        void updateProfileSuccess();
        void updateProfileFail();
    }
}
