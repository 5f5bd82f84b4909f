/*
 * Holds one page of activity items together with a page record count, a count of newest comments
 * and a comment status string. new_comment_cnt is public and also has a getter and setter, so
 * direct field access and the accessors read and write the same value.
 */
package com.norrovel.dating.lib.bean;

import java.util.List;

public class ActivityBean extends BaseBean {
    private int page_record_count;
    //最新的评论数
    public int new_comment_cnt;
    /**
     * Not initialised, so getRes returns null until setRes is called.
     */
    private List<ActivityItemBean> res;
    private String activity_comment_status;

    public int getPage_record_count() {
        return page_record_count;
    }

    public void setPage_record_count(int page_record_count) {
        this.page_record_count = page_record_count;
    }

    public int getNew_comment_cnt() {
        return new_comment_cnt;
    }

    public void setNew_comment_cnt(int new_comment_cnt) {
        this.new_comment_cnt = new_comment_cnt;
    }

    public List<ActivityItemBean> getRes() {
        return res;
    }

    public void setRes(List<ActivityItemBean> res) {
        this.res = res;
    }

    public String getActivity_comment_status() {
        return activity_comment_status;
    }

    public void setActivity_comment_status(String activity_comment_status) {
        this.activity_comment_status = activity_comment_status;
    }
}
