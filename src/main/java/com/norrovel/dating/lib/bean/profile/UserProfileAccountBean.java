/*
 * Carries the account part of one profile as plain fields; each getter returns its field and each
 * setter stores the given value unchanged, with no check or conversion. Being Serializable, an
 * instance can travel in a Bundle or be written whole to a cache, so every field's type is part of
 * that stored form.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * The account part of a profile: who the user is and where they live.
 */
public class UserProfileAccountBean implements Serializable {
    /**
     * The id is text here, so two ids are compared with equals, not as numbers.
     */
    private String usr_id;
    private String username;
    /**
     * The login name; username is the name shown.
     */
    private String real_username;
    private String gender;
    /**
     * Age is kept as text, so callers that sort or filter by age must parse it first, and an age
     * that was never set reads as null.
     */
    private String age;
    private String country_name;
    private String state_name;
    private String city;
    /**
     * Days since the user registered.
     */
    private int reg_days;

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getReal_username() {
        return real_username;
    }

    public void setReal_username(String real_username) {
        this.real_username = real_username;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getReg_days() {
        return reg_days;
    }

    public void setReg_days(int reg_days) {
        this.reg_days = reg_days;
    }
}
