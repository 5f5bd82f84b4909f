/*
 * Adapts Google Play in-app billing to the app's PaymentService: the class extends IabHelper and
 * is its own setup, inventory, purchase and consume listener. Setup, inventory queries and
 * disposal are queued onto one static worker thread, and every result for the UI is posted to the
 * main looper as a PaymentInfo with a numeric status. A successful setup triggers an inventory
 * query that sorts purchases by the user name in their developer payload, caches each SKU's price
 * and sends the current user's pending purchases to the server, which leads to consuming accepted
 * in-app items. Static factories keep shared instances, rebuilt when the requested SKU list
 * differs.
 */
package com.norrovel.dating.payment.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.event.PaySuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.payment.PaymentServiceListener;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.activity.BasePaymentActivity;
import com.norrovel.dating.payment.google.IabException;
import com.norrovel.dating.payment.google.IabHelper;
import com.norrovel.dating.payment.google.IabResult;
import com.norrovel.dating.payment.google.Inventory;
import com.norrovel.dating.payment.google.Purchase;
import com.norrovel.dating.payment.google.SkuDetails;
import com.norrovel.dating.payment.http.HttpApiClient;
import com.norrovel.dating.payment.model.GooglePlayResult;
import com.norrovel.dating.payment.model.IABExtraData;
import com.norrovel.dating.payment.model.PaymentInfo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;


