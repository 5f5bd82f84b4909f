/*
 * Groups a list of notifications, a separate list of not-yet-seen notifications and a comment
 * count kept as a string.
 */
package com.norrovel.dating.lib.bean;

import java.util.ArrayList;
import java.util.List;

public class ActivityBlogNotificationListBean extends BaseBean {
    private String comment_cnt;
    /**
     * Both lists start as empty ArrayLists, so their getters return a non-null list unless a
     * setter has stored null.
     */
    private List<ActivityBlogNotificationBean> unsee_list = new ArrayList<>();
    private List<ActivityBlogNotificationBean> res = new ArrayList<>();

    public String getComment_cnt() {
        return comment_cnt;
    }

    public void setComment_cnt(String comment_cnt) {
        this.comment_cnt = comment_cnt;
    }

    public List<ActivityBlogNotificationBean> getRes() {
        return res;
    }

    public void setRes(List<ActivityBlogNotificationBean> res) {
        this.res = res;
    }

    public List<ActivityBlogNotificationBean> getUnsee_list() {
        return unsee_list;
    }

    public void setUnsee_list(List<ActivityBlogNotificationBean> unsee_list) {
        this.unsee_list = unsee_list;
    }
}
