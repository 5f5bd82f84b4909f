package com.norrovel.dating.lib.utils;

import com.norrovel.dating.lib.constant.im.UserType;

/**
 * Recognises the service accounts among chat partners: "support", "LiveSupport" and
 * "MMCounselor" (names compared without case; the first two also by their user ids).
 */
public class LibIMUtils {
    private static final String SUPPORT = "support";
    private static final String LIVE_SUPPORT = "livesupport";
    private static final String MM_COUNSELOR = "mmcounselor";
    /**
     * User ids are compared exactly, as text.
     */
    private static final String SUPPORT_USERID = "219511";
    private static final String LIVE_SUPPORT_USERID = "90179161";

    /**
     * @param nameOrId         a username or user id
     * @param showMMCounselor  whether this build has the MM counselor account; without it that
     *                         name counts as an ordinary user
     */
    public static UserType getImUserType(String nameOrId, boolean showMMCounselor) {
        if (isSupport(nameOrId)) {
            return UserType.SUPPORT;
        }
        if (isLiveSupport(nameOrId)) {
            return UserType.LIVESUPPORT;
        }
        // The counselor is recognised only by name, never by id.
        if (showMMCounselor && MM_COUNSELOR.equalsIgnoreCase(nameOrId)) {
            return UserType.MMCOUNSELOR;
        }
        return UserType.USER;
    }

    public static boolean isSystemUser(String nameOrId) {
        // Unlike getImUserType, this counts the counselor name as a system user whatever
        // showMMCounselor would be.
        return isSupport(nameOrId) || isLiveSupport(nameOrId) || MM_COUNSELOR.equalsIgnoreCase(nameOrId);
    }

    public static boolean isSupport(String nameOrId) {
        // Calling equalsIgnoreCase on the constant makes a null input simply false.
        return SUPPORT.equalsIgnoreCase(nameOrId) || SUPPORT_USERID.equals(nameOrId);
    }

    public static boolean isLiveSupport(String nameOrId) {
        return LIVE_SUPPORT.equalsIgnoreCase(nameOrId) || LIVE_SUPPORT_USERID.equals(nameOrId);
    }
}
