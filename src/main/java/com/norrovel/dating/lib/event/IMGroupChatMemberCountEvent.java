/*
 * Event carrying a group chat name and its member count, both set by the constructor.
 */
package com.norrovel.dating.lib.event;

public class IMGroupChatMemberCountEvent {

    public String groupChatName;
    public int count;

    public IMGroupChatMemberCountEvent(String groupChatName , int count) {
        this.groupChatName = groupChatName;
        this.count = count;
    }

}
