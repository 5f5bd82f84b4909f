/*
 * Tracks when the whole app goes to the background and comes back, as activity lifecycle
 * callbacks. Created and destroyed activities are added to and removed from App.activityStack.
 * Static counters of started, stopped, resumed and paused activities are compared pairwise to
 * judge visibility and foreground. onActivityStopped sets isBackground and starts a timed
 * analytics event. The next foreground resume clears it and ends the event, then opens the
 * lock-pattern check if one is saved, or the Splash page when there is no user.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.ApplicationBringtoFrontEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.LockPatternUtils;

public class LifeCycleHandler implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "LifeCycleHandler";

    private static final String SIMPLE_NAME_DISPATCHER_ACTIVITY = "DispatcherActivity";

    /**
     * These counters only grow; the app counts as visible while started exceeds stopped and as
     * foreground while resumed exceeds paused.
     */
    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;

    private boolean isBackground = false;

    /**
     * Public switch other code can clear to stop the lock page being opened on return.
     */
    public static boolean allowShowLockPage = true; // 是否允许显示 验证lock页

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        App.activityStack.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumed;
        // resumed is already incremented, so resuming any single activity makes the foreground
        // check pass.
        if (isBackground && isApplicationInForeground()) {
            isBackground = false;
            AnalyticsHelper.logEvent("App start_From backend_Yes");
            AnalyticsHelper.endTimedEvent("APP_RUN_IN_BACK_STAY_TIME");
            Class validatePage = CorePageManager.getInstance().getPageByName("ValidateLockPattern");
            // Returns early when the resumed activity is the lock page itself, so it is not opened
            // on top of itself; isBackground is already cleared.
            if (null != validatePage && validatePage.isInstance(activity)) {
                return;
            }
            if (App.getUser_2() != null) {
                ApplicationBringtoFrontEvent applicationBringtoFrontEvent = new ApplicationBringtoFrontEvent();
                applicationBringtoFrontEvent.isBackToFront = true;
                EventUtils.post(applicationBringtoFrontEvent);
                Log.d(TAG, "onActivityResumed: APP_START_FROM_BACKEND_YES");
                boolean hasPasswordLocked = new LockPatternUtils(activity.getApplicationContext()).savedPatternExists();
                if (hasPasswordLocked && allowShowLockPage) {
                    boolean openValidateLockFromDispatch = false;
                    // True only when exactly one activity is alive and its simple class name is
                    // "DispatcherActivity"; the lock page receives this in its bundle.
                    if (App.activityStack!=null
                            && 1 == App.activityStack.size()
                            && App.activityStack.get(0).getClass().getSimpleName().equals(SIMPLE_NAME_DISPATCHER_ACTIVITY)) {
                        openValidateLockFromDispatch = true;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("open_validate_lock_from_disppatch", openValidateLockFromDispatch);

                    ActivityUtils.getInstance().openPage(activity, "ValidateLockPattern", bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
            } else {
                ActivityUtils.getInstance().openPage(activity, "Splash", Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++paused;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;
        // Moving from A to B gives started=2, stopped=1 when A stops, so the app is still visible
        // and not marked background. Stops are also ignored while the image selector is on the
        // camera or when the stopping activity is a login, splash or register page.
        if (!isCamera() && isLogined(activity) && (!isApplicationVisible() || isScreenOff())) {
            isBackground = true;
            AnalyticsHelper.logEvent("APP_RUN_IN_BACK_STAY_TIME", true);
            AnalyticsHelper.endTimedEvent("Stay time_From starting to quit");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        App.activityStack.remove(activity);
    }

    private static boolean isApplicationVisible() {
        return started > stopped;
    }

    private static boolean isApplicationInForeground() {
        return resumed > paused;
    }


    /**
     * Returns false when the activity is an instance of any page looked up by those names; a name
     * that finds no page counts as no match.
     */
    private boolean isLogined(Activity activity) {
        CorePageManager corePageManager = CorePageManager.getInstance();
        Class loginPage = corePageManager.getPageByName("Login");
        Class splashPage = corePageManager.getPageByName("Splash");
        Class registerActivity = corePageManager.getPageByName("Register");
        Class registerPage = corePageManager.getPageByName("Register");

        boolean resultLogin = loginPage != null && loginPage.isInstance(activity);
        boolean resultSplash = splashPage != null && splashPage.isInstance(activity);
        boolean resultRegister = registerActivity != null && registerActivity.isInstance(activity);
        boolean resultRegisterFB = registerPage != null && registerPage.isInstance(activity);

        return !(resultLogin || resultSplash || resultRegister || resultRegisterFB);
    }

    private boolean isCamera() {
        Activity activity = App.getInstance().currentActivity();
        if (activity instanceof ImageSelectorActivity) {
            return ((ImageSelectorActivity) activity).isOnCamera();
        } else {
            return false;
        }

    }

    private boolean isScreenOff() {
        boolean result = false;
        PowerManager powerManager = (PowerManager) App.getInstance().getSystemService(Context.POWER_SERVICE);
        if (null != powerManager) {
            // API 20 and above use isInteractive, older ones isScreenOn; with no PowerManager the
            // result stays false and the screen is reported off.
            if (Build.VERSION.SDK_INT >= 20) {
                result = powerManager.isInteractive();
            } else {
                result = powerManager.isScreenOn();
            }
        }
        return !result;
    }
}
