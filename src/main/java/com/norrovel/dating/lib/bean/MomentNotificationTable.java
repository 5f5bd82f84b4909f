/*
 * Plain holder for one notification row: ten string fields and two int codes, each with a getter
 * and setter and no logic. The strings start as null and the ints as 0.
 */
package com.norrovel.dating.lib.bean;

/**
 * One like or comment on a moment of the user, as the notification list keeps it.
 * type is 1 for a like and 2 for a comment; is_read is 0 until it was seen.
 */
public class MomentNotificationTable {
    private String id;
    private String activity_id;
    /**
     * The date stays in whatever string form it was set in; nothing here parses or orders it.
     */
    private String date;
    private String gender;
    private String item_id;
    private String picture;
    private String username;
    private String text;
    /**
     * new_image and picture are separate fields; setting one leaves the other unchanged.
     */
    private String new_image;
    private String usr_id;
    /**
     * As an int it starts at 0, so a newly built entry counts as unread until setIs_read is
     * called.
     */
    private int is_read;
    /**
     * Starts at 0, which matches neither a like (1) nor a comment (2) until setType is called.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNew_image() {
        return new_image;
    }

    public void setNew_image(String new_image) {
        this.new_image = new_image;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
