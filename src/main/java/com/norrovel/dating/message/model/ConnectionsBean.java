/*
 * Carries a list of user profile items as results alongside whatever BaseBean provides, plus a
 * nested holder for one profile item.
 */
package com.norrovel.dating.message.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

public class ConnectionsBean extends BaseBean {

    private List<UserProfileItemBean> results;

    public List<UserProfileItemBean> getResults() {
        return results;
    }

    public void setResults(List<UserProfileItemBean> results) {
        this.results = results;
    }

    /**
     * The outer results list holds UserProfileItemBean values directly, not instances of this
     * wrapper.
     */
    public static class ConnectionItemBean {

        private UserProfileItemBean user_item;

        public UserProfileItemBean getUser_item() {
            return user_item;
        }

        public void setUser_item(UserProfileItemBean user_item) {
            this.user_item = user_item;
        }

    }
}
