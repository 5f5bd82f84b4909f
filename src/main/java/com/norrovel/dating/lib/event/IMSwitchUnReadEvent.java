/*
 * Marker event with no fields; subscribers react to its type alone.
 */
package com.norrovel.dating.lib.event;

public class IMSwitchUnReadEvent implements BaseEvent {
}
