package com.norrovel.dating.payment.bean;

/**
 * The developer payload of a Google Play purchase: the user who bought it, so that the purchase
 * is only credited to that user.
 */
public class PayExtraData {
    /**
     * No checks are made: any field is null unless it is set.
     */
    private String usr_id;
    private String username;
    private String realUsername;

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

    public String getRealUsername() {
        return realUsername;
    }

    public void setRealUsername(String realUsername) {
        this.realUsername = realUsername;
    }
}
