// Stands in for the maker's utility library (com.am.utility.utils.DateTimeUtil), which no registry serves.
package com.am.utility.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateTimeUtil {

    /** Year-month-day pattern. */
    public static final String dateFormatYMD = "yyyy-MM-dd";

    private DateTimeUtil() {
    }

    /**
     * @return today's date, in the device's time zone, in the given pattern
     */
    public static String getCurrentDate(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }
}
