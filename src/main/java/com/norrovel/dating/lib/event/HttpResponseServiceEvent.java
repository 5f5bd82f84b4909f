/*
 * Marker event whose class name also serves as BaseEvent's HTTP response tag.
 */
package com.norrovel.dating.lib.event;

public class HttpResponseServiceEvent implements BaseEvent {
}
