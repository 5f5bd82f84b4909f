package com.norrovel.dating.lib.bean.message;

/**
 * A shown notification: the user it is about (its notification id) and its type.
 */
public class MyNotification {
    /**
     * Held as an int so that it can serve directly as the notification id.
     */
    private int userId;
    private int type;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
