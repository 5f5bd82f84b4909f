package com.norrovel.dating.lib.callback;

/**
 * Result of sending roses; both calls carry the gift type id that was sent.
 */
public interface SendRoseCallback {
    /**
     * id is a GiftType id; GiftType.getRoseCoins turns it into a rose count.
     */
    void onSendSuccess(int id);

    void onSendFail(int id);
}
