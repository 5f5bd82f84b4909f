package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;
import java.util.ArrayList;

/**
 * The profiles of a list of users, and the ids of those of them whose accounts were deleted.
 */
public class UsersProfileItemBean extends BaseBean {
    /**
     * Null until set, so an absent list is not the same as an empty one.
     */
    private ArrayList<UserProfileItemBean> data;
    /**
     * Stays null until set; check it before iterating.
     */
    private ArrayList<String> deleted_usr_id;

    public ArrayList<UserProfileItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<UserProfileItemBean> data) {
        this.data = data;
    }

    public ArrayList<String> getDeleted_usr_id() {
        return deleted_usr_id;
    }

    public void setDeleted_usr_id(ArrayList<String> deleted_usr_id) {
        this.deleted_usr_id = deleted_usr_id;
    }
}
