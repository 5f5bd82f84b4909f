/*
 * Response bean for moment comments. res starts as an empty list, so getRes returns empty rather
 * than null until replaced.
 */
package com.norrovel.dating.moments.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;

import java.util.ArrayList;
import java.util.List;

public class MomentCommentListBean extends BaseBean {
    List<MomentCommentBean> res = new ArrayList<>();

    public List<MomentCommentBean> getRes() {
        return res;
    }

    public void setRes(List<MomentCommentBean> res) {
        this.res = res;
    }
}
