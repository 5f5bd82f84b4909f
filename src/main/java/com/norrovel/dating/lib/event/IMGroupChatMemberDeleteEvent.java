/*
 * Event naming a group and the user names removed from it.
 */
package com.norrovel.dating.lib.event;

import java.util.List;

public class IMGroupChatMemberDeleteEvent {
    public String groupName;
    public List<String> userNames;

    /**
     * Keeps the caller's list reference instead of copying the list.
     */
    public IMGroupChatMemberDeleteEvent(String groupName, List<String> userNames) {
        this.groupName = groupName;
        this.userNames = userNames;
    }
}
