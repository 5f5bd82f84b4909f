package com.norrovel.dating.lib.utils;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Shortcuts to the default EventBus.
 */
public class EventUtils {
    private static final String TAG = "EventUtils";

    /**
     * Registers once; a second call for the same subscriber does nothing. A subscriber without
     * any @Subscribe method (some pages register without one) is logged instead of failing.
     */
    public static void registerEventBus(Object subscriber) {
        EventBus eventBus = EventBus.getDefault();
        // Checked first because EventBus throws when the same subscriber is registered twice.
        if (eventBus.isRegistered(subscriber)) {
            return;
        }
        try {
            eventBus.register(subscriber);
        } catch (EventBusException e) {
            Log.w(TAG, "register " + subscriber.getClass().getName() + ": " + e.getMessage());
        }
    }

    public static void unregisterEventBus(Object subscriber) {
        EventBus eventBus = EventBus.getDefault();
        // Checked first so every page can call this on teardown, even when register was skipped or
        // failed above.
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
