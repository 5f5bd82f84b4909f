/*
 * Payment-module type that reuses the shared library's PayBannerBean unchanged.
 */
package com.norrovel.dating.payment.bean;

public class PayBannerBean extends com.norrovel.dating.lib.bean.PayBannerBean {
}
