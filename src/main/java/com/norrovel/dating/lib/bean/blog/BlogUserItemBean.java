/*
 * Describes a blog author: profile text fields, a picture, and several flags stored as the string
 * "1" or the int 1. Boolean helpers turn those raw flags into yes/no answers, while the plain
 * getters and setters hand back the stored values unchanged. Most fields are public, so they can
 * also be read and written directly, bypassing the accessors.
 */
package com.norrovel.dating.lib.bean.blog;

import com.norrovel.dating.lib.bean.PictureBean;

import java.io.Serializable;

public class BlogUserItemBean implements Serializable{
    public String username;
    public String age;
    public String city;
    public PictureBean picture;
    public String gender;
    /**
     * Raw on-hold marker; isAuthor_onhold() treats only the value 1 as on hold, and the default 0
     * or any other number as not.
     */
    private int author_onhold;
    public static final int USER_ON_HOLD = 1;
    /**
     * Stored as text: only "1" means hidden for isHide_profile() and getProfileHidden(); null,
     * empty or any other value means not hidden.
     */
    private String hide_profile;
    private String hide_photo;
    public String country;
    public String state;
    public String usr_id;
    public String r_state_id;
    public String isFavorited;
    /**
     *  "photo_verify":"",
     "is_profile_hidden":0
     */

    private String photo_verify;
    /**
     * Numeric counterpart of hide_profile; getProfileHidden() compares it with USER_ON_HOLD, so a
     * value of 1 hides the profile whatever hide_profile holds.
     */
    private int is_profile_hidden;

    public String getPhoto_verify() {
        return photo_verify;
    }

    public void setPhoto_verify(String photo_verify) {
        this.photo_verify = photo_verify;
    }

    /**
     * Combines both hide markers with OR, and putting the literal first keeps a null hide_profile
     * from throwing; e.g. hide_profile "0" with is_profile_hidden 1 gives true, while null with 0
     * gives false.
     */
    public boolean getProfileHidden(){
        return "1".equals(hide_profile) || USER_ON_HOLD == is_profile_hidden;
    }

    public int getIs_profile_hidden() {
        return is_profile_hidden;
    }

    public void setIs_profile_hidden(int is_profile_hidden) {
        this.is_profile_hidden = is_profile_hidden;
    }

    public String getIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(String isFavorited) {
        this.isFavorited = isFavorited;
    }

    public String getR_state_id() {
        return r_state_id;
    }

    public void setR_state_id(String r_state_id) {
        this.r_state_id = r_state_id;
    }

    public boolean isAuthor_onhold() {
        return USER_ON_HOLD == author_onhold;
    }

    public String getHide_photo() {
        return hide_photo;
    }

    public void setHide_photo(String hide_photo) {
        this.hide_photo = hide_photo;
    }

    public String getHide_profile() {
        return hide_profile;
    }

    /**
     * Only the exact string "1" counts; "true" or " 1" return false.
     */
    public boolean isHide_photo(){
        return "1".equals(hide_photo);
    }

    public boolean isHide_profile(){
        return "1".equals(hide_profile);
    }

    public void setHide_profile(String hide_profile) {
        this.hide_profile = hide_profile;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public int getAuthor_onhold() {
        return author_onhold;
    }

    public void setAuthor_onhold(int author_onhold) {
        this.author_onhold = author_onhold;
    }

    /**
     * Kept as raw text with no boolean helper, so callers compare the value themselves.
     */
    private String isGuest;

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }
}
