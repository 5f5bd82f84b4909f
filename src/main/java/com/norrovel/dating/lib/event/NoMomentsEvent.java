/*
 * Carries one public flag, isMoreMoments, set from its only constructor.
 */
package com.norrovel.dating.lib.event;

public class NoMomentsEvent implements BaseEvent {

    public boolean isMoreMoments;

    public NoMomentsEvent(boolean isMoreMoments) {
        this.isMoreMoments = isMoreMoments;
    }

}
