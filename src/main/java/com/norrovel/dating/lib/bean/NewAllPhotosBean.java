package com.norrovel.dating.lib.bean;

import java.util.List;

/**
 * The photos added by an upload from a URL.
 */
public class NewAllPhotosBean extends BaseBean {
    /**
     * Stays null until set; nothing here creates an empty list.
     */
    private List<PictureBean> picture;

    public List<PictureBean> getPicture() {
        return picture;
    }

    public void setPicture(List<PictureBean> picture) {
        this.picture = picture;
    }
}
