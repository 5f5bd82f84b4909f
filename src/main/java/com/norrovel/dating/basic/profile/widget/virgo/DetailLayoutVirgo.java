/*
 * Renders a profile's detail and about sections as up to five text rows: living-with or viruses,
 * positive-for, a card row, a home row and a lifestyle row. Each row is built by mapping stored
 * codes to text through the MustacheManager tables, joining the pieces with commas, and hiding the
 * row when nothing is left. initData does a full render from the inherited userProfileBean.
 * changeProfileShow and updateMyProfile redraw only the affected rows after an edit, and write the
 * new values back into userProfileBean so later clicks pass the updated bean. initUI sets the edit
 * controls from isOwnProfile and profileType, and onClick opens the editing screens with that
 * bean.
 */
package com.norrovel.dating.basic.profile.widget.virgo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.EditLivingWithActivity;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.BaseLayout;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * Relies on the inherited fields isOwnProfile, profileType, userProfileBean and mContext, which
 * every render and click method reads; none of them is set in this class.
 */
public class DetailLayoutVirgo extends BaseLayout {

    /**
     * Card, home and lifestyle icons; initUI clears their color filters for both ARIES profile
     * types.
     */
    @BindViewById
    protected ThemeImageView ivCard;
    @BindViewById
    protected ThemeImageView ivHome;
    @BindViewById
    protected ThemeImageView ivLifeStyle;
    @BindViewById
    protected ThemeImageView ivViruse;
    /**
     * Living-with row; it is clickable only on an own PROFILE_TYPE_OWN_ARIES profile and is also
     * an onClick target.
     */
    @BindViewById
    protected LinearLayout lnlLivingWith;
    /**
     * Alternate row that holds the living-with text on own profiles whose type is not
     * PROFILE_TYPE_OWN_ARIES.
     */
    @BindViewById
    protected LinearLayout lnlViruses;
    /**
     * Shown only for other users' profiles with a mapped positive-for value; on own profiles that
     * value is folded into the living-with text instead.
     */
    @BindViewById
    protected LinearLayout lnlPositiveFor;
    /**
     * Visible only on the user's own profile.
     */
    @BindViewById
    protected TextView tvEdit;
    /**
     * Pencil icon for own profiles; initUI swaps it for the inline edit labels on
     * PROFILE_TYPE_OWN_ARIES.
     */
    @BindViewById
    protected ImageView ivEditDetails;
    @BindViewById
    private TextView tvCard;
    @BindViewById
    private TextView tvHome;
    @BindViewById
    private TextView tvViruses;
    @BindViewById
    private TextView tvLiveWith;
    @BindViewById
    private TextView tvLiveWithTitle;
    @BindViewById
    private TextView tvPositiveFor;
    /**
     * Inline edit labels; initUI makes them visible only for PROFILE_TYPE_OWN_ARIES and never
     * hides them here.
     */
    @BindViewById
    private TextView tvLiveWithEdit;
    @BindViewById
    private TextView tvPositiveForEdit;
    @BindViewById
    private LinearLayout lnlCard;
    @BindViewById
    private LinearLayout lnlHome;

    @BindViewById
    private LinearLayout lnlLifestyle;

    @BindViewById
    private TextView tvLifeStyle;

    /**
     * Divider hidden for both ARIES profile types.
     */
    @BindViewById
    private View liveWtihDivide;

    @BindViewById
    private View positiveForDivide;
    /**
     * Shared singleton that supplies the code-to-text table for every profile field used below.
     */
    protected MustacheManager mMustacheManager = MustacheManager.getInstance();


