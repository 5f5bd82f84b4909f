/*
 * Builds the profile "details" section from three comma-joined sentences: a card line (height,
 * build, eyes, hair, sign, personality), a background line (ethnicity, religion, education,
 * languages, politics) and a lifestyle line (occupation, money, car, habits, music, children,
 * pets). Each coded answer in the detail bean is turned into display text through the shared
 * MustacheManager lookups. A field is skipped when its text is empty, equals the default mustache
 * string, or the lookup marks it blank (and often "other"). initData runs the three builders from
 * the inherited userProfileBean. changeProfileShow and updateMyProfile write new values into that
 * bean and rerun the builders, and each builder hides its row when its text ends up empty.
 */
package com.norrovel.dating.basic.profile.widget.pisces;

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

public class DetailLayoutPisces extends BaseLayout {
    @BindViewById
    private ThemeImageView  ivCard;
    @BindViewById
    private ThemeImageView  ivHome;
    @BindViewById
    private ThemeImageView  ivLifeStyle;

    @BindViewById
    private ImageView       ivEditDetails;

    @BindViewById
    private TextView        tvCard;
    @BindViewById
    private TextView        tvHome;
    @BindViewById
    private TextView        tvLifeStyle;
    @BindViewById
    private TextView        tvViruses;
    @BindViewById
    private TextView        tvEdit;

    /**
     * Row containers: each builder makes its row VISIBLE when its sentence is non-empty and GONE
     * otherwise, so a profile with nothing to say in a group shows no empty row.
     */
    @BindViewById
    private LinearLayout    lnlCard;
    @BindViewById
    private LinearLayout    lnlHome;
    @BindViewById
    private LinearLayout    lnlLifestyle;
    @BindViewById
    private LinearLayout    lnlViruses;

    /**
     * Singleton lookup manager used by every builder to turn stored answer codes into text and to
     * classify codes (blank, other, average and so on).
     */
    private MustacheManager mMustacheManager;

    /**
     * Both shorter constructors chain to this one, so mMustacheManager is set however the view is
     * created.
     */
    public DetailLayoutPisces(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMustacheManager = MustacheManager.getInstance();
    }

    public DetailLayoutPisces(Context context) {
        this(context, null);
    }

