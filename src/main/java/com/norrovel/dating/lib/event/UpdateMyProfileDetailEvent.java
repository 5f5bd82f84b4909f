/*
 * Carries profile detail and about beans, with an optional error message.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;

public class UpdateMyProfileDetailEvent implements BaseEvent {

    public UserProfileDetailBean detail;
    public UserProfileAboutBean about;
    public String errMsg;

    /**
     * Leaves errMsg null; the three-argument constructor is the only one that sets it.
     */
    public UpdateMyProfileDetailEvent(UserProfileDetailBean detail, UserProfileAboutBean about) {
        super();
        this.detail = detail;
        this.about = about;
    }

    /**
     * Both beans are stored as passed, so either may be null alongside an error message.
     */
    public UpdateMyProfileDetailEvent(UserProfileDetailBean detail, UserProfileAboutBean about, String errMsg) {
        super();
        this.detail = detail;
        this.about = about;
        this.errMsg = errMsg;
    }

}
