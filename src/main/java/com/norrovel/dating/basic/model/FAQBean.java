package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * The frequently asked questions.
 */
public class FAQBean extends BaseBean {
}
