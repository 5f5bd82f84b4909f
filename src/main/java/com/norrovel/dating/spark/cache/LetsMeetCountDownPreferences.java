/*
 * Tracks how many rounds the current user has played, when the last round was stamped, and the
 * last match counts, all in a per-user disk cache. The round count is kept as a decimal string:
 * store increments it and stamps the time, and storeTimes increments it alone. checkTimeAndTimes
 * compares both values against a limit of two rounds and a 24 hour freeze. Once the freeze is
 * over, it wipes the whole file, which also drops the saved match counts.
 */
package com.norrovel.dating.spark.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.spark.LetsMeetMatchBean;

public class LetsMeetCountDownPreferences {
    /**
     * 24 hours in milliseconds: 1000 * 3600 * 24 = 86,400,000, which fits in int before widening
     * to long.
     */
    private static final long freezeTime = 1000 * 3600 * 24;
    /**
     * Rounds allowed before the freeze applies.
     */
    private static final int maxTimes = 2;


    public static void store(Context context) {
        ACache aCache = ACache.get(context, getFileName());
        // Stamps the current time in epoch milliseconds; the freeze window is measured from this
        // value.
        aCache.put("letsmeet_time", System.currentTimeMillis());

        String timesStr = aCache.getAsString("letsmeet_times");
        // An empty or absent counter counts as zero. For example, a stored "1" becomes "2" after
        // this call.
        int times = TextUtils.isEmpty(timesStr) ? 0 : Integer.parseInt(timesStr);
        times++;
        aCache.put("letsmeet_times", times + "");
    }

    /**
     * Same increment as store, but the timestamp is left unchanged, so the freeze window still
     * runs from the last store call.
     */
    public static void storeTimes(Context context) {
        ACache aCache = ACache.get(context, getFileName());

        String timesStr = aCache.getAsString("letsmeet_times");
        int times = TextUtils.isEmpty(timesStr) ? 0 : Integer.parseInt(timesStr);
        times++;
        aCache.put("letsmeet_times", times + "");
    }

    public static long fetchTime(Context context) {
        ACache aCache = ACache.get(context, getFileName());
        String timeStr = aCache.getAsString("letsmeet_time");
        // Returns 0 when no time is stored.
        return Long.parseLong(TextUtils.isEmpty(timeStr) ? "0" : timeStr);
    }


    public static void storeMatchInfo(Context context, LetsMeetMatchBean letsMeetMatchBean) {
        ACache aCache = ACache.get(context, getFileName());
        // The three counts are saved as the bean gives them; fetchMatchCount reads each back as a
        // string.
        aCache.put("letsmeet_match_count", letsMeetMatchBean.getMatched_cnt());
        aCache.put("letsmeet_liked_count", letsMeetMatchBean.getLiked_cnt());
        aCache.put("letsmeet_disliked_count", letsMeetMatchBean.getDisliked_cnt());
    }

    public static LetsMeetMatchBean fetchMatchCount(Context context) {
        LetsMeetMatchBean letsMeetMatchBean = new LetsMeetMatchBean();
        ACache aCache = ACache.get(context, getFileName());
        String matched_cnt = aCache.getAsString("letsmeet_match_count");
        String liked_cnt = aCache.getAsString("letsmeet_liked_count");
        String disliked_cnt = aCache.getAsString("letsmeet_disliked_count");
        letsMeetMatchBean.setMatched_cnt(matched_cnt);
        letsMeetMatchBean.setLiked_cnt(liked_cnt);
        letsMeetMatchBean.setDisliked_cnt(disliked_cnt);
        return letsMeetMatchBean;
    }


    public static void clear(Context context) {
        ACache aCache = ACache.get(context, getFileName());
        // Wipes the whole per-user file: time, round counter and match counts together.
        aCache.clear();
    }

    // Returns true while the round limit is reached and the freeze period has not yet passed.
    public static boolean checkTimeAndTimes(Context context) {
        ACache aCache = ACache.get(context, getFileName());
        long currentTime = System.currentTimeMillis();
        String timeStr = aCache.getAsString("letsmeet_time");
        long time = Long.parseLong(TextUtils.isEmpty(timeStr) ? "0" : timeStr);

        String timesStr = aCache.getAsString("letsmeet_times");
        int times = Integer.parseInt(TextUtils.isEmpty(timesStr) ? "0" : timesStr);


        // Example: with times at 2 and the last stamp 10 hours ago, 36,000,000 < 86,400,000, so
        // the freeze holds and true is returned.
        if (times >= maxTimes && (currentTime - time) < freezeTime) {
            return true;
        } else if (times >= maxTimes && ((currentTime - time) > freezeTime)) {
            // Past the freeze the file is wiped, so the next read starts again at zero rounds.
            clear(context);
            return false;
        } else if (times < maxTimes) {
            return false;
        } else {
            // Reached only when times is at or above the limit and exactly 86,400,000 ms have
            // passed. That case is handled like an expired freeze.
            clear(context);
            return false;
        }
    }

    public static boolean isSingleRoundEnd(Context context){
        ACache aCache = ACache.get(context, getFileName());
        String timesStr = aCache.getAsString("letsmeet_times");
        int times = Integer.parseInt(TextUtils.isEmpty(timesStr) ? "0" : timesStr);
        // times % 1 is always 0, so the result depends only on the limit: 0 or 1 gives true, and 2
        // or more gives false.
        return times % 1 == 0 && times < maxTimes;
    }

    public static int getRoundTimes(Context context) {
        ACache aCache = ACache.get(context, getFileName());
        String timesStr = aCache.getAsString("letsmeet_times");
        // Zero when no counter is stored.
        return Integer.parseInt(TextUtils.isEmpty(timesStr) ? "0" : timesStr);
    }


    private static String getFileName() {
        return App.getUser_2().getUsr_id() + "_letsmeet_countdown";
    }
}
