/*
 * Holds a picture and the rectangle cut from it, given as the cut's top-left corner and size in
 * the picture's pixels.
 */
package com.norrovel.dating.lib.widget;

import android.graphics.Bitmap;

/**
 * A picture to upload and the part of it the user cut out: the top-left corner and size of the
 * cut in pixels of the picture (0 when not cut).
 */
public class ImageClipData {

    /**
     * The picture itself; this class never changes it, the crop fields only describe an area
     * within it.
     */
    private Bitmap bitmap;
    private int crop_x;
    private int crop_y;
    /**
     * Width of the cut; across, the cut spans crop_x to crop_x + crop_witdh.
     */
    private int crop_witdh;
    /**
     * Height of the cut; down, it spans crop_y to crop_y + crop_height.
     */
    private int crop_height;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getCrop_x() {
        return crop_x;
    }

    public void setCrop_x(int crop_x) {
        this.crop_x = crop_x;
    }

    public int getCrop_y() {
        return crop_y;
    }

    public void setCrop_y(int crop_y) {
        this.crop_y = crop_y;
    }

    public int getCrop_witdh() {
        return crop_witdh;
    }

    public void setCrop_witdh(int crop_witdh) {
        this.crop_witdh = crop_witdh;
    }

    public int getCrop_height() {
        return crop_height;
    }

    public void setCrop_height(int crop_height) {
        this.crop_height = crop_height;
    }
}
