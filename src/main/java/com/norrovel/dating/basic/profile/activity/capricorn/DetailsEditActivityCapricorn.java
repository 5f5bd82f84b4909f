/*
 * Lets the signed-in user edit profile detail rows one field at a time. Each BeautyEditLayout row
 * is paired with a mustache picker from MustacheManager. initData copies values from the
 * UserProfileBean passed in the intent into each mustache's selected field, then shows either the
 * resolved text or an "add" placeholder. Tapping a row goes through setProfileDetails. It updates
 * the row and userProfileBean at once, then sends a single-field RestClient update. If that call
 * fails, setOriginalProfileValue rolls both back. EventBus events keep listeners in sync and let
 * the screen rebuild itself or re-check suspension.
 */
package com.norrovel.dating.basic.profile.activity.capricorn;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.MyProfileEditActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.MyProfileEditBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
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
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheMyRole;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheNetWorth;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheOccupation;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustachePersonality;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustachePolitical;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheReligion;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheRidingHabits;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheSmoking;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheTransgender;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheWantChildren;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheWeight;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.BeautyEditLayout;

import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * The layout named in the annotation must contain every row id looked up in bindView.
 */
@BindLayoutById(layoutId = "activity_edit_profile_detail_capri")
public class DetailsEditActivityCapricorn extends ToolbarActivity {
    /**
     * Each row is found in bindView and uses the activity as its click listener, so onClick tells
     * rows apart only by view id.
     */
    private BeautyEditLayout betMyrole;
    private BeautyEditLayout betHeight;
    private BeautyEditLayout betEthnicity;
    private BeautyEditLayout betMusicType;
    private BeautyEditLayout betDrinking;
    private BeautyEditLayout betLanguage;
    private BeautyEditLayout betBodyType;
    private BeautyEditLayout betReligion;
    private BeautyEditLayout betSign;
    private BeautyEditLayout betPersonality;
    private BeautyEditLayout betEducation;
    private BeautyEditLayout betOccupation;
    private BeautyEditLayout betIncome;
    private String tempGender;
    /**
     * Placeholder text for a row with no usable value. initUI sets it before initData reads it.
     */
    private String editStr;
    /**
     * Also the text color for placeholder rows, so empty fields stand out from filled ones.
     */
    private int colorPrimary; //text_theme
    /**
     * Created lazily by getMyProfileEditBean. initData fills in age parts, relationship status and
     * gender.
     */
    private MyProfileEditBean myProfileEditBean;

    /**
     * Builds the bean on first use, so initData can set fields without its own null check. Later
     * calls return the same object.
     */
    private MyProfileEditBean getMyProfileEditBean() {
        if (myProfileEditBean == null) {
            myProfileEditBean = new MyProfileEditBean();
        }
        return myProfileEditBean;
    }
    /**
     * The most recent single-field update started from the picker. Each new pick overwrites the
     * reference.
     */
    private Call callUpdateField;
    /**
     * Mustache objects from this manager carry a mutable selected field. This screen writes that
     * field before asking for display text, so the objects keep whatever value was set here last.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Working copy of the profile. Picker results are written into it, and failed updates are
     * restored into it. initData does nothing when it is null.
     */
    protected UserProfileBean userProfileBean;

    /**
     * Reads the profile stored under "user_profile". onUserGoldServiceEvent uses the same key when
     * the screen relaunches itself.
     */
    @Override
    protected void getExtraData() {
        userProfileBean = (UserProfileBean) getIntent().getSerializableExtra("user_profile");
    }

