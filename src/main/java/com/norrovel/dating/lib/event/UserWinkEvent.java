/*
 * Carries a user id and an Integer wink state; the no-argument constructor leaves both null.
 */
package com.norrovel.dating.lib.event;

public class UserWinkEvent implements BaseEvent {

    public String userId;
    public Integer winkState;

    public UserWinkEvent() {
    }

    public UserWinkEvent(String userId, Integer winkState) {
        this.userId = userId;
        this.winkState = winkState;
    }
}
