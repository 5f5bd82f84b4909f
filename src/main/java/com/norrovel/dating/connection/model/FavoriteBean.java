/*
 * Holds the response shared by the favorite, like, wink, mutual-like and friend list endpoints: a
 * page of profiles in res, an unsee_list of users, and two counters.
 */
package com.norrovel.dating.connection.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

public class FavoriteBean extends BaseBean {
    /**
     * res has no initializer, so getRes returns null until it is set, while unsee_list starts as
     * an empty list.
     */
    private List<UserProfileItemBean> res;
    private List<UnseeUserBean> unsee_list = new ArrayList<>();
    public int friend_request_count;//好友请求数量
    /**
     * This count is an int here, whereas LetsMeetLikesBean holds the same-named count as a String.
     */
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
