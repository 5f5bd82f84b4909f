/*
 * Carries a user id and an unblocked flag, both public and set together by the constructor.
 */
package com.norrovel.dating.lib.event;

public class ProfileRequestPrivateAlbumEvent implements BaseEvent{

    public String userId;
    public boolean isUnblocked;

    public ProfileRequestPrivateAlbumEvent(String userId, boolean isUnblocked){
        this.userId = userId;
        this.isUnblocked = isUnblocked;
    }
}
