/*
 * Launches screens in two ways: by activity class through explicit Intents, or by route name
 * through the CorePageManager singleton. The class-based methods build an Intent with optional
 * extras and flags, then silently drop an ActivityNotFoundException, so a failed launch gives the
 * caller no signal. The route-based methods only forward to CorePageManager. openPageMain picks
 * which route to open for the main entry point. It checks, in order, whether the task is being
 * kept, whether a lock pattern is saved, and a per-user cache entry.
 */
package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;

public class ActivityUtils implements ActivityIntentConfig, IntentExtraDataKeyConfig, ACacheKeyConfig {
    public final static String TAG = "ActivityUtils";

    /**
     * volatile is needed by the double-checked locking in getInstance, so another thread cannot
     * see a partly built instance.
     */
    private volatile static ActivityUtils mInstance;

    /**
     * The outer null check skips locking once the instance exists, and the inner check under the
     * lock stops two racing threads from each creating one.
     */
    public static ActivityUtils getInstance() {
        if (mInstance == null) {
            synchronized (ActivityUtils.class) {
                if (mInstance == null) {
                    mInstance = new ActivityUtils();
                }

            }
        }
        return mInstance;
    }

    private ActivityUtils() {
    }


    /**
     * intentFlag replaces all flags on the Intent as given, with no sentinel check, unlike
     * switchActivityforResult where -1 means leave flags unset.
     */
    public void switchActivity(Context context, Class<?> cls, Bundle bundle, int intentFlag) {
        Intent intent = new Intent();
        intent.setFlags(intentFlag);
        intent.setClass(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }

    }

    /**
     * -1 means no flags are set. context is cast to Activity, so a non-Activity context throws
     * ClassCastException, which the catch below does not handle.
     */
    public void switchActivityforResult(Context context, Class<?> cls, Bundle bundle, int intentFlag, int requestCode) {
        Intent intent = new Intent();
        if (-1 != intentFlag) {
            intent.setFlags(intentFlag);
        }
        intent.setClass(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
        }

    }


    /**
     * Passes -1 so the Intent keeps its default flags.
     */
    public void switchActivityforResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        switchActivityforResult(context, cls, bundle, -1, requestCode);
    }

    public void switchActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Returns without launching when context is null, and sets no flags.
     */
    public void switchActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        if (context == null) {
            return;
        }
        intent.setClass(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    public void switchActivity(Context context, Class<?> cls, int intentFlag) {
        switchActivity(context, cls, null, intentFlag);
    }

    public void switchActivity(Context context, Class<?> cls) {
        switchActivity(context, cls, null);
    }


    /**
     * needUnlock is fixed to false, so when removeExistTask is true and a pattern is saved this
     * routes to ValidateLockPattern rather than Main.
     */
    public void openPageMain(Context context, boolean removeExistTask) {
        openPageMain(context, false, removeExistTask);
    }

    /**
     * open main page
     */
    public void openPageMain(Context context, boolean needUnlock, Bundle bundle, boolean removeExistTask) {
        Bundle extras;
        // When the existing task is kept, all lock-pattern checks are skipped.
        if (!removeExistTask) {
            extras = bundle;
            if (extras != null) {
                boolean needShowFeatured = bundle.getBoolean("EXTRA_NEED_SHOW_FEATURED_CONTENT", false);
                // FeaturedContent opens only when both the resource flag and the extra are true,
                // and the bundle is not forwarded to it; every other case here opens Main with
                // CLEAR_TOP.
                if (ViewUtils.getBoolean(R.bool.app_has_most_blog_owners) && needShowFeatured) {
                    openPage(context, "FeaturedContent");
                    return;
                }
                openPage(context, "Main", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return;
            }
            openPage(context, "Main", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return;
        }
        LockPatternUtils patternUtils = new LockPatternUtils(context);
        // Without a saved pattern the decision rests on the logged-in user's cache; with no user,
        // nothing opens.
        if (!patternUtils.savedPatternExists()) {
            UserBean user = App.getUser_2();
            if (user == null) {
                return;
            }
            String usr_id = user.getUsr_id();
            ACache aCache = ACache.get(context, usr_id);
            String value = aCache.getAsString("SetLockPatternActivity_is_show");
            // An empty cache value opens SetLockPattern. A caller-supplied bundle is modified in
            // place with the two flags.
            if (TextUtils.isEmpty(value)) {
                if (bundle == null) {
                    extras = new Bundle();
                } else {
                    extras = bundle;
                }
                extras.putBoolean("extra_need_open_main", true);
                extras.putBoolean("is_from_register", true);
                openPage(context, "SetLockPattern", extras);
            } else if (aCache.getAsString("SetLockPatternActivity_is_show").equals("SetLockPatternActivity_is_show")) {
                openPage(context, "Main", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } else if (needUnlock) {
            openPage(context, "Main", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("open_validate_lock_from_disppatch", true);
            openPage(context, "ValidateLockPattern", bundle);
        }
    }

    public void openPageMain(Context context, boolean needUnlock, boolean removeExistTask) {
        openPageMain(context, needUnlock, null, removeExistTask);
    }

    /**
     * Route names are resolved by CorePageManager, and these overloads only choose which of its
     * signatures to call.
     */
    public void openPage(Context context, String routeName) {
        CorePageManager.getInstance().openPage(context, routeName, null);
    }

    public void openPage(Context context, String routeName, int flags) {
        CorePageManager.getInstance().openPage(context, routeName, null, flags);
    }

    public void openPage(Context context, String routeName, Bundle extraData) {
        CorePageManager.getInstance().openPage(context, routeName, extraData);
    }

    public void openPageWithCompat(Context context, String routeName, Bundle extraData, Bundle compatBundle) {
        CorePageManager.getInstance().openPageWithCompat(context, routeName, extraData, compatBundle);
    }

    public void openPage(Context context, String routeName, Bundle extraData, int flags) {
        CorePageManager.getInstance().openPage(context, routeName, extraData, flags);
    }

    public void openPageForResult(Activity activity, String routeName, Bundle extraData, int requestCode) {
        CorePageManager.getInstance().openPageForResult(activity, routeName, extraData, requestCode);
    }

    /**
     * The fragment variants return whatever Fragment CorePageManager places into containerId.
     */
    public Fragment openPage(int containerId, FragmentManager fragmentManager, String routeName, Bundle extraData, int[] animArr, boolean saveAsHistory) {
        return CorePageManager.getInstance().openPage(containerId, fragmentManager, routeName, extraData, animArr, saveAsHistory);
    }

    public Fragment gotoPage(int containerId, FragmentManager fragmentManager, String routeName, Bundle extraData, int[] animArr) {
        return CorePageManager.getInstance().gotoPage(containerId, fragmentManager, routeName, extraData, animArr);
    }
}
