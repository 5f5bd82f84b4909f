/*
 * Pairs a user id with the last time a banner was shown, both kept as plain strings with no
 * parsing or checks.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class BannerShowBean implements Serializable {
    private String showLastTime;
    private String userId;

    public String getShowLastTime() {
        return showLastTime;
    }

    public void setShowLastTime(String showLastTime) {
        this.showLastTime = showLastTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
