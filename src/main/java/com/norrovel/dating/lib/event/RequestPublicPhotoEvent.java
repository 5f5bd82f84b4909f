/*
 * Carries one user id, set by its only constructor.
 */
package com.norrovel.dating.lib.event;

public class RequestPublicPhotoEvent implements BaseEvent {

    public String userId;

    public RequestPublicPhotoEvent(String userId) {
        super();
        this.userId = userId;
    }

}
