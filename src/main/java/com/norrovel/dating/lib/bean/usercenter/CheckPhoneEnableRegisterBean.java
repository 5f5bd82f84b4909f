package com.norrovel.dating.lib.bean.usercenter;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Answer to a phone number check or verification: results is 1 when it passed; id is the
 * verified phone's id that registration sends as p_id.
 */
public class CheckPhoneEnableRegisterBean extends BaseBean {
    /**
     * Defaults to 0 when absent, which reads as not passed.
     */
    private int results;
    /**
     * Null until set, so there is no p_id for registration to send.
     */
    private String id;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
