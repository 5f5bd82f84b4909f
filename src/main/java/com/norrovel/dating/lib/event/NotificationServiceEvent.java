/*
 * Carries no data; its constructor only calls the Object constructor.
 */
package com.norrovel.dating.lib.event;

public class NotificationServiceEvent implements BaseEvent {

    public NotificationServiceEvent() {
        super();
    }
}
