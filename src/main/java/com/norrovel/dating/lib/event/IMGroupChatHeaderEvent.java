/*
 * Event carrying a group chat name for the header; it does not implement BaseEvent.
 */
package com.norrovel.dating.lib.event;

public class IMGroupChatHeaderEvent {

    public String  groupChatName;

    //姓名
    public IMGroupChatHeaderEvent( String groupChatName){
        this.groupChatName = groupChatName;
    }
}
