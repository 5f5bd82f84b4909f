/*
 * Event carrying the IM login state as a string, not a boolean.
 */
package com.norrovel.dating.lib.event;

public class IMLoginStateEvent {

    public String isState;

    public IMLoginStateEvent(String isState) {
        this.isState = isState;
    }
}
