/*
 * Mutable result of an image crop, with request, source, path and status fields.
 */
package com.norrovel.dating.lib.event;

import android.net.Uri;

import com.norrovel.dating.lib.bean.PicturesBean;

public class CropedServiceEvent implements BaseEvent {
    /**
     * Defaults: request code 0, isActivity true, status code 0, and no message or picture bean.
     */
    public long requestCode = 0;
    public boolean isActivity = true;
    public Uri photoUri;

    public String imagePath;

    public int code = 0;
    public String msg = null;
    public PicturesBean picturesBean = null;
}
