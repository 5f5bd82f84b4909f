package com.norrovel.dating.lib.callback;

/**
 * Result of an unblock request. Only onSuccess must be handled.
 */
public abstract class UnBlockCallBack {
    /**
     * Abstract so that every caller handles success; both failure hooks do nothing unless
     * overridden.
     */
    public abstract void onSuccess();

    /**
     * The server refused the unblock.
     */
    public void onError() {
    }

    /**
     * The request did not reach the server.
     */
    public void onNetworkError() {
    }
}
