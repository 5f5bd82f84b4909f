/*
 * Carries a user id and a delete flag; the one-argument constructor leaves isDelete false.
 */
package com.norrovel.dating.lib.event;

public class UpdateMessageIconEvent implements BaseEvent {

    public String userId;
    public boolean isDelete = false;

    public UpdateMessageIconEvent(String userId) {
        super();
        this.userId = userId;
    }

    public UpdateMessageIconEvent(String userId, boolean isDelete) {
        this.userId = userId;
        this.isDelete = isDelete;
    }
}
