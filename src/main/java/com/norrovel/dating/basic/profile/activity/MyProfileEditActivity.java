/*
 * Lets the signed-in user edit basic profile fields: birthday, relationship status, gender and
 * location, plus a row that leads to changing the username. initView copies the user from
 * App.getUser_2() into a MyProfileEditBean. Each picker writes its new value into that bean and
 * into the user object, then sends only the changed keys through updateProfile, which saves the
 * user after the server accepts them. Location comes either from GPS, once permission is granted,
 * or from a manual dialog; a location update that fails restores mLastLocationBean. EventBus
 * registration in initView and unregistration in onDestroy let gold-service and suspension events
 * refresh the username row.
 */
package com.norrovel.dating.basic.profile.activity;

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
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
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
import com.norrovel.dating.lib.mustache.MustacheBean;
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

@BindLayoutById(layoutId = "activity_my_profile_edit")
public class MyProfileEditActivity extends ToolbarActivity {
    @BindViewById
    private BeautyTextView btvBirthday;
    @BindViewById
    private BeautyTextView btvRelationship;
    @BindViewById
    private BeautyTextView btvUsernameChange;
    @BindViewById
    private TextView btvRegion;

    @BindViewById
    private TextView tvRegionTitle;

    @BindViewById
    private BeautyTextView btvGender;

    @BindViewById(id = "location_loading")
    private View location_loading;

    @BindViewById
    private TextView tv_location_tip;

    /**
     * Holds the most recent profile request. Each updateProfile call overwrites it, and nothing
     * else reads it here.
     */
    private Call<UserProfileBean> call;

    /**
     * Created lazily by getMyProfileEditBean. initView reads the field directly further down,
     * which works only because earlier getMyProfileEditBean calls in initView have already created
     * it.
     */
    private MyProfileEditBean myProfileEditBean;

    /**
     * Display text of the last gender picked in chooseGender.
     */
    private String tempGender;
    /**
     * Shared singleton. Its gender selector's selected key is set in initView and on each pick, so
     * the picker opens on the current value.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Derived from either suspension flag in setUserSuspended; true hides the username change row.
     */
    private boolean isUserSuspended = false;
    /**
     * A value of 1 means the gender has already been changed once, and the gender row stays
     * unclickable. updateProfile copies this value into the user's status on every successful
     * response.
     */
    private int isChangedGender;

    /**
     * Kept so that the cancel listener can read the finished result and onStop can close its soft
     * keyboard. Each showChooseLocationDialog call replaces it.
     */
    private LocationChooseDialog locationChooseDialog;
    private LocationDialogManager locationDialogManager;

    private Animation locationLoadingAnim;
    /**
     * Last location the server accepted, or the one seeded in initView. updateLocation's failure
     * path restores the bean and the user from it.
     */
    private LocationBean mLastLocationBean;


