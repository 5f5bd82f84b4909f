/*
 * Wraps one UserProfileItemBean reference, passed to the constructor and kept in a public mutable
 * field.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class UserProfileItemBeanEvent implements BaseEvent {

    public UserProfileItemBean userProfileItemBean;

    public UserProfileItemBeanEvent(UserProfileItemBean userProfileItemBean) {
        this.userProfileItemBean = userProfileItemBean;
    }
}
