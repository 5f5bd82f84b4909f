/*
 * Event naming the group chat to destroy; it does not implement BaseEvent.
 */
package com.norrovel.dating.lib.event;

public class IMGroupChatDestroyEvent {

    public String groupName;

    public IMGroupChatDestroyEvent(String groupName) {
        this.groupName = groupName;
    }
}
