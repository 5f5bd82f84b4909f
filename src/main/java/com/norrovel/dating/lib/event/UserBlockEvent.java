/*
 * Carries a user id and a block state, both strings set by the constructor.
 */
package com.norrovel.dating.lib.event;

public class UserBlockEvent implements BaseEvent {

    public String userId, blockState;

    public UserBlockEvent(String userId, String blockState) {
        super();
        this.userId = userId;
        this.blockState = blockState;
    }

}
