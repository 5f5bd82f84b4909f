/*
 * Carries a reply as a ProfileCommentBean; the constructor's commentBean argument is stored in
 * replyBean.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;

public class ProfileCommentReplyEvent implements BaseEvent{

    public ProfileCommentBean replyBean;

    public ProfileCommentReplyEvent(ProfileCommentBean commentBean) {
        this.replyBean = commentBean;
    }
}
