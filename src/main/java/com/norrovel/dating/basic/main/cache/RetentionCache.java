/*
 * Stores and reads back a first-in time as a millisecond string, in a cache namespace made of the
 * user id plus the fileName suffix.
 */
package com.norrovel.dating.basic.main.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;

public class RetentionCache {

    public static final String fileName = "_SaveIn24h";

    public static void setFirstInTime(Context context) {
        // Each call overwrites the earlier value; only the latest call is kept.
        ACache.get(App.getInstance(), App.getUser_2().getUsr_id() + fileName).put("first_in_time", "" + System.currentTimeMillis());
    }

    public static Long getFirstInTime(Context context) {
        // Stays 0 when nothing has been stored yet, so 0 means no record.
        Long mili = 0L;
        String firstInTime = ACache.get(context, App.getUser_2().getUsr_id() + fileName).getAsString("first_in_time");
        if (!TextUtils.isEmpty(firstInTime)) {
            mili = Long.parseLong(firstInTime);
        }
        return mili;
    }
}
