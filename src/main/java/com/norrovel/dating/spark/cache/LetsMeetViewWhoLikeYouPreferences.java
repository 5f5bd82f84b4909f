/*
 * Remembers whether the current user viewed the who-likes-you screen today by saving today's date
 * string in a per-user cache. fetch returns true only when the saved date equals today's date in
 * the same format, so the flag resets by itself when the day changes.
 */
package com.norrovel.dating.spark.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.am.utility.utils.DateTimeUtil;
import com.norrovel.dating.lib.app.App;

public class LetsMeetViewWhoLikeYouPreferences {


    public static void store(Context context) {
        ACache aCache = ACache.get(context, getFileName());
        String isViewed = aCache.getAsString("letsmeet_view_who_like_you");
        // Overwrites the saved date with today's date in the dateFormatYMD pattern.
        aCache.put("letsmeet_view_who_like_you", DateTimeUtil.getCurrentDate(DateTimeUtil.dateFormatYMD));
    }

    public static Boolean fetch(Context context) {
        Boolean isViewed = true;
        ACache aCache = ACache.get(context, getFileName());
        String data = aCache.getAsString("letsmeet_view_who_like_you");
        // An empty or missing date, or one from an earlier day, gives false.
        if (!TextUtils.isEmpty(data) && data.equals(DateTimeUtil.getCurrentDate(DateTimeUtil.dateFormatYMD))) {
            isViewed = true;
        } else {
            isViewed = false;
        }

        return isViewed;
    }


    public static void clear(Context context) {
        ACache aCache = ACache.get(context, getFileName());
        aCache.remove("letsmeet_view_who_like_you");
    }

    private static String getFileName() {
        return App.getUser_2().getUsr_id() + "_letsmeet_view_who_like_you";
    }
}
