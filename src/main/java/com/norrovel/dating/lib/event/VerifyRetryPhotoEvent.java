/*
 * Mutable BaseEvent carrying a photo path plus capture and verify flags.
 */
package com.norrovel.dating.lib.event;

public class VerifyRetryPhotoEvent implements BaseEvent {
    public String photoPath;
    public boolean isCapturePhoto;

    /**
     * 是拍照认证
     */
    public boolean isVeriryPhoto;
}
