/*
 * Event carrying one image URL string taken from the constructor.
 */
package com.norrovel.dating.lib.event;

public class FbAndInsImageEvent implements BaseEvent {
    public String mUrl;

    public FbAndInsImageEvent(String mUrl) {
        this.mUrl = mUrl;
    }
}
