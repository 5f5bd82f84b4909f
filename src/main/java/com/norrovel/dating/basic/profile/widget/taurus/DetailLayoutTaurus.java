/*
 * Builds the profile details section: coded answers from the shared profile bean are turned into
 * display text through MustacheManager and joined into one sentence each for a living-with row, a
 * physical card, a background row and a lifestyle row. Each row is shown or hidden depending on
 * whether its sentence ends up non-empty. initData fills everything once from userProfileBean.
 * changeProfileShow and updateMyProfile write edited values back into that same bean and redraw
 * only the affected rows. Resource booleans switch whole features on or off, and the profile type
 * and isOwnProfile choose which row and which edit controls appear.
 */
package com.norrovel.dating.basic.profile.widget.taurus;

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

public class DetailLayoutTaurus extends BaseLayout {

    // BindView
    @BindViewById protected ThemeImageView ivCard;
    /**
     * Image views for the card, home, lifestyle and virus rows; initUI clears the color filter on
     * the first three for both aries profile types.
     */
    @BindViewById protected ThemeImageView ivHome;
    @BindViewById protected ThemeImageView ivLifeStyle;
    @BindViewById protected ThemeImageView ivViruse;
    @BindViewById protected ImageView ivEditDetails;
    @BindViewById protected TextView tvEdit;
    @BindViewById protected LinearLayout lnlPositiveFor;
    /**
     * lnlLivingWith and lnlViruses are alternative rows for the same living-with sentence;
     * showLivingWith makes at most one of them visible.
     */
    @BindViewById protected LinearLayout lnlLivingWith;
    @BindViewById protected LinearLayout lnlViruses;
    @BindViewById private LinearLayout lnlCard;
    @BindViewById private LinearLayout lnlHome;
    @BindViewById private LinearLayout lnlLifestyle;
    @BindViewById private TextView tvCard;
    @BindViewById private TextView tvHome;
    @BindViewById private TextView tvLifeStyle;
    @BindViewById private TextView tvPositiveFor;
    @BindViewById private TextView tvLiveWith;
    @BindViewById private TextView tvViruses;
    @BindViewById private TextView tvPositiveForEdit;
    @BindViewById private TextView tvLiveWithEdit;
    @BindViewById private TextView tvLiveWithTitle;
    @BindViewById private View positiveForDivide;
    @BindViewById private View liveWtihDivide;

    /**
     * Lookup used by every show method to turn stored answer codes into display text. It is set in
     * the three-argument constructor, and the other two constructors chain to it, so it is present
     * however the view is created.
     */
    protected MustacheManager mMustacheManager;

