/*
 * Event carrying the user id of a meet match.
 */
package com.norrovel.dating.lib.event;

public class LetsMeetMatchEvent implements BaseEvent {
    public String user_id;

    public LetsMeetMatchEvent(String user_id) {
        this.user_id = user_id;
    }
}
