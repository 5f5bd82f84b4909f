/*
 * Carries a show flag given at construction and an optional user id that stays null until
 * setUser_id is called.
 */
package com.norrovel.dating.lib.event;

public class NotificationHideMyMomentsLayoutEvent implements BaseEvent {

    public boolean isShow = false;

    private String user_id;

    public NotificationHideMyMomentsLayoutEvent(boolean isShow) {
        super();
        this.isShow = isShow;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
