/*
 * Holds an album's name and its nested FbPhotosBean; both start as null, and the getters return
 * them as set without creating anything.
 */
package com.norrovel.dating.lib.bean.facebook;

/**
 * One Facebook album with its photos.
 */
public class FbAlbumDataBean {
    private String name;
    private FbPhotosBean photos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FbPhotosBean getPhotos() {
        return photos;
    }

    public void setPhotos(FbPhotosBean photos) {
        this.photos = photos;
    }
}
