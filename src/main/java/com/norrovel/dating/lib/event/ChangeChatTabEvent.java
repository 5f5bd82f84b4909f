/*
 * Event carrying the index of the chat tab to switch to.
 */
package com.norrovel.dating.lib.event;

/**
 * 改变聊天tab id  (收件、发件、)
 */
public class ChangeChatTabEvent implements BaseEvent {

    public int position;
    public ChangeChatTabEvent(int position) {
        this.position = position;
    }
}
