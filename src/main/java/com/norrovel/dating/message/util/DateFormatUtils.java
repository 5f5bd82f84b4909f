package com.norrovel.dating.message.util;

import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.message.im.IMManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times of the chat server: UTC, "yyyy-MM-dd'T'HH:mm:ss'Z'" (XEP-0082), and the device clock
 * corrected by the server's.
 */
public class DateFormatUtils {

    private static final String TAG = "DateFormatUtils";

    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /** Accepted on reading: whole seconds, milliseconds (delay stamps), or a space for the T. */
    private static final String[] READ_FORMATS = {SERVER_FORMAT, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm:ss"};

    /**
     * A new format is made per call because SimpleDateFormat is not thread-safe. Locale.US keeps
     * ASCII digits whatever the device locale.
     */
    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * @param time a server time
     * @return the time, or null when it is empty or not a server time
     */
    public static Date stringToDateLocal(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        // Patterns are tried in order and the first that parses wins. "…:05.250Z" fails the first
        // pattern at the "." and is read by the second.
        for (String pattern : READ_FORMATS) {
            try {
                return utc(pattern).parse(time.trim());
            } catch (ParseException ignored) {
            }
        }
        Log.w(TAG, "not a server time: " + time);
        return null;
    }

    /** The time in the server's format. */
    public static String dateToServerString(Date date) {
        // A null date gives "" instead of throwing.
        return date == null ? "" : utc(SERVER_FORMAT).format(date);
    }

    /** Now by the server's clock (the device clock plus IMManager.TimeDifference). */
    public static Date getMessageSendDate() {
        // A device clock running 3 s behind the server needs a TimeDifference of +3000 ms.
        return new Date(System.currentTimeMillis() + IMManager.TimeDifference);
    }
}
