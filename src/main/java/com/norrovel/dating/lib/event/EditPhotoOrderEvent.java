/*
 * Event holding a photo type behind a getter and a setter.
 */
package com.norrovel.dating.lib.event;

public class EditPhotoOrderEvent implements BaseEvent {
    /**
     * Stays -1 until setPhotoType is called.
     */
    private int photoType = -1;

    public int getPhotoType() {
        return photoType;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }
}
