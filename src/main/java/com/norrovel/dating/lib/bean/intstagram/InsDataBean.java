/*
 * Holds one media item's type string, its images and, for a carousel, a list of InsMediaBean
 * entries; nothing here checks that type agrees with which field is filled.
 */
package com.norrovel.dating.lib.bean.intstagram;

import java.util.List;

/**
 * One Instagram media item: an "image" or a "carousel" of media.
 */
public class InsDataBean {
    private String type;
    private InsImageBean images;
    /**
     * Null until setCarousel_media is called.
     */
    private List<InsMediaBean> carousel_media;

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

    public List<InsMediaBean> getCarousel_media() {
        return carousel_media;
    }

    public void setCarousel_media(List<InsMediaBean> carousel_media) {
        this.carousel_media = carousel_media;
    }
}
