package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Asks the matches page to show another tab.
 */
public class LetsMeetChangeTabEvent implements BaseEvent {
    /**
     * The tab's index on the matches page; Leo uses 0, 1 and 2.
     */
    private int position;

    public LetsMeetChangeTabEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
