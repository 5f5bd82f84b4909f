/*
 * Event wrapping one user profile item bean, stored exactly as passed to the constructor.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class FavoriteEvent implements BaseEvent {
    public UserProfileItemBean itemBean;

    public FavoriteEvent(UserProfileItemBean itemBean) {
        this.itemBean = itemBean;
    }
}
