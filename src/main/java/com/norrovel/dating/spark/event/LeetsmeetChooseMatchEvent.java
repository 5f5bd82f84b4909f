/*
 * An empty BaseEvent marker with no fields; its type alone is the signal.
 */
package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.event.BaseEvent;

public class LeetsmeetChooseMatchEvent implements BaseEvent {

    public LeetsmeetChooseMatchEvent() {
    }

}
