/*
 * A BaseEvent carrying one int cooling type, expected to be one of the four COOLING_TYPE
 * constants; the constructor stores it without checking the range.
 */
package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.event.BaseEvent;

public class LeetsmeetCoolingEvent implements BaseEvent {

    public static final int COOLING_TYPE_START = 1;
    public static final int COOLING_TYPE_LIKE = 2;
    public static final int COOLING_TYPE_TIPS = 3;
    public static final int COOLING_TYPE_LIKE_WITH_MATCH = 4;

    public int coolingType;

    public LeetsmeetCoolingEvent(int coolingType) {
        this.coolingType = coolingType;
    }
}
