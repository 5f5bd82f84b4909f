/*
 * Callback signalling that a user has been blocked.
 */
package com.norrovel.dating.lib.listener;

public interface OnUserBlockedListener {
    void onUserBlocked();
}
