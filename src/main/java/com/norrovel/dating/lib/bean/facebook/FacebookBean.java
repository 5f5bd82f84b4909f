/*
 * Holds Facebook sign-in data in one lazily created shared instance: callers reach it through
 * getInstance, fill it with setters, read it later and wipe it with clear. Every field is a plain
 * string with no checks.
 */
package com.norrovel.dating.lib.bean.facebook;

/**
 * What the Facebook sign-in told about the user, kept for the registration steps that follow.
 * One instance is shared by the whole app; clear() forgets it on logout.
 */
public class FacebookBean {
    /**
     * Null until the first getInstance call and never set back to null here, so clear empties this
     * same object instead of replacing it.
     */
    private static FacebookBean instance;
    private String facebook_id;
    private String facebook_token;
    private String name;
    private String email;
    private String birthday;
    private String gender;
    /**
     * URL of the Facebook profile picture.
     */
    private String avator;

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public String getFacebook_token() {
        return facebook_token;
    }

    public void setFacebook_token(String facebook_token) {
        this.facebook_token = facebook_token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    /**
     * Synchronized on the class, so two threads making the first call at once still get one
     * instance; the lock covers only creation and lookup.
     */
    public static synchronized FacebookBean getInstance() {
        if (instance == null) {
            instance = new FacebookBean();
        }
        return instance;
    }

    /**
     * Nulls every field but keeps the object, so references already taken from getInstance stay
     * valid and read null afterwards.
     */
    public void clear() {
        facebook_id = null;
        facebook_token = null;
        name = null;
        email = null;
        birthday = null;
        gender = null;
        avator = null;
    }
}
