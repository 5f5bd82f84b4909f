/*
 * Carries a UserProfileBean in a public field assigned by the constructor.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileBean;

public class UpdateLookForEvent implements BaseEvent {

    public UserProfileBean userProfileBean;

    public UpdateLookForEvent(UserProfileBean userProfile) {
        super();
        this.userProfileBean = userProfile;
    }

}
