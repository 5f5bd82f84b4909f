/*
 * A BaseEvent carrying a slide direction, LEFT or RIGHT; the constructor always overwrites the -1
 * default of actionType.
 */
package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.event.BaseEvent;

public class LeetsmeetSlideEvent implements BaseEvent {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public LeetsmeetSlideEvent(int type) {
        this.actionType = type;
    }

    public int actionType = -1;
}
