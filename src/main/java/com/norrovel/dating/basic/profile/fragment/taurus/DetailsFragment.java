/*
 * Shows the signed-in user's profile detail rows and lets each one be edited in place, saving
 * every change to the server at once. The UserProfileBean comes in through the "user_profile"
 * argument. initData copies each stored key into the matching MustacheManager entry's selected
 * field and shows its label. onClickEvent sends a tapped row to a pick dialog, the date picker or
 * another page. Pick results are written into userProfileBean and posted as
 * UpdateMyProfileDetailEvent before the request, and setOriginalProfileValue rolls them back if it
 * fails. Birthday, relationship and gender instead go through updateProfile with a field map built
 * from the lazily created myProfileEditBean.
 */
package com.norrovel.dating.basic.profile.fragment.taurus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.MyProfileEditActivity;
import com.norrovel.dating.basic.profile.dialog.DatePickerDialog;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.MyProfileEditBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheAstrologicalSign;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheBeenPositiveFor;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheBikeType;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheBodyType;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheCarBrand;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheDisability;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheDistance;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheDrinking;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheEducation;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheEthnicity;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheEyeColor;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheHairColor;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheHaveChildren;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheHavePets;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheHeight;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheIncome;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheLanguage;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheMusic;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheNetWorth;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheOccupation;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustachePersonality;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustachePolitical;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheReligion;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheRidingHabits;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheSmoking;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheWantChildren;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheWeight;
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
import com.norrovel.dating.lib.widget.BeautyEditLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Implements View.OnTouchListener only so bindView can pass this fragment to every row. onTouch
 * returns false, so a touch is never consumed and normal click dispatch still reaches
 * onClickEvent.
 */
public class DetailsFragment extends BaseFragment implements View.OnTouchListener {

    @BindViewById
    protected BeautyEditLayout btvBirthday;
    @BindViewById
    protected BeautyEditLayout btvGender;
    @BindViewById
    protected BeautyEditLayout btvRelationship;
    @BindViewById
    protected BeautyEditLayout btvUsernameChange;
    @BindViewById
    protected BeautyEditLayout betLivingWith;
    @BindViewById
    protected BeautyEditLayout betPositiverFor;

    /**
     * Detail rows whose text, and for most of them whose visibility, initData decides. A row
     * starts showing editStr in colorPrimary when its stored value is empty, blank or the default
     * placeholder, and shows the plain label otherwise.
     */
    @BindViewById
    private BeautyEditLayout betEthnicity;
    @BindViewById
    private BeautyEditLayout betHeight;
    @BindViewById
    private BeautyEditLayout betSmoking;
    @BindViewById
    private BeautyEditLayout betDrinking;
    @BindViewById
    private BeautyEditLayout betHaveChildren;
    @BindViewById
    private BeautyEditLayout betWantChildren;
    @BindViewById
    private BeautyEditLayout betMusicType;
    @BindViewById
    private BeautyEditLayout betHavePet;
    @BindViewById
    private BeautyEditLayout betLanguage;
    @BindViewById
    private BeautyEditLayout betHairColor;
    @BindViewById
    private BeautyEditLayout betEyeColor;
    @BindViewById
    private BeautyEditLayout betBodyType;
    @BindViewById
    private BeautyEditLayout betReligion;
    @BindViewById
    private BeautyEditLayout betSign;
    @BindViewById
    private BeautyEditLayout betEducation;
    @BindViewById
    private BeautyEditLayout betPersonality;
    @BindViewById
    private BeautyEditLayout betOccupation;
    @BindViewById
    private BeautyEditLayout betIncome;
    @BindViewById
    private BeautyEditLayout betPoliticalBeliefs;
    @BindViewById
    private BeautyEditLayout betDistancePreference;
    @BindViewById
    private BeautyEditLayout betCarOwner;
    @BindViewById
    private BeautyEditLayout betWeight;
    @BindViewById
    private BeautyEditLayout betBikeType;
    @BindViewById
    private BeautyEditLayout betRidingHabits;
    @BindViewById
    private BeautyEditLayout betNetWorth;

    /**
     * Cached MustacheManager reference. Each entry it returns carries a mutable selected field,
     * and this fragment writes the user's stored key into it before asking for a label or opening
     * a picker. Any other code reading those entries sees whatever this fragment left there.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Holds the birthday, relationship status and gender while they are being edited. Read it only
     * through getMyProfileEditBean, which creates it on first use, so callers never see null.
     */
    private MyProfileEditBean myProfileEditBean;

    /**
     * Request handle for the most recent single-field update from a pick dialog. Each new pick
     * overwrites it.
     */
    private Call call1;
    /**
     * Request handle for the most recent map-based update: birthday, relationship or gender.
     */
    private Call callUpdateProfile;
    /**
     * Profile data the rows are built from. Pick handlers change it in place before the server
     * answers and restore it on failure. initData returns early when it is null, but onClickEvent
     * and setProfileDetails dereference it directly, so it must be set before any row can be
     * tapped.
     */
    protected UserProfileBean userProfileBean;
    /**
     * Display label of the last gender picked. It is only used to set btvGender's text.
     */
    private String tempGender;

    /**
     * "Add" prompt text shown, together with colorPrimary, on rows with no value. initUI fills it
     * before initData reads it.
     */
    private String editStr;
    private int colorPrimary;
    /**
     * True when the user's suspended flag equals 1. setUserStatus uses it to hide the income and
     * net worth rows.
     */
    private boolean isUserSuspended = false;

    /**
     * Lazy accessor. The first call creates an empty bean, and later calls return that same
     * instance, so birthday edits made in onDateSet survive until updateBirthday reads them.
     */
    private MyProfileEditBean getMyProfileEditBean() {
        if (myProfileEditBean == null) {
            myProfileEditBean = new MyProfileEditBean();
        }
        return myProfileEditBean;
    }

