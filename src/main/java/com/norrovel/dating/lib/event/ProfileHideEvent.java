package com.norrovel.dating.lib.event;

/**
 * Hide user data event
 *
 */
public class ProfileHideEvent implements BaseEvent{

    /**
     * True to hide the user data and false to show it.
     */
    public boolean isHide; //is hide

    public ProfileHideEvent(boolean isHide){
        this.isHide = isHide;
    }
}
