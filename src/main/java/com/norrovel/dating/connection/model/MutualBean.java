/*
 * Wraps one profile under user_item; MutualListBean holds a list of these.
 */
package com.norrovel.dating.connection.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class MutualBean extends BaseBean {

    private UserProfileItemBean user_item;

    public UserProfileItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserProfileItemBean user_item) {
        this.user_item = user_item;
    }

}
