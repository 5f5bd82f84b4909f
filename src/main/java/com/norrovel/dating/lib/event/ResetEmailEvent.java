package com.norrovel.dating.lib.event;

/**
 * Reset email event
 *
 */
public class ResetEmailEvent implements BaseEvent {
}
