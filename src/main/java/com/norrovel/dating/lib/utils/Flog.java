/*
 * Thin wrappers over android.util.Log that pass each message through String.valueOf, so a null
 * message is logged as the text "null"; the one-argument e uses the tag "Flog".
 */
package com.norrovel.dating.lib.utils;

import android.util.Log;

/**
 * Log shortcuts with a common default tag.
 */
public class Flog {
    private static final String TAG = "Flog";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
