/*
 * Event carrying a Facebook connection flag, which is set only through the constructor.
 */
package com.norrovel.dating.lib.event;

public class FacebookConnectedEvent implements BaseEvent {
    private boolean isConnected;

    public FacebookConnectedEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
