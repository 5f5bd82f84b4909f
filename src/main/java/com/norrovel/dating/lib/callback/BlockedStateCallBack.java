package com.norrovel.dating.lib.callback;

/**
 * Told whether a member is blocked after a block or unblock.
 */
public interface BlockedStateCallBack {
    /**
     * isBlock is the state after the request: true when blocked, false when unblocked.
     */
    void toKnowBlockedState(boolean isBlock);
}
