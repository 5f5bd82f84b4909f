/*
 * An empty BaseEvent with no fields; only its type carries meaning.
 */
package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.event.BaseEvent;

public class LetsMeetCoolingStopEvent implements BaseEvent {

    public LetsMeetCoolingStopEvent() {
    }
}
