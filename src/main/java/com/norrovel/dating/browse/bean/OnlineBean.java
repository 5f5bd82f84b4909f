/*
 * Data holder wrapping a single user profile item, exposed through a getter and setter named after
 * the underscored field.
 */
package com.norrovel.dating.browse.bean;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class OnlineBean extends BaseBean {
    private UserProfileItemBean user_item;

    public UserProfileItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserProfileItemBean user_item) {
        this.user_item = user_item;
    }
}
