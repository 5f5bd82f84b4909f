// Stands in for the maker's utility library (com.am.utility.utils.ViewUtil), which no registry serves.
package com.am.utility.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ViewUtil {

    private ViewUtil() {
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Converts density-independent pixels to pixels.
     */
    public static float dip2px(Context context, float dip) {
        return dip * getDisplayMetrics(context).density + 0.5f;
    }
}
