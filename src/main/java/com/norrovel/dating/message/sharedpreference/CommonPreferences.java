/*
 * Keeps one-shot boolean flags, such as GROUP_CHAT_TIPS, in a SharedPreferences file of the
 * signed-in user. Every key has the app version code appended, so a flag stored under one version
 * reads false again after an update.
 */
package com.norrovel.dating.message.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.PackageUtils;

public class CommonPreferences {
    public static final String GROUP_CHAT_TIPS = "GROUP_CHAT_TIPS";

    public static void store(String key) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE).edit();
        // With version code 42, key GROUP_CHAT_TIPS is written as GROUP_CHAT_TIPS42; commit writes
        // synchronously.
        editor.putBoolean(key + PackageUtils.getVersionCode(App.getInstance()), true);
        editor.commit();
    }

    public static boolean fetch(String key) {
        SharedPreferences userSelf = App.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        return userSelf.getBoolean(key + PackageUtils.getVersionCode(App.getInstance()), false);
    }

    public static void clear() {
        ACache.get(App.getInstance(), getFileName()).clear();
    }

    private static String getFileName() {
        // Needs a current user, since the file name is built from that user's id.
        return App.getUser_2().getUsr_id() + "_common_message";
    }
}
