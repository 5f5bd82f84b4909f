/*
 * Plain Serializable holder for a user card: nine string fields, a nested PictureBean and an int
 * flag, each with a getter and setter. Default serialization writes every field, so writing a
 * UserItemBean succeeds only if PictureBean is Serializable too.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * The short user card that comes with a moment's like or comment (user_item).
 */
public class UserItemBean implements Serializable {
    private String usr_id;
    private String username;
    /**
     * Age is a string, not a number, so any arithmetic or comparison on it needs parsing first.
     */
    private String age;
    private String gender;
    private String country;
    private String state;
    private String city;
    /**
     * Held as a string here, while the isGuest of UserBean is an int, so the two are not directly
     * comparable.
     */
    private String isGuest;
    private PictureBean picture;
    /**
     * 1 when the user hides the profile.
     */
    private int is_profile_hidden;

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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public int getIs_profile_hidden() {
        return is_profile_hidden;
    }

    /**
     * Starts at 0 on a new bean, so the profile counts as shown until it is set to 1.
     */
    public void setIs_profile_hidden(int is_profile_hidden) {
        this.is_profile_hidden = is_profile_hidden;
    }
}
