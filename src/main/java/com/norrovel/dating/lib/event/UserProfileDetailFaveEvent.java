/*
 * Carries one boolean fave flag, fixed at construction, as a BaseEvent.
 */
package com.norrovel.dating.lib.event;

public class UserProfileDetailFaveEvent implements BaseEvent {

    public boolean isFave;

    public UserProfileDetailFaveEvent(boolean isFave) {
        this.isFave = isFave;
    }
}
