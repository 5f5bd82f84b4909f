/*
 * Records when a rating prompt was last handled and decides whether to show it again. Values are
 * kept per user in an ACache named by the user id plus _reta_us.
 */
package com.norrovel.dating.lib.sharedpreference;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.PackageUtils;

/**
 * 评分
 */
public class RateUsPreferences {

    static int DAY1 = 24 * 60 * 60 * 1000;
    /**
     * 30 days is 2,592,000,000 ms, above the int maximum of 2,147,483,647, so 24L makes the
     * product a long; DAY1, at 86,400,000, fits in an int.
     */
    static long DAY30 = 24L * 60 * 60 * 1000 * 30;

    public static void store(Context context) {
        ACache cache = ACache.get(context, getFileName());
        cache.put("reta_us_time", System.currentTimeMillis() + "");
        cache.put("reta_us_version_code", PackageUtils.getVersionCode(context));
    }

    public static void setShowAfter30(Context context, boolean shouldShow) {
        ACache cache = ACache.get(context, getFileName());
        if(shouldShow) {
            cache.put("reta_us_after_30", "1");
        }else {
            cache.put("reta_us_after_30", "0");
        }
    }

    public static boolean getShowAfter30(Context context) {
        ACache cache = ACache.get(context, getFileName());
        String after30 = cache.getAsString("reta_us_after_30");
        if (!TextUtils.isEmpty(after30) && after30.equals("1")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns true when no time is stored. Otherwise it hides the prompt within one day, or within
     * 30 days when the after-30 flag is set. Example: with the flag set, 10 days elapsed gives
     * false; with it unset, 2 days gives true.
     */
    public static Boolean shouldShow(Context context) {
        Boolean shouldShow = true;
        ACache cache = ACache.get(context, getFileName());
        String time = cache.getAsString("reta_us_time");
        if (!TextUtils.isEmpty(time)) {
            long storedTime = Long.parseLong(time);
            long elapsed = System.currentTimeMillis() - storedTime;
            if (elapsed <= DAY1 || getShowAfter30(context) && elapsed <= DAY30) {
                shouldShow = false;
            }
        }

        return shouldShow;
    }

    public static void clear(Context context) {
        ACache cache = ACache.get(context, getFileName());
        // Only the time is removed, so the next shouldShow returns true while the version code and
        // after-30 flag remain.
        cache.remove("reta_us_time");
    }

    private static String getFileName() {
        return App.getUser_2().getUsr_id() + "_reta_us";
    }

}
