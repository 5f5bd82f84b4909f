/*
 * Serializable holder of a user's free-text about fields and match preferences, each stored as a
 * String. Every getter returns its field unchanged, which is null until set. Nothing here parses,
 * trims or checks a value.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileAboutBean implements Serializable {


    /**
     * These self-description fields take any text, including null or empty; no length or content
     * rule is kept here.
     */
    private String headline;
    private String about_me;
    private String looking_for;
    private String my_hobby;

    private String my_dislike;
    private String relationship_status;
    private String firstidea;
    private String about_my_match;
    private String disability;


    /**
     * The weight and age bounds are strings, so comparing them requires parsing first. Nothing
     * ensures that a min is at most its max.
     */
    private String match_weight_max;
    private String match_weight_min;
    /**
     * match_gender and match_gender_value are separate fields with their own accessors; setting
     * one leaves the other unchanged.
     */
    private String match_gender;
    private String match_gender_value;
    private String match_age_min;
    private String match_age_max;
    /**
     * positive_for and positive_since are plain text, with no date or format check.
     */
    private String positive_for;
    private String positive_since;
    /**
     * m_type and passenger_type are stored as given; no code here reads them.
     */
    private String m_type;
    private String passenger_type;
    /**
     * distance is a String here, as it is in MyProfileEditBean.
     */
    private String distance;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPassenger_type() {
        return passenger_type;
    }

    public void setPassenger_type(String passenger_type) {
        this.passenger_type = passenger_type;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getMatch_weight_max() {
        return match_weight_max;
    }

    public String getMatch_weight_min() {
        return match_weight_min;
    }

    /**
     * The weight setters accept any text, including a max below the min or a value that is not a
     * number.
     */
    public void setMatch_weight_max(String match_weight_max) {
        this.match_weight_max = match_weight_max;
    }

    public void setMatch_weight_min(String match_weight_min) {
        this.match_weight_min = match_weight_min;
    }

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }

    public String getMatch_gender_value() {
        return match_gender_value;
    }

    public void setMatch_gender_value(String match_gender_value) {
        this.match_gender_value = match_gender_value;
    }

    public String getMatch_age_min() {
        return match_age_min;
    }

    /**
     * The age bounds follow the same rule: stored as given, with no parsing or range check.
     */
    public void setMatch_age_min(String match_age_min) {
        this.match_age_min = match_age_min;
    }

    public String getMatch_age_max() {
        return match_age_max;
    }

    public void setMatch_age_max(String match_age_max) {
        this.match_age_max = match_age_max;
    }

    public String getPositive_for() {
        return positive_for;
    }

    public void setPositive_for(String positive_for) {
        this.positive_for = positive_for;
    }

    public String getPositive_since() {
        return positive_since;
    }

    public void setPositive_since(String positive_since) {
        this.positive_since = positive_since;
    }

    public String getDisability() {
        return disability;
    }

    public void setDisability(String disability) {
        this.disability = disability;
    }

    public String getAbout_my_match() {
        return about_my_match;
    }

    public void setAbout_my_match(String about_my_match) {
        this.about_my_match = about_my_match;
    }

    public String getFirstidea() {
        return firstidea;
    }

    public void setFirstidea(String firstidea) {
        this.firstidea = firstidea;
    }

    public String getRelationship_status() {
        return relationship_status;
    }

    public void setRelationship_status(String relationship_status) {
        this.relationship_status = relationship_status;
    }

    public String getLooking_for() {
        return looking_for;
    }

    public void setLooking_for(String looking_for) {
        this.looking_for = looking_for;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getMy_dislike() {
        return my_dislike;
    }

    public void setMy_dislike(String my_dislike) {
        this.my_dislike = my_dislike;
    }

    public String getMy_hobby() {
        return my_hobby;
    }

    public void setMy_hobby(String my_hobby) {
        this.my_hobby = my_hobby;
    }
}
