/*
 * Renders the detail section of a user profile as four text blocks: living-with status, a physical
 * card, background and lifestyle. Each stored pattern id becomes a phrase through MustacheManager
 * lookups, and the phrases are joined with ", ". Every block builds two strings side by side: the
 * text to show, and a list of unanswered field labels that appears behind an add label only on the
 * user's own profile. initUI adjusts icons and dividers by profileType, and initData renders
 * everything from the inherited userProfileBean. changeProfileShow and updateMyProfile write edits
 * into that bean and re-render the affected blocks, and taps open the edit screens with the bean
 * attached.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.EditLivingWithActivity;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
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

public class DetailLayout extends BaseLayout {

    @BindViewById
    private View detailDivide;
    @BindViewById
    private TextView tvLiveWith;
    @BindViewById
    private ThemeImageView ivCard;
    @BindViewById
    private LinearLayout lnlLivingWith;
    @BindViewById
    private LinearLayout lnlViruses;
    @BindViewById
    private TextView tvViruses;
    @BindViewById
    private TextView tvPositiveFor;
    @BindViewById
    private LinearLayout lnlPositiveFor;
    @BindViewById
    private ThemeImageView ivLifeStyle;
    @BindViewById
    private TextView tvCard;
    @BindViewById
    private LinearLayout lnlCard;
    @BindViewById
    private View liveWtihDivide;
    @BindViewById
    private View positiveForDivide;
    @BindViewById
    private TextView tvLiveWithEdit;
    @BindViewById
    private TextView tvLiveWithTitle;
    @BindViewById
    private TextView tvPositiveForEdit;
    @BindViewById
    private TextView tvEmptyCard;
    @BindViewById
    private TextView tvEmptyLifeStyle;
    @BindViewById
    private ThemeImageView ivHome;
    @BindViewById
    private LinearLayout lnlHome;
    @BindViewById
    private TextView tvEmptyHome;
    @BindViewById
    private TextView tvHome;
    @BindViewById
    private TextView tvLifeStyle;
    @BindViewById
    private LinearLayout lnlLifestyle;
    @BindViewById
    private TextView tvEmptyViruses;

    /**
     * Single shared lookup manager; every id-to-text conversion in this class goes through it.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Both shorter constructors delegate here, with null attributes and a default style of 0.
     */
    public DetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DetailLayout(Context context) {
        this(context, null);
    }

    public DetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflated without a parent and with attachToRoot false, so this call does not resolve the XML
     * root's layout params; the returned view is handed to the base class.
     */
    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_detail, null, false);
    }

    @Override
    public void initUI() {
        // Only the ARIES profile types change dividers: own ARIES hides both dividers and shows
        // the two edit labels, while other ARIES only hides the dividers. Other profile types fall
        // through unchanged.
        if (isOwnProfile) {
            if (profileType == PROFILE_TYPE_OWN_ARIES) {
                liveWtihDivide.setVisibility(View.GONE);
                positiveForDivide.setVisibility(View.GONE);
                tvLiveWithEdit.setVisibility(VISIBLE);
                tvPositiveForEdit.setVisibility(VISIBLE);

            }
        } else {
            if (profileType == PROFILE_TYPE_OTHER_ARIES) {
                liveWtihDivide.setVisibility(View.GONE);
                positiveForDivide.setVisibility(View.GONE);
            }
        }

        // OTHER_GEMINI hides the three block icons and returns early, so the colour-filter reset
        // below never runs for it.
        if (profileType == PROFILE_TYPE_OTHER_GEMINI) {
            ivLifeStyle.setVisibility(View.GONE);
            ivCard.setVisibility(View.GONE);
            ivHome.setVisibility(View.GONE);

            return;
        }

        // The ARIES types draw the three icons without any colour filter; every other type keeps
        // whatever filter the icons already carry.
        if (profileType == PROFILE_TYPE_OTHER_ARIES || profileType == PROFILE_TYPE_OWN_ARIES) {
            ivLifeStyle.clearColorFilter();
            ivCard.clearColorFilter();
            ivHome.clearColorFilter();
        }
    }

    @Override
    public void initData() {
        // Without a profile bean nothing is rendered and all views keep their inflated state.
        if (userProfileBean == null) {
            return;
        }
        // Both flags lead to the same living-with rendering. With neither flag set, or without an
        // about bean, the block is skipped and only the divider is shown.
        if (userProfileBean.getAbout() != null && ViewUtils.getBoolean(R.bool.profile_living_with)) {
            showLivingWith(userProfileBean.getAbout().getDisability(), userProfileBean.getAbout().getPositive_for());
        } else if (userProfileBean.getAbout() != null && ViewUtils.getBoolean(R.bool.has_my_role)) {
            showLivingWith(userProfileBean.getAbout().getDisability(), userProfileBean.getAbout().getPositive_for());
        } else {
            detailDivide.setVisibility(View.VISIBLE);
        }

        // getDetail() may be null here; showCard and showLifeStyle return on null, while
        // showBackground substitutes empty ids.
        showCard(userProfileBean.getDetail());

        // The distance stays empty when there is no about bean and is passed through as
        // showBackground's second argument.
        String distance = "";
        if (userProfileBean.getAbout() != null) {
            distance = userProfileBean.getAbout().getDistance();
        }
        showBackground(userProfileBean.getDetail(), distance);

        showLifeStyle(userProfileBean.getDetail());
    }

    /**
     * Fills the living-with block from a disability id and a positive-for id. An empty disability
     * id renders nothing and, on another user's profile, only reveals the divider. Otherwise the
     * text is built as "<title> <values>", optionally extended with the positive status. It is
     * shown in lnlLivingWith for OWN_ARIES or in lnlViruses for the rest, while virusEmpty gathers
     * labels that prompt the owner to fill in missing answers.
     */
    private void showLivingWith(String disability, String positive_for) {
        if (TextUtils.isEmpty(disability)) {
            if (!isOwnProfile) {
                detailDivide.setVisibility(View.VISIBLE);
            }
        } else {
            String liveWithTitle = ViewUtils.getString(R.string.label_living_with);
            // The id string is parsed with new Integer, so a non-numeric value throws
            // NumberFormatException before any view is touched.
            String liveWithValue = StringUtils.liveWithNoParenthese(mMustacheManager.getDisability().getMustacheDataAll(new Integer(disability), ";", ""));

            // virusEmpty collects the labels of unanswered living-with fields; it is only ever
            // displayed on the owner's profile.
            String virusEmpty = "";
            if (isOwnProfile) {
                // On the owner's profile an empty lookup leaves liveWithValue empty and records
                // the living-with label as missing.
                if (TextUtils.isEmpty(liveWithValue)) {
                    virusEmpty += ViewUtils.getString(R.string.label_living_with);
                } else {
                    // Multi-line values are rejoined into one sentence: three or more parts become
                    // "<title> A, B and C", while exactly two parts become "<title> A, B" with a
                    // comma and no "and". A value whose only newline is trailing splits into a
                    // single part, matches neither branch, and keeps its raw text without the
                    // title.
                    if (liveWithValue.contains("\n")) {
                        String[] strings = liveWithValue.split("\\n");
                        if (strings.length > 2) {
                            for (int i = 0; i < strings.length; i++) {
                                if (i == 0) {
                                    liveWithValue = liveWithTitle + " " + strings[0].trim();
                                } else {
                                    if (i == strings.length - 1) {
                                        liveWithValue += " and " + strings[i].trim();
                                    } else {
                                        liveWithValue += ", " + strings[i].trim();
                                    }
                                }
                            }
                        } else if (strings.length == 2) {
                            liveWithValue = liveWithTitle + " " + strings[0].trim() + ", " + strings[1].trim();
                        }
                    } else {
                        // A single-line value just gets the title prefix, e.g. "X" becomes
                        // "<title> X".
                        liveWithValue = liveWithTitle + " " + liveWithValue;
                    }
                }
            } else {
                // Other profiles never split lines; a non-empty value gets the title prefix as it
                // stands, newlines included.
                if (!TextUtils.isEmpty(liveWithValue)) {
                    liveWithValue = liveWithTitle + " " + liveWithValue;
                }
            }

            // With positive-for support the separate positive-for row is hidden, and the status is
            // appended to liveWithValue instead.
            if (ViewUtils.getBoolean(R.bool.app_support_positive_for)) {
                lnlPositiveFor.setVisibility(View.GONE);
                // The positive-since value is read from the bean's current about object, not from
                // the method arguments. changeProfileShow stores the new about bean before calling.
                String been_positive_for = userProfileBean.getAbout().getPositive_since();
                // The positive-for id is used only when it is set and no positive-since value
                // exists, with "0" counting as none; in every other case the positive-since branch
                // below runs.
                if (!TextUtils.isEmpty(positive_for) && ("0".equals(been_positive_for) || TextUtils.isEmpty(been_positive_for))) {
                    String mustacheDataEmpty = ViewUtils.getString(R.string.mustache_data_default_value);
                    MustacheManager.MustacheBeenPositiveFor mPositiveMustache = mMustacheManager.getBeenPositiveFor();
                    String positive_for_Value = mPositiveMustache.getData(positive_for);
                    // The duration is appended only when the lookup is non-empty, differs from the
                    // placeholder default, the id is not blank, and there is already living-with
                    // text to extend. Otherwise the positive-since label is recorded as missing.
                    if (!TextUtils.isEmpty(positive_for_Value) && !mustacheDataEmpty.equals(positive_for_Value) && !TextUtils.isEmpty(liveWithValue) && !mPositiveMustache.isBlank(positive_for)) {
                        if (mPositiveMustache.isExactYears(positive_for)) {
                            // For exact-year ids, the id "-3" is worded "Positive and ..." and
                            // every other one "Positive for ...". For example, liveWithValue
                            // "<title> X" with lookup V becomes "<title> X, Positive for "
                            // followed by V after trim and StringUtils.firstLowcase. Non-exact ids
                            // are appended after a bare ", ".
                            if ("-3".equals(positive_for)) {
                                liveWithValue += ", Positive and " + StringUtils.firstLowcase(positive_for_Value.trim());
                            } else {
                                liveWithValue += ", Positive for " + StringUtils.firstLowcase(positive_for_Value.trim());
                            }
                        } else {
                            liveWithValue += ", " + StringUtils.firstLowcase(positive_for_Value.trim());
                        }
                    } else {
                        // The separator keeps the missing labels comma-separated when the
                        // living-with label was already recorded above.
                        if (!TextUtils.isEmpty(virusEmpty)) {
                            virusEmpty += ", ";
                        }
                        virusEmpty += ViewUtils.getString(R.string.label_positive_since);
                    }
                } else {
                    // Reached when positive-for is empty or positive-since is set. A set, non-"0"
                    // positive-since value is appended as ", Positive since ..."; otherwise the
                    // been-positive-for label is recorded as missing.
                    if (!TextUtils.isEmpty(been_positive_for) && !"0".equals(been_positive_for)) {
                        liveWithValue += ", Positive since " + StringUtils.firstLowcase(been_positive_for);
                    } else {
                        if (!TextUtils.isEmpty(virusEmpty)) {
                            virusEmpty += ", ";
                        }
                        virusEmpty += ViewUtils.getString(R.string.label_been_positive_for);
                    }
                }
                // The missing-field hint is only shown to the owner, prefixed with the add label;
                // on other profiles it is hidden even when labels were collected.
                if (isOwnProfile && !TextUtils.isEmpty(virusEmpty)) {
                    tvEmptyViruses.setText(ViewUtils.getString(R.string.label_detail_add) + " " + virusEmpty);
                    tvEmptyViruses.setVisibility(View.VISIBLE);
                } else {
                    tvEmptyViruses.setVisibility(View.GONE);
                }
            }

            // OWN_ARIES shows the text in the clickable lnlLivingWith row, which onClick routes to
            // EditLivingWithActivity. Every other type shows it in lnlViruses and hides
            // lnlLivingWith.
            if (!TextUtils.isEmpty(liveWithValue)) {
                if (profileType == PROFILE_TYPE_OWN_ARIES) {
                    tvLiveWith.setText(liveWithValue);
                    lnlLivingWith.setVisibility(View.VISIBLE);
                    lnlLivingWith.setClickable(true);
                    lnlViruses.setVisibility(View.GONE);
                } else {
                    tvViruses.setText(liveWithValue);
                    lnlViruses.setVisibility(View.VISIBLE);
                    lnlLivingWith.setVisibility(View.GONE);
                }

                // When living-with cannot be hidden, a full text equal to the browse default
                // string clears and hides lnlLivingWith. The comparison is against liveWithValue
                // including its title prefix and any positive suffix.
                if (!ViewUtils.getBoolean(R.bool.can_hide_living)) {
                    if (liveWithValue.equals(ViewUtils.getString(R.string.browse_default_living_with_value))) {
                        tvLiveWith.setText("");
                        lnlLivingWith.setVisibility(View.GONE);
                    }
                }

            } else {
                // Empty text on another user's profile has three outcomes. With can_hide_living
                // and without has_my_role, a non-clickable default placeholder is shown. With both
                // flags, or without can_hide_living, the row is hidden and the divider revealed;
                // lnlViruses is hidden in every case.
                if (!isOwnProfile) {
                    if (ViewUtils.getBoolean(R.bool.can_hide_living)) {
                        if (!ViewUtils.getBoolean(R.bool.has_my_role)) {
                            tvLiveWith.setText(R.string.default_live_with_value);
                            lnlLivingWith.setVisibility(View.VISIBLE);
                            lnlLivingWith.setClickable(false);
                        } else {
                            lnlLivingWith.setVisibility(View.GONE);
                            detailDivide.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvLiveWith.setText("");
                        lnlLivingWith.setVisibility(View.GONE);
                        detailDivide.setVisibility(View.VISIBLE);
                    }
                    lnlViruses.setVisibility(View.GONE);
                } else {
                    // Empty text on the owner's profile: OWN_ARIES shows the default placeholder
                    // in a clickable row so the owner can tap to edit, and other types hide the
                    // row.
                    lnlViruses.setVisibility(View.GONE);
                    if (profileType == PROFILE_TYPE_OWN_ARIES) {
                        lnlLivingWith.setVisibility(View.VISIBLE);
                        tvLiveWith.setText(R.string.default_live_with_value);
                        lnlLivingWith.setClickable(true);
                    } else {
                        lnlLivingWith.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Treats the lookup as filled only when it is non-empty, differs from the placeholder default
     * and the id is not blank, the same test the other blocks use. On a filled value it writes
     * tvPositiveFor and sets lnlPositiveFor to GONE; on anything else it leaves both views
     * untouched.
     */
    private void showPositiveFor(String positive_for) {
        String mustacheDataEmpty = ViewUtils.getString(R.string.mustache_data_default_value);
        MustacheManager.MustacheBeenPositiveFor mPositiveMustache = mMustacheManager.getBeenPositiveFor();
        String positive_for_Value = mPositiveMustache.getData(positive_for);
        if (!TextUtils.isEmpty(positive_for_Value) && !mustacheDataEmpty.equals(positive_for_Value) && !mPositiveMustache.isBlank(positive_for)) {
            lnlPositiveFor.setVisibility(View.GONE);
            tvPositiveFor.setText(positive_for_Value);
        }
    }

    /**
     * Builds the physical card from the basics and personalinfo groups in a fixed order:
     * transgender (behind a flag), height, body type, eye colour, hair colour, astrological sign
     * and personality. Each filled field is appended to cardValue, and each unfilled one adds its
     * label to cardEmpty, both lists separated by ", ". A null bean returns before any view
     * changes, but getBasics() and getPersonalinfo() are dereferenced without checks.
     */
    private void showCard(UserProfileDetailBean detailBean) {
        if (detailBean == null) {
            return;
        }
        // A lookup equal to this placeholder string counts as unfilled in every field below.
        String mustacheDataEmpty = ViewUtils.getString(R.string.mustache_data_default_value);

        String cardValue = "";
        String cardEmpty = "";
        if (ViewUtils.getBoolean(R.bool.profile_transgender)) {
            String trans_pattern_id = detailBean.getBasics().getTransgender_type();
            String transValue = mMustacheManager.getTransgender().getData(trans_pattern_id);
            // Transgender is the first field, so it needs no separator on either list.
            if (!TextUtils.isEmpty(transValue) && !mustacheDataEmpty.equals(transValue)) {
                cardValue += transValue;
            } else {
                cardEmpty += ViewUtils.getString(R.string.label_transgender);
            }
        }
        //height
        String height_pattern_id = detailBean.getBasics().getHeight();
        String heightValue = mMustacheManager.getHeight().getData(height_pattern_id);
        if (!TextUtils.isEmpty(heightValue) && !mustacheDataEmpty.equals(heightValue) && !mMustacheManager.getHeight().isBlank(height_pattern_id)) {
            if (!TextUtils.isEmpty(cardValue)) {
                cardValue += ", ";
            }
            cardValue += heightValue;
        } else {
            if (!TextUtils.isEmpty(cardEmpty)) {
                cardEmpty += ", ";
            }
            cardEmpty += ViewUtils.getString(R.string.label_height);
        }
        //body type
        String bodytype_pattern_id = detailBean.getBasics().getBody_type();
        String bodytypeValue = mMustacheManager.getBodyType().getData(bodytype_pattern_id);
        if (!TextUtils.isEmpty(bodytypeValue) && !mustacheDataEmpty.equals(bodytypeValue) && !mMustacheManager.getBodyType().isBlank(bodytype_pattern_id)) {
            if (!TextUtils.isEmpty(cardValue)) {
                cardValue += ", ";
            }
            // Average body types get " build" appended, so a value V becomes "V build" after trim;
            // other body types appear trimmed as they are.
            if (mMustacheManager.getBodyType().isAverage(bodytype_pattern_id)) {
                cardValue += bodytypeValue.trim() + " build";
            } else {
                cardValue += bodytypeValue.trim();
            }
        } else {
            if (!TextUtils.isEmpty(cardEmpty)) {
                cardEmpty += ", ";
            }
            cardEmpty += ViewUtils.getString(R.string.label_body_type);
        }
        //eye color
        String eye_color_pattern_id = detailBean.getBasics().getEyes_color();
        String eye_color = mMustacheManager.getEyeColor().getData(eye_color_pattern_id);
        // An id marked other is excluded from the first test and, through the second, appended as
        // "<value> eyes color". Regular filled values read "<value> eyes", and anything else adds
        // the eye-colour label to cardEmpty.
        if (!TextUtils.isEmpty(eye_color) && !mMustacheManager.getEyeColor().isOther(eye_color_pattern_id) && !mustacheDataEmpty.equals(eye_color) && !mMustacheManager.getEyeColor().isBlank(eye_color_pattern_id)) {
            if (!TextUtils.isEmpty(cardValue)) {
                cardValue += ", ";
            }
            cardValue += eye_color + " eyes";
        } else if (mMustacheManager.getEyeColor().isOther(eye_color_pattern_id)) {
            if (!TextUtils.isEmpty(cardValue)) {
                cardValue += ", ";
            }
            cardValue += eye_color + " eyes color";
        } else {
            if (!TextUtils.isEmpty(cardEmpty)) {
                cardEmpty += ", ";
            }
            cardEmpty += ViewUtils.getString(R.string.label_eyes_color);
        }
        //hair color
        String hair_color_pattern_id = detailBean.getBasics().getHair_color();
        String hair_color = mMustacheManager.getHairColor().getData(hair_color_pattern_id);
        // Same three-way split as eye colour, giving "<value> hair" for regular values and
        // "<value> hair color" for other ids, both trimmed.
        if (!TextUtils.isEmpty(hair_color) && !mMustacheManager.getHairColor().isOther(hair_color_pattern_id) && !mustacheDataEmpty.equals(hair_color) && !mMustacheManager.getHairColor().isBlank(hair_color_pattern_id)) {
            if (!TextUtils.isEmpty(cardValue)) {
                cardValue += ", ";
            }
            cardValue += hair_color.trim() + " hair";
        } else if (mMustacheManager.getHairColor().isOther(hair_color_pattern_id)) {
            if (!TextUtils.isEmpty(cardValue)) {
                cardValue += ", ";
            }
            cardValue += hair_color.trim() + " hair" + " color";
        } else {
            if (!TextUtils.isEmpty(cardEmpty)) {
                cardEmpty += ", ";
            }
            cardEmpty += ViewUtils.getString(R.string.label_hair_color);
        }
        //astrological sign
        String astrological_sign_pattern_id = "";
        if (detailBean != null) {
            astrological_sign_pattern_id = detailBean.getPersonalinfo().getAstrological_sign();
        }
        // An empty sign id skips the lookup and records the label as missing, the same as a lookup
        // that fails the filled test.
        if (!TextUtils.isEmpty(astrological_sign_pattern_id)) {
            String asm_value = mMustacheManager.getAstrologicalSign().getData(astrological_sign_pattern_id);
            if (!TextUtils.isEmpty(asm_value) && !mustacheDataEmpty.equals(asm_value) && !mMustacheManager.getAstrologicalSign().isBlank(astrological_sign_pattern_id)) {
                if (!TextUtils.isEmpty(cardValue)) {
                    cardValue += ", ";
                }
                cardValue += asm_value;
            } else {
                if (!TextUtils.isEmpty(cardEmpty)) {
                    cardEmpty += ", ";
                }
                cardEmpty += ViewUtils.getString(R.string.label_astrological_sign);
            }
        } else {
            if (!TextUtils.isEmpty(cardEmpty)) {
                cardEmpty += ", ";
            }
            cardEmpty += ViewUtils.getString(R.string.label_astrological_sign);
        }
        //personality
        String personalityValue = "";
        String personality_pattern_ids = "";
        if (detailBean != null) {
            personality_pattern_ids = detailBean.getPersonalinfo().getPersonality();
        }
        if (!TextUtils.isEmpty(personality_pattern_ids)) {
            // The result may hold several values separated by commas, which the loop below
            // rejoins.
            String personalities = mMustacheManager.getPersonality().getData(personality_pattern_ids, 1);
            if (!TextUtils.isEmpty(personalities) && !mustacheDataEmpty.equals(personalities) && !mMustacheManager.getPersonality().isBlank(personality_pattern_ids)) {
                if (!TextUtils.isEmpty(cardValue)) {
                    cardValue += ", ";
                }
                personalityValue = personalities;
                // The comma list is rejoined with "and" before the last item: "A, B, C" becomes
                // "A, B and C", and "A, B" becomes "A and B". A single value is used as it stands.
                // The ", " before this part was already added to cardValue, so the rewrite only
                // affects the personality text.
                if (!TextUtils.isEmpty(personalities) && personalities.contains(",")) {
                    String[] strings = personalities.split(",");
                    for (int i = 0; i < strings.length; i++) {
                        if (i == 0) {
                            personalityValue = strings[0].trim();
                        } else {
                            if (i == strings.length - 1) {
                                personalityValue += " and " + strings[i].trim();
                            } else {
                                personalityValue += ", " + strings[i].trim();
                            }
                        }
                    }
                }
                cardValue += personalityValue;

            } else {
                if (!TextUtils.isEmpty(cardEmpty)) {
                    cardEmpty += ", ";
                }
                cardEmpty += ViewUtils.getString(R.string.label_personality);
            }
        } else {
            if (!TextUtils.isEmpty(cardEmpty)) {
                cardEmpty += ", ";
            }
            cardEmpty += ViewUtils.getString(R.string.label_personality);
        }
        // Own profile only: the missing labels appear after the add label, e.g. "<add> <height
        // label>, <personality label>".
        if (isOwnProfile && !TextUtils.isEmpty(cardEmpty)) {
            tvEmptyCard.setText(ViewUtils.getString(R.string.label_detail_add) + " " + cardEmpty);
            tvEmptyCard.setVisibility(View.VISIBLE);
        } else {
            tvEmptyCard.setVisibility(View.GONE);
        }

        // The card text is trimmed before display. On the owner's profile the block stays visible
        // even with no text, so the add hint can still be seen; other profiles hide the whole
        // block.
        if (!TextUtils.isEmpty(cardValue)) {
            tvCard.setText(cardValue.trim());
            tvCard.setVisibility(View.VISIBLE);
            lnlCard.setVisibility(View.VISIBLE);
        } else {
            tvCard.setVisibility(View.GONE);
            if (isOwnProfile) {
                lnlCard.setVisibility(View.VISIBLE);
            } else {
                lnlCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the background line from ethnicity, religion (behind a flag), education, languages
     * and political beliefs (behind a flag). Unlike showCard, it does not return on a null bean:
     * each id then stays empty and goes through the same lookups, while getBasics() and
     * getPersonalinfo() are dereferenced unchecked for a non-null bean.
     */
    private void showBackground(UserProfileDetailBean detailBean, String location_show) {

        // The placeholder is read through the library module's R class here, while the other
        // blocks use this module's R.
        String mustacheDataEmpty = ViewUtils.getString(com.norrovel.dating.lib.R.string.mustache_data_default_value);
        String background = "";
        String backgEmpty = "";
        String ethnicity_pattern_id = "";
        if (detailBean != null) {
            ethnicity_pattern_id = detailBean.getBasics().getEthnicity();
        }
        String ethnicity = mMustacheManager.getEthnicity().getData(ethnicity_pattern_id);
        // An ethnicity id marked other is shown as "<value> <ethnicity label in lower case>"
        // without the filled test. Regular ids need a non-empty, non-placeholder, non-blank
        // lookup, or they add the ethnicity label to backgEmpty.
        if (!mMustacheManager.getEthnicity().isOther(ethnicity_pattern_id)) {
            if (!TextUtils.isEmpty(ethnicity) && !mustacheDataEmpty.equals(ethnicity) && !mMustacheManager.getEthnicity().isBlank(ethnicity_pattern_id)) {
                background += ethnicity;
            } else {
                backgEmpty += ViewUtils.getString(R.string.label_ethnicity);
            }
        } else {
            // need show other
            background += ethnicity + " " + ViewUtils.getString(R.string.label_ethnicity).toLowerCase();
        }

        // Religion
        if (ViewUtils.getBoolean(R.bool.app_support_religion)) {
            String religion_pattern_id = "";
            if (detailBean != null) {
                religion_pattern_id = detailBean.getPersonalinfo().getReligion();
            }
            String religion = mMustacheManager.getReligion().getData(religion_pattern_id);
            // show other
            if (mMustacheManager.getReligion().isOther(religion_pattern_id) || mMustacheManager.getReligion().isBlank(religion_pattern_id)) {
                if (mMustacheManager.getReligion().isOther(religion_pattern_id)) {
                    if (!TextUtils.isEmpty(background.trim())) {
                        background += ", ";
                    }
                    background += religion + " " + ViewUtils.getString(R.string.label_religion).toLowerCase();
                } else {
                    if (!TextUtils.isEmpty(backgEmpty)) {
                        backgEmpty += ", ";
                    }
                    backgEmpty += ViewUtils.getString(R.string.label_religion);
                }
            } else {
                if (!TextUtils.isEmpty(religion) && !mustacheDataEmpty.equals(religion)) {

                    if (!TextUtils.isEmpty(background.trim())) {
                        background += ", ";
                    }
                    background += religion;
                } else {
                    if (!TextUtils.isEmpty(backgEmpty)) {
                        backgEmpty += ", ";
                    }
                    backgEmpty += ViewUtils.getString(R.string.label_religion);
                }
            }
        }

        String education_pattern_id = "";
        if (detailBean != null) {
            education_pattern_id = detailBean.getPersonalinfo().getEducation();
        }
        String education = mMustacheManager.getEducation().getData(education_pattern_id);
        // Education follows the same pattern as ethnicity, adding the separator only when
        // background already holds non-space text.
        if (!mMustacheManager.getEducation().isOther(education_pattern_id)) {
            if (!TextUtils.isEmpty(education) && !mustacheDataEmpty.equals(education) && !mMustacheManager.getEducation().isBlank(education_pattern_id)) {
                if (!TextUtils.isEmpty(background.trim())) {
                    background += ", ";
                }
                background += education;
            } else {
                if (!TextUtils.isEmpty(backgEmpty)) {
                    backgEmpty += ", ";
                }
                backgEmpty += ViewUtils.getString(R.string.label_education);
            }
        } else {
            if (!TextUtils.isEmpty(background.trim())) {
                background += ", ";
            }
            background += education + " " + ViewUtils.getString(R.string.label_education).toLowerCase();
        }

        // language
        String language_pattern_id = "";
        if (detailBean != null) {
            language_pattern_id = detailBean.getPersonalinfo().getLanguage();
        }
        // An empty or blank language id is recorded as missing without being parsed.
        if (TextUtils.isEmpty(language_pattern_id) || mMustacheManager.getLanguage().isBlank(language_pattern_id)) {
            if (!TextUtils.isEmpty(backgEmpty)) {
                backgEmpty += ", ";
            }
            backgEmpty += ViewUtils.getString(R.string.label_languages);
        } else {
            // Integer.valueOf parses the id, so a non-numeric value throws NumberFormatException.
            // The ";"-joined result is split and rejoined, e.g. "A;B;C" becomes "Speaks A, B and
            // C" and a single "A" becomes "Speaks A".
            String language = mMustacheManager.getLanguage().getMustacheDataStrAll(Integer.valueOf(language_pattern_id), ";", "");
            if (!TextUtils.isEmpty(language)) {
                if (language.contains(";")) {
                    String[] strings = language.split(";");

                    for (int i = 0; i < strings.length; i++) {
                        if (i == 0) {
                            language = strings[0].trim();
                        } else {
                            if (i == strings.length - 1) {
                                language += " and " + strings[i].trim();
                            } else {
                                language += ", " + strings[i].trim();
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(background)) {
                    background += ", ";
                }
                background += "Speaks " + language.trim();
            } else {
                if (!TextUtils.isEmpty(backgEmpty)) {
                    backgEmpty += ", ";
                }
                backgEmpty += ViewUtils.getString(R.string.label_languages);
            }
        }

        if (ViewUtils.getBoolean(R.bool.app_support_political_beliefs)) {
            String political_beliefs_pattern_id = "";
            if (detailBean != null) {
                political_beliefs_pattern_id = detailBean.getPersonalinfo().getPolitical();
            }
            String political_beliefs = mMustacheManager.getPolitical().getData(political_beliefs_pattern_id);
            // Empty or blank political ids are recorded as missing, and other ids read "<value>
            // <label in lower case>". Regular ids read "<value> in politics" when the lookup is
            // filled, and otherwise add nothing to either string.
            if (TextUtils.isEmpty(political_beliefs_pattern_id) || mMustacheManager.getPolitical().isBlank(political_beliefs_pattern_id)) {
                if (!TextUtils.isEmpty(backgEmpty)) {
                    backgEmpty += ", ";
                }
                backgEmpty += ViewUtils.getString(R.string.label_political_beliefs);
            } else {
                if (!mMustacheManager.getPolitical().isOther(political_beliefs_pattern_id)) {
                    if (!TextUtils.isEmpty(political_beliefs) && !mustacheDataEmpty.equals(political_beliefs)) {
                        if (!TextUtils.isEmpty(background)) {
                            background += ", ";
                        }
                        background += political_beliefs.trim() + " in politics";
                    }
                } else {
                    if (!TextUtils.isEmpty(background)) {
                        background += ", ";
                    }
                    background += political_beliefs.trim() + " " + ViewUtils.getString(R.string.label_political_beliefs).toLowerCase();
                }
            }
        }
        // Own profile only: the collected labels are shown after the add label.
        if (isOwnProfile && !TextUtils.isEmpty(backgEmpty)) {
            tvEmptyHome.setText(ViewUtils.getString(R.string.label_detail_add) + " " + backgEmpty);
            tvEmptyHome.setVisibility(View.VISIBLE);
        } else {
            tvEmptyHome.setVisibility(View.GONE);
        }
        // Unlike the card, the background text is set without trimming. The own-profile block
        // stays visible when empty, so the hint remains reachable.
        if (!TextUtils.isEmpty(background)) {
            tvHome.setText(background);
            tvHome.setVisibility(View.VISIBLE);
            lnlHome.setVisibility(View.VISIBLE);
        } else {
            tvHome.setVisibility(View.GONE);
            if (isOwnProfile) {
                lnlHome.setVisibility(View.VISIBLE);
            } else {
                lnlHome.setVisibility(View.GONE);
            }
        }
    }


    /**
     * show life style part
     *
     * @param detailBean
     */

    private void showLifeStyle(UserProfileDetailBean detailBean) {
        // Like showCard and unlike showBackground, this method returns on a null bean and leaves
        // the block's previous state untouched.
        if (detailBean == null) {
            return;
        }
        // Builds the lifestyle line in a fixed order: occupation, then income, net worth and car
        // (each behind a flag), then drinking and smoking, then music, children and pets behind
        // their own flags. Known ids become fixed English phrases, and unmatched filled values are
        // appended as looked up.
        String mustacheDataEmpty = ViewUtils.getString(R.string.mustache_data_default_value);
        String lifeStyle = "";
        String lifeStyleEmpty = "";

        // occupation
        String job_pattern_id = detailBean.getPersonalinfo().getOccupation();
        String occupation = mMustacheManager.getOccupation().getData(job_pattern_id);
        // Occupation is the first field, so its missing label needs no separator. An id marked
        // other reads "Specializes in <value> <occupation label>", both in lower case.
        if (TextUtils.isEmpty(job_pattern_id) || mMustacheManager.getOccupation().isBlank(job_pattern_id)) {

            lifeStyleEmpty += ViewUtils.getString(R.string.label_occupation);
        } else {
            // show other
            if (mMustacheManager.getOccupation().isOther(job_pattern_id)) {
                lifeStyle += "Specializes in " + occupation.toLowerCase() + " " + ViewUtils.getString(R.string.label_occupation).toLowerCase();
            } else {
                if (!TextUtils.isEmpty(occupation) && !mustacheDataEmpty.equals(occupation)) {
                    // Student, model, retired, self-employed and teacher ids show the lookup
                    // alone, and every other regular id is prefixed with "Specializes in ". A
                    // regular id whose lookup fails the filled test adds nothing to either string.
                    boolean isSpecializes = mMustacheManager.getOccupation().isStudent(job_pattern_id)
                            || mMustacheManager.getOccupation().isModel(job_pattern_id)
                            || mMustacheManager.getOccupation().isRetired(job_pattern_id)
                            || mMustacheManager.getOccupation().isSelfEmployed(job_pattern_id)
                            || mMustacheManager.getOccupation().isTeacher(job_pattern_id);
                    if (isSpecializes) {
                        lifeStyle += occupation;
                    } else {
                        lifeStyle += "Specializes in " + occupation;
                    }
                }
            }
        }
        if (ViewUtils.getBoolean(R.bool.app_support_income)) {
            // getWorth() is dereferenced without a check. Income has no blank test: an empty id,
            // or a lookup failing the filled test, records the income label.
            String annually_pattern_id = detailBean.getWorth().getIncome();
            if (TextUtils.isEmpty(annually_pattern_id)) {
                if (!TextUtils.isEmpty(lifeStyleEmpty)) {
                    lifeStyleEmpty += ", ";
                }
                lifeStyleEmpty += ViewUtils.getString(R.string.label_income);
            } else {
                String annually = mMustacheManager.getIncome().getData(annually_pattern_id);
                if (!TextUtils.isEmpty(annually) && !mustacheDataEmpty.equals(annually)) {
                    if (!TextUtils.isEmpty(lifeStyle)) {
                        lifeStyle += ", ";
                    }
                    // Average, not-to-disclose, and heir or net-assets ids get fixed or raw
                    // wording. Any other income reads "Annual income " followed by the lookup
                    // passed through StringUtils.firstLowcase.
                    if (mMustacheManager.getIncome().isAverage(annually_pattern_id)) {
                        lifeStyle += "Average annual income";
                    } else {
                        if (mMustacheManager.getIncome().isNotToDisclose(annually_pattern_id)) {
                            lifeStyle += "Prefers not to disclose annual income";
                        } else if (mMustacheManager.getIncome().isAnHeir(annually_pattern_id) || mMustacheManager.getIncome().isNetAssests(annually_pattern_id)) {
                            lifeStyle += annually;
                        } else {
                            lifeStyle += "Annual income " + StringUtils.firstLowcase(annually);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(lifeStyleEmpty)) {
                        lifeStyleEmpty += ", ";
                    }
                    lifeStyleEmpty += ViewUtils.getString(R.string.label_income);
                }
            }
        }
        if (ViewUtils.getBoolean(R.bool.app_support_net_worth)) {
            // Net worth mirrors income: prefer-not-to-disclose gets a fixed phrase, and other
            // filled values read "Net worth " plus the lookup passed through
            // StringUtils.firstLowcase.
            String balance_pattern_id = detailBean.getWorth().getNet_worth();
            if (TextUtils.isEmpty(balance_pattern_id)) {
                if (!TextUtils.isEmpty(lifeStyleEmpty)) {
                    lifeStyleEmpty += ", ";
                }
                lifeStyleEmpty += ViewUtils.getString(R.string.label_net_worth);
            } else {
                String net_worth = mMustacheManager.getNetWorth().getData(balance_pattern_id);
                if (!TextUtils.isEmpty(net_worth) && !mustacheDataEmpty.equals(net_worth)) {
                    if (!TextUtils.isEmpty(lifeStyle)) {
                        lifeStyle += ", ";
                    }
                    if (mMustacheManager.getNetWorth().isPreferNotToDisclose(balance_pattern_id)) {
                        lifeStyle += "Prefers not to disclose net worth";
                    } else {
                        lifeStyle += "Net worth " + StringUtils.firstLowcase(net_worth);
                    }
                } else {
                    if (!TextUtils.isEmpty(lifeStyleEmpty)) {
                        lifeStyleEmpty += ", ";
                    }
                    lifeStyleEmpty += ViewUtils.getString(R.string.label_net_worth);
                }
            }
        }
        if (ViewUtils.getBoolean(R.bool.app_need_car_owner)) {
            String car_pattern_id = detailBean.getOther().getCar_owner();
            // The car lookup excludes the car brand lookup's other key. An empty result or a blank
            // id records the car label; anything else reads "Has <value>".
            String carStr = mMustacheManager.getCarBrand().getDataShowExcludeKey(car_pattern_id, mMustacheManager.getCarBrand().getOtherKey());
            if (TextUtils.isEmpty(carStr) || mMustacheManager.getCarBrand().isBlank(car_pattern_id)) {
                if (!TextUtils.isEmpty(lifeStyleEmpty)) {
                    lifeStyleEmpty += ", ";
                }
                lifeStyleEmpty += ViewUtils.getString(R.string.label_car_owner);
            } else {
                if (!TextUtils.isEmpty(lifeStyle)) {
                    lifeStyle += ", ";
                }
                lifeStyle += "Has " + carStr;
            }
        }
        //drinking
        String drinking_pattern_id = detailBean.getLifestyle().getDrinking();
        // Empty or blank drinking ids are recorded as missing. Known ids get fixed phrases, and
        // any other filled lookup is appended as is.
        if (TextUtils.isEmpty(drinking_pattern_id) || mMustacheManager.getDrinking().isBlank(drinking_pattern_id)) {
            if (!TextUtils.isEmpty(lifeStyleEmpty)) {
                lifeStyleEmpty += ", ";
            }
            lifeStyleEmpty += ViewUtils.getString(R.string.label_drinking);
        } else {
            String drinking = mMustacheManager.getDrinking().getData(drinking_pattern_id);
            if (!TextUtils.isEmpty(drinking) && !mustacheDataEmpty.equals(drinking)) {
                if (!TextUtils.isEmpty(lifeStyle)) {
                    lifeStyle += ", ";
                }
                if (mMustacheManager.getDrinking().isTryToQuit(drinking_pattern_id)) {
                    lifeStyle += "Trying to quit drinking";
                } else {
                    if (mMustacheManager.getDrinking().isDontDrink(drinking_pattern_id)) {
                        lifeStyle += " Doesn't drink";
                    } else if (mMustacheManager.getDrinking().isDrinkSocially(drinking_pattern_id)) {
                        lifeStyle += "Drinks socially";
                    } else if (mMustacheManager.getDrinking().isDrinkRegularly(drinking_pattern_id)) {
                        lifeStyle += "Drinks regularly";
                    } else {
                        lifeStyle += drinking;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(lifeStyleEmpty)) {
                    lifeStyleEmpty += ", ";
                }
                lifeStyleEmpty += ViewUtils.getString(R.string.label_drinking);
            }
        }
        //smoking
        String smoking_pattern_id = detailBean.getLifestyle().getSmoking();
        // Smoking follows the same rules as drinking, with its own phrases.
        if (TextUtils.isEmpty(smoking_pattern_id) || mMustacheManager.getSmoking().isBlank(smoking_pattern_id)) {
            if (!TextUtils.isEmpty(lifeStyleEmpty)) {
                lifeStyleEmpty += ", ";
            }
            lifeStyleEmpty += ViewUtils.getString(R.string.label_smoking);
        } else {
            String smoking = mMustacheManager.getSmoking().getData(smoking_pattern_id);
            if (!TextUtils.isEmpty(smoking) && !mustacheDataEmpty.equals(smoking)) {
                if (!TextUtils.isEmpty(lifeStyle)) {
                    lifeStyle += ", ";
                }
                if (mMustacheManager.getSmoking().isTryToQuit(smoking_pattern_id)) {
                    lifeStyle += "Trying to quit smoking";
                } else {
                    if (mMustacheManager.getSmoking().isDontSmoke(smoking_pattern_id)) {
                        lifeStyle += "Doesn't smoke";
                    } else if (mMustacheManager.getSmoking().isSmokeSocially(smoking_pattern_id)) {
                        lifeStyle += "Smokes socially";
                    } else if (mMustacheManager.getSmoking().isSmokeRegularly(smoking_pattern_id)) {
                        lifeStyle += "Smokes regularly";
                    } else {
                        lifeStyle += smoking;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(lifeStyleEmpty)) {
                    lifeStyleEmpty += ", ";
                }
                lifeStyleEmpty += ViewUtils.getString(R.string.label_smoking);
            }
        }
        // music
        if (ViewUtils.getBoolean(R.bool.app_support_music)) {
            String music_pattern_id = detailBean.getPersonalinfo().enjoy_music;
            if (TextUtils.isEmpty(music_pattern_id) || mMustacheManager.getMusic().isBlank(music_pattern_id)) {
                if (!TextUtils.isEmpty(lifeStyleEmpty)) {
                    lifeStyleEmpty += ", ";
                }
                lifeStyleEmpty += ViewUtils.getString(R.string.label_music);
            } else {
                // The music id is parsed with Integer.parseInt, so a non-numeric value throws
                // NumberFormatException.
                String music_show = mMustacheManager.getMusic().getAllMustacheDataSingleLine(Integer.parseInt(music_pattern_id), ";", "");
                if (!TextUtils.isEmpty(music_show) && !mustacheDataEmpty.equals(music_show)) {
                    if (!TextUtils.isEmpty(lifeStyle)) {
                        lifeStyle += ", ";
                    }
                    lifeStyle += "Likes " + music_show;
                    // lastIndexOf("Music") equals length - 5 when the text ends with "Music". For
                    // example, "Jazz Music" (10 characters, match at 5) stays "Likes Jazz Music",
                    // while "Rock, Pop" (match -1, length - 5 = 4) becomes "Likes Rock, Pop
                    // Musics".
                    if (music_show.lastIndexOf("Music") != music_show.length() - 5) {
                        lifeStyle += " Musics";
                    }
                } else {
                    if (!TextUtils.isEmpty(lifeStyleEmpty)) {
                        lifeStyleEmpty += ", ";
                    }
                    lifeStyleEmpty += ViewUtils.getString(R.string.label_music);
                }
            }
        }
        //have_children
        if (ViewUtils.getBoolean(R.bool.app_support_have_children)) {
            String have_children_pattern_id = detailBean.getLifestyle().getHave_children();
            // Each have-children id maps to its own sentence, with isNo checked before the others;
            // an unmatched filled value is appended as looked up.
            if (TextUtils.isEmpty(have_children_pattern_id) || mMustacheManager.getHaveChildren().isBlank(have_children_pattern_id)) {
                if (!TextUtils.isEmpty(lifeStyleEmpty)) {
                    lifeStyleEmpty += ", ";
                }
                lifeStyleEmpty += ViewUtils.getString(R.string.label_have_children);
            } else {
                String have_children = mMustacheManager.getHaveChildren().getData(have_children_pattern_id);
                if (!TextUtils.isEmpty(have_children) && !mustacheDataEmpty.equals(have_children)) {
                    if (!TextUtils.isEmpty(lifeStyle)) {
                        lifeStyle += ", ";
                    }
                    boolean isNo = mMustacheManager.getHaveChildren().isNo(have_children_pattern_id);
                    if (isNo) {
                        lifeStyle += "Doesn't have children";
                    } else {
                        if (mMustacheManager.getHaveChildren().isNoButPartenerHave(have_children_pattern_id)) {
                            lifeStyle += "Doesn't have children, but fine if my partner has children";
                        } else if (mMustacheManager.getHaveChildren().isHaveOne(have_children_pattern_id)) {
                            lifeStyle += "Has one child";
                        } else if (mMustacheManager.getHaveChildren().isHaveAdult(have_children_pattern_id)) {
                            lifeStyle += "Has adult (or grown) children";
                        } else if (mMustacheManager.getHaveChildren().isWantMore(have_children_pattern_id)) {
                            lifeStyle += "Has children, and wants more";
                        } else if (mMustacheManager.getHaveChildren().isYesLiveAtHome(have_children_pattern_id)) {
                            lifeStyle += "Has children, and they live at home";
                        } else if (mMustacheManager.getHaveChildren().isYesLiveAwayHome(have_children_pattern_id)) {
                            lifeStyle += "Has children, and they live away from home";
                        } else if (mMustacheManager.getHaveChildren().isYesLiveAtHomeSomeTimes(have_children_pattern_id)) {
                            lifeStyle += "Has children, and they live at home sometimes";
                        } else {
                            lifeStyle += have_children;
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(lifeStyleEmpty)) {
                        lifeStyleEmpty += ", ";
                    }
                    lifeStyleEmpty += ViewUtils.getString(R.string.label_have_children);
                }
            }
        }
        //want_children
        if (ViewUtils.getBoolean(R.bool.app_support_want_children)) {
            String want_children_pattern_id = detailBean.getLifestyle().getWant_children();
            if (TextUtils.isEmpty(want_children_pattern_id) || mMustacheManager.getWantChildren().isBlank(want_children_pattern_id)) {
                if (!TextUtils.isEmpty(lifeStyleEmpty)) {
                    lifeStyleEmpty += ", ";
                }
                lifeStyleEmpty += ViewUtils.getString(R.string.label_want_children);
            } else {
                String want_children = mMustacheManager.getWantChildren().getData(want_children_pattern_id);
                if (!TextUtils.isEmpty(want_children) && !mustacheDataEmpty.equals(want_children)) {
                    if (!TextUtils.isEmpty(lifeStyle)) {
                        lifeStyle += ", ";
                    }
                    // Want-children ids map to fixed sentences in the order undecided, yes, no,
                    // no-but-partner, and other filled values are appended as looked up.
                    if (mMustacheManager.getWantChildren().isUndecided(want_children_pattern_id)) {
                        lifeStyle += "Undecided if wants children";
                    } else if (mMustacheManager.getWantChildren().isYes(want_children_pattern_id)) {
                        lifeStyle += "Wants children";
                    } else if (mMustacheManager.getWantChildren().isNo(want_children_pattern_id)) {
                        lifeStyle += "Doesn't want children";
                    } else if (mMustacheManager.getWantChildren().isNoButParerHave(want_children_pattern_id)) {
                        lifeStyle += "Doesn't want children, but fine if my partner has children";
                    } else {
                        lifeStyle += want_children;
                    }
                } else {
                    if (!TextUtils.isEmpty(lifeStyleEmpty)) {
                        lifeStyleEmpty += ", ";
                    }
                    lifeStyleEmpty += ViewUtils.getString(R.string.label_want_children);
                }
            }
        }

        if (ViewUtils.getBoolean(R.bool.app_support_have_pets)) {
            // pets
            String pet_pattern_id = detailBean.getLifestyle().getHave_pets();
            if (TextUtils.isEmpty(pet_pattern_id) || mMustacheManager.getHavePets().isBlank(pet_pattern_id)) {
                if (!TextUtils.isEmpty(lifeStyleEmpty)) {
                    lifeStyleEmpty += ", ";
                }
                lifeStyleEmpty += ViewUtils.getString(R.string.label_have_pets);
            } else {
                String petsStr = mMustacheManager.getHavePets().getData(pet_pattern_id);
                if (!TextUtils.isEmpty(petsStr) && !mustacheDataEmpty.equals(petsStr)) {
                    if (!TextUtils.isEmpty(lifeStyle)) {
                        lifeStyle += ", ";
                    }
                    // Pet phrases come from string resources rather than literals; an unmatched
                    // filled value is appended as looked up.
                    if (mMustacheManager.getHavePets().isNo(pet_pattern_id)) {
                        lifeStyle += ViewUtils.getString(R.string.isNo);
                    } else if (mMustacheManager.getHavePets().isNoButWant(pet_pattern_id)) {
                        lifeStyle += ViewUtils.getString(R.string.isNoButWant);
                    } else if (mMustacheManager.getHavePets().isNoAndDontWant(pet_pattern_id)) {
                        lifeStyle += ViewUtils.getString(R.string.isNoAndDontWant);
                    } else if (mMustacheManager.getHavePets().isNoAllergic(pet_pattern_id)) {
                        lifeStyle += ViewUtils.getString(R.string.isNoAllergic);
                    } else if (mMustacheManager.getHavePets().isHaveOne(pet_pattern_id)) {
                        lifeStyle += ViewUtils.getString(R.string.isHaveOne);
                    } else if (mMustacheManager.getHavePets().isHaveFew(pet_pattern_id)) {
                        lifeStyle += ViewUtils.getString(R.string.isHaveFew);
                    } else if (mMustacheManager.getHavePets().isYesWantMore(pet_pattern_id)) {
                        lifeStyle += ViewUtils.getString(R.string.isYesWantMore);
                    } else {
                        lifeStyle += petsStr;
                    }
                } else {
                    if (!TextUtils.isEmpty(lifeStyleEmpty)) {
                        lifeStyleEmpty += ", ";
                    }
                    lifeStyleEmpty += ViewUtils.getString(R.string.label_have_pets);
                }
            }
        }

        // The same own-profile hint and visibility rule as the other blocks applies here; the
        // lifestyle text is shown untrimmed.
        if (isOwnProfile && !TextUtils.isEmpty(lifeStyleEmpty)) {
            tvEmptyLifeStyle.setText(ViewUtils.getString(R.string.label_detail_add) + " " + lifeStyleEmpty);
            tvEmptyLifeStyle.setVisibility(View.VISIBLE);
        } else {
            tvEmptyLifeStyle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(lifeStyle)) {
            tvLifeStyle.setText(lifeStyle);
            tvLifeStyle.setVisibility(View.VISIBLE);
            lnlLifestyle.setVisibility(View.VISIBLE);
        } else {
            tvLifeStyle.setVisibility(View.GONE);
            if (isOwnProfile) {
                lnlLifestyle.setVisibility(View.VISIBLE);
            } else {
                lnlLifestyle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the two clickable areas named in the annotation. A click is dropped when
     * ViewUtils.isFastClick returns true or the context is null. Both routes pass the current
     * userProfileBean under the "user_profile" key.
     */
    @OnClickEvent(ids = {"lnlRootView", "lnlLivingWith"})
    public void onClick(View v) {
        if (ViewUtils.isFastClick()) return;
        if (mContext == null) return;
        int id = v.getId();
        // The root opens the edit page by name, and only on the owner's profile; on other profiles
        // the tap does nothing.
        if (id == R.id.lnlRootView) {
            if (isOwnProfile) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user_profile", userProfileBean);
                ActivityUtils.getInstance().openPage(mContext, "DetailsEditActivity", bundle);
            }
        } else if (id == R.id.lnlLivingWith) {
            // This route has no own-profile check of its own; showLivingWith sets lnlLivingWith
            // clickable only in its OWN_ARIES branches.
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_profile", userProfileBean);
            ActivityUtils.getInstance().switchActivity(mContext, EditLivingWithActivity.class, bundle);
        }
    }

    /**
     * Re-renders after an edit. The about bean is applied first, so its distance is ready for
     * showBackground; the detail bean is rendered and only then stored. Unlike initData,
     * showLivingWith runs here without checking the living-with flags. userProfileBean is
     * dereferenced without a null check, so it must be set whenever either argument is non-null.
     */
    public void changeProfileShow(UserProfileDetailBean newBean, UserProfileAboutBean aboutBean) {
        String distance = "";
        if (aboutBean != null) {
            // Stored first, so inside showLivingWith the positive-since value also comes from the
            // new about bean.
            userProfileBean.setAbout(aboutBean);
            showLivingWith(aboutBean.getDisability(), aboutBean.getPositive_for());
            // A null about bean leaves the distance empty, even if the stored bean already holds
            // one.
            distance = aboutBean.getDistance();
        }
        if (newBean != null) {
            showCard(newBean);
            showBackground(newBean, distance);
            showLifeStyle(newBean);
            // The render calls above take newBean directly, so storing it afterwards does not
            // change what is shown.
            userProfileBean.setDetail(newBean);
        }
    }

    /**
     * Applies one answered question from the edit flow. The event's action is compared with each
     * Question's toString(), the content is written into the matching field of the stored detail,
     * and only the block showing that field is re-rendered. Other profiles ignore events.
     * getDetail() and its nested groups are dereferenced without checks for any matching action.
     */
    public void updateMyProfile(UpdateMyProfileEvent event) {
        if (!isOwnProfile) {
            return;
        }

        if (userProfileBean == null) return;
        // The distance for the background block is taken from the stored about bean, and is empty
        // when there is none.
        String distance = "";
        if (userProfileBean.getAbout() != null) {
            distance = userProfileBean.getAbout().getDistance();
        }
        // Height, eyes, hair and body type belong to the card block and re-render it.
        if (event.action.equals(QuestionManager.Question.Height.toString())) {
            userProfileBean.getDetail().getBasics().setHeight(event.content);
            showCard(userProfileBean.getDetail());
        }
        // Ethnicity re-renders the background block with the stored distance.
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


        // Smoker, drinker, children and pets are lifestyle fields and re-render that block.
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


        // Language, education, religion and political beliefs feed the background block;
        // occupation, checked in between, re-renders lifestyle.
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
        if (event.action.equals(QuestionManager.Question.Distance.toString())) {
            // The distance is only stored when an about bean is present.
            String location_show = "";
            if (userProfileBean.getAbout() != null) {
                userProfileBean.getAbout().setDistance(event.content);
                location_show = userProfileBean.getAbout().getDistance();
            }
            // The background is re-rendered even without an about bean, using an empty location.
            showBackground(userProfileBean.getDetail(), location_show);
        }
        // Income lives in the worth group and re-renders the lifestyle block.
        if (event.action.equals(QuestionManager.Question.Income.toString())) {
            userProfileBean.getDetail().getWorth().setIncome(event.content);
            showLifeStyle(userProfileBean.getDetail());
        }
    }

}
