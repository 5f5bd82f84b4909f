package com.norrovel.dating.lib.payment;

/**
 * Receives the results of a PaymentService (a payment.model.PaymentInfo for Google Play).
 */
public interface PaymentServiceListener {
    /**
     * Setup and inventory results.
     */
    void onObtainInfoFinished(Object obj);

    /**
     * Purchase and confirmation results.
     */
    void onPlayFinished(Object obj);
}
