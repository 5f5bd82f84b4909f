package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Answer to a vote on a profile comment.
 */
public class ProfileCommentsCountBean extends BaseBean {
}
