/*
 * Carries a UserProfileBean in a public field set by the constructor.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileBean;

public class RequestMyProfileSucessEvent implements BaseEvent {

    public UserProfileBean userProfileBean;

    public RequestMyProfileSucessEvent(UserProfileBean bean) {
        super();
        this.userProfileBean = bean;
    }

}
