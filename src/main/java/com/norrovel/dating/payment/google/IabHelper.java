/*
 * Every call goes through the bound service stub, mService. startSetup fills it and sets
 * mSetupDone, which the later calls check first. A purchase goes out through launchPurchaseFlow
 * and comes back through handleActivityResult, which matches it by mRequestCode and answers the
 * listener kept in mPurchaseListener. queryPurchases and querySkuDetails gather owned purchases
 * and listings into an Inventory, and each purchase must pass verifyPurchase first. The
 * synchronized flag methods guard mAsyncInProgress, so only one async operation runs at a time.
 * dispose unbinds and sets mDisposed, after which the checked calls throw IllegalStateException.
 */
package com.norrovel.dating.payment.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing (API version 3) over the billing service's binder
 * ({@link IInAppBillingService}): set up (bind the service), query the inventory (owned purchases
 * and SKU listings), buy (the purchase screen's result comes back through
 * {@link #handleActivityResult}) and consume. Purchases are kept only when their signature verifies
 * against the app's public key.
 * <p>
 * The async calls run on a worker thread and answer their listener on the main thread; one async
 * operation at a time (see {@link #flagEndAsync()}). The blocking calls must not run on the main
 * thread of a real device.
 */
public class IabHelper {
    /**
     * Log tag for debug, warning and error output.
     */
    private static final String TAG = "IabHelper";

    // Billing response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Codes 0 to 8 are the service's own replies. getResponseDesc names each one.
     */
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // The helper's own error codes
    public static final int IABHELPER_ERROR_BASE = -1000;
    /**
     * The helper's codes are negative, kept apart from the service's 0 to 8. IabResult carries
     * either kind.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    // Keys of the service's Bundles and of the purchase screen's result
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    /**
     * Bundle keys of the service's replies and of the purchase screen's result Intent.
     */
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * Present in a getPurchases reply when more owned items remain. queryPurchases sends it back
     * to ask for the next page.
     */
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    /**
     * Item type strings passed to the service. Purchase and SkuDetails keep the type they were
     * read with.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Action and package for binding the billing service. startSetup pins the package, so the bind
     * resolves only within it.
     */
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String BIND_PACKAGE = "com.android.vending";

    /**
     * Billing API version, sent with every service call here.
     */
    private static final int API_VERSION = 3;
    /** The service lists at most this many SKUs per getSkuDetails call. */
    private static final int SKU_DETAILS_BATCH = 20;

    /**
     * Only turns logDebug on or off. Warnings and errors are logged regardless.
     */
    protected boolean mDebugLog = false;
    /**
     * Set only after the in-app support check passes, and cleared by dispose. checkSetupDone
     * throws while it is false.
     */
    protected boolean mSetupDone = false;
    /**
     * Once true, checkNotDisposed throws and the posted results of async queries and consumes are
     * dropped.
     */
    protected boolean mDisposed = false;
    /**
     * Decided at setup from the subscription check. launchPurchaseFlow and queryInventory read it.
     */
    protected boolean mSubscriptionsSupported = false;
    /**
     * Guarded by the synchronized flag methods. mAsyncOperation names the running operation for
     * the error message.
     */
    protected boolean mAsyncInProgress = false;
    protected String mAsyncOperation = "";

    /**
     * Application context, so the helper holds no reference to the caller's activity.
     */
    protected Context mContext;
    /**
     * Null before the connection, and again after a disconnect or dispose.
     */
    protected IInAppBillingService mService;
    /** Set while the service is bound. */
    protected ServiceConnection mServiceConn;

    /**
     * Kept as given and decoded on each verification.
     */
    private final String mSignatureBase64;
    /**
     * Posts results to the main thread, whatever thread did the work.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Request code of the purchase flow in progress. handleActivityResult passes over results with
     * any other code.
     */
    private int mRequestCode;
    /**
     * Item type of the pending purchase, handed to the Purchase built from its result.
     */
    private String mPurchasingItemType;
    /**
     * Listener of the pending purchase. handleActivityResult takes it and clears it, so it answers
     * once.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * @param base64PublicKey the app's licence key (Base64 X.509 RSA public key) that signs its
     *                        purchases
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context outlives the caller, so the helper keeps no activity alive.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * The inventory is null whenever the result is a failure.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /**
     * The purchase is null on every failure except a failed signature check, which passes the
     * parsed purchase.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Receives back the purchase it was given, together with the result.
     */
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Binds the billing service and checks that it supports in-app items (and whether it supports
     * subscriptions). The listener is told on the main thread; after a failure the helper is
     * disposed.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // A disposed helper can't be set up again, and a second setup is refused.
        checkNotDisposed();
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The bind can complete after dispose. The connection then does nothing.
                if (mDisposed) {
                    return;
                }
                logDebug("Billing service connected.");
                // Turns the raw binder into the typed service interface.
                mService = IInAppBillingService.Stub.asInterface(service);
                String packageName = mContext.getPackageName();
                try {
                    // In-app support is required. Without it, setup fails and the helper is
                    // disposed.
                    int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        setupFailed(listener, new IabResult(response,
                                "Error checking for billing v3 support."));
                        return;
                    }
                    // Subscription support is optional. A non-OK reply only turns subscriptions
                    // off, and setup still succeeds.
                    response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS);
                    mSubscriptionsSupported = response == BILLING_RESPONSE_RESULT_OK;
                    // Set before the listener runs, so the listener can start a query at once.
                    mSetupDone = true;
                } catch (RemoteException e) {
                    // A binder failure ends setup the same way as an unsupported reply.
                    setupFailed(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    return;
                }
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // Only the stub is dropped. mServiceConn stays set, so dispose can still unbind.
                mService = null;
            }
        };

        Intent serviceIntent = new Intent(BIND_ACTION);
        serviceIntent.setPackage(BIND_PACKAGE);
        // bindService is tried only when the package manager finds a service for the intent. An
        // empty query result counts as unavailable.
        boolean bound = !mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                && mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        if (bound) {
            mServiceConn = connection;
        } else {
            // The failure is posted rather than reported inline, so the listener runs on the main
            // thread after startSetup returns, as it does on the connected path.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setupFailed(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                }
            });
        }
    }

    private void setupFailed(OnIabSetupFinishedListener listener, IabResult result) {
        // Disposes before telling the listener, so the listener already sees an unusable helper.
        dispose();
        if (listener != null) {
            listener.onIabSetupFinished(result);
        }
    }

    /**
     * Unbinds the service. The helper can't be used afterwards (unless a subclass clears
     * mDisposed and sets up again).
     */
    public void dispose() {
        logDebug("Disposing.");
        // Cleared first, so checkSetupDone fails from here on.
        mSetupDone = false;
        if (mServiceConn != null) {
            // Unbinds only when startSetup did bind. A setup that never bound skips this.
            mContext.unbindService(mServiceConn);
        }
        mDisposed = true;
        mServiceConn = null;
        mService = null;
        // Drops the pending purchase listener so it is no longer referenced.
        mPurchaseListener = null;
    }

    protected void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    protected void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * False until setup has checked subscriptions.
     */
    public boolean subscriptionsSupported() {
        checkNotDisposed();
        return mSubscriptionsSupported;
    }

    /**
     * Shortcut for in-app items.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    /**
     * Shortcut for subscriptions.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Opens the service's purchase screen for the SKU; the activity must pass its result to
     * {@link #handleActivityResult}. Errors before the screen opens reach the listener at once.
     *
     * @param extraData the developer payload, given back in the purchase
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // The checks come before flagStartAsync, so a refused call leaves no operation marked.
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        // Throws IllegalStateException while another operation runs. Each early failure below
        // calls flagEndAsync before telling the listener.
        flagStartAsync("launchPurchaseFlow");

        // With subscriptions unsupported, the call fails without asking the service.
        if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
            flagEndAsync();
            notifyPurchase(listener, new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE,
                    "Subscriptions are not available."), null);
            return;
        }
        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            // The reply carries a response code and, when accepted, the PendingIntent of the
            // purchase screen.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                    itemType, extraData);
            // A missing code counts as OK; see getResponseCodeFromBundle.
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                notifyPurchase(listener, new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored only after the service accepts, so handleActivityResult can match this
            // purchase and answer it.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            // The result goes to the activity's onActivityResult. The async flag stays set until
            // handleActivityResult runs.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(),
                    0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // The screen could not be started. The flag is cleared so another operation can run.
            flagEndAsync();
            notifyPurchase(listener, new IabResult(IABHELPER_SEND_INTENT_FAILED,
                    "Failed to send intent."), null);
        } catch (RemoteException e) {
            // The service call failed before request code, listener or type were stored.
            flagEndAsync();
            notifyPurchase(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Skips a null listener, so callers may pass none.
     */
    private void notifyPurchase(OnIabPurchaseFinishedListener listener, IabResult result, Purchase purchase) {
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
    }

    /**
     * Takes the purchase screen's result: false when the request code is not the purchase flow's.
     * The purchase reaches the listener only when its signature verifies.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before the disposed and setup checks, so results of other requests are passed
        // over even on a disposed helper.
        if (requestCode != mRequestCode) {
            return false;
        }
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // Ends the purchase operation before any outcome, so every branch below leaves the helper
        // free for the next call.
        flagEndAsync();
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared at once, so a repeated result with the same code finds no listener.
        mPurchaseListener = null;

        if (data == null) {
            notifyPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A code missing from the extras counts as OK.
        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Both the activity result and the service code must be OK. RESULT_OK with code 7, for
        // example, falls to the next branch and reports 7.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                notifyPurchase(listener, new IabResult(IABHELPER_UNKNOWN_ERROR,
                        "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                // Parsed before verification, so a verification failure can still report its sku
                // and purchase.
                purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
            } catch (JSONException e) {
                notifyPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE,
                        "Failed to parse purchase data."), null);
                return true;
            }
            // The raw JSON string is verified exactly as returned, not the parsed object.
            if (!verifyPurchase(purchaseData, dataSignature)) {
                notifyPurchase(listener, new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            notifyPurchase(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            // The screen closed normally but the service refused, for example with code 1 or 7.
            // The service code is passed on.
            notifyPurchase(listener, new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A canceled activity is reported with the helper's own cancel code, whatever the
            // service code.
            notifyPurchase(listener, new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            notifyPurchase(listener, new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        }
        // True for any outcome of this request code, so the caller skips its own handling.
        return true;
    }

    /**
     * Blocking: the owned purchases (in-app, and subscriptions where supported) and, when asked,
     * the listings of the owned SKUs and of moreSkus.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        try {
            Inventory inv = new Inventory();
            // Owned in-app purchases come first. Any non-OK code aborts the whole query, a
            // verification failure included.
            int r = queryPurchases(inv, ITEM_TYPE_INAPP);
            if (r != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(r, "Error refreshing inventory (querying owned items).");
            }
            // Listings are asked after the owned items, because querySkuDetails adds the owned
            // SKUs found above.
            if (querySkuDetails) {
                r = querySkuDetails(ITEM_TYPE_INAPP, inv, moreSkus);
                if (r != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(r, "Error refreshing inventory (querying prices of items).");
                }
            }
            // Subscriptions are skipped, not failed, when setup found them unsupported.
            if (mSubscriptionsSupported) {
                r = queryPurchases(inv, ITEM_TYPE_SUBS);
                if (r != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(r, "Error refreshing inventory (querying owned subscriptions).");
                }
                if (querySkuDetails) {
                    r = querySkuDetails(ITEM_TYPE_SUBS, inv, moreSkus);
                    if (r != BILLING_RESPONSE_RESULT_OK) {
                        throw new IabException(r, "Error refreshing inventory (querying prices of subscriptions).");
                    }
                }
            }
            return inv;
        } catch (RemoteException e) {
            // Binder and parse errors are wrapped in IabException with the helper's code, so
            // callers handle one exception type.
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        // Without extra SKUs, only the listings of owned items are asked for.
        queryInventoryAsync(querySkuDetails, null, listener);
    }

    /**
     * {@link #queryInventory} on a worker thread; the listener is told on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        // Marked on the calling thread, so a second async call fails at once instead of on the
        // worker.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as success and is replaced by the exception's result on failure. The
                // inventory then stays null.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    inventory = queryInventory(querySkuDetails, moreSkus);
                } catch (IabException e) {
                    result = e.getResult();
                }
                // Cleared on the worker before posting, so the listener may start another
                // operation.
                flagEndAsync();
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is dropped when the helper was disposed in the meantime.
                        if (!mDisposed && listener != null) {
                            listener.onQueryInventoryFinished(finalResult, finalInventory);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Blocking: consumes an owned in-app item, so that it can be bought again.
     */
    public void consume(Purchase purchase) throws IabException {
        checkNotDisposed();
        checkSetupDone("consume");
        // Only in-app items can be consumed. Another type throws without asking the service.
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            throw new IabException(IABHELPER_INVALID_CONSUMPTION,
                    "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        }
        String token = purchase.getToken();
        // The token identifies the purchase to the service. Without one, nothing is sent.
        if (TextUtils.isEmpty(token)) {
            throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: "
                    + purchase.getSku() + " " + purchase);
        }
        try {
            logDebug("Consuming sku: " + purchase.getSku());
            // OK means the item is consumed and can be bought again. Any other code is thrown with
            // that code.
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming sku " + purchase.getSku());
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: "
                    + purchase, e);
        }
    }

    /**
     * {@link #consume} on a worker thread; the listener is told on the main thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        // Marked before the thread starts, as in queryInventoryAsync.
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as success and is replaced by the exception's result on failure.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK,
                        "Successful consume of sku " + purchase.getSku());
                try {
                    consume(purchase);
                } catch (IabException e) {
                    result = e.getResult();
                }
                // Cleared before posting, so the listener may start another operation.
                flagEndAsync();
                final IabResult finalResult = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is dropped when the helper was disposed in the meantime.
                        if (!mDisposed && listener != null) {
                            listener.onConsumeFinished(purchase, finalResult);
                        }
                    }
                });
            }
        }).start();
    }

    /** Text for a billing or helper response code. */
    public static String getResponseDesc(int code) {
        // Each known code maps to "code:text". For example, 7 gives "7:Item Already Owned", and an
        // unlisted 42 gives "42:Unknown".
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "0:OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED: return "1:User Canceled";
            case BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE: return "2:Service Unavailable";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "3:Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE: return "4:Item unavailable";
            case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR: return "5:Developer Error";
            case BILLING_RESPONSE_RESULT_ERROR: return "6:Error";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "7:Item Already Owned";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: return "8:Item not owned";
            case IABHELPER_ERROR_BASE: return "-1000:Error";
            case IABHELPER_REMOTE_EXCEPTION: return "-1001:Remote exception during initialization";
            case IABHELPER_BAD_RESPONSE: return "-1002:Bad response received";
            case IABHELPER_VERIFICATION_FAILED: return "-1003:Purchase signature verification failed";
            case IABHELPER_SEND_INTENT_FAILED: return "-1004:Send intent failed";
            case IABHELPER_USER_CANCELLED: return "-1005:User cancelled";
            case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return "-1006:Unknown purchase response";
            case IABHELPER_MISSING_TOKEN: return "-1007:Missing token";
            case IABHELPER_UNKNOWN_ERROR: return "-1008:Unknown error";
            case IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE: return "-1009:Subscriptions not available";
            case IABHELPER_INVALID_CONSUMPTION: return "-1010:Invalid consumption attempt";
            default: return code + ":Unknown";
        }
    }

    private int getResponseCodeFromBundle(Bundle b) {
        // A null Bundle is read like one without a code.
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            // The service leaves the code out when it is OK.
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            // A Long code is accepted and narrowed to int.
            return (int) ((Long) o).longValue();
        }
        // Any other type throws an unchecked exception, which none of the callers catch.
        throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
    }

    private int getResponseCodeFromIntent(Intent i) {
        // Null extras count as OK as well.
        return getResponseCodeFromBundle(i.getExtras());
    }

    /**
     * Marks the start of an async operation; another one can't start until it ends.
     */
    protected synchronized void flagStartAsync(String operation) {
        // The check and the set happen under the same lock, so two threads can't both start.
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    /**
     * Marks the end of the async operation in progress (a purchase flow whose result never comes
     * back would otherwise block the next one).
     */
    public synchronized void flagEndAsync() {
        // With nothing in progress, this only resets the fields.
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    /** Adds the owned purchases of the item type to the inventory, page by page. */
    private int queryPurchases(Inventory inv, String itemType) throws JSONException, RemoteException {
        // Remembers a bad signature across pages, so the other purchases are still added before
        // the failure is reported.
        boolean verificationFailed = false;
        String continueToken = null;
        do {
            // A null token asks for the first page.
            Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType,
                    continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            // All three lists must be present. A reply missing one is a bad response, even when
            // its code is OK.
            if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST)
                    || !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
                    || !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
                return IABHELPER_BAD_RESPONSE;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // The data and signature lists are parallel: entry i of one belongs to entry i of the
            // other.
            for (int i = 0; i < purchaseDataList.size(); i++) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                // An unverified purchase is left out of the inventory and logged.
                if (verifyPurchase(purchaseData, signature)) {
                    inv.addPurchase(new Purchase(itemType, purchaseData, signature));
                } else {
                    Log.w(TAG, "Purchase signature verification FAILED, not adding item: " + purchaseData);
                    verificationFailed = true;
                }
            }
            // Token of the next page. A null or empty token ends the loop.
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        // For example, with three purchases and one bad signature, two go into the inventory and
        // the call still returns the verification failure. queryInventory turns that into an
        // exception.
        return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
    }

    /** Adds the listings of the owned SKUs of the item type and of moreSkus to the inventory. */
    private int querySkuDetails(String itemType, Inventory inv, List<String> moreSkus)
            throws RemoteException, JSONException {
        // Starts from the owned SKUs of this type, then appends the moreSkus entries not already
        // present, keeping their order.
        ArrayList<String> skuList = new ArrayList<>(inv.getAllOwnedSkus(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skuList.contains(sku)) {
                    skuList.add(sku);
                }
            }
        }
        // Asks in batches: 45 SKUs, for example, go as three calls of 20, 20 and 5.
        for (int start = 0; start < skuList.size(); start += SKU_DETAILS_BATCH) {
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<>(
                    skuList.subList(start, Math.min(skuList.size(), start + SKU_DETAILS_BATCH))));
            Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType,
                    querySkus);
            // A reply without the list is a failure. It returns the reply's own code when non-OK,
            // and a bad response otherwise.
            if (!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
                int response = getResponseCodeFromBundle(skuDetails);
                return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
            }
            // Each listing is a JSON string. A parse error escapes as JSONException.
            for (String json : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
                inv.addSkuDetails(new SkuDetails(itemType, json));
            }
        }
        // Also reached with an empty SKU list, when no call was made.
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Whether the signature is the app key's SHA1withRSA signature of the purchase data. A missing
     * signature or an unusable key verifies nothing.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        // An empty data string, key or signature fails without any crypto work.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The Base64 key is decoded into X.509 bytes, from which an RSA public key is made.
            byte[] decodedKey = Base64.decode(mSignatureBase64, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // getBytes uses the default charset, which is UTF-8 on Android.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Any decoding, key or signature error counts as a failed verification. It is logged
            // and never thrown.
            Log.e(TAG, "Purchase signature could not be verified.", e);
            return false;
        }
    }

    private void logDebug(String msg) {
        // Debug lines appear only after enableDebugLogging(true).
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
