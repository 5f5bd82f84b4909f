/*
 * Carries one pending flag set by its only constructor.
 */
package com.norrovel.dating.lib.event;

public class UpdateUpgradeDateEvent {

    public boolean needPending;

    public UpdateUpgradeDateEvent(boolean needPending){
        this.needPending = needPending;
    }
}
