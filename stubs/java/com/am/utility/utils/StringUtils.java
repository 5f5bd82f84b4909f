// Stands in for the maker's utility library (com.am.utility.utils.StringUtils), which no registry serves.
package com.am.utility.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * @return the trimmed text as an int, or defValue when it is null or not a number
     */
    public static int toInt(String text, int defValue) {
        if (text == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
