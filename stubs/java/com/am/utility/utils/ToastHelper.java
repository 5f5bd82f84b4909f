// Stands in for the maker's utility library (com.am.utility.utils.ToastHelper), which no registry serves.
package com.am.utility.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {

    private ToastHelper() {
    }

    /**
     * Shows a short toast with the string resource.
     */
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
