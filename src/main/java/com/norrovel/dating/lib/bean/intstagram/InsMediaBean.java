/*
 * Carries the same type-and-images pair as InsDataBean but no carousel list, so one carousel entry
 * cannot nest further media.
 */
package com.norrovel.dating.lib.bean.intstagram;

/**
 * One media item of an Instagram carousel.
 */
public class InsMediaBean {
    private String type;
    private InsImageBean images;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public InsImageBean getImages() {
        return images;
    }

    public void setImages(InsImageBean images) {
        this.images = images;
    }
}
