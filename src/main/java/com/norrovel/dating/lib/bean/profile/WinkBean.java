/*
 * Carries a wink result on top of BaseBean: a content string, an int results value and a mail_sent
 * string, with accessors and no other logic.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

public class WinkBean extends BaseBean {

    private String content;
    private int results;
    private String mail_sent;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public String getMail_sent() {
        return mail_sent;
    }

    public void setMail_sent(String mail_sent) {
        this.mail_sent = mail_sent;
    }
}