    /**
     * Creates the edit bean on first use, so callers never see null.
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
     * Does nothing when there is no user, so no fields are seeded and EventBus is not registered.
     * The age strings go through Integer.parseInt, which throws NumberFormatException if any of
     * them is empty or not numeric.
     */
    private void initView() {
        if (App.getUser_2() == null) {
            return;
        }
        setUserSuspended();
        String birthday = StringUtils.catBirthdayText(Integer.parseInt(getUser_2().getAge_year()),
                Integer.parseInt(getUser_2().getAge_month()),
                Integer.parseInt(getUser_2().getAge_day()),
                null);
        btvBirthday.showContent(birthday, false, true);
        // Seeds the bean from the user so that later partial updates and updateProfile's gender
        // write-back start from the stored values.
        getMyProfileEditBean().setAge_year(Integer.parseInt(getUser_2().getAge_year()));
        getMyProfileEditBean().setAge_month(Integer.parseInt(getUser_2().getAge_month()));
        getMyProfileEditBean().setAge_day(Integer.parseInt(getUser_2().getAge_day()));
        getMyProfileEditBean().setRelationship_status(getUser_2().getComplete_profile_info().getAbout().getRelationship_status());
        getMyProfileEditBean().setGender(getUser_2().getGender());
        String relationship_status = getUser_2().getComplete_profile_info().getAbout().getRelationship_status();
        // Looks up the label for the stored status key with an empty default and falls back to the
        // default string when no label is found. A key the selector treats as blank still shows an
        // empty row.
        String relationship = MustacheManager.getInstance().getRelationshipStatus().getData(relationship_status, "");
        if (TextUtils.isEmpty(relationship)) {
            relationship = getString(R.string.mustache_data_default_value);
        }
        if (MustacheManager.getInstance().getRelationshipStatus().isBlank(relationship_status)) {
            btvRelationship.showContent("", false, true);
        } else {
            btvRelationship.showContent(relationship, false, true);
        }
        String tempAddress = "";

        if (!TextUtils.isEmpty(getUser_2().getState())) {
            MustacheBean mustacheBean = new LocationDao(this).queryStateByID(getUser_2().getState());
            if (mustacheBean != null) {
                tempAddress = mustacheBean.getValue();
            }
        }
        if (TextUtils.isEmpty(tempAddress) && !TextUtils.isEmpty(getUser_2().getCountry())) {
            MustacheBean mustacheBean = new LocationDao(this).queryCountryByID(getUser_2().getCountry());
            if (mustacheBean != null) {
                tempAddress = mustacheBean.getValue();
            }
        }

        // By this point the bean exists, because getMyProfileEditBean ran above. The seeded
        // location takes ids from the user, the country name from LocationDao, and the city name
        // from the account section.
        LocationBean locationBean = myProfileEditBean.getLocationBean();
        locationBean.setCountry(getUser_2().getCountry());
        MustacheBean countryBean = new LocationDao(this).queryCountryByID(getUser_2().getCountry());
        locationBean.setCountry_name(countryBean != null ? countryBean.getValue() : null);
        locationBean.setState(getUser_2().getState());
        locationBean.setState_name(getUser_2().getState_name());
        locationBean.setCity(getUser_2().getCity());
        locationBean.setCity_name(getUser_2().getComplete_profile_info().getAccount().getCity());
        locationBean.setZip_code(getUser_2().getZip());
        locationBean.setState_short_name(App.getUser_2().getState_short_name());
        myProfileEditBean.setLocationBean(locationBean);
        // mLastLocationBean is the same object as the bean's location, so it becomes the fallback
        // if the first location update fails.
        mLastLocationBean = locationBean;


        // The region text starts empty under a set-location prompt. Only a location picked in this
        // session fills it in and switches the title.
        btvRegion.setText("");
        tvRegionTitle.setText(ViewUtils.getString(R.string.label_set_current_location));
        if (ViewUtils.getBoolean(R.bool.app_support_relationship)) {
            btvRelationship.setVisibility(View.VISIBLE);
        } else {
            btvRelationship.setVisibility(View.GONE);
        }

        mMustacheManager.getGender().selected = App.getUser_2().getGender();

        // If is_changed_gender is 1, the row shows the gender but can't be clicked. Otherwise it
        // stays clickable so the one allowed change can be made.
        isChangedGender = getUser_2().getComplete_profile_info().getStatus().getIs_changed_gender();
        if (isChangedGender == 1) {
            btvGender.setEnableClick(false);
            btvGender.showContent(mMustacheManager.getGender().getSourceData(App.getUser_2().getGender(),
                    ""), true, true);
        } else {
            btvGender.setEnableClick(true);
            btvGender.showContent(mMustacheManager.getGender().getSourceData(App.getUser_2().getGender(),
                    ""), false, true);
        }

        // This resource flag overrides the branch above: when it is false the gender row is never
        // clickable.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            btvGender.setEnableClick(false);
        }

        makeChangeUsernameGold();

