package com.norrovel.dating.lib.bean.intstagram;

/**
 * One size of an Instagram image.
 */
public class InsImageInfoBean {
    /**
     * URL of this one size of the image; null until set.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
