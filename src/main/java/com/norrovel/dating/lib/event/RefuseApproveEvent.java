/*
 * Carries an integer share-photos value fixed at construction plus three flags (block and two
 * origin markers) that start false and are set afterwards through setters.
 */
package com.norrovel.dating.lib.event;

/**
 * Private photo sharing refused or approved
 *
 */
public class RefuseApproveEvent implements BaseEvent {

    /**
     * Stored as an int, not a boolean, taken straight from the constructor's access argument.
     */
    public int isSharePhotos;
    private boolean isBlock = false;
    private boolean isFromUserProfile = false;
    private boolean isFromUserChatActivity = false;

    public RefuseApproveEvent(int access) {
        this.isSharePhotos = access;
    }

    public void setFromUserProfile(boolean isFromUserProfile) {
        this.isFromUserProfile = isFromUserProfile;
    }

    public void setFromUserChatActivity(boolean isFromUserChatActivity) {
        this.isFromUserChatActivity = isFromUserChatActivity;
    }

    public boolean isFromUserProfile() {
        return isFromUserProfile;
    }

    public boolean isFromUserChatActivity() {
        return isFromUserChatActivity;
    }

    public boolean isBlock() {
        return isBlock;
    }

    public void setBlock(boolean block) {
        isBlock = block;
    }
}
