/*
 * Carries a posted profile comment bean, held in a public field set by the only constructor.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;

/**
 * Post comment
 *
 *
 */
public class ProfileCommentEvent implements BaseEvent {

    public ProfileCommentBean commentBean;

    public ProfileCommentEvent(ProfileCommentBean commentBean) {
        this.commentBean = commentBean;
    }

}
