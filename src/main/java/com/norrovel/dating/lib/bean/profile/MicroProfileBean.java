/*
 * Serializable summary of a user: string id and name, the picture count kept as text, blocked and
 * seen flags, a time string and a hide marker. Getters return the fields exactly as they are
 * stored.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class MicroProfileBean implements Serializable{
    private String usr_id;
    private String username;
    /**
     * Starts as the text "0", so a bean whose count was never set still has one. Because the value
     * is text, callers must parse it before doing arithmetic.
     */
    private String numberofpictures = "0";
    private boolean isBlocked = false;
    private String timeStr;
    /**
     * seen starts true and isBlocked starts false, so a new bean is unseen or blocked only after
     * an explicit set call.
     */
    private boolean seen = true;
    private String hide_by_me;

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNumberofpictures() {
        return numberofpictures;
    }

    public void setNumberofpictures(String numberofpictures) {
        this.numberofpictures = numberofpictures;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public String getHide_by_me() {
        return hide_by_me;
    }

    public void setHide_by_me(String hide_by_me) {
        this.hide_by_me = hide_by_me;
    }
}
