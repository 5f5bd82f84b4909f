/*
 * Reports a like or unlike for a user identified either by a profile item bean or by a user id,
 * never both, since each constructor fills only one and there are no setters.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class UserLikeEvent implements BaseEvent {

    /**
     * The true default is always overwritten, because both constructors set isLike.
     */
    private boolean isLike = true;

    private String user_id;

    private UserProfileItemBean profileItemBean;

    public UserLikeEvent(UserProfileItemBean itemBean, boolean isLike) {
        this.profileItemBean = itemBean;
        this.isLike = isLike;
    }

    public UserLikeEvent(String userId, boolean isLike) {
        this.user_id = userId;
        this.isLike = isLike;
    }

    /**
     * Returns null for events built from a profile item bean.
     */
    public String getUser_id() {
        return user_id;
    }

    public UserProfileItemBean getProfileItemBean() {
        return profileItemBean;
    }

    public boolean isLike() {
        return isLike;
    }
}
