/*
 * Holds a favorites listing response: the matched user profiles, a list of unseen-user entries and
 * two counters, on top of whatever BaseBean carries.
 */
package com.norrovel.dating.lib.bean.connection;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

public class FavoriteBean extends BaseBean{
    /**
     * Has no initializer, so it stays null until set; check for null before iterating, unlike
     * unsee_list, which starts as an empty list.
     */
    private List<UserProfileItemBean> res;
    private List<UnseeUserBean> unsee_list = new ArrayList<UnseeUserBean>();
    /**
     * Counters default to 0 when never set and are stored as given, not computed from either list.
     */
    public int friend_request_count;
    public int meet_likes_me_count;

    public List<UserProfileItemBean> getRes() {
        return res;
    }

    public void setRes(List<UserProfileItemBean> res) {
        this.res = res;
    }

    public List<UnseeUserBean> getUnsee_list() {
        return unsee_list;
    }

    public void setUnsee_list(List<UnseeUserBean> unsee_list) {
        this.unsee_list = unsee_list;
    }

    public int getFriend_request_count() {
        return friend_request_count;
    }

    public void setFriend_request_count(int friend_request_count) {
        this.friend_request_count = friend_request_count;
    }

    public int getMeet_likes_me_count() {
        return meet_likes_me_count;
    }

    public void setMeet_likes_me_count(int meet_likes_me_count) {
        this.meet_likes_me_count = meet_likes_me_count;
    }
}
