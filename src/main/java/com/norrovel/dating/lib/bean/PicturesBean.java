/*
 * Response holding one PictureBean and a posted_enable string. posted_enable is public and can
 * also be reached through its getter and setter.
 */
package com.norrovel.dating.lib.bean;

public class PicturesBean extends BaseBean {
	private PictureBean picture;// 相片
    public String posted_enable;

	public PictureBean getPicture() {
		return picture;
	}

	public void setPicture(PictureBean picture) {
		this.picture = picture;
	}

    public String getPosted_enable() {
        return posted_enable;
    }

    public void setPosted_enable(String posted_enable) {
        this.posted_enable = posted_enable;
    }
}
