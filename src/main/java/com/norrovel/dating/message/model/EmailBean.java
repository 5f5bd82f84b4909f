package com.norrovel.dating.message.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * An email sent to the user: its HTML and whether it has an attachment ("1").
 */
public class EmailBean extends BaseBean {
    private String email_html;
    private String has_attachment;

    public String getEmail_html() {
        return email_html;
    }

    public void setEmail_html(String email_html) {
        this.email_html = email_html;
    }

    public String getHas_attachment() {
        return has_attachment;
    }

    public void setHas_attachment(String has_attachment) {
        this.has_attachment = has_attachment;
    }
}
