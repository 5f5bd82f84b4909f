package com.norrovel.dating.connection.model;

/**
 * One entry of the Meet page: its text, its icon and how many new items it has.
 */
public class MeetItemBean {
    private String content;
    private int icon;
    /**
     * How many new items the entry shows. It is 0 until it is set.
     */
    private int redPointCount;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getRedPointCount() {
        return redPointCount;
    }

    public void setRedPointCount(int redPointCount) {
        this.redPointCount = redPointCount;
    }
}
