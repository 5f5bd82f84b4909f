/*
 * Decides whether to show the rate-us prompt and shows it. shouldShow combines a level set in
 * resources, the user's golden status and RateUsPreferences, and each show is first recorded in
 * those preferences.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.dialog.RateUsDialog;
import com.norrovel.dating.lib.dialog.RateUsStarDialog;
import com.norrovel.dating.lib.sharedpreference.RateUsPreferences;

/**
 * @desc: RateUs
 */
public class RateUsUtil {

    /**
     * Level 1 shows the prompt only to non-golden users, 2 to all users and 3 only to golden
     * users; each also needs a non-null context and RateUsPreferences.shouldShow. Level 0 or any
     * other value gives false.
     */
    public static boolean shouldShow(Context context) {
        int level = ViewUtils.getInteger(R.integer.rate_us_level);
        boolean defaulted = false;
        switch (level){
            case 0: //不显示Dialog
                defaulted = false;
                break;
            case 1: //普通用户显示Dialog
                defaulted = context != null && !App.getUser_2().isGolden() && RateUsPreferences.shouldShow(context);
                break;
            case 2: //所有用户显示Dialog
                defaulted = context != null && RateUsPreferences.shouldShow(context);
                break;
            case 3: //Golden用户显示Dialog
                defaulted = context != null && App.getUser_2().isGolden() && RateUsPreferences.shouldShow(context);
                break;
        }
        return defaulted;
    }

    public static void showRateUsDialog(Context context, String appName) {
        // Records the show in preferences first; a boolean resource then picks the star dialog or
        // the plain one.
        RateUsPreferences.store(context);
        if (ViewUtils.getBoolean(R.bool.rate_us_show_star)) {
            RateUsStarDialog dialog = new RateUsStarDialog(context);
            dialog.setContent(appName);
            dialog.show();
        } else {
            RateUsDialog dialog = new RateUsDialog(context);
            dialog.setContent(appName);
            dialog.show();
        }
    }

    /**
     * The third argument reaches only the plain dialog, through setAppName; the star dialog
     * ignores it.
     */
    public static void showRateUsDialog(Context context, String appName, String hasomeURL) {
        RateUsPreferences.store(context);
        if (ViewUtils.getBoolean(R.bool.rate_us_show_star)) {
            RateUsStarDialog dialog = new RateUsStarDialog(context);
            dialog.setContent(appName);
            dialog.show();
        } else {
            RateUsDialog dialog = new RateUsDialog(context);
            dialog.setContent(appName);
            dialog.setAppName(hasomeURL);
            dialog.show();
        }
    }

    /**
     * Sets the show-after-30 flag in RateUsPreferences to true.
     */
    public static void setShowAfter30(Context context) {
        RateUsPreferences.setShowAfter30(context, true);
    }
}
