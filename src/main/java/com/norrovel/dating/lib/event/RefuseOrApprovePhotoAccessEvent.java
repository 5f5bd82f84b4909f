/*
 * Carries one integer access value, set by the constructor and read or replaced through the getter
 * and setter declared above the field.
 */
package com.norrovel.dating.lib.event;

/**
 * Private photo access refused or approved
 *
 */
public class RefuseOrApprovePhotoAccessEvent implements BaseEvent {

    public int getIsAcceptPhotos() {
        return isAcceptPhotos;
    }

    public void setIsAcceptPhotos(int isAcceptPhotos) {
        this.isAcceptPhotos = isAcceptPhotos;
    }

    private int isAcceptPhotos;

    public RefuseOrApprovePhotoAccessEvent(int access) {
        this.isAcceptPhotos = access;
    }
}
