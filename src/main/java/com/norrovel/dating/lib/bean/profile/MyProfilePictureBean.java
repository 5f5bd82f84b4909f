/*
 * Wraps a single PictureBean, which getPicture returns as null until setPicture is called.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.PictureBean;

public class MyProfilePictureBean {

    private PictureBean picture;

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

}
