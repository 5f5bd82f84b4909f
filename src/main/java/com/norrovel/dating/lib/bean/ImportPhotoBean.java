package com.norrovel.dating.lib.bean;

/**
 * One photo offered for import from Facebook or Instagram. id holds the selection number
 * while the photo is selected.
 */
public class ImportPhotoBean {
    /**
     * Held as text, so a selection number must be formatted and parsed by the caller.
     */
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
