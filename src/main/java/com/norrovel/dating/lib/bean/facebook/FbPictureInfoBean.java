package com.norrovel.dating.lib.bean.facebook;

/**
 * One photo of a Facebook album; source is the URL of the image.
 */
public class FbPictureInfoBean {
    /**
     * Unlike picture, which is the thumbnail, this is the URL of the full image.
     */
    private String source;
    /**
     * URL of the photo's thumbnail.
     */
    private String picture;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
