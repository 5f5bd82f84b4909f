/*
 * Reports network availability as one public flag set by its single constructor.
 */
package com.norrovel.dating.lib.event;

/**
 * Network change event
 *
 */
public class NetworkChangeEvent implements BaseEvent {
    public boolean networkAvailable;

    public NetworkChangeEvent(boolean networkAvailable){
        this.networkAvailable = networkAvailable;
    }
}
