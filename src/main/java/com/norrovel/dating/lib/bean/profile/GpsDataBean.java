package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * The GPS part of a profile.
 */
public class GpsDataBean implements Serializable {
}
