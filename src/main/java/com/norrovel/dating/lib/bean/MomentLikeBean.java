/*
 * Holds one like on a moment activity: who liked it, which activity, when, the liker's
 * UserItemBean and the activity content.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class MomentLikeBean extends ActivityItemBean implements Serializable{

    private static final long serialVersionUID = 8855301832072281219L;
    String usr_id;
    String activity_id;
    String date;
    UserItemBean user_item;
    ActivityContentBean activity;

    /**
     * This and the other three overridden accessors read and write usr_id and activity_id declared
     * in this class, not anything the parent class stores.
     */
    @Override
    public String getUsr_id() {
        return usr_id;
    }

    @Override
    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    @Override
    public String getActivity_id() {
        return activity_id;
    }

    @Override
    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public UserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserItemBean user_item) {
        this.user_item = user_item;
    }

    public ActivityContentBean getActivity() {
        return activity;
    }

    public void setActivity(ActivityContentBean activity) {
        this.activity = activity;
    }
}
