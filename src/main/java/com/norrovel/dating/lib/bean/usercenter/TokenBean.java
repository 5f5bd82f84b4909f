package com.norrovel.dating.lib.bean.usercenter;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * The token (sig) that the chat server accepts as the user's password.
 */
public class TokenBean extends BaseBean {
    /**
     * Null until set; it is only ever read back as given.
     */
    private String sig;

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }
}
