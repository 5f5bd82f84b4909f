/*
 * Event pairing a group name with the list of invited friends' profiles.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

public class IMGroupChatInviteEvent {
    public String groupName;
    public List<UserProfileItemBean> list;

    /**
     * Stores the list reference as given, so later changes the caller makes to the list show
     * through here.
     */
    public IMGroupChatInviteEvent(String groupName, List<UserProfileItemBean> inviteFriendInfoList) {
        this.groupName = groupName;
        this.list = inviteFriendInfoList;
    }
}
