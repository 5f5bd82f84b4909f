/*
 * Holds the notification switches as strings, with one getter and setter per switch and no parsing
 * or defaults. A field never set reads null, so a check such as "1".equals(value) treats it as off
 * instead of throwing.
 */
package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * The notification switches after a change: "1" is on. no_mail_to_real_email is "1" when
 * no mail goes to the user's email.
 */
public class SettingNotificationBean extends BaseBean {
    private String message_notice_on;
    private String connection_notice_on;
    private String private_album_req_notice_on;
    /**
     * Reads the other way round from the *_on switches: "1" here means mail is off.
     */
    private String no_mail_to_real_email;

    public String getMessage_notice_on() {
        return message_notice_on;
    }

    public void setMessage_notice_on(String message_notice_on) {
        this.message_notice_on = message_notice_on;
    }

    public String getConnection_notice_on() {
        return connection_notice_on;
    }

    public void setConnection_notice_on(String connection_notice_on) {
        this.connection_notice_on = connection_notice_on;
    }

    public String getPrivate_album_req_notice_on() {
        return private_album_req_notice_on;
    }

    public void setPrivate_album_req_notice_on(String private_album_req_notice_on) {
        this.private_album_req_notice_on = private_album_req_notice_on;
    }

    public String getNo_mail_to_real_email() {
        return no_mail_to_real_email;
    }

    public void setNo_mail_to_real_email(String no_mail_to_real_email) {
        this.no_mail_to_real_email = no_mail_to_real_email;
    }
}
