/*
 * Carries the user's privacy switches, each behind a plain getter and setter with no checks or
 * defaults. Some switches are strings and others are ints, so code that compares them must match
 * the type of each field. privacy is kept as raw text; turning it into per-gender
 * PrivacyGenderBean objects is left to whoever reads it.
 */
package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * The user's privacy settings. privacy holds, as JSON text, an object keyed by gender with a
 * PrivacyGenderBean each.
 */
public class PrivacyBean extends BaseBean {
    /**
     * String-typed switches such as this one are compared as text, not as numbers, and an unset
     * one reads null.
     */
    private String only_favorite_cansee;
    private String hide_gps_info;
    /**
     * Int-typed switches read 0 when unset, which cannot be told apart from a 0 that was set.
     */
    private int only_same_country_can_see;
    private int only_same_state_can_see;
    private int hidden_online;
    private int hidden_from_all;
    private String is_hide_living_with;
    private String hide_from_same_city;
    private int anonymous;
    private String not_accepting_flirting;
    private int hidden_account_from_guest;
    /**
     * Raw JSON text that is not parsed here. A reader parses it to get the PrivacyGenderBean for
     * each gender key; a null value means nothing was set.
     */
    private String privacy;

    public String getOnly_favorite_cansee() {
        return only_favorite_cansee;
    }

    public void setOnly_favorite_cansee(String only_favorite_cansee) {
        this.only_favorite_cansee = only_favorite_cansee;
    }

    public String getHide_gps_info() {
        return hide_gps_info;
    }

    public void setHide_gps_info(String hide_gps_info) {
        this.hide_gps_info = hide_gps_info;
    }

    public int getOnly_same_country_can_see() {
        return only_same_country_can_see;
    }

    public void setOnly_same_country_can_see(int only_same_country_can_see) {
        this.only_same_country_can_see = only_same_country_can_see;
    }

    public int getOnly_same_state_can_see() {
        return only_same_state_can_see;
    }

    public void setOnly_same_state_can_see(int only_same_state_can_see) {
        this.only_same_state_can_see = only_same_state_can_see;
    }

    public int getHidden_online() {
        return hidden_online;
    }

    public void setHidden_online(int hidden_online) {
        this.hidden_online = hidden_online;
    }

    public int getHidden_from_all() {
        return hidden_from_all;
    }

    public void setHidden_from_all(int hidden_from_all) {
        this.hidden_from_all = hidden_from_all;
    }

    public String getIs_hide_living_with() {
        return is_hide_living_with;
    }

    public void setIs_hide_living_with(String is_hide_living_with) {
        this.is_hide_living_with = is_hide_living_with;
    }

    public String getHide_from_same_city() {
        return hide_from_same_city;
    }

    public void setHide_from_same_city(String hide_from_same_city) {
        this.hide_from_same_city = hide_from_same_city;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public String getNot_accepting_flirting() {
        return not_accepting_flirting;
    }

    public void setNot_accepting_flirting(String not_accepting_flirting) {
        this.not_accepting_flirting = not_accepting_flirting;
    }

    public int getHidden_account_from_guest() {
        return hidden_account_from_guest;
    }

    public void setHidden_account_from_guest(int hidden_account_from_guest) {
        this.hidden_account_from_guest = hidden_account_from_guest;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }
}
