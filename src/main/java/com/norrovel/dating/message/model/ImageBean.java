package com.norrovel.dating.message.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * A chat image after upload: its URL (picture), width (ix), height (iy) and how many seconds it
 * may be seen (lifetime).
 */
public class ImageBean extends BaseBean {
    private String picture;
    private int ix;
    private int iy;
    private int lifetime;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public int getIy() {
        return iy;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }

    public int getLifetime() {
        return lifetime;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }
}
