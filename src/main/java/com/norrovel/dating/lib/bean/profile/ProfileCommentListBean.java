/*
 * Adds a comment list named res to the BaseBean fields. res starts as an empty ArrayList, and
 * getRes returns that same list, not a copy.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProfileCommentListBean extends BaseBean implements Serializable{

    List<ProfileCommentBean> res = new ArrayList<>();

    public List<ProfileCommentBean> getRes() {
        return res;
    }

    public void setRes(List<ProfileCommentBean> res) {
        this.res = res;
    }
}