public class GooglePlayServiceImpl extends IabHelper implements
        IabHelper.OnIabSetupFinishedListener,
        IabHelper.QueryInventoryFinishedListener,
        IabHelper.OnConsumeFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener,
        Runnable, PaymentService {

    /**
     * Purchase type for launchPSPurchaseFlow; any value other than GOOGLE_PLAY_TYPE_SUBS also
     * takes the one-time in-app flow.
     */
    public static final int GOOGLE_PLAY_TYPE_INAPP = 1;
    public static final int GOOGLE_PLAY_TYPE_SUBS = 2;

    /**
     * Matches the first number in a price text: digits, an optional single comma group, then an
     * optional decimal part, so "US$1,299.99" yields "1,299.99".
     */
    private static final String PRICE_FORMAT = "\\d+,?\\d*\\.?\\d*";

    /**
     * Shared by getInstanceBySKU and getInstanceByCoinSKU, so asking one of them for a different
     * SKU list replaces the instance the other returned.
     */
    private static GooglePlayServiceImpl mHelper;
    /**
     * Built once from the full SKU resource list; it is cleared by release and again when the
     * billing service connection is found missing.
     */
    private static GooglePlayServiceImpl sGooglePlayService;
    /**
     * Tasks are added at the front and taken from the back, so the worker runs them in the order
     * they were queued.
     */
    private static LinkedList<Runnable> mPerformedQuene = new LinkedList<>();
    // Single worker thread that runs the queued billing tasks one by one
    private static Thread mThread = new Thread() {

        // The loop never ends; when the queue is empty the dequeue call blocks and then returns
        // null, and the loop simply asks again.
        public void run() {
            while (true) {
                Runnable runnable = enquenuOrDequeue(null);
                if (null != runnable) {
                    runnable.run();
                }
            }
        }
    };
    /**
     * Sent to the server together with each confirmed purchase.
     */
    private String mUpgradeSource;

    static {
        // The worker starts when the class is first loaded, before any instance exists, and is
        // shared by all instances.
        mThread.start();
    }

    /**
     * Ordered SKU list; launchPSPurchaseFlow picks a product by its index here, and isForSkus
     * compares it element by element.
     */
    private ArrayList<String> mSkus = null;
    /**
     * SKU to price string as cleaned by findPrice, rebuilt on each successful inventory query and
     * read when confirming purchases with the server.
     */
    private HashMap<String, String> mAmountHashMap = null;
    private PaymentServiceListener mServiceListener = null;
    /**
     * The current user's in-app purchases that still need server confirmation and consumption;
     * entries leave only through a successful consume.
     */
    private ArrayList<Purchase> mUnhandlePurchases = new ArrayList<>();
    /**
     * The current user's subscription from the last inventory or purchase; with several, the last
     * one seen wins.
     */
    private Purchase mSubPurchase = null;
    /**
     * Subscription and in-app purchases whose payload names another user or no user; they are kept
     * apart and never sent to the server by this class.
     */
    public Purchase mOtherSubPurchase = null;
    public List<Purchase> mOtherInAppPurchaseList = new ArrayList<>();

    protected Context mContext = null;
    // Setup state: 9996 waiting, 9997 running, 9998 ready, 9999 failed
    private int mStartUpStatus = 9996;
    /**
     * Bound to the main looper so that listener callbacks always run on the UI thread, whichever
     * thread produced the result.
     */
    private Handler mHandler = null;
    private boolean isOK = true;

    /**
     * Takes the list as given; the price map is sized from it, so the list must not be null.
     */
    private GooglePlayServiceImpl(Context context, String base64PublicKey, ArrayList<String> skus) {
        super(context, base64PublicKey);
        mContext = context;
        int skuCount = skus.size();
        mAmountHashMap = new HashMap<>(skuCount);
        mSkus = skus;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * With an empty array both mSkus and mAmountHashMap stay null, so isForSkus never matches and
     * later inventory handling has no SKU list to iterate.
     */
    private GooglePlayServiceImpl(Context context, String base64PublicKey, String[] skus) {
        super(context, base64PublicKey);
        mContext = context;
        int skuCount = skus.length;
        if (skuCount > 0) {
            mSkus = new ArrayList<>(skuCount);
            mAmountHashMap = new HashMap<>(skuCount);
            for (int i = 0; i < skuCount; i++) {
                mSkus.add(skus[i]);
            }
        }
        mHandler = new Handler(Looper.getMainLooper());

    }

    /**
     * Double-checked creation: the instance is reused only while its SKU list is exactly [sku];
     * asking for "b" after "a" builds a new one with the shared public key.
     */
    public static GooglePlayServiceImpl getInstanceBySKU(Context context, String sku) {
        if (null == mHelper || !mHelper.isForSkus(new String[]{sku})) {
            synchronized (GooglePlayServiceImpl.class) {
                if (null == mHelper || !mHelper.isForSkus(new String[]{sku})) {
                    String base64PublicKey = ViewUtils.getString(R.string.google_play_key);
                    String[] skus = new String[]{sku};
                    mHelper = new GooglePlayServiceImpl(context, base64PublicKey, skus);
                }
            }
        }
        return mHelper;
    }

    /**
     * The coin SKU resource is split on commas, so the cached instance is reused only if its list
     * holds the same entries in the same order.
     */
    public static GooglePlayServiceImpl getInstanceByCoinSKU(Context context) {
        String[] coinSkus = ViewUtils.getString(R.string.google_play_coin_skus).split(",");
        if (null == mHelper || !mHelper.isForSkus(coinSkus)) {
            synchronized (GooglePlayServiceImpl.class) {
                if (null == mHelper || !mHelper.isForSkus(coinSkus)) {
                    String base64PublicKey = ViewUtils.getString(R.string.google_play_key);
                    String[] skus = ViewUtils.getString(R.string.google_play_coin_skus).split(",");
                    mHelper = new GooglePlayServiceImpl(context, base64PublicKey, skus);
                }
            }
        }
        return mHelper;
    }

    /**
     * List equality is order-sensitive: ["a","b"] does not match a request for ["b","a"].
     */
    private boolean isForSkus(String[] skus) {
        return null != mSkus && mSkus.equals(Arrays.asList(skus));
    }

    public static GooglePlayServiceImpl getInstance(Context context) {
        return getInstanceAll(context);
    }

    /**
     * Double-checked lazy creation under the class lock; later calls return the same object
     * whatever Context they pass, until release or a lost service connection clears it.
     */
    public static GooglePlayServiceImpl getInstanceAll(Context context) {
        if (null == sGooglePlayService) {
            synchronized (GooglePlayServiceImpl.class) {
                if (null == sGooglePlayService) {
                    String base64PublicKey = ViewUtils.getString(R.string.google_play_key);
                    String[] skus = ViewUtils.getString(R.string.google_play_skus).split(",");
                    int skuCount = skus.length;
                    ArrayList<String> array = new ArrayList<>(skuCount);
                    for (int i = 0; i < skuCount; i++) {
                        array.add(skus[i]);
                    }
                    sGooglePlayService = new GooglePlayServiceImpl(context, base64PublicKey, array);
                }
            }
        }
        return sGooglePlayService;
    }

    @Override
    public PaymentService newInstance(Context context) {
        return getInstance(context);
    }

    // Null dequeues the next task (waiting if none), non-null enqueues and wakes the worker
    public static Runnable enquenuOrDequeue(Runnable r) {
        // Both directions lock the worker Thread object, which is also the monitor the worker
        // waits on and callers notify.
        synchronized (mThread) {
            if (null == r) {
                if (mPerformedQuene.size() > 0) {
                    // Removing from the back takes the oldest task, because new tasks are inserted
                    // at the front.
                    return mPerformedQuene.removeLast();
                }

                try {
                    // Waits until the next enqueue notifies; the method then returns null and the
                    // worker loop dequeues again, so a wakeup never skips a task.
                    mThread.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                mPerformedQuene.addFirst(r);
                mThread.notify();
            }
        }

        return null;
    }

    @Override
    public void startSetup() {
        // 9997 (setup running) falls to default, so repeated calls while setup is in progress
        // queue nothing more.
        switch (mStartUpStatus) {
            case 9996:
                // Marked running before queueing, so a second call arriving before the worker
                // starts setup is ignored.
                mStartUpStatus = 9997;
                enquenuOrDequeue(new Runnable() {
                    @Override
                    public void run() {
                        // The base setup runs on the worker thread with this object as the
                        // listener, which leads to onIabSetupFinished.
                        GooglePlayServiceImpl.super.startSetup(GooglePlayServiceImpl.this);
                    }
                });
                break;
            case 9998:
                // Already set up: only refreshes the inventory, whose result comes back through
                // onQueryInventoryFinished.
                queryInventoryAsync(true, mSkus, this);
                break;
            case 9999:
                // After a failed setup the status returns to waiting and the disposed flag is
                // cleared on the worker before setup is attempted again.
                mStartUpStatus = 9996;
                enquenuOrDequeue(new Runnable() {
                    @Override
                    public void run() {
                        mDisposed = false;
                        GooglePlayServiceImpl.super.startSetup(GooglePlayServiceImpl.this);
                    }
                });

                break;
            case 9995:
                // Reports the missing Play services both as a toast and as an info callback
                // carrying the same text.
                String string = ViewUtils.getString(R.string.payment_should_install_google);
                ToastUtils.textToast(mContext, string);
                callBackForInfo(9995, string, 0, "");
                break;

            default:
                break;
        }
    }

    @Override
    public void launchPSPurchaseFlow(Activity act,
                                     int index,
                                     int googlePlayType,
                                     int requestCode,
                                     String developerPayload) {

        try {
            // The product is mSkus.get(index); an index outside the list throws and is reported
            // through the catch below.
            switch (googlePlayType) {
                case GOOGLE_PLAY_TYPE_SUBS:
                    super.launchSubscriptionPurchaseFlow(act, mSkus.get(index), requestCode,
                            this, developerPayload);
                    break;
                case GOOGLE_PLAY_TYPE_INAPP:

                    super.launchPurchaseFlow(act, mSkus.get(index), requestCode, this, developerPayload);
                    break;
                default:
                    super.launchPurchaseFlow(act, mSkus.get(index), requestCode, this, developerPayload);
                    break;
            }
        } catch (Exception e) {
            // Any failure to start the flow reaches the listener's onPlayFinished with status
            // 10002.
            callBackForInfo(10002, "Please try again.", 1, "");
        }
    }

    @Override
    public void release() {
        // Disposal and dropping the listener are queued rather than run now, so tasks queued
        // earlier still finish before the helper is disposed.
        enquenuOrDequeue(new Runnable() {
            @Override
            public void run() {
                dispose();
                mServiceListener = null;
            }
        });
        // The static references to this object are cleared here, and dispose runs later on the
        // worker thread.
        mHelper = null;
        // The shared full-list instance is cleared only when it is this object, while the
        // SKU-specific one is always cleared.
        if (sGooglePlayService == this) {
            sGooglePlayService = null;
        }
    }

    @Override
    public void dispose() {
        if (null != mAmountHashMap) {
            // Cached prices are dropped before the base helper is disposed.
            mAmountHashMap.clear();
        }
        super.dispose();
    }

    @Override
    public void queryInventoryAsync(final boolean querySkuDetails,
                                    final List<String> myMoreSkus,
                                    final QueryInventoryFinishedListener myListener) {

        // Only the task is queued here; the query runs later on the worker thread and the listener
        // is called from there.
        enquenuOrDequeue(new Runnable() {
            @Override
            public void run() {
                executeInventoryTask(querySkuDetails, myMoreSkus, myListener);

            }
        });

    }

    private void executeInventoryTask(final boolean querySkuDetails,
                                      final List<String> myMoreSkus,
                                      final QueryInventoryFinishedListener myListener) {
        // The disposed and setup-done checks come before any billing call.
        checkNotDisposed();
        checkSetupDone("queryInventory");
        Inventory myInventory = null;
        IabResult myResult;
        try {
            if (null == mServiceConn || null == mService) {
                // Billing service is gone: rebuild the instance on the main thread and set it up again
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        GooglePlayServiceImpl.super.dispose();
                        sGooglePlayService = null;
                        PaymentService service = getInstance(GooglePlayServiceImpl.this.mContext);
                        if (null != mServiceListener && mServiceListener instanceof BasePaymentActivity) {
                            ((BasePaymentActivity) mServiceListener).mPaymentService = new WeakReference<PaymentService>(sGooglePlayService);
                        }
                        service.setServiceListener(mServiceListener);
                        service.startSetup();
                    }
                });
                return;
            }

            // Runs the blocking inventory query directly, which is why this method is only queued
            // onto the worker thread.
            myInventory = queryInventory(querySkuDetails, myMoreSkus);
            myResult = new IabResult(0, "Inventory refresh successful.");
        } catch (Exception ex) {
            // An IabException keeps its own result; any other exception becomes response -1000
            // with a generic message.
            myResult = (ex instanceof IabException) ? ((IabException) ex).getResult() :
                    new IabResult(-1000, "Something wrong.");
        }

        // Results that arrive after disposal are dropped silently.
        if (!mDisposed && null != myListener) {
            myListener.onQueryInventoryFinished(myResult, myInventory);
        }

    }

    @Override
    public void consumeAsync(final Purchase purchase,
                             OnConsumeFinishedListener listener) {
        // Subscriptions are never consumed; the call returns without notifying the listener.
        if ("subs".equals(purchase.getItemType())) {
            return;
        }
        checkNotDisposed();
        checkSetupDone("consume");
        consumeMyAsync(purchase, listener);
    }

    /**
     * Despite the name, consume runs directly on the calling thread and the listener is called
     * before this method returns.
     */
    private void consumeMyAsync(Purchase purchase,
                                OnConsumeFinishedListener listener) {
        IabResult result;
        try {
            consume(purchase);
            result = new IabResult(0, "Successful consume of sku " + purchase.getSku());
        } catch (IabException ex) {
            result = ex.getResult();
        }

        if (!mDisposed && listener != null) {
            listener.onConsumeFinished(purchase, result);
        }
    }

    /**
     * Everything is posted to the main looper; myType 0 goes to onObtainInfoFinished and any other
     * value to onPlayFinished. The listener is read when the post runs, so one cleared by release
     * in the meantime receives nothing.
     */
    private void callBackForInfo(final int mycode, final String myMsg,
                                 final int myType, final Object myObj, final PaymentInfo pInfo) {
        Log.e("google service", "callBackForInfo");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A supplied PaymentInfo is filled in place, keeping fields such as itemType or
                // price set by the caller.
                PaymentInfo info = (null == pInfo) ? new PaymentInfo() : pInfo;
                if (0 == myType) {
                    Log.e("google service", "callBackForInfo: " + myType);
                    info.msg = myMsg;
                    info.obj = myObj;
                    info.resultStatus = mycode;
                    if (null != mServiceListener)
                        mServiceListener.onObtainInfoFinished(info);
                } else {
                    Log.e("google service", "callBackForInfo: " + myType + String.valueOf(mServiceListener));
                    info.msg = myMsg;
                    info.resultStatus = mycode;
                    info.obj = myObj;
                    if (null != mServiceListener)
                        mServiceListener.onPlayFinished(info);
                }
            }
        });

    }

    /**
     * A PaymentInfo is built only to carry a non-empty item type; with an empty or null type the
     * five-argument overload creates a blank one.
     */
    private void callBackForInfo(final int mycode, final String myMsg,
                                 final int myType, final String itemType) {
        PaymentInfo info = null;
        if (!TextUtils.isEmpty(itemType)) {
            info = new PaymentInfo();
            info.itemType = itemType;
        }

        callBackForInfo(mycode, myMsg, myType, null, info);
    }

    public ArrayList<String> getSkus() {
        return mSkus;
    }

    public ArrayList<Purchase> getUnhandlePurchases() {
        return mUnhandlePurchases;
    }

    public boolean isUnhandPurchases() {
        return mUnhandlePurchases.size() > 0;
    }

    public Purchase getSubPurchase() {
        return mSubPurchase;
    }

    /**
     * Returns true only when the subscription's payload names the current user, compared
     * case-sensitively.
     */
    public boolean isOwnSubPurchase() {
        if (null != mSubPurchase) {
            String payload = mSubPurchase.getDeveloperPayload();
            if (!TextUtils.isEmpty(payload)) {
                String payloadName;
                try {
                    // The payload is first read as JSON; if parsing fails, the text after the
                    // first '@' is taken, so "x@alice" gives "alice", and a payload with no '@'
                    // matches nobody.
                    IABExtraData data = JSON.parseObject(payload, IABExtraData.class);
                    payloadName = data.username;
                } catch (Exception e) {
                    int index = payload.indexOf("@");
                    payloadName = index > -1 ? payload.substring(index + 1) : null;
                }
                return App.getUser_2().getUsername().equals(payloadName);
            }

        }
        return false;
    }

    @Override
    public void setServiceListener(PaymentServiceListener serviceListener) {
        mServiceListener = serviceListener;
    }

    /**
     * Only in-app items are consumed; the result returns to onConsumeFinished, which removes the
     * purchase from the pending list.
     */
    private void check2Consume(Purchase purchase) {
        if ("inapp".equals(purchase.getItemType())) {
            consumeAsync(purchase, GooglePlayServiceImpl.this);
        }
    }

    public void confirmFromMasonServer(final Purchase purchase) {
        // A golden user's subscription with a non-coin SKU is not sent to the server at all and
        // produces no callback.
        if (App.getUser_2().isGolden()
                && "subs".equals(purchase.getItemType())
                && !TextUtils.isEmpty(purchase.getSku())
                && !purchase.getSku().toLowerCase().contains("coin")) {
            return;
        }
        // The cached price for the SKU is sent with the purchase; it is null when the inventory
        // had no details for that SKU.
        HttpApiClient.googlePlaystore(purchase, mAmountHashMap.get(purchase.getSku()), mUpgradeSource).enqueue(new CustomCallBack<GooglePlayResult>() {
            @Override
            public void onSuccess(Call<GooglePlayResult> call, GooglePlayResult response) {
                PaymentInfo info = new PaymentInfo();
                info.itemType = purchase.getItemType();
                try {
                    // First price guess: the "price" field of the JSON payload, cleaned by
                    // findPrice; a payload that is not JSON leaves the price unset.
                    info.price = Float.valueOf(findPrice(new JSONObject(purchase.getDeveloperPayload()).optString("price")));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    String price = mAmountHashMap.get(purchase.getSku());
                    if (!TextUtils.isEmpty(price)) {
                        // Overrides the payload price only when the cached price parses as an
                        // integer; "1299.99" throws, the exception is swallowed and the payload
                        // price stays.
                        info.price = Integer.parseInt(price);
                    }
                } catch (Exception e) {
                }
                info.sku = purchase.getSku();
                // Posted on every server success, before the pid check, flagging whether the SKU
                // name contains "coin".
                EventBus.getDefault().post(new PaySuccessEvent(purchase.getSku().toLowerCase().contains("coin")));
                String pid = response.getPid();
                // Without a pid the purchase is reported as failed with 10003 and is not consumed,
                // so it stays pending for the next inventory pass.
                if (pid == null || "".equals(pid)) {
                    callBackForInfo(10003, "No pid.", 1, purchase.getItemType());
                } else {
                    check2Consume(purchase);
                    // Consumption is started before the success callback is posted, and the
                    // callback carries the price, SKU and item type gathered above.
                    callBackForInfo(10006, "OK.", 1, null, info);
                }
            }

            @Override
            public void onFinish(Call<GooglePlayResult> call) {
                super.onFinish(call);
            }

            @Override
            public void onFailure(Call<GooglePlayResult> call, Throwable t) {
                super.onFailure(call, t);
                // A transport failure is reported with 10004 and leaves the purchase unconsumed.
                callBackForInfo(10004, null, 1, purchase.getItemType());
            }

            @Override
            public void onError(BaseBean errorData) {
                // Server codes 903 and 907 still consume the purchase and report 11007, 911 is
                // ignored without a callback, and any other code reports 10003 with the server's
                // message.
                switch (errorData.getErrcode().trim()) {
                    case "903":
                    case "907":
                        check2Consume(purchase);
                        callBackForInfo(11007, null, 1, purchase.getItemType());
                        break;
                    case "911":
                        break;
                    default:
                        callBackForInfo(10003, errorData.getErrmsg(), 1, purchase.getItemType());
                }
            }
        });
    }

    /**
     * Used only to choose the message shown when billing setup fails with response 3.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(mContext);
        return ConnectionResult.SUCCESS == result;
    }

    @Override
    public void onIabSetupFinished(IabResult myResult) {
        // On success the status becomes ready and the first inventory query is queued immediately.
        if (myResult.isSuccess()) {
            mStartUpStatus = 9998;
            queryInventoryAsync(true, mSkus, this);
        } else {
            if (3 == myResult.getResponse()) {
                // Response 3 sets the failed status so the next startSetup retries, and reports
                // 9995 with a message that depends on whether Play services are available.
                mStartUpStatus = 9999;
                String msg = checkPlayServices() ? ViewUtils.getString(R.string.payment_login_your_googleplay) : ViewUtils.getString(R.string.payment_should_install_google);
                callBackForInfo(9995, msg, 0, "");
                return;
            }
            mStartUpStatus = 9999;
            // Any other setup failure also marks the status failed and reports 9999 as info.
            callBackForInfo(9999, "Faid to start google play.", 0, "");
        }
    }

    /**
     * Does nothing when run; queued work is passed as separate Runnables instead.
     */
    @Override
    public void run() {

    }

    /**
     * Returns the first price-like number with its commas removed, e.g. "US$1,299.99" gives
     * "1299.99"; returns null when the text has no digit.
     */
    public static String findPrice(String source) {
        String regex = PRICE_FORMAT;
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(source);
        String price = null;
        if (matcher.find()) {
            price = matcher.group();
            if (null != price && price.contains(",")) {
                price = price.replaceAll(",", "");
            }
        }
        return price;
    }

    /**
     * Same match as findPrice but keeps commas, so "US$1,299.99" gives "1,299.99".
     */
    public static String findPrice2(String source) {
        String regex = PRICE_FORMAT;
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(source);
        String price = null;
        if (matcher.find()) {
            price = matcher.group();
        }
        return price;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        // A failed query or a missing inventory skips all bookkeeping and only reports 11006
        // below, leaving earlier purchase state untouched.
        if (null != inventory && result.isSuccess()) {
            mOtherSubPurchase = null;
            if (null != mOtherInAppPurchaseList) {
                mOtherInAppPurchaseList.clear();
            }
            mSubPurchase = null;
            mUnhandlePurchases.clear();
            List<Purchase> purchases = inventory.getAllPurchases();
            mSubPurchase = null;
            // With no logged-in user the method returns after clearing state, so the listener gets
            // no inventory callback at all.
            if (null == App.getUser_2()) {
                return;
            }
            String name = App.getUser_2().getUsername();
            if (null != purchases) {
                for (Purchase purchase : purchases) {
                    if (null != purchase) {
                        String payloadName = purchase.getDeveloperPayload();
                        try {
                            IABExtraData data = JSON.parseObject(payloadName, IABExtraData.class);
                            payloadName = data.username;
                        } catch (Exception e) {
                            // Fallback payload format: the user name follows the '@'
                            if (TextUtils.isEmpty(payloadName)) {
                                payloadName = null;
                            } else {
                                int index = payloadName.indexOf("@");
                                payloadName = index > -1 ? payloadName.substring(index + 1) : null;
                            }
                        }

                        // A purchase is someone else's when there is no current user name or the
                        // payload name differs ignoring case; such subscriptions and in-app items
                        // are set aside, while other item types fall through to the own-purchase
                        // checks.
                        if (TextUtils.isEmpty(name)
                                || !name.equalsIgnoreCase(payloadName)) {
                            if ("subs".equals(purchase.getItemType())) {
                                mOtherSubPurchase = purchase;
                                continue;
                            } else if ("inapp".equals(purchase.getItemType())) {
                                mOtherInAppPurchaseList.add(purchase);
                                continue;
                            }
                        }

                        // Own in-app purchases are queued for confirmation once each; own
                        // subscriptions replace mSubPurchase.
                        if (!mUnhandlePurchases.contains(purchase)
                                && "inapp".equals(purchase.getItemType())) {
                            mUnhandlePurchases.add(purchase);
                        } else if ("subs".equals(purchase.getItemType())) {
                            mSubPurchase = purchase;
                        }
                    }
                }
            }

            // Prices are rebuilt only for SKUs in this instance's list that the inventory has
            // details for; others stay absent from the map.
            int count = mSkus.size();
            if (mAmountHashMap.size() > 0) {
                mAmountHashMap.clear();
            }
            for (int i = 0; i < count; i++) {
                SkuDetails skuDetails = inventory.getSkuDetails(mSkus.get(i));
                if (null != skuDetails) {
                    String memPrice = findPrice(skuDetails.getPrice());
                    mAmountHashMap.put(skuDetails.getSku(), memPrice);
                }
            }

            // Each pending in-app purchase is sent to the server again on every successful query
            // until a consume removes it.
            for (Purchase purchase : mUnhandlePurchases) {
                confirmFromMasonServer(purchase);
            }

            // The own subscription is confirmed only for users who are not golden.
            if (null != mSubPurchase && !App.getUser_2().isGolden()) {
                confirmFromMasonServer(mSubPurchase);
            }
        }

        if (null != mServiceListener) {
            // The inventory object itself is passed as obj, with 11005 for success and 11006
            // otherwise.
            int code = result.isSuccess() && null != inventory ? 11005 : 11006;
            callBackForInfo(code, null, 0, inventory, null);
        }
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        // A failed consume keeps the purchase pending, so isUnhandPurchases stays true and the
        // next inventory pass retries it.
        if (result.isSuccess()) {
            mUnhandlePurchases.remove(purchase);
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        Log.e("google service", "onIabPurchaseFinished");
        // A successful purchase is recorded first, then reported to the listener as 10000, and
        // only then sent to the server.
        if (result.isSuccess()) {
            if (null != purchase) {
                if ("inapp".equals(purchase.getItemType())) {
                    mUnhandlePurchases.add(purchase);
                } else if ("subs".equals(purchase.getItemType())) {
                    mSubPurchase = purchase;
                }
            }

            callBackForInfo(10000, result.getMessage(), 1, null != purchase ? purchase.getItemType() : "");
            confirmFromMasonServer(purchase);
        } else if (result.getResponse() != -1005) {
            callBackForInfo(10002, null, 1, null != purchase ? purchase.getItemType() : "");
        } else {
            callBackForInfo(-1005, null, 1, null != purchase ? purchase.getItemType() : "");
        }

    }

    @Override
    public boolean isUnhandPayment() {
        // Pending in-app purchases alone are enough; otherwise the user's own subscription must be
        // auto-renewing while the user is not golden. isOwnSubPurchase runs first, so
        // getSubPurchase is non-null when it is dereferenced.
        return isUnhandPurchases()
                || (isOwnSubPurchase()
                && getSubPurchase().isAutoRenewing()
                && App.getUser_2() != null
                && !App.getUser_2().isGolden());
    }

    @Override
    public void setUpgradeSource(String upgradeSource) {
        this.mUpgradeSource = upgradeSource;
    }
}
