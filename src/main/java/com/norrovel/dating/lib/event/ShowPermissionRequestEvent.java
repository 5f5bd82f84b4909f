package com.norrovel.dating.lib.event;

/**
 * Show permission request
 *
 */
public class ShowPermissionRequestEvent implements BaseEvent {
}
