/*
 * Shows the signed-in user's profile detail rows and lets the user edit each one through a pick
 * dialog, uploading every change as soon as it is picked. getExtraData reads the UserProfileBean,
 * and initUI binds the rows. initData then fills the rows from that bean through MustacheManager
 * lookups and resource flags, and initChooseItem queues the rows that still show the "add"
 * placeholder. A row click goes through onClick to setProfileDetails, which updates the bean and
 * the shared mustache selection, posts an update event, sends the single field, and restores the
 * old value if the call fails. showNextItem then opens the next queued row. Birthday, relationship
 * and gender are sent instead as parameter maps through updateProfile, which also writes the
 * cached App user.
 */
package com.norrovel.dating.basic.profile.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.DatePickerDialog;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ErrorBean;
import com.norrovel.dating.lib.bean.profile.MyProfileEditBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.MustachePositiveSince;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheAstrologicalSign;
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
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheTransgender;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheWantChildren;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheWeight;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CollectionUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.datepicker.DateChooseView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.BeautyEditLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_edit_profile_details")
public class DetailsEditActivity extends ToolbarActivity {

    /**
     * Singleton shared with the rest of the app, so every write to a mustache's selected field
     * here stays visible to other screens after this activity is gone.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Read from the "user_profile" intent extra and edited in place by every picker callback. The
     * same instance is handed to the restarted activity in onUserGoldServiceEvent.
     */
    protected UserProfileBean userProfileBean;


    /**
     * Holds the pending birthday, relationship status and gender that are sent through
     * updateProfile rather than through the single-field upload path.
     */
    private MyProfileEditBean myProfileEditBean;

    /**
     * Created lazily on first use, so callers never see null even before initData has seeded it.
     */
    private MyProfileEditBean getMyProfileEditBean(){
        if (myProfileEditBean==null)
            myProfileEditBean = new MyProfileEditBean();
        return myProfileEditBean;
    }

    /**
     * Every row field is assigned in bindView, which must run before initData and initChooseItem,
     * because both dereference these fields without null checks.
     */
    protected BeautyEditLayout btvBirthday;
    protected BeautyEditLayout btvGender;
    private BeautyEditLayout betHeight;
    private BeautyEditLayout betBodyType;
    private BeautyEditLayout betWeight;
    private BeautyEditLayout betEyeColor;
    private BeautyEditLayout betTransgender;
    private BeautyEditLayout betHairColor;
    protected BeautyEditLayout betLivingWith;
    private BeautyEditLayout betEthnicity;
    private BeautyEditLayout betReligion;
    private BeautyEditLayout betSign;
    private BeautyEditLayout betPersonality;
    private BeautyEditLayout betLanguage;
    private BeautyEditLayout betEducation;
    private BeautyEditLayout betPoliticalBeliefs;
    private BeautyEditLayout betDistancePreference;
    private BeautyEditLayout betOccupation;
    private BeautyEditLayout betIncome;
    private BeautyEditLayout betNetWorth;
    private BeautyEditLayout betCarOwner;
    private BeautyEditLayout betDrinking;
    private BeautyEditLayout betSmoking;
    private BeautyEditLayout betMusicType;
    private BeautyEditLayout betHaveChildren;
    private BeautyEditLayout betWantChildren;
    private BeautyEditLayout betBikeType;
    private BeautyEditLayout betRidingHabits;
    private BeautyEditLayout betHavePet;
    protected BeautyEditLayout btvRelationship;
    protected BeautyEditLayout betPositiverFor;

    /**
     * The annotation binds this row, and bindView looks it up again and also attaches the click
     * listener.
     */
    @BindViewById
    protected BeautyEditLayout btvUsernameChange;


    /**
     * Holds the label_add text. initChooseItem queues a row only when the row's text equals this
     * string exactly, so it is also the marker for an unfilled row.
     */
    private String editStr;
    private int colorPrimary;
    /**
     * Copied from the server status in initData; a value of 1 locks the gender row.
     */
    private int isChangedGender;
    /**
     * Holds only the most recent single-field upload, and each pick replaces it.
     */
    private Call callUpdateField;
    /**
     * True when either suspension flag of the cached user equals 1. It decides whether the income
     * and net worth rows are shown.
     */
    private boolean isUserSuspended = false;
    /**
     * Queue of rows still showing the add placeholder, in the order initChooseItem appends them.
     * onClick removes a row when it is opened, and showNextItem always opens the head of the
     * queue.
     */
    private List<BeautyEditLayout> chooseList = new ArrayList<>();

    @Override
    protected void getExtraData() {
        // If the extra is missing, the cast yields null and initData returns before filling any
        // row.
        userProfileBean = (UserProfileBean) getIntent().getSerializableExtra("user_profile");
    }

    @Override
    protected void initTopBar() {
        // After the icon is set, it is tinted with SRC_IN so the drawable takes the navigation
        // colour instead of its own.
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);