    /**
     * Tints the back icon, gives it press feedback and sets the centered title.
     */
    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null)
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        // Listens on the toolbar's first child and swaps the icon tint on press and release. It
        // returns false, so the touch is not consumed and normal handling of the event continues.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The navigation icon can be missing, so the listener returns early rather than
                // tinting null.
                if (null == mToolbar || null == mToolbar.getNavigationIcon()) {
                    return false;
                }
                // Only down and up are handled. A cancelled touch leaves the pressed tint in place
                // until the next release.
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
        setCenterTitle(R.string.label_details);
    }

    /**
     * Nothing is built without a signed-in user. Order matters here. editStr and colorPrimary must
     * exist before initData uses them. setUserStatus runs after initData, so its income visibility
     * decision is the one that sticks.
     */
    @Override
    protected void initUI() {
        // Leaving before bindView means the row fields stay null for this instance.
        if (App.getUser_2() == null) {
            finish();
            return;
        }
        editStr = ViewUtils.getString(R.string.label_add);
        colorPrimary = ViewUtils.getColor(R.color.text_theme);
        bindView();
        initData();
        setUserStatus();
        // Registration happens only after the rows are bound and filled, so event handlers find
        // them ready. onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Finds each row and routes its clicks to onClick.
     */
    private void bindView() {
        betMyrole = ViewUtils.findViewById(DetailsEditActivityCapricorn.this, R.id.betMyrole);
        betMyrole.setOnClickListener(this);
        betHeight = ViewUtils.findViewById(DetailsEditActivityCapricorn.this, R.id.betHeight);
        betHeight.setOnClickListener(this);
        betBodyType = ViewUtils.findViewById(DetailsEditActivityCapricorn.this, R.id.betBodyType);
        betBodyType.setOnClickListener(this);
        betEthnicity = ViewUtils.findViewById(DetailsEditActivityCapricorn.this, R.id.betEthnicity);
        betEthnicity.setOnClickListener(this);
        betReligion = ViewUtils.findViewById(DetailsEditActivityCapricorn.this, R.id.betReligion);
        betReligion.setOnClickListener(this);
        betSign = ViewUtils.findViewById(DetailsEditActivityCapricorn.this, R.id.betSign);
        betSign.setOnClickListener(this);
        betPersonality = ViewUtils.findViewById(DetailsEditActivityCapricorn.this, R.id.betPersonality);
        betPersonality.setOnClickListener(this);
        betLanguage = ViewUtils.findViewById(DetailsEditActivityCapricorn.this, R.id.betLanguage);
        betLanguage.setOnClickListener(this);
        betEducation = ViewUtils.findViewById(DetailsEditActivityCapricorn.this, R.id.betEducation);
        betEducation.setOnClickListener(this);
        betOccupation = ViewUtils.findViewById(DetailsEditActivityCapricorn.this, R.id.betOccupation);
        betOccupation.setOnClickListener(this);
        betIncome = ViewUtils.findViewById(DetailsEditActivityCapricorn.this, R.id.betIncome);
        betIncome.setOnClickListener(this);
        betDrinking = ViewUtils.findViewById(DetailsEditActivityCapricorn.this, R.id.betDrinking);
        betDrinking.setOnClickListener(this);
        betMusicType = ViewUtils.findViewById(DetailsEditActivityCapricorn.this, R.id.betMusicType);
        betMusicType.setOnClickListener(this);

    }

    /**
     * Recomputed by setUserStatus at start and again whenever a UserSuspendedEvent arrives.
     */
    private boolean isUserSuspended = false;

    /**
     * Decides whether the income row may be shown.
     */
    private void setUserStatus() {
        UserBean user2 = App.getUser_2();
        if (user2 != null) {
            // Suspended means either the top-level flag or the flag inside complete_profile_info
            // equals 1. Because of short-circuit evaluation, complete_profile_info is read only
            // when the top-level flag is not 1.
            isUserSuspended = user2.getUser_suspended() == 1 || user2.getComplete_profile_info().getUser_suspended() == 1;
        }
        // Income is hidden if the user is suspended or the app resource disables income. Example:
        // top-level flag 0, inner flag 1, income supported gives GONE. Flags 0 and 0 with support
        // gives VISIBLE.
        betIncome.setVisibility(isUserSuspended || !ViewUtils.getBoolean(R.bool.app_support_income) ? View.GONE : View.VISIBLE);
    }

    /**
     * Follows the same pattern for each row. It puts the stored raw value into the mustache's
     * selected field and asks the mustache for display text. It shows that text unless the text is
     * empty, equals the default-value resource, or the mustache judges the raw value blank. In
     * those cases it shows editStr in colorPrimary.
     */
    private void initData() {
        if (userProfileBean == null) {
            return;
        }
        // Text a mustache returns when no option matches. Every row treats it like an empty value.
        String mustache_data_default_value = ViewUtils.getString(R.string.mustache_data_default_value);

        // Age parts arrive as strings, and empty ones are skipped. Any other value must parse as
        // an int, for example "1990" becomes 1990, or parseInt throws NumberFormatException.
        if (!TextUtils.isEmpty(getUser_2().getAge_year())) {
            getMyProfileEditBean().setAge_year(Integer.parseInt(getUser_2().getAge_year()));
        }
        if (!TextUtils.isEmpty(getUser_2().getAge_month())) {
            getMyProfileEditBean().setAge_month(Integer.parseInt(getUser_2().getAge_month()));
        }
        if (!TextUtils.isEmpty(getUser_2().getAge_day())) {
            getMyProfileEditBean().setAge_day(Integer.parseInt(getUser_2().getAge_day()));
        }
        // Relationship status and gender come from the signed-in user object, not from
        // userProfileBean.
        getMyProfileEditBean().setRelationship_status(getUser_2().getComplete_profile_info().getAbout().getRelationship_status());
        getMyProfileEditBean().setGender(getUser_2().getGender());

        // Gender's selection is also taken from App's user, even though this screen has no gender
        // row.
        mMustacheManager.getGender().selected = App.getUser_2().getGender();

        // Ethnicity is the first row to use the full check. The isBlank test on the raw value
        // catches options that resolve to real text but mean "no answer".
        mMustacheManager.getEthnicity().selected = userProfileBean.getDetail().getBasics().getEthnicity();
        String data = mMustacheManager.getEthnicity().getData();
        if (!TextUtils.isEmpty(data) && !data.equals(mustache_data_default_value) && !mMustacheManager.getEthnicity().isBlank(userProfileBean.getDetail().getBasics().getEthnicity())) {
            betEthnicity.showContent(data, false);
        } else {
            betEthnicity.showContent(editStr, colorPrimary);
        }

        // Height has no isBlank check, so only empty or default text turns it into the
        // placeholder. Role and income follow the same rule.
        mMustacheManager.getHeight().selected = userProfileBean.getDetail().getBasics().getHeight();
        data = mMustacheManager.getHeight().getData();
        if (!TextUtils.isEmpty(data) && !data.equals(mustache_data_default_value)) {
            betHeight.showContent(data, false);
        } else {
            betHeight.showContent(editStr, colorPrimary);
        }

        mMustacheManager.getMyRole().selected = userProfileBean.getDetail().getBasics().getRole_type();
        data = mMustacheManager.getMyRole().getData(1);
        if (!TextUtils.isEmpty(data) && !mustache_data_default_value.equals(data)) {
            betMyrole.showContent(data, false);
        } else {
            betMyrole.showContent(editStr, colorPrimary);
        }

        // The music row exists only when the app resource enables it. Otherwise it is removed from
        // the layout.
        if (ViewUtils.getBoolean(R.bool.app_support_music)) {
            String enjoy_music = userProfileBean.getDetail().getPersonalinfo().getEnjoy_music();
            // Music stores a decimal number, not option text. Empty or blank values skip parsing
            // and show the placeholder.
            if (!TextUtils.isEmpty(enjoy_music) && !mMustacheManager.getMusic().isBlank(enjoy_music)) {
                mMustacheManager.getMusic().selected = enjoy_music;
                // The number is parsed and expanded into every selected option joined by ";".
                // Example: "6" calls getAllMustacheDataSingleLine(6, ";", ""). A non-numeric value
                // would throw.
                data = mMustacheManager.getMusic().getAllMustacheDataSingleLine(Integer.parseInt(enjoy_music), ";", "");
                if (!TextUtils.isEmpty(data) && !mustache_data_default_value.equals(data)) {
                    betMusicType.showContent(data, false);
                } else {
                    betMusicType.showContent(editStr, colorPrimary);
                }
            } else {
                betMusicType.showContent(editStr, colorPrimary);
            }
        } else {
            betMusicType.setVisibility(View.GONE);
        }

        mMustacheManager.getDrinking().selected = userProfileBean.getDetail().getLifestyle().getDrinking();
        data = mMustacheManager.getDrinking().getData();
        if (!TextUtils.isEmpty(data) && !data.equals(mustache_data_default_value) && !mMustacheManager.getDrinking().isBlank(userProfileBean.getDetail().getLifestyle().getDrinking())) {
            betDrinking.showContent(data, false);
        } else {
            betDrinking.showContent(editStr, colorPrimary);
        }

        // Language uses the same numeric storage as music. Its third argument is the living-with
        // default text instead of "".
        mMustacheManager.getLanguage().selected = userProfileBean.getDetail().getPersonalinfo().getLanguage();
        // An empty language value skips showContent entirely, so the row keeps whatever the layout
        // shows by default.
        if (!TextUtils.isEmpty(mMustacheManager.getLanguage().selected)) {
            // Integer.parseInt requires the stored language value to be a plain decimal string.
            data = mMustacheManager.getLanguage().getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getLanguage().selected), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
            if (!TextUtils.isEmpty(data) && !data.equals(mustache_data_default_value) && !mMustacheManager.getLanguage().isBlank(userProfileBean.getDetail().getPersonalinfo().getLanguage())) {
                betLanguage.showContent(data, false);
            } else {
                betLanguage.showContent(editStr, colorPrimary);
            }
        }

        mMustacheManager.getBodyType().selected = userProfileBean.getDetail().getBasics().getBody_type();
        data = mMustacheManager.getBodyType().getData();
        if (!TextUtils.isEmpty(data) && !data.equals(mustache_data_default_value) && !mMustacheManager.getBodyType().isBlank(userProfileBean.getDetail().getBasics().getBody_type())) {
            betBodyType.showContent(data, false);
        } else {
            betBodyType.showContent(editStr, colorPrimary);
        }

        // Religion, education, occupation and income each hang on their own app resource flag. A
        // disabled flag hides the row instead of filling it.
        if (ViewUtils.getBoolean(R.bool.app_support_religion)) {
            mMustacheManager.getReligion().selected = userProfileBean.getDetail().getPersonalinfo().getReligion();
            data = mMustacheManager.getReligion().getData();

            if (!TextUtils.isEmpty(data) && !data.equals(mustache_data_default_value) && !mMustacheManager.getReligion().isBlank(userProfileBean.getDetail().getPersonalinfo().getReligion())) {
                betReligion.showContent(data, false);
            } else {
                betReligion.showContent(editStr, colorPrimary);
            }
        } else {
            betReligion.setVisibility(View.GONE);
        }
        // The astrological sign row is always present and uses the full check.
        mMustacheManager.getAstrologicalSign().selected = userProfileBean.getDetail().getPersonalinfo().getAstrological_sign();
        data = mMustacheManager.getAstrologicalSign().getData();
        if (!TextUtils.isEmpty(data) && !data.equals(mustache_data_default_value) && !mMustacheManager.getAstrologicalSign().isBlank(userProfileBean.getDetail().getPersonalinfo().getAstrological_sign())) {
            betSign.showContent(data, false);
        } else {
            betSign.showContent(editStr, colorPrimary);
        }

        mMustacheManager.getPersonality().selected = userProfileBean.getDetail().getPersonalinfo().getPersonality();
        data = mMustacheManager.getPersonality().getData(1);
        if (!TextUtils.isEmpty(data) && !data.equals(mustache_data_default_value) && !mMustacheManager.getPersonality().isBlank(userProfileBean.getDetail().getPersonalinfo().getPersonality())) {
            betPersonality.showContent(data, false);
        } else {
            betPersonality.showContent(editStr, colorPrimary);
        }
        // Education asks for its text with getData(2), while role and personality use getData(1).
        if (ViewUtils.getBoolean(R.bool.app_support_education)) {
            mMustacheManager.getEducation().selected = userProfileBean.getDetail().getPersonalinfo().getEducation();
            data = mMustacheManager.getEducation().getData(2);
            if (!TextUtils.isEmpty(data) && !data.equals(mustache_data_default_value) && !mMustacheManager.getEducation().isBlank(userProfileBean.getDetail().getPersonalinfo().getEducation())) {
                betEducation.showContent(data, false);
            } else {
                betEducation.showContent(editStr, colorPrimary);
            }
        } else {
            betEducation.setVisibility(View.GONE);
        }
        if (ViewUtils.getBoolean(R.bool.app_support_occupation)) {
            mMustacheManager.getOccupation().selected = userProfileBean.getDetail().getPersonalinfo().getOccupation();
            data = mMustacheManager.getOccupation().getData();
            if (!TextUtils.isEmpty(data) && !data.equals(mustache_data_default_value) && !mMustacheManager.getOccupation().isBlank(userProfileBean.getDetail().getPersonalinfo().getOccupation())) {
                betOccupation.showContent(data, false);
            } else {
                betOccupation.showContent(editStr, colorPrimary);
            }
        } else {
            betOccupation.setVisibility(View.GONE);
        }
        // Income may be hidden here and then shown or hidden again by setUserStatus, which runs
        // right after initData.
        if (ViewUtils.getBoolean(R.bool.app_support_income)) {
            mMustacheManager.getIncome().selected = userProfileBean.getDetail().getWorth().getIncome();
            data = mMustacheManager.getIncome().getData();
            if (!TextUtils.isEmpty(data) && !data.equals(mustache_data_default_value)) {
                betIncome.showContent(data, false);
            } else {
                betIncome.showContent(editStr, colorPrimary);
            }
        } else {
            betIncome.setVisibility(View.GONE);
        }
    }

    /**
     * Every branch passes the same set of arguments: the row, the title, whether several options
     * may be picked, the mustache, the current raw value (kept for rollback), whether the picked
     * index is saved instead of the value, and the label shown when the picker returns no text.
     */
    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps and taps that arrive once mActivity is null.
        if (ViewUtils.isFastClick() || mActivity == null) {
            return;
        }
        int id = v.getId();
        // The current raw value is read from userProfileBean at tap time. If the update fails, the
        // row falls back to that value.
        if (id == R.id.betEthnicity) {
            String str = userProfileBean.getDetail().getBasics().getEthnicity();
            setProfileDetails(betEthnicity, R.string.label_ethnicity, false, mMustacheManager.getEthnicity(), str, false, "");
        } else if (id == R.id.betMyrole) {
            setProfileDetails(betMyrole, R.string.lable_my_role, true, mMustacheManager.getMyRole(), userProfileBean.getDetail().getBasics().getRole_type(), true, "");
        } else if (id == R.id.betHeight) {
            setProfileDetails(betHeight, R.string.label_height, false, mMustacheManager.getHeight(), userProfileBean.getDetail().getBasics().getHeight(), false, "");
        } else if (id == R.id.betDrinking) {
            setProfileDetails(betDrinking, R.string.label_drinking, false, mMustacheManager.getDrinking(), userProfileBean.getDetail().getLifestyle().getDrinking(), false, "");
        } else if (id == R.id.betMusicType) {
            // Music is multi-select and saves the index. Its empty-result label is the "edit"
            // string.
            setProfileDetails(betMusicType, R.string.label_music, true, mMustacheManager.getMusic(), userProfileBean.getDetail().getPersonalinfo().enjoy_music, true
                    , ViewUtils.getString(R.string.label_edit));
        } else if (id == R.id.betLanguage) {
            // Language and personality reset the mustache selection to the stored value before
            // opening, so the picker starts from what is saved. Both pass 5 as the selection
            // limit.
            mMustacheManager.getLanguage().selected = userProfileBean.getDetail().getPersonalinfo().getLanguage();
            setProfileDetails(betLanguage, R.string.label_languages, true, mMustacheManager.getLanguage(), userProfileBean.getDetail().getPersonalinfo().getLanguage(), true
                    , ViewUtils.getString(R.string.label_ask_me), 5);
        } else if (id == R.id.betBodyType) {
            setProfileDetails(betBodyType, R.string.label_body_type, false, mMustacheManager.getBodyType(), userProfileBean.getDetail().getBasics().getBody_type(), false, "");
        } else if (id == R.id.betReligion) {
            setProfileDetails(betReligion, R.string.label_religion, false, mMustacheManager.getReligion(), userProfileBean.getDetail().getPersonalinfo().getReligion(), false, "");
        } else if (id == R.id.betSign) {
            setProfileDetails(betSign, R.string.label_astrological_sign, false, mMustacheManager.getAstrologicalSign(), userProfileBean.getDetail().getPersonalinfo().getAstrological_sign(), false, "");
        } else if (id == R.id.betPersonality) {
            mMustacheManager.getPersonality().selected = userProfileBean.getDetail().getPersonalinfo().getPersonality();
            setProfileDetails(betPersonality, R.string.label_personality, true, mMustacheManager.getPersonality(), userProfileBean.getDetail().getPersonalinfo().getPersonality(), true
                    , ViewUtils.getString(R.string.label_ask_me), 5);
        } else if (id == R.id.betEducation) {
            setProfileDetails(betEducation, R.string.label_education, false, mMustacheManager.getEducation(), userProfileBean.getDetail().getPersonalinfo().getEducation(), false, "");
        } else if (id == R.id.betOccupation) {
            setProfileDetails(betOccupation, R.string.label_occupation, false, mMustacheManager.getOccupation(), userProfileBean.getDetail().getPersonalinfo().getOccupation(), false, "");
        } else if (id == R.id.betIncome) {
            setProfileDetails(betIncome, R.string.label_income, false, mMustacheManager.getIncome(), userProfileBean.getDetail().getWorth().getIncome(), false, "");
        }
    }

    /**
     * The call for a whole-map profile update. The picker path uses callUpdateField instead.
     */
    private Call callUpdateProfile;

    /**
     * Same as the two-argument form with no result callback.
     */
    private void updateProfile(Map<String, Object> query) {
        updateProfile(query, null);
    }

    /**
     * Sends every field in the map in one request. On success it saves the user, notifies the
     * optional callback and posts UpdateMyProfileEvent. A server error shows only the first error
     * message. A transport failure reports failure to the callback.
     */
    private void updateProfile(Map<String, Object> query, final MyProfileEditActivity.UpdateProfileSuccessCallback successCallback) {
        callUpdateProfile = RestClient.updateProfile(query);
        callUpdateProfile.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                saveUser();
                if (successCallback != null) {
                    successCallback.updateProfileSuccess();
                }
                EventUtils.post(new UpdateMyProfileEvent("", ""));
            }

            @Override
            public void onError(BaseBean result) {
                // Expects the error result to hold at least one entry, since index 0 is read
                // directly.
                ToastUtils.textToast(result.getErrs().get(0).getErrmsg());
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // The base class handles the failure first. The callback is told afterwards.
                super.onFailure(call, t);

                if (successCallback != null) {
                    successCallback.updateProfileFail();
                }
            }
        });
    }

    /**
     * Shorter form that passes 0 as the selection limit.
     */
    protected void setProfileDetails(final BeautyEditLayout profileItem, int titleResId, boolean isMultiSelect, final MustacheBase mustache, String
            data, boolean isCompleteProfile, String label) {
        setProfileDetails(profileItem, titleResId, isMultiSelect, mustache, data, isCompleteProfile, label, 0);
    }

    /**
     * Opens the picker for one row and handles the chosen result. The row and userProfileBean
     * change as soon as a choice is made. Then a single-field request goes out, and its failure or
     * error callbacks restore originalValue.
     */
    private void setProfileDetails(final BeautyEditLayout tvProfile, int titleResId, boolean isMultiSelect, final MustacheBase mustache, final String
            originalValue, final boolean isCompleteProfile, final String label, final int maxSeelct) {
        // Set to true only for the income row, and only when income already resolves to real text.
        // It is passed to the picker as given.
        boolean roleType3 = false;

        // Compares by object identity here, since equals on views is not overridden.
        if (tvProfile.equals(betIncome)) {
            String mustache_data_default_value = ViewUtils.getString(R.string.mustache_data_default_value);
            String data = mMustacheManager.getIncome().getData();
            if (!TextUtils.isEmpty(data) && !data.equals(mustache_data_default_value)) {
                roleType3 = true;

            }
        }


        // Shadows the field of the same name with the same resource text.
        final String editStr = ViewUtils.getString(R.string.label_add);
        // True for the role row, and for any row carrying the betLivingWith id. It is passed to
        // the picker.
        final boolean isLivingWith = tvProfile.getId() == R.id.betLivingWith || tvProfile.getId() == R.id.betMyrole;
        // The picker receives the limit, the income flag and the living-with flag after the
        // listener.
        mustache.showDataPickDialog(getSupportFragmentManager(), titleResId, isMultiSelect, new OnMustacheDataPickedListener() {
            // Called when the user confirms a choice. value is the raw value, showData is its
            // display text, and index is the picker's index for the selection.
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectedData, String value, String showData, final int index) {
                // picking value 1003 shows a toast right away
                if (mustache instanceof MustacheDisability && "1003".equals(value)) {
                    // The toast is shown before anything is saved, and the save goes ahead
                    // regardless.
                    ToastUtils.textToast(getApplicationContext(), R.string.tips_hid_living_with, ToastUtils.TOAST_LEVEL_SUCCESS);
                }
                // The mustache is updated first, so later getData calls, including a rollback
                // comparison, reflect the pick.
                mustache.selected = value;

                // With no display text the row shows its label, which is "" for single-select rows
                // and "Edit" or "Ask me" style text for the multi-select ones.
                if (TextUtils.isEmpty(showData)) {
                    tvProfile.showContent(label, false);
                } else {
                    String joinedText;
                    // Text containing "$" is shown unchanged and skips the leave-blank check.
                    if (showData.contains("$")) {
                        tvProfile.showContent(showData, false);
                    } else if (!(mustache instanceof MustacheDisability) && !(mustache instanceof MustacheHaveChildren) && !(mustache instanceof MustacheHavePets)) {
                        // Only showData is lower-cased, so the resource must itself be lower case
                        // for the match to hit. A match shows the placeholder.
                        if (showData.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(showData, false);
                        }
                    } else {
                        // Disability, children and pets texts may span several lines. CR and LF
                        // characters are stripped before the same leave-blank test.
                        String str = showData.replaceAll("\r|\n", "");
                        if (str.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(str, false);
                        }

                    }
                    // Disability and language then replace whatever was shown with all selections
                    // joined by ";", built from index.
                    if (mustache instanceof MustacheDisability) {
                        // The joined disability text is passed through
                        // StringUtils.liveWithNoParenthese before display.
                        joinedText = StringUtils.liveWithNoParenthese(mMustacheManager.getDisability().getAllMustacheDataSingleLine(new Integer(index), ";", ViewUtils.getString(R.string.browse_default_living_with_value)));

                        if (joinedText.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(joinedText, false);
                        }

                    } else if (mustache instanceof MustacheLanguage) {
                        // Language uses the same index expansion as initData, so a saved row and a
                        // freshly picked row read the same.
                        joinedText = mMustacheManager.getLanguage().getAllMustacheDataSingleLine(new Integer(index), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
                        if (joinedText.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(joinedText, false);
                        }
                    }
                }
                // getHttpRequestParam returns the server field name and also writes the value into
                // userProfileBean as a side effect. For isCompleteProfile rows it is called again
                // with the index, so the bean holds the index string.
                String param = getHttpRequestParam(mustache, value);
                if (isCompleteProfile) {
                    param = getHttpRequestParam(mustache, index + "");
                }
                // Example: a language pick with index 6 sends field "language" with value "6", and
                // "6" is stored. initData later parses it back with Integer.parseInt.
                if (isCompleteProfile) {
                    value = index + "";
                }
                // Writes the final value again and posts UpdateMyProfileDetailEvent, so listeners
                // see the change before the server answers.
                updateProfileNewValue(mustache, value);
                // The request goes out after the local state already shows the new value. The
                // callbacks below only undo it.
                callUpdateField = RestClient.updateProfile(param, value);
                callUpdateField.enqueue(new CustomCallBack<UserProfileBean>() {
                    // On success nothing else changes, because the bean and row were updated
                    // beforehand.
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean result) {
                        Log.i("test", result.toString());
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // Chooses between two network message strings based on NetworkUtil's
                        // availability check.
                        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                        } else {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                        }
                        // Restores the mustache, the row and the bean to the value captured when
                        // the picker opened. It then posts the detail event so listeners drop the
                        // failed value.
                        setOriginalProfileValue(tvProfile, mustache, originalValue);
                        EventUtils.post(new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout()));

                    }

                    // A rejection from the server rolls back the same way and passes the server
                    // message along with the event.
                    public void onError(BaseBean result) {
                        setOriginalProfileValue(tvProfile, mustache, originalValue);
                        EventUtils.post(new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout(), result.getErrmsg()));
                    }
                });
            }

            // Closing the picker without a choice changes nothing.
            public void back() {
            }
        }, maxSeelct, roleType3, isLivingWith);
    }

    /**
     * Maps a mustache type to the server field name and writes newValue into the matching profile
     * field. The checks run in order and stop at the first match. A type with no branch returns ""
     * and writes nothing. Example: MustacheDrinking with "2" sets lifestyle drinking to "2" and
     * returns "drinker".
     */
    private String getHttpRequestParam(MustacheBase mustache, String newValue) {


        // The empty string is also what the request receives for an unmapped type.
        String httpField = "";

        // Some types write into the about bean rather than detail, for example positive_for,
        // m_type, disability and passenger_type.
        if (mustache instanceof MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(newValue);
            httpField = "positive_for";
        } else if (mustache instanceof MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(newValue);
            httpField = "ethnicity";
        } else if (mustache instanceof MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(newValue);
            httpField = "height";
        } else if (mustache instanceof MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(newValue);
            httpField = "drinker";
        } else if (mustache instanceof MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(newValue);
            httpField = "have_children";
        } else if (mustache instanceof MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(newValue);
            httpField = "pets";
        } else if (mustache instanceof MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(newValue);
            httpField = "language";
        } else if (mustache instanceof MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(newValue);
            httpField = "hair";
        } else if (mustache instanceof MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(newValue);
            httpField = "eyes";
        } else if (mustache instanceof MustacheTransgender) {
            userProfileBean.getDetail().getBasics().setTransgender_type(newValue);
            httpField = "transgender_type";
        } else if (mustache instanceof MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(newValue);
            httpField = "body";
        } else if (mustache instanceof MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(newValue);
            httpField = "car_owner";
        } else if (mustache instanceof MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(newValue);
            httpField = "weight";
        } else if (mustache instanceof MustacheBikeType) {
            userProfileBean.getAbout().setM_type(newValue);
            httpField = "m_type";
        } else if (mustache instanceof MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(newValue);
            httpField = "net_worth";
        } else if (mustache instanceof MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(newValue);
            httpField = "education";
        } else if (mustache instanceof MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(newValue);
            httpField = "occupation";
        } else if (mustache instanceof MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(newValue);
            httpField = "type";
        } else if (mustache instanceof MustachePolitical) {
            userProfileBean.getDetail().getPersonalinfo().setPolitical(newValue);
            httpField = "political_beliefs";
        } else if (mustache instanceof MustachePersonality) {
            userProfileBean.getDetail().getPersonalinfo().setPersonality(newValue);
            httpField = "personality";
        } else if (mustache instanceof MustacheDistance) {
            userProfileBean.getDetail().getPersonalinfo().setDistance(newValue);
            httpField = "distance";
        } else if (mustache instanceof MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(newValue);
            httpField = "smoker";
        } else if (mustache instanceof MustacheDisability) {
            userProfileBean.getAbout().setDisability(newValue);
            httpField = "disability";
        } else if (mustache instanceof MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(newValue);
            httpField = "want_children";
        } else if (mustache instanceof MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(newValue);
            httpField = "religion";
        } else if (mustache instanceof MustacheRidingHabits) {
            userProfileBean.getAbout().setPassenger_type(newValue);
            httpField = "passenger_type";
        } else if (mustache instanceof MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(newValue);
            httpField = "astrological_sign";
        } else if (mustache instanceof MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = newValue;
            httpField = "enjoy_music";
        } else if (mustache instanceof MustacheMyRole) {
            userProfileBean.getDetail().getBasics().setRole_type(newValue);
            httpField = "role_type";
        }
        // Names differ from profile property names in several cases, for example income goes as
        // "type" and body type as "body".
        return httpField;
    }

    /**
     * Undo path for a failed pick. It resets the selection to originalValue, redraws the row and
     * copies originalValue back into the matching bean field.
     */
    private void setOriginalProfileValue(BeautyEditLayout profileItem, MustacheBase mustache, String originalValue) {
        // Must run before getData, which resolves text from selected.
        mustache.selected = originalValue;

        String data = mustache.getData();

        String mustache_data_default_value = ViewUtils.getString(R.string.mustache_data_default_value);
        String editStr = ViewUtils.getString(R.string.label_add);

        // The row keeps the placeholder when the data is empty or default, or when originalValue
        // contains the leave-blank text. Example: a null or "" originalValue passes the third
        // test, so the data alone decides.
        if (!TextUtils.isEmpty(data) && !data.equals(mustache_data_default_value) && (TextUtils.isEmpty
                (originalValue) || !originalValue.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank)))) {
            profileItem.showContent(data, false);
        } else {
            profileItem.showContent(editStr, colorPrimary);
        }

        // Restoring follows a separate type chain from getHttpRequestParam, so each type needs a
        // branch here to be rolled back in the bean.
        if (mustache instanceof MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(originalValue);
        } else if (mustache instanceof MustacheMyRole) {
            userProfileBean.getDetail().getBasics().setRole_type(originalValue);
        } else if (mustache instanceof MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(originalValue);
        } else if (mustache instanceof MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(originalValue);
        } else if (mustache instanceof MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(originalValue);
        } else if (mustache instanceof MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(originalValue);
        } else if (mustache instanceof MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(originalValue);
        } else if (mustache instanceof MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(originalValue);
        } else if (mustache instanceof MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(originalValue);
        } else if (mustache instanceof MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(originalValue);
        } else if (mustache instanceof MustacheTransgender) {
            userProfileBean.getDetail().getBasics().setTransgender_type(originalValue);
        } else if (mustache instanceof MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(originalValue);
        } else if (mustache instanceof MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(originalValue);
        } else if (mustache instanceof MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(originalValue);
        } else if (mustache instanceof MustacheBikeType) {
            userProfileBean.getAbout().setM_type(originalValue);
        } else if (mustache instanceof MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(originalValue);
        } else if (mustache instanceof MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(originalValue);
        } else if (mustache instanceof MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(originalValue);
        } else if (mustache instanceof MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(originalValue);
        } else if (mustache instanceof MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(originalValue);
        } else if (mustache instanceof MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(originalValue);
        } else if (mustache instanceof MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(originalValue);
        } else if (mustache instanceof MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(originalValue);
        } else if (mustache instanceof MustacheDistance) {
            userProfileBean.getAbout().setDistance(originalValue);
        } else if (mustache instanceof MustachePersonality) {
            userProfileBean.getDetail().getPersonalinfo().setPersonality(originalValue);
        } else if (mustache instanceof MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = originalValue;
        }
    }

    /**
     * Writes the new value into userProfileBean for the matching type, then posts a detail event
     * carrying the current detail and about beans. A type with no branch still posts the event.
     */
    private void updateProfileNewValue(MustacheBase mustache, String newValue) {
        if (mustache instanceof MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(newValue);
        } else if (mustache instanceof MustacheMyRole) {
            userProfileBean.getDetail().getBasics().setRole_type(newValue);
        } else if (mustache instanceof MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(newValue);
        } else if (mustache instanceof MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(newValue);
        } else if (mustache instanceof MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(newValue);
        } else if (mustache instanceof MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = newValue;
        } else if (mustache instanceof MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(newValue);
        } else if (mustache instanceof MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(newValue);
        } else if (mustache instanceof MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(newValue);
        } else if (mustache instanceof MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(newValue);
        } else if (mustache instanceof MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(newValue);
        } else if (mustache instanceof MustacheTransgender) {
            userProfileBean.getDetail().getBasics().setTransgender_type(newValue);
        } else if (mustache instanceof MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(newValue);
        } else if (mustache instanceof MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(newValue);
        } else if (mustache instanceof MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(newValue);
        } else if (mustache instanceof MustacheBikeType) {
            userProfileBean.getAbout().setM_type(newValue);
        } else if (mustache instanceof MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(newValue);
        } else if (mustache instanceof MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(newValue);
        } else if (mustache instanceof MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(newValue);
        } else if (mustache instanceof MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(newValue);
        } else if (mustache instanceof MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(newValue);
        } else if (mustache instanceof MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(newValue);
        } else if (mustache instanceof MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(newValue);
        } else if (mustache instanceof MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(newValue);
        } else if (mustache instanceof MustacheDistance) {
            userProfileBean.getAbout().setDistance(newValue);
        }
        // Posted on every call, so listeners refresh even when no field matched.
        EventUtils.post(new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout()));
    }

    /**
     * Marks the screen as in the background for onUserGoldServiceEvent.
     */
    protected void onPause() {
        thisIsPause = true;
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * True from onPause until the next onResume.
     */
    private boolean thisIsPause = false;

    protected void onResume() {
        thisIsPause = false;
        super.onResume();
    }

    /**
     * When gold service is granted while this screen is paused, it finishes and starts a fresh
     * copy with the current userProfileBean, so the rows are rebuilt. An event that arrives while
     * the screen is resumed is ignored.
     */
    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent goldServiceEvent) {
        if (goldServiceEvent.isGold && thisIsPause) {
            finish();
            // The new instance reads the profile back through getExtraData, including any picks
            // already written into the bean.
            Intent i = new Intent(mActivity, DetailsEditActivityCapricorn.class);
            i.putExtra("user_profile", userProfileBean);
            startActivity(i);
        }
    }

    /**
     * Re-evaluates suspension, which shows or hides the income row.
     */
    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent userSuspendedEvent) {
        setUserStatus();
    }

    /**
     * Pairs with the register call in initUI, so a finished screen stops receiving events.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
