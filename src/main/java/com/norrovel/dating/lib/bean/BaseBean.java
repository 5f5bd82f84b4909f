package com.norrovel.dating.lib.bean;

import java.util.List;

/**
 * The fields every server response carries beside its payload. An empty or absent errcode means
 * success; otherwise errmsg (and, for form errors, errs) tells what went wrong.
 */
public class BaseBean {
    /**
     * errcode is text, so success is tested as empty or absent, not as a number.
     */
    public String errcode;
    public String errmsg;
    /**
     * Private, unlike the other fields, so it is reached only through getErrs and setErrs.
     */
    private List<ErrorBean> errs;
    /**
     * Set by some actions (e.g. friend_actions): 1 means done.
     */
    public int result;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<ErrorBean> getErrs() {
        return errs;
    }

    public void setErrs(List<ErrorBean> errs) {
        this.errs = errs;
    }
}