    /**
     * Every other constructor delegates here, so this is the only place mMustacheManager is
     * assigned.
     */
    public DetailLayoutTaurus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMustacheManager = MustacheManager.getInstance();
    }

    public DetailLayoutTaurus(Context context) {
        this(context, null, 0);
    }

    public DetailLayoutTaurus(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated with no parent and is not attached, so the returned view is left for
     * the caller to place.
     */
    @Override protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_detail_taurus, null, false);
    }

    /**
     * Own profile: the own-aries type hides the edit icon and both dividers and shows the inline
     * edit labels instead, while every other own type shows the edit icon; tvEdit is shown either
     * way. Someone else's profile hides all edit controls, and the other-aries type also hides the
     * dividers. For both aries types the three row icons lose any color filter.
     */
    @Override public void initUI() {
        if (isOwnProfile) {
            if (profileType == PROFILE_TYPE_OWN_ARIES) {
                ivEditDetails.setVisibility(GONE);
                positiveForDivide.setVisibility(GONE);
                liveWtihDivide.setVisibility(GONE);
                tvPositiveForEdit.setVisibility(VISIBLE);
                tvLiveWithEdit.setVisibility(VISIBLE);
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
        if (profileType == PROFILE_TYPE_OTHER_ARIES || profileType == PROFILE_TYPE_OWN_ARIES) {
            ivCard.clearColorFilter();
            ivHome.clearColorFilter();
            ivLifeStyle.clearColorFilter();
        }
    }

    /**
     * Does nothing until a profile bean is present. The living-with row is built only when an
     * about block exists and either the profile_living_with or the has_my_role flag is on; both
     * branches make the same call. The three detail rows are always attempted. showCard and
     * showLifeStyle return early on a null detail, while showBackground guards each field itself.
     */
    @Override public void initData() {
        if (userProfileBean == null) {
            return;
        }
        if (userProfileBean.getAbout() == null) {
            // Without an about block there is nothing to build the living-with row from.
        } else if (ViewUtils.getBoolean(R.bool.profile_living_with)) {
            // Same call as the has_my_role branch below; the two flags are simply alternative ways
            // to enable this row.
            showLivingWith(userProfileBean.getAbout().getDisability(), userProfileBean.getAbout().getPositive_for());
        } else {
            if (ViewUtils.getBoolean(R.bool.has_my_role)) {
                showLivingWith(userProfileBean.getAbout().getDisability(), userProfileBean.getAbout().getPositive_for());
            }
        }
        // Distance falls back to an empty string when there is no about block, so showBackground
        // never receives a null from this path.
        showCard(userProfileBean.getDetail());
        String distance = userProfileBean.getAbout()!=null?userProfileBean.getAbout().getDistance():"";
        showBackground(userProfileBean.getDetail(), distance);
        showLifeStyle(userProfileBean.getDetail());
    }

    /**
     * Builds the living-with sentence and decides which row shows it. disabilities must be a
     * numeric string, because it is passed to new Integer; a non-numeric value throws
     * NumberFormatException. An own profile gets the sentence prefixed with the label_living_with
     * text, and positive-for text may be folded in. Other users see the raw lookup text, with
     * positive-for shown in its own row.
     */
    private void showLivingWith(String disabilities, String positiveFor) {
        String living_with = ViewUtils.getString(R.string.label_living_with);
        String data = "";
        // An empty disability value leaves data empty, so the empty-row branches below apply.
        if (!TextUtils.isEmpty(disabilities)) {
            // Gets the combined text for every option encoded in the number, then lets
            // StringUtils.liveWithNoParenthese rewrite it. The own-profile branch below expects
            // each option on its own line.
            data = mMustacheManager.getDisability()
                    .getMustacheDataAll(new Integer(disabilities), ";", "");
            data = StringUtils.liveWithNoParenthese(data);
        }
        String liveyData = data;
        // For an own profile, options split on newlines are joined into a sentence. With three
        // parts A, B, C the result is label + " A, B and C". Two parts give label + " A, B", using
        // a comma rather than "and". Text without a newline gives label + " " + data. If the text
        // contains a newline but splits into a single part (for example "A\n", whose trailing
        // empty part split drops), neither branch runs and liveyData keeps the raw text without
        // the label.
        if (isOwnProfile) {
            if (TextUtils.isEmpty(data)) {
                liveyData = "";
            } else {
                if (data.contains("\n")) {
                    String[] liveings = data.split("\\n");
                    if (liveings.length > 2) {
                        for (int i = 0; i < liveings.length; i++) {
                            if (i == 0) {
                                liveyData = living_with + " " + liveings[0].trim();
                            } else if (i == liveings.length - 1) {
                                liveyData += " and " + liveings[i].trim();
                            } else {
                                liveyData += ", " + liveings[i].trim();
                            }
                        }
                    } else if (liveings.length == 2) {
                        liveyData = living_with + " " + liveings[0].trim() + ", " + liveings[1].trim();
                    }
                } else {
                    liveyData = living_with + " " + data;
                }
            }
        } else {
            // Other users see the lookup text unchanged, with no label.
            liveyData = data;
        }
        // Positive-for handling runs only when the app supports it. For an own profile the
        // separate positive-for row is hidden, and the value is appended to the living-with
        // sentence only if that sentence is already non-empty and the lookup gives something other
        // than empty or the default placeholder.
        if (ViewUtils.getBoolean(R.bool.app_support_positive_for)) {
            if (isOwnProfile) {
                lnlPositiveFor.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(positiveFor)) {
                    String default_value = ViewUtils.getString(R.string.mustache_data_default_value);
                    String positiveF = mMustacheManager.getBeenPositiveFor().getData(positiveFor);
                    if (!TextUtils.isEmpty(positiveF) && !default_value.equals(positiveF)) {
                        if (!TextUtils.isEmpty(liveyData)) {
                            // Exact-years values get a prefix: code "-3" gives ", Positive and x"
                            // and any other exact-years code gives ", Positive for x", where x is
                            // the trimmed lookup text passed through StringUtils.firstLowcase.
                            // Other codes append just ", x".
                            if (mMustacheManager.getBeenPositiveFor().isExactYears(positiveFor)) {
                                if ("-3".equals(positiveFor)) {
                                    liveyData += ", Positive and " + StringUtils.firstLowcase(positiveF.trim());
                                } else {
                                    liveyData += ", Positive for " + StringUtils.firstLowcase(positiveF.trim());
                                }
                            } else {
                                liveyData += ", " + StringUtils.firstLowcase(positiveF.trim());
                            }
                        }
                    }
                }
            } else {
                // Other users get positive-for in its own row; showPositiveFor leaves that row's
                // visibility unchanged when the lookup is empty or the default placeholder.
                if (!TextUtils.isEmpty(positiveFor)) {
                    showPositiveFor(positiveFor);
                }
            }
        }

        // Non-empty text goes to one of two rows. Own-aries uses the clickable living-with row;
        // other own types use the viruses row; other users use the living-with row with clicks
        // turned off. In each case the other row is hidden.
        if (!TextUtils.isEmpty(liveyData)) {
            if (isOwnProfile) {
                if(profileType==PROFILE_TYPE_OWN_ARIES) {
                    tvLiveWith.setText(liveyData);
                    lnlLivingWith.setVisibility(View.VISIBLE);
                    lnlLivingWith.setClickable(true);
                    lnlViruses.setVisibility(View.GONE);
                }else{
                    tvViruses.setText(liveyData);
                    lnlViruses.setVisibility(View.VISIBLE);
                    lnlLivingWith.setVisibility(View.GONE);
                }
            } else {
                tvLiveWith.setText(liveyData);
                lnlLivingWith.setVisibility(View.VISIBLE);
                lnlLivingWith.setClickable(false);
                lnlViruses.setVisibility(View.GONE);
            }
            // When living data cannot be hidden and the sentence equals the browse default value,
            // the living-with row is cleared and hidden. This check looks only at lnlLivingWith,
            // even when the text went to the viruses row.
            if(!ViewUtils.getBoolean(R.bool.can_hide_living)&&liveyData.equals(ViewUtils.getString(R.string.browse_default_living_with_value))) {
                tvLiveWith.setText("");
                lnlLivingWith.setVisibility(View.GONE);
            }
        } else {
            // With no text, another user's row shows the default value only if can_hide_living is
            // on and has_my_role is off. It is hidden if has_my_role is on, and cleared and hidden
            // if can_hide_living is off. The viruses row is always hidden here.
            if (!isOwnProfile) {
                if(ViewUtils.getBoolean(R.bool.can_hide_living)) {
                    if (!ViewUtils.getBoolean(R.bool.has_my_role)) {
                        tvLiveWith.setText(R.string.default_live_with_value);
                        lnlLivingWith.setVisibility(View.VISIBLE);
                        lnlLivingWith.setClickable(false);
                    } else {
                        lnlLivingWith.setVisibility(View.GONE);
                    }
                }else{
                    tvLiveWith.setText("");
                    lnlLivingWith.setVisibility(View.GONE);
                }
                lnlViruses.setVisibility(View.GONE);
            } else {
                // An own-aries profile keeps a clickable placeholder row, so the empty value can
                // still be tapped to open the editor in onClick. Other own types hide the row.
                lnlViruses.setVisibility(View.GONE);
                if(profileType==PROFILE_TYPE_OWN_ARIES) {
                    lnlLivingWith.setVisibility(View.VISIBLE);
                    tvLiveWith.setText(R.string.default_live_with_value);
                    lnlLivingWith.setClickable(true);
                }else{
                    lnlLivingWith.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the positive-for row only for a real value, meaning a lookup result that is neither
     * empty nor the default placeholder.
     */
    private void showPositiveFor(String positiveFor) {
        String default_value = ViewUtils.getString(R.string.mustache_data_default_value);
        String positiveF = mMustacheManager.getBeenPositiveFor().getData(positiveFor);
        if (!TextUtils.isEmpty(positiveF) && !default_value.equals(positiveF)) {
            lnlPositiveFor.setVisibility(View.VISIBLE);
            tvPositiveFor.setText(positiveF);
        }
    }

    /**
     * Builds the comma-joined physical card sentence. basics and personal info are dereferenced
     * without checks, so both must be non-null whenever detailBean is. Each part is skipped when
     * its lookup is empty or the default placeholder, when its code is blank, or, for eyes and
     * hair, when it is the "other" option. For example, height text H, an average body type B and
     * eye color E give "H, B build, E eyes".
     */
    private void showCard(UserProfileDetailBean detailBean) {
        if (detailBean == null) {
            return;
        }
        String default_value = ViewUtils.getString(R.string.mustache_data_default_value);
        String card = "";
        //Height
        String height = detailBean.getBasics().getHeight();
        String heightData = mMustacheManager.getHeight().getData(height);
        if (!TextUtils.isEmpty(heightData) && !default_value.equals(heightData)) {
            card += heightData;
        }

        //Body type
        String body_type = detailBean.getBasics().getBody_type();
        String body = mMustacheManager.getBodyType().getData(body_type);
        // Only the body type flagged as average gets the " build" suffix; other body types are
        // added as their trimmed text.
        if (!TextUtils.isEmpty(body) && !default_value.equals(body) && !mMustacheManager.getBodyType().isBlank(body_type)) {
            if (!TextUtils.isEmpty(card)) {
                card += ", ";
            }
            if (mMustacheManager.getBodyType().isAverage(body_type)) {
                card += body.trim() + " build";
            } else {
                card += body.trim();
            }
        }
        //Eye color
        String eyes_color = detailBean.getBasics().getEyes_color();
        String eyColor = mMustacheManager.getEyeColor().getData(eyes_color);
        // Eye color text is appended untrimmed, unlike hair and body text.
        if (!TextUtils.isEmpty(eyColor) && !mMustacheManager.getEyeColor().isOther(eyes_color) && !default_value.equals(eyColor) && !mMustacheManager.getEyeColor().isBlank(eyes_color)) {
            if (!TextUtils.isEmpty(card)) {
                card += ", ";
            }
            card += eyColor + " eyes";
        }
        //Hair color
        String hair_color = detailBean.getBasics().getHair_color();
        String hairColor = mMustacheManager.getHairColor().getData(hair_color);
        if (!TextUtils.isEmpty(hairColor) && !mMustacheManager.getHairColor().isOther(hair_color) &&!default_value.equals(hairColor) && !mMustacheManager.getHairColor().isBlank(hair_color)) {
            if (!TextUtils.isEmpty(card)) {
                card += ", ";
            }
            card += hairColor.trim() + " hair";
        }

        //Astrological sign
        String sign = "";
        if (detailBean != null) {
            sign = detailBean.getPersonalinfo().getAstrological_sign();
        }
        // The astrological sign is looked up only when a code is present, so an empty code never
        // reaches the lookup.
        if (!TextUtils.isEmpty(sign)) {
            String signdata = mMustacheManager.getAstrologicalSign().getData(sign);
            if (!TextUtils.isEmpty(signdata)
                    && !default_value.equals(signdata) && !mMustacheManager.getAstrologicalSign().isBlank(sign)) {
                if (!TextUtils.isEmpty(card)) {
                    card += ", ";
                }
                card += signdata;

            }
        }
        //Personality
        String personality = "";
        if (detailBean != null) {
            personality = detailBean.getPersonalinfo().getPersonality();
        }
        if (!TextUtils.isEmpty(personality)) {
            // A list of several personality values is re-joined with "and" before the last one.
            // "a, b, c" becomes "a, b and c", and "a, b" becomes "a and b". The separator before
            // it was already added above, so the list itself never starts with a comma.
            String personalit = mMustacheManager.getPersonality().getData(personality, 1);
            if (!TextUtils.isEmpty(personalit) && !default_value.equals(personalit)
                    && !mMustacheManager.getPersonality().isBlank(personality)) {
                if (!TextUtils.isEmpty(card)) {
                    card += ", ";
                }
                if (!TextUtils.isEmpty(personalit) && personalit.contains(",")) {
                    String[] personalities = personalit.split(",");
                    for (int i = 0; i < personalities.length; i++) {
                        if (i == 0) {
                            personalit = personalities[0].trim();
                        } else if (i == personalities.length - 1) {
                            personalit += " and " + personalities[i].trim();
                        } else {
                            personalit += ", " + personalities[i].trim();
                        }
                    }
                }
                card += personalit;
            }
        }

        // The card row is visible only when at least one part survived the filters.
        if (!TextUtils.isEmpty(card)) {
            tvCard.setText(card.trim());
            lnlCard.setVisibility(View.VISIBLE);
        } else {
            lnlCard.setVisibility(View.GONE);
        }
    }

    private void showBackground(UserProfileDetailBean detailBean, String distance) {
        // The placeholder text comes from the lib module's R here, while the other show methods
        // read it from this module's R.
        String default_value = ViewUtils.getString(com.norrovel.dating.lib.R.string.mustache_data_default_value);
        String background = "";
        //Ethnicity
        String eth = "";
        // A null detailBean is not rejected. Every field then stays an empty string and is passed
        // to the lookups as is, so the row's contents depend on how each lookup treats an empty
        // code.
        if (detailBean != null) {
            eth = detailBean.getBasics().getEthnicity();
        }
        String ethnicity = "";
        // Ethnicity checks isOther before looking up text, so the "other" option never produces
        // text.
        if (!mMustacheManager.getEthnicity().isOther(eth)) {
            ethnicity = mMustacheManager.getEthnicity().getData(eth);
        }
        if (!TextUtils.isEmpty(ethnicity) && !default_value.equals(ethnicity) && !mMustacheManager.getEthnicity().isBlank(eth)) {
            background += ethnicity;
        }
        // Religion is included only when the app supports it. It skips the "other" and blank codes
        // before the lookup and joins only when the trimmed sentence so far is non-empty.
        if (ViewUtils.getBoolean(R.bool.app_support_religion)) {
            //Religion
            String religion = "";
            if (detailBean != null) {
                religion = detailBean.getPersonalinfo().getReligion();
            }
            if (!mMustacheManager.getReligion().isOther(religion) && !mMustacheManager.getReligion().isBlank(religion)) {
                String re = mMustacheManager.getReligion().getData(religion);
                if (!TextUtils.isEmpty(re) && !default_value.equals(re)) {
                    if (!TextUtils.isEmpty(background.trim())) {
                        background += ", ";
                    }
                    background += re;
                }
            }
        }

        //Education
        String education = "";
        if (detailBean != null) {
            education = detailBean.getPersonalinfo().getEducation();
        }
        // Education, like ethnicity, skips the "other" option before the lookup, and also skips
        // blank codes and the placeholder.
        if (!mMustacheManager.getEducation().isOther(education)) {
            String edu = mMustacheManager.getEducation().getData(education);
            if (!TextUtils.isEmpty(edu) && !default_value.equals(edu) && !mMustacheManager.getEducation().isBlank(education)) {
                if (!TextUtils.isEmpty(background.trim())) {
                    background += ", ";
                }
                background += edu;
            }
        }
        //Language
        String language = "";
        if (detailBean != null) {
            language = detailBean.getPersonalinfo().getLanguage();
        }
        // Language must be numeric, because it is passed to new Integer; a non-numeric value
        // throws NumberFormatException. All languages encoded in the number come back joined by
        // ";". Three values "a;b;c" become "Speaks a, b and c", two become "Speaks a and b", and a
        // single value is just trimmed.
        if (!TextUtils.isEmpty(language) && !mMustacheManager.getLanguage().isBlank(language)) {
            String data = mMustacheManager.getLanguage().getMustacheDataStrAll(new Integer(language), ";", "");
            if (!TextUtils.isEmpty(data)) {
                if (data.contains(";")) {
                    String[] datas = data.split(";");
                    for (int i = 0; i < datas.length; i++) {
                        if (i == 0) {
                            data = datas[0].trim();
                        } else if (i == datas.length - 1) {
                            data += " and " + datas[i].trim();
                        } else {
                            data += ", " + datas[i].trim();
                        }
                    }
                }
                if (!TextUtils.isEmpty(background)) {
                    background += ", ";
                }
                background += "Speaks " + data.trim();
            }
        }
        // Political beliefs
        String political = "";
        if (detailBean != null) {
            political = detailBean.getPersonalinfo().getPolitical();
        }
        // Political views are skipped when empty, blank or "other", and otherwise appended as the
        // trimmed text followed by " in politics".
        if (!TextUtils.isEmpty(political) && !mMustacheManager.getPolitical().isBlank(political) && !mMustacheManager.getPolitical().isOther(political)) {
            String polit = mMustacheManager.getPolitical().getData(political);
            if (!TextUtils.isEmpty(polit) && !default_value.equals(polit)) {
                if (!TextUtils.isEmpty(background)) {
                    background += ", ";
                }
                background += polit.trim() + " in politics";
            }
        }
        // The home row shows the background sentence only when something was collected.
        if (!TextUtils.isEmpty(background)) {
            tvHome.setText(background);
            lnlHome.setVisibility(View.VISIBLE);
        } else {
            lnlHome.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the lifestyle sentence in a fixed order: occupation, income, net worth, car,
     * drinking, smoking, music, having children, wanting children, pets. Clauses are separated by
     * ", ". personal info and lifestyle are always dereferenced, while worth and other are
     * dereferenced only when their feature flags are on, so each must be non-null whenever it is
     * read. A null detailBean returns without touching the row. The method is protected, so
     * subclasses may call or override it.
     */
    protected void showLifeStyle(UserProfileDetailBean detailBean) {
        if (detailBean == null) {
            return;
        }
        String default_value = ViewUtils.getString(R.string.mustache_data_default_value);
        String lifeStyle = "";
        //Occupation
        String occupation = detailBean.getPersonalinfo().getOccupation();
        if (!TextUtils.isEmpty(occupation) && !mMustacheManager.getOccupation().isBlank(occupation) && !mMustacheManager.getOccupation().isOther(occupation)) {
            String occupati = mMustacheManager.getOccupation().getData(occupation);
            if (!TextUtils.isEmpty(occupati) && !default_value.equals(occupati)) {

                // Student, model, retired, self-employed and teacher occupations are shown as
                // their own text. Every other occupation gets the prefix "Specializes in".
                boolean specialOccu = mMustacheManager.getOccupation().isStudent(occupation) || mMustacheManager.getOccupation().isModel(occupation)
                        || mMustacheManager.getOccupation().isRetired(occupation) || mMustacheManager.getOccupation().isSelfEmployed(occupation) || mMustacheManager.getOccupation().isTeacher(occupation);

                if (specialOccu) {
                    lifeStyle += occupati;
                } else {
                    lifeStyle += "Specializes in " + occupati;
                }
            }
        }
        // Income, when supported: the average and not-disclosed codes become fixed phrases, and
        // heir or net-assets codes show their text as is. Any other code becomes "Annual income "
        // followed by the text passed through StringUtils.firstLowcase.
        if(ViewUtils.getBoolean(R.bool.app_support_income)) {
            String income = detailBean.getWorth().getIncome();
            if (!TextUtils.isEmpty(income)) {
                String incomeData = mMustacheManager.getIncome().getData(income);
                if (!TextUtils.isEmpty(incomeData) && !default_value.equals(incomeData)) {
                    if (!TextUtils.isEmpty(lifeStyle)) {
                        lifeStyle += ", ";
                    }
                    if (mMustacheManager.getIncome().isAverage(income)) {
                        lifeStyle += "Average annual income";
                    } else if (mMustacheManager.getIncome().isNotToDisclose(income)) {
                        lifeStyle += "Prefers not to disclose annual income";
                    } else if (mMustacheManager.getIncome().isAnHeir(income) || mMustacheManager.getIncome().isNetAssests(income)) {
                        lifeStyle += incomeData;
                    } else {
                        lifeStyle += "Annual income " + StringUtils.firstLowcase(incomeData);
                    }
                }
            }
        }

        // Net worth, when supported, becomes either the fixed not-disclose phrase or "Net worth "
        // followed by the firstLowcase text.
        if(ViewUtils.getBoolean(R.bool.app_support_net_worth)) {
            String netWorth = detailBean.getWorth().getNet_worth();
            if (!TextUtils.isEmpty(netWorth)) {
                String worthData = mMustacheManager.getNetWorth().getData(netWorth);
                if (!TextUtils.isEmpty(worthData) && !default_value.equals(worthData)) {
                    if (!TextUtils.isEmpty(lifeStyle)) {
                        lifeStyle += ", ";
                    }
                    if (mMustacheManager.getNetWorth().isPreferNotToDisclose(netWorth)) {
                        lifeStyle += "Prefers not to disclose net worth";
                    } else {
                        lifeStyle += "Net worth " + StringUtils.firstLowcase(worthData);
                    }
                }
            }
        }

        // Car, when required, asks for the text of the code with the key from getOtherKey
        // excluded. The clause is added as "Has " + text only when that text is non-empty and the
        // code is not blank. The default placeholder is not checked here.
        if(ViewUtils.getBoolean(R.bool.app_need_car_owner)) {
            String car = detailBean.getOther().getCar_owner();
            //CarBrand
            String carData = mMustacheManager.getCarBrand().getDataShowExcludeKey(car, mMustacheManager.getCarBrand().getOtherKey());
            if (!TextUtils.isEmpty(carData) && !mMustacheManager.getCarBrand().isBlank(car)) {
                if (!TextUtils.isEmpty(lifeStyle)) {
                    lifeStyle += ", ";
                }
                lifeStyle += "Has " + carData;
            }
        }

        // Drinking codes recognised by the four is-checks get fixed English phrases, and any other
        // code shows its lookup text. Blank codes are skipped before the lookup.
        String drink = detailBean.getLifestyle().getDrinking();
        if (!TextUtils.isEmpty(drink)) {
            if (!mMustacheManager.getDrinking().isBlank(drink)) {
                String drinkData = mMustacheManager.getDrinking().getData(drink);
                if (!TextUtils.isEmpty(drinkData) && !default_value.equals(drinkData)) {
                    if (!TextUtils.isEmpty(lifeStyle)) {
                        lifeStyle += ", ";
                    }
                    if (mMustacheManager.getDrinking().isTryToQuit(drink)) {
                        lifeStyle += "Trying to quit drinking";
                    } else if (mMustacheManager.getDrinking().isDontDrink(drink)) {
                        lifeStyle += "Doesn't drink";
                    } else if (mMustacheManager.getDrinking().isDrinkSocially(drink)) {
                        lifeStyle += "Drinks socially";
                    } else if (mMustacheManager.getDrinking().isDrinkRegularly(drink)) {
                        lifeStyle += "Drinks regularly";
                    } else {
                        lifeStyle += drinkData;
                    }
                }
            }

        }
            // Smoking follows the same pattern as drinking, with its own fixed phrases.
            String smoke = detailBean.getLifestyle().getSmoking();
            if (!TextUtils.isEmpty(smoke) ) {
                if(!mMustacheManager.getSmoking().isBlank(smoke)){
                    String smokeData = mMustacheManager.getSmoking().getData(smoke);
                    if (!TextUtils.isEmpty(smokeData) && !default_value.equals(smokeData)) {
                        if (!TextUtils.isEmpty(lifeStyle)) {
                            lifeStyle += ", ";
                        }
                        if (mMustacheManager.getSmoking().isTryToQuit(smoke)) {
                            lifeStyle += "Trying to quit smoking";
                        } else if (mMustacheManager.getSmoking().isDontSmoke(smoke)) {
                            lifeStyle += "Doesn't smoke";
                        } else if (mMustacheManager.getSmoking().isSmokeSocially(smoke)) {
                            lifeStyle += "Smokes socially";
                        } else if (mMustacheManager.getSmoking().isSmokeRegularly(smoke)) {
                            lifeStyle += "Smokes regularly";
                        } else {
                            lifeStyle += smokeData;
                        }
                    }
                }
            }

        //enjoy music
        String music = detailBean.getPersonalinfo().enjoy_music;
        // Music must be numeric for Integer.parseInt, which throws NumberFormatException
        // otherwise. " Musics" is appended unless the text ends in "Music". "Classical Music" has
        // length 15 and "Music" at index 10, which equals 15-5, so nothing is added. "Rock, Pop"
        // has length 9 and no match (-1 versus 4), so it becomes "Likes Rock, Pop Musics". A
        // four-character text without "Music" gives -1 on both sides, so nothing is added.
        if (!TextUtils.isEmpty(music)) {
            if (!mMustacheManager.getMusic().isBlank(music)) {
                String musicData = mMustacheManager.getMusic().getAllMustacheDataSingleLine(Integer.parseInt(music), ";", "");
                if (!TextUtils.isEmpty(musicData) && !default_value.equals(musicData)) {
                    if (!TextUtils.isEmpty(lifeStyle)) {
                        lifeStyle += ", ";
                    }
                    lifeStyle += "Likes " + musicData;
                    if(musicData.lastIndexOf("Music") != musicData.length()-5){
                        lifeStyle += " Musics";
                    }
                }
            }
        }

        //have_children
        if(ViewUtils.getBoolean(R.bool.app_support_have_children)) {
            // Having children, when supported: the eight recognised codes map to fixed phrases in
            // the order tested, and any other code falls back to its lookup text. Empty, blank and
            // placeholder values add nothing.
            String have_children = detailBean.getLifestyle().getHave_children();
            if (!TextUtils.isEmpty(have_children)) {
                if (!mMustacheManager.getHaveChildren().isBlank(have_children)) {
                    String childData = mMustacheManager.getHaveChildren().getData(have_children);
                    if (!TextUtils.isEmpty(childData) && !default_value.equals(childData)) {
                        if (!TextUtils.isEmpty(lifeStyle)) {
                            lifeStyle += ", ";
                        }
                        if(mMustacheManager.getHaveChildren().isNo(have_children)){
                            lifeStyle += "Doesn't have children";
                        }else
                        if(mMustacheManager.getHaveChildren().isNoButPartenerHave(have_children)){
                            lifeStyle += "Doesn't have children, but fine if my partner has children";
                        }else
                        if(mMustacheManager.getHaveChildren().isHaveOne(have_children)){
                            lifeStyle += "Has one child";
                        }else
                        if(mMustacheManager.getHaveChildren().isHaveAdult(have_children)){
                            lifeStyle += "Has adult (or grown) children";
                        }else
                        if(mMustacheManager.getHaveChildren().isWantMore(have_children)){
                            lifeStyle += "Has children, and wants more";
                        }else
                        if(mMustacheManager.getHaveChildren().isYesLiveAtHome(have_children)){
                            lifeStyle += "Has children, and they live at home";
                        }else
                        if(mMustacheManager.getHaveChildren().isYesLiveAwayHome(have_children)){
                            lifeStyle += "Has children, and they live away from home";
                        }else
                        if(mMustacheManager.getHaveChildren().isYesLiveAtHomeSomeTimes(have_children)){
                            lifeStyle += "Has children, and they live at home sometimes";
                        }
                        else{
                            lifeStyle += childData;
                        }

                    }
                }
            }
        }

        //Want children
        if(ViewUtils.getBoolean(R.bool.app_support_want_children)) {
            // Wanting children, when supported: undecided, yes, no, and no-but-fine-if-partner-has
            // codes get fixed phrases; anything else shows its lookup text.
            String want_children = detailBean.getLifestyle().getWant_children();
            if (!TextUtils.isEmpty(want_children)) {
                if (!mMustacheManager.getWantChildren().isBlank(want_children)) {
                    String wantChild = mMustacheManager.getWantChildren().getData(want_children);
                    if (!TextUtils.isEmpty(wantChild) && !default_value.equals(wantChild)) {
                        if (!TextUtils.isEmpty(lifeStyle)) {
                            lifeStyle += ", ";
                        }
                        if (mMustacheManager.getWantChildren().isUndecided(want_children)) {
                            lifeStyle += "Undecided if wants children";
                        }else
                            if(mMustacheManager.getWantChildren().isYes(want_children)){
                                lifeStyle += "Wants children";
                            }else
                                if(mMustacheManager.getWantChildren().isNo(want_children)){
                                    lifeStyle += "Doesn't want children";
                                }else
                                    if(mMustacheManager .getWantChildren().isNoButParerHave(want_children)){
                                        lifeStyle += "Doesn't want children, but fine if my partner has children";
                                    }else{
                                        lifeStyle += wantChild;
                                    }
                    }
                }
            }
        }
        // Pets map the recognised codes to string resources, so these phrases can be localised,
        // unlike the hard-coded phrases above. Unrecognised codes show their lookup text.
        String pets = detailBean.getLifestyle().getHave_pets();
        if (!TextUtils.isEmpty(pets)) {
            if (!mMustacheManager.getHavePets().isBlank(pets)) {
                String havePets = mMustacheManager.getHavePets().getData(pets);

                if (!TextUtils.isEmpty(havePets) && !default_value.equals(havePets)) {
                    if (!TextUtils.isEmpty(lifeStyle)) {
                        lifeStyle += ", ";
                    }
                    if(mMustacheManager.getHavePets().isNo(pets)){
                        lifeStyle += ViewUtils.getString(R.string.isNo);
                    }else
                    if(mMustacheManager.getHavePets().isNoButWant(pets)){
                        lifeStyle += ViewUtils.getString(R.string.isNoButWant);
                    }else
                    if(mMustacheManager.getHavePets().isNoAndDontWant(pets)){
                        lifeStyle += ViewUtils.getString(R.string.isNoAndDontWant);
                    }else
                    if(mMustacheManager.getHavePets().isNoAllergic(pets)){
                        lifeStyle += ViewUtils.getString(R.string.isNoAllergic);
                    }else
                    if(mMustacheManager.getHavePets().isHaveOne(pets)){
                        lifeStyle += ViewUtils.getString(R.string.isHaveOne);
                    }else
                    if(mMustacheManager.getHavePets().isHaveFew(pets)){
                        lifeStyle += ViewUtils.getString(R.string.isHaveFew);
                    }else
                    if(mMustacheManager.getHavePets().isYesWantMore(pets)){
                        lifeStyle += ViewUtils.getString(R.string.isYesWantMore);
                    }
                    else{
                        lifeStyle += havePets;
                    }
                }
            }
        }
        // The lifestyle row is shown only when at least one clause was added.
        if (!TextUtils.isEmpty(lifeStyle)) {
            tvLifeStyle.setText(lifeStyle);
            lnlLifestyle.setVisibility(View.VISIBLE);
        } else {
            lnlLifestyle.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores rapid repeat taps via ViewUtils.isFastClick. A tap on the root opens
     * DetailsEditActivity by name, and only for an own profile. A tap on the living-with row opens
     * EditLivingWithActivity without checking isOwnProfile itself, relying on the clickable state
     * that showLivingWith sets on that row. Both pass the whole profile bean as a Serializable
     * under "user_profile".
     */
    @OnClickEvent(ids = {"lnlRootView", "lnlLivingWith"})
    public void onClick(View view) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        if(mContext!=null) {
            Bundle bundle = null;
            int res = view.getId();
            if (res == R.id.lnlRootView) {
                if (isOwnProfile) {
                        bundle = new Bundle();
                        bundle.putSerializable("user_profile", userProfileBean);
                        ActivityUtils.getInstance().openPage(mContext, "DetailsEditActivity", bundle);
                }
            } else
                if (res == R.id.lnlLivingWith) {
                    bundle = new Bundle();
                    bundle.putSerializable("user_profile", userProfileBean);
                    ActivityUtils.getInstance().switchActivity(mContext, EditLivingWithActivity.class, bundle);
                }
        }
    }

    //=============================================================================
    //================Update UI after editting ====================================
    //=============================================================================

    public void changeProfileShow(UserProfileDetailBean detailBean, UserProfileAboutBean aboutBean) {
        // Redraws after an edit screen returns. The living-with row is rebuilt only when an about
        // bean is given and profile_living_with is on; unlike initData, has_my_role is not
        // considered here. The new beans are stored into userProfileBean after drawing, so it must
        // already be non-null. A null detailBean leaves the three detail rows and the stored
        // detail untouched.
        String distance = "";
        if(aboutBean!=null && ViewUtils.getBoolean(R.bool.profile_living_with)) {
            showLivingWith(aboutBean.getDisability(), aboutBean.getPositive_for());
            userProfileBean.setAbout(aboutBean);
            distance = aboutBean.getDistance();
        }
        if (detailBean != null) {
            showCard(detailBean);
            showBackground(detailBean, distance);
            showLifeStyle(detailBean);
            userProfileBean.setDetail(detailBean);
        }
    }

    /**
     * Applies one edited answer to the held profile. It runs only for the own profile with a
     * loaded bean. event.action is compared against each question name, and the matching branch
     * writes event.content into the corresponding detail field before redrawing only the row that
     * shows it. Every check is a separate if, so an unmatched action changes nothing. event.action
     * must be non-null, and the detail with its sub-beans must exist for the branch that matches.
     */
    public void updateMyProfile(UpdateMyProfileEvent event) {

        if (!isOwnProfile || userProfileBean == null) {
            return;
        }
        String distance = "";
        if(userProfileBean.getAbout()!=null){
            distance = userProfileBean.getAbout().getDistance();
        }
        // Height, eyes, hair and body feed the card row, so these branches redraw only showCard.
        if (event.action.equals(QuestionManager.Question.Height.toString())) {
            userProfileBean.getDetail().getBasics().setHeight(event.content);
            showCard(userProfileBean.getDetail());
        }
        if (event.action.equals(QuestionManager.Question.Ethnicity.toString())) {
            userProfileBean.getDetail().getBasics().setEthnicity(event.content);
            showBackground(userProfileBean.getDetail(), distance);
        }
        if (event.action.equals(QuestionManager.Question.Eyes.toString())) {
            userProfileBean.getDetail().getBasics().setEyes_color(event.content);
            showCard(userProfileBean.getDetail());
        }
        if (event.action.equals(QuestionManager.Question.Hair.toString())) {
            userProfileBean.getDetail().getBasics().setHair_color(event.content);
            showCard(userProfileBean.getDetail());
        }
        if (event.action.equals(QuestionManager.Question.Body.toString())) {
            userProfileBean.getDetail().getBasics().setBody_type(event.content);
            showCard(userProfileBean.getDetail());
        }
        //lifestyle
        if (event.action.equals(QuestionManager.Question.Smoker.toString())) {
            userProfileBean.getDetail().getLifestyle().setSmoking(event.content);
            showLifeStyle(userProfileBean.getDetail());
        }
        if (event.action.equals(QuestionManager.Question.Drinker.toString())) {
            userProfileBean.getDetail().getLifestyle().setDrinking(event.content);
            showLifeStyle(userProfileBean.getDetail());
        }
        if (event.action.equals(QuestionManager.Question.HaveChildren.toString())) {
            userProfileBean.getDetail().getLifestyle().setHave_children(event.content);
            showLifeStyle(userProfileBean.getDetail());
        }
        if (event.action.equals(QuestionManager.Question.WantChildren.toString())) {
            userProfileBean.getDetail().getLifestyle().setWant_children(event.content);
            showLifeStyle(userProfileBean.getDetail());
        }
        if (event.action.equals(QuestionManager.Question.Pets.toString())) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(event.content);
            showLifeStyle(userProfileBean.getDetail());
        }
        if (event.action.equals(QuestionManager.Question.Language.toString())) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(event.content);
            showBackground(userProfileBean.getDetail(), distance);
        }
        if (event.action.equals(QuestionManager.Question.Education.toString())) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(event.content);
            showBackground(userProfileBean.getDetail(), distance);
        }
        if (event.action.equals(QuestionManager.Question.Occupation.toString())) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(event.content);
            showLifeStyle(userProfileBean.getDetail());
        }
        if (event.action.equals(QuestionManager.Question.Religion.toString())) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(event.content);
            showBackground(userProfileBean.getDetail(), distance);
        }
        if (event.action.equals(QuestionManager.Question.PoliticalBeliefs.toString())) {
            userProfileBean.getDetail().getPersonalinfo().setPolitical(event.content);
            showBackground(userProfileBean.getDetail(), distance);
        }
        // Distance is stored only when an about block exists. The background row is redrawn either
        // way, with an empty distance when there is no about block.
        if (event.action.equals(QuestionManager.Question.Distance.toString())) {
            distance = "";
            if(userProfileBean.getAbout()!=null){
                userProfileBean.getAbout().setDistance(event.content);
                distance = userProfileBean.getAbout().getDistance();
            }
            showBackground(userProfileBean.getDetail(), distance);
        }
        if (event.action.equals(QuestionManager.Question.Income.toString())) {
            userProfileBean.getDetail().getWorth().setIncome(event.content);
            showLifeStyle(userProfileBean.getDetail());
        }

    }
}
