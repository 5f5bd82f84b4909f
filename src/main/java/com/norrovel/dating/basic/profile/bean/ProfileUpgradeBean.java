/*
 * Plain holder with no checks: background and icon are drawable resource ids, and fields that were
 * never set stay 0 or null.
 */
package com.norrovel.dating.basic.profile.bean;

/**
 * One page of the profile's upgrade banner: background and icon drawables, title and text.
 */
public class ProfileUpgradeBean {
    private int background;
    private int icon;
    private String title;
    private String content;

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
