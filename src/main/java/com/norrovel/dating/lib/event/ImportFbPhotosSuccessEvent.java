/*
 * Event carrying a Facebook id and a JSON string, both null until set.
 */
package com.norrovel.dating.lib.event;

public class ImportFbPhotosSuccessEvent implements BaseEvent {
    public String fbId;
    public String jsonStr;
}
