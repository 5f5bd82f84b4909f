/*
 * Shows the signed-in user's profile details as a list of editable rows and saves each change to
 * the server as soon as the user makes it. onAttach takes a UserProfileBean from the arguments.
 * initUI then fills every row: it sets the matching MustacheManager option set's selected value
 * and looks up its display text, or shows an add label in the primary color when there is none. A
 * row click opens a picker, and setProfileDetails writes the pick into userProfileBean, posts
 * UpdateMyProfileDetailEvent and sends a one-field request, restoring the old value through
 * setOriginalProfileValue when that request fails. Birthday, relationship, gender and location
 * instead build a parameter map for updateProfile, with myProfileEditBean holding the edited
 * values between the dialog and the request.
 */
package com.norrovel.dating.basic.profile.fragment.virgo;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.profile.MyProfileEditBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.event.UpdateLocationEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheBase;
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
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.virgo.BeautyEditLayoutVirgo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class DetailsFragmentVirgo extends BaseFragment implements View.OnTouchListener {

    /**
     * The option sets reached through this manager carry a public selected field. This class
     * writes that field while filling rows and again on each pick, so it acts as shared state
     * between initData, the picker dialogs and setOriginalProfileValue. The relationship-status
     * set is reached through MustacheManager.getInstance() directly rather than through this
     * field.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Holds the request most recently started by updateProfile(map, callback); each new birthday,
     * relationship, gender or location save overwrites it.
     */
    private Call callUpdateProfile;
    /**
     * Working copy of the values edited through dialogs (birthday parts, age, relationship status,
     * gender, location). The request builders read from it, and it is always reached through
     * getMyProfileEditBean so that it exists on first use.
     */
    private MyProfileEditBean myProfileEditBean;

    /**
     * Lazily creates the edit bean on first access and returns the same instance afterwards, so
     * values set by initData are still there when a dialog or initRegion reads them.
     */
    private MyProfileEditBean getMyProfileEditBean() {
        if (myProfileEditBean == null) {
            myProfileEditBean = new MyProfileEditBean();
        }
        return myProfileEditBean;
    }

    @BindViewById
    private BeautyEditLayoutVirgo betHeight;
    @BindViewById
    private BeautyEditLayoutVirgo betBodyType;
    @BindViewById
    protected BeautyEditLayoutVirgo btvBirthday;
    @BindViewById
    private BeautyEditLayoutVirgo betWeight;
    @BindViewById
    private BeautyEditLayoutVirgo betEyeColor;
    @BindViewById
    protected BeautyEditLayoutVirgo btvGender;
    @BindViewById
    protected BeautyEditLayoutVirgo btvRelationship;

    @BindViewById
    protected BeautyEditLayoutVirgo btvUsernameChange;

    @BindViewById
    protected BeautyEditLayoutVirgo betLivingWith;

    @BindViewById
    protected BeautyEditLayoutVirgo betPositiverFor;

    @BindViewById
    private BeautyEditLayoutVirgo betHairColor;
    @BindViewById
    private BeautyEditLayoutVirgo betEthnicity;
    @BindViewById
    private BeautyEditLayoutVirgo betReligion;
    @BindViewById
    private BeautyEditLayoutVirgo betSign;
    @BindViewById
    private BeautyEditLayoutVirgo betPersonality;
    @BindViewById
    private BeautyEditLayoutVirgo betLanguage;
    @BindViewById
    private BeautyEditLayoutVirgo betEducation;
    @BindViewById
    private BeautyEditLayoutVirgo betPoliticalBeliefs;
    @BindViewById
    private BeautyEditLayoutVirgo betDistancePreference;
    @BindViewById
    private BeautyEditLayoutVirgo betOccupation;
    @BindViewById
    private BeautyEditLayoutVirgo betIncome;
    @BindViewById
    private BeautyEditLayoutVirgo betNetWorth;
    @BindViewById
    private BeautyEditLayoutVirgo betCarOwner;
    @BindViewById
    private BeautyEditLayoutVirgo betDrinking;
    @BindViewById
    private BeautyEditLayoutVirgo betSmoking;
    @BindViewById
    private BeautyEditLayoutVirgo betMusicType;
    @BindViewById
    private BeautyEditLayoutVirgo betHaveChildren;
    @BindViewById
    private BeautyEditLayoutVirgo betWantChildren;
    @BindViewById
    private BeautyEditLayoutVirgo betBikeType;
    @BindViewById
    private BeautyEditLayoutVirgo betRidingHabits;
    @BindViewById
    private BeautyEditLayoutVirgo betHavePet;

    /**
     * Profile snapshot passed in through newInstance or setUserProfileBean. It supplies the
     * current value of every picker row, and getHttpRequestParam, updateProfileNewValue and
     * setOriginalProfileValue update it in place. initData fills no rows while it is null, and
     * most click branches read it without a null check.
     */
    protected UserProfileBean userProfileBean;

    /**
     * Argument key under which newInstance stores the bean and onAttach reads it back; the two
     * must stay equal.
     */
    private final static String USERPROFILEBEAN = "user_profile";

    /**
     * The add label loaded in initUI and shown with colorPrimary as the placeholder for an empty
     * field. The relationship picker callback reads this field, while setProfileDetails declares a
     * local copy, and showLivingWithContent and setOriginalProfileValue use label_edit instead.
     */
    private String editStr;
    private int colorPrimary;
    /**
     * Display text of the gender last chosen in the picker, shown in btvGender just before
     * updateGender sends the key.
     */
    private String tempGender;
    /**
     * The last location treated as saved. initRegion seeds it from the user object, a successful
     * updateLocation replaces it, and a failed one puts it back into the edit bean and the region
     * text.
     */
    private LocationBean mLastLocationBean;
    /**
     * Kept as a field so that the cancel listener created in showChooseLocationDialog can read
     * isFinished and the chosen location from the same dialog instance.
     */
    private LocationChooseDialog locationChooseDialog;
    @BindViewById(id = "location_loading")
    private View location_loading;
    @BindViewById
    private TextView btvRegion;
    @BindViewById
    private TextView tvRegionTitle;
    @BindViewById
    private TextView tv_location_tip;

    /**
     * Loaded once in initLoactionLoadAnim and played on location_loading only while
     * chooseLocationByGPS waits for a location result.
     */
    private Animation locationLoadingAnim;

    /**
     * Stores the bean as a Serializable argument so that it can be read again in onAttach,
     * including when the fragment is recreated from its arguments.
     */
    public static DetailsFragmentVirgo newInstance(UserProfileBean userProfileBean) {
        DetailsFragmentVirgo customDetailFragmentTea = new DetailsFragmentVirgo();
        Bundle args = new Bundle();
        args.putSerializable(USERPROFILEBEAN, userProfileBean);
        customDetailFragmentTea.setArguments(args);
        return customDetailFragmentTea;
    }

    /**
     * Copies the argument bean into userProfileBean. Without arguments the field keeps whatever
     * setUserProfileBean last assigned, possibly null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            userProfileBean = (UserProfileBean) getArguments().getSerializable(USERPROFILEBEAN);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sdm_my_profile_details, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initUI();
    }

    /**
     * Only replaces the reference. Rows are not refreshed, so the new bean shows only if initUI
     * runs afterwards, and later picks already read and write the bean given here.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
    }


    /**
     * Fills all rows and then registers for events. When App.getUser_2() returns null it calls
     * onDestroy and returns before any row is filled and before EventBus registration. editStr and
     * colorPrimary are loaded first because initData and the picker callbacks read them.
     */
    protected void initUI() {
        if (App.getUser_2() == null) {
            onDestroy();
            return;
        }
        editStr = ViewUtils.getString(R.string.label_add);
        colorPrimary = ViewUtils.getColor(R.color.colorPrimary);

        // initData runs before initRegion. Both reach myProfileEditBean through
        // getMyProfileEditBean, which creates it on demand.
        initData();
        setUserStatus();

        initRegion();

        initLoactionLoadAnim();

        // Registration is the last step, so the subscribers below can run only once the rows have
        // been filled. onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * Seeds the edit bean's location from the user object, records that location as
     * mLastLocationBean for restoring after a failed save, resets the region title and text, and
     * colors part of the tip text.
     */
    private void initRegion() {
        String stateName = "";
        if (!TextUtils.isEmpty(getUser().getState())) {
            stateName = new LocationDao(mActivity).queryStateByID(getUser().getState()).getValue();
        }
        String countryName = "";
        if ("" == stateName && !TextUtils.isEmpty(getUser().getCountry())) {
            countryName = new LocationDao(mActivity).queryCountryByID(getUser().getCountry()).getValue();
        }

        // This goes through getMyProfileEditBean(), so the bean exists even when initData
        // returned early.
        LocationBean locationBean = getMyProfileEditBean().getLocationBean();
        // The country name comes from a LocationDao lookup by country id, the city name from the
        // account's city, and the state short name from App.getUser_2() rather than from
        // getUser().
        locationBean.setCountry(getUser().getCountry());
        locationBean.setCountry_name(new LocationDao(mActivity).queryCountryByID(getUser().getCountry()).getValue());
        locationBean.setState(getUser().getState());
        locationBean.setState_name(getUser().getState_name());
        locationBean.setCity(getUser().getCity());
        locationBean.setCity_name(getUser().getComplete_profile_info().getAccount().getCity());
        locationBean.setZip_code(getUser().getZip());
        locationBean.setState_short_name(App.getUser_2().getState_short_name());
        myProfileEditBean.setLocationBean(locationBean);
        // mLastLocationBean and the edit bean now share one LocationBean object. A later pick
        // replaces the edit bean's reference through setLocationBean, which leaves this object
        // untouched as the fallback.
        mLastLocationBean = locationBean;
        tvRegionTitle.setText(ViewUtils.getString(R.string.label_set_current_location));
        // The region text starts empty under a set-current-location title. Only a completed GPS or
        // manual choice puts an address and the my-location title here.
        btvRegion.setText("");

        // Colors the tip from character 12 up to, but not including, the last character. For a
        // 20-character tip, characters 12 to 18 are colored and the last one is not. The tip text
        // must be at least 13 characters long, because a shorter text gives an end before the
        // start and setSpan rejects it.
        String a = tv_location_tip.getText().toString();
        SpannableStringBuilder style = new SpannableStringBuilder(a);
        style.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme)), 12, a.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_location_tip.setText(style);
    }

    /**
     * Loads the loading animation from the library's resources and gives it a linear interpolator,
     * so it plays at a constant rate.
     */
    private void initLoactionLoadAnim() {
        Context context = mContext;
        locationLoadingAnim = AnimationUtils.loadAnimation(context, com.norrovel.dating.lib.R.anim.city_loading);
        LinearInterpolator lin = new LinearInterpolator();
        locationLoadingAnim.setInterpolator(lin);
    }


    /**
     * Attaches this fragment as the touch listener of each picker row. The region views and the
     * location tip are not included.
     */
    private void bindView() {
        betHeight.setOnTouchListener(this);
        betBodyType.setOnTouchListener(this);
        btvBirthday.setOnTouchListener(this);
        betWeight.setOnTouchListener(this);
        betEyeColor.setOnTouchListener(this);
        btvGender.setOnTouchListener(this);
        btvRelationship.setOnTouchListener(this);
        btvUsernameChange.setOnTouchListener(this);
        betLivingWith.setOnTouchListener(this);
        betPositiverFor.setOnTouchListener(this);
        betHairColor.setOnTouchListener(this);
        betEthnicity.setOnTouchListener(this);
        betReligion.setOnTouchListener(this);
        betSign.setOnTouchListener(this);
        betPersonality.setOnTouchListener(this);
        betLanguage.setOnTouchListener(this);
        betEducation.setOnTouchListener(this);
        betPoliticalBeliefs.setOnTouchListener(this);
        betDistancePreference.setOnTouchListener(this);
        betOccupation.setOnTouchListener(this);
        betIncome.setOnTouchListener(this);
        betNetWorth.setOnTouchListener(this);
        betCarOwner.setOnTouchListener(this);
        betDrinking.setOnTouchListener(this);
        betSmoking.setOnTouchListener(this);
        betMusicType.setOnTouchListener(this);
        betHaveChildren.setOnTouchListener(this);
        betWantChildren.setOnTouchListener(this);
        betBikeType.setOnTouchListener(this);
        betRidingHabits.setOnTouchListener(this);
        betHavePet.setOnTouchListener(this);

    }

    /**
     * Fills each profile row from userProfileBean and the option sets. The birthday parts are
     * parsed with Integer.parseInt, so a null or non-numeric age field throws
     * NumberFormatException here before any row is filled. Most rows follow one pattern: set the
     * option set's selected value, look up its text, then show either the text or the add
     * placeholder.
     */
    private void initData() {
        if (userProfileBean == null) {
            return;
        }

        // Text that a lookup produces for a value with no real entry; comparing against it lets an
        // unmatched value fall back to the placeholder like an empty one.
        String mustache_data_default_value = ViewUtils.getString(R.string.mustache_data_default_value);

        int year = Integer.parseInt(getUser().getAge_year());
        int month = Integer.parseInt(getUser().getAge_month());
        int day = Integer.parseInt(getUser().getAge_day());

        String birthdayStr = StringUtils.catBirthdayText(year, month, day, null);
        btvBirthday.showContent(birthdayStr, false);

        // The edit bean gets the same year, month and day so that the birthday picker opens on the
        // stored date.
        getMyProfileEditBean().setAge_year(Integer.parseInt(getUser().getAge_year()));
        getMyProfileEditBean().setAge_month(Integer.parseInt(getUser().getAge_month()));
        getMyProfileEditBean().setAge_day(Integer.parseInt(getUser().getAge_day()));
        getMyProfileEditBean().setRelationship_status(getUser().getComplete_profile_info().getAbout().getRelationship_status());
        getMyProfileEditBean().setGender(getUser().getGender());

        String msRelationshipStatus = getUser().getComplete_profile_info().getAbout().getRelationship_status();
        // Looks up the stored status with an empty fallback. An empty result is replaced by the
        // default text, which is then shown unless isBlank marks the stored key as blank.
        String msRelationshipStatusValueString = MustacheManager.getInstance().getRelationshipStatus().getData(msRelationshipStatus, "");
        if (TextUtils.isEmpty(msRelationshipStatusValueString)) {
            msRelationshipStatusValueString = mustache_data_default_value;
        }

        if (MustacheManager.getInstance().getRelationshipStatus().isBlank(msRelationshipStatus)) {
            btvRelationship.showContent(editStr, colorPrimary);
        } else {
            btvRelationship.showContent(msRelationshipStatusValueString, false);
        }
        if (ViewUtils.getBoolean(R.bool.app_support_relationship)) {
            btvRelationship.setVisibility(View.VISIBLE);
        } else {
            btvRelationship.setVisibility(View.GONE);
        }

        // Gender is read from App.getUser_2(), not from userProfileBean. Setting selected
        // afterwards lets the gender picker open with the current value marked.
        btvGender.showContent(mMustacheManager.getGender().getSourceData(App.getUser_2().getGender(), ""), false);
        mMustacheManager.getGender().selected = App.getUser_2().getGender();

        // When the can_click_seek flag is false, the gender row shows its value but does not react
        // to clicks.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            btvGender.setEnableClick(false);
        }
        makeChangeUsernameGold();

        // The living-with row is hidden only when both profile_living_with and has_my_role are
        // false; either flag being true fills it through showLivingWithContent.
        if (!ViewUtils.getBoolean(R.bool.profile_living_with)) {
            if (!ViewUtils.getBoolean(R.bool.has_my_role)) {
                betLivingWith.setVisibility(View.GONE);
            } else {
                showLivingWithContent();
            }
        } else {
            showLivingWithContent();
        }
        // A stored positive-for value of "0" counts as unset and shows the placeholder without a
        // lookup. Any other value is looked up, and an empty or default result also falls back to
        // the placeholder.
        if (ViewUtils.getBoolean(R.bool.app_support_positive_for)) {
            mMustacheManager.getBeenPositiveFor().selected = userProfileBean.getAbout().getPositive_for();
            if ("0".equals(userProfileBean.getAbout().getPositive_for())) {
                betPositiverFor.showContent(editStr, colorPrimary);
            } else {
                String data = mMustacheManager.getBeenPositiveFor().getData(userProfileBean.getAbout().getPositive_for());
                if (TextUtils.isEmpty(data) || data.equals(mustache_data_default_value)) {
                    betPositiverFor.showContent(editStr, colorPrimary);
                } else {
                    betPositiverFor.showContent(data, false);
                }
            }
        } else {
            betPositiverFor.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.app_need_car_owner)) {
            mMustacheManager.getCarBrand().selected = userProfileBean.getDetail().getOther().getCar_owner();
            String data = mMustacheManager.getCarBrand().getData(1);
            if (TextUtils.isEmpty(data) || data.equals(mustache_data_default_value) || mMustacheManager.getCarBrand().isBlank(userProfileBean.getDetail().getOther().getCar_owner())) {
                betCarOwner.showContent(editStr, colorPrimary);
            } else {
                betCarOwner.showContent(data, false);
            }
        } else {
            betCarOwner.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_want_children)) {
            betWantChildren.setVisibility(View.VISIBLE);
            mMustacheManager.getWantChildren().selected = userProfileBean.getDetail().getLifestyle().getWant_children();
            String data = mMustacheManager.getWantChildren().getData();
            if (TextUtils.isEmpty(data) || data.equals(mustache_data_default_value) || mMustacheManager.getWantChildren().isBlank(userProfileBean.getDetail().getLifestyle().getWant_children())) {
                betWantChildren.showContent(editStr, colorPrimary);
            } else {
                betWantChildren.showContent(data, false);
            }
        } else {
            betWantChildren.setVisibility(View.GONE);
        }

        // Unlike most rows, bike type and riding habits pass the stored value straight to getData
        // without first setting selected on their option sets.
        if (ViewUtils.getBoolean(R.bool.app_need_bike_type)) {
            String data = mMustacheManager.getBikeType().getData(userProfileBean.getAbout().getM_type(), 1);
            if (TextUtils.isEmpty(data) || data.equals(mustache_data_default_value)) {
                betBikeType.showContent(editStr, colorPrimary);
            } else {
                betBikeType.showContent(data, false);
            }
        } else {
            betBikeType.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.app_need_riding_habits)) {
            String data = mMustacheManager.getRidingHabits().getData(userProfileBean.getAbout().getPassenger_type());
            if (TextUtils.isEmpty(data) || data.equals(mustache_data_default_value)) {
                betRidingHabits.showContent(editStr, colorPrimary);
            } else {
                betRidingHabits.showContent(data, false);
            }
        } else {
            betRidingHabits.setVisibility(View.GONE);
        }

        // The height row's background depends on whether the living-with or positive-for row is
        // visible, so this check must stay after both visibility decisions above.
        if (betLivingWith.getVisibility() == View.VISIBLE || betPositiverFor.getVisibility() == View.VISIBLE) {
            betHeight.setBackgroundType(5);
        }

        if (!ViewUtils.getBoolean(R.bool.app_support_net_worth)) {
            betNetWorth.setVisibility(View.GONE);
        } else {
            mMustacheManager.getNetWorth().selected = userProfileBean.getDetail().getWorth().getNet_worth();
            // A null stored net worth skips the lookup and yields an empty string, which shows the
            // placeholder.
            String data = userProfileBean.getDetail().getWorth().getNet_worth() == null ? "" : mMustacheManager.getNetWorth().getData();
            if (TextUtils.isEmpty(data) || data.equals(mustache_data_default_value)) {
                betNetWorth.showContent(editStr, colorPrimary);
            } else {
                betNetWorth.showContent(data, false);
            }
        }

        mMustacheManager.getEthnicity().selected = userProfileBean.getDetail().getBasics().getEthnicity();
        String ethnicityString = mMustacheManager.getEthnicity().getData();
        if (TextUtils.isEmpty(ethnicityString) || ethnicityString.equals(mustache_data_default_value) || mMustacheManager.getEthnicity().isBlank(userProfileBean.getDetail().getBasics().getEthnicity())) {
            betEthnicity.showContent(editStr, colorPrimary);
        } else {
            betEthnicity.showContent(ethnicityString, false);
        }

        mMustacheManager.getHeight().selected = userProfileBean.getDetail().getBasics().getHeight();
        String height = mMustacheManager.getHeight().getData();
        if (TextUtils.isEmpty(height) || height.equals(mustache_data_default_value)) {
            betHeight.showContent(editStr, colorPrimary);
        } else {
            betHeight.showContent(height, false);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_weight)) {
            mMustacheManager.getWeight().selected = userProfileBean.getDetail().getBasics().getWeight();
            String weight = mMustacheManager.getWeight().getData(mMustacheManager.getWeight().selected);
            if (TextUtils.isEmpty(weight) || weight.equals(mustache_data_default_value)) {
                betWeight.showContent(editStr, colorPrimary);
            } else {
                betWeight.showContent(weight, false);
            }
        } else {
            betWeight.setVisibility(View.GONE);
        }

        mMustacheManager.getSmoking().selected = userProfileBean.getDetail().getLifestyle().getSmoking();
        String smoking = mMustacheManager.getSmoking().getData();
        if (TextUtils.isEmpty(smoking) || smoking.equals(mustache_data_default_value) || mMustacheManager.getSmoking().isBlank(userProfileBean.getDetail().getLifestyle().getSmoking())) {
            betSmoking.showContent(editStr, colorPrimary);
        } else {
            betSmoking.showContent(smoking, false);
        }

        // An empty music value, or one that isBlank accepts, shows the placeholder. Otherwise the
        // value is parsed as an int and expanded into a single line joined by ";". A non-numeric
        // value throws NumberFormatException.
        String music = userProfileBean.getDetail().getPersonalinfo().enjoy_music;
        if (TextUtils.isEmpty(music) || mMustacheManager.getMusic().isBlank(music)) {
            betMusicType.showContent(editStr, colorPrimary);
        } else {
            mMustacheManager.getMusic().selected = music;
            String musicstring = mMustacheManager.getMusic().getAllMustacheDataSingleLine(Integer.parseInt(music), ";", "");
            if (TextUtils.isEmpty(musicstring) || mustache_data_default_value.equals(musicstring)) {
                betMusicType.showContent(editStr, colorPrimary);
            } else {
                betMusicType.showContent(musicstring, false);
            }
        }

        mMustacheManager.getDrinking().selected = userProfileBean.getDetail().getLifestyle().getDrinking();
        String drinking = mMustacheManager.getDrinking().getData();
        if (TextUtils.isEmpty(drinking) || drinking.equals(mustache_data_default_value) || mMustacheManager.getDrinking().isBlank(userProfileBean.getDetail().getLifestyle().getDrinking())) {
            betDrinking.showContent(editStr, colorPrimary);
        } else {
            betDrinking.showContent(drinking, false);
        }

        //have children
        if (ViewUtils.getBoolean(R.bool.app_support_have_children)) {
            mMustacheManager.getHaveChildren().selected = userProfileBean.getDetail().getLifestyle().getHave_children();
            String data = mMustacheManager.getHaveChildren().getData();
            if (TextUtils.isEmpty(data) || data.equals(mustache_data_default_value) || mMustacheManager.getHaveChildren().isBlank(userProfileBean.getDetail().getLifestyle().getHave_children())) {
                betHaveChildren.showContent(editStr, colorPrimary);
            } else {
                betHaveChildren.showContent(data, false);
            }
        } else {
            betHaveChildren.setVisibility(View.GONE);
        }

        //have pet
        mMustacheManager.getHavePets().selected = userProfileBean.getDetail().getLifestyle().getHave_pets();
        String having_pets = mMustacheManager.getHavePets().getData();
        if (TextUtils.isEmpty(having_pets) || having_pets.equals(mustache_data_default_value) || mMustacheManager.getHavePets().isBlank(userProfileBean.getDetail().getLifestyle().getHave_pets())) {
            betHavePet.showContent(editStr, colorPrimary);
        } else {
            betHavePet.showContent(having_pets, false);
        }

        mMustacheManager.getLanguage().selected = userProfileBean.getDetail().getPersonalinfo().getLanguage();

        // When no language is stored, the row is left with whatever the layout already shows,
        // because neither showContent branch runs.
        if (!TextUtils.isEmpty(mMustacheManager.getLanguage().selected)) {
            String language = mMustacheManager.getLanguage().getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getLanguage().selected), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
            if (TextUtils.isEmpty(language) || language.equals(mustache_data_default_value) || mMustacheManager.getLanguage().isBlank(userProfileBean.getDetail().getPersonalinfo().getLanguage())) {
                betLanguage.showContent(editStr, colorPrimary);
            } else {
                betLanguage.showContent(language, false);
            }
        }

        mMustacheManager.getHairColor().selected = userProfileBean.getDetail().getBasics().getHair_color();
        String hairColor = mMustacheManager.getHairColor().getData();
        if (TextUtils.isEmpty(hairColor) || hairColor.equals(mustache_data_default_value) || mMustacheManager.getHairColor().isBlank(userProfileBean.getDetail().getBasics().getHair_color())) {
            betHairColor.showContent(editStr, colorPrimary);
        } else {
            betHairColor.showContent(hairColor, false);
        }

        mMustacheManager.getEyeColor().selected = userProfileBean.getDetail().getBasics().getEyes_color();
        String eyesColor = mMustacheManager.getEyeColor().getData();
        if (TextUtils.isEmpty(eyesColor) || eyesColor.equals(mustache_data_default_value) || mMustacheManager.getEyeColor().isBlank(userProfileBean.getDetail().getBasics().getEyes_color())) {
            betEyeColor.showContent(editStr, colorPrimary);
        } else {
            betEyeColor.showContent(eyesColor, false);
        }

        mMustacheManager.getBodyType().selected = userProfileBean.getDetail().getBasics().getBody_type();
        String bodyType = mMustacheManager.getBodyType().getData();
        if (TextUtils.isEmpty(bodyType) || bodyType.equals(mustache_data_default_value) || mMustacheManager.getBodyType().isBlank(userProfileBean.getDetail().getBasics().getBody_type())) {
            betBodyType.showContent(editStr, colorPrimary);
        } else {
            betBodyType.showContent(bodyType, false);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_religion)) {
            mMustacheManager.getReligion().selected = userProfileBean.getDetail().getPersonalinfo().getReligion();
            String religion = mMustacheManager.getReligion().getData();
            if (TextUtils.isEmpty(religion) || religion.equals(mustache_data_default_value) || mMustacheManager.getReligion().isBlank(userProfileBean.getDetail().getPersonalinfo().getReligion())) {
                betReligion.showContent(editStr, colorPrimary);
            } else {
                betReligion.showContent(religion, false);
            }
        } else {
            betReligion.setVisibility(View.GONE);
        }

        mMustacheManager.getAstrologicalSign().selected = userProfileBean.getDetail().getPersonalinfo().getAstrological_sign();
        String astrological_sign = mMustacheManager.getAstrologicalSign().getData();
        if (TextUtils.isEmpty(astrological_sign) || astrological_sign.equals(mustache_data_default_value) || mMustacheManager.getAstrologicalSign().isBlank(userProfileBean.getDetail().getPersonalinfo().getAstrological_sign())) {
            betSign.showContent(editStr, colorPrimary);
        } else {
            betSign.showContent(astrological_sign, false);
        }

        mMustacheManager.getPersonality().selected = userProfileBean.getDetail().getPersonalinfo().getPersonality();
        String personality = mMustacheManager.getPersonality().getData(1);
        if (TextUtils.isEmpty(personality) || personality.equals(mustache_data_default_value) || mMustacheManager.getPersonality().isBlank(userProfileBean.getDetail().getPersonalinfo().getPersonality())) {
            betPersonality.showContent(editStr, colorPrimary);
        } else {
            betPersonality.showContent(personality, false);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_education)) {
            mMustacheManager.getEducation().selected = userProfileBean.getDetail().getPersonalinfo().getEducation();
            String education = mMustacheManager.getEducation().getData(2);
            if (TextUtils.isEmpty(education) || education.equals(mustache_data_default_value) || mMustacheManager.getEducation().isBlank(userProfileBean.getDetail().getPersonalinfo().getEducation())) {
                betEducation.showContent(editStr, colorPrimary);
            } else {
                betEducation.showContent(education, false);
            }
        } else {
            betEducation.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_occupation)) {
            mMustacheManager.getOccupation().selected = userProfileBean.getDetail().getPersonalinfo().getOccupation();

            String occupation = mMustacheManager.getOccupation().getData();
            if (TextUtils.isEmpty(occupation) || occupation.equals(mustache_data_default_value) || mMustacheManager.getOccupation().isBlank(userProfileBean.getDetail().getPersonalinfo().getOccupation())) {
                betOccupation.showContent(editStr, colorPrimary);
            } else {
                betOccupation.showContent(occupation, false);
            }
        } else {
            betOccupation.setVisibility(View.GONE);
        }

        // Income shows its looked-up text without the isBlank check that most other rows apply.
        if (ViewUtils.getBoolean(R.bool.app_support_income)) {
            mMustacheManager.getIncome().selected = userProfileBean.getDetail().getWorth().getIncome();
            String income = mMustacheManager.getIncome().getData();
            if (TextUtils.isEmpty(income) || income.equals(mustache_data_default_value)) {
                betIncome.showContent(editStr, colorPrimary);
            } else {
                betIncome.showContent(income, false);
            }
        } else {
            betIncome.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_political_beliefs)) {
            mMustacheManager.getPolitical().selected = userProfileBean.getDetail().getPersonalinfo().getPolitical();
            String politicalBeliefs = mMustacheManager.getPolitical().getData();
            if (TextUtils.isEmpty(politicalBeliefs) || politicalBeliefs.equals(mustache_data_default_value) || mMustacheManager.getPolitical().isBlank(userProfileBean.getDetail().getPersonalinfo().getPolitical())) {
                betPoliticalBeliefs.showContent(editStr, colorPrimary);
            } else {
                betPoliticalBeliefs.showContent(politicalBeliefs, false);
            }
        } else {
            betPoliticalBeliefs.setVisibility(View.GONE);
        }

        // The distance row is hidden unconditionally, although its click branch in onClickEvent is
        // still in place.
        betDistancePreference.setVisibility(View.GONE);
    }

    private void setUserStatus() {
        App.getUser_2();

        ViewUtils.getBoolean(R.bool.app_support_net_worth);
    }

    /**
     * Marks the user as suspended when the complete profile's user_suspended flag equals 1, and
     * hides the username row in that case.
     */
    private void setUserSuspended() {
        isUserSuspended = (App.getUser_2().getComplete_profile_info().getUser_suspended() == 1);
        btvUsernameChange.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
    }

    /**
     * The gold badge on the username row appears unless the standard_can_change_username flag lets
     * every user change the name; the row's content is the current username.
     */
    private void makeChangeUsernameGold() {
        if (ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
            btvUsernameChange.setShowGold(false);
        } else {
            btvUsernameChange.setShowGold(true);
        }
        btvUsernameChange.showContent(App.getUser_2().getUsername(), false);
    }

    /**
     * Builds the living-with text from the stored disability value. The value is parsed as an int,
     * expanded into a ";"-joined line and passed through liveWithNoParenthese. An empty stored
     * value, or a result that is empty or the default text, shows the label_edit placeholder
     * instead.
     */
    private void showLivingWithContent() {
        String mustache_data_default_value = ViewUtils.getString(R.string.mustache_data_default_value);
        String editStr = ViewUtils.getString(R.string.label_edit);
        int color = ViewUtils.getColor(R.color.colorPrimary);

        mMustacheManager.getDisability().selected = userProfileBean.getAbout().getDisability();
        if (!TextUtils.isEmpty(mMustacheManager.getDisability().selected)) {
            String disability = StringUtils.liveWithNoParenthese(mMustacheManager.getDisability().getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getDisability().selected), ";", ViewUtils.getString(R.string.browse_default_living_with_value)));

            if (!TextUtils.isEmpty(disability) && !disability.equals(mustache_data_default_value)) {
                betLivingWith.showContent(disability, false);
            } else {
                betLivingWith.showContent(editStr, color);
            }
        } else {
            betLivingWith.showContent(editStr, color);
        }
    }

    /**
     * Single click handler for every id listed in the annotation, dispatched on view.getId().
     * Picker rows pass their current stored value as originalValue to setProfileDetails, so a
     * failed save can restore the row. It returns early when ViewUtils.isFastClick() reports true
     * or mActivity is null.
     */
    @OnClickEvent(ids = {
            "betHeight",
            "betBodyType",
            "btvBirthday",
            "betWeight",
            "betEyeColor",
            "btvGender",
            "btvRelationship",
            "btvUsernameChange",
            "betLivingWith",
            "betPositiverFor",
            "betHairColor",
            "betEthnicity",
            "betReligion",
            "betSign",
            "betPersonality",
            "betLanguage",
            "betEducation",
            "betPoliticalBeliefs",
            "betDistancePreference",
            "betOccupation",
            "betIncome",
            "betNetWorth",
            "betCarOwner",
            "betDrinking",
            "betSmoking",
            "betMusicType",
            "betHaveChildren",
            "betWantChildren",
            "betBikeType",
            "betRidingHabits",
            "betHavePet",
            "btvRegion",
            "tv_location_tip"
            })
    public void onClickEvent(View view) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (mActivity == null) {
            return;
        }

        int id = view.getId();
        if (id == R.id.betHeight) {
            String height = userProfileBean.getDetail().getBasics().getHeight();
            setProfileDetails(betHeight, R.string.label_height, false, mMustacheManager.getHeight(), height, false, "");
        } else if (id == R.id.betEthnicity) {
            String ethinicity = userProfileBean.getDetail().getBasics().getEthnicity();
            setProfileDetails(betEthnicity, R.string.label_ethnicity, false, mMustacheManager.getEthnicity(), ethinicity, false, "");
        } else if (id == R.id.betSmoking) {
            String smoking = userProfileBean.getDetail().getLifestyle().getSmoking();
            setProfileDetails(betSmoking, R.string.label_smoking, false, mMustacheManager.getSmoking(), smoking, false, "");
        } else if (id == R.id.betDrinking) {
            String drinking = userProfileBean.getDetail().getLifestyle().getDrinking();
            setProfileDetails(betDrinking, R.string.label_drinking, false, mMustacheManager.getDrinking(), drinking, false, "");
        } else if (id == R.id.betHaveChildren) {
            String have_children = userProfileBean.getDetail().getLifestyle().getHave_children();
            setProfileDetails(betHaveChildren, R.string.label_have_children, false, mMustacheManager.getHaveChildren(), have_children, false, "");
        } else if (id == R.id.betWantChildren) {
            String want_children = userProfileBean.getDetail().getLifestyle().getWant_children();
            setProfileDetails(betWantChildren, R.string.label_want_children, false, mMustacheManager.getWantChildren(), want_children, false, "");
        } else if (id == R.id.betMusicType) {
            String enjoy_music = userProfileBean.getDetail().getPersonalinfo().enjoy_music;
            // Music is a multi-select picker with isUseTotal set, so the saved value is the picker
            // position rather than the key; an empty pick shows label_edit.
            setProfileDetails(betMusicType, R.string.label_music, true, mMustacheManager.getMusic(), enjoy_music, true, ViewUtils.getString(R.string.label_edit));
        } else if (id == R.id.betHavePet) {
            String have_pets = userProfileBean.getDetail().getLifestyle().getHave_pets();
            setProfileDetails(betHavePet, R.string.label_have_pets, false, mMustacheManager.getHavePets(), have_pets, false, "");
        } else if (id == R.id.betLanguage) {
            // Language and personality reset selected from the stored value before opening, and
            // they allow at most 5 choices. Other rows rely on the selected value set in initData
            // or by an earlier pick.
            mMustacheManager.getLanguage().selected = userProfileBean.getDetail().getPersonalinfo().getLanguage();
            String language = userProfileBean.getDetail().getPersonalinfo().getLanguage();
            setProfileDetails(betLanguage, R.string.label_languages, true, mMustacheManager.getLanguage(), language, true, ViewUtils.getString(R.string.label_ask_me), 5);
        } else if (id == R.id.betHairColor) {
            String hair_color = userProfileBean.getDetail().getBasics().getHair_color();
            setProfileDetails(betHairColor, R.string.label_hair_color, false, mMustacheManager.getHairColor(), hair_color, false, "");
        } else if (id == R.id.betEyeColor) {
            String eyes_color = userProfileBean.getDetail().getBasics().getEyes_color();
            setProfileDetails(betEyeColor, R.string.label_eyes_color, false, mMustacheManager.getEyeColor(), eyes_color, false, "");
        } else if (id == R.id.betBodyType) {
            String body_type = userProfileBean.getDetail().getBasics().getBody_type();
            setProfileDetails(betBodyType, R.string.label_body_type, false, mMustacheManager.getBodyType(), body_type, false, "");
        } else if (id == R.id.betReligion) {
            String religion = userProfileBean.getDetail().getPersonalinfo().getReligion();
            setProfileDetails(betReligion, R.string.label_religion, false, mMustacheManager.getReligion(), religion, false, "");
        } else if (id == R.id.betSign) {
            String astrological_sign = userProfileBean.getDetail().getPersonalinfo().getAstrological_sign();
            setProfileDetails(betSign, R.string.label_astrological_sign, false, mMustacheManager.getAstrologicalSign(), astrological_sign, false, "");
        } else if (id == R.id.betPersonality) {
            mMustacheManager.getPersonality().selected = userProfileBean.getDetail().getPersonalinfo().getPersonality();
            String personality = userProfileBean.getDetail().getPersonalinfo().getPersonality();

            setProfileDetails(betPersonality, R.string.label_personality, true, mMustacheManager.getPersonality(), personality, true, ViewUtils.getString(R.string.label_ask_me), 5);
        } else if (id == R.id.betEducation) {
            String education = userProfileBean.getDetail().getPersonalinfo().getEducation();
            setProfileDetails(betEducation, R.string.label_education, false, mMustacheManager.getEducation(), education, false, "");
        } else if (id == R.id.betOccupation) {
            String occupation = userProfileBean.getDetail().getPersonalinfo().getOccupation();
            setProfileDetails(betOccupation, R.string.label_occupation, false, mMustacheManager.getOccupation(), occupation, false, "");
        } else if (id == R.id.betIncome) {
            String income = userProfileBean.getDetail().getWorth().getIncome();
            setProfileDetails(betIncome, R.string.label_income, false, mMustacheManager.getIncome(), income, false, "");
        } else if (id == R.id.betPoliticalBeliefs) {
            String political_beliefs = userProfileBean.getDetail().getPersonalinfo().getPolitical();
            setProfileDetails(betPoliticalBeliefs, R.string.label_political_beliefs, false, mMustacheManager.getPolitical(), political_beliefs, false, "");
        } else if (id == R.id.betDistancePreference) {
            String distance = userProfileBean.getAbout().getDistance();
            // Distance keeps a branch here even though initData hides its row; the label_ask_me
            // text is shown when a pick comes back empty.
            setProfileDetails(betDistancePreference, R.string.label_distance, false, mMustacheManager.getDistance(), distance, false, ViewUtils.getString(R.string.label_ask_me));
        } else if (id == R.id.betLivingWith) {
            String showLivingWith = userProfileBean.getAbout().getDisability();
            setProfileDetails(betLivingWith, R.string.label_living_with, true, mMustacheManager.getDisability(), showLivingWith, true, ViewUtils.getString(R.string.label_ask_me));
        } else if (id == R.id.betNetWorth) {
            String net_worth = userProfileBean.getDetail().getWorth().getNet_worth();
            setProfileDetails(betNetWorth, R.string.label_net_worth, false, mMustacheManager.getNetWorth(), net_worth, false, "");
        } else if (id == R.id.betPositiverFor) {
            String positive_for = userProfileBean.getAbout().getPositive_for();
            setProfileDetails(betPositiverFor, R.string.label_been_positive_for, false, mMustacheManager.getBeenPositiveFor(), positive_for, false, "");
        } else if (id == R.id.betCarOwner) {
            // Car owner and bike type open as multi-select pickers with isUseTotal, and the STDs
            // string resource is the text shown when a pick returns an empty value.
            String essentialString = ViewUtils.getString(R.string.STDs);
            String car_owner = userProfileBean.getDetail().getOther().getCar_owner();
            setProfileDetails(betCarOwner, R.string.label_car_owner, true, mMustacheManager.getCarBrand(), car_owner, true, essentialString);
        } else if (id == R.id.betWeight) {
            String weight = userProfileBean.getDetail().getBasics().getWeight();
            setProfileDetails(betWeight, R.string.Weight, false, mMustacheManager.getWeight(), weight, false, "");
        } else if (id == R.id.betBikeType) {
            String essentialStr = ViewUtils.getString(R.string.STDs);
            String m_type = userProfileBean.getAbout().getM_type();
            setProfileDetails(betBikeType, R.string.label_bike_type, true, mMustacheManager.getBikeType(), m_type, true, essentialStr);
        } else if (id == R.id.betRidingHabits) {
            String habits = userProfileBean.getAbout().getPassenger_type();
            setProfileDetails(betRidingHabits, R.string.label_riding_habits, false, mMustacheManager.getRidingHabits(), habits, false, "");
        } else if (id == R.id.btvBirthday) {
            // The picker is opened with the stored month minus one, while onDateSet stores
            // monthOfYear as the picker reports it. For example, a stored month of 7 opens the
            // picker with 6.
            int year = getMyProfileEditBean().getAge_year();
            int month = getMyProfileEditBean().getAge_month() - 1;
            int day = getMyProfileEditBean().getAge_day();

            DatePickerDialog customDatePickerDialog = new DatePickerDialog(getActivity(), R.style.AppTheme_MustacheDialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DateChooseView view, int year, int monthOfYear, int dayOfMonth) {
                    getMyProfileEditBean().setAge_year(year);
                    getMyProfileEditBean().setAge_month(monthOfYear);
                    getMyProfileEditBean().setAge_day(dayOfMonth);

                    // The age is stored on the edit bean even when calculateAge gives zero or
                    // less, but then the row text is cleared instead of showing the date.
                    // updateBirthday then sends the date either way.
                    Integer age = Utils.calculateAge(year, monthOfYear, dayOfMonth);
                    if (age > 0) {
                        String birthdayStr = StringUtils.catBirthdayText(year, monthOfYear, dayOfMonth, null);
                        btvBirthday.showContent(birthdayStr, false);
                    } else {
                        btvBirthday.showContent("", false);
                    }

                    getMyProfileEditBean().setAge(age);
                    updateBirthday();
                }
            },
                    year,
                    month,
                    day);

            customDatePickerDialog.setDialogTitle(ViewUtils.getString(R.string.birthday));

            // The selectable range is bounded by the age_picker_max_age and age_picker_min_age
            // integer resources.
            customDatePickerDialog.getDatePicker().setMaxAge(getResources().getInteger(R.integer.age_picker_max_age));
            customDatePickerDialog.getDatePicker().setMinAge(getResources().getInteger(R.integer.age_picker_min_age));

            customDatePickerDialog.show();

        } else if (id == R.id.btvRelationship) {
            // The picked position, as a string, becomes the relationship status on both the edit
            // bean and the user object. Position 0 clears the selection and the edit bean and
            // shows the default text without sending a request. Any other position is saved
            // through updateRelationShipStatus.
            MustacheManager.getInstance().getRelationshipStatus().setSelected(getMyProfileEditBean().getRelationship_status())
                    .showDataPickDialog(getFragmentManager(), ViewUtils.getString(R.string.Relationship_status), false, new OnMustacheDataPickedListener() {
                        @Override
                        public void onMustacheDataPicked(Set<Map.Entry<String, String>> set, String keyStr, String value, int position) {
                            getMyProfileEditBean().setRelationship_status("" + position);
                            getUser().getComplete_profile_info().getAbout().setRelationship_status("" + position);

                            MustacheManager.getInstance().getRelationshipStatus().selected = keyStr;

                            // a blank selection shows the add label
                            if (MustacheManager.getInstance().getRelationshipStatus().isBlank(keyStr)) {
                                btvRelationship.showContent(editStr, colorPrimary);
                            } else {
                                btvRelationship.showContent(value, false);
                            }

                            if (position == 0) {
                                MustacheManager.getInstance().getRelationshipStatus().selected = "";
                                btvRelationship.showContent(ViewUtils.getString(R.string.mustache_data_default_value), false);
                                getMyProfileEditBean().setRelationship_status("");
                            } else {
                                updateRelationShipStatus("" + position);
                            }
                        }

                        @Override
                        public void back() {

                        }
                    });

        } else if (id == R.id.btvGender) {
            // An empty key only updates selected. A non-empty key is shown and sent through
            // updateGender, and its display text is kept in tempGender.
            mMustacheManager.getGender().showDataPickDialog(getFragmentManager(), R.string.I_am_a, false, new OnMustacheDataPickedListener() {
                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> set, String keyStr, String value, int position) {
                    mMustacheManager.getGender().selected = keyStr;
                    if (!TextUtils.isEmpty(keyStr)) {
                        getMyProfileEditBean().setGender(keyStr);
                        tempGender = value;
                        btvGender.showContent(tempGender, false);
                        updateGender();
                    }
                }

                @Override
                public void back() {

                }
            });

        } else if (id == R.id.btvUsernameChange) {

            // When a payment is still unhandled, the handler shows the paying tip, restarts
            // payment setup and returns without opening either the settings page or the upgrade
            // page.
            PaymentService paymentService = Utils.getPaymentService();
            // 有未处理的订单
            if (null != paymentService && paymentService.isUnhandPayment()) {
                showPayingTipsDialog(R.string.tips_paying);
                paymentService.startSetup();
                return;
            }

            //判断是否为黄金会员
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

        } else if (id == R.id.btvRegion || id == R.id.tvRegionTitle || id == R.id.iv_location_Arrow) {
            ((ToolbarActivity) mActivity).requestRunTimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new BasePermissionListener(mActivity) {
                @Override
                public void onGranted() {
                    chooseLocationByGPS();
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    // without location permission the location is chosen manually
                    showChooseLocationDialog();
                }

                @Override
                public void onLessTarget() {
                    chooseLocationByGPS();
                }

                @Override
                public void onGranted(List<String> grantedPermissions) {
                }
            }, PermissionEnum.LOCATION);

        } else if (id == R.id.tv_location_tip) {
            showChooseLocationDialog();
        }
    }
    /**
     * Fills the location from the device. If GPS is off it asks to turn it on and returns, so the
     * user has to tap again after enabling it. Otherwise it shows the spinner and hides the region
     * text and tip until the callback arrives. A null result opens the failure dialog, and any
     * other result is saved and displayed.
     */
    private void chooseLocationByGPS() {
        if (!Utils.isMyGPSOpen(mContext)) {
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
            public void onLocationCustomManagerCallBack(int type, LocationBean newLocationBean) {
                tv_location_tip.setVisibility(View.VISIBLE);
                location_loading.setVisibility(View.GONE);
                btvRegion.setVisibility(View.VISIBLE);
                location_loading.clearAnimation();
                if (newLocationBean == null) {
                    showGetLocationFailedDialog();
                } else {
                    getMyProfileEditBean().setLocationBean(newLocationBean);
                    updateLocation();
                    // The country name is used only when the state name is empty, and the state
                    // short name is preferred over the full name. For example, an empty state name
                    // gives country plus city, while state name "X" with short name "XS" gives
                    // "XS" plus city.
                    String countryStr = "";
                    if (TextUtils.isEmpty(newLocationBean.getState_name())) {
                        countryStr = newLocationBean.getCountry_name();
                    }
                    btvRegion.setText(StringUtils.getFullAddressString(countryStr, TextUtils.isEmpty(newLocationBean.getState_short_name()) ? newLocationBean.getState_name() : newLocationBean.getState_short_name(), newLocationBean.getCity_name()));
                    tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));

                    // The zip is cached under the key "<usr_id>_zip" only for the three country
                    // ids listed, only while App.getUser_2() is present, and only when the zip is
                    // not empty.
                    boolean isUsaOrUkOrCan = "0".equals(newLocationBean.getCountry()) ||
                            "31".equals(newLocationBean.getCountry()) ||
                            "180".equals(newLocationBean.getCountry());
                    if (isUsaOrUkOrCan && App.getUser_2() != null) {
                        if (!TextUtils.isEmpty(newLocationBean.getZip_code())) {
                            ACache.get(mContext.getApplicationContext()).put(App.getUser_2().getUsr_id() + "_zip", newLocationBean.getZip_code());
                        }
                    }
                }
            }
        });
    }

    /**
     * Offers two ways forward after a failed GPS lookup. The first runnable re-runs the tip's
     * click handler, opening manual choice; the second re-runs the region's click handler,
     * repeating the permission request and the GPS lookup.
     */
    private void showGetLocationFailedDialog() {
        Utils.getLocationSelectDialog(
                mContext,
                new Runnable() {
                    @Override
                    public void run() {
                        tv_location_tip.callOnClick();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        btvRegion.callOnClick();
                    }
                }
        ).show();
    }

    /**
     * Opens the manual picker seeded with the edit bean's location. The result is applied from the
     * cancel listener only when the dialog reports isFinished, so a dismissal without finishing
     * leaves the location unchanged.
     */
    private void showChooseLocationDialog () {
        locationChooseDialog = new LocationChooseDialog(mActivity, getMyProfileEditBean().getLocationBean());
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (locationChooseDialog.isFinished) {
                    LocationBean newLocationBean = locationChooseDialog.getmLocationBean();
                    getMyProfileEditBean().setLocationBean(newLocationBean);
                    updateLocation();
                    String countryStr = "";
                    if (TextUtils.isEmpty(newLocationBean.getState_name())) {
                        countryStr = newLocationBean.getCountry_name();
                    }
                    btvRegion.setText(StringUtils.getFullAddressString(
                            countryStr,
                            TextUtils.isEmpty(newLocationBean.getState_short_name()) ? newLocationBean.getState_name() : newLocationBean.getState_short_name(),
                            newLocationBean.getCity_name()));
                    tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));
                }
            }
        });
        locationChooseDialog.show();
    }

    /**
     * setUserLocation copies the new location into the user object before the request is sent, so
     * the user object shows it straight away. Each field is added only when present, and the zip
     * only when non-empty. A success records the new location as saved. updateProfileFail is
     * reached only through onFailure, and it puts mLastLocationBean back into the edit bean, the
     * user object and the region text.
     */
    private void updateLocation() {
        setUserLocation();

        Map<String, Object> parameters = new HashMap<>(16);

        if (getMyProfileEditBean().getLocationBean() != null && !TextUtils.isEmpty(getMyProfileEditBean().getLocationBean().getZip_code())) {
            parameters.put("r_zip", getMyProfileEditBean().getLocationBean().getZip_code());
        }

        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null) {
            parameters.put("r_country", getMyProfileEditBean().getLocationBean().getCountry());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getState() != null) {
            parameters.put("r_state_id", getMyProfileEditBean().getLocationBean().getState());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCity_name() != null) {
            parameters.put("r_city", getMyProfileEditBean().getLocationBean().getCity_name());
        }

        updateProfile(parameters, new UpdateProfileSuccessCallback() {
            @Override
            public void updateProfileSuccess() {
                mLastLocationBean = getMyProfileEditBean().getLocationBean();
                EventUtils.post(new UpdateLocationEvent());
            }

            @Override
            public void updateProfileFail() {
                getMyProfileEditBean().setLocationBean(mLastLocationBean);
                setUserLocation();

                String countryStr = "";
                if (TextUtils.isEmpty(mLastLocationBean.getState_name())) {
                    countryStr = mLastLocationBean.getCountry_name();
                }
                btvRegion.setText(StringUtils.getFullAddressString(countryStr, TextUtils.isEmpty(mLastLocationBean.getState_short_name()) ? mLastLocationBean.getState_name() : mLastLocationBean.getState_short_name(), mLastLocationBean.getCity_name()));
                tvRegionTitle.setText(ViewUtils.getString(R.string.label_my_location));
                EventUtils.post(new UpdateLocationEvent());
            }
        });
    }

    /**
     * Does nothing when the edit bean has no location or that location has no country, so a partly
     * filled location leaves the user object unchanged. Otherwise it copies each location field,
     * including the account city name.
     */
    private void setUserLocation () {
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null) {
            getUser().setCountry(getMyProfileEditBean().getLocationBean().getCountry());
            getUser().setCountry_name(getMyProfileEditBean().getLocationBean().getCountry_name());
            getUser().setState_short_name(getMyProfileEditBean().getLocationBean().getState_short_name());
            getUser().setState(getMyProfileEditBean().getLocationBean().getState());
            getUser().setState_name(getMyProfileEditBean().getLocationBean().getState_name());
            getUser().setCity(getMyProfileEditBean().getLocationBean().getCity());
            getUser().setCity_name(getMyProfileEditBean().getLocationBean().getCity_name());
            getUser().getComplete_profile_info().getAccount().setCity(getMyProfileEditBean().getLocationBean().getCity_name());
            getUser().setZip(getMyProfileEditBean().getLocationBean().getZip_code());
        }
    }
    /**
     * Writes the edited date into the user object as strings, then sends the same three numbers as
     * age_year, age_month and age_day.
     */
    private void updateBirthday() {
        getUser().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
        getUser().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
        getUser().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));

        Map<String, Object> parameters = new HashMap<>(16);
        parameters.put("age_year", getMyProfileEditBean().getAge_year() + "");
        parameters.put("age_month", getMyProfileEditBean().getAge_month() + "");
        parameters.put("age_day", getMyProfileEditBean().getAge_day() + "");
        updateProfile(parameters);
    }

    /**
     * The user object takes its value from the edit bean, and the request sends the position
     * string it received under the key "marital".
     */
    private void updateRelationShipStatus(String currentValue) {
        getUser().getComplete_profile_info().getAbout().setRelationship_status(getMyProfileEditBean().getRelationship_status());

        Map<String, Object> parameters = new HashMap<>(16);
        parameters.put("marital", currentValue);
        updateProfile(parameters);
    }

    /**
     * The key picked in the gender dialog is stored on the user object and sent unchanged as
     * "gender".
     */
    private void updateGender() {
        getUser().setGender(getMyProfileEditBean().getGender());

        Map<String, Object> parameters = new HashMap<>(16);
        parameters.put("gender", getMyProfileEditBean().getGender());
        updateProfile(parameters);
    }

    private void showPayingTipsDialog(int resId) {
        new CustomAlertDialog(mContext).builder()
                .setMsg(resId)
                .setPositiveButton(R.string.label_ok, this)
                .show();
    }
    private void updateProfile(Map<String, Object> parameters) {
        updateProfile(parameters, null);
    }

    /**
     * Sends a multi-field update. A success saves the user, runs the optional callback and posts
     * UpdateMyProfileEvent. A server error only toasts the first message in the error list, so
     * that list must hold at least one entry, and no callback runs in that case. A transport
     * failure runs the default handling, then the callback's updateProfileFail.
     */
    private void updateProfile(Map<String, Object> parameters, UpdateProfileSuccessCallback updateProfileSuccessCallback) {
        callUpdateProfile = RestClient.updateProfile(
                parameters
        );
        callUpdateProfile.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                saveUser();
                if (updateProfileSuccessCallback != null) {
                    updateProfileSuccessCallback.updateProfileSuccess();
                }
                EventUtils.post(new UpdateMyProfileEvent("",""));
            }

            @Override
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(baseBean.getErrs().get(0).getErrmsg());
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                if (updateProfileSuccessCallback != null) {
                    updateProfileSuccessCallback.updateProfileFail();
                }
            }
        });
    }

    /**
     * True between onPause and onResume; only those two lifecycle methods write it.
     */
    private boolean thisIsPause = false;

    /**
     * Same as the full overload, with max 0 as the limit passed to the picker.
     */
    protected void setProfileDetails(final BeautyEditLayoutVirgo btvProfile, int title, final boolean isMulti, final MustacheBase mustacheBase, final String originalValue, final boolean isUseTotal, final String askMeText) {
        setProfileDetails(btvProfile,title,isMulti,mustacheBase,originalValue,isUseTotal,askMeText,0);
    }

    /**
     * Opens the picker for one row and saves the pick on its own. isGolden is passed to the
     * picker: it is true for the net worth row when a net worth is stored and the user is not
     * golden, and for the income row when the income lookup has a real value. Each pick updates
     * the row text, writes the value into userProfileBean and sends it as a single parameter, and
     * a failed request restores originalValue.
     */
    private void setProfileDetails(final BeautyEditLayoutVirgo btvProfile, int title, final boolean isMulti, final MustacheBase mustacheBase, final String originalValue, final boolean isUseTotal, final String askMeText,int max) {
        boolean isGolden;
        isGolden = (
                btvProfile.equals(betNetWorth)
                        && !TextUtils.isEmpty(userProfileBean.getDetail().getWorth().getNet_worth())
                        && !App.getUser_2().isGolden());

        // 增加Income
        if (!isGolden && btvProfile.equals(betIncome)) {
            String mustache_data_default_value = ViewUtils.getString(R.string.mustache_data_default_value);
            String income = mMustacheManager.getIncome().getData();
            if (!TextUtils.isEmpty(income)
                    && !income.equals(mustache_data_default_value)) {
                isGolden = true;
            }
        }

        // Local copies of the add label and primary color, captured as finals for the listener
        // below; editStr here shadows the field of the same name.
        final String editStr = ViewUtils.getString(R.string.label_add);
        final int colorPrimary = ViewUtils.getColor(R.color.colorPrimary);
        // Tells the picker whether this row is the living-with row, compared by view id.
        final boolean isLivingWith = btvProfile.getId() == R.id.betLivingWith;

        mustacheBase.showDataPickDialog(getFragmentManager(), title, isMulti, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> set, String key, String value, int position) {
                // A key of "1003" on the living-with set shows the tips_hid_living_with toast at
                // success level; the pick is then handled like any other.
                if (mustacheBase instanceof MustacheManager.MustacheDisability && "1003".equals(key)) {
                    ToastUtils.textToast(App.getInstance(), R.string.tips_hid_living_with, ToastUtils.TOAST_LEVEL_SUCCESS);
                }
                // Recording the key on the option set keeps the picker's selection in step with
                // the row for the next time the dialog opens.
                mustacheBase.selected = key;

                if (TextUtils.isEmpty(value)) {
                    // An empty picked value shows the caller's fallback text askMeText.
                    btvProfile.showContent(askMeText, false);      // 防止返回的数据为空
                } else {
                    // A value containing "$" is shown exactly as returned and skips the
                    // leave-this-blank check.
                    if (value.contains("$")) {
                        btvProfile.showContent(value, false);
                    } else {
                        if (mustacheBase instanceof MustacheManager.MustacheDisability
                                || mustacheBase instanceof MustacheManager.MustacheHaveChildren
                                || mustacheBase instanceof MustacheManager.MustacheHavePets){
                            // For living-with, have-children and have-pets, carriage returns and
                            // line feeds are stripped before display. For example, "A\r\nB"
                            // becomes "AB".
                            String value1 = value.replaceAll("\r|\n","");
                            // Only the value is lower-cased before the contains check, so the
                            // leave_this_blank resource matches only if it is itself written in
                            // lower case. A match shows the add placeholder instead of the text.
                            if (value1.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                                btvProfile.showContent(editStr, colorPrimary);
                            } else {
                                btvProfile.showContent(value1, false);
                            }
                        } else {
                            if (value.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                                btvProfile.showContent(editStr, colorPrimary);
                            } else {
                                btvProfile.showContent(value, false);
                            }
                        }
                    }
                    //Living With
                    if (mustacheBase instanceof MustacheManager.MustacheDisability) {
                        String disability = StringUtils.liveWithNoParenthese(mMustacheManager.getDisability().getAllMustacheDataSingleLine(new Integer(position), ";", ViewUtils.getString(R.string.browse_default_living_with_value)));
                        if (disability.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            btvProfile.showContent(editStr, colorPrimary);
                        } else {
                            btvProfile.showContent(disability, false);
                        }
                    } else if (mustacheBase instanceof MustacheManager.MustacheLanguage) {
                        String language = mMustacheManager.getLanguage().getAllMustacheDataSingleLine(new Integer(position), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
                        if (language.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            btvProfile.showContent(editStr, colorPrimary);
                        } else {
                            btvProfile.showContent(language, false);
                        }
                    }
                }

                // getHttpRequestParam also writes its value into userProfileBean. With isUseTotal
                // the second call writes the position over the key, and the request then names the
                // same parameter.
                String param = getHttpRequestParam(mustacheBase, key);
                if (isUseTotal) {
                    param = getHttpRequestParam(mustacheBase, position + "");
                }

                // The value sent is the key, or, for isUseTotal pickers, the position as a string.
                // For example, a pick at position 6 sends "6" whatever its key.
                String newValue = key;
                if (isUseTotal) {
                    newValue = position + "";
                }

                // update client
                updateProfileNewValue(mustacheBase, newValue);

                // request
                call1 = RestClient.updateProfile(param, newValue);
                call1.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        Log.i("test", response.toString());
                    }

                    @Override
                    public void onError(BaseBean baseBean) {
                        // A server-reported error restores the row and the bean to originalValue
                        // and posts the detail event with the server's errmsg.
                        setOriginalProfileValue(btvProfile, mustacheBase, originalValue);
                        EventUtils.post(new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout(), baseBean.getErrmsg()));

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // The toast resource follows NetworkUtil.isNetworkAvaliable:
                        // network_offline when it reports true, network_offline_msg when it
                        // reports false. The row is then restored and the detail event posted
                        // without a message.
                        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                        } else {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                        }
                        setOriginalProfileValue(btvProfile, mustacheBase, originalValue);

                        EventUtils.post(new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout()));
                    }
                });
            }

            @Override
            public void back() {

            }
        }, max, isGolden, isLivingWith);
    }

    /**
     * Latest request started by setProfileDetails, kept apart from callUpdateProfile so that
     * single-field and map-based saves do not overwrite each other's reference.
     */
    private Call call1;

    /**
     * Maps the option set's class to the server parameter name and stores the value in the
     * matching userProfileBean field. For example, a MustacheDrinking set gives "drinker" and
     * MustacheIncome gives "type". A class with no branch, such as gender or relationship status,
     * returns "" and stores nothing.
     */
    private String getHttpRequestParam(MustacheBase mustacheBase, String value) {
        String param = "";

        if (mustacheBase instanceof MustacheManager.MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(value);
            param = "positive_for";
        } else if (mustacheBase instanceof MustacheManager.MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(value);
            param = "ethnicity";
        } else if (mustacheBase instanceof MustacheManager.MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(value);
            param = "height";
        } else if (mustacheBase instanceof MustacheManager.MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(value);
            param = "drinker";
        } else if (mustacheBase instanceof MustacheManager.MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(value);
            param = "have_children";
        } else if (mustacheBase instanceof MustacheManager.MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(value);
            param = "pets";
        } else if (mustacheBase instanceof MustacheManager.MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(value);
            param = "language";
        } else if (mustacheBase instanceof MustacheManager.MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(value);
            param = "hair";
        } else if (mustacheBase instanceof MustacheManager.MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(value);
            param = "eyes";
        } else if (mustacheBase instanceof MustacheManager.MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(value);
            param = "body";
        } else if (mustacheBase instanceof MustacheManager.MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(value);
            param = "car_owner";
        } else if (mustacheBase instanceof MustacheManager.MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(value);
            param = "weight";
        } else if (mustacheBase instanceof MustacheManager.MustacheBikeType) {
            userProfileBean.getAbout().setM_type(value);
            param = "m_type";
        } else if (mustacheBase instanceof MustacheManager.MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(value);
            param = "net_worth";
        } else if (mustacheBase instanceof MustacheManager.MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(value);
            param = "education";
        } else if (mustacheBase instanceof MustacheManager.MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(value);
            param = "occupation";
        } else if (mustacheBase instanceof MustacheManager.MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(value);
            param = "type";
        } else if (mustacheBase instanceof MustacheManager.MustachePolitical) {
            userProfileBean.getDetail().getPersonalinfo().setPolitical(value);
            param = "political_beliefs";
        } else if (mustacheBase instanceof MustacheManager.MustachePersonality) {
            userProfileBean.getDetail().getPersonalinfo().setPersonality(value);
            param = "personality";
        } else if (mustacheBase instanceof MustacheManager.MustacheDistance) {
            userProfileBean.getDetail().getPersonalinfo().setDistance(value);
            param = "distance";
        } else if (mustacheBase instanceof MustacheManager.MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(value);
            param = "smoker";
        } else if (mustacheBase instanceof MustacheManager.MustacheDisability) {
            userProfileBean.getAbout().setDisability(value);
            param = "disability";
        } else if (mustacheBase instanceof MustacheManager.MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(value);
            param = "want_children";
        } else if (mustacheBase instanceof MustacheManager.MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(value);
            param = "religion";
        } else if (mustacheBase instanceof MustacheManager.MustacheRidingHabits) {
            userProfileBean.getAbout().setPassenger_type(value);
            param = "passenger_type";
        } else if (mustacheBase instanceof MustacheManager.MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(value);
            param = "astrological_sign";
        } else if (mustacheBase instanceof MustacheManager.MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = value;
            param = "enjoy_music";
        }

        return param;
    }

    /**
     * Lets updateProfile report back to a caller such as updateLocation: success after the server
     * accepted the change and the user was saved, failure after a transport failure.
     * Server-reported errors reach neither method.
     */
    public interface UpdateProfileSuccessCallback {
        void updateProfileSuccess();
        void updateProfileFail();
    }

    /**
     * Restores a row after a failed save by setting selected back to originalValue and recomputing
     * the text. An empty or default lookup, or an original containing leave_this_blank, shows the
     * label_edit placeholder; a lookup equal to leave_this_blank shows label_add; anything else
     * shows the lookup. The original is then written back to the matching userProfileBean field.
     */
    private void setOriginalProfileValue(BeautyEditLayoutVirgo btvProfile, MustacheBase mustacheBase, String originalValue) {
        mustacheBase.selected = originalValue;
        String value = mustacheBase.getData();
        String mustache_data_default_value = ViewUtils.getString(R.string.mustache_data_default_value);
        String editStr = ViewUtils.getString(R.string.label_edit);
        int color = ViewUtils.getColor(R.color.colorPrimary);
        if (TextUtils.isEmpty(value)
                || value.equals(mustache_data_default_value)
                || (!TextUtils.isEmpty(originalValue) && originalValue.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank)))) {
            btvProfile.showContent(editStr, color);
        } else {
            if (ViewUtils.getString(R.string.leave_this_blank).equals(value)) {
                btvProfile.showContent(ViewUtils.getString(R.string.label_add), color);
            } else {
                btvProfile.showContent(value, false);
            }
        }

        if (mustacheBase instanceof MustacheManager.MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheBikeType) {
            userProfileBean.getAbout().setM_type(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheDistance) {
            userProfileBean.getAbout().setDistance(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = originalValue;
        }
    }

    /**
     * 给 userProfileBean 赋值
     */
    private void updateProfileNewValue(MustacheBase mustacheBase, String value) {
        if (mustacheBase instanceof MustacheManager.MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = value;
        } else if (mustacheBase instanceof MustacheManager.MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheBikeType) {
            userProfileBean.getAbout().setM_type(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(value);
        } else if (mustacheBase instanceof MustacheManager.MustacheDistance) {
            userProfileBean.getAbout().setDistance(value);
        }
        EventUtils.post(new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout()));
    }

    @Override
    public void onPause() {
        thisIsPause = true;
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        thisIsPause = false;
        super.onResume();
    }

    /**
     * Registered through the EventBus call in initUI. With no thread mode given, it runs on the
     * thread that posted the event.
     */
    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent userSuspendedEvent){
        setUserStatus();
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent userGoldServiceEvent){
    }
    /**
     * Unregisters before the base class tears down, matching the registration at the end of
     * initUI.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Written only by setUserSuspended, where it also decides whether the username row is shown.
     */
    private boolean isUserSuspended = false;

    /**
     * Returning false leaves the touch unconsumed, so the click handling still runs for the rows
     * bindView attaches this listener to.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        event.getAction();
        return false;
    }
}
