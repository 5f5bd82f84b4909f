/*
 * Event naming the group chat that was left; it does not implement BaseEvent.
 */
package com.norrovel.dating.lib.event;

public class IMLeaveGroupChatEvent {
    public String groupChatName;

    public IMLeaveGroupChatEvent(String groupChatName) {
        this.groupChatName = groupChatName;
    }

}
