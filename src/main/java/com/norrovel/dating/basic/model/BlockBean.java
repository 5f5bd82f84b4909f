/*
 * Holds a list of user profile items in res, with a plain getter and setter and no other logic.
 */
package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import java.util.List;

/**
 * The users the user blocked.
 */
public class BlockBean extends BaseBean {
    /**
     * Null until set, so readers check it before iterating.
     */
    private List<UserProfileItemBean> res;

    public List<UserProfileItemBean> getRes() {
        return res;
    }

    public void setRes(List<UserProfileItemBean> res) {
        this.res = res;
    }
}
