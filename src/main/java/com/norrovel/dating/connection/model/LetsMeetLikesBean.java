/*
 * Holds the meet_you_like response: a profile list, an unsee_list and meet_likes_me_count. All
 * three are initialized, so the getters return null only if a setter or parser stores null.
 */
package com.norrovel.dating.connection.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetLikesBean extends BaseBean {
    private List<UserProfileItemBean> res=new ArrayList<>();
    private List<UnseeUserBean> unsee_list=new ArrayList<>();
    /**
     * This count is a String defaulting to "0", unlike the int count in FavoriteBean, so callers
     * must parse it before doing arithmetic.
     */
    private String meet_likes_me_count="0";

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

    public String getMeet_likes_me_count() {
        return meet_likes_me_count;
    }

    public void setMeet_likes_me_count(String meet_likes_me_count) {
        this.meet_likes_me_count = meet_likes_me_count;
    }


}
