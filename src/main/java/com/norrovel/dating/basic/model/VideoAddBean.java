package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Answer to a video being added to the profile.
 */
public class VideoAddBean extends BaseBean {
}
