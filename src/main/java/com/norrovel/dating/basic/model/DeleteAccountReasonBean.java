package com.norrovel.dating.basic.model;

/**
 * One reason offered when the account is deleted: its text and its icon.
 */
public class DeleteAccountReasonBean {
    private String content;
    /**
     * Held as an int; reads 0 until setIcon is called, while content stays null.
     */
    private int icon;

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
}
