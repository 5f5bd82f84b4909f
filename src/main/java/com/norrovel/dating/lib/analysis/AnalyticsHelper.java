/*
 * Wraps Flurry event, timed-event and error reporting behind static methods. While DEBUG is false
 * they forward to FlurryAgent; otherwise they only print through Logger under the FLURRY_LOG tag.
 * Calls without a parameter map attach the shared generalMap, refreshed from App.getUser_2() with
 * the current user's gender and gold flag. Calls with a map have those two keys written into the
 * caller's map instead. A timed event opened by a timed logEvent overload is closed by the
 * matching endTimedEvent with the same event id.
 */
package com.norrovel.dating.lib.analysis;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.flurry.android.FlurryAgent;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * 对flurry的事件统计进行封装
 */

public class AnalyticsHelper {
    private static final String TAG = "FLURRY_LOG";
    private static final boolean DEBUG = false;
    /**
     * Single static map reused by every call; getGeneralMap overwrites its two keys each time, so
     * the map handed to Flurry is this same instance on every call.
     */
    private static Map<String, String> generalMap = new HashMap<>();

    public static boolean isDebug() {
        return DEBUG;
    }

    /**
     * 每次事件触发时调用
     */
    public static void logEvent(String eventId) {
        if (!isDebug()) {
            if (getGeneralMap() != null) {
                // Passes generalMap itself, so the event carries only the two user attributes.
                FlurryAgent.logEvent(eventId, getGeneralMap());
            } else {
                FlurryAgent.logEvent(eventId);
            }
        } else {
            Logger.t(TAG).d(eventId);

        }
    }

    /**
     * 每次事件触发时调用 带有回调参数
     */

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (!isDebug()) {
            if (getGeneralMap() != null) {
                // Writes key_gender and key_gold into the caller's map, so parameters must be
                // non-null and mutable, and any same-named keys the caller set are replaced.
                addGeneralAttributes(parameters);
            }
            FlurryAgent.logEvent(eventId, parameters);
        } else {
            Logger.t(TAG).d(eventId + parameters);

        }
    }

    /**
     * 统计持续时间
     */

    public static void logEvent(String eventId, boolean timed) {
        if (!isDebug()) {
            if (getGeneralMap() != null) {
                // Same user attributes as the untimed overload; the timed flag is passed through
                // unchanged to Flurry.
                FlurryAgent.logEvent(eventId, getGeneralMap(), timed);
            } else {
                FlurryAgent.logEvent(eventId, timed);
            }
        } else {
            Logger.t(TAG).d(eventId + "\n" + timed);
        }

    }

    //Log an event that has occurred and measure the duration that it takes to complete:
    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        if (!isDebug()) {
            if (getGeneralMap() != null) {
                addGeneralAttributes(parameters);
            }
            FlurryAgent.logEvent(eventId, parameters, timed);
        } else {
            Logger.t(TAG).d(eventId + parameters + "\n" + timed);

        }
    }

    //End a logged event recorded with logEvent(java.lang.String, boolean).
    public static void endTimedEvent(String eventId) {
        if (!isDebug()) {
            FlurryAgent.endTimedEvent(eventId);
        } else {
            Logger.t(TAG).d("endTime\n" + eventId);
        }

    }

    //End a logged event recorded with logEvent(java.lang.String, java.util.Map, boolean).
    public static void endTimedEvent(String eventId, Map<String, String> parameters) {
        if (!isDebug()) {
            if (getGeneralMap() != null) {
                addGeneralAttributes(parameters);
            }
            // The closing call can add parameters of its own, so the user attributes are merged
            // into them here as well.
            FlurryAgent.endTimedEvent(eventId, parameters);
        } else {
            Logger.t(TAG).d("endTime\n" + eventId + parameters);

        }
    }

    public static void logError(String errorId, String message, Throwable throwable) {
        if (!isDebug()) {
            FlurryAgent.onError(errorId, message, throwable);
        } else {
            Logger.t(TAG).d(errorId + "\n" + message);
            Logger.t(TAG).d(throwable);
        }
    }

    /**
     * Builds a pretty-format Android log adapter tagged FLURRY_LOG, with no thread info and zero
     * stack frames per line.
     */
    private static void log() {
        Logger.t(TAG).addAdapter(new AndroidLogAdapter(PrettyFormatStrategy
                .newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodCount(0)
                .tag(TAG)
                .build()));
    }

    /**
     * Returns null only when App.getUser_2() gives null; otherwise stores both values as text,
     * e.g. isGolden() true becomes "true" under key_gold.
     */
    private static Map<String, String> getGeneralMap() {
        UserBean userBean = App.getUser_2();
        if (userBean == null) {
            return null;
        }
        generalMap.put("key_gender", userBean.getGender());
        generalMap.put("key_gold", String.valueOf(userBean.isGolden()));
        return generalMap;
    }

    /**
     * Same two attributes as getGeneralMap, but written into the given map; nothing is added when
     * there is no user.
     */
    private static void addGeneralAttributes(Map<String, String> parameters) {

        UserBean userBean = App.getUser_2();
        if (userBean != null) {
            parameters.put("key_gender", userBean.getGender());
            parameters.put("key_gold", String.valueOf(userBean.isGolden()));
        }
    }

}
