package com.norrovel.dating.lib.event;

/**
 * Update location EVENT
 *
 */
public class UpdateLocationEvent implements BaseEvent {
}