        if (mToolbar.getNavigationIcon()!=null)
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        // Touch feedback for the first toolbar child: ACTION_DOWN tints the icon with the disabled
        // colour and ACTION_UP tints it with the theme colour. Other actions leave the tint as it
        // is.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar!=null&&mToolbar.getNavigationIcon()!=null) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                        default:
                            break;
                    }
                }
                // Returning false leaves the touch unconsumed, so the toolbar's own navigation
                // click still fires.
                return false;
            }
        });
        setCenterTitle(R.string.label_details);
    }

    @Override
    protected void initUI() {
        // Every later step reads App.getUser_2(), so a missing cached user ends the screen before
        // any view is touched.
        if(App.getUser_2() == null) {
            finish();
            return;
        }

        editStr = ViewUtils.getString(R.string.label_add);
        colorPrimary = ViewUtils.getColor(R.color.colorPrimary);
        // The order matters: views must exist before initData fills them, and visibility must be
        // settled by initData and setUserStatus before initChooseItem checks getVisibility.
        bindView();
        initData();
        setUserStatus();
        initChooseItem();
        // The subscriber stays registered until onDestroy and receives the gold-service and
        // suspension events handled at the bottom of this class.
        EventBus.getDefault().register(this);
        if (ViewUtils.getBoolean(R.bool.is_can_change_gender)){
            btvGender.setVisibility(View.VISIBLE);
        }else{
            btvGender.setVisibility(View.GONE);
        }
        // This runs after initChooseItem, so rows hidden here may already be in chooseList.
        if (ViewUtils.getBoolean(R.bool.app_is_trans)){
            btvUsernameChange.setVisibility(View.GONE);
            btvGender.setVisibility(View.GONE);
            btvBirthday.setVisibility(View.GONE);
            btvRelationship.setVisibility(View.GONE);
        }
    }

    /**
     * Set in onPause and cleared in onResume. onUserGoldServiceEvent uses it to restart the screen
     * only while the screen is not in the foreground.
     */
    private boolean thisIsPause = false;
    /**
     * Must run after initData, because it tells unfilled rows apart only by their displayed text
     * matching editStr. Rows that a feature flag may hide are additionally required to be VISIBLE,
     * so hidden rows are never opened by showNextItem.
     */
    private void initChooseItem() {
        if (btvRelationship.getVisibility()==View.VISIBLE && editStr.equals(btvRelationship.getText())){
            chooseList.add(btvRelationship);
        }
        if (betLivingWith.getVisibility()==View.VISIBLE && editStr.equals(betLivingWith.getText())){
            chooseList.add(betLivingWith);
        }
        if (betPositiverFor.getVisibility()==View.VISIBLE && editStr.equals(betPositiverFor.getText())){
            chooseList.add(betPositiverFor);
        }
        // Height, body type, eye colour, hair colour, ethnicity, sign, personality, language,
        // drinking, smoking and have-children are checked only by text, because initData never
        // hides them.
        if (editStr.equals(betHeight.getText())){
            chooseList.add(betHeight);
        }
        if (editStr.equals(betBodyType.getText())){
            chooseList.add(betBodyType);
        }
        if (betWeight.getVisibility()==View.VISIBLE && editStr.equals(betWeight.getText())){
            chooseList.add(betWeight);
        }
        if (editStr.equals(betEyeColor.getText())){
            chooseList.add(betEyeColor);
        }
        if (editStr.equals(betHairColor.getText())){
            chooseList.add(betHairColor);
        }
        if (editStr.equals(betEthnicity.getText())){
            chooseList.add(betEthnicity);
        }
        if (betReligion.getVisibility()==View.VISIBLE && editStr.equals(betReligion.getText())){
            chooseList.add(betReligion);
        }
        if (editStr.equals(betSign.getText())){
            chooseList.add(betSign);
        }
        if (editStr.equals(betPersonality.getText())){
            chooseList.add(betPersonality);
        }
        if (editStr.equals(betLanguage.getText())){
            chooseList.add(betLanguage);
        }
        if (betEducation.getVisibility()==View.VISIBLE && editStr.equals(betEducation.getText())){
            chooseList.add(betEducation);
        }
        if (betPoliticalBeliefs.getVisibility()==View.VISIBLE && editStr.equals(betPoliticalBeliefs.getText())){
            chooseList.add(betPoliticalBeliefs);
        }
        if (betOccupation.getVisibility()==View.VISIBLE && editStr.equals(betOccupation.getText())){
            chooseList.add(betOccupation);
        }
        if (betIncome.getVisibility()==View.VISIBLE && editStr.equals(betIncome.getText())){
            chooseList.add(betIncome);
        }
        if (betNetWorth.getVisibility()==View.VISIBLE && editStr.equals(betNetWorth.getText())){
            chooseList.add(betNetWorth);
        }
        if (betCarOwner.getVisibility()==View.VISIBLE && editStr.equals(betCarOwner.getText())){
            chooseList.add(betCarOwner);
        }
        if (editStr.equals(betDrinking.getText())){
            chooseList.add(betDrinking);
        }
        if (editStr.equals(betSmoking.getText())){
            chooseList.add(betSmoking);
        }
        if (betMusicType.getVisibility()==View.VISIBLE && editStr.equals(betMusicType.getText())){
            chooseList.add(betMusicType);
        }
        if (editStr.equals(betHaveChildren.getText())){
            chooseList.add(betHaveChildren);
        }
        if (betWantChildren.getVisibility()==View.VISIBLE && editStr.equals(betWantChildren.getText())){
            chooseList.add(betWantChildren);
        }
        if (betBikeType.getVisibility()==View.VISIBLE && editStr.equals(betBikeType.getText())){
            chooseList.add(betBikeType);
        }
        if (betRidingHabits.getVisibility()==View.VISIBLE && editStr.equals(betRidingHabits.getText())){
            chooseList.add(betRidingHabits);
        }
        if (betHavePet.getVisibility()==View.VISIBLE && editStr.equals(betHavePet.getText())){
            chooseList.add(betHavePet);
        }
    }

    /**
     * Opens the first pending row by calling onClick directly, for example chooseList [betHeight,
     * betSmoking] opens height. onClick then removes that row, so each pick advances the queue by
     * one until it is empty. The call still passes the isFastClick guard in onClick.
     */
    private void showNextItem() {
        if (chooseList.size() > 0)
            DetailsEditActivity.this.onClick(chooseList.get(0));
    }

    /**
     * Each row is looked up by id and gets this activity as its click listener, which routes every
     * row tap through onClick.
     */
    private void bindView() {
        betHeight = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betHeight);
        betHeight.setOnClickListener(this);

        betBodyType = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betBodyType);
        betBodyType.setOnClickListener(this);

        btvBirthday = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.btvBirthday);
        btvBirthday.setOnClickListener(this);

        betWeight = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betWeight);
        betWeight.setOnClickListener(this);

        betEyeColor = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betEyeColor);
        betEyeColor.setOnClickListener(this);

        betTransgender = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betTransgender);
        betTransgender.setOnClickListener(this);

        btvGender = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.btvGender);
        btvGender.setOnClickListener(this);

        btvRelationship = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.btvRelationship);
        btvRelationship.setOnClickListener(this);

        btvUsernameChange = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.btvUsernameChange);
        btvUsernameChange.setOnClickListener(this);

        betLivingWith = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betLivingWith);
        betLivingWith.setOnClickListener(this);

        betPositiverFor = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betPositiverFor);
        betPositiverFor.setOnClickListener(this);

        betHairColor = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betHairColor);
        betHairColor.setOnClickListener(this);

        betEthnicity = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betEthnicity);
        betEthnicity.setOnClickListener(this);

        betReligion = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betReligion);
        betReligion.setOnClickListener(this);

        betSign = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betSign);
        betSign.setOnClickListener(this);

        betPersonality = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betPersonality);
        betPersonality.setOnClickListener(this);

        betLanguage = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betLanguage);
        betLanguage.setOnClickListener(this);

        betEducation = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betEducation);
        betEducation.setOnClickListener(this);

        betPoliticalBeliefs = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betPoliticalBeliefs);
        betPoliticalBeliefs.setOnClickListener(this);

        betDistancePreference = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betDistancePreference);
        betDistancePreference.setOnClickListener(this);

        betOccupation = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betOccupation);
        betOccupation.setOnClickListener(this);

        betIncome = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betIncome);
        betIncome.setOnClickListener(this);

        betNetWorth = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betNetWorth);
        betNetWorth.setOnClickListener(this);

        betCarOwner = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betCarOwner);
        betCarOwner.setOnClickListener(this);

        betDrinking = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betDrinking);
        betDrinking.setOnClickListener(this);

        betSmoking = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betSmoking);
        betSmoking.setOnClickListener(this);

        betMusicType = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betMusicType);
        betMusicType.setOnClickListener(this);

        betHaveChildren = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betHaveChildren);
        betHaveChildren.setOnClickListener(this);

        betWantChildren = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betWantChildren);
        betWantChildren.setOnClickListener(this);

        betBikeType = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betBikeType);
        betBikeType.setOnClickListener(this);

        betRidingHabits = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betRidingHabits);
        betRidingHabits.setOnClickListener(this);

        betHavePet = (BeautyEditLayout) ViewUtils.findViewById(this, R.id.betHavePet);
        betHavePet.setOnClickListener(this);
    }

    /**
     * Called from initUI and again on UserSuspendedEvent. The suspension flag is read only when
     * the cached user exists; otherwise the last value of isUserSuspended is used.
     */
    private void setUserStatus() {
        UserBean userBean = App.getUser_2();
        if (userBean != null ) {
            // Either the top-level flag or the one inside complete_profile_info set to 1 counts as
            // suspended.
            isUserSuspended = (userBean.getUser_suspended() == 1 || userBean.getComplete_profile_info().getUser_suspended() == 1);
        }
        // The income and net worth rows are touched only when their feature flag is on. initData
        // hides them when the flag is off, so this never makes an unsupported row visible.
        if (ViewUtils.getBoolean(R.bool.app_support_income)) {
            betIncome.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
        }
        if (ViewUtils.getBoolean(R.bool.app_support_net_worth)) {
            betNetWorth.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
        }
    }
    /**
     * For each row it sets the matching mustache's selected value from the bean and looks up the
     * display text. Empty text, the default text or a blank selection shows editStr in
     * colorPrimary; otherwise the looked-up label is shown normally. Rows behind a false feature
     * flag are set to GONE instead.
     */
    private void initData() {
        if (userProfileBean == null) {
            return;
        }

        String val;
        // The placeholder text a mustache lookup returns for an unset value. Comparing against it
        // lets a lookup hit that means "nothing chosen" count as unfilled.
        String defaultValue = ViewUtils.getString(R.string.mustache_data_default_value);

        String age_year = getUser_2().getAge_year();
        String age_month = getUser_2().getAge_month();
        String age_day = getUser_2().getAge_day();
        val = "";
        // The birthday text is built only when year, month and day are all numeric strings;
        // otherwise the row shows an empty string.
        if (StringUtils.isNumeric(age_year) && StringUtils.isNumeric(age_month) && StringUtils.isNumeric(age_day)) {
            val = StringUtils.catBirthdayText(Integer.parseInt(age_year), Integer.parseInt(age_month), Integer.parseInt(age_day), null);
        }
        btvBirthday.showContent(val, false);


        // Each numeric birthday part is copied into the edit bean on its own, so the date picker
        // opens with whatever parts are known. A non-numeric part leaves that field at the bean's
        // default.
        if (StringUtils.isNumeric(age_year)) {
            getMyProfileEditBean().setAge_year(Integer.parseInt(age_year));
        }
        if (StringUtils.isNumeric(age_month)) {
            getMyProfileEditBean().setAge_month(Integer.parseInt(age_month));
        }
        if (StringUtils.isNumeric(age_day)) {
            getMyProfileEditBean().setAge_day(Integer.parseInt(age_day));
        }

        // Seeds the edit bean with the stored relationship status and gender, so the relationship
        // picker and later uploads start from the current server values.
        getMyProfileEditBean().setRelationship_status(getUser_2().getComplete_profile_info().getAbout().getRelationship_status());
        getMyProfileEditBean().setGender(getUser_2().getGender());


        // If the lookup gives nothing, the default text is used. That value is shown only when the
        // status is not blank, because blank statuses take the editStr branch below.
        val = mMustacheManager.getRelationshipStatus().getData(getUser_2().getComplete_profile_info().getAbout().getRelationship_status(),"");
        if (TextUtils.isEmpty(val))
            val = ViewUtils.getString(R.string.mustache_data_default_value);

        if (MustacheManager.getInstance().getRelationshipStatus().isBlank(getUser_2().getComplete_profile_info().getAbout().getRelationship_status())){
            btvRelationship.showContent(editStr,colorPrimary);
        }else{
            btvRelationship.showContent(val,false);
        }

        // The feature flag decides visibility after the content is set, so a hidden row still
        // holds its text.
        if (ViewUtils.getBoolean(R.bool.app_support_relationship)){
            btvRelationship.setVisibility(View.VISIBLE);
        }else{
            btvRelationship.setVisibility(View.GONE);
        }

        // Gender can be changed once: when the status says it was already changed, the row is
        // shown with click disabled.
        isChangedGender = getUser_2().getComplete_profile_info().getStatus().getIs_changed_gender();
        if (isChangedGender == 1) {
            btvGender.setEnableClick(false);
            btvGender.showContent(mMustacheManager.getGender().getSourceData(App.getUser_2().getGender(), ""), true);
        } else {
            btvGender.setEnableClick(true);
            btvGender.showContent(mMustacheManager.getGender().getSourceData(App.getUser_2().getGender(), ""), false);
        }
        // can_click_seek off disables the gender row whatever is_changed_gender says.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)){
            btvGender.setEnableClick(false);
        }
        // Syncing the shared gender mustache makes the picker opened from chooseGender start on
        // the user's current gender.
        mMustacheManager.getGender().selected = App.getUser_2().getGender();


        if (!ViewUtils.getBoolean(R.bool.can_click_seek)){
            btvGender.setEnableClick(false);
        }

        // Sets the gold badge on the username row and shows the current username.
        makeChangeUsernameGold();

        // The living-with row is shown and filled when profile_living_with is on, or when it is
        // off but has_my_role is on. It is hidden only when both flags are off.
        if (!ViewUtils.getBoolean(R.bool.profile_living_with)) {
            if (!ViewUtils.getBoolean(R.bool.has_my_role))
                betLivingWith.setVisibility(View.GONE);
            else showLivingWithContent();
        } else showLivingWithContent();

        if (!ViewUtils.getBoolean(R.bool.profile_transgender)) betTransgender.setVisibility(View.GONE);
        else showTransgenderContent();


        // Both positive-for and positive-since selections are synced before display, so either
        // picker opens on the stored value.
        if (ViewUtils.getBoolean(R.bool.app_support_positive_for)) {
            mMustacheManager.getBeenPositiveFor().selected = userProfileBean.getAbout().getPositive_for();
            mMustacheManager.getPositiveSince().selected = userProfileBean.getAbout().getPositive_since();

            // A positive_for other than "0" with no positive_since shows the looked-up
            // positive_for label. If that lookup is empty or default, the row falls back to the
            // placeholder under the positive-since title.
            if (!"0".equals(userProfileBean.getAbout().getPositive_for())) {
                if ("0".equals(userProfileBean.getAbout().getPositive_since()) || TextUtils.isEmpty(userProfileBean.getAbout().getPositive_since())) {

                    String tmpS = mMustacheManager.getBeenPositiveFor().getData(userProfileBean.getAbout().getPositive_for());
                    if (TextUtils.isEmpty(tmpS) || tmpS.equals(defaultValue)) {
                        betPositiverFor.showContent(editStr, colorPrimary);
                        betPositiverFor.setTitle(ViewUtils.getString(R.string.label_positive_since));
                        betPositiverFor.showContent(editStr, colorPrimary);
                    } else {
                        betPositiverFor.showContent(tmpS, false);
                    }
                } else {
                    // When positive_since is set, the row is retitled and shows the raw number,
                    // e.g. "7" is shown as "7". A value that parses to 0 or less shows the
                    // placeholder.
                    betPositiverFor.showContent(editStr, colorPrimary);
                    betPositiverFor.setTitle(ViewUtils.getString(R.string.label_positive_since));
                    String positiveSince = userProfileBean.getAbout().getPositive_since();
                    if (!TextUtils.isEmpty(positiveSince) && Integer.parseInt(positiveSince) > 0) {
                        betPositiverFor.showContent("" + userProfileBean.getAbout().getPositive_since(), false);
                    } else {
                        betPositiverFor.showContent(editStr, colorPrimary);
                    }
                }
            } else {
                // positive_for "0" is handled like the branch above: the positive-since title,
                // with the stored number if it is above zero, otherwise the placeholder.
                betPositiverFor.showContent(editStr, colorPrimary);
                betPositiverFor.setTitle(ViewUtils.getString(R.string.label_positive_since));
                String positiveSince = userProfileBean.getAbout().getPositive_since();
                if (!TextUtils.isEmpty(positiveSince) && Integer.parseInt(positiveSince) > 0) {
                    betPositiverFor.showContent("" + userProfileBean.getAbout().getPositive_since(), false);
                } else {
                    betPositiverFor.showContent(editStr, colorPrimary);
                }
            }
        } else {
            betPositiverFor.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.app_need_car_owner)) {
            mMustacheManager.getCarBrand().selected = userProfileBean.getDetail().getOther().getCar_owner();
            // The label comes from the car brand mustache after its selected value is set. A blank
            // stored value still forces the placeholder even when a label is found.
            String tmpS = mMustacheManager.getCarBrand().getData(1);
            if (TextUtils.isEmpty(tmpS) || tmpS.equals(defaultValue) || mMustacheManager.getCarBrand().isBlank(userProfileBean.getDetail().getOther().getCar_owner())) {
                betCarOwner.showContent(editStr, colorPrimary);
            } else {
                betCarOwner.showContent(tmpS, false);
            }
        } else {
            betCarOwner.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_want_children)) {
            mMustacheManager.getWantChildren().selected = userProfileBean.getDetail().getLifestyle().getWant_children();
            val = mMustacheManager.getWantChildren().getData();
            if (TextUtils.isEmpty(val) || val.equals(defaultValue) || mMustacheManager.getWantChildren().isBlank(userProfileBean.getDetail().getLifestyle().getWant_children())) {
                betWantChildren.showContent(editStr, colorPrimary);
            } else {
                betWantChildren.showContent(val, false);
            }
        } else {
            betWantChildren.setVisibility(View.GONE);
        }

        // The bike type label is looked up directly from the stored m_type, without setting the
        // mustache's selected value first.
        if (ViewUtils.getBoolean(R.bool.app_need_bike_type )) {
            val = mMustacheManager.getBikeType().getData(userProfileBean.getAbout().getM_type(), 1);
            if (TextUtils.isEmpty(val) || val.equals(defaultValue)) {
                betBikeType.showContent(editStr, colorPrimary);
            } else {
                betBikeType.showContent(val, false);
            }
        } else {
            betBikeType.setVisibility(View.GONE);
        }
        if (ViewUtils.getBoolean(R.bool.app_need_riding_habits)) {
            val = mMustacheManager.getRidingHabits().getData(userProfileBean.getAbout().getPassenger_type());
            if (TextUtils.isEmpty(val) || val.equals(defaultValue)) {
                betRidingHabits.showContent(editStr, colorPrimary);
            } else {
                betRidingHabits.showContent(val, false);
            }
        } else {
            betRidingHabits.setVisibility(View.GONE);
        }

        // betHeight gets background type 5 only when at least one of the living-with, positive-for
        // and transgender rows is left visible by the flags above.
        if (betLivingWith.getVisibility() == View.VISIBLE || betPositiverFor.getVisibility() == View.VISIBLE || betTransgender.getVisibility() == View.VISIBLE) {
            betHeight.setBackgroundType(5);
        }

        if (!ViewUtils.getBoolean(R.bool.app_support_net_worth)) {
            betNetWorth.setVisibility(View.GONE);
        } else {
            mMustacheManager.getNetWorth().selected = userProfileBean.getDetail().getWorth().getNet_worth();

            // A null stored net worth shows the placeholder without any lookup.
            String tmpS = userProfileBean.getDetail().getWorth().getNet_worth() == null ? "" : mMustacheManager.getNetWorth().getData();
            if (TextUtils.isEmpty(tmpS) || tmpS.equals(defaultValue)) {
                betNetWorth.showContent(editStr, colorPrimary);
            } else {
                betNetWorth.showContent(tmpS, false);
            }
        }

        mMustacheManager.getEthnicity().selected = userProfileBean.getDetail().getBasics().getEthnicity();
        val = mMustacheManager.getEthnicity().getData();
        if (TextUtils.isEmpty(val) || val.equals(defaultValue) || mMustacheManager.getEthnicity().isBlank(userProfileBean.getDetail().getBasics().getEthnicity())) {
            betEthnicity.showContent(editStr, colorPrimary);
        } else {
            betEthnicity.showContent(val, false);
        }
        // A stored height of "-47" is replaced by "0" in the bean itself, so the lookup below and
        // any later restore of the old value both use "0".
        if ("-47".equals(userProfileBean.getDetail().getBasics().getHeight())){
            userProfileBean.getDetail().getBasics().setHeight("0");
        }
        mMustacheManager.getHeight().selected = userProfileBean.getDetail().getBasics().getHeight();
        val = mMustacheManager.getHeight().getData();
        if (TextUtils.isEmpty(val) || val.equals(defaultValue) || mMustacheManager.getHeight().isBlank(userProfileBean.getDetail().getBasics().getHeight())) {
            betHeight.showContent(editStr, colorPrimary);
        } else {
            betHeight.showContent(val, false);
        }

        // Weight is looked up by passing the selected value explicitly, unlike most rows, which
        // call getData() with no argument.
        if (ViewUtils.getBoolean(R.bool.app_support_weight)) {
            mMustacheManager.getWeight().selected = userProfileBean.getDetail().getBasics().getWeight();
            val = mMustacheManager.getWeight().getData(mMustacheManager.getWeight().selected);
            if (TextUtils.isEmpty(val) || val.equals(defaultValue)) {
                betWeight.showContent(editStr, colorPrimary);
            } else {
                betWeight.showContent(val, false);
            }
        } else {
            betWeight.setVisibility(View.GONE);
        }

        mMustacheManager.getSmoking().selected = userProfileBean.getDetail().getLifestyle().getSmoking();
        val = mMustacheManager.getSmoking().getData();
        if (TextUtils.isEmpty(val) || val.equals(defaultValue) || mMustacheManager.getSmoking().isBlank(userProfileBean.getDetail().getLifestyle().getSmoking())) {
            betSmoking.showContent(editStr, colorPrimary);
        } else {
            betSmoking.showContent(val, false);
        }

        // A music value that is empty or blank shows the placeholder. Otherwise the stored string
        // is parsed as one integer and expanded into its labels joined by ";".
        if (ViewUtils.getBoolean(R.bool.app_support_music)) {
            String tmp = userProfileBean.getDetail().getPersonalinfo().getEnjoy_music();
            if (TextUtils.isEmpty(tmp) || mMustacheManager.getMusic().isBlank(tmp)) {
                betMusicType.showContent(editStr, colorPrimary);
            } else {
                mMustacheManager.getMusic().selected = tmp;
                // Integer.parseInt throws on a non-numeric stored value, so this relies on the
                // server sending music as a number.
                val = mMustacheManager.getMusic().getAllMustacheDataSingleLine(Integer.parseInt(tmp), ";", "");
                if (TextUtils.isEmpty(val) || defaultValue.equals(val)) {
                    betMusicType.showContent(editStr, colorPrimary);
                } else {
                    betMusicType.showContent(val, false);
                }
            }
        } else {
            betMusicType.setVisibility(View.GONE);
        }

        mMustacheManager.getDrinking().selected = userProfileBean.getDetail().getLifestyle().getDrinking();
        val = mMustacheManager.getDrinking().getData();
        if (TextUtils.isEmpty(val) || val.equals(defaultValue) || mMustacheManager.getDrinking().isBlank(userProfileBean.getDetail().getLifestyle().getDrinking())) {
            betDrinking.showContent(editStr, colorPrimary);
        } else {
            betDrinking.showContent(val, false);
        }

        mMustacheManager.getHaveChildren().selected = userProfileBean.getDetail().getLifestyle().getHave_children();
        val = mMustacheManager.getHaveChildren().getData();
        if (TextUtils.isEmpty(val) || val.equals(defaultValue) || mMustacheManager.getHaveChildren().isBlank(userProfileBean.getDetail().getLifestyle().getHave_children())) {
            betHaveChildren.showContent(editStr, colorPrimary);
        } else {
            betHaveChildren.showContent(val, false);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_have_pets)) {
            mMustacheManager.getHavePets().selected = userProfileBean.getDetail().getLifestyle().getHave_pets();
            val = mMustacheManager.getHavePets().getData();
            if (TextUtils.isEmpty(val) || val.equals(defaultValue) || mMustacheManager.getHavePets().isBlank(userProfileBean.getDetail().getLifestyle().getHave_pets())) {
                betHavePet.showContent(editStr, colorPrimary);
            } else {
                betHavePet.showContent(val, false);
            }
        } else {
            betHavePet.setVisibility(View.GONE);
        }

        mMustacheManager.getLanguage().selected = userProfileBean.getDetail().getPersonalinfo().getLanguage();
        // When no language is stored, the row is left as laid out and only its selection is
        // cleared in the shared mustache.
        if (!TextUtils.isEmpty(mMustacheManager.getLanguage().selected)) {
            // The stored language is parsed as one integer and expanded into labels joined by ";".
            // The living-with default string is passed as the empty fallback.
            val = mMustacheManager.getLanguage().getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getLanguage().selected), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
            if (TextUtils.isEmpty(val) || val.equals(defaultValue) || mMustacheManager.getLanguage().isBlank(userProfileBean.getDetail().getPersonalinfo().getLanguage())) {
                betLanguage.showContent(editStr, colorPrimary);
            } else {
                betLanguage.showContent(val, false);
            }
        }

        mMustacheManager.getHairColor().selected = userProfileBean.getDetail().getBasics().getHair_color();
        val = mMustacheManager.getHairColor().getData();
        if (TextUtils.isEmpty(val) || val.equals(defaultValue) || mMustacheManager.getHairColor().isBlank(userProfileBean.getDetail().getBasics().getHair_color())) {
            betHairColor.showContent(editStr, colorPrimary);
        } else {
            betHairColor.showContent(val, false);
        }

        mMustacheManager.getEyeColor().selected = userProfileBean.getDetail().getBasics().getEyes_color();
        val = mMustacheManager.getEyeColor().getData();
        if (TextUtils.isEmpty(val) || val.equals(defaultValue) || mMustacheManager.getEyeColor().isBlank(userProfileBean.getDetail().getBasics().getEyes_color())) {
            betEyeColor.showContent(editStr, colorPrimary);
        } else {
            betEyeColor.showContent(val, false);
        }

        mMustacheManager.getBodyType().selected = userProfileBean.getDetail().getBasics().getBody_type();
        val = mMustacheManager.getBodyType().getData();
        if (TextUtils.isEmpty(val) || val.equals(defaultValue) || mMustacheManager.getBodyType().isBlank(userProfileBean.getDetail().getBasics().getBody_type())) {
            betBodyType.showContent(editStr, colorPrimary);
        } else {
            betBodyType.showContent(val, false);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_religion)) {
            mMustacheManager.getReligion().selected = userProfileBean.getDetail().getPersonalinfo().getReligion();
            val = mMustacheManager.getReligion().getData();
            if (TextUtils.isEmpty(val) || val.equals(defaultValue) || mMustacheManager.getReligion().isBlank(userProfileBean.getDetail().getPersonalinfo().getReligion())) {
                betReligion.showContent(editStr, colorPrimary);
            } else {
                betReligion.showContent(val, false);
            }
        } else {
            betReligion.setVisibility(View.GONE);
        }

        mMustacheManager.getAstrologicalSign().selected = userProfileBean.getDetail().getPersonalinfo().getAstrological_sign();
        val = mMustacheManager.getAstrologicalSign().getData();
        if (TextUtils.isEmpty(val) || val.equals(defaultValue) || mMustacheManager.getAstrologicalSign().isBlank(userProfileBean.getDetail().getPersonalinfo().getAstrological_sign())) {
            betSign.showContent(editStr, colorPrimary);
        } else {
            betSign.showContent(val, false);
        }

        mMustacheManager.getPersonality().selected = userProfileBean.getDetail().getPersonalinfo().getPersonality();
        val = mMustacheManager.getPersonality().getData(1);
        if (TextUtils.isEmpty(val) || val.equals(defaultValue) || mMustacheManager.getPersonality().isBlank(userProfileBean.getDetail().getPersonalinfo().getPersonality())) {
            betPersonality.showContent(editStr, colorPrimary);
        } else {
            betPersonality.showContent(val, false);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_education)) {
            mMustacheManager.getEducation().selected = userProfileBean.getDetail().getPersonalinfo().getEducation();
            val = mMustacheManager.getEducation().getData(2);
            if (TextUtils.isEmpty(val) || val.equals(defaultValue) || mMustacheManager.getEducation().isBlank(userProfileBean.getDetail().getPersonalinfo().getEducation())) {
                betEducation.showContent(editStr, colorPrimary);
            } else {
                betEducation.showContent(val, false);
            }
        } else {
            betEducation.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_occupation)) {
            mMustacheManager.getOccupation().selected = userProfileBean.getDetail().getPersonalinfo().getOccupation();
            val = mMustacheManager.getOccupation().getData();
            if (TextUtils.isEmpty(val) || val.equals(defaultValue) || mMustacheManager.getOccupation().isBlank(userProfileBean.getDetail().getPersonalinfo().getOccupation())) {
                betOccupation.showContent(editStr, colorPrimary);
            } else {
                betOccupation.showContent(val, false);
            }
        } else {
            betOccupation.setVisibility(View.GONE);
        }

        // Income is judged only by empty or default lookup text, with no isBlank check.
        if (ViewUtils.getBoolean(R.bool.app_support_income)) {
            mMustacheManager.getIncome().selected = userProfileBean.getDetail().getWorth().getIncome();
            val = mMustacheManager.getIncome().getData();
            if (TextUtils.isEmpty(val) || val.equals(defaultValue)) {
                betIncome.showContent(editStr, colorPrimary);
            } else {
                betIncome.showContent(val, false);
            }
        } else {
            betIncome.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.app_support_political_beliefs)){
            mMustacheManager.getPolitical().selected = userProfileBean.getDetail().getPersonalinfo().getPolitical();
            val = mMustacheManager.getPolitical().getData();
            if (TextUtils.isEmpty(val) || val.equals(defaultValue) || mMustacheManager.getPolitical().isBlank(userProfileBean.getDetail().getPersonalinfo().getPolitical())) {
                betPoliticalBeliefs.showContent(editStr, colorPrimary);
            } else {
                betPoliticalBeliefs.showContent(val, false);
            }
        }else{
            betPoliticalBeliefs.setVisibility(View.GONE);
        }

        // The distance row is always hidden here, so it never shows and is never queued.
        betDistancePreference.setVisibility(View.GONE);

    }

    /**
     * Uses only the nested suspension flag and toggles only the username row.
     */
    private void setUserSuspended() {
        isUserSuspended = App.getUser_2().getComplete_profile_info().getUser_suspended() == 1;
        btvUsernameChange.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
    }

    /**
     * The gold badge is shown only when standard users may not change their username.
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
     * Unlike initData, this uses label_edit as its placeholder. The stored disability value is
     * parsed as an integer and expanded into ";"-joined labels, and
     * StringUtils.liveWithNoParenthese post-processes the result.
     */
    private void showLivingWithContent() {
        String val;
        String defaultValue = ViewUtils.getString(R.string.mustache_data_default_value);
        String editStr = ViewUtils.getString(R.string.label_edit);
        int colorPrimary = ViewUtils.getColor(R.color.colorPrimary);

        mMustacheManager.getDisability().selected = userProfileBean.getAbout().getDisability();
        // An empty stored value shows the placeholder without parsing, which avoids
        // Integer.parseInt on "".
        if (TextUtils.isEmpty(mMustacheManager.getDisability().selected)) {
            betLivingWith.showContent(editStr, colorPrimary);
        } else {
            val = StringUtils.liveWithNoParenthese(mMustacheManager.getDisability().getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getDisability().selected), ";", ViewUtils.getString(R.string.browse_default_living_with_value)));
            if (TextUtils.isEmpty(val) || val.equals(defaultValue)) {
                betLivingWith.showContent(editStr, colorPrimary);
            } else {
                betLivingWith.showContent(val, false);
            }
        }
    }

    /**
     * Uses label_edit as the placeholder text, and the text_theme colour where the other rows use
     * colorPrimary.
     */
    private void showTransgenderContent() {
        String val;
        String defaultValue = ViewUtils.getString(R.string.mustache_data_default_value);
        String editStr = ViewUtils.getString(R.string.label_edit);
        int colorPrimary = ViewUtils.getColor(R.color.text_theme);

        mMustacheManager.getTransgender().selected = userProfileBean.getDetail().getBasics().getTransgender_type();
        val = mMustacheManager.getTransgender().getData();
        if (TextUtils.isEmpty(val) || val.equals(defaultValue)) {
            betTransgender.showContent(editStr, colorPrimary);
        } else {
            betTransgender.showContent(val, false);
        }
    }


    /**
     * Each row branch logs an analytics event, reads the currently stored value as the restore
     * point for a failed upload, and opens the row's picker through setProfileDetails. The success
     * callback logs a second event. Birthday, relationship, gender and username use their own
     * flows.
     */
    @Override
    public void onClick(View v) {
        // The fast-click guard also applies to the calls from showNextItem. A picked row followed
        // too quickly by the next one therefore opens nothing, and that row stays queued.
        if (ViewUtils.isFastClick() || mActivity == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.betMusicType) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Music");

            // Music opens as multi-select with scrolling, so the callback uploads the index the
            // picker returns instead of the picked string.
            String enjoy_music = this.userProfileBean.getDetail().getPersonalinfo().enjoy_music;
            setProfileDetails(betMusicType, R.string.label_music, true, mMustacheManager.getMusic(), enjoy_music, true, ViewUtils.getString(R.string.label_edit), new UpdateProfileSuccessCallBack() {
                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Music_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betEthnicity) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Ethnicity");

            String ethnicity = this.userProfileBean.getDetail().getBasics().getEthnicity();
            setProfileDetails(betEthnicity, R.string.label_ethnicity, false, mMustacheManager.getEthnicity(), ethnicity, false, "", new UpdateProfileSuccessCallBack() {
                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Ethnicity_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betHeight) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Height");
            String height = this.userProfileBean.getDetail().getBasics().getHeight();
            setProfileDetails(betHeight, R.string.label_height, false, mMustacheManager.getHeight(), height, false, "", new UpdateProfileSuccessCallBack() {
                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Height_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betSmoking) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Smoking");

            String smoking = this.userProfileBean.getDetail().getLifestyle().getSmoking();
            setProfileDetails(betSmoking, R.string.label_smoking, false, mMustacheManager.getSmoking(), smoking, false, "", new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Smoking_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betDrinking) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Drinking");

            String drinking = this.userProfileBean.getDetail().getLifestyle().getDrinking();
            setProfileDetails(betDrinking, R.string.label_drinking, false, mMustacheManager.getDrinking(), drinking, false, "", new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Drinking_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betHaveChildren) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Have_Children");

            String have_children = this.userProfileBean.getDetail().getLifestyle().getHave_children();
            setProfileDetails(betHaveChildren, R.string.label_have_children, false, mMustacheManager.getHaveChildren(), have_children, false, "", new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Have_Children_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betWantChildren) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Want_Children");

            String want_children = this.userProfileBean.getDetail().getLifestyle().getWant_children();
            setProfileDetails(betWantChildren, R.string.label_want_children, false, mMustacheManager.getWantChildren(), want_children, false, "", new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Want_Children_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betHavePet) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Have_Pet");

            String have_pets = this.userProfileBean.getDetail().getLifestyle().getHave_pets();
            setProfileDetails(betHavePet, R.string.label_have_pets, false, mMustacheManager.getHavePets(), have_pets, false, "", new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Have_Pet_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betLanguage) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Language");
            // The language mustache's selection is reset from the bean before opening, so the
            // picker shows the stored value even if an earlier pick left something else.
            mMustacheManager.getLanguage().selected = this.userProfileBean.getDetail().getPersonalinfo().getLanguage();

            String language = this.userProfileBean.getDetail().getPersonalinfo().getLanguage();
            String str = ViewUtils.getString(R.string.label_ask_me);

            // Language and personality pass a limit of 5 to the picker. All other rows pass 0
            // through the shorter overloads.
            setProfileDetails(betLanguage, R.string.label_languages, true, mMustacheManager.getLanguage(), language, true, str, 5, new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Language_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betHairColor) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Hair_Color");

            String hair_color = this.userProfileBean.getDetail().getBasics().getHair_color();
            setProfileDetails(betHairColor, R.string.label_hair_color, false, mMustacheManager.getHairColor(), hair_color, false, "", new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Hair_Color_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betEyeColor) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Eyes_Color");

            String eyes_color = this.userProfileBean.getDetail().getBasics().getEyes_color();
            setProfileDetails(betEyeColor, R.string.label_eyes_color, false, mMustacheManager.getEyeColor(), eyes_color, false, "", new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Eyes_Color_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betTransgender) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Trans_Gender");

            String transgender_type = this.userProfileBean.getDetail().getBasics().getTransgender_type();
            setProfileDetails(betTransgender, R.string.label_transgender, false, mMustacheManager.getTransgender(), transgender_type, false, "", new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Trans_Gender_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betBodyType) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Body_Type");

            String body_type = this.userProfileBean.getDetail().getBasics().getBody_type();
            setProfileDetails(betBodyType, R.string.label_body_type, false, mMustacheManager.getBodyType(), body_type, false, "", new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Body_Type_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betReligion) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Religion");

            String religion = this.userProfileBean.getDetail().getPersonalinfo().getReligion();
            setProfileDetails(betReligion, R.string.label_religion, false, mMustacheManager.getReligion(), religion, false, "", new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Religion_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betSign) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Sign");

            String astrological_sign = this.userProfileBean.getDetail().getPersonalinfo().getAstrological_sign();
            setProfileDetails(betSign, R.string.label_astrological_sign, false, mMustacheManager.getAstrologicalSign(), astrological_sign, false, "", new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Sign_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betPersonality) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Personality");
            mMustacheManager.getPersonality().selected = this.userProfileBean.getDetail().getPersonalinfo().getPersonality();
            String personality = this.userProfileBean.getDetail().getPersonalinfo().getPersonality();
            setProfileDetails(betPersonality, R.string.label_personality, true, mMustacheManager.getPersonality(), personality, true, ViewUtils.getString(R.string.label_ask_me), 5, new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Personality_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betEducation) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Education");

            String education = this.userProfileBean.getDetail().getPersonalinfo().getEducation();
            setProfileDetails(betEducation, R.string.label_education, false, mMustacheManager.getEducation(), education, false, "", new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Education_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betOccupation) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Occupation");

            String occupation = this.userProfileBean.getDetail().getPersonalinfo().getOccupation();
            setProfileDetails(betOccupation, R.string.label_occupation, false, mMustacheManager.getOccupation(), occupation, false, "", new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Occupation_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betIncome) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Income");

            String income = this.userProfileBean.getDetail().getWorth().getIncome();
            setProfileDetails(betIncome, R.string.label_income, false, mMustacheManager.getIncome(), income, false, "", new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Income_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betPoliticalBeliefs) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Political_Beliefs");

            String political = this.userProfileBean.getDetail().getPersonalinfo().getPolitical();
            setProfileDetails(betPoliticalBeliefs, R.string.label_political_beliefs, false, mMustacheManager.getPolitical(), political, false, "", new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Political_Beliefs_SUCCESSFUL");
                }
            });

        } else if (id == R.id.betDistancePreference) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Distance");

            // This branch reads distance from the bean's about section, but the row is hidden in
            // initData, so only a direct call could reach it.
            String distance = this.userProfileBean.getAbout().getDistance();
            setProfileDetails(betDistancePreference, R.string.label_distance, false, mMustacheManager.getDistance(), distance, false, ViewUtils.getString(R.string.label_ask_me), new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Distance_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betLivingWith) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Living_With");

            String disability = this.userProfileBean.getAbout().getDisability();
            // Living-with is multi-select with scrolling. setProfileDetails also flags it by view
            // id as the disability picker.
            setProfileDetails(betLivingWith, R.string.label_living_with, true, mMustacheManager.getDisability(), disability, true, ViewUtils.getString(R.string.label_ask_me), new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Living_With_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betNetWorth) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Net_Worth");

            String net_worth = this.userProfileBean.getDetail().getWorth().getNet_worth();
            setProfileDetails(betNetWorth, R.string.label_net_worth, false, mMustacheManager.getNetWorth(), net_worth, false, "", new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Net_Worth_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betPositiverFor) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Positive_For");

            String positive_since = this.userProfileBean.getAbout().getPositive_since();
            // The picker edits positive_since, even though the row was filled from positive_for
            // when positive_since was unset.
            setProfileDetails(betPositiverFor, R.string.label_positive_since, false, mMustacheManager.getPositiveSince(), positive_since, false, "", new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Positive_For_SUCCESSFUL");
                    // After a successful upload the title is forced back to the positive-since
                    // label, because initData can leave the row under a different title.
                    betPositiverFor.setTitle(ViewUtils.getString(R.string.label_positive_since));
                }
            });
        } else if (id == R.id.betCarOwner) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Car_Owner");

            // Car owner and bike type pass this string as the askMe text, which the callback shows
            // when the pick has no displayable text.
            String str = ViewUtils.getString(R.string.STDs);
            String car_owner = this.userProfileBean.getDetail().getOther().getCar_owner();
            setProfileDetails(betCarOwner, R.string.label_car_owner, true, mMustacheManager.getCarBrand(), car_owner, true, str, new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Car_Owner_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betWeight) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Weight");

            String weight = this.userProfileBean.getDetail().getBasics().getWeight();
            setProfileDetails(betWeight, R.string.Weight, false, mMustacheManager.getWeight(), weight, false, "", new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Weight_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betBikeType) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Bike_Type");
            String str = ViewUtils.getString(R.string.STDs);
            String m_type = this.userProfileBean.getAbout().getM_type();
            setProfileDetails(betBikeType, R.string.label_bike_type, true, mMustacheManager.getBikeType(), m_type, true, str, new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Bike_Type_SUCCESSFUL");
                }
            });
        } else if (id == R.id.betRidingHabits) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Riding_Habits");
            String passenger_type = this.userProfileBean.getAbout().getPassenger_type();
            setProfileDetails(betRidingHabits, R.string.label_riding_habits, false, mMustacheManager.getRidingHabits(), passenger_type, false, "", new UpdateProfileSuccessCallBack() {

                @Override
                public void updateProfileSuccess() {
                    AnalyticsHelper.logEvent("Me_Details_Edit_Riding_Habits_SUCCESSFUL");
                }
            });
        } else if (id == R.id.btvBirthday) {
            // The picker opens on the birthday held in the edit bean, which initData seeded from
            // the cached user.
            AnalyticsHelper.logEvent("Me_Details_Edit_Birthday");
            int ageYear = getMyProfileEditBean().getAge_year();
            // the picker expects a zero-based month
            int ageMonth = getMyProfileEditBean().getAge_month() - 1;
            int ageDay = getMyProfileEditBean().getAge_day();
            String birthdayTitle = ViewUtils.getString(R.string.birthday);
            final DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.AppTheme_MustacheDialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DateChooseView view, int year, int monthOfYear, int dayOfMonth) {
                    getMyProfileEditBean().setAge_year(year);
                    getMyProfileEditBean().setAge_month(monthOfYear);
                    getMyProfileEditBean().setAge_day(dayOfMonth);
                    String val;
                    // Utils.calculateAge decides the display: an age above 0 shows the formatted
                    // birthday, otherwise the row is blanked. Either way the age and date are kept
                    // in the edit bean.
                    Integer age = Utils.calculateAge(year, monthOfYear, dayOfMonth);
                    if (age > 0) {
                        val = StringUtils.catBirthdayText(year, monthOfYear, dayOfMonth, null);
                        btvBirthday.showContent(val, false);

                    } else {
                        btvBirthday.showContent("", false);
                    }
                    // The upload and the advance to the next queued row happen even when the
                    // computed age is not positive.
                    getMyProfileEditBean().setAge(age);
                    updateBirthday();
                    showNextItem();
                }
            }, ageYear, ageMonth, ageDay);
            datePickerDialog.setDialogTitle(birthdayTitle);
            datePickerDialog.getDatePicker().setMaxAge(getResources().getInteger(R.integer.age_picker_max_age));
            datePickerDialog.getDatePicker().setMinAge(getResources().getInteger(R.integer.age_picker_min_age));
            datePickerDialog.show();
        } else if (id == R.id.btvRelationship) {
            AnalyticsHelper.logEvent("Me_Details_Edit_RelationShip");
            // The relationship picker opens on the edit bean's status, which holds the last picked
            // or stored value rather than the shared mustache's value.
            MustacheManager.getInstance().getRelationshipStatus().setSelected(this.getMyProfileEditBean().getRelationship_status())
                    .showDataPickDialog(getSupportFragmentManager(), ViewUtils.getString(R.string.Relationship_status), false, new OnMustacheDataPickedListener() {
                        @Override
                        public void onMustacheDataPicked(Set<Map.Entry<String, String>> entries, String mustacheValue, String mustacheRepresentation, int index) {
                            // The picked index becomes the stored status string, e.g. index 2
                            // becomes "2" in both the edit bean and the cached user before
                            // anything is sent.
                            getMyProfileEditBean().setRelationship_status(index + "");
                            getUser_2().getComplete_profile_info().getAbout().setRelationship_status(index + "");
                            MustacheManager.getInstance().getRelationshipStatus().selected = mustacheValue;

                            if (MustacheManager.getInstance().getRelationshipStatus().isBlank(mustacheValue)){
                                btvRelationship.showContent(editStr,colorPrimary);
                            }else{
                                btvRelationship.showContent(mustacheRepresentation, false);
                            }
                            // Index 0 clears the selection, shows the default text and returns
                            // before any upload and before showNextItem. By then the cached user
                            // already holds "0" from the line above.
                            if (index==0){
                                MustacheManager.getInstance().getRelationshipStatus().selected = "";
                                btvRelationship.showContent(ViewUtils.getString(R.string.mustache_data_default_value),false);
                                getMyProfileEditBean().setRelationship_status("");
                                return;
                            }

                            // Sends the index string as the "marital" field, then opens the next
                            // unfilled row without waiting for the response.
                            updateRelationShipStatus(index + "");
                            showNextItem();
                        }

                        @Override
                        public void back() {

                        }
                    });

        } else if (id == R.id.btvGender) {
            // Gender always goes through a confirmation dialog first, and only CONTINUE opens the
            // picker.
            showChooseGenderTipDialog();

        } else if (id == R.id.btvUsernameChange) {
            AnalyticsHelper.logEvent("Me_Details_Edit_Username");

            // With a payment still unhandled, a tip is shown and payment setup is restarted. The
            // return skips the chooseList removal at the end of onClick.
            PaymentService paymentService = Utils.getPaymentService();
            if (paymentService != null && paymentService.isUnhandPayment()) {
                showPayingTipsDialog(R.string.tips_paying);
                paymentService.startSetup();
                return;
            }

            // A username change needs either a gold account or the standard_can_change_username
            // flag. Otherwise the user is sent to an upgrade page tagged with the source name.
            if (!(App.getUser_2().isGolden() || ViewUtils.getBoolean(R.bool.standard_can_change_username))) {
                AnalyticsHelper.logEvent("Setting_Change_Username_Upgrade");
                Bundle extra = new Bundle();
                extra.putString("masonPayItFrom", "Setting_Change_Username_Upgrade");
                UserProfileStatusBean statusBean = App.getUser_2().getComplete_profile_info().getStatus();
                // The half-price page is chosen only when all three hold: can_discount is 1, the
                // countdown is above zero, and the has_half_price_activity flag is on. Any other
                // case opens the regular Upgrade page.
                if (statusBean.getCan_discount() == 1 && statusBean.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                    ActivityUtils.getInstance().openPage(mContext, "HalfPricePayment", extra);
                } else {
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade", extra);
                }
            } else {
                // Allowed users are sent to the Settings page with extra_target_page set to 275.
                // onResume shows the new name when they come back.
                Bundle bundle = new Bundle();
                bundle.putInt("extra_target_page", 275);
                openPage("Settings", bundle);
            }
        }
        // Every row opened here leaves the queue, so showNextItem never reopens a row the user
        // already visited.
        if (chooseList.contains(v)) {
            chooseList.remove(v);
        }
    }

    /**
     * The negative button does nothing; the builder's dialog handles dismissal.
     */
    private void showChooseGenderTipDialog() {
        new CustomAlertDialog(this).builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.choose_gender_tip)
                .setPositiveButton(R.string.label_CONTINUE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseGender();
                    }
                })
                .setNegativeButton(R.string.Cancel_all_caps, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    private void chooseGender() {
        AnalyticsHelper.logEvent("Me_Details_Edit_Gender");
        mMustacheManager.getGender().showDataPickDialog(getSupportFragmentManager(),R.string.I_am_a, false, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> entries, String mustacheValue, String mustacheRepresentation, int index) {
                mMustacheManager.getGender().selected = mustacheValue;
                // An empty picked value changes only the shared mustache's selection. The edit
                // bean, the row and the server stay as they were.
                if (!TextUtils.isEmpty(mustacheValue)){
                    getMyProfileEditBean().setGender(mustacheValue);
                    tempGender = mustacheRepresentation;
                    btvGender.showContent(tempGender, true);

                    // Uploading locks the row at once, and showNextItem then moves on to the next
                    // unfilled row.
                    updateGender();
                    showNextItem();
                }
            }
            @Override
            public void back() {

            }
        });

    }

    /**
     * Writes the edit bean's date into the cached user first, then sends the three parts as
     * strings, e.g. an int 7 becomes "7". A failed call leaves the cached user holding the new
     * values.
     */
    private void updateBirthday() {
        getUser_2().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
        getUser_2().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
        getUser_2().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("age_year", getMyProfileEditBean().getAge_year()+"");
        params.put("age_month", getMyProfileEditBean().getAge_month()+"");
        params.put("age_day", getMyProfileEditBean().getAge_day()+"");
        updateProfile(params,new MyProfileEditActivity.UpdateProfileSuccessCallback() {
            @Override
            public void updateProfileSuccess() {
                AnalyticsHelper.logEvent("Me_Details_Edit_Birthday_SUCCESSFUL");
            }

            @Override
            public void updateProfileFail() {

            }
        });
    }

    /**
     * Copies the edit bean's status into the cached user, then sends the given status string as
     * "marital".
     */
    private void updateRelationShipStatus(String status) {
        getUser_2().getComplete_profile_info().getAbout().setRelationship_status(getMyProfileEditBean().getRelationship_status());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("marital", status);
        updateProfile(params,new MyProfileEditActivity.UpdateProfileSuccessCallback() {
            @Override
            public void updateProfileSuccess() {
                AnalyticsHelper.logEvent("Me_Details_Edit_RelationShip_SUCCESSFUL");
            }

            @Override
            public void updateProfileFail() {

            }
        });
    }

    /**
     * Holds the display label of the last picked gender; it is written in chooseGender.
     */
    private String tempGender;

    /**
     * Writes the new gender to the cached user and disables the row before the request. On
     * success, is_changed_gender is set to 1 so a rebuilt screen keeps the row locked.
     */
    private void updateGender() {
        getUser_2().setGender(getMyProfileEditBean().getGender());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gender", getMyProfileEditBean().getGender());
        btvGender.setEnableClick(false);
        updateProfile(params, new MyProfileEditActivity.UpdateProfileSuccessCallback() {
            @Override
            public void updateProfileSuccess() {
                AnalyticsHelper.logEvent("Me_Details_Edit_Gender_SUCCESSFUL");
                App.getUser_2().getComplete_profile_info().getStatus().setIs_changed_gender(1);
            }

            @Override
            public void updateProfileFail() {

            }
        });

    }

    /**
     * The OK button uses this activity as its click listener, so the tap goes through onClick like
     * a row tap.
     */
    private void showPayingTipsDialog(int resId){
        new CustomAlertDialog(mContext).builder().setMsg(resId)
                .setPositiveButton(R.string.label_ok, this).show();
    }

    /**
     * Holds the most recent map-based profile update call, and each call replaces it.
     */
    private Call callUpdateProfile;

    /**
     * Same as the two-argument form without callbacks.
     */
    private void updateProfile(Map<String, Object> params) {
        updateProfile(params, null);
    }

    /**
     * On success it saves the user, runs the success callback and posts UpdateMyProfileEvent so
     * other screens refresh. onError only toasts the first server error message, while onFailure
     * calls the fail callback.
     */
    private void updateProfile(Map<String, Object> params, final MyProfileEditActivity.UpdateProfileSuccessCallback callback) {
        callUpdateProfile = RestClient.updateProfile(params);
        callUpdateProfile.enqueue(new CustomCallBack<UserProfileBean>() {

            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                saveUser();
                if (callback != null)
                    callback.updateProfileSuccess();
                EventUtils.post(new UpdateMyProfileEvent("", ""));
            }

            @Override
            public void onError(BaseBean baseBean) {
                // Only the first error in the list is shown, and nothing is shown when the list is
                // empty or null.
                List<ErrorBean> errs = baseBean.getErrs();
                if (CollectionUtils.isNotEmpty(errs)) {
                    ToastUtils.textToast(errs.get(0).getErrmsg());
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                if (callback != null)
                    callback.updateProfileFail();
            }
        });
    }

    /**
     * Shorter forms of the picker flow: limit 0 and, for this one, no success callback.
     */
    protected void setProfileDetails(BeautyEditLayout tvProfile, int titleId, boolean isMulti, final MustacheBase mustache, final String mustacheId, boolean isScroll, final String askMe) {
        setProfileDetails(tvProfile, titleId, isMulti, mustache, mustacheId, isScroll, askMe, 0, null);
    }

    protected void setProfileDetails(final BeautyEditLayout tvProfile, int titleId, boolean isMulti, final MustacheBase mustache, final String mustacheId, boolean isScroll, final String askMe, UpdateProfileSuccessCallBack callBack) {
        setProfileDetails(tvProfile, titleId, isMulti, mustache, mustacheId, isScroll, askMe, 0, callBack);

    }

    /**
     * Opens the mustache's pick dialog for one row. Income and net worth may pass a key list as
     * haveSTD. On a pick it updates the display, writes the bean, posts the update event and
     * uploads the single field, restoring mustacheId if the call fails.
     */
    private void setProfileDetails(final BeautyEditLayout tvProfile, int titleId, boolean isMulti, final MustacheBase mustache, final String mustacheId, boolean isScroll, final String askMe, int limitNum, UpdateProfileSuccessCallBack callBack) {

        final String defaultValue = ViewUtils.getString(R.string.mustache_data_default_value);
        // These locals shadow the fields of the same names, so this flow always uses label_add and
        // colorPrimary for the placeholder.
        final String editStr = ViewUtils.getString(R.string.label_add);
        final int colorPrimary = ViewUtils.getColor(R.color.colorPrimary);
        // Stays null, and is passed as null, unless the income or net worth rules below build a
        // list.
        List<String> haveSTD = null;

        // For a non-gold user with a stored income whose lookup is not the default text, every
        // cached key except income_no_upgrade_key is collected. For example keys A, B, C with B as
        // that key give [A, C].
        if (tvProfile.equals(betIncome)) {
            String str = userProfileBean.getDetail().getWorth().getIncome();
            boolean isUserGolden = App.getUser_2().isGolden();
            if (!(isUserGolden || TextUtils.isEmpty(str) || defaultValue.equals(mMustacheManager.getIncome().getData()))) {
                haveSTD = new ArrayList<>();
                List<Map.Entry<String, String>> list = mMustacheManager.getIncome().getCacheDataList();
                for (int i = 0; i < list.size(); i++) {
                    Map.Entry<String, String> entry = list.get(i);
                    String value = entry.getKey();
                    if (!ViewUtils.getString(R.string.income_no_upgrade_key).equals(value)) {
                        haveSTD.add(entry.getKey());
                    }
                }
            }
        }

        // For a non-gold user with a non-empty net worth, every cached key except "2" is
        // collected. For example keys "1", "2", "3" give ["1", "3"].
        if (tvProfile.equals(betNetWorth)) {
            String value = userProfileBean.getDetail().getWorth().getNet_worth();
            boolean isUserGolden = App.getUser_2().isGolden();
            if (!(isUserGolden || TextUtils.isEmpty(value))) {
                haveSTD = new ArrayList<>();
                List<Map.Entry<String, String>> list = mMustacheManager.getNetWorth().getCacheDataList();
                for (int i = 0; i < list.size(); i++) {

                    Map.Entry<String, String> entry = list.get(i);
                    String value2 = entry.getKey();
                    if (!"2".equals(value2)) {
                        haveSTD.add(entry.getKey());
                    }
                }
            }
        }

        // Only the living-with row sets this flag, which the picker receives in the disability
        // argument position.
        final boolean isMustacheDisability = tvProfile.getId() == R.id.betLivingWith;
        mustache.showDataPickDialog(getSupportFragmentManager(), ViewUtils.getString(titleId), true, isMulti, new OnMustacheDataPickedListener() {

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectdeArr, String selectedData, String selectedDataWithoutSymbol, int selectdedDefaultLocation) {

                {
                    // Picking the value "1003" in the disability picker shows a success-level
                    // toast with the hidden-living-with tip, and the pick is still processed
                    // normally.
                    if (mustache instanceof MustacheDisability && "1003".equals(selectedData)){
                        ToastUtils.textToast(getApplicationContext(),R.string.tips_hid_living_with,ToastUtils.TOAST_LEVEL_SUCCESS);
                    }
                }

                // The shared selection is set before the upload, and setOriginalProfileValue
                // resets it if the upload fails.
                mustache.selected = selectedData;

                // A pick with no displayable text shows the askMe string passed by the caller,
                // such as label_ask_me or label_edit.
                if (TextUtils.isEmpty(selectedDataWithoutSymbol)) {
                    tvProfile.showContent(askMe, false);
                } else {
                    // Text containing "$" is shown as is, with no blank-label check.
                    if (selectedDataWithoutSymbol.contains("$")) {
                        tvProfile.showContent(selectedDataWithoutSymbol,false);
                    }else if (mustache instanceof MustacheDisability || mustache instanceof MustacheHaveChildren||mustache instanceof MustacheHavePets){
                        // Line breaks are removed for disability, have-children and have-pets
                        // labels before the blank check and display.
                        String replace = selectedDataWithoutSymbol.replaceAll("\r|\n","");
                        // The text is lowercased before the match, so the leave_this_blank
                        // resource is found only when its own text is lowercase. A match shows the
                        // placeholder in colorPrimary.
                        if (replace.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))){
                            tvProfile.showContent(editStr,colorPrimary);
                        }else{
                            tvProfile.showContent(replace,false);
                        }
                    }else{
                        if (selectedDataWithoutSymbol.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))){
                            tvProfile.showContent(editStr,colorPrimary);
                        }else{
                            tvProfile.showContent(selectedDataWithoutSymbol,false);
                        }
                    }

                    // For disability and language, the text just set is replaced by all picked
                    // labels rebuilt from the returned index and joined by ";". Disability text
                    // also passes through liveWithNoParenthese.
                    if (mustache instanceof MustacheDisability) {
                        String str = StringUtils.liveWithNoParenthese(mMustacheManager.getDisability().getAllMustacheDataSingleLine(new Integer(selectdedDefaultLocation), ";", ViewUtils.getString(R.string.browse_default_living_with_value)));
                        if (str.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))){
                            tvProfile.showContent(editStr,colorPrimary);
                        }else{
                            tvProfile.showContent(str, false);
                        }
                    } else if (mustache instanceof MustacheLanguage) {
                        String val = mMustacheManager.getLanguage().getAllMustacheDataSingleLine(new Integer(selectdedDefaultLocation), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
                        if (val.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))){
                            tvProfile.showContent(editStr,colorPrimary);
                        }else{
                            tvProfile.showContent(val, false);
                        }
                    }
                }
                // Besides returning the field name, getHttpRequestParam writes the value into the
                // bean. The scroll branch calls it again with the index, so the bean ends up
                // holding the index.
                String param = getHttpRequestParam(mustache, selectedData);
                // multi-select values are sent as the combined index
                if (isScroll){
                    param = getHttpRequestParam(mustache, (selectdedDefaultLocation + ""));
                }
                if (isScroll){
                    selectedData = selectdedDefaultLocation + "";
                }

                // Writes the final value into the bean and posts UpdateMyProfileDetailEvent before
                // the request, so listeners see the new value even if the upload later fails.
                updateProfileNewValue(mustache, selectedData);
                // An empty param is still sent when the mustache type is not one
                // getHttpRequestParam knows.
                callUpdateField = RestClient.updateProfile(param, selectedData);
                callUpdateField.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        Log.i("test", response.toString());
                        if (callBack != null) {
                            callBack.updateProfileSuccess();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable te) {
                        super.onFailure(call, te);
                        // The toast depends on NetworkUtil.isNetworkAvaliable: true shows
                        // network_offline, false shows network_offline_msg. textToastOnce is used
                        // for both.
                        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                        } else {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                        }
                        // Restores the value captured when the row was opened, then posts the
                        // restored bean so listeners drop the optimistic value.
                        setOriginalProfileValue(tvProfile, mustache, mustacheId);
                        EventUtils.post(new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout()));
                    }

                    @Override
                    public void onError(BaseBean baseBean) {
                        // A server-side error restores the old value too, and the posted event
                        // carries the server's error message.
                        setOriginalProfileValue(tvProfile, mustache, mustacheId);
                        EventUtils.post(new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout(), baseBean.getErrmsg()));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                    }
                });

                // Opens the next unfilled row right after the request is queued, without waiting
                // for its outcome.
                showNextItem();
            }

            @Override
            public void back() {

            }
        }, limitNum, false, false, false, isMustacheDisability, false, haveSTD, false);
    }


    /**
     * Maps each mustache type to the server field name and stores selectedData in the matching
     * bean field. Any other type returns "" and changes nothing.
     */
    private String getHttpRequestParam(MustacheBase selectedMustache, String selectedData) {
        String param = "";
        // The mustache type is checked with instanceof, one type per branch, and the first
        // matching branch decides the field.
        if (selectedMustache instanceof MustachePositiveSince) {
            param = "positive_since";
            userProfileBean.getAbout().setPositive_since(selectedData);
        } else if (selectedMustache instanceof MustacheEthnicity) {
            param = "ethnicity";
            userProfileBean.getDetail().getBasics().setEthnicity(selectedData);
        } else if (selectedMustache instanceof MustacheHeight) {
            param = "height";
            userProfileBean.getDetail().getBasics().setHeight(selectedData);
        } else if (selectedMustache instanceof MustacheDrinking) {
            param = "drinker";
            userProfileBean.getDetail().getLifestyle().setDrinking(selectedData);
        } else if (selectedMustache instanceof MustacheHaveChildren) {
            param = "have_children";
            userProfileBean.getDetail().getLifestyle().setHave_children(selectedData);
        } else if (selectedMustache instanceof MustacheHavePets) {
            param = "pets";
            userProfileBean.getDetail().getLifestyle().setHave_pets(selectedData);
        } else if (selectedMustache instanceof MustacheLanguage) {
            param = "language";
            userProfileBean.getDetail().getPersonalinfo().setLanguage(selectedData);
        } else if (selectedMustache instanceof MustacheHairColor) {
            param = "hair";
            userProfileBean.getDetail().getBasics().setHair_color(selectedData);
        } else if (selectedMustache instanceof MustacheEyeColor) {
            param = "eyes";
            userProfileBean.getDetail().getBasics().setEyes_color(selectedData);
        } else if (selectedMustache instanceof MustacheTransgender) {
            param = "transgender_type";
            userProfileBean.getDetail().getBasics().setTransgender_type(selectedData);
        } else if (selectedMustache instanceof MustacheBodyType) {
            param = "body";
            userProfileBean.getDetail().getBasics().setBody_type(selectedData);
        } else if (selectedMustache instanceof MustacheCarBrand) {
            param = "car_owner";
            userProfileBean.getDetail().getOther().setCar_owner(selectedData);
        } else if (selectedMustache instanceof MustacheWeight) {
            param = "weight";
            userProfileBean.getDetail().getBasics().setWeight(selectedData);
        } else if (selectedMustache instanceof MustacheBikeType) {
            param = "m_type";
            userProfileBean.getAbout().setM_type(selectedData);
        } else if (selectedMustache instanceof MustacheNetWorth) {
            param = "net_worth";
            userProfileBean.getDetail().getWorth().setNet_worth(selectedData);
        } else if (selectedMustache instanceof MustacheEducation) {
            param = "education";
            userProfileBean.getDetail().getPersonalinfo().setEducation(selectedData);
        } else if (selectedMustache instanceof MustacheOccupation) {
            param = "occupation";
            userProfileBean.getDetail().getPersonalinfo().setOccupation(selectedData);
        } else if (selectedMustache instanceof MustacheIncome) {
            param = "type";
            userProfileBean.getDetail().getWorth().setIncome(selectedData);
        } else if (selectedMustache instanceof MustachePolitical) {
            param = "political_beliefs";
            userProfileBean.getDetail().getPersonalinfo().setPolitical(selectedData);
        } else if (selectedMustache instanceof MustachePersonality) {
            param = "personality";
            userProfileBean.getDetail().getPersonalinfo().setPersonality(selectedData);
        } else if (selectedMustache instanceof MustacheDistance) {
            param = "distance";
            userProfileBean.getDetail().getPersonalinfo().setDistance(selectedData);
        } else if (selectedMustache instanceof MustacheSmoking) {
            param = "smoker";
            userProfileBean.getDetail().getLifestyle().setSmoking(selectedData);
        } else if (selectedMustache instanceof MustacheDisability) {
            param = "disability";
            userProfileBean.getAbout().setDisability(selectedData);
        } else if (selectedMustache instanceof MustacheWantChildren) {
            param = "want_children";
            userProfileBean.getDetail().getLifestyle().setWant_children(selectedData);
        } else if (selectedMustache instanceof MustacheReligion) {
            param = "religion";
            userProfileBean.getDetail().getPersonalinfo().setReligion(selectedData);
        } else if (selectedMustache instanceof MustacheRidingHabits) {
            param = "passenger_type";
            userProfileBean.getAbout().setPassenger_type(selectedData);
        } else if (selectedMustache instanceof MustacheAstrologicalSign) {
            param = "astrological_sign";
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(selectedData);
        } else if (selectedMustache instanceof MustacheMusic) {
            param = "enjoy_music";
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = selectedData;
        }
        return param;
    }

    /**
     * Resets the mustache's selection to the value captured before the pick and redraws the row
     * from it. Empty text, default text, or a captured id containing the lowercase blank label
     * shows label_edit; otherwise the label is shown.
     */
    private void setOriginalProfileValue(BeautyEditLayout tvProfile, MustacheBase selectedMustache, String mustacheId) {
        selectedMustache.selected = mustacheId;
        String val = selectedMustache.getData();
        String defaultValue = ViewUtils.getString(R.string.mustache_data_default_value);
        String editStr = ViewUtils.getString(R.string.label_edit);
        int colorPrimary = ViewUtils.getColor(R.color.colorPrimary);
        if (TextUtils.isEmpty(val) || val.equals(defaultValue) || (!TextUtils.isEmpty(mustacheId) && mustacheId.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank)))) {
            tvProfile.showContent(editStr, colorPrimary);
        } else {
            tvProfile.showContent(val, false);
        }

        // Puts the captured value back into the bean field for the mustache types listed here. Any
        // other type keeps whatever the pick wrote.
        if (selectedMustache instanceof MustachePositiveSince) {
            userProfileBean.getAbout().setPositive_since(mustacheId);
        } else if (selectedMustache instanceof MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(mustacheId);
        } else if (selectedMustache instanceof MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(mustacheId);
        } else if (selectedMustache instanceof MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(mustacheId);
        } else if (selectedMustache instanceof MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(mustacheId);
        } else if (selectedMustache instanceof MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(mustacheId);
        } else if (selectedMustache instanceof MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(mustacheId);
        } else if (selectedMustache instanceof MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(mustacheId);
        } else if (selectedMustache instanceof MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(mustacheId);
        } else if (selectedMustache instanceof MustacheTransgender) {
            userProfileBean.getDetail().getBasics().setTransgender_type(mustacheId);
        } else if (selectedMustache instanceof MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(mustacheId);
        } else if (selectedMustache instanceof MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(mustacheId);
        } else if (selectedMustache instanceof MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(mustacheId);
        } else if (selectedMustache instanceof MustacheBikeType) {
            userProfileBean.getAbout().setM_type(mustacheId);
        } else if (selectedMustache instanceof MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(mustacheId);
        } else if (selectedMustache instanceof MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(mustacheId);
        } else if (selectedMustache instanceof MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(mustacheId);
        } else if (selectedMustache instanceof MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(mustacheId);
        } else if (selectedMustache instanceof MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(mustacheId);
        } else if (selectedMustache instanceof MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(mustacheId);
        } else if (selectedMustache instanceof MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(mustacheId);
        } else if (selectedMustache instanceof MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(mustacheId);
        } else if (selectedMustache instanceof MustacheDistance) {
            userProfileBean.getAbout().setDistance(mustacheId);
        } else if (selectedMustache instanceof MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = mustacheId;
        }
    }

    /**
     * Stores the final picked value into the bean field for the types listed here, then always
     * posts UpdateMyProfileDetailEvent with the bean's detail and about sections.
     */
    private void updateProfileNewValue(MustacheBase selectedMustache, String mustacheId) {

        if (selectedMustache instanceof MustachePositiveSince) {
            userProfileBean.getAbout().setPositive_since(mustacheId);
        } else if (selectedMustache instanceof MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(mustacheId);
        } else if (selectedMustache instanceof MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(mustacheId);
        } else if (selectedMustache instanceof MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(mustacheId);
        } else if (selectedMustache instanceof MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = mustacheId;
        } else if (selectedMustache instanceof MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(mustacheId);
        } else if (selectedMustache instanceof MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(mustacheId);
        } else if (selectedMustache instanceof MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(mustacheId);
        } else if (selectedMustache instanceof MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(mustacheId);
        } else if (selectedMustache instanceof MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(mustacheId);
        } else if (selectedMustache instanceof MustacheTransgender) {
            userProfileBean.getDetail().getBasics().setTransgender_type(mustacheId);
        } else if (selectedMustache instanceof MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(mustacheId);
        } else if (selectedMustache instanceof MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(mustacheId);
        } else if (selectedMustache instanceof MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(mustacheId);
        } else if (selectedMustache instanceof MustacheBikeType) {
            userProfileBean.getAbout().setM_type(mustacheId);
        } else if (selectedMustache instanceof MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(mustacheId);
        } else if (selectedMustache instanceof MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(mustacheId);
        } else if (selectedMustache instanceof MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(mustacheId);
        } else if (selectedMustache instanceof MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(mustacheId);
        } else if (selectedMustache instanceof MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(mustacheId);
        } else if (selectedMustache instanceof MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(mustacheId);
        } else if (selectedMustache instanceof MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(mustacheId);
        } else if (selectedMustache instanceof MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(mustacheId);
        } else if (selectedMustache instanceof MustacheDistance) {
            userProfileBean.getAbout().setDistance(mustacheId);
        }

        EventUtils.post(new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout()));
    }

    /**
     * Success-only hook used by the row pickers. Map-based updates use
     * MyProfileEditActivity.UpdateProfileSuccessCallback, which also has a fail method.
     */
    public interface UpdateProfileSuccessCallBack {
        void updateProfileSuccess();
    }

    @Override
    protected void onPause() {
        // Marks the screen as paused so a gold-service event arriving while the screen is away
        // restarts it.
        thisIsPause = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Cleared before super.onResume, so a gold-service event arriving during or after resume
        // does not restart the screen.
        thisIsPause = false;
        super.onResume();
        // Refreshes the username each time the screen returns, because the change itself happens
        // on the Settings page.
        if (btvUsernameChange != null) {
            btvUsernameChange.showContent(App.getUser_2().getUsername(), false);
        }
    }

    /**
     * Gold events are ignored while the screen is in the foreground. The screen is rebuilt only
     * when it is paused and the user has become gold.
     */
    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent userGoldServiceEvent) {
        if (userGoldServiceEvent.isGold) {
            // Finishes and starts a new instance carrying the same, possibly edited, profile bean,
            // so rows and gold badges are rebuilt for the new account state.
            if (thisIsPause) {
                finish();
                Intent intent = new Intent(mActivity, DetailsEditActivity.class);
                intent.putExtra("user_profile", this.userProfileBean);
                startActivity(intent);
            }
        }
    }

    /**
     * Reapplies the suspension check so the income and net worth rows follow the cached user's
     * current flags.
     */
    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent userSuspendedEvent) {
        setUserStatus();

    }

    @Override
    protected void onDestroy() {
        // Balances the register call in initUI so this activity no longer receives events after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
