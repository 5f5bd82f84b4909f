/*
 * Wraps the recommendation list returned by meet_recommend, along with the common fields inherited
 * from BaseBean.
 */
package com.norrovel.dating.spark.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetGameListBean extends BaseBean {
    private List<LetsMeetGameBean> res;

    public List<LetsMeetGameBean> getRes() {
        // A missing list is replaced with an empty one and stored, so callers can iterate the
        // result without a null check.
        if (res == null) {
            res = new ArrayList<LetsMeetGameBean>();
        }
        return res;
    }

    public void setRes(List<LetsMeetGameBean> res) {
        this.res = res;
    }

}
