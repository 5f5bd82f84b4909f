/*
 * A BaseEvent carrying one flag; the Boolean argument is auto-unboxed into a primitive field, so
 * passing null throws NullPointerException.
 */
package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.event.BaseEvent;

public class LetsmeetIsfirstlikeEvent implements BaseEvent{
    public  LetsmeetIsfirstlikeEvent(Boolean isFirstDislike){
        this.isFirstDislike=isFirstDislike;
    }
    public boolean isFirstDislike;
}
