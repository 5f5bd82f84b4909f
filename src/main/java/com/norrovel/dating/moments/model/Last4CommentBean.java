/*
 * Serializable holder for a moment's recent comments together with whether the user has commented,
 * a view count, the activity id and a timestamp. All values other than the flag are kept as
 * received, as Strings or a list, with no parsing or checks. Unlike the list beans in this
 * package, comment_list has no default, so it is null until set.
 */
package com.norrovel.dating.moments.model;

import com.norrovel.dating.lib.bean.MomentCommentBean;

import java.io.Serializable;
import java.util.List;

public class Last4CommentBean implements Serializable {
    private boolean commented;
    private List<MomentCommentBean> comment_list;
    /**
     * A count stored as a String, so it needs parsing before any numeric use.
     */
    private String viewd_times;
    private String activity_id;
    private String timestamp;

    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }

    public List<MomentCommentBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<MomentCommentBean> comment_list) {
        this.comment_list = comment_list;
    }

    public String getViewd_times() {
        return viewd_times;
    }

    public void setViewd_times(String viewd_times) {
        this.viewd_times = viewd_times;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
