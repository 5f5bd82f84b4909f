/*
 * Holds the current user ID in a volatile static so writes are visible across threads; it is null
 * until set.
 */
package com.norrovel.dating.message.xmpp;

public class XMPPState {
    private static volatile Integer currentUserID;

    public static Integer getCurrentUserID() {
        return currentUserID;
    }

    public static void setCurrentUserID(Integer currentUserID) {
        XMPPState.currentUserID = currentUserID;
    }
}
