package com.norrovel.dating.lib.bean;

/**
 * One entry of a response's errs list, e.g. the error of one form field.
 */
public class ErrorBean {
    /**
     * Text of this one error; stays null until set, so check before showing.
     */
    private String errmsg;

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
