package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * A captcha: data is the URL of the captcha image.
 */
public class VerifyCodeBean extends BaseBean {
    /**
     * Public field with no accessors; null until assigned.
     */
    public String data;
}
