/*
 * Marker type for event classes that also holds shared string constants.
 */
package com.norrovel.dating.lib.event;

public interface BaseEvent {
    /**
     * Each tag is the fully qualified name of an event class, resolved once when the interface is
     * initialized. Renaming or moving that class changes the tag.
     */
    public static final String NOFICATION_SERVICE_EVENT_TAG = NotificationServiceEvent.class.getName();
    public static final String RED_POINT_SERVICE_EVENT_TAG = NoticeEvent.class.getName();
    public static final String HTTP_RESPONSE_SERVICE_EVENT_TAG = HttpResponseServiceEvent.class.getName();
    public static final String USE_GOLD_SERVICE_EVENT_TAG = UserGoldServiceEvent.class.getName();
    /**
     * A plain string key, unlike the class-name tags above.
     */
    public static final String LOOKING_FOR = "looking_for";
}
