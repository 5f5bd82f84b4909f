// Stands in for the MLog logging library (com.anbetter.log), which no registry serves here.
package com.anbetter.log;

import android.util.Log;

/**
 * Debug log with a fixed tag.
 */
public final class MLog {

    private static final String TAG = "MLog";

    private MLog() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
