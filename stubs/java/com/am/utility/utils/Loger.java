// Stands in for the maker's utility library (com.am.utility.utils.Loger), which no registry serves.
package com.am.utility.utils;

import android.util.Log;

/**
 * Logs under one fixed tag.
 */
public final class Loger {

    private static final String TAG = "Loger";

    private Loger() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
