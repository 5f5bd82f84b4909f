package com.norrovel.dating.moments.model;

/**
 * A moment being posted, kept in the local database (greenDAO, table of MomentsStatusBeanDao)
 * until it is published, so that the list can show it with its state and progress.
 */
public class MomentsStatusBean {
    /**
     * Id of the moment being posted.
     */
    private String id;
    /**
     * Fields left unset stay null or 0, which the DAO writes as NULL or 0.
     */
    private String userId;
    /**
     * 3 while posting, 4 while queued; MomentsService reads the rows by status.
     */
    private int status;
    /**
     * "photo" or "text".
     */
    private String type;
    private String text;
    private String imgPath;
    /**
     * 9 for a luxury moment, 25 for an ordinary one.
     */
    private int photoType;
    private String luxuryCategory;
    /**
     * Upload progress of a large file.
     */
    private int progress;
    /**
     * 0: posted asynchronously, 1: synchronously.
     */
    private int momentTag;
    /**
     * Stored as INTEGER 1 or 0 in IS_LUXURY_SHOW.
     */
    private boolean isLuxuryShow;

    /**
     * status, photoType, progress and momentTag are 0, and id is null, until set. An insert needs
     * an id.
     */
    public MomentsStatusBean() {
    }

    /**
     * Parameter order is the column order of MomentsStatusBeanDao.Properties, and readEntity
     * passes the values by position. Swapping two String or int parameters would silently swap
     * fields.
     */
    public MomentsStatusBean(String id, String userId, int status, String type, String text, String imgPath, int photoType, String luxuryCategory, int progress, int momentTag, boolean isLuxuryShow) {
        this.id = id;
        this.userId = userId;
        this.status = status;
        this.type = type;
        this.text = text;
        this.imgPath = imgPath;
        this.photoType = photoType;
        this.luxuryCategory = luxuryCategory;
        this.progress = progress;
        this.momentTag = momentTag;
        this.isLuxuryShow = isLuxuryShow;
    }

    public String getId() {
        return id;
    }

    /**
     * id is the primary key. After it changes, an update looks for a row with the new id and
     * leaves the old one.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getPhotoType() {
        return photoType;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    public String getLuxuryCategory() {
        return luxuryCategory;
    }

    public void setLuxuryCategory(String luxuryCategory) {
        this.luxuryCategory = luxuryCategory;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMomentTag() {
        return momentTag;
    }

    public void setMomentTag(int momentTag) {
        this.momentTag = momentTag;
    }

    public boolean getIsLuxuryShow() {
        return isLuxuryShow;
    }

    public void setIsLuxuryShow(boolean isLuxuryShow) {
        this.isLuxuryShow = isLuxuryShow;
    }
}
