/*
 * Holds the same source, bitmap, code and pictures fields as PhotoUploadSuccessEvent, without the
 * pending, type and text fields; all are public and assigned directly.
 */
package com.norrovel.dating.lib.event;

import android.graphics.Bitmap;

import com.norrovel.dating.lib.bean.PicturesBean;

/**
 * upload finish
 *
 *
 */
public class PhotoUploadSuccessWithInsAndFbEvent implements BaseEvent {
    public String uploadPhotoFrom = null;
    public Bitmap cropedBitmap = null;
    public long requestCode = 0;
    public int code = 0;
    public PicturesBean picturesBean = null;
}
