package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * Common user data of a profile.
 */
public class UserCommonBean implements Serializable {
}
