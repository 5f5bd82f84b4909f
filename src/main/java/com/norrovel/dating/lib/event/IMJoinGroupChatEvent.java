/*
 * Event naming the group chat that was joined; it does not implement BaseEvent.
 */
package com.norrovel.dating.lib.event;

public class IMJoinGroupChatEvent {
    public String groupName;

    public IMJoinGroupChatEvent(String groupName) {
        this.groupName = groupName;
    }

}
