/*
 * Event reporting a finished load, with a flag telling whether it was a load-more.
 */
package com.norrovel.dating.lib.event;

public class MomentsLoadeCompleteEvent implements BaseEvent {
    public boolean isMoreMomentsComplete;
    
    public MomentsLoadeCompleteEvent(boolean isMoreMomentsComplete) {
        this.isMoreMomentsComplete = isMoreMomentsComplete;
    }

}
