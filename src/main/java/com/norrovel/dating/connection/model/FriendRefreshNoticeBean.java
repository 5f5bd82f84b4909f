/*
 * Carries one profile, an isAdd flag that starts false, and a request count.
 */
package com.norrovel.dating.connection.model;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class FriendRefreshNoticeBean {
    public UserProfileItemBean item;

    public boolean isAdd = false;
    public int requestNum;
}
