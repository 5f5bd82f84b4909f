package com.norrovel.dating.lib.event;

/**
 * Notice all user's private album's visibility will be changed
 */

public class PrivateAlbumVisibleChangeEvent implements BaseEvent{

    public String profileId;    //user id
    public boolean isVisible;   //visible or not

    /**
     * Carries the user id and whether that user's private album is now visible.
     */
    public PrivateAlbumVisibleChangeEvent(String profileId, boolean isVisible){
        this.profileId = profileId;
        this.isVisible = isVisible;
    }
}
