/*
 * Carries the profile comment bean whose show state changed, in a public field set by the
 * constructor.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;

/**
 * Update comments show state
 *
 *
 */
public class ProfileCommentHideEvent implements BaseEvent {

    public ProfileCommentBean commentBean;

    public ProfileCommentHideEvent(ProfileCommentBean commentBean) {
        this.commentBean = commentBean;
    }

}
