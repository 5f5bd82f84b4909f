/*
 * Event carrying the total unread message count, read and written through accessors; it does not
 * implement BaseEvent.
 */
package com.norrovel.dating.lib.event;

public class MessageAllUnReadCountEvent {

    public MessageAllUnReadCountEvent(int sumCount){
        this.sumCount = sumCount;
    }
    
    private int sumCount;

    public int getSumCount() {
        return sumCount;
    }

    public void setSumCount(int sumCount) {
        this.sumCount = sumCount;
    }
}
