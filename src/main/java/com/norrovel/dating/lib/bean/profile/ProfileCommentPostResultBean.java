package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Answer to a profile comment being posted: the new comment's id.
 */
public class ProfileCommentPostResultBean extends BaseBean {
    /**
     * Id the server gave the new comment; held as text, not as a number.
     */
    private String comment_id;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }
}
