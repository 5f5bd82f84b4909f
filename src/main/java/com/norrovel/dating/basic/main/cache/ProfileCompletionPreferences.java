/*
 * Records, per signed-in user id, when the profile completion time was last stored, and reports
 * true when nothing is stored or more than a day has passed since.
 */
package com.norrovel.dating.basic.main.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;

public class ProfileCompletionPreferences {

    /**
     * One day in milliseconds, 86,400,000, which fits in an int.
     */
    static int DAY1 = 86400 * 1000;
    static int DAY30 = 86400 * 30 * 1000;

    public static void store(Context context) {
        ACache.get(context, App.getUser_2().getUsr_id()).put("profile_completion_time", "" + System.currentTimeMillis());
    }

    public static Boolean shouldShow(Context context) {
        Boolean result = false;
        String value = ACache.get(context, App.getUser_2().getUsr_id()).getAsString("profile_completion_time");
        if (TextUtils.isEmpty(value)) {
            result = true;
        } else {
            // A stored 0 with the clock at 86,400,001 is one millisecond over DAY1, so the result
            // is true; a delta of exactly DAY1 still gives false.
            long record = Long.parseLong(value);
            long delta = System.currentTimeMillis() - record;
            result = delta > DAY1;
        }
        return result;
    }

}
