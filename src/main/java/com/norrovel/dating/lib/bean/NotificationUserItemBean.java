/*
 * Plain holder for the notifying user: name, gender, a nested PictureBean and an int flag, each
 * with a getter and setter.
 */
package com.norrovel.dating.lib.bean;

/**
 * The user who caused a notification (user_item of ActivityBlogNotificationBean).
 */
public class NotificationUserItemBean {
    private String username;
    private String gender;
    /**
     * Null until setPicture is called; the getter does not create one.
     */
    private PictureBean picture;
    /**
     * 1 when the user hides the profile.
     */
    private int is_profile_hidden;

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
     * Accepts any int; the field starts at 0, which reads as a shown profile.
     */
    public void setIs_profile_hidden(int is_profile_hidden) {
        this.is_profile_hidden = is_profile_hidden;
    }
}
