/*
 * Carries a user id and user name pair as a BaseEvent with public, mutable fields.
 */
package com.norrovel.dating.lib.event;

public class UserProfileUpdateEvent implements BaseEvent {

    public String userId;
    public String userName;

    public UserProfileUpdateEvent(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }
}
