package com.norrovel.dating.lib.constant;

/**
 * App-wide values.
 */
public class Constants {
    /**
     * usr_id of the live support account (shown as "LiveSupport" in the chatroom members).
     */
    public static final Integer LIVESUPPORT_USERID = 1;
    /**
     * Whether the screen is short enough (aspect ratio below 1.7) to keep a bottom status area; set
     * by App.onCreate.
     */
    public static boolean hasBottomStatus = false;
}
