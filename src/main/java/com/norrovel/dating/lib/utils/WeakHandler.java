package com.norrovel.dating.lib.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A class for the weak handler.
 * @param <T> the type of the reference.
 */
public class WeakHandler<T> extends Handler {
    /**
     * A weak reference lets the host be collected while messages are still queued.
     */
    private final WeakReference<T> host;

    public WeakHandler(T host) {
        this.host = new WeakReference<T>(host);
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages arriving after the host is collected are dropped without a call.
        T t = host.get();
        if (t == null)
            return;
        handleSurvivalMessage(msg, t);
    }

    /**
     * handle the message which target not null.
     * @param msg the message.
     * @param t the target.
     */
    public void handleSurvivalMessage(Message msg, T t) {

    }
}
