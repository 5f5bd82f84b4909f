package com.norrovel.dating.lib.event;

/**
 * New message of current window
 *
 */
public class NewMessageCurrentEvent implements BaseEvent {
}
