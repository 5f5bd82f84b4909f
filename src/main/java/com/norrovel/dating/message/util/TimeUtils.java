package com.norrovel.dating.message.util;

import java.util.Date;

/**
 * Times of group chat messages, which carry the chat server's times (see {@link DateFormatUtils}).
 */
public class TimeUtils {

    /** @return the server time as a date, or null when it is empty or not a server time */
    public static Date stringToDateLocal(String time) {
        // Delegates to DateFormatUtils, so both classes read a group chat time in the same way.
        return DateFormatUtils.stringToDateLocal(time);
    }
}
