/*
 * Enumerates six user categories: USER alongside support and counselor roles.
 */
package com.norrovel.dating.lib.constant.im;

public enum UserType {

    LIVESUPPORT,
    SUPPORT,
    USER,
    MMCOUNSELOR,
    DATINGADVISOR,
    STDCOUNSELOR;

}