        // Colors the tip text from index 12 up to, but not including, its last character. For a
        // 20-character tip that is indices 12 through 18. A text shorter than 13 characters makes
        // setSpan throw IndexOutOfBoundsException.
        String str = tv_location_tip.getText().toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        ssb.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme)), 12, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_location_tip.setText(ssb);

        initLoactionLoadAnim();
        // Registration must happen for the two Subscribe methods below to receive events;
        // onDestroy undoes it.
        EventUtils.registerEventBus(this);

        if (ViewUtils.getBoolean(R.bool.is_can_change_gender)) {
            btvGender.setVisibility(View.VISIBLE);
        } else {
            btvGender.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation before the gender picker opens. Continue calls chooseGender, and
     * Cancel only closes the dialog.
     */
    private void showChooseGenderTipDialog() {
        new CustomAlertDialog(this).builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.choose_gender_tip)
                .setPositiveButton(R.string.label_CONTINUE, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        chooseGender();
                    }
                })
                .setNegativeButton(R.string.Cancel_all_caps, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .show();
    }

    /**
     * Loads the loading animation shown while GPS location runs. The linear interpolator keeps its
     * speed constant instead of easing in and out.
     */
    private void initLoactionLoadAnim() {
        locationLoadingAnim = AnimationUtils.loadAnimation(mContext, com.norrovel.dating.lib.R.anim.city_loading);
        LinearInterpolator lin = new LinearInterpolator();
        //设置插值器
        locationLoadingAnim.setInterpolator(lin);
    }

    /**
     * The user counts as suspended if either the top-level flag or the complete-profile flag
     * equals 1. A suspended user has the username change row hidden.
     */
    private void setUserSuspended() {
        UserBean userBean = App.getUser_2();
        isUserSuspended = userBean.getUser_suspended() == 1 || userBean.getComplete_profile_info().getUser_suspended() == 1;
        btvUsernameChange.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
    }

    /**
     * The gold badge appears only when the resource flag forbids standard users from changing
     * their username, which matches the golden-or-flag check in onClick.
     */
    private void makeChangeUsernameGold() {
        if (ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
            btvUsernameChange.setShowGold(false);
        } else {
            btvUsernameChange.setShowGold(true);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a username changed on the Settings page shows up when the user
        // returns here.
        btvUsernameChange.showContent(App.getUser_2().getUsername(), false, true);
    }

    @Override
    protected void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * Every listed view goes through the fast-click guard and the network check before any branch
     * runs. When offline, the user gets a toast and nothing opens.
     */
    @Override
    @OnClickEvent(ids = {"btvRelationship", "btvBirthday",
            "btvRegion", "btvGender", "btvUsernameChange", "tv_location_tip", "tvRegionTitle", "iv_location_Arrow"})
    public void onClick(View v) {
        int id = v.getId();
        if (ViewUtils.isFastClick()) {
            return;
        }

        if (!NetworkUtil.isNetworkAvaliable(this)) {
            ToastUtils.textToast(App.getInstance(), R.string.network_offline_msg);
            return;
        }

        if (id == R.id.btvBirthday) {
            int year = getMyProfileEditBean().getAge_year();
            // The picker is given the stored month minus one, while the callback's monthOfYear is
            // stored unchanged.
            int month = getMyProfileEditBean().getAge_month() - 1;
            int day = getMyProfileEditBean().getAge_day();
            DatePickerDialog dialog = new DatePickerDialog(MyProfileEditActivity.this, R.style.AppTheme_MustacheDialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DateChooseView view, int year, int monthOfYear, int dayOfMonth) {
                    getMyProfileEditBean().setAge_year(year);
                    getMyProfileEditBean().setAge_month(monthOfYear);
                    getMyProfileEditBean().setAge_day(dayOfMonth);
                    // When the computed age is not positive, the birthday text is cleared, but the
                    // date and age are still stored and sent through updateBirthday.
                    Integer age = Utils.calculateAge(year, monthOfYear, dayOfMonth);
                    if (age > 0) {
                        btvBirthday.showContent(StringUtils.catBirthdayText(year, monthOfYear, dayOfMonth, null), false, true);
                    } else {
                        btvBirthday.showContent("", false, true);
                    }
                    getMyProfileEditBean().setAge(age);
                    updateBirthday();
                }
            }, year, month, day);
            dialog.setDialogTitle(ViewUtils.getString(R.string.birthday));
            // The selectable range is bounded by the maximum and minimum ages from integer
            // resources.
            dialog.getDatePicker().setMaxAge(getResources().getInteger(R.integer.age_picker_max_age));
            dialog.getDatePicker().setMinAge(getResources().getInteger(R.integer.age_picker_min_age));
            dialog.show();
        } else if (id == R.id.btvRegion || id == R.id.tvRegionTitle || id == R.id.iv_location_Arrow) {
            // Granted permission, or the onLessTarget callback, goes to GPS lookup. Denial falls
            // back to the manual location dialog, so the user can always set a location.
            requestRunTimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new BasePermissionListener(this) {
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

                        @Override
                        public void onLessTarget() {
                            chooseLocationByGPS();
                        }
                    }, PermissionEnum.LOCATION
            );
        } else if (id == R.id.btvRelationship) {
            // The picker opens on the bean's current status. The chosen index is stored as a
            // string: picking index 3 stores and sends marital "3".
            MustacheManager.getInstance().getRelationshipStatus().setSelected(getMyProfileEditBean().getRelationship_status())
                    .showDataPickDialog(getSupportFragmentManager(),
                            getString(R.string.Relationship_status), false, new OnMustacheDataPickedListener() {
                        @Override
                        public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectKeys, String selectKeysItems, String selectItems, int selectedIndex) {
                            getMyProfileEditBean().setRelationship_status(selectedIndex + "");
                            getUser_2().getComplete_profile_info().getAbout().setRelationship_status(selectedIndex + "");
                            MustacheManager.getInstance().getRelationshipStatus().selected = selectKeysItems;

                            if (MustacheManager.getInstance().getRelationshipStatus().isBlank(selectKeysItems)) {
                                btvRelationship.showContent("", false, true);
                            } else {
                                btvRelationship.showContent(selectItems, false, true);
                            }

                            // Index 0 works as clearing. The bean goes back to "", the row shows
                            // the default text, and no request is sent, although the user object
                            // already holds "0" from the line above.
                            if (selectedIndex == 0) {
                                MustacheManager.getInstance().getRelationshipStatus().selected = "";

                                btvRelationship.showContent(ViewUtils.getString(R.string.mustache_data_default_value), false, true);
                                getMyProfileEditBean().setRelationship_status("");
                            } else {
                                updateRelationShipStatus(selectedIndex + "");
                            }
                        }

                        @Override
                        public void back() {
                        }
                    });
        } else if (id == R.id.btvGender) {
            showChooseGenderTipDialog();
        } else if (id == R.id.btvUsernameChange) {
            // While an unhandled payment is pending, only the paying tip is shown and payment
            // setup restarts; no navigation happens.
            PaymentService paymentService = Utils.getPaymentService();
            if (paymentService != null && paymentService.isUnhandPayment()) {
                showPayingTipsDialog(R.string.tips_paying);
                paymentService.startSetup();
                return;
            }
            // Golden users, or any user when the resource flag allows it, go to the Settings page
            // with a target-page extra. Everyone else is logged and sent to an upgrade page.
            if (App.getUser_2().isGolden() || ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
                Bundle moreBundle = new Bundle();
                moreBundle.putInt("extra_target_page", 275);
                openPage("Settings", moreBundle);
            } else {
                AnalyticsHelper.logEvent("Setting_Change_Username_Upgrade");
                Bundle moreBundle = new Bundle();
                moreBundle.putString("masonPayItFrom", "Setting_Change_Username_Upgrade");
                UserProfileStatusBean statusBean = App.getUser_2().getComplete_profile_info().getStatus();
                // The half-price page is used only when the user can get a discount, the countdown
                // is still running and the app enables that activity; otherwise the regular
                // upgrade page opens.
                if (statusBean.getCan_discount() == 1 && statusBean.getDiscount_countdown() > 0 &&
                        ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                    ActivityUtils.getInstance().openPage(mContext, "HalfPricePayment", moreBundle);
                } else {
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade", moreBundle);
                }
            }
        } else if (id == R.id.tv_location_tip) {
            // The location tip opens the manual dialog directly, without the permission request.
            showChooseLocationDialog();
        }
    }

    /**
     * An empty selected key is ignored. A non-empty one updates the bean and the row, but a
     * request is sent only when the key differs from the user's stored gender. The gender event is
     * posted whenever its flag is on, even if nothing changed.
     */
    private void chooseGender() {
        mMustacheManager.getGender().showDataPickDialog(getSupportFragmentManager(), R.string.I_am_a, false, new OnMustacheDataPickedListener() {
                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectKeys, String selectKeysItems, String selectItems, int selectedIndex) {
                        mMustacheManager.getGender().selected = selectKeysItems;
                        if (!TextUtils.isEmpty(selectKeysItems)) {
                            getMyProfileEditBean().setGender(selectKeysItems);
                            tempGender = selectItems;
                            btvGender.showContent(tempGender, false, true);
                            if (!App.getUser_2().getGender().equals(selectKeysItems)) {
                                updateGender();
                            }
                            if (ViewUtils.getBoolean(R.bool.is_show_verify_income_in_sugar)) {
                                UpdateGenderEvent updateGenderEvent = new UpdateGenderEvent();
                                updateGenderEvent.setSelectKeys(selectKeysItems);
                                EventUtils.post(updateGenderEvent);
                            }

                        }

                    }

                    @Override
                    public void back() {

                    }
                }

        );
    }


    /**
     * The result is read only when the dialog is cancelled with isFinished set. Dismissing it any
     * other way leaves the bean, the user and the labels unchanged.
     */
    private void showChooseLocationDialog() {
        locationChooseDialog = new LocationChooseDialog(MyProfileEditActivity.this, getMyProfileEditBean().getLocationBean());
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (locationChooseDialog.isFinished) {
                    LocationBean locationBean = locationChooseDialog.getmLocationBean();
                    getMyProfileEditBean().setLocationBean(locationBean);
                    updateLocation();
                    String country = "";
                    // The country is shown only when there is no state name, and a state short
                    // name is preferred over the full name. For example, with no state and no
                    // short name the parts are country and city; with a state, the country part is
                    // empty.
                    if (TextUtils.isEmpty(locationBean.getState_name())) {
                        country = locationBean.getCountry_name();
                    }
                    btvRegion.setText(StringUtils.getFullAddressString(country,
                            TextUtils.isEmpty(locationBean.getState_short_name()) ? locationBean.getState_name() : locationBean.getState_short_name(),
                            locationBean.getCity_name()));
                    tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));
                }
            }
        });
        locationChooseDialog.show();
    }

    /**
     * If GPS is off, this asks to turn it on and returns; the user has to tap again afterwards.
     * Otherwise the loading animation replaces the region text and the tip until the callback
     * restores them.
     */
    private void chooseLocationByGPS() {
        boolean isOpen = Utils.isMyGPSOpen(mContext);
        if (!isOpen) {
            Utils.openGPS(mContext, new Runnable() {
                @Override
                public void run() {

                }
            });
            return;
        }
        location_loading.setVisibility(View.VISIBLE);
        btvRegion.setVisibility(View.INVISIBLE);
        location_loading.startAnimation(locationLoadingAnim);
        tv_location_tip.setVisibility(View.GONE);

        LocationCustomManager locationCustomManager = new LocationCustomManager();
        locationCustomManager.updateLocation(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int curType, LocationBean locationBean) {
                tv_location_tip.setVisibility(View.VISIBLE);
                location_loading.setVisibility(View.GONE);
                btvRegion.setVisibility(View.VISIBLE);
                location_loading.clearAnimation();
                if (null == locationBean) {
                    showGetLocationFailedDialog();
                } else {
                    getMyProfileEditBean().setLocationBean(locationBean);
                    updateLocation();
                    String country = "";
                    if (TextUtils.isEmpty(locationBean.getState_name())) {
                        country = locationBean.getCountry_name();
                    }
                    btvRegion.setText(StringUtils.getFullAddressString(country,
                            TextUtils.isEmpty(locationBean.getState_short_name()) ? locationBean.getState_name() : locationBean.getState_short_name()
                            , locationBean.getCity_name()));
                    tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));
                    // Caches the zip code under the user's id plus "_zip", but only for these
                    // three country ids, only when a user exists and only when the zip is
                    // non-empty.
                    if (("0".equals(locationBean.getCountry()) || "31".equals(locationBean.getCountry()) || "180".equals(locationBean.getCountry())) && App.getUser_2() != null && !TextUtils.isEmpty(locationBean.getZip_code())) {
                        ACache.get(mContext.getApplicationContext()).put(App.getUser_2().getUsr_id() + "_zip", locationBean.getZip_code());

                    }
                }
            }
        });
    }


    /**
     * Both choices act as if the user tapped the view: the tip leads to the manual dialog, and the
     * region title leads back to the permission and GPS path.
     */
    private void showGetLocationFailedDialog() {
        Utils.getLocationSelectDialog(mContext,
                new Runnable() {
                    @Override
                    public void run() {
                        tv_location_tip.callOnClick();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        tvRegionTitle.callOnClick();
                    }
                })
                .show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the most recently created location dialog has its keyboard closed.
        if (locationChooseDialog != null) {
            locationChooseDialog.closeSoftKeyboard();
        }
    }


    /**
     * Tints the back icon, clears the default title and sets a centered one. The touch listener on
     * the toolbar's first child dims the icon on press and restores the theme color on release.
     */
    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        mToolbar.setTitle("");

        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so the navigation click still runs.
                return false;
            }
        });

        setCenterTitle(R.string.EDIT_BASICS);
    }


    /**
     * Copies the bean's status into the user before sending, so the cached user already reflects
     * the change while the request is in flight.
     */
    private void updateRelationShipStatus(String marital) {

        getUser_2().getComplete_profile_info().getAbout().setRelationship_status(getMyProfileEditBean().getRelationship_status());

        Map<String, Object> params = new HashMap<>();
        params.put("marital", marital);
        updateProfile(params);
    }

    /**
     * Locks the row and sets isChangedGender to 1 as soon as the request is queued, without
     * waiting for the response. updateProfile's success path then writes that 1 into the user's
     * status.
     */
    private void updateGender() {
        getUser_2().setGender(getMyProfileEditBean().getGender());

        Map<String, Object> params = new HashMap<>();
        params.put("gender", getMyProfileEditBean().getGender());
        isChangedGender = 1;
        updateProfile(params);
        btvGender.setEnableClick(false);
        btvGender.showContent(mMustacheManager.getGender().getSourceData(App.getUser_2().getGender(),
                ""), true, true);

    }

    /**
     * Writes the picked date into the user as strings and sends the same three values as string
     * params.
     */
    private void updateBirthday() {
        getUser_2().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
        getUser_2().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
        getUser_2().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));
        Map<String, Object> params = new HashMap<>();
        params.put("age_year", getMyProfileEditBean().getAge_year() + "");
        params.put("age_month", getMyProfileEditBean().getAge_month() + "");
        params.put("age_day", getMyProfileEditBean().getAge_day() + "");
        updateProfile(params);
    }

    /**
     * The user object is updated before the request is sent. Only fields that are present go into
     * the request: zip when non-empty, and country, state id and city name when non-null.
     */
    private void updateLocation() {
        setUserLocation();
        Map<String, Object> params = new HashMap<>();
        if (getMyProfileEditBean().getLocationBean() != null && !TextUtils.isEmpty(getMyProfileEditBean().getLocationBean().getZip_code())) {
            params.put("r_zip", getMyProfileEditBean().getLocationBean().getZip_code());
        }
        if (getMyProfileEditBean().getLocationBean() != null && (getMyProfileEditBean().getLocationBean().getCountry() != null)) {
            params.put("r_country", getMyProfileEditBean().getLocationBean().getCountry());
        }
        if (getMyProfileEditBean().getLocationBean() != null && (getMyProfileEditBean().getLocationBean().getState() != null)) {
            params.put("r_state_id", getMyProfileEditBean().getLocationBean().getState());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCity_name() != null) {
            params.put("r_city", getMyProfileEditBean().getLocationBean().getCity_name());
        }
        updateProfile(params, new UpdateProfileSuccessCallback() {
            @Override
            public void updateProfileSuccess() {
                // On success the bean's location becomes the new fallback for later failures.
                mLastLocationBean = getMyProfileEditBean().getLocationBean();
                EventUtils.post(new UpdateLocationEvent());
            }

            // Runs only from onFailure, meaning the request could not complete. A server error
            // response reaches onError instead, which shows a toast and restores nothing.
            @Override
            public void updateProfileFail() {
                // Rolls back the bean, the user and the labels to the last accepted location, and
                // still posts UpdateLocationEvent so listeners reread the restored user.
                getMyProfileEditBean().setLocationBean(mLastLocationBean);
                setUserLocation();
                String country = "";
                if (TextUtils.isEmpty(mLastLocationBean.getState_name())) {
                    country = mLastLocationBean.getCountry_name();
                }
                btvRegion.setText(StringUtils.getFullAddressString(country,
                        TextUtils.isEmpty(mLastLocationBean.getState_short_name()) ? mLastLocationBean.getState_name() : mLastLocationBean.getState_short_name(),
                        mLastLocationBean.getCity_name()));
                tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));
                EventUtils.post(new UpdateLocationEvent());
            }
        });
    }

    /**
     * Does nothing when the bean has no location or no country id, so a partial location never
     * overwrites the user.
     */
    private void setUserLocation() {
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
     * Sends an update with no success or failure hook.
     */
    private void updateProfile(final Map<String, Object> params) {
        updateProfile(params, null);
    }

    /**
     * Each call starts a new request and replaces the stored call. Several updates can be in
     * flight at once, and each one saves the user when it succeeds.
     */
    private void updateProfile(final Map<String, Object> params, final UpdateProfileSuccessCallback callback) {
        call = RestClient.updateProfile(params);
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // Every successful update, not only a gender change, writes the edit bean's
                // gender into the user. initView seeds it from the user's gender before any
                // request can run.
                App.getUser_2().setGender(getMyProfileEditBean().getGender());
                // Stores the current isChangedGender value in the user's status, so a gender
                // change made here keeps the row locked once the user is saved.
                App.getUser_2().getComplete_profile_info().getStatus().setIs_changed_gender(isChangedGender);
                saveUser();

                if (callback != null) {
                    callback.updateProfileSuccess();
                }
                // UpdateMyProfileEvent is posted only when this request carried a gender key, not
                // for birthday, status or location updates.
                if (params.get("gender") != null) {
                    EventUtils.post(new UpdateMyProfileEvent("gender", "changed"));
                }
            }

            @Override
            public void onError(BaseBean response) {
                // Shows only the first server error message; an empty or null list shows nothing.
                if (response.getErrs() != null && response.getErrs().size() > 0) {
                    ToastUtils.textToast(response.getErrs().get(0).getErrmsg());
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // Runs the base failure handling first, then the rollback hook if one was given.
                super.onFailure(call, t);
                if (callback != null) {
                    callback.updateProfileFail();
                }
            }
        });
    }

    /**
     * Result hooks for updateProfile. Only updateLocation supplies them, and the fail hook is
     * called only from onFailure.
     */
    public interface UpdateProfileSuccessCallback {
        void updateProfileSuccess();

        void updateProfileFail();

    }

    /**
     * The activity itself is the OK listener, so tapping OK runs onClick with the button's view,
     * through the same guards.
     */
    private void showPayingTipsDialog(int tipsId) {
        new CustomAlertDialog(mContext).builder()
                .setMsg(tipsId)
                .setPositiveButton(R.string.label_ok, this)
                .show();
    }

    /**
     * Recomputes the gold badge when the gold-service status changes.
     */
    @Subscribe
    public void updateStatus(UserGoldServiceEvent event) {
        makeChangeUsernameGold();
    }

    /**
     * Recomputes suspension and the username row's visibility when a suspension event arrives.
     */
    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        setUserSuspended();
    }
}
