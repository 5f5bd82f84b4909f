package com.norrovel.dating.lib.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * An in-app payment service (Google Play billing in payment.service.GooglePlayServiceImpl). Results
 * reach the PaymentServiceListener on the main thread.
 */
public interface PaymentService {

    /**
     * Returns a service instance for the given context.
     */
    PaymentService newInstance(Context context);

    /**
     * Connects to the billing service, or refreshes the inventory once connected. Unconfirmed
     * purchases found there are confirmed with the server.
     */
    void startSetup();

    /**
     * Starts buying the product at index of the service's product list.
     *
     * @param googlePlayType 1 for an in-app product, 2 for a subscription
     */
    void launchPSPurchaseFlow(Activity act, int index, int googlePlayType, int requestCode, String developerPayload);

    /**
     * Passes the purchase activity's result on; false when it is not the service's.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Whether a purchase is still waiting to be confirmed with the server.
     */
    boolean isUnhandPayment();

    void setUpgradeSource(String upgradeSource);

    /**
     * The listener that receives this service's results; release() drops it again.
     */
    void setServiceListener(PaymentServiceListener serviceListener);

    /**
     * Disconnects and drops the listener.
     */
    void release();
}
