package com.norrovel.dating.lib.bean.intstagram;

/**
 * The meta part of an Instagram answer; code is "200" on success.
 */
public class InsMetaBean {
    /**
     * Held as text, so compare it with "200" and not with the number 200.
     */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
