/*
 * Marker event with no fields; its type alone is the signal.
 */
package com.norrovel.dating.lib.event;

public class MomentsGuideMaskEvent implements BaseEvent {
}
