/*
 * Holds the list of OnlineBean entries, which starts as an empty list rather than null.
 */
package com.norrovel.dating.browse.bean;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class OnlineListBean extends BaseBean {
    private List<OnlineBean> res = new ArrayList<>();

    public List<OnlineBean> getRes() {
        // A null set through setRes yields a fresh empty list that is not stored, so items added
        // to it are not kept in this bean.
        return res == null ? new ArrayList<>() : res;
    }

    public void setRes(List<OnlineBean> res) {
        this.res = res;
    }
}