    public DetailLayoutVirgo(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both shorter constructors chain to the three-argument one, so all setup runs in the
     * BaseLayout constructor.
     */
    public DetailLayoutVirgo(Context context) {
        this(context, null);
    }

    public DetailLayoutVirgo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with a null root and attachToRoot false means the layout's root parameters are not
     * applied here; the returned view is handed back to BaseLayout.
     */
    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).
                inflate(R.layout.layout_profile_detail_virgo, null, false);
    }


    @Override
    public void initUI() {
        // Own profiles show tvEdit. Other users' profiles hide both edit controls, whatever the
        // type.
        if (isOwnProfile) {
            // PROFILE_TYPE_OWN_ARIES edits through the inline labels instead of the pencil icon,
            // and drops the dividers those labels would sit beside.
            if (profileType == PROFILE_TYPE_OWN_ARIES) {
                ivEditDetails.setVisibility(GONE);
                liveWtihDivide.setVisibility(GONE);
                positiveForDivide.setVisibility(GONE);
                tvLiveWithEdit.setVisibility(VISIBLE);
                tvPositiveForEdit.setVisibility(VISIBLE);
            } else {
                ivEditDetails.setVisibility(VISIBLE);
            }
            tvEdit.setVisibility(VISIBLE);

        } else {
            if (profileType == PROFILE_TYPE_OTHER_ARIES) {
                liveWtihDivide.setVisibility(GONE);
                positiveForDivide.setVisibility(GONE);
            }
            ivEditDetails.setVisibility(GONE);
            tvEdit.setVisibility(GONE);
        }

        // For both ARIES types the icons keep their drawable colors instead of the tint applied
        // elsewhere.
        if (profileType == PROFILE_TYPE_OTHER_ARIES || profileType == PROFILE_TYPE_OWN_ARIES) {
            ivCard.clearColorFilter();
            ivHome.clearColorFilter();
            ivLifeStyle.clearColorFilter();
        }
    }

    @Override
    public void initData() {

        // With no bean, nothing is touched, so the views keep whatever a previous render left.
        if (userProfileBean == null) {
            return;
        }
        // Both flags lead to the same call; living-with is shown if either one is set and the
        // about bean is present.
        if (userProfileBean.getAbout() != null && ViewUtils.getBoolean(R.bool.profile_living_with)) {
            showLivingWith(userProfileBean.getAbout().getDisability(), userProfileBean.getAbout().getPositive_for());

        }else if (userProfileBean.getAbout() != null && ViewUtils.getBoolean(R.bool.has_my_role)) {

            showLivingWith(userProfileBean.getAbout().getDisability(), userProfileBean.getAbout().getPositive_for());

        }
        // showCard and showLifeStyle return at once on a null detail. showBackground null-checks
        // detail field by field, so it still runs with empty codes and may just hide the home row.
        showCard(userProfileBean.getDetail());
        // Stays empty when there is no about section.
        String distanceCount = "";
        if (userProfileBean.getAbout() != null) {
            distanceCount = userProfileBean.getAbout().getDistance();
        }
        showBackground(userProfileBean.getDetail(), distanceCount);
        showLifeStyle(userProfileBean.getDetail());

    }

    /**
     * Builds the text from the disability codes plus, on own profiles, the positive-for phrase,
     * then picks which row shows it from isOwnProfile and profileType.
     */
    private void showLivingWith(String disability, String positive_for) {
        String title = ViewUtils.getString(R.string.label_living_with);
        // The disability code is parsed with new Integer, so a non-numeric value throws
        // NumberFormatException; the empty case is skipped here and leaves showStr empty.
        String showStr = "";
        // The mapped text joins several answers with newlines; liveWithNoParenthese then reshapes
        // it before any title is added.
        if (!TextUtils.isEmpty(disability)) {
            showStr = mMustacheManager.getDisability().getMustacheDataAll(new Integer(disability), ";", "");
            showStr = StringUtils.liveWithNoParenthese(showStr);
        }
        // Only own profiles get the title prefix and list wording; other users' profiles show the
        // mapped text as it is.
        if (isOwnProfile &&   !TextUtils.isEmpty(showStr)) {
            if(showStr.contains("\n")){
                String[] splitDisability = showStr.split("\\n");
                // Three or more parts become a list. For example "A\nB\nC" gives title + " A, B
                // and C": the first part follows the title, middle parts get ", " and the last
                // part gets " and ".
                if(splitDisability.length > 2){
                    for (int i = 0; i < splitDisability.length; i++) {
                        if (i == 0) {
                            showStr = title + " " + splitDisability[0].trim();
                        } else if(i == splitDisability.length - 1){
                              showStr = showStr + " and " + splitDisability[i].trim();
                        }else{
                            showStr = showStr + ", " + splitDisability[i].trim();
                        }
                    }
                }else if(splitDisability.length == 2){
                    showStr = title + " " + splitDisability[0].trim() + ", " + splitDisability[1].trim();
                }

            }else {
                showStr = title + " " + showStr;
            }
        }
        // The positive-for value is handled only when the app supports it. On own profiles it is
        // appended to the living-with text; otherwise it gets its own row.
        if(ViewUtils.getBoolean(R.bool.app_support_positive_for)){
            if (isOwnProfile) {
                // Own profiles never use the separate positive-for row.
                lnlPositiveFor.setVisibility(GONE);
                if (!TextUtils.isEmpty(positive_for)) {
                    // A mapped value equal to this default string counts as unanswered in every
                    // section below.
                    String no = ViewUtils.getString(R.string.mustache_data_default_value);
                    String positiveForData = mMustacheManager.getBeenPositiveFor().getData(positive_for);
                    if (!TextUtils.isEmpty(positiveForData) && !no.equals(positiveForData)) {
                        // Positive-for is appended only when there is already living-with text, so
                        // an own profile with no disability shows no positive-for at all.
                        if (!TextUtils.isEmpty(showStr)) {
                            // For exact-year codes, "-3" gets ", Positive and " and the others get
                            // ", Positive for "; other codes append only the phrase. For example
                            // "T A" with code "-3" and mapped text "X" becomes "T A, Positive and
                            // x".
                            if (mMustacheManager.getBeenPositiveFor().isExactYears(positive_for)) {
                            	if ("-3".equals(positive_for)) {
                            		showStr = showStr + ", Positive and " + StringUtils.firstLowcase(positiveForData.trim());
								}else {
									showStr = showStr + ", Positive for " + StringUtils.firstLowcase(positiveForData.trim());
								}
                            } else {
                                showStr = showStr + ", " + StringUtils.firstLowcase(positiveForData.trim());
                            }
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(positive_for)) {
                    showPositiveFor(positive_for);

                }
            }
        }
        // Own PROFILE_TYPE_OWN_ARIES profiles use the clickable living-with row, other own
        // profiles use the viruses row, and other users' profiles use the living-with row with
        // clicks off.
        if (!TextUtils.isEmpty(showStr)) {
            if (isOwnProfile) {
                if (profileType == PROFILE_TYPE_OWN_ARIES) {
                    tvLiveWith.setText(showStr);
                    lnlLivingWith.setVisibility(VISIBLE);
                    lnlLivingWith.setClickable(true);
                    lnlViruses.setVisibility(GONE);
                } else {
                    tvViruses.setText(showStr);
                    lnlViruses.setVisibility(VISIBLE);
                    lnlLivingWith.setVisibility(GONE);
                }
            } else {
                tvLiveWith.setText(showStr);
                lnlLivingWith.setVisibility(VISIBLE);
                lnlLivingWith.setClickable(false);
                lnlViruses.setVisibility(GONE);
            }
            // When the app cannot hide living-with, text equal to the browse default value is
            // treated as empty, and the living-with row is cleared and hidden.
            if(!ViewUtils.getBoolean(R.bool.can_hide_living) && showStr.equals(ViewUtils.getString(R.string.browse_default_living_with_value))){
                tvLiveWith.setText("");
                lnlLivingWith.setVisibility(GONE);
            }

        } else {
            // With no text at all: on other users' profiles the default value is shown only if
            // can_hide_living is set and has_my_role is not; on own profiles only
            // PROFILE_TYPE_OWN_ARIES shows the default as a clickable prompt.
            if (!isOwnProfile) {
                if (ViewUtils.getBoolean(R.bool.can_hide_living)) {
                    if(!ViewUtils.getBoolean(R.bool.has_my_role)) {
                        tvLiveWith.setText(R.string.default_live_with_value);
                        lnlLivingWith.setVisibility(VISIBLE);
                        lnlLivingWith.setClickable(false);
                    }else{
                        lnlLivingWith.setVisibility(GONE);

                    }
                } else {
                    tvLiveWith.setText("");
                    lnlLivingWith.setVisibility(GONE);
                }
                lnlViruses.setVisibility(GONE);
            } else {
                lnlViruses.setVisibility(GONE);
                if (profileType == PROFILE_TYPE_OWN_ARIES) {
                    lnlLivingWith.setVisibility(VISIBLE);
                    tvLiveWith.setText(R.string.default_live_with_value);
                    lnlLivingWith.setClickable(true);
                } else {
                    lnlLivingWith.setVisibility(GONE);
                }
            }

        }
    }

    /**
     * Reuses the parameter to hold the mapped text. This only ever makes the row visible and never
     * hides it, so a row shown by an earlier call stays up if a later value does not map.
     */
    private void showPositiveFor(String positive_for) {
        String no = ViewUtils.getString(R.string.mustache_data_default_value);
        positive_for = mMustacheManager.getBeenPositiveFor().getData(positive_for);
        if (!TextUtils.isEmpty(positive_for) && !no.equals(positive_for)) {
            lnlPositiveFor.setVisibility(View.VISIBLE);
            tvPositiveFor.setText(positive_for);
        }
    }

    /**
     * Joins height, body type, eye color, hair color, astrological sign and personality into one
     * comma-separated line. For example height "H", average body "Avg" and eyes "E" give "H, Avg
     * build, E eyes".
     */
    private void showCard(UserProfileDetailBean userProfileDetailBean) {
        if (userProfileDetailBean == null)
            return;
        String no = ViewUtils.getString(R.string.mustache_data_default_value);
        String showStr = "";
        // getBasics and getPersonalinfo are dereferenced without checks, so a non-null detail must
        // carry both.
        String height = userProfileDetailBean.getBasics().getHeight();
        height = mMustacheManager.getHeight().getData(height);
        // Height is dropped only when empty or equal to the default string; unlike the later
        // fields it has no isBlank check.
        if (!TextUtils.isEmpty(height) && !no.equals(height)) {
            showStr = showStr + height;
        }
        String body_type = userProfileDetailBean.getBasics().getBody_type();

        String bodyTypeStr = mMustacheManager.getBodyType().getData(body_type);
        if (!TextUtils.isEmpty(bodyTypeStr) && !no.equals(bodyTypeStr)&&!(mMustacheManager.getBodyType().isBlank(body_type))) {
            // Every piece after the first adds ", " only when text already exists, so the line
            // never starts with a comma.
            if (!TextUtils.isEmpty(showStr)) {
                showStr = showStr + ", ";
            }
            // Average body types read as "<text> build"; all other types show the mapped text
            // alone.
            if(mMustacheManager.getBodyType().isAverage(body_type)){
                showStr = showStr + bodyTypeStr.trim()+" build";
            }else {
                showStr = showStr + bodyTypeStr.trim();
            }
        }
        String eyes_color = userProfileDetailBean.getBasics().getEyes_color();
        String eyeColor = mMustacheManager.getEyeColor().getData(eyes_color);
        // Eye and hair colors also skip the isOther code, so an "other" answer never shows.
        if (!TextUtils.isEmpty(eyeColor) && !mMustacheManager.getEyeColor().isOther(eyes_color)
                && !no.equals(eyeColor)&&!(mMustacheManager.getEyeColor().isBlank(eyes_color))) {
            if (!TextUtils.isEmpty(showStr)) {
                showStr = showStr + ", ";
            }
            showStr = showStr + eyeColor + " eyes";

        }
        String hair_color = userProfileDetailBean.getBasics().getHair_color();
        String hairColor = mMustacheManager.getHairColor().getData(hair_color);
        if (!TextUtils.isEmpty(hairColor) && !mMustacheManager.getHairColor().isOther(hair_color)
                && !no.equals(hairColor)&&!(mMustacheManager.getHairColor().isBlank(hair_color))) {
            if (!TextUtils.isEmpty(showStr)) {
                showStr = showStr + ", ";
            }
            showStr = showStr + hairColor.trim() + " hair" ;
        }

        String signStr = "";
        if (userProfileDetailBean != null) {
            signStr = userProfileDetailBean.getPersonalinfo().getAstrological_sign();
        }
        if (!TextUtils.isEmpty(signStr)) {

            String signData = mMustacheManager.getAstrologicalSign().getData(signStr);
            if (!TextUtils.isEmpty(signData) && !no.equals(signData)&&!(mMustacheManager.getAstrologicalSign().isBlank(signStr))) {
                if (!TextUtils.isEmpty(showStr)) {
                    showStr = showStr + ", ";
                }
                showStr = showStr + signData;
            }
        }
        String personality = "";
        if (userProfileDetailBean != null) {
            personality = userProfileDetailBean.getPersonalinfo().getPersonality();
        }
        if (!TextUtils.isEmpty(personality)) {
            // The personality lookup takes an extra argument of 1, unlike the single-argument
            // lookups above.
            String personalityData = mMustacheManager.getPersonality().getData(personality, 1);
            if (!TextUtils.isEmpty(personalityData) && !no.equals(personalityData)&&!(mMustacheManager.getPersonality().isBlank(personality))) {
                if (!TextUtils.isEmpty(showStr)) {
                    showStr = showStr + ", ";
                }
                // A comma-separated answer is turned into "A, B and C"; two parts give "A and B",
                // since the second part is also the last.
                if (!TextUtils.isEmpty(personalityData) && personalityData.contains(",")) {

                    String[] splitPersonalityArr = personalityData.split(",");
                    for (int i = 0; i < splitPersonalityArr.length; i++) {
                        if (i == 0) {
                            personalityData = splitPersonalityArr[0].trim();
                        } else if(i == splitPersonalityArr.length - 1){
                            personalityData = personalityData + " and " + splitPersonalityArr[i].trim();
                        }else {
                            personalityData = personalityData + ", " + splitPersonalityArr[i].trim();
                        }
                    }

                }
                showStr = showStr + personalityData;
            }
        }
        // Trimmed before display; an empty result hides the whole card row.
        if (!TextUtils.isEmpty(showStr)) {
            tvCard.setText(showStr.trim());
            lnlCard.setVisibility(VISIBLE);
        } else {
            lnlCard.setVisibility(GONE);
        }
    }

    /**
     * Builds the home row from ethnicity, optional religion, education, languages and political
     * view, in that order, with the same comma joining as the card row.
     */
    private void showBackground(UserProfileDetailBean detailBean, String distance) {
        // This default string comes from the lib module's resources, while the other sections use
        // this module's copy.
        String no = ViewUtils.getString(com.norrovel.dating.lib.R.string.mustache_data_default_value);
        String str = "";
        String ethnicityCode = "";
        if (detailBean != null) {
            ethnicityCode = detailBean.getBasics().getEthnicity();
        }
        // An "other" ethnicity is left out before lookup; blank codes and the default string are
        // left out after it.
        if (!mMustacheManager.getEthnicity().isOther(ethnicityCode)) {
            String ethnicityData = mMustacheManager.getEthnicity().getData(ethnicityCode);
            if (!TextUtils.isEmpty(ethnicityData) && !no.equals(ethnicityData)&&!(mMustacheManager.getEthnicity().isBlank(ethnicityCode))) {
                str = str + ethnicityData;
            }
        }
        // Religion is shown only when the app enables it, and is skipped for "other" or blank
        // codes.
        if(ViewUtils.getBoolean(R.bool.app_support_religion)){
            String religion = "";
            if (detailBean != null) {
                religion = detailBean.getPersonalinfo().getReligion();
            }
            if (!mMustacheManager.getReligion().isOther(religion)&&!(mMustacheManager.getReligion().isBlank(religion))) {
                religion = mMustacheManager.getReligion().getData(religion);
                if (!TextUtils.isEmpty(religion) && !no.equals(religion)) {
                    if (!TextUtils.isEmpty(str.trim())) {
                        str = str + ", ";
                    }
                    str = str + religion;
                }
            }
        }

        String education = "";
        if (detailBean != null) {
            education = detailBean.getPersonalinfo().getEducation();
        }
        if (!mMustacheManager.getEducation().isOther(education)) {
            String educationData = mMustacheManager.getEducation().getData(education);
            if (!TextUtils.isEmpty(educationData) && !no.equals(educationData)&&!(mMustacheManager.getEducation().isBlank(education))) {
                if (!TextUtils.isEmpty(str.trim())) {
                    str = str + ", ";
                }
                str = str + educationData;
            }
        }

        String language = "";
        if (detailBean != null) {
            language = detailBean.getPersonalinfo().getLanguage();

        }
        // Language codes are parsed with new Integer, so a non-numeric value throws
        // NumberFormatException; only empty or blank codes are skipped first.
        if (!TextUtils.isEmpty(language)&&!(mMustacheManager.getLanguage().isBlank(language)))  {
            language = mMustacheManager.getLanguage().getMustacheDataStrAll(new Integer(language),
                    ";", "");
            if (!TextUtils.isEmpty(language)) {
                // The lookup joins answers with ";", which is then reworded as a list. For example
                // "A;B;C" becomes "Speaks A, B and C", and a single "A" becomes "Speaks A".
                if (language.contains(";")) {

                    String[] splitlanguArr = language.split(";");
                    for (int i = 0; i < splitlanguArr.length; i++) {
                        if (i == 0) {
                            language = splitlanguArr[0].trim();
                        } else  if(i == splitlanguArr.length - 1){
                            language = language + " and " + splitlanguArr[i].trim();
                        }else{
                            language = language + ", " + splitlanguArr[i].trim();
                        }
                    }

                }

                if (!TextUtils.isEmpty(str)) {
                    str = str + ", ";
                }
                String speaksLanguage = "Speaks " + language.trim();
                str = str + speaksLanguage;

            }

        }

        String political = "";
        if (detailBean != null) {
            political = detailBean.getPersonalinfo().getPolitical();
        }
        // A political answer shows as "<text> in politics", skipping empty, blank and "other"
        // codes.
        if (!TextUtils.isEmpty(political)&&!(mMustacheManager.getPolitical().isBlank(political))&&!mMustacheManager.getPolitical().isOther(political)) {
            political = mMustacheManager.getPolitical().getData(political);
            if (!TextUtils.isEmpty(political) && !no.equals(political)) {
                if (!TextUtils.isEmpty(str)) {
                    str = str + ", ";
                }
                str = str + political.trim() + " in politics";
            }
        }
        // The home row is hidden when no piece survives.
        if (!TextUtils.isEmpty(str)) {
            tvHome.setText(str);
            lnlHome.setVisibility(VISIBLE);
        } else {
            lnlHome.setVisibility(GONE);
        }
    }

    /**
     * Builds the lifestyle row from occupation, income, net worth, car, drinking, smoking, music,
     * children, pets and desired children, each controlled by its own checks and app flags, joined
     * with ", ".
     */
    protected void showLifeStyle(UserProfileDetailBean detailBean) {
        if (detailBean == null)
            return;
        String no = ViewUtils.getString(R.string.mustache_data_default_value);
        String str = "";
        // getPersonalinfo, getLifestyle and, when their flags are on, getWorth and getOther are
        // dereferenced without checks, so the detail must carry them.
        String occupasionStringResult = detailBean.getPersonalinfo().getOccupation();
        if (!TextUtils.isEmpty(occupasionStringResult)&&!(mMustacheManager.getOccupation().isBlank(occupasionStringResult))&&!mMustacheManager.getOccupation().isOther(occupasionStringResult)) {

            String occupationData = mMustacheManager.getOccupation().getData(occupasionStringResult);
            if (!TextUtils.isEmpty(occupationData) && !no.equals(occupationData)) {
                // Student, model, retired, self-employed and teacher answers read as the bare
                // text; every other occupation is prefixed "Specializes in ".
                if (mMustacheManager.getOccupation().isStudent(occupasionStringResult) ||
                        mMustacheManager.getOccupation().isModel(occupasionStringResult) ||
                        mMustacheManager.getOccupation().isRetired(occupasionStringResult) ||
                        mMustacheManager.getOccupation().isSelfEmployed(occupasionStringResult) ||
                        mMustacheManager.getOccupation().isTeacher(occupasionStringResult)) {
                    str = str + occupationData ;
                } else {
                    str = str + "Specializes in " + occupationData ;
                }
            }

        }
        if(ViewUtils.getBoolean(R.bool.app_support_income)) {
            String IncomeStringResult = detailBean.getWorth().getIncome();
            if (!TextUtils.isEmpty(IncomeStringResult)) {
                String incomeData = mMustacheManager.getIncome().getData(IncomeStringResult);
                if (!TextUtils.isEmpty(incomeData) && !no.equals(incomeData)) {
                    if (!TextUtils.isEmpty(str)) {
                        str = str + ", ";
                    }
                    // Average and not-to-disclose incomes get fixed phrases, heir and net-assets
                    // answers keep their mapped text, and the rest read "Annual income " plus the
                    // text with a lowercased first letter.
                    if (mMustacheManager.getIncome().isAverage(IncomeStringResult)) {
                        incomeData = "Average annual income";
                    } else if (mMustacheManager.getIncome().isNotToDisclose(IncomeStringResult)) {
                        incomeData = "Prefers not to disclose annual income";
                    } else if (!mMustacheManager.getIncome().isAnHeir(IncomeStringResult)
                            && !mMustacheManager.getIncome().isNetAssests(IncomeStringResult)) {
                        incomeData = "Annual income " + StringUtils.firstLowcase(incomeData) ;
                    }
                    str = str + incomeData;
                }
            }
        }
		
		if (ViewUtils.getBoolean(R.bool.app_support_net_worth)) {
			String mNetWorthStringResult = detailBean.getWorth().getNet_worth();
			if (!TextUtils.isEmpty(mNetWorthStringResult)) {
				String netWorthData = mMustacheManager.getNetWorth().getData(mNetWorthStringResult);
				if (!TextUtils.isEmpty(netWorthData) && !no.equals(netWorthData)) {
					if (!TextUtils.isEmpty(str)) {
						str = str + ", ";
					}
					// Net worth gets a fixed phrase when the answer is prefer-not-to-disclose;
					// otherwise it reads "Net worth " plus the lowercased text.
					if(mMustacheManager.getNetWorth().isPreferNotToDisclose(mNetWorthStringResult)){
						netWorthData = "Prefers not to disclose net worth";
					}else {
						netWorthData = "Net worth " + StringUtils.firstLowcase(netWorthData);
					}
					str += netWorthData;
				}
			}
		}

        if(ViewUtils.getBoolean(R.bool.app_need_car_owner)) {
            String car = detailBean.getOther().getCar_owner();
            // The car text comes from a lookup given the brand table's other key; it is not
            // compared with the default string, only checked for empty and blank.
            String carData = mMustacheManager.getCarBrand().getDataShowExcludeKey(car, mMustacheManager.getCarBrand().getOtherKey());
            if (!TextUtils.isEmpty(carData)&&!(mMustacheManager.getCarBrand().isBlank(car))) {
                if (!TextUtils.isEmpty(str)) {
                    str = str + ", ";
                }
                str = str + "Has " + carData;
            }
        }

        String drinking = detailBean.getLifestyle().getDrinking();
        if (!TextUtils.isEmpty(drinking)&&!(mMustacheManager.getDrinking().isBlank(drinking))) {
            String drinkingData = mMustacheManager.getDrinking().getData(drinking);
            if (!TextUtils.isEmpty(drinkingData) && !no.equals(drinkingData)) {
                if (!TextUtils.isEmpty(str)) {
                    str = str + ", ";
                }
                // The four known drinking codes get fixed phrases; any other code keeps its mapped
                // text.
                if (mMustacheManager.getDrinking().isTryToQuit(drinking)) {
                    drinkingData = "Trying to quit drinking";
                } else if (mMustacheManager.getDrinking().isDontDrink(drinking)) {
                    drinkingData = "Doesn't drink";
                }else if (mMustacheManager.getDrinking().isDrinkSocially(drinking)) {
                    drinkingData = "Drinks socially";
                } else if (mMustacheManager.getDrinking().isDrinkRegularly(drinking)) {
                    drinkingData = "Drinks regularly";
                }
                str = str + drinkingData;
            }
        }
        String smoker = detailBean.getLifestyle().getSmoking();
        if (!TextUtils.isEmpty(smoker)&&!(mMustacheManager.getSmoking().isBlank(smoker))) {
            String smokerData = mMustacheManager.getSmoking().getData(smoker);

            if (!TextUtils.isEmpty(smokerData) && !no.equals(smokerData)) {
                if (!TextUtils.isEmpty(str)) {
                    str = str + ", ";
                }
                // Smoking follows the same rule as drinking: four fixed phrases, otherwise the
                // mapped text.
                if (mMustacheManager.getSmoking().isTryToQuit(smoker)) {
                    smokerData = "Trying to quit smoking";
                } else if (mMustacheManager.getSmoking().isDontSmoke(smoker)) {
                    smokerData = "Doesn't smoke";
                }else if (mMustacheManager.getSmoking().isSmokeSocially(smoker)) {
                    smokerData = "Smokes socially";
                } else if (mMustacheManager.getSmoking().isSmokeRegularly(smoker)) {
                    smokerData = "Smokes regularly";
                }
                str = str + smokerData;
            }

        }
        String mMusicStr = detailBean.getPersonalinfo().enjoy_music;
        if (!TextUtils.isEmpty(mMusicStr)&&!(mMustacheManager.getMusic().isBlank(mMusicStr))) {
            // Music codes are parsed with Integer.parseInt, so a non-numeric value throws
            // NumberFormatException.
            mMusicStr = mMustacheManager.getMusic().getAllMustacheDataSingleLine(Integer.parseInt(mMusicStr), ";", "");

            if (!TextUtils.isEmpty(mMusicStr) &&!no.equals(mMusicStr)) {
                if (!TextUtils.isEmpty(str)) {
                    str = str + ", ";
                }
                str = str + "Likes " + mMusicStr;
                // add " Musics" unless the text already ends with "Music"
                if(mMusicStr.lastIndexOf("Music") != mMusicStr.length()-5){
                    str = str + " Musics";
                }
            }
        }

        // Has-children is shown only when the app enables it. Each recognized code gets a fixed
        // sentence, and unmatched codes keep the mapped text.
        if(ViewUtils.getBoolean(R.bool.app_support_have_children)){
            String mHasChild = detailBean.getLifestyle().getHave_children();
            if (!TextUtils.isEmpty(mHasChild)&&!(mMustacheManager.getHaveChildren().isBlank(mHasChild))) {
                String hasChildData = mMustacheManager.getHaveChildren().getData(mHasChild);

                if (!TextUtils.isEmpty(hasChildData) && !no.equals(hasChildData)) {
                    if (!TextUtils.isEmpty(str)) {
                        str = str + ", ";
                    }
                    if(mMustacheManager.getHaveChildren().isNo(mHasChild)){
                        hasChildData = "Doesn't have children";
                    }else if(mMustacheManager.getHaveChildren().isNoButPartenerHave(mHasChild)){
                        hasChildData = "Doesn't have children, but fine if my partner has children";
                    }else if(mMustacheManager.getHaveChildren().isHaveOne(mHasChild)){
                        hasChildData = "Has one child";
                    }else if(mMustacheManager.getHaveChildren().isHaveAdult(mHasChild)){
                        hasChildData = "Has adult (or grown) children";
                    }else if(mMustacheManager.getHaveChildren().isWantMore(mHasChild)){
                        hasChildData = "Has children, and wants more";
                    }else if(mMustacheManager.getHaveChildren().isYesLiveAtHome(mHasChild)){
                        hasChildData = "Has children, and they live at home";
                    }else if(mMustacheManager.getHaveChildren().isYesLiveAwayHome(mHasChild)){
                        hasChildData = "Has children, and they live away from home";
                    }else if(mMustacheManager.getHaveChildren().isYesLiveAtHomeSomeTimes(mHasChild)){
                        hasChildData = "Has children, and they live at home sometimes";
                    }

                    str = str + hasChildData;
                }
            }
        }
        // Want-children is also controlled by its own app flag; undecided, yes, no and
        // no-but-partner codes get fixed sentences.
        if(ViewUtils.getBoolean(R.bool.app_support_want_children)){
            String mWantChild = detailBean.getLifestyle().getWant_children();
            if (!TextUtils.isEmpty(mWantChild)&&!(mMustacheManager.getWantChildren().isBlank(mWantChild))) {
                String wantChildData = mMustacheManager.getWantChildren().getData(mWantChild);

                if (!TextUtils.isEmpty(wantChildData) && !no.equals(wantChildData)) {
                    if (!TextUtils.isEmpty(str)) {
                        str = str + ", ";
                    }
                    if(mMustacheManager.getWantChildren().isUndecided(mWantChild)){
                        wantChildData = "Undecided if wants children";
                    }else if(mMustacheManager.getWantChildren().isYes(mWantChild)){
                        wantChildData = "Wants children";
                    }else if(mMustacheManager.getWantChildren().isNo(mWantChild)){
                        wantChildData = "Doesn't want children";
                    }else if(mMustacheManager.getWantChildren().isNoButParerHave(mWantChild)){
                        wantChildData = "Doesn't want children, but fine if my partner has children";
                    }

                    str = str + wantChildData;
                }
            }
        }
        String mHasPets = detailBean.getLifestyle().getHave_pets();
        if (!TextUtils.isEmpty(mHasPets)&&!(mMustacheManager.getHavePets().isBlank(mHasPets))) {
            String hasPetsData = mMustacheManager.getHavePets().getData(mHasPets);

            if (!TextUtils.isEmpty(hasPetsData) && !no.equals(hasPetsData)) {
                if (!TextUtils.isEmpty(str)) {
                    str = str + ", ";
                }
                // Pet phrases come from string resources rather than the literals used above;
                // unmatched codes keep the mapped text.
                if (mMustacheManager.getHavePets().isNo(mHasPets)) {
                    hasPetsData = ViewUtils.getString(R.string.isNo);
                }else if (mMustacheManager.getHavePets().isNoButWant(mHasPets)) {
                    hasPetsData = ViewUtils.getString(R.string.isNoButWant);
                }else if (mMustacheManager.getHavePets().isNoAndDontWant(mHasPets)) {
                    hasPetsData = ViewUtils.getString(R.string.isNoAndDontWant);
                }else if (mMustacheManager.getHavePets().isNoAllergic(mHasPets)) {
                    hasPetsData = ViewUtils.getString(R.string.isNoAllergic);
                }else if (mMustacheManager.getHavePets().isHaveOne(mHasPets)) {
                    hasPetsData = ViewUtils.getString(R.string.isHaveOne);
                }else if (mMustacheManager.getHavePets().isHaveFew(mHasPets)) {
                    hasPetsData = ViewUtils.getString(R.string.isHaveFew);
                }else if (mMustacheManager.getHavePets().isYesWantMore(mHasPets)) {
                    hasPetsData = ViewUtils.getString(R.string.isYesWantMore);
                }

                str = str + hasPetsData;
            }
        }



        // The lifestyle row is hidden when no piece survives.
        if (!TextUtils.isEmpty(str)) {
            tvLifeStyle.setText(str);
            lnlLifestyle.setVisibility(VISIBLE);
        } else {
            lnlLifestyle.setVisibility(GONE);
        }

    }



    @OnClickEvent(ids = {"lnlRootView", "lnlLivingWith"})
    public void onClick(View v) {
        // Clicks arriving too close together are dropped before any page opens.
        if(ViewUtils.isFastClick()){
            return;
        }
        if (mContext == null)
            return;
        int id = v.getId();
        // The root view opens the details editor only on the user's own profile; the page is
        // opened by name, not by class.
        if (id == R.id.lnlRootView) {
            if (isOwnProfile) {
                Bundle bundle = new Bundle();
                // The whole bean goes under the key "user_profile". Because updateMyProfile writes
                // edits into this bean, the editor receives the latest values.
                bundle.putSerializable("user_profile", userProfileBean);
                ActivityUtils.getInstance().openPage(mContext,
                        "DetailsEditActivity", bundle);
            }
        } else if (id == R.id.lnlLivingWith) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_profile", userProfileBean);
            ActivityUtils.getInstance().switchActivity(mContext, EditLivingWithActivity.class, bundle);
        }
    }

    /**
     * Redraws from freshly edited beans. The living-with part runs only under the
     * profile_living_with flag, unlike initData, which also accepts has_my_role.
     */
    public void changeProfileShow(UserProfileDetailBean userProfileDetailBean, UserProfileAboutBean mUserProfileAboutBean) {

        String distanceCount = "";
        if (mUserProfileAboutBean != null && ViewUtils.getBoolean(R.bool.profile_living_with)) {
            showLivingWith(mUserProfileAboutBean.getDisability(), mUserProfileAboutBean.getPositive_for());
            // Each branch stores its bean into userProfileBean after rendering, so userProfileBean
            // must be non-null whenever either argument is passed.
            userProfileBean.setAbout(mUserProfileAboutBean);
            distanceCount = mUserProfileAboutBean.getDistance();
        }
        // A null detail leaves the card, home and lifestyle rows as they were.
        if (userProfileDetailBean != null) {
            showCard(userProfileDetailBean);

            showBackground(userProfileDetailBean, distanceCount);
            showLifeStyle(userProfileDetailBean);
            userProfileBean.setDetail(userProfileDetailBean);
        }
    }

    /**
     * Applies one edited answer to the cached bean and redraws only the row that shows it. Height,
     * eyes, hair and body update the card row; ethnicity, language, education, religion, politics
     * and distance update the home row; the rest update the lifestyle row.
     */
    public void updateMyProfile(UpdateMyProfileEvent event) {
        // Edits to someone else's profile, or before a bean exists, are ignored.
        if (!isOwnProfile || userProfileBean == null)
            return;
        String distanceCount = "";
        if (userProfileBean.getAbout() != null) {
            distanceCount = userProfileBean.getAbout().getDistance();
        }
        // event.action is compared with each question's string form, so it must be non-null; the
        // detail and its sub-beans must also exist, since the setters are called without checks.
        if(event.action.equals(QuestionManager.Question.Height.toString())) {
            userProfileBean.getDetail().getBasics().setHeight(event.content);
            showCard(userProfileBean.getDetail());
        }

        if(event.action.equals(QuestionManager.Question.Ethnicity.toString())) {
            userProfileBean.getDetail().getBasics().setEthnicity(event.content);
            showBackground(userProfileBean.getDetail(), distanceCount);

        }

        if(event.action.equals(QuestionManager.Question.Eyes.toString())) {
            userProfileBean.getDetail().getBasics().setEyes_color(event.content);
            showCard(userProfileBean.getDetail());

        }
        if(event.action.equals(QuestionManager.Question.Hair.toString())) {
            userProfileBean.getDetail().getBasics().setHair_color(event.content);
            showCard(userProfileBean.getDetail());

        }
        if(event.action.equals(QuestionManager.Question.Body.toString())) {
            userProfileBean.getDetail().getBasics().setBody_type(event.content);
            showCard(userProfileBean.getDetail());

        }
        if(event.action.equals(QuestionManager.Question.Smoker.toString())) {
            userProfileBean.getDetail().getLifestyle().setSmoking(event.content);
            showLifeStyle(userProfileBean.getDetail());

        }
        if(event.action.equals(QuestionManager.Question.Drinker.toString())) {
            userProfileBean.getDetail().getLifestyle().setDrinking(event.content);
            showLifeStyle(userProfileBean.getDetail());

        }
        if(event.action.equals(QuestionManager.Question.HaveChildren.toString())) {
            userProfileBean.getDetail().getLifestyle().setHave_children(event.content);
            showLifeStyle(userProfileBean.getDetail());

        }
        if(event.action.equals(QuestionManager.Question.WantChildren.toString())) {
            userProfileBean.getDetail().getLifestyle().setWant_children(event.content);
            showLifeStyle(userProfileBean.getDetail());

        }
        if(event.action.equals(QuestionManager.Question.Pets.toString())) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(event.content);
            showLifeStyle(userProfileBean.getDetail());

        }
        if(event.action.equals(QuestionManager.Question.Language.toString())) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(event.content);
            showBackground(userProfileBean.getDetail(), distanceCount);

        }
        if(event.action.equals(QuestionManager.Question.Education.toString())) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(event.content);
            showBackground(userProfileBean.getDetail(), distanceCount);

        }
        if(event.action.equals(QuestionManager.Question.Occupation.toString())) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(event.content);
            showLifeStyle(userProfileBean.getDetail());

        }
        if(event.action.equals(QuestionManager.Question.Religion.toString())) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(event.content);
            showBackground(userProfileBean.getDetail(), distanceCount);

        }
        if(event.action.equals(QuestionManager.Question.PoliticalBeliefs.toString())) {
            userProfileBean.getDetail().getPersonalinfo().setPolitical(event.content);
            showBackground(userProfileBean.getDetail(), distanceCount);

        }
        // The distance is only stored when an about bean is present.
        if(event.action.equals(QuestionManager.Question.Distance.toString())) {
            if (userProfileBean.getAbout() != null) {
                userProfileBean.getAbout().setDistance(event.content);
            }
            String distanceCountNew = "";
            if (userProfileBean.getAbout() != null) {
                distanceCountNew = userProfileBean.getAbout().getDistance();
            }
            showBackground(userProfileBean.getDetail(), distanceCountNew);

        }
        // Income changes redraw the lifestyle row, which shows income only when app_support_income
        // is on.
        if(event.action.equals(QuestionManager.Question.Income.toString())) {
            userProfileBean.getDetail().getWorth().setIncome(event.content);
            showLifeStyle(userProfileBean.getDetail());

        }
    }
}
