/*
 * Carries a block or unblock action string, with two constants for its values, and optionally the
 * affected profile item bean.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class UserProfileBlockEvent implements BaseEvent {

    public static final String ACTION_BLOCK_USER = "action_block_user";
    public static final String ACTION_UN_BLOCK_USER = "action_un_block_user";

    public String action;
    public UserProfileItemBean userProfileItemBean;

    public UserProfileBlockEvent(String action, UserProfileItemBean profileItemBean) {
        super();
        this.action = action;
        this.userProfileItemBean = profileItemBean;
    }

    /**
     * Leaves userProfileItemBean null.
     */
    public UserProfileBlockEvent(String action) {
        super();
        this.action = action;
    }


}
