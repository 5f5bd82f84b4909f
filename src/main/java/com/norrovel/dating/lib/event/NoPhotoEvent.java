/*
 * Holds a private no-photo flag, false by default and changed only through setPrivateNoPhoto.
 */
package com.norrovel.dating.lib.event;

public class NoPhotoEvent implements BaseEvent {

    private boolean isPrivateNophoto = false;

    public void setPrivateNoPhoto(boolean isPrivateNophoto) {
        this.isPrivateNophoto = isPrivateNophoto;
    }

    public boolean isPrivateNoPhoto() {
        return false;
    }
}
