package com.norrovel.dating.lib.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;

/**
 * Helper class for receiving a result from a WeakReference target.
 */
public abstract class WeakRefResultReceiver<T> extends ResultReceiver {
    private static final String TAG = "WeakRefResultReceiver";

    /**
     * A weak reference keeps a pending result from holding the target alive.
     */
    private WeakReference<T> mReference;

    /**
     * Create a new ResultReceive to receive results.  Your
     * {@link #onReceiveResult} method will be called from the thread running
     * <var>handler</var> if given, or from an arbitrary thread if null.
     *
     * @param handler
     */
    public WeakRefResultReceiver(T target, Handler handler) {
        // A null handler means results arrive on an arbitrary thread.
        super(handler);
        mReference = new WeakReference<T>(target);
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle data) {

        // Results that arrive after the target is collected are logged and dropped.
        T target = mReference.get();

        if (target == null) {
            Flog.w(TAG, "reference is null");
            return;
        }

        onReceiveResult(target, resultCode, data);
    }

    /**
     * Called only while the target is still reachable.
     */
    protected abstract void onReceiveResult(T target, int resultCode, Bundle data);
}
