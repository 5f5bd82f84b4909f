package com.norrovel.dating.lib.bean;

/**
 * Answer to the terms of service and privacy policy check.
 */
public class PpSaBean extends BaseBean {
}