    public DetailLayoutPisces(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected View getLayoutView() {
        // Inflated with a null parent and attachToRoot false, so the XML root's layout params are
        // not applied here; the caller decides how the view is attached.
        View              view                           = LayoutInflater.from(mContext).inflate(R.layout.layout_profile_detail_pisces, null, false);
        return view;
    }

    @Override
    public void initUI() {
        // The edit affordances depend on whose profile it is: on your own profile the text link
        // always shows, but the pencil icon is hidden for the ARIES own-profile type, and on
        // someone else's profile both are hidden.
        if(isOwnProfile){
            if(profileType == PROFILE_TYPE_OWN_ARIES){
                ivEditDetails.setVisibility(View.GONE);
            } else {
                ivEditDetails.setVisibility(View.VISIBLE);
            }
            tvEdit.setVisibility(View.VISIBLE);
        } else {
            if(profileType == PROFILE_TYPE_OTHER_ARIES) {

            }
            ivEditDetails.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
        }

        // For either ARIES type, clearing the filters makes the three icons draw in their
        // drawable's own colors instead of a tinted look.
        if(profileType == PROFILE_TYPE_OTHER_ARIES || profileType == PROFILE_TYPE_OWN_ARIES){
            ivCard.clearColorFilter();
            ivHome.clearColorFilter();
            ivLifeStyle.clearColorFilter();
        }
    }

    @Override
    public void initData() {
        // Without a bound profile there is nothing to render, so the rows keep whatever visibility
        // the layout XML gives them.
        if (userProfileBean == null) {
            return;
        }

        // Card
        this.showCard(userProfileBean.getDetail());

        // Home
        String distance = (userProfileBean.getAbout() != null) ? userProfileBean.getAbout().getDistance() : "";
        // The distance falls back to an empty string when the about bean is missing, so the
        // background builder never receives null from here.
        this.showBackground(userProfileBean.getDetail(), distance);

        // Life style
        this.showLifeStyle(userProfileBean.getDetail());

    }

    /**
     * Builds the card sentence in a fixed order (height, build, eyes, hair, sign, personality),
     * adding ", " only between parts that survive their checks, so there is never a leading or
     * doubled separator. The bean's basics and personal info parts are dereferenced without a
     * check, so they must be non-null.
     */
    private void showCard(UserProfileDetailBean bean) {
        if(null == bean){
            return;
        }

        String profileCard       = "";
        // Lookups return this default string for unknown or unset codes, so every part is also
        // compared against it to keep placeholder text out of the sentence.
        String mustacheDefault   = ViewUtils.getString(R.string.mustache_data_default_value);

        String height            = bean.getBasics().getHeight();
        String showHeight        = mMustacheManager.getHeight().getData(height);
        // Height has no blank check; only empty text or the default string drops it.
        if (!TextUtils.isEmpty(showHeight) && !mustacheDefault.equals(showHeight)) {
            profileCard       = profileCard + showHeight;
        }

        String bodyTypeStr       = bean.getBasics().getBody_type();
        String showBodyType      = mMustacheManager.getBodyType().getData(bodyTypeStr);
        if (!TextUtils.isEmpty(showBodyType) && !mustacheDefault.equals(showBodyType)
                && !mMustacheManager.getBodyType().isBlank(bodyTypeStr)) {
            if (!TextUtils.isEmpty(profileCard)) {
                profileCard   = profileCard + ", ";
            }
            // Only the "average" body type gets a noun appended; for example, lookup text "Average
            // " becomes "Average build" after trimming, while any other type is shown as trimmed
            // text alone.
            if (mMustacheManager.getBodyType().isAverage(bodyTypeStr)){
                profileCard = profileCard + showBodyType.trim() + " build";
            }else {
                profileCard = profileCard + showBodyType.trim();
            }
        }

        String eyeColorStr       = bean.getBasics().getEyes_color();
        String showEyeColor      = mMustacheManager.getEyeColor().getData(eyeColorStr);
        // Eye and hair colors are dropped when the code is the "other" answer as well as when
        // blank, so a vague choice leaves no "Other eyes" style fragment.
        if (!TextUtils.isEmpty(showEyeColor)
                && !mMustacheManager.getEyeColor().isOther(eyeColorStr)
                && !mustacheDefault.equals(showEyeColor)
                && !mMustacheManager.getEyeColor().isBlank(eyeColorStr)) {
            if (!TextUtils.isEmpty(profileCard)) {
                profileCard = profileCard + ", ";
            }
            profileCard   = profileCard + showEyeColor + " eyes";
        }

        String hairColorStr       = bean.getBasics().getHair_color();
        String showHairColor      = mMustacheManager.getHairColor().getData(hairColorStr);
        if (!TextUtils.isEmpty(showHairColor)
                && !mMustacheManager.getHairColor().isOther(hairColorStr)
                && !mustacheDefault.equals(showHairColor)
                && !mMustacheManager.getHairColor().isBlank(hairColorStr)) {
            if (!TextUtils.isEmpty(profileCard)) {
                profileCard = profileCard + ", ";
            }
            profileCard = profileCard + showHairColor.trim() + " hair";
        }

        String astrologicalSignStr = "";
        if (null != bean) {
            astrologicalSignStr = bean.getPersonalinfo().getAstrological_sign();
        }
        // The sign is looked up only for a non-empty code; an empty code adds nothing.
        if (!TextUtils.isEmpty(astrologicalSignStr)) {
            String showAstrologicalSign = mMustacheManager.getAstrologicalSign().getData(astrologicalSignStr);
            if (!TextUtils.isEmpty(showAstrologicalSign) && !mustacheDefault.equals(showAstrologicalSign)
                    && !mMustacheManager.getAstrologicalSign().isBlank(astrologicalSignStr)) {
                if (!TextUtils.isEmpty(profileCard)) {
                    profileCard = profileCard + ", ";
                }
                profileCard = profileCard + showAstrologicalSign;
            }
        }

        String personalityStr = "";
        if (null != bean) {
            personalityStr = bean.getPersonalinfo().getPersonality();
        }
        if (!TextUtils.isEmpty(personalityStr)) {
            // Personality can hold several values; the lookup returns them comma-separated, and
            // the block below rewrites that list into prose.
            String showPersonality = mMustacheManager.getPersonality().getData(personalityStr, 1);
            if (!TextUtils.isEmpty(showPersonality) && !mustacheDefault.equals(showPersonality)
                    && !mMustacheManager.getPersonality().isBlank(personalityStr)) {
                if (!TextUtils.isEmpty(profileCard)) {
                    profileCard = profileCard + ", ";
                }
                // Joins the parts as "a, b and c": for "Calm, Kind, Witty" the loop gives "Calm",
                // then "Calm, Kind", then "Calm, Kind and Witty". Two parts give "Calm and Kind",
                // and text without a comma is left unchanged.
                if (!TextUtils.isEmpty(showPersonality) && showPersonality.contains(",")) {
                    String[] personaArr = showPersonality.split(",");
                    for (int i = 0; i < personaArr.length; i++) {
                        if (i == 0) {
                            showPersonality = personaArr[0].trim();
                        } else if (i == personaArr.length - 1) {
                            showPersonality = showPersonality + " and " + personaArr[i].trim();
                        } else {
                            showPersonality = showPersonality + ", " + personaArr[i].trim();
                        }
                    }
                }
                profileCard = profileCard + showPersonality;
            }
        }

        if (!TextUtils.isEmpty(profileCard)) {
            // Trimmed only here at the end, so stray spaces from untrimmed lookup text (height,
            // eyes, sign) are removed only at the very ends of the sentence.
            tvCard.setText(profileCard.trim());
            lnlCard.setVisibility(View.VISIBLE);
        } else {
            lnlCard.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the background sentence. Unlike the other two builders it accepts a null bean and
     * then runs each check with empty strings. The distance argument is accepted but does not
     * enter the sentence.
     */
    private void showBackground(UserProfileDetailBean bean, String distance) {
        String sHome = "";
        String mustacheDefault = ViewUtils.getString(com.norrovel.dating.lib.R.string.mustache_data_default_value);

        // Basic
        // ethnicity
        String ethnicity = "";
        if (null != bean) {
            ethnicity            = bean.getBasics().getEthnicity();
        }
        // Ethnicity is first and needs no separator; an "other" code is skipped before any lookup
        // is made.
        if (!mMustacheManager.getEthnicity().isOther(ethnicity)) {
            String showEthnicity = mMustacheManager.getEthnicity().getData(ethnicity);
            if (!TextUtils.isEmpty(showEthnicity) && !mustacheDefault.equals(showEthnicity)
                    && !mMustacheManager.getEthnicity().isBlank(ethnicity)) {
                sHome      = sHome + showEthnicity;
            }
        }

        // Religion appears only in app builds whose boolean resource enables it, and both "other"
        // and blank codes are filtered before the lookup.
        if (ViewUtils.getBoolean(R.bool.app_support_religion)) {
            String religion = "";
            if (null != bean) {
                religion = bean.getPersonalinfo().getReligion();
            }
            if (!mMustacheManager.getReligion().isOther(religion) && !mMustacheManager.getReligion().isBlank(religion)) {
                String showReligion = mMustacheManager.getReligion().getData(religion);
                if (!TextUtils.isEmpty(showReligion) && !mustacheDefault.equals(showReligion)) {
                    // The separator check trims first, so a sentence holding only whitespace so
                    // far gets no leading comma.
                    if (!TextUtils.isEmpty(sHome.trim())) {
                        sHome = sHome + ", ";
                    }
                    sHome   = sHome + showReligion;
                }
            }
        }

        // education
        String educationStr = "";
        if (null != bean) {
            educationStr = bean.getPersonalinfo().getEducation();
        }
        if (!mMustacheManager.getEducation().isOther(educationStr)) {
            String showEducation = mMustacheManager.getEducation().getData(educationStr);
            if (!TextUtils.isEmpty(showEducation) && !mustacheDefault.equals(showEducation)
                    && !mMustacheManager.getEducation().isBlank(educationStr)) {
                if (!TextUtils.isEmpty(sHome.trim())) {
                    sHome  = sHome + ", ";
                }
                sHome  = sHome + showEducation;
            }
        }


        // language
        String languageStr = "";
        if (null != bean) {
            languageStr = bean.getPersonalinfo().getLanguage();
        }

        // The code must parse as an integer, since new Integer throws NumberFormatException
        // otherwise. The lookup then returns every matching language joined with ";".
        if (!TextUtils.isEmpty(languageStr) && !mMustacheManager.getLanguage().isBlank(languageStr)) {
            String showLanguage = mMustacheManager.getLanguage().getMustacheDataStrAll(new Integer(languageStr), ";", "");
            if (!TextUtils.isEmpty(showLanguage)) {
                // Same prose join as personality, but split on ";": "English;French;Spanish"
                // becomes "English, French and Spanish". The final part then reads "Speaks
                // English, French and Spanish".
                if (showLanguage.contains(";")) {
                    String[] languageArr = showLanguage.split(";");
                    for (int i = 0; i < languageArr.length; i++) {
                        if (i == 0) {
                            showLanguage = languageArr[0].trim();
                        } else if (i == languageArr.length - 1) {
                            showLanguage = showLanguage + " and " + languageArr[i].trim();
                        } else {
                            showLanguage = showLanguage + ", " + languageArr[i].trim();
                        }
                    }
                }
                if (!TextUtils.isEmpty(sHome)) {
                    sHome = sHome + ", ";
                }
                sHome = sHome + "Speaks " + showLanguage.trim();
            }
        }

        // political beliefs
        String politicalBeliefs = "";
        if (null != bean) {
            politicalBeliefs = bean.getPersonalinfo().getPolitical();
        }
        // Political beliefs are checked for empty, blank and other before the lookup, and a kept
        // value becomes, for example, "Moderate in politics".
        if (!TextUtils.isEmpty(politicalBeliefs) && !mMustacheManager.getPolitical().isBlank(politicalBeliefs)
                && !mMustacheManager.getPolitical().isOther(politicalBeliefs)) {
            String showPoliticalBeliefs = mMustacheManager.getPolitical().getData(politicalBeliefs);
            if (!TextUtils.isEmpty(showPoliticalBeliefs) && !mustacheDefault.equals(showPoliticalBeliefs)) {
                if (!TextUtils.isEmpty(sHome)) {
                    sHome = sHome + ", ";
                }
                sHome = sHome + showPoliticalBeliefs.trim() + " in politics";
            }
        }

        if (!TextUtils.isEmpty(sHome)) {
            tvHome.setText(sHome);
            lnlHome.setVisibility(View.VISIBLE);
        } else {
            lnlHome.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the lifestyle sentence in a fixed order: occupation, income, net worth, car,
     * drinking, smoking, music, children, wanted children, pets. Income, net worth, car and both
     * children parts are each gated by an app boolean resource. The bean's personal info, worth,
     * other and lifestyle parts are dereferenced without checks where they are used.
     */
    private void showLifeStyle(UserProfileDetailBean bean) {
        if(null == bean){
            return;
        }

        String lifestyle       = "";
        String mustacheDefault = ViewUtils.getString(R.string.mustache_data_default_value);

        // Basic occupation
        String occupationStr       = bean.getPersonalinfo().getOccupation();

        if (!TextUtils.isEmpty(occupationStr) && !mMustacheManager.getOccupation().isBlank(occupationStr)
                && !mMustacheManager.getOccupation().isOther(occupationStr)) {
            String showOccupation = mMustacheManager.getOccupation().getData(occupationStr);

            if (!TextUtils.isEmpty(showOccupation) && !mustacheDefault.equals(showOccupation)) {
                boolean occupationFlag = false;

                // Student, model, retired, self-employed and teacher codes read as the bare title;
                // every other occupation is phrased as "Specializes in <text>".
                if (mMustacheManager.getOccupation().isStudent(occupationStr) || mMustacheManager.getOccupation().isModel(occupationStr)
                        || mMustacheManager.getOccupation().isRetired(occupationStr)
                        || mMustacheManager.getOccupation().isSelfEmployed(occupationStr)
                        || mMustacheManager.getOccupation().isTeacher(occupationStr)) {
                    occupationFlag = true;
                }
                if (occupationFlag) {
                    lifestyle = lifestyle + showOccupation;
                }else {
                    lifestyle = lifestyle + "Specializes in " + showOccupation;
                }
            }
        }

        // income
        if (ViewUtils.getBoolean(R.bool.app_support_income)) {
            String incomeStr = bean.getWorth().getIncome();
            if (!TextUtils.isEmpty(incomeStr)) {
                String showIncome = mMustacheManager.getIncome().getData(incomeStr);
                if (!TextUtils.isEmpty(showIncome) && !mustacheDefault.equals(showIncome)) {
                    if (!TextUtils.isEmpty(lifestyle)) {
                        lifestyle = lifestyle + ", ";
                    }
                    // Average and not-to-disclose get fixed sentences, and heir and net-assets
                    // show the lookup text as is. Any other value is phrased as "Annual income "
                    // followed by the lookup text after StringUtils.firstLowcase.
                    if (mMustacheManager.getIncome().isAverage(incomeStr)) {
                        lifestyle = lifestyle + "Average annual income";
                    } else if (mMustacheManager.getIncome().isNotToDisclose(incomeStr)) {
                        lifestyle = lifestyle + "Prefers not to disclose annual income";
                    }else if(mMustacheManager.getIncome().isAnHeir(incomeStr)){
                        lifestyle = lifestyle + showIncome;
                    }else if(mMustacheManager.getIncome().isNetAssests(incomeStr)){
                        lifestyle = lifestyle + showIncome;
                    } else {
                        lifestyle = lifestyle + "Annual income " + StringUtils.firstLowcase(showIncome);
                    }
                }
            }
        }

        // net worth
        if (ViewUtils.getBoolean(R.bool.app_support_net_worth)) {
            String netWorthStr = bean.getWorth().getNet_worth();
            if (!TextUtils.isEmpty(netWorthStr)) {
                String showNetWorth      = mMustacheManager.getNetWorth().getData(netWorthStr);
                if (!TextUtils.isEmpty(showNetWorth) && !mustacheDefault.equals(showNetWorth)) {
                    if (!TextUtils.isEmpty(lifestyle)) {
                        lifestyle = lifestyle + ", ";
                    }
                    // Only the prefer-not-to-disclose code gets a fixed phrase; every other net
                    // worth value reads "Net worth " plus the text after StringUtils.firstLowcase.
                    if (mMustacheManager.getNetWorth().isPreferNotToDisclose(netWorthStr)) {
                        lifestyle = lifestyle + "Prefers not to disclose net worth";
                    } else {
                        lifestyle = lifestyle + "Net worth " + StringUtils.firstLowcase(showNetWorth);
                    }
                }
            }
        }

        // car_brand
        if (ViewUtils.getBoolean(R.bool.app_need_car_owner)) {
            String carBrandStr        = bean.getOther().getCar_owner();
            // The car text is requested with the lookup's own "other" key excluded, and the part
            // is added as "Has <text>" only when that text is non-empty and the code is not blank.
            String carBrandContentStr = mMustacheManager.getCarBrand().getDataShowExcludeKey(carBrandStr, mMustacheManager.getCarBrand().getOtherKey());

            if (!TextUtils.isEmpty(carBrandContentStr) && !mMustacheManager.getCarBrand().isBlank(carBrandStr)) {
                if (!TextUtils.isEmpty(lifestyle)) {
                    lifestyle = lifestyle + ", ";
                }
                lifestyle = lifestyle + "Has " + carBrandContentStr;
            }
        }

        // drinking
        String drinkingStr = bean.getLifestyle().getDrinking();
        if (!TextUtils.isEmpty(drinkingStr) && !mMustacheManager.getDrinking().isBlank(drinkingStr)) {
            String showDrinking = mMustacheManager.getDrinking().getData(drinkingStr);
            if (!TextUtils.isEmpty(showDrinking) && !mustacheDefault.equals(showDrinking)) {
                if (!TextUtils.isEmpty(lifestyle)) {
                    lifestyle = lifestyle + ", ";
                }
                // The four known drinking codes map to fixed sentences; any other kept code falls
                // back to the lookup text itself.
                if (mMustacheManager.getDrinking().isTryToQuit(drinkingStr)) {
                    lifestyle = lifestyle + "Trying to quit drinking";
                } else if (mMustacheManager.getDrinking().isDontDrink(drinkingStr)) {
                    lifestyle = lifestyle + "Doesn't drink";
                } else if (mMustacheManager.getDrinking().isDrinkSocially(drinkingStr)) {
                    lifestyle = lifestyle + "Drinks socially";
                } else if (mMustacheManager.getDrinking().isDrinkRegularly(drinkingStr)) {
                    lifestyle = lifestyle + "Drinks regularly";
                } else {
                    lifestyle = lifestyle + showDrinking;
                }
            }
        }

        // smoking
        String smokingStr = bean.getLifestyle().getSmoking();
        if (!TextUtils.isEmpty(smokingStr) && !mMustacheManager.getSmoking().isBlank(smokingStr)) {
            String showSmoking = mMustacheManager.getSmoking().getData(smokingStr);
            if (!TextUtils.isEmpty(showSmoking) && !mustacheDefault.equals(showSmoking)) {
                if (!TextUtils.isEmpty(lifestyle)) {
                    lifestyle = lifestyle + ", ";
                }
                // Smoking mirrors drinking: four known codes become fixed sentences and any other
                // kept code uses the lookup text.
                if (mMustacheManager.getSmoking().isTryToQuit(smokingStr)) {
                    lifestyle = lifestyle + "Trying to quit smoking";
                } else if (mMustacheManager.getSmoking().isDontSmoke(smokingStr)) {
                    lifestyle = lifestyle + "Doesn't smoke";
                } else if (mMustacheManager.getSmoking().isSmokeSocially(smokingStr)) {
                    lifestyle = lifestyle + "Smokes socially";
                } else if (mMustacheManager.getSmoking().isSmokeRegularly(smokingStr)) {
                    lifestyle = lifestyle + "Smokes regularly";
                } else {
                    lifestyle = lifestyle + showSmoking;
                }
            }
        }

        // enjoy music
        String enjoyMusicStr = bean.getPersonalinfo().enjoy_music;
        if (!TextUtils.isEmpty(enjoyMusicStr) && !mMustacheManager.getMusic().isBlank(enjoyMusicStr)) {
            // The music code must parse as an integer, since Integer.parseInt throws
            // NumberFormatException otherwise. All matching genres come back as a single line, and
            // the part reads "Likes <genres>".
            String showMusic = mMustacheManager.getMusic().getAllMustacheDataSingleLine(Integer.parseInt(enjoyMusicStr), ";", "");

            if (!TextUtils.isEmpty(showMusic) && !mustacheDefault.equals(showMusic)) {
                if (!TextUtils.isEmpty(lifestyle)) {
                    lifestyle = lifestyle + ", ";
                }
                lifestyle = lifestyle + "Likes " + showMusic;

                // append " Musics" unless the text already ends with "Music"
                int lastIndex =showMusic.lastIndexOf("Music");
                // 5 is the length of "Music", so the suffix is skipped when the text ends with it.
                // For "Jazz Music" (length 10), lastIndexOf gives 5, which equals 10 - 5, so
                // nothing is added. For "Classical" (length 9), it gives -1 against 4, so "
                // Musics" is appended.
                int musicStrLength = 5;
                int validLength = showMusic.length() - musicStrLength;
                if (lastIndex != validLength){
                    lifestyle = lifestyle + " Musics";
                }
            }
        }

        // children
        if (ViewUtils.getBoolean(R.bool.app_support_have_children)) {
            String haveChildrenStr = bean.getLifestyle().getHave_children();
            if (!TextUtils.isEmpty(haveChildrenStr) && !mMustacheManager.getHaveChildren().isBlank(haveChildrenStr)) {
                String showHaveChildren = mMustacheManager.getHaveChildren().getData(haveChildrenStr);
                if (!TextUtils.isEmpty(showHaveChildren) && !mustacheDefault.equals(showHaveChildren)) {
                    if (!TextUtils.isEmpty(lifestyle)) {
                        lifestyle = lifestyle + ", ";
                    }
                    // Each known children code maps to its own fixed sentence, checked in this
                    // order, and an unmatched code falls back to the lookup text.
                    if (mMustacheManager.getHaveChildren().isNo(haveChildrenStr)) {
                        lifestyle = lifestyle + "Doesn't have children";
                    } else if (mMustacheManager.getHaveChildren().isNoButPartenerHave(haveChildrenStr)) {
                        lifestyle = lifestyle + "Doesn't have children, but fine if my partner has children";
                    } else if (mMustacheManager.getHaveChildren().isHaveOne(haveChildrenStr)) {
                        lifestyle = lifestyle + "Has one child";
                    } else if (mMustacheManager.getHaveChildren().isHaveAdult(haveChildrenStr)) {
                        lifestyle = lifestyle + "Has adult (or grown) children";
                    } else if (mMustacheManager.getHaveChildren().isWantMore(haveChildrenStr)) {
                        lifestyle = lifestyle + "Has children, and wants more";
                    } else if (mMustacheManager.getHaveChildren().isYesLiveAtHome(haveChildrenStr)) {
                        lifestyle = lifestyle + "Has children, and they live at home";
                    } else if (mMustacheManager.getHaveChildren().isYesLiveAwayHome(haveChildrenStr)) {
                        lifestyle = lifestyle + "Has children, and they live away from home";
                    } else if (mMustacheManager.getHaveChildren().isYesLiveAtHomeSomeTimes(haveChildrenStr)) {
                        lifestyle = lifestyle + "Has children, and they live at home sometimes";
                    } else {
                        lifestyle = lifestyle + showHaveChildren;
                    }
                }
            }
        }

        // want kids
        if (ViewUtils.getBoolean(R.bool.app_support_want_children)) {
            String wantChildrenStr = bean.getLifestyle().getWant_children();
            if (!TextUtils.isEmpty(wantChildrenStr) && !mMustacheManager.getWantChildren().isBlank(wantChildrenStr)) {
                String showWantChildren = mMustacheManager.getWantChildren().getData(wantChildrenStr);
                if (!TextUtils.isEmpty(showWantChildren) && !mustacheDefault.equals(showWantChildren)) {
                    if (!TextUtils.isEmpty(lifestyle)) {
                        lifestyle = lifestyle + ", ";
                    }
                    // Wanted-children codes follow the same pattern: four fixed sentences and a
                    // lookup-text fallback.
                    if (mMustacheManager.getWantChildren().isUndecided(wantChildrenStr)) {
                        lifestyle = lifestyle + "Undecided if wants children";
                    } else if (mMustacheManager.getWantChildren().isYes(wantChildrenStr)) {
                        lifestyle = lifestyle + "Wants children";
                    } else if (mMustacheManager.getWantChildren().isNo(wantChildrenStr)) {
                        lifestyle = lifestyle + "Doesn't want children";
                    } else if (mMustacheManager.getWantChildren().isNoButParerHave(wantChildrenStr)) {
                        lifestyle = lifestyle + "Doesn't want children, but fine if my partner has children";
                    } else {
                        lifestyle = lifestyle + showWantChildren;
                    }
                }
            }
        }

        // have pets
        String havePetsStr = bean.getLifestyle().getHave_pets();
        if (!TextUtils.isEmpty(havePetsStr) && !mMustacheManager.getHavePets().isBlank(havePetsStr)) {
            String showHavePets = mMustacheManager.getHavePets().getData(havePetsStr);
            if (!TextUtils.isEmpty(showHavePets) && !mustacheDefault.equals(showHavePets)) {
                if (!TextUtils.isEmpty(lifestyle)) {
                    lifestyle = lifestyle + ", ";
                }
                // Pet phrases come from string resources instead of literals, so their wording can
                // vary by resource set; unmatched codes use the lookup text.
                if (mMustacheManager.getHavePets().isNo(havePetsStr)) {
                    lifestyle = lifestyle + ViewUtils.getString(R.string.isNo);
                }else if (mMustacheManager.getHavePets().isNoButWant(havePetsStr)) {
                    lifestyle = lifestyle + ViewUtils.getString(R.string.isNoButWant);
                }else if (mMustacheManager.getHavePets().isNoAndDontWant(havePetsStr)) {
                    lifestyle = lifestyle + ViewUtils.getString(R.string.isNoAndDontWant);
                }else if (mMustacheManager.getHavePets().isNoAllergic(havePetsStr)) {
                    lifestyle = lifestyle + ViewUtils.getString(R.string.isNoAllergic);
                }else if (mMustacheManager.getHavePets().isHaveOne(havePetsStr)) {
                    lifestyle = lifestyle + ViewUtils.getString(R.string.isHaveOne);
                }else if(mMustacheManager.getHavePets().isHaveFew(havePetsStr)){
                    lifestyle = lifestyle + ViewUtils.getString(R.string.isHaveFew);
                }else if (mMustacheManager.getHavePets().isYesWantMore(havePetsStr)) {
                    lifestyle = lifestyle + ViewUtils.getString(R.string.isYesWantMore);
                }  else {
                    lifestyle = lifestyle + showHavePets;
                }
            }
        }

        if (!TextUtils.isEmpty(lifestyle)) {
            tvLifeStyle.setText(lifestyle);
            lnlLifestyle.setVisibility(View.VISIBLE);
        } else {
            lnlLifestyle.setVisibility(View.GONE);
        }
    }

    /**
     * Bound by id string to the root row and the living-with row of the inflated layout.
     */
    @OnClickEvent(ids = { "lnlRootView", "lnlLivingWith" })
    public void onClick(View v){
        // Repeated taps inside ViewUtils' fast-click window are ignored, so a double tap does not
        // open two pages.
        if (ViewUtils.isFastClick()) {
            return;
        }

        if(null == mContext){
            return;
        }

        int id = v.getId();
        if (id == R.id.lnlRootView) {
            // Only the owner can open the details editor from the section. The page is opened by
            // its name, and the whole profile bean is passed under the "user_profile" key.
            if(isOwnProfile){
                Bundle data = new Bundle();
                data.putSerializable("user_profile", userProfileBean);
                ActivityUtils.getInstance().openPage(mContext, "DetailsEditActivity", data);
            }
        } else if(id == R.id.lnlLivingWith){
            Bundle data = new Bundle();
            data.putSerializable("user_profile", userProfileBean);
            ActivityUtils.getInstance().switchActivity(mContext, EditLivingWithActivity.class, data);
        }
    }

    /**
     * Refreshes the section from newly received beans. A non-null about is stored first so its
     * distance can be passed on, and a non-null details is rendered and then stored. Either
     * argument being non-null requires userProfileBean to be set, since it is written to without a
     * check.
     */
    public void changeProfileShow(UserProfileDetailBean details, UserProfileAboutBean about) {
        String distance = "";
        if (null != about) {
            userProfileBean.setAbout(about);
            distance = about.getDistance();
        }
        if(null != details){
            // The three builders read only the passed details, so rendering before setDetail gives
            // the same text as storing first.
            showCard(details);
            showBackground(details, distance);
            showLifeStyle(details);
            userProfileBean.setDetail(details);
        }
    }
    /**
     * Applies one edited answer from an event to your own profile. The action string is matched
     * against question names, the content is written into the matching field of userProfileBean,
     * and only the builder that shows that field is rerun. The event's action must be non-null,
     * and the bean's detail part must be present for any matched action other than Distance.
     */
    public void updateMyProfile(UpdateMyProfileEvent eventBean){
        if(isOwnProfile && userProfileBean != null){
            String distance = "";
            // The current distance is read once up front and passed to each background rebuild
            // below; only the Distance branch replaces it.
            if (userProfileBean.getAbout() != null) {
                distance = userProfileBean.getAbout().getDistance();
            }
            UpdateMyProfileEvent userBaseDatas = eventBean;
            // Height, eyes, hair and body type live in the card sentence, so only showCard is
            // rerun for them.
            if (userBaseDatas.action.equals(QuestionManager.Question.Height.toString())) {
                userProfileBean.getDetail().getBasics().setHeight(userBaseDatas.content);
                showCard(userProfileBean.getDetail());
            }
            if (userBaseDatas.action.equals(QuestionManager.Question.Ethnicity.toString())) {
                userProfileBean.getDetail().getBasics().setEthnicity(userBaseDatas.content);
                showBackground(userProfileBean.getDetail(), distance);
            }
            if (userBaseDatas.action.equals(QuestionManager.Question.Eyes.toString())) {
                userProfileBean.getDetail().getBasics().setEyes_color(userBaseDatas.content);
                showCard(userProfileBean.getDetail());
            }
            if (userBaseDatas.action.equals(QuestionManager.Question.Hair.toString())) {
                userProfileBean.getDetail().getBasics().setHair_color(userBaseDatas.content);
                showCard(userProfileBean.getDetail());
            }
            if (userBaseDatas.action.equals(QuestionManager.Question.Body.toString())) {
                userProfileBean.getDetail().getBasics().setBody_type(userBaseDatas.content);
                showCard(userProfileBean.getDetail());
            }
            // Habits, children, pets, occupation and income feed the lifestyle sentence, so those
            // branches rerun showLifeStyle.
            if (userBaseDatas.action.equals(QuestionManager.Question.Smoker.toString())) {
                userProfileBean.getDetail().getLifestyle().setSmoking(userBaseDatas.content);
                showLifeStyle(userProfileBean.getDetail());
            }
            if (userBaseDatas.action.equals(QuestionManager.Question.Drinker.toString())) {
                userProfileBean.getDetail().getLifestyle().setDrinking(userBaseDatas.content);
                showLifeStyle(userProfileBean.getDetail());
            }
            if (userBaseDatas.action.equals(QuestionManager.Question.HaveChildren.toString())) {
                userProfileBean.getDetail().getLifestyle().setHave_children(userBaseDatas.content);
                showLifeStyle(userProfileBean.getDetail());
            }
            if (userBaseDatas.action.equals(QuestionManager.Question.WantChildren.toString())) {
                userProfileBean.getDetail().getLifestyle().setWant_children(userBaseDatas.content);
                showLifeStyle(userProfileBean.getDetail());
            }
            if (userBaseDatas.action.equals(QuestionManager.Question.Pets.toString())) {
                userProfileBean.getDetail().getLifestyle().setHave_pets(userBaseDatas.content);
                showLifeStyle(userProfileBean.getDetail());
            }
            // Language, education, religion, politics and ethnicity belong to the background
            // sentence, so those branches rerun showBackground.
            if (userBaseDatas.action.equals(QuestionManager.Question.Language.toString())) {
                userProfileBean.getDetail().getPersonalinfo().setLanguage(userBaseDatas.content);
                showBackground(userProfileBean.getDetail(), distance);
            }
            if (userBaseDatas.action.equals(QuestionManager.Question.Education.toString())) {
                userProfileBean.getDetail().getPersonalinfo().setEducation(userBaseDatas.content);
                showBackground(userProfileBean.getDetail(), distance);
            }
            if (userBaseDatas.action.equals(QuestionManager.Question.Occupation.toString())) {
                userProfileBean.getDetail().getPersonalinfo().setOccupation(userBaseDatas.content);
                showLifeStyle(userProfileBean.getDetail());
            }
            if (userBaseDatas.action.equals(QuestionManager.Question.Religion.toString())) {
                userProfileBean.getDetail().getPersonalinfo().setReligion(userBaseDatas.content);
                showBackground(userProfileBean.getDetail(), distance);
            }
            if (userBaseDatas.action.equals(QuestionManager.Question.PoliticalBeliefs.toString())) {
                userProfileBean.getDetail().getPersonalinfo().setPolitical(userBaseDatas.content);
                showBackground(userProfileBean.getDetail(), distance);
            }
            if (userBaseDatas.action.equals(QuestionManager.Question.Distance.toString())) {
                // The distance is stored only when an about bean exists; otherwise the background
                // is rebuilt with an empty distance and the event content is not kept anywhere.
                distance = "";
                if (userProfileBean.getAbout() != null) {
                    userProfileBean.getAbout().setDistance(userBaseDatas.content);
                    distance = userProfileBean.getAbout().getDistance();
                }
                showBackground(userProfileBean.getDetail(), distance);
            }
            if (userBaseDatas.action.equals(QuestionManager.Question.Income.toString())) {
                userProfileBean.getDetail().getWorth().setIncome(userBaseDatas.content);
                showLifeStyle(userProfileBean.getDetail());
            }
        }
    }
}
