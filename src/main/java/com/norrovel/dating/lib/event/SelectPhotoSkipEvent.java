/*
 * Carries no data; its constructor only calls super().
 */
package com.norrovel.dating.lib.event;

public class SelectPhotoSkipEvent implements BaseEvent {

    public SelectPhotoSkipEvent() {
        super();
    }

}