    /**
     * Factory that stores the bean under "user_profile", the same key onAttach reads back.
     * putSerializable means the bean is carried in the fragment arguments rather than held by
     * reference.
     */
    public static DetailsFragment newInstance(UserProfileBean userProfileBean) {
        DetailsFragment fragment = new DetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Restores userProfileBean from the arguments each time the fragment attaches. Without
     * arguments, the field keeps whatever setUserProfileBean stored.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // This cast matches the type that newInstance stores. Any other object under this key
            // would throw ClassCastException here.
            userProfileBean = (UserProfileBean) getArguments().getSerializable("user_profile");
        }
    }

    /**
     * Inflates the details layout without attaching it. The fragment container adds the returned
     * view itself, so attachToRoot must stay false.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mm_my_profile_details, container, false);
    }

    /**
     * initUI reads the bound row fields, so those fields must be populated by the time this
     * callback runs.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initUI();
    }

    /**
     * Replaces the bean used for display and edits. Rows are not redrawn here, so the call only
     * takes effect if it comes before initUI, or before onClickEvent for edits.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
    }

    /**
     * Entry point for filling the screen. It caches the shared prompt text and colour, renders
     * every row, applies the suspension state and then subscribes to EventBus.
     */
    protected void initUI() {
        // With no current user there is nothing to render. onDestroy is called so the fragment
        // unregisters from EventBus and stops here.
        if (App.getUser_2() == null) {
            onDestroy();
            return;
        }
        // Must run before initData, which uses editStr and colorPrimary for every empty row.
        editStr = ViewUtils.getString(R.string.label_add);
        colorPrimary = ViewUtils.getColor(R.color.colorPrimary);
        initData();
        setUserStatus();
        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // guarded for the case where initUI runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Passes this fragment as the touch listener to every row. onTouch returns false, so clicks
     * behave as before.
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
     * Renders every row from userProfileBean and from the user returned by getUser(). The usual
     * pattern for a row is to set the manager entry's selected to the stored key, get the label
     * with getData, then show editStr in colorPrimary when the label is empty, equals the
     * placeholder, or isBlank reports the key as unset. Rows hidden by a resource flag skip all of
     * this.
     */
    private void initData() {
        // Without profile data no row is filled. The rows keep their layout defaults, and only the
        // later suspension handling in initUI changes them.
        if (userProfileBean == null) {
            return;
        }
        // Placeholder label the manager returns for an unset value. Comparing against it lets a
        // row show the "add" prompt instead of the placeholder.
        String mustacheDefaultValue = ViewUtils.getString(R.string.mustache_data_default_value);
        // The birthday parts are stored as strings. Integer.parseInt throws NumberFormatException
        // if any part is null or not numeric, which would stop the rest of initData.
        String aboutMeValueString = StringUtils
                .catBirthdayText(Integer.parseInt(getUser().getAge_year())
                        , Integer.parseInt(getUser().getAge_month())
                        , Integer.parseInt(getUser().getAge_day()), null);

        btvBirthday.showContent(aboutMeValueString, false);
        // Seeds the edit bean with the current birthday, relationship and gender. The date picker
        // and the relationship dialog open on these values, and the update methods send them.
        getMyProfileEditBean().setAge_year(Integer.parseInt(getUser().getAge_year()));
        getMyProfileEditBean().setAge_month(Integer.parseInt(getUser().getAge_month()));
        getMyProfileEditBean().setAge_day(Integer.parseInt(getUser().getAge_day()));
        getMyProfileEditBean().setRelationship_status(
                getUser().getComplete_profile_info().getAbout().getRelationship_status());
        getMyProfileEditBean().setGender(getUser().getGender());
        String relationship = getUser().getComplete_profile_info().getAbout().getRelationship_status();

        // Looks up the relationship label with "" as the fallback. An empty result is then
        // replaced by the placeholder, though the row shows editStr instead whenever isBlank
        // accepts the stored key.
        String relationStatus = MustacheManager.getInstance().getRelationshipStatus()
                .getData(relationship, "");
        if (TextUtils.isEmpty(relationStatus)) {
            relationStatus = ViewUtils.getString(R.string.mustache_data_default_value);
        }
        if (MustacheManager.getInstance().getRelationshipStatus().isBlank(relationship)) {
            btvRelationship.showContent(editStr, colorPrimary);
        } else {
            btvRelationship.showContent(relationStatus, false);
        }

        // The relationship row exists only when the app_support_relationship resource flag is
        // true.
        if (ViewUtils.getBoolean(R.bool.app_support_relationship)) {
            btvRelationship.setVisibility(View.VISIBLE);
        } else {
            btvRelationship.setVisibility(View.GONE);
        }

        // Gender comes from App.getUser_2(), not from userProfileBean. Setting selected makes the
        // gender picker open with the current value marked.
        btvGender.showContent(mMustacheManager.getGender().getSourceData(App.getUser_2().getGender(), ""), false);
        mMustacheManager.getGender().selected = App.getUser_2().getGender();

        // When can_click_seek is false, the gender row is shown but cannot be tapped.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            btvGender.setEnableClick(false);
        }
        makeChangeUsernameGold();

        // The living-with row is shown when profile_living_with is true, or when it is false and
        // has_my_role is true. For example, flags false/true show the row, and false/false hide
        // it.
        if (!ViewUtils.getBoolean(R.bool.profile_living_with)) {
            if (ViewUtils.getBoolean(R.bool.has_my_role)) {
                showLivingWithContent();
            } else {
                betLivingWith.setVisibility(View.GONE);
            }
        } else {
            showLivingWithContent();
        }

        // A stored positive_for of "0" is treated as unset and shows the prompt without a lookup.
        // Any other key goes through getData and the usual empty-or-placeholder test.
        if (ViewUtils.getBoolean(R.bool.app_support_positive_for)) {
            mMustacheManager.getBeenPositiveFor().selected = userProfileBean.getAbout().getPositive_for();
            if ("0".equals(userProfileBean.getAbout().getPositive_for())) {
                betPositiverFor.showContent(editStr, colorPrimary);
            } else {
                String beenPostiveString = mMustacheManager.getBeenPositiveFor().getData(
                        userProfileBean.getAbout().getPositive_for());
                if (TextUtils.isEmpty(beenPostiveString) || beenPostiveString.equals(mustacheDefaultValue)) {
                    betPositiverFor.showContent(editStr, colorPrimary);
                } else {
                    betPositiverFor.showContent(beenPostiveString, false);
                }
            }
        } else {
            betPositiverFor.setVisibility(View.GONE);
        }

        // Car owner sets selected first, so getData(1) reads the stored key. The isBlank test on
        // the raw key can also force the prompt.
        if (ViewUtils.getBoolean(R.bool.app_need_car_owner)) {
            mMustacheManager.getCarBrand().selected = userProfileBean.getDetail().getOther().getCar_owner();
            String carOwnerString = mMustacheManager.getCarBrand().getData(1);
            if (TextUtils.isEmpty(carOwnerString) || carOwnerString.equals(mustacheDefaultValue)
                    || mMustacheManager.getCarBrand().isBlank(userProfileBean.getDetail().getOther().getCar_owner())) {
                betCarOwner.showContent(editStr, colorPrimary);
            } else {
                betCarOwner.showContent(carOwnerString, false);
            }
        } else {
            betCarOwner.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_want_children)) {
            mMustacheManager.getWantChildren().selected = userProfileBean.getDetail().getLifestyle().getWant_children();
            String wantChildrenString = mMustacheManager.getWantChildren().getData();
            if (TextUtils.isEmpty(wantChildrenString) || wantChildrenString.equals(mustacheDefaultValue)
                    || mMustacheManager.getWantChildren()
                    .isBlank(userProfileBean.getDetail().getLifestyle().getWant_children())) {
                betWantChildren.showContent(editStr, colorPrimary);
            } else {
                betWantChildren.showContent(wantChildrenString, false);
            }
        } else {
            betWantChildren.setVisibility(View.GONE);
        }

        // Bike type and riding habits do not touch selected. Their keys go straight to getData,
        // and only an empty or placeholder label triggers the prompt.
        if (ViewUtils.getBoolean(R.bool.app_need_bike_type)) {
            String bikeTypeString = mMustacheManager.getBikeType().getData(userProfileBean.getAbout().getM_type(), 1);
            if (TextUtils.isEmpty(bikeTypeString) || bikeTypeString.equals(mustacheDefaultValue)) {
                betBikeType.showContent(editStr, colorPrimary);
            } else {
                betBikeType.showContent(bikeTypeString, false);
            }
        } else {
            betBikeType.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.app_need_riding_habits)) {
            String riddingHabitsString = mMustacheManager.getRidingHabits().getData(userProfileBean.getAbout().getPassenger_type());
            if (TextUtils.isEmpty(riddingHabitsString) || riddingHabitsString.equals(mustacheDefaultValue)) {
                betRidingHabits.showContent(editStr, colorPrimary);
            } else {
                betRidingHabits.showContent(riddingHabitsString, false);
            }
        } else {
            betRidingHabits.setVisibility(View.GONE);
        }
        // Depends on the visibility settled by the living-with and positive-for blocks above.
        // Whenever either row is visible, the height row switches to background type 5, so this
        // check must stay after them.
        if (betLivingWith.getVisibility() == View.VISIBLE || betPositiverFor.getVisibility() == View.VISIBLE) {
            betHeight.setBackgroundType(5);
        }
        if (!ViewUtils.getBoolean(R.bool.app_support_net_worth)) {
            betNetWorth.setVisibility(View.GONE);
        } else {
            // A null net worth short-circuits to "", so the row shows the prompt without asking
            // the manager. selected is still set to that null.
            mMustacheManager.getNetWorth().selected = userProfileBean.getDetail().getWorth().getNet_worth();
            String netWorth = userProfileBean.getDetail().getWorth().getNet_worth() == null ? "" : mMustacheManager.getNetWorth().getData();
            if (TextUtils.isEmpty(netWorth) || netWorth.equals(mustacheDefaultValue)) {
                betNetWorth.showContent(editStr, colorPrimary);
            } else {
                betNetWorth.showContent(netWorth, false);
            }
        }

        // Ethnicity follows the standard pattern: selected, getData, then an empty, placeholder or
        // isBlank test.
        mMustacheManager.getEthnicity().selected = userProfileBean.getDetail().getBasics().getEthnicity();
        String ethnicityString = mMustacheManager.getEthnicity().getData();
        if (TextUtils.isEmpty(ethnicityString) || ethnicityString.equals(mustacheDefaultValue)
                || mMustacheManager.getEthnicity().isBlank(userProfileBean.getDetail().getBasics().getEthnicity())) {
            betEthnicity.showContent(editStr, colorPrimary);
        } else {
            betEthnicity.showContent(ethnicityString, false);
        }

        // Height is only tested for an empty or placeholder label; no isBlank check applies.
        mMustacheManager.getHeight().selected = userProfileBean.getDetail().getBasics().getHeight();
        String heightString = mMustacheManager.getHeight().getData();
        if (TextUtils.isEmpty(heightString) || heightString.equals(mustacheDefaultValue)) {
            betHeight.showContent(editStr, colorPrimary);
        } else {
            betHeight.showContent(heightString, false);
        }

        // Weight passes its own selected value back into getData. The row appears only when
        // app_support_weight is true.
        if (ViewUtils.getBoolean(R.bool.app_support_weight)) {
            mMustacheManager.getWeight().selected = userProfileBean.getDetail().getBasics().getWeight();
            String weightString = mMustacheManager.getWeight()
                    .getData(mMustacheManager.getWeight().selected);
            if (TextUtils.isEmpty(weightString) || weightString.equals(mustacheDefaultValue)) {
                betWeight.showContent(editStr, colorPrimary);
            } else {
                betWeight.showContent(weightString, false);
            }
        } else {
            betWeight.setVisibility(View.GONE);
        }
        mMustacheManager.getSmoking().selected = userProfileBean.getDetail().getLifestyle().getSmoking();
        String smokingString = mMustacheManager.getSmoking().getData();
        if (TextUtils.isEmpty(smokingString) || smokingString.equals(mustacheDefaultValue)
                || mMustacheManager.getSmoking().isBlank(userProfileBean.getDetail().getLifestyle().getSmoking())) {
            betSmoking.showContent(editStr, colorPrimary);
        } else {
            betSmoking.showContent(smokingString, false);
        }

        // Music has no support flag, so its row is always shown. The key is parsed to an int only
        // after the empty and isBlank checks pass, because parseInt on a non-numeric key would
        // throw.
        String enjoyMusic = userProfileBean.getDetail().getPersonalinfo().enjoy_music;

        if (!TextUtils.isEmpty(enjoyMusic) && !mMustacheManager.getMusic().isBlank(enjoyMusic)) {
            mMustacheManager.getMusic().selected = enjoyMusic;
            // Expands the numeric key into one line, using ";" as the separator argument and "" as
            // the last argument.
            String enjoyMusicString = mMustacheManager.getMusic().getAllMustacheDataSingleLine(Integer.parseInt(enjoyMusic), ";", "");
            if (TextUtils.isEmpty(enjoyMusicString) || mustacheDefaultValue.equals(enjoyMusicString)) {
                betMusicType.showContent(editStr, colorPrimary);
            } else {
                betMusicType.showContent(enjoyMusicString, false);
            }
        } else {
            betMusicType.showContent(editStr, colorPrimary);
        }

        mMustacheManager.getDrinking().selected = userProfileBean.getDetail().getLifestyle().getDrinking();
        String drinkingString = mMustacheManager.getDrinking().getData();
        if (TextUtils.isEmpty(drinkingString) || drinkingString.equals(mustacheDefaultValue)
                || mMustacheManager.getDrinking().isBlank(userProfileBean.getDetail().getLifestyle().getDrinking())) {
            betDrinking.showContent(editStr, colorPrimary);
        } else {
            betDrinking.showContent(drinkingString, false);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_have_children)) {
            mMustacheManager.getHaveChildren().selected = userProfileBean.getDetail().getLifestyle().getHave_children();
            String haveChildrenString = mMustacheManager.getHaveChildren().getData();
            if (TextUtils.isEmpty(haveChildrenString) || haveChildrenString.equals(mustacheDefaultValue)
                    || mMustacheManager.getHaveChildren().isBlank(userProfileBean.getDetail().getLifestyle().getHave_children())) {
                betHaveChildren.showContent(editStr, colorPrimary);
            } else {
                betHaveChildren.showContent(haveChildrenString, false);
            }
        } else {
            betHaveChildren.setVisibility(View.GONE);
        }

        mMustacheManager.getHavePets().selected = userProfileBean.getDetail().getLifestyle().getHave_pets();
        String havePetsString = mMustacheManager.getHavePets().getData();
        if (TextUtils.isEmpty(havePetsString) || havePetsString.equals(mustacheDefaultValue)
                || mMustacheManager.getHavePets().isBlank(userProfileBean.getDetail().getLifestyle().getHave_pets())) {
            betHavePet.showContent(editStr, colorPrimary);
        } else {
            betHavePet.showContent(havePetsString, false);
        }

        // Language is the only row left untouched when its key is empty. It keeps whatever text
        // the layout gave it, instead of switching to editStr.
        mMustacheManager.getLanguage().selected = userProfileBean.getDetail().getPersonalinfo().getLanguage();
        if (!TextUtils.isEmpty(mMustacheManager.getLanguage().selected)) {
            // new Integer(String) parses the key the same way parseInt does and throws on
            // non-numeric text.
            String languageString = mMustacheManager.getLanguage().getAllMustacheDataSingleLine(new Integer(mMustacheManager.getLanguage().selected), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
            if (TextUtils.isEmpty(languageString) || languageString.equals(mustacheDefaultValue)
                    || mMustacheManager.getLanguage().isBlank(userProfileBean.getDetail().getPersonalinfo().getLanguage())) {
                betLanguage.showContent(editStr, colorPrimary);
            } else {
                betLanguage.showContent(languageString, false);
            }
        }

        mMustacheManager.getHairColor().selected = userProfileBean.getDetail().getBasics().getHair_color();
        String hairColorString = mMustacheManager.getHairColor().getData();
        if (TextUtils.isEmpty(hairColorString) || hairColorString.equals(mustacheDefaultValue) || mMustacheManager.getHairColor().isBlank(userProfileBean.getDetail().getBasics().getHair_color())) {
            betHairColor.showContent(editStr, colorPrimary);
        } else {
            betHairColor.showContent(hairColorString, false);
        }

        mMustacheManager.getEyeColor().selected = userProfileBean.getDetail().getBasics().getEyes_color();
        String eyeColorString = mMustacheManager.getEyeColor().getData();
        if (TextUtils.isEmpty(eyeColorString) || eyeColorString.equals(mustacheDefaultValue) || mMustacheManager.getEyeColor().isBlank(userProfileBean.getDetail().getBasics().getEyes_color())) {
            betEyeColor.showContent(editStr, colorPrimary);
        } else {
            betEyeColor.showContent(eyeColorString, false);
        }

        mMustacheManager.getBodyType().selected = userProfileBean.getDetail().getBasics().getBody_type();
        String bodyTypeString = mMustacheManager.getBodyType().getData();
        if (TextUtils.isEmpty(bodyTypeString) || bodyTypeString.equals(mustacheDefaultValue)
                || mMustacheManager.getBodyType().isBlank(userProfileBean.getDetail().getBasics().getBody_type())) {
            betBodyType.showContent(editStr, colorPrimary);
        } else {
            betBodyType.showContent(bodyTypeString, false);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_religion)) {
            mMustacheManager.getReligion().selected = userProfileBean.getDetail().getPersonalinfo().getReligion();
            String religionString = mMustacheManager.getReligion().getData();
            if (TextUtils.isEmpty(religionString) || religionString.equals(mustacheDefaultValue)
                    || mMustacheManager.getReligion().isBlank(userProfileBean.getDetail().getPersonalinfo().getReligion())) {
                betReligion.showContent(editStr, colorPrimary);
            } else {
                betReligion.showContent(religionString, false);
            }
        } else {
            betReligion.setVisibility(View.GONE);
        }

        mMustacheManager.getAstrologicalSign().selected = userProfileBean.getDetail().getPersonalinfo().getAstrological_sign();
        String signString = mMustacheManager.getAstrologicalSign().getData();
        if (TextUtils.isEmpty(signString) || signString.equals(mustacheDefaultValue)
                || mMustacheManager.getAstrologicalSign().isBlank(userProfileBean.getDetail().getPersonalinfo().getAstrological_sign())) {
            betSign.showContent(editStr, colorPrimary);
        } else {
            betSign.showContent(signString, false);
        }

        // Personality uses getData(1) and education uses getData(2). These arguments select what
        // getData returns and must stay paired with their mustache entry.
        mMustacheManager.getPersonality().selected = userProfileBean.getDetail().getPersonalinfo().getPersonality();
        String personalityString = mMustacheManager.getPersonality().getData(1);

        if (TextUtils.isEmpty(personalityString) || personalityString.equals(mustacheDefaultValue) || mMustacheManager.getPersonality().isBlank(userProfileBean.getDetail().getPersonalinfo().getPersonality())) {
            betPersonality.showContent(editStr, colorPrimary);
        } else {
            betPersonality.showContent(personalityString, false);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_education)) {
            mMustacheManager.getEducation().selected = userProfileBean.getDetail().getPersonalinfo().getEducation();
            String educationString = mMustacheManager.getEducation().getData(2);
            if (TextUtils.isEmpty(educationString) || educationString.equals(mustacheDefaultValue) || mMustacheManager.getEducation().isBlank(userProfileBean.getDetail().getPersonalinfo().getEducation())) {
                betEducation.showContent(editStr, colorPrimary);
            } else {
                betEducation.showContent(educationString, false);
            }
        } else {
            betEducation.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_occupation)) {
            mMustacheManager.getOccupation().selected = userProfileBean.getDetail().getPersonalinfo().getOccupation();
            String occupationString = mMustacheManager.getOccupation().getData();
            if (TextUtils.isEmpty(occupationString) || occupationString.equals(mustacheDefaultValue)
                    || mMustacheManager.getOccupation().isBlank(userProfileBean.getDetail().getPersonalinfo().getOccupation())) {
                betOccupation.showContent(editStr, colorPrimary);
            } else {
                betOccupation.showContent(occupationString, false);
            }
        } else {
            betOccupation.setVisibility(View.GONE);
        }

        // Income is tested only for an empty or placeholder label. The row appears when
        // app_support_income is true, and setUserStatus may hide it again.
        if (ViewUtils.getBoolean(R.bool.app_support_income)) {
            mMustacheManager.getIncome().selected = userProfileBean.getDetail().getWorth().getIncome();
            String incomeString = mMustacheManager.getIncome().getData();
            if (TextUtils.isEmpty(incomeString) || incomeString.equals(mustacheDefaultValue)) {
                betIncome.showContent(editStr, colorPrimary);
            } else {
                betIncome.showContent(incomeString, false);
            }
        } else {
            betIncome.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_political_beliefs)) {
            mMustacheManager.getPolitical().selected = userProfileBean.getDetail().getPersonalinfo().getPolitical();
            String politicalString = mMustacheManager.getPolitical().getData();
            if (TextUtils.isEmpty(politicalString) || politicalString.equals(mustacheDefaultValue) || mMustacheManager.getPolitical().isBlank(userProfileBean.getDetail().getPersonalinfo().getPolitical())) {
                betPoliticalBeliefs.showContent(editStr, colorPrimary);
            } else {
                betPoliticalBeliefs.showContent(politicalString, false);
            }
        } else {
            betPoliticalBeliefs.setVisibility(View.GONE);
        }

        // The distance-preference row is always hidden here, whatever the stored value, although
        // onClickEvent still has a branch for it.
        betDistancePreference.setVisibility(View.GONE);

    }

    /**
     * Works out suspension from two flags: the user is suspended if either the top-level flag or
     * the complete_profile_info flag equals 1. For example, values 0 and 1 give true. When
     * App.getUser_2() is null, isUserSuspended keeps its previous value.
     */
    private void setUserStatus() {
        UserBean userBean = App.getUser_2();
        if (userBean != null) {
            isUserSuspended = userBean.getUser_suspended() == 1
                    || userBean.getComplete_profile_info().getUser_suspended() == 1;
        }
        // Income and net worth visibility are changed only when their support flags are on.
        if (ViewUtils.getBoolean(R.bool.app_support_income)) {
            // A suspended user loses the income row. Otherwise the row becomes visible even if
            // initData had not set it up.
            betIncome.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
        }
        if (ViewUtils.getBoolean(R.bool.app_support_net_worth)) {
            betNetWorth.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Uses only the complete_profile_info flag and toggles the username row rather than income and
     * net worth.
     */
    private void setUserSuspended() {
        isUserSuspended = App.getUser_2().getComplete_profile_info().getUser_suspended() == 1;
        btvUsernameChange.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the gold badge on the username row when the standard_can_change_username flag is
     * false. This matches onClickEvent, which sends non-golden users to Upgrade in that case.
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
     * Fills the living-with row from the stored disability key. Unlike most rows, its empty prompt
     * is label_edit. An empty key skips parsing, because new Integer would throw on it.
     */
    private void showLivingWithContent() {
        String mustacheDefaultValue = ViewUtils.getString(R.string.mustache_data_default_value);
        String editString = ViewUtils.getString(R.string.label_edit);
        int colorPrimary = ViewUtils.getColor(R.color.colorPrimary);
        mMustacheManager.getDisability().selected = userProfileBean.getAbout().getDisability();

        if (!TextUtils.isEmpty(mMustacheManager.getDisability().selected)) {
            // Joins the selected options with ";", using browse_default_living_with_value as the
            // last argument. liveWithNoParenthese is then applied before the placeholder
            // comparison.
            String disabilityString = mMustacheManager.getDisability().getAllMustacheDataSingleLine(new Integer(mMustacheManager.getDisability().selected), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
            disabilityString = StringUtils.liveWithNoParenthese(disabilityString);

            if (TextUtils.isEmpty(disabilityString) || disabilityString.equals(mustacheDefaultValue)) {
                betLivingWith.showContent(editString, colorPrimary);
            } else {
                betLivingWith.showContent(disabilityString, false);
            }
        } else {
            betLivingWith.showContent(editString, colorPrimary);
        }
    }

    /**
     * Single click handler for every row named in ids. Rows using setProfileDetails pass the
     * stored key as originalValue, which is kept for rollback if the save fails. isTotal selects
     * multi-choice. The sixth argument, when true, makes the picked button index the value saved
     * instead of the key.
     */
    @OnClickEvent(ids = {"betHeight", "betBodyType", "btvBirthday", "betWeight", "betEyeColor", "btvGender", "btvRelationship", "btvUsernameChange",
            "betLivingWith", "betPositiverFor", "betHairColor", "betEthnicity", "betReligion",
            "betSign", "betPersonality", "betLanguage", "betEducation", "betPoliticalBeliefs",
            "betDistancePreference", "betOccupation", "betIncome",
            "betNetWorth", "betCarOwner", "betDrinking",
            "betSmoking", "betMusicType", "betHaveChildren", "betWantChildren", "betBikeType",
            "betRidingHabits", "betHavePet"})
    public void onClickEvent(View view) {
        // A rapid repeat tap, or a tap after the fragment lost its activity, is ignored so that
        // two dialogs or requests do not start.
        if (ViewUtils.isFastClick()
                || mActivity == null) {
            return;
        }
        // R.id values are not constants in this module, so an if-chain is used instead of a switch
        int id = view.getId();
        // Single-choice rows follow the same form: read the stored key, then open the picker with
        // an empty ask-me text, so an empty pick shows "".
        if (id == R.id.betEthnicity) {
            boolean isTotal = false;
            String ethnicity = userProfileBean.getDetail().getBasics().getEthnicity();
            setProfileDetails(betEthnicity, R.string.label_ethnicity, isTotal,
                    mMustacheManager.getEthnicity(), ethnicity, false, "");

        } else if (id == R.id.betHeight) {
            boolean isTotal = false;
            String height = userProfileBean.getDetail().getBasics().getHeight();
            setProfileDetails(betHeight, R.string.label_height, isTotal,
                    mMustacheManager.getHeight(), height, false, "");

        } else if (id == R.id.betSmoking) {
            boolean isTotal = false;
            String smoker = userProfileBean.getDetail().getLifestyle().getSmoking();
            setProfileDetails(betSmoking, R.string.label_smoking, isTotal,
                    mMustacheManager.getSmoking(), smoker, false, "");

        } else if (id == R.id.betDrinking) {
            boolean isTotal = false;
            String drinking = userProfileBean.getDetail().getLifestyle().getDrinking();
            setProfileDetails(betDrinking, R.string.label_drinking, isTotal,
                    mMustacheManager.getDrinking(), drinking, false, "");

        } else if (id == R.id.betHaveChildren) {
            boolean isTotal = false;
            String haveChildren = userProfileBean.getDetail().getLifestyle().getHave_children();
            setProfileDetails(betHaveChildren, R.string.label_have_children, isTotal,
                    mMustacheManager.getHaveChildren(), haveChildren, false, "");
        } else if (id == R.id.betWantChildren) {
            boolean isTotal = false;
            String wantChildren = userProfileBean.getDetail().getLifestyle().getWant_children();
            setProfileDetails(betWantChildren, R.string.label_want_children, isTotal,
                    mMustacheManager.getWantChildren(), wantChildren, false, "");

        } else if (id == R.id.betMusicType) {
            // Music is multi-choice and saves the button index. An empty pick shows the label_edit
            // text.
            boolean isTotal = true;
            String music = userProfileBean.getDetail().getPersonalinfo().enjoy_music;
            setProfileDetails(betMusicType, R.string.label_music, isTotal,
                    mMustacheManager.getMusic(), music, true, ViewUtils.getString(R.string.label_edit));

        } else if (id == R.id.betHavePet) {
            boolean isTotal = false;
            String havePets = userProfileBean.getDetail().getLifestyle().getHave_pets();
            setProfileDetails(betHavePet, R.string.label_have_pets, isTotal,
                    mMustacheManager.getHavePets(), havePets, false, "");

        } else if (id == R.id.betLanguage) {
            // Language and personality load selected from the bean before opening, so the picker
            // starts with the stored choices. They also pass a maxCount of 5 to the dialog.
            boolean isTotal = true;
            mMustacheManager.getLanguage().selected = userProfileBean.getDetail().getPersonalinfo().getLanguage();
            String languages = userProfileBean.getDetail().getPersonalinfo().getLanguage();
            setProfileDetails(betLanguage, R.string.label_languages, isTotal,
                    mMustacheManager.getLanguage(), languages, true, ViewUtils.getString(R.string.label_ask_me), 5);

        } else if (id == R.id.betHairColor) {
            boolean isTotal = false;
            String hairColor = userProfileBean.getDetail().getBasics().getHair_color();
            setProfileDetails(betHairColor, R.string.label_hair_color, isTotal,
                    mMustacheManager.getHairColor(), hairColor, false, "");

        } else if (id == R.id.betEyeColor) {
            boolean isTotal = false;
            String eyesColor = userProfileBean.getDetail().getBasics().getEyes_color();
            setProfileDetails(betEyeColor, R.string.label_eyes_color, isTotal,
                    mMustacheManager.getEyeColor(), eyesColor, false, "");

        } else if (id == R.id.betBodyType) {
            boolean isTotal = false;
            String bodyType = userProfileBean.getDetail().getBasics().getBody_type();
            setProfileDetails(betBodyType, R.string.label_body_type, isTotal,
                    mMustacheManager.getBodyType(), bodyType, false, "");

        } else if (id == R.id.betReligion) {
            boolean isTotal = false;
            String religion = userProfileBean.getDetail().getPersonalinfo().getReligion();
            setProfileDetails(betReligion, R.string.label_religion, isTotal,
                    mMustacheManager.getReligion(), religion, false, "");

        } else if (id == R.id.betSign) {
            boolean isTotal = false;
            String sign = userProfileBean.getDetail().getPersonalinfo().getAstrological_sign();
            setProfileDetails(betSign, R.string.label_astrological_sign, isTotal,
                    mMustacheManager.getAstrologicalSign(), sign, false, "");

        } else if (id == R.id.betPersonality) {
            boolean isTotal = true;
            mMustacheManager.getPersonality().selected = userProfileBean.getDetail().getPersonalinfo().getPersonality();
            String personality = userProfileBean.getDetail().getPersonalinfo().getPersonality();
            setProfileDetails(betPersonality, R.string.label_personality, isTotal,
                    mMustacheManager.getPersonality(), personality, true, ViewUtils.getString(R.string.label_ask_me), 5);

        } else if (id == R.id.betEducation) {
            boolean isTotal = false;
            String education = userProfileBean.getDetail().getPersonalinfo().getEducation();
            setProfileDetails(betEducation, R.string.label_education, isTotal,
                    mMustacheManager.getEducation(), education, false, "");

        } else if (id == R.id.betOccupation) {
            boolean isTotal = false;
            String occupation = userProfileBean.getDetail().getPersonalinfo().getOccupation();
            setProfileDetails(betOccupation, R.string.label_occupation, isTotal,
                    mMustacheManager.getOccupation(), occupation, false, "");

        } else if (id == R.id.betIncome) {
            boolean isTotal = false;
            String income = userProfileBean.getDetail().getWorth().getIncome();
            setProfileDetails(betIncome, R.string.label_income, isTotal,
                    mMustacheManager.getIncome(), income, false, "");

        } else if (id == R.id.betPoliticalBeliefs) {
            boolean isTotal = false;
            String politicalBeliefs = userProfileBean.getDetail().getPersonalinfo().getPolitical();
            setProfileDetails(betPoliticalBeliefs, R.string.label_political_beliefs, isTotal,
                    mMustacheManager.getPolitical(), politicalBeliefs, false, "");

        } else if (id == R.id.betDistancePreference) {
            // Distance keeps a branch even though initData always hides its row.
            boolean isTotal = false;
            String distance = userProfileBean.getAbout().getDistance();
            setProfileDetails(betDistancePreference, R.string.label_distance, isTotal,
                    mMustacheManager.getDistance(), distance, false, ViewUtils.getString(R.string.label_ask_me));

        } else if (id == R.id.betLivingWith) {
            // Living-with is multi-choice, saves the button index and shows label_ask_me when
            // nothing is picked.
            boolean isTotal = true;
            String disability = userProfileBean.getAbout().getDisability();
            setProfileDetails(betLivingWith, R.string.label_living_with, isTotal,
                    mMustacheManager.getDisability(), disability, true, ViewUtils.getString(R.string.label_ask_me));

        } else if (id == R.id.betNetWorth) {
            boolean isTotal = false;
            String net_worth = userProfileBean.getDetail().getWorth().getNet_worth();
            setProfileDetails(betNetWorth, R.string.label_net_worth, isTotal,
                    mMustacheManager.getNetWorth(), net_worth, false, "");

        } else if (id == R.id.betPositiverFor) {
            boolean isTotal = false;
            String positiveFor = userProfileBean.getAbout().getPositive_for();
            setProfileDetails(betPositiverFor, R.string.label_been_positive_for, isTotal,
                    mMustacheManager.getBeenPositiveFor(), positiveFor, false, "");

        } else if (id == R.id.betCarOwner) {
            // Car owner and bike type are multi-choice, save the button index and use the
            // R.string.STDs text as their empty-pick label.
            boolean isTotal = true;
            String goldDefaultValue = ViewUtils.getString(R.string.STDs);
            String car_owner = userProfileBean.getDetail().getOther().getCar_owner();
            setProfileDetails(betCarOwner, R.string.label_car_owner, isTotal,
                    mMustacheManager.getCarBrand(), car_owner, true, goldDefaultValue);

        } else if (id == R.id.betWeight) {
            // Weight takes its title from R.string.Weight, and the stored key is passed for
            // rollback.
            boolean isTotal = false;
            String weight = userProfileBean.getDetail().getBasics().getWeight();
            setProfileDetails(betWeight, R.string.Weight, isTotal,
                    mMustacheManager.getWeight(), weight, false, "");

        } else if (id == R.id.betBikeType) {
            boolean isTotal = true;
            String goldDefaultBikeTypeValue = ViewUtils.getString(R.string.STDs);
            String type = userProfileBean.getAbout().getM_type();
            setProfileDetails(betBikeType, R.string.label_bike_type, isTotal,
                    mMustacheManager.getBikeType(), type, true, goldDefaultBikeTypeValue);

        } else if (id == R.id.betRidingHabits) {
            boolean isTotal = false;
            String passenger_type = userProfileBean.getAbout().getPassenger_type();
            setProfileDetails(betRidingHabits, R.string.label_riding_habits, isTotal,
                    mMustacheManager.getRidingHabits(), passenger_type, false, "");

        } else if (id == R.id.btvBirthday) {
            int age_year = getMyProfileEditBean().getAge_year();
            // The picker receives the stored month minus one, so a stored month of 5 opens the
            // picker on 4; the month that comes back in onDateSet is 1-based again
            // (DateChooseView.getMonth), so it is stored and sent to the server unchanged.
            int age_month = getMyProfileEditBean().getAge_month() - 1;
            int age_day = getMyProfileEditBean().getAge_day();
            // onDateSet stores the picked date in the edit bean, computes the age, and shows the
            // formatted birthday only when that age is above 0. Otherwise the row is blanked.
            // updateBirthday then sends the date whatever the age turned out to be.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.AppTheme_MustacheDialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DateChooseView view, int year, int month, int day) {
                    getMyProfileEditBean().setAge_year(year);
                    getMyProfileEditBean().setAge_month(month);
                    getMyProfileEditBean().setAge_day(day);
                    Integer calculated_age = Utils.calculateAge(year, month, day);
                    if (calculated_age.intValue() > 0) {
                        btvBirthday.showContent(StringUtils.catBirthdayText(year, month, day, null), false);
                    } else {
                        btvBirthday.showContent("", false);
                    }
                    getMyProfileEditBean().setAge(calculated_age);
                    updateBirthday();
                }
            }, age_year, age_month, age_day);
            datePickerDialog.setDialogTitle(ViewUtils.getString(R.string.birthday));
            // The selectable range is bounded by the age_picker_max_age and age_picker_min_age
            // integer resources.
            datePickerDialog.getDatePicker().setMaxAge(getResources().getInteger(R.integer.age_picker_max_age));
            datePickerDialog.getDatePicker().setMinAge(getResources().getInteger(R.integer.age_picker_min_age));
            datePickerDialog.show();

        } else if (id == R.id.btvRelationship) {
            // setSelected returns the relationship entry, so the stored status is marked before
            // the dialog opens.
            MustacheManager.getInstance().getRelationshipStatus()
                    .setSelected(getMyProfileEditBean().getRelationship_status())
                    .showDataPickDialog(getFragmentManager(),
                            ViewUtils.getString(R.string.Relationship_status),
                            false, new OnMustacheDataPickedListener() {
                                @Override
                                public void onMustacheDataPicked(Set<Map.Entry<String, String>> mustacheDataSet, String key, String value, int btnIndex) {
                                    // The button index, not the key, is stored as the status.
                                    // Lines up to the label update run first. An index of 0 then
                                    // overrides them: the placeholder is shown, the edit bean is
                                    // cleared and no request is sent. For example, index 3 sends
                                    // "3" as marital, while index 0 leaves getUser() holding "0"
                                    // locally.
                                    getMyProfileEditBean().setRelationship_status("" + btnIndex);
                                    getUser().getComplete_profile_info().getAbout().setRelationship_status("" + btnIndex);
                                    MustacheManager.getInstance().getRelationshipStatus().selected = key;
                                    if (MustacheManager.getInstance().getRelationshipStatus().isBlank(key)) {
                                        btvRelationship.showContent(editStr, colorPrimary);
                                    } else {
                                        btvRelationship.showContent(value, false);
                                    }
                                    if (btnIndex == 0) {
                                        MustacheManager.getInstance().getRelationshipStatus().selected = "";
                                        btvRelationship.showContent(ViewUtils.getString(R.string.mustache_data_default_value), false);
                                        getMyProfileEditBean().setRelationship_status("");
                                        return;
                                    }
                                    updateRelationShipStatus("" + btnIndex);
                                }

                                @Override
                                public void back() {

                                }
                            });

        } else if (id == R.id.btvGender) {
            mMustacheManager.getGender().showDataPickDialog(getFragmentManager(),
                    R.string.label_gender, false, new OnMustacheDataPickedListener() {
                        @Override
                        public void onMustacheDataPicked(Set<Map.Entry<String, String>> mustacheDataSet, String key, String value, int btnIndex) {
                            // selected is updated before the empty check, so an empty pick clears
                            // the marked gender without saving anything.
                            mMustacheManager.getGender().selected = key;
                            if (TextUtils.isEmpty(key)) {
                                return;
                            }
                            getMyProfileEditBean().setGender(key);
                            tempGender = value;
                            btvGender.showContent(tempGender, false);
                            updateGender();
                        }

                        @Override
                        public void back() {

                        }
                    });

        } else if (id == R.id.btvUsernameChange) {

            // An unfinished payment takes priority. It shows the paying tip, restarts payment
            // setup and stops, so neither Settings nor Upgrade opens.
            PaymentService paymentService = Utils.getPaymentService();
            if (paymentService != null && paymentService.isUnhandPayment()) {
                showPayingTipsDialog(R.string.tips_paying);
                paymentService.startSetup();
                return;
            }

            // Golden users, or any user when standard_can_change_username is true, open the
            // Settings page with target page 275. Everyone else logs the upgrade event and opens
            // Upgrade, tagged with the same event name as its source.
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
        }

    }

    /**
     * Copies the edited birthday into getUser() as strings, then sends the three parts as a string
     * map. The month is already 1-based, so 1990, 5, 20 is sent as age_year "1990", age_month "5",
     * age_day "20". The age computed in onDateSet is not sent.
     */
    private void updateBirthday() {
        getUser().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
        getUser().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
        getUser().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));
        Map<String, Object> map = new HashMap<>();
        map.put("age_year", getMyProfileEditBean().getAge_year() + "");
        map.put("age_month", getMyProfileEditBean().getAge_month() + "");
        map.put("age_day", getMyProfileEditBean().getAge_day() + "");
        updateProfile(map);
    }

    /**
     * The local user gets the status from the edit bean, while the server gets the value argument
     * under "marital". The only caller passes the same button index to both.
     */
    private void updateRelationShipStatus(String value) {
        getUser().getComplete_profile_info().getAbout().setRelationship_status(getMyProfileEditBean().getRelationship_status());
        Map<String, Object> map = new HashMap<>();
        map.put("marital", value);
        updateProfile(map);
    }

    /**
     * Updates the local user before the request. The change stays even if the server rejects it,
     * because only a map is sent and nothing is rolled back.
     */
    private void updateGender() {
        getUser().setGender(getMyProfileEditBean().getGender());
        Map<String, Object> map = new HashMap<>();
        map.put("gender", getMyProfileEditBean().getGender());
        updateProfile(map);
    }

    /**
     * Display the dialog
     *
     * @param strRes Content
     */
    private void showPayingTipsDialog(int strRes) {
        // Builds the alert with the given message and an OK button whose listener is this
        // fragment.
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext);
        customAlertDialog.builder().setMsg(strRes).setPositiveButton(R.string.label_ok, this).show();
    }

    /**
     * Convenience overload for callers that need no success or failure callback.
     */
    private void updateProfile(Map<String, Object> map) {
        updateProfile(map, null);
    }

    /**
     * Sends a partial profile update built from the map. On success it calls saveUser, runs the
     * callback and posts an UpdateMyProfileEvent with empty strings.
     */
    private void updateProfile(Map<String, Object> map, final MyProfileEditActivity.UpdateProfileSuccessCallback callback) {
        callUpdateProfile = RestClient.updateProfile(map);
        callUpdateProfile.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                saveUser();
                if (callback != null) {
                    callback.updateProfileSuccess();
                }
                EventUtils.post(new UpdateMyProfileEvent("", ""));
            }

            @Override
            public void onError(BaseBean baseBean) {
                // Shows only the first server error message, so the error bean must carry at least
                // one entry in getErrs(). This path does not call the callback's failure method.
                ToastUtils.textToast(baseBean.getErrs().get(0).getErrmsg());
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // The base callback handles the failure first, then callers that passed a callback
                // are told the update failed.
                super.onFailure(call, t);
                if (callback != null) {
                    callback.updateProfileFail();
                }
            }
        });
    }

    /**
     * Overload with a maxCount of 0, used by every row that has no selection cap.
     */
    protected void setProfileDetails(BeautyEditLayout tvProfile, int title, boolean isMultiple,
                                     final MustacheBase mustacheBase, String originalValue,
                                     final boolean haveNoText, final String ask_me_text) {
        setProfileDetails(tvProfile, title, isMultiple, mustacheBase, originalValue, haveNoText,
                ask_me_text, 0);
    }

    /**
     * Opens the pick dialog for one row and handles its result. It updates the row text and the
     * bean immediately, posts the change, then saves the single field and rolls both back if the
     * save fails.
     */
    private void setProfileDetails(BeautyEditLayout tvProfile, int title, boolean isMultiple,
                                   final MustacheBase mustacheBase, String originalValue,
                                   final boolean haveNoText, final String askMeText, int maxCount) {

        boolean isGoldNetWorth = false;
        boolean isGoldIncome = false;
        // Net worth counts as gold when a net worth is already stored and the user is not golden.
        // Income counts as gold when the current income label is neither empty nor the
        // placeholder. Either flag is passed to the dialog, along with whether this is the
        // living-with row.
        if (tvProfile.equals(betNetWorth)) {
            if (!TextUtils.isEmpty(userProfileBean.getDetail().getWorth().getNet_worth()) && !App.getUser_2().isGolden()) {
                isGoldNetWorth = true;
            }
        } else {
            if (tvProfile.equals(betIncome)) {
                String goldDefaultValue = ViewUtils.getString(R.string.mustache_data_default_value);
                String income = mMustacheManager.getIncome().getData();
                if (!TextUtils.isEmpty(income) && !income.equals(goldDefaultValue)) {
                    isGoldIncome = true;
                }
            }
        }

        // Fresh prompt text and colour for the listener, shadowing the fields of the same name.
        // They are final so the anonymous class can capture them.
        final String editStr = ViewUtils.getString(R.string.label_add);
        final int colorPrimary = ViewUtils.getColor(R.color.colorPrimary);
        final BeautyEditLayout finalTvProfile = tvProfile;
        boolean isLivingWith = tvProfile.getId() == R.id.betLivingWith;
        mustacheBase.showDataPickDialog(getFragmentManager(), title, isMultiple,
                new OnMustacheDataPickedListener() {
                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> mustacheDataSet, final String key, final String value, final int btnIndex) {
                        // Picking disability key "1003" shows the tips_hid_living_with toast. The
                        // value is still saved as usual.
                        if (mustacheBase instanceof MustacheDisability) {
                            if ("1003".equals(key)) {
                                ToastUtils.textToast(App.getInstance(), R.string.tips_hid_living_with, ToastUtils.TOAST_LEVEL_SUCCESS);
                            }
                        }
                        // selected changes before the server answers. setOriginalProfileValue
                        // resets it if the request fails or returns an error.
                        mustacheBase.selected = key;
                        // Display rules in order: an empty value shows askMeText, and a value
                        // containing "$" is shown as is. Any other value shows the add prompt when
                        // its lowercase form contains the leave_this_blank text, and otherwise
                        // shows the value itself. Disability, children and pet values first have
                        // CR and LF removed.
                        if (TextUtils.isEmpty(value)) {
                            finalTvProfile.showContent(askMeText, false);
                        } else {
                            if (value.contains("$")) {
                                finalTvProfile.showContent(value, false);
                            } else {
                                if (mustacheBase instanceof MustacheDisability
                                        || mustacheBase instanceof MustacheHaveChildren
                                        || mustacheBase instanceof MustacheHavePets) {
                                    String newValue = value.replaceAll("\r|\n", "");
                                    if (newValue.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                                        finalTvProfile.showContent(editStr, colorPrimary);
                                    } else {
                                        finalTvProfile.showContent(newValue, false);
                                    }
                                } else if (value.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                                    finalTvProfile.showContent(editStr, colorPrimary);
                                } else {
                                    finalTvProfile.showContent(value, false);
                                }
                            }
                            // Disability and language then overwrite the text just set. They
                            // rebuild a ";"-joined line from the button index, so for them the
                            // index must be the saved value, not the key.
                            if (mustacheBase instanceof MustacheDisability) {
                                String disabilityString = mMustacheManager.getDisability().getAllMustacheDataSingleLine(new Integer(btnIndex), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
                                disabilityString = StringUtils.liveWithNoParenthese(disabilityString);
                                if (disabilityString.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                                    finalTvProfile.showContent(editStr, colorPrimary);
                                } else {
                                    finalTvProfile.showContent(disabilityString, false);
                                }
                            } else if (mustacheBase instanceof MustacheLanguage) {
                                String languageString = mMustacheManager.getLanguage().getAllMustacheDataSingleLine(new Integer(btnIndex), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
                                if (languageString.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                                    finalTvProfile.showContent(editStr, colorPrimary);
                                } else {
                                    finalTvProfile.showContent(languageString, false);
                                }
                            }
                        }

                        // getHttpRequestParam returns the server parameter name and also writes
                        // the key into userProfileBean. When the sixth argument is true it runs
                        // again with the index, leaving the bean holding the index. For example, a
                        // language pick with index 6 stores "6" and sends language=6.
                        String httpRequestParam = getHttpRequestParam(mustacheBase, key);
                        String param2 = key;
                        if (haveNoText) {
                            httpRequestParam = getHttpRequestParam(mustacheBase, btnIndex + "");
                            param2 = btnIndex + "";
                        }

                        // Writes the same value into the bean again and posts
                        // UpdateMyProfileDetailEvent, so listeners see the new value before the
                        // server replies.
                        updateProfileNewValue(mustacheBase, param2);
                        call1 = RestClient.updateProfile(httpRequestParam, param2);
                        call1.enqueue(new CustomCallBack<UserProfileBean>() {
                            @Override
                            public void onSuccess(Call<UserProfileBean> call, UserProfileBean UserProfileBean) {
                                Log.i("test", UserProfileBean.toString());
                            }

                            @Override
                            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                                super.onFailure(call, t);
                                // The toast text depends on NetworkUtil's availability result.
                                // Then the row, selected and the bean are restored, and the
                                // restored values are posted.
                                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                                } else {
                                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                                }
                                setOriginalProfileValue(tvProfile, mustacheBase, originalValue);
                                EventUtils.post(new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout()));
                            }

                            @Override
                            public void onError(BaseBean baseBean) {
                                // A server-side rejection also restores the old value. The event
                                // carries the server's message so listeners can show it.
                                setOriginalProfileValue(tvProfile, mustacheBase, originalValue);
                                EventUtils.post(new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout(), baseBean.getErrmsg()));
                            }
                        });
                    }

                    @Override
                    public void back() {

                    }
                }, maxCount, isGoldIncome || isGoldNetWorth, isLivingWith);
    }

    /**
     * Maps the mustache type to its server parameter name and stores the key in the matching bean
     * field. Several names differ from the field names, for example drinking becomes "drinker",
     * smoking "smoker" and income "type". An unmatched type stores nothing and returns "".
     */
    private String getHttpRequestParam(MustacheBase mustacheBase, String key) {
        String paramName = "";
        if (mustacheBase instanceof MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(key);
            paramName = "positive_for";
        } else if (mustacheBase instanceof MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(key);
            paramName = "ethnicity";
        } else if (mustacheBase instanceof MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(key);
            paramName = "height";
        } else if (mustacheBase instanceof MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(key);
            paramName = "drinker";
        } else if (mustacheBase instanceof MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(key);
            paramName = "have_children";
        } else if (mustacheBase instanceof MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(key);
            paramName = "pets";
        } else if (mustacheBase instanceof MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(key);
            paramName = "language";
        } else if (mustacheBase instanceof MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(key);
            paramName = "hair";
        } else if (mustacheBase instanceof MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(key);
            paramName = "eyes";
        } else if (mustacheBase instanceof MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(key);
            paramName = "body";
        } else if (mustacheBase instanceof MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(key);
            paramName = "car_owner";
        } else if (mustacheBase instanceof MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(key);
            paramName = "weight";
        } else if (mustacheBase instanceof MustacheBikeType) {
            userProfileBean.getAbout().setM_type(key);
            paramName = "m_type";
        } else if (mustacheBase instanceof MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(key);
            paramName = "net_worth";
        } else if (mustacheBase instanceof MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(key);
            paramName = "education";
        } else if (mustacheBase instanceof MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(key);
            paramName = "occupation";
        } else if (mustacheBase instanceof MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(key);
            paramName = "type";
        } else if (mustacheBase instanceof MustachePolitical) {
            userProfileBean.getDetail().getPersonalinfo().setPolitical(key);
            paramName = "political_beliefs";
        } else if (mustacheBase instanceof MustachePersonality) {
            userProfileBean.getDetail().getPersonalinfo().setPersonality(key);
            paramName = "personality";
        } else if (mustacheBase instanceof MustacheDistance) {
            userProfileBean.getDetail().getPersonalinfo().setDistance(key);
            paramName = "distance";
        } else if (mustacheBase instanceof MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(key);
            paramName = "smoker";
        } else if (mustacheBase instanceof MustacheDisability) {
            userProfileBean.getAbout().setDisability(key);
            paramName = "disability";
        } else if (mustacheBase instanceof MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(key);
            paramName = "want_children";
        } else if (mustacheBase instanceof MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(key);
            paramName = "religion";
        } else if (mustacheBase instanceof MustacheRidingHabits) {
            userProfileBean.getAbout().setPassenger_type(key);
            paramName = "passenger_type";
        } else if (mustacheBase instanceof MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(key);
            paramName = "astrological_sign";
        } else if (mustacheBase instanceof MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = key;
            paramName = "enjoy_music";
        }
        return paramName;
    }

    /**
     * Undoes an optimistic pick. selected is reset to the old key and the label is recomputed with
     * getData(). label_edit is shown when that label is empty or the placeholder, or when the old
     * key contains leave_this_blank. label_add is shown when the label exactly equals
     * leave_this_blank; otherwise the label itself is shown.
     */
    private void setOriginalProfileValue(BeautyEditLayout tvProfile,
                                         MustacheBase mustacheBase, String originalValue) {
        mustacheBase.selected = originalValue;
        String value = mustacheBase.getData();
        String mustacheDefaultValue = ViewUtils.getString(R.string.mustache_data_default_value);
        String editString = ViewUtils.getString(R.string.label_edit);
        int colorPrimary = ViewUtils.getColor(R.color.colorPrimary);
        if (TextUtils.isEmpty(value) || value.equals(mustacheDefaultValue)
                || (!TextUtils.isEmpty(originalValue)
                && originalValue.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank)))) {
            tvProfile.showContent(editString, colorPrimary);
        } else if (ViewUtils.getString(R.string.leave_this_blank).equals(value)) {
            tvProfile.showContent(ViewUtils.getString(R.string.label_add), colorPrimary);
        } else {
            tvProfile.showContent(value, false);
        }

        // This mirrors getHttpRequestParam field by field and writes originalValue back.
        // Personality, disability and riding habits are restored as well.
        if (mustacheBase instanceof MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(originalValue);
        } else if (mustacheBase instanceof MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(originalValue);
        } else if (mustacheBase instanceof MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(originalValue);
        } else if (mustacheBase instanceof MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(originalValue);
        } else if (mustacheBase instanceof MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(originalValue);
        } else if (mustacheBase instanceof MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(originalValue);
        } else if (mustacheBase instanceof MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(originalValue);
        } else if (mustacheBase instanceof MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(originalValue);
        } else if (mustacheBase instanceof MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(originalValue);
        } else if (mustacheBase instanceof MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(originalValue);
        } else if (mustacheBase instanceof MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(originalValue);
        } else if (mustacheBase instanceof MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(originalValue);
        } else if (mustacheBase instanceof MustacheBikeType) {
            userProfileBean.getAbout().setM_type(originalValue);
        } else if (mustacheBase instanceof MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(originalValue);
        } else if (mustacheBase instanceof MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(originalValue);
        } else if (mustacheBase instanceof MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(originalValue);
        } else if (mustacheBase instanceof MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(originalValue);
        } else if (mustacheBase instanceof MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(originalValue);
        } else if (mustacheBase instanceof MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(originalValue);
        } else if (mustacheBase instanceof MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(originalValue);
        } else if (mustacheBase instanceof MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(originalValue);
        } else if (mustacheBase instanceof MustacheDistance) {
            userProfileBean.getAbout().setDistance(originalValue);
        } else if (mustacheBase instanceof MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = originalValue;
        } else if (mustacheBase instanceof MustachePersonality) {
            userProfileBean.getDetail().getPersonalinfo().setPersonality(originalValue);
        } else if (mustacheBase instanceof MustacheDisability) {
            userProfileBean.getAbout().setDisability(originalValue);
        } else if (mustacheBase instanceof MustacheRidingHabits) {
            userProfileBean.getAbout().setPassenger_type(originalValue);
        }
    }

    /**
     * 更新数据
     */
    private void updateProfileNewValue(MustacheBase mustacheBase, String key) {
        if (mustacheBase instanceof MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(key);
        } else if (mustacheBase instanceof MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(key);
        } else if (mustacheBase instanceof MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(key);
        } else if (mustacheBase instanceof MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(key);
        } else if (mustacheBase instanceof MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = key;
        } else if (mustacheBase instanceof MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(key);
        } else if (mustacheBase instanceof MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(key);
        } else if (mustacheBase instanceof MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(key);
        } else if (mustacheBase instanceof MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(key);
        } else if (mustacheBase instanceof MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(key);
        } else if (mustacheBase instanceof MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(key);
        } else if (mustacheBase instanceof MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(key);
        } else if (mustacheBase instanceof MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(key);
        } else if (mustacheBase instanceof MustacheBikeType) {
            userProfileBean.getAbout().setM_type(key);
        } else if (mustacheBase instanceof MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(key);
        } else if (mustacheBase instanceof MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(key);
        } else if (mustacheBase instanceof MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(key);
        } else if (mustacheBase instanceof MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(key);
        } else if (mustacheBase instanceof MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(key);
        } else if (mustacheBase instanceof MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(key);
        } else if (mustacheBase instanceof MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(key);
        } else if (mustacheBase instanceof MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(key);
        } else if (mustacheBase instanceof MustacheDistance) {
            userProfileBean.getAbout().setDistance(key);
        }

        EventUtils.post(new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout()));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The action is read but not used. Returning false leaves the touch unconsumed, so the
        // row's click still fires.
        event.getAction();
        return false;
    }

    /**
     * Set to true in onPause and back to false in onResume.
     */
    private boolean thisIsPause = false;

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
     * A suspension change re-runs setUserStatus, which may hide or show the income and net worth
     * rows. The handler touches views, so the event should be posted from the main thread.
     */
    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        setUserStatus();
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
    }

    /**
     * Unregisters from EventBus. This also runs when initUI bails out before registering, because
     * it calls onDestroy directly.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
