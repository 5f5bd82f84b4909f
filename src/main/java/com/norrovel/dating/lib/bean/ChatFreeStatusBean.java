package com.norrovel.dating.lib.bean;

/**
 * Whether the free chat notice of the day applies: res is "1" or "0".
 */
public class ChatFreeStatusBean extends BaseBean {
    /**
     * Held as text, so compare it with "1", not as a number.
     */
    private String res;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
