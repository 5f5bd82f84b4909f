/*
 * A BaseEvent carrying one boolean read through isCan(); the constructor argument always replaces
 * the true initializer.
 */
package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.event.BaseEvent;

public class LetsMeetCanUndoEvent implements BaseEvent {
    private boolean can = true;

    public boolean isCan() {
        return can;
    }

    public LetsMeetCanUndoEvent(boolean can) {
        this.can = can;
    }
}
