/*
 * userId is public and not set by the constructor, so it starts null.
 */
package com.norrovel.dating.lib.event;

/**
 * Rate success Event
 *
 *
 */
public class RateProfileEvent implements BaseEvent {

    public String userId;

    public RateProfileEvent() {
        super();
    }

}
