/*
 * Carries a payment-success coin flag, set at construction and changeable later through setCoin.
 */
package com.norrovel.dating.lib.event;

public class PaySuccessEvent {
    private boolean isCoin = false;
    public PaySuccessEvent(boolean isCoin) {
        this.isCoin = isCoin;
    }

    public boolean isCoin() {
        return isCoin;
    }

    public void setCoin(boolean coin) {
        isCoin = coin;
    }
}
