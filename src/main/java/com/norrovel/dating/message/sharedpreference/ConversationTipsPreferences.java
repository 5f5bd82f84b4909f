/*
 * Records per-user, per-app-version boolean flags for the delete, gold and standard conversation
 * tips. Callers pass the Context used to open the preferences file and read the version code.
 */
package com.norrovel.dating.message.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.PackageUtils;

public class ConversationTipsPreferences {
    public static final String DELETE_TIPS = "DELETE_TIPS";
    public static final String GOLD_TIPS = "GOLD_TIPS";
	public static final String STANDARD_TIPS = "STANDARD_TIPS";

    public static void store(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE).edit();
        // Only true is ever written; with version code 42, DELETE_TIPS becomes DELETE_TIPS42,
        // committed synchronously.
        editor.putBoolean(key + PackageUtils.getVersionCode(context), true);
        editor.commit();
    }

    public static boolean fetch(Context context, String key) {
        SharedPreferences userSelf = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        // A tip never stored, or stored only under an earlier version code, reads false.
        return userSelf.getBoolean(key + PackageUtils.getVersionCode(context), false);
    }

    public static void clear(Context context) {
        ACache.get(context, getFileName()).clear();
    }

    private static String getFileName() {
        // Each user id gets its own file, so one user's flags do not show for another.
        return App.getUser_2().getUsr_id() + "_conversation_tips";
    }
}
