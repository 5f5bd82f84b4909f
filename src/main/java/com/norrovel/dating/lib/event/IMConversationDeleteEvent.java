/*
 * Event carrying the user id of a deleted conversation; it does not implement BaseEvent.
 */
package com.norrovel.dating.lib.event;

public class IMConversationDeleteEvent {
    public String userID;

    public IMConversationDeleteEvent(String userID) {
        this.userID = userID;
    }
}
