package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Answer to an email verification code: ret is 1 when the code was right.
 */
public class VerifyEmailCodeBean extends BaseBean {
    /**
     * Reads 0 until set, which callers checking for 1 treat as not right.
     */
    private int ret;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}
