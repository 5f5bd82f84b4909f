/*
 * Response bean holding two lists of comment-like entries, unsee_list and res, plus a comment
 * count kept as a String. Both lists start empty, so their getters return an empty list rather
 * than null unless a setter replaces them. The status fields come from BaseBean.
 */
package com.norrovel.dating.moments.model;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ActivityCommentLikeListBean extends BaseBean {
    private List<ActivityCommentLikeBean> unsee_list = new ArrayList<>();
    private List<ActivityCommentLikeBean> res = new ArrayList<>();

    public List<ActivityCommentLikeBean> getUnsee_list() {
        return unsee_list;
    }

    public void setUnsee_list(List<ActivityCommentLikeBean> unsee_list) {
        this.unsee_list = unsee_list;
    }

    public List<ActivityCommentLikeBean> getRes() {
        return res;
    }

    public void setRes(List<ActivityCommentLikeBean> res) {
        this.res = res;
    }

    /**
     * Kept as a String as received; callers must parse it before doing arithmetic.
     */
    private String comment_cnt;

    public String getComment_cnt() {
        return comment_cnt;
    }

    public void setComment_cnt(String comment_cnt) {
        this.comment_cnt = comment_cnt;
    }
}
