/*
 * Response bean for moment likes, declared Serializable itself. res starts empty, so getRes
 * returns an empty list until setRes replaces it.
 */
package com.norrovel.dating.moments.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MomentLikeListBean extends BaseBean implements Serializable{
    List<MomentLikeBean> res = new ArrayList<>();

    public List<MomentLikeBean> getRes() {
        return res;
    }

    public void setRes(List<MomentLikeBean> res) {
        this.res = res;
    }
}
