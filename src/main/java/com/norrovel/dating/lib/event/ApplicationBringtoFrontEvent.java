/*
 * Marker event whose only state is a flag, false unless a sender sets it.
 */
package com.norrovel.dating.lib.event;

/**
 * Application进入热备
 */
public class ApplicationBringtoFrontEvent implements BaseEvent {
    public boolean isBackToFront = false;
}
