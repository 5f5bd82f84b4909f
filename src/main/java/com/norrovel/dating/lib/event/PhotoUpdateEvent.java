package com.norrovel.dating.lib.event;

/**
 * Update my photo
 *
 */
public class PhotoUpdateEvent implements BaseEvent {
}
