/*
 * Wraps a single user profile item. It is the element type of the random-user and charming lists.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class CharmingBean extends BaseBean {
    private UserProfileItemBean user_item;

    public UserProfileItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserProfileItemBean user_item) {
        this.user_item = user_item;
    }
}
