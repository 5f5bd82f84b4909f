/*
 * Carries one blog entry: title, description, a picture and the author's BlogUserItemBean. These
 * are public fields with plain getters and setters that neither check nor convert values.
 */
package com.norrovel.dating.lib.bean.blog;

import com.norrovel.dating.lib.bean.PictureBean;

import java.io.Serializable;

/**
 * Java serialization of the whole entry succeeds only if a non-null picture is itself
 * serializable; BlogUserItemBean already is, so the author object is written along with it.
 */
public class BlogInfoBean implements Serializable{
    public String blog_title;
    public String blog_descr;
    public PictureBean picture;
    public BlogUserItemBean user_item;

    public String getBlog_title() {
        return blog_title;
    }

    public void setBlog_title(String blog_title) {
        this.blog_title = blog_title;
    }

    public String getBlog_descr() {
        return blog_descr;
    }

    public void setBlog_descr(String blog_descr) {
        this.blog_descr = blog_descr;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public BlogUserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(BlogUserItemBean user_item) {
        this.user_item = user_item;
    }

}
