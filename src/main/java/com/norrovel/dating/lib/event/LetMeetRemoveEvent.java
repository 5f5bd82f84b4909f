/*
 * Event carrying one user id, set by the constructor, for removal.
 */
package com.norrovel.dating.lib.event;

public class LetMeetRemoveEvent implements BaseEvent {
    public String user_id;

    public LetMeetRemoveEvent(String user_id) {
        this.user_id = user_id;
    }
}
