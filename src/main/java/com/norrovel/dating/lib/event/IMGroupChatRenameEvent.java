/*
 * Event pairing a group name with the new natural name given to that group chat; it does not
 * implement BaseEvent.
 */
package com.norrovel.dating.lib.event;

public class IMGroupChatRenameEvent {
    public String groupName;
    public String groupChatNaturalName;

    public IMGroupChatRenameEvent(String groupName, String groupChatNaturalName) {
        this.groupName = groupName;
        this.groupChatNaturalName = groupChatNaturalName;
    }
}
