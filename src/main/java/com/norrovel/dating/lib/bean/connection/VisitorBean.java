/*
 * Holds a visitors response split into profiles not yet seen and profiles already seen, plus
 * unseen-user entries and a count, extending BaseBean.
 */
package com.norrovel.dating.lib.bean.connection;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

public class VisitorBean extends BaseBean {
    /**
     * All three lists start empty, so they can be iterated without a null check unless a setter is
     * passed null; the setters replace the reference rather than copying the list.
     */
    private List<UserProfileItemBean> un_see = new ArrayList<UserProfileItemBean>();
    private List<UserProfileItemBean> had_see = new ArrayList<UserProfileItemBean>();
    private List<UnseeUserBean> unsee_list = new ArrayList<UnseeUserBean>();
    /**
     * Plain stored number defaulting to 0; nothing here ties it to the list sizes.
     */
    private int count;


    public List<UserProfileItemBean> getUn_see() {
        return un_see;
    }

    public void setUn_see(List<UserProfileItemBean> un_see) {
        this.un_see = un_see;
    }

    public List<UserProfileItemBean> getHad_see() {
        return had_see;
    }

    public void setHad_see(List<UserProfileItemBean> had_see) {
        this.had_see = had_see;
    }

    public List<UnseeUserBean> getUnsee_list() {
        return unsee_list;
    }

    public void setUnsee_list(List<UnseeUserBean> unsee_list) {
        this.unsee_list = unsee_list;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
