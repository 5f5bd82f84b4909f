/*
 * Serializable holder for a gift sender: four strings, a nested PictureBean and two int flags,
 * with a getter and setter each and no logic. Serializing it requires PictureBean to be
 * Serializable as well.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * The sender of a received gift, as the gift list shows it.
 */
public class UserGiftItemBean implements Serializable {
    private String usr_id;
    private String username;
    private String gender;
    /**
     * Held as a string, unlike the int isGuest of UserBean, so values here compare as text.
     */
    private String isGuest;
    private PictureBean picture;
    /**
     * 1 when the sender hides the profile.
     */
    private int hide_profile;
    /**
     * Not 0 when the sender is blocked.
     */
    private int blocked;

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public int getHide_profile() {
        return hide_profile;
    }

    public void setHide_profile(int hide_profile) {
        this.hide_profile = hide_profile;
    }

    public int getBlocked() {
        return blocked;
    }

    /**
     * blocked and hide_profile both start at 0, so a new bean reads as visible and not blocked
     * until they are set.
     */
    public void setBlocked(int blocked) {
        this.blocked = blocked;
    }
}
