package com.norrovel.dating.payment.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Answer to a Google Play receipt check: pid is the purchase id that the server recorded.
 */
public class GooglePlayResult extends BaseBean {
    /**
     * Stays null until setPid is called.
     */
    private String pid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
