/*
 * Describes a finished photo upload with its source string, cropped bitmap, request and result
 * codes, pictures bean, pending flag, type and extra text fields.
 */
package com.norrovel.dating.lib.event;

import android.graphics.Bitmap;

import com.norrovel.dating.lib.bean.PicturesBean;

/**
 * upload photo finish
 *
 *
 */
public class PhotoUploadSuccessEvent implements BaseEvent{
    public String uploadPhotoFrom = null;
    public Bitmap cropedBitmap = null;
    public long requestCode = 0;
    public int code = 0;
    public PicturesBean picturesBean = null;
    public boolean needPending;
    /**
     * Stays -1 unless the two-argument constructor supplies a type.
     */
    public int type = -1;
    /**
     * activityId and content are not set by any constructor, so they start null.
     */
    public String activityId;
    public String content;

    public PhotoUploadSuccessEvent(boolean needPending){
        this.needPending = needPending;
    }

    public PhotoUploadSuccessEvent(boolean needPending, int type){
        this.needPending = needPending;
        this.type = type;
    }
}
