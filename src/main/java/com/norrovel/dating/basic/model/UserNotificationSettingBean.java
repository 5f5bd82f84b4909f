/*
 * Holds nine notification switches as strings: eight *_status fields plus no_mail_to_real_email,
 * each with a getter and setter and no logic. A check written with the constant first, as
 * "1".equals(getMessage_status()), counts a null from an unset field as off instead of throwing.
 * The field names differ from those of SettingNotificationBean, so values cannot be copied between
 * the two by matching names, except no_mail_to_real_email.
 */
package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * The user's notification switches: "1" is on. no_mail_to_real_email is "1" when no mail goes
 * to the user's email.
 */
public class UserNotificationSettingBean extends BaseBean {
    private String message_status;
    private String matches_status;
    private String private_photo_status;
    private String blog_status;
    private String view_me_status;
    private String winked_me_status;
    private String liked_me_status;
    private String favorite_me_status;
    /**
     * Inverted against the *_status switches: "1" here turns mail off. A toggle meaning "mail on"
     * has to show the opposite of this value.
     */
    private String no_mail_to_real_email;

    public String getMessage_status() {
        return message_status;
    }

    public void setMessage_status(String message_status) {
        this.message_status = message_status;
    }

    public String getMatches_status() {
        return matches_status;
    }

    public void setMatches_status(String matches_status) {
        this.matches_status = matches_status;
    }

    public String getPrivate_photo_status() {
        return private_photo_status;
    }

    public void setPrivate_photo_status(String private_photo_status) {
        this.private_photo_status = private_photo_status;
    }

    public String getBlog_status() {
        return blog_status;
    }

    public void setBlog_status(String blog_status) {
        this.blog_status = blog_status;
    }

    public String getView_me_status() {
        return view_me_status;
    }

    public void setView_me_status(String view_me_status) {
        this.view_me_status = view_me_status;
    }

    public String getWinked_me_status() {
        return winked_me_status;
    }

    public void setWinked_me_status(String winked_me_status) {
        this.winked_me_status = winked_me_status;
    }

    public String getLiked_me_status() {
        return liked_me_status;
    }

    public void setLiked_me_status(String liked_me_status) {
        this.liked_me_status = liked_me_status;
    }

    public String getFavorite_me_status() {
        return favorite_me_status;
    }

    public void setFavorite_me_status(String favorite_me_status) {
        this.favorite_me_status = favorite_me_status;
    }

    public String getNo_mail_to_real_email() {
        return no_mail_to_real_email;
    }

    public void setNo_mail_to_real_email(String no_mail_to_real_email) {
        this.no_mail_to_real_email = no_mail_to_real_email;
    }
}
