package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.gift.GiftBean;

/**
 * A gift type shown on the user's own profile: its picture (resourceName) and how many were
 * received.
 */
public class MyProfileGiftBean {
    private String type_id;
    private String resourceName;
    private int cnt;

    /**
     * Copies the type id and count from the gift; resourceName is not taken from it and stays null
     * until setResourceName is called. A null gift throws NullPointerException.
     */
    public MyProfileGiftBean(GiftBean giftBean) {
        this.type_id = giftBean.getType_id();
        this.cnt = giftBean.getCnt();
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
