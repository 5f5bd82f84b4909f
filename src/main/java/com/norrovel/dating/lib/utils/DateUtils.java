package com.norrovel.dating.lib.utils;

import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers for list headers, countdowns, ages and day-based timers. Server dates are
 * "yyyy-MM-dd HH:mm:ss" in UTC.
 */
public class DateUtils {
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05". Hours are not wrapped at 24.
     */
    public static String convertSecToTimeString(long seconds) {
        // A negative value shows as "00:00:00".
        if (seconds < 0) {
            seconds = 0;
        }
        // Locale.US keeps the digits ASCII on every device locale.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Whole years from the birth date (month 1-12) to today.
     */
    public static int getAge(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        // One year is taken off while this year's birthday is still ahead, so on the birthday
        // itself the new age counts.
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    public static long getTimestampMillis(Date date) {
        return date.getTime();
    }

    /**
     * Today's local date as "yyyy-MM-dd".
     */
    public static String getTodayDate() {
        // The date is taken in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * True when at least 24 hours have passed since the given time in milliseconds.
     */
    public static boolean isPassAtLeastADay(long time) {
        return System.currentTimeMillis() - time >= ONE_DAY_MILLIS;
    }

    /**
     * Parses a server date (UTC) into a Date, or null when it can't be read.
     */
    public static Date stringToDateLocal(String utcDate) {
        if (TextUtils.isEmpty(utcDate)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
        // The server's text carries no zone, so it is read as UTC. The Date that results is an
        // absolute instant.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(utcDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Day header for a server date: "Today", "Yesterday", the weekday within the last week,
     * otherwise the month and day (with the year when it is not this year). "" when the date
     * can't be read.
     */
    public static String getWeekDay(String utcDate) {
        Date date = stringToDateLocal(utcDate);
        if (date == null) {
            return "";
        }
        // The calendars use the device zone, so the days are counted in local time.
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        clearTime(day);
        Calendar today = Calendar.getInstance();
        clearTime(today);
        // Rounded, so a daylight-saving hour does not change the day count.
        long days = Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (double) ONE_DAY_MILLIS);
        // A date later than today also shows as "Today".
        if (days <= 0) {
            return "Today";
        } else if (days == 1) {
            return App.getInstance().getResources().getString(R.string.Yesterday);
        } else if (days <= 6) {
            return TimeUtils.getWeekOfDate(date);
        } else if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return TimeUtils.getMonthOfDate(date) + " " + day.get(Calendar.DAY_OF_MONTH);
        }
        return TimeUtils.getMonthOfDate(date) + " " + day.get(Calendar.DAY_OF_MONTH) + ", " + day.get(Calendar.YEAR);
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
