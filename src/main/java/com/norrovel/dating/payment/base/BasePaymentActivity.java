/*
 * Runs a Google Play in-app billing screen. It picks a list of product IDs by screen type, sets up
 * the billing helper and loads product details on a background thread. It turns those details into
 * display beans and hands them to the subclass to render, optionally with an auto-scrolling banner
 * pager. Once the products are shown it asks Play for owned purchases, and these, like fresh ones,
 * go through payload checks and a server call that credits coins or gold, reports revenue and
 * analytics, and consumes one-time products or closes the screen. Every step is appended to a text
 * log, which onDestroy posts for upload when the failure flag set by the latest step is true.
 */
package com.norrovel.dating.payment.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.am.utility.utils.NetworkUtil;
import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.PaySuccessEvent;
import com.norrovel.dating.lib.event.PostPaymenLogsEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ViewPager.PaymentViewPager;
import com.norrovel.dating.lib.view.ViewPager.ViewPageRoundView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.bean.PayExtraData;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.google.IabHelper;
import com.norrovel.dating.payment.google.IabResult;
import com.norrovel.dating.payment.google.Inventory;
import com.norrovel.dating.payment.google.Purchase;
import com.norrovel.dating.payment.google.SkuDetails;
import com.norrovel.dating.payment.http.HttpApiClient;
import com.norrovel.dating.payment.model.GooglePlayResult;
import com.norrovel.dating.payment.utils.GooglePayUtils;
import com.norrovel.dating.payment.view.BannerPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public abstract class BasePaymentActivity<PA extends BannerPagerAdapter> extends ToolbarActivity implements View.OnTouchListener, View.OnClickListener, ActivityIntentConfig {
    /**
     * Message kind for one carousel advance; mRunnable sends it and mHandler checks for it.
     */
    private static final int SET_VIEWPAGER_ITEM = 0x2537;
    /**
     * Delay in milliseconds before the first automatic banner advance and between later ones.
     */
    private final int INTERVAL = 3000;
    /**
     * Display beans for loaded products, filled by onAddSku on the loader thread and read on the
     * main thread. New beans go to the front, so the order is the reverse of mSku; toBuyGooglepay
     * positions and buyIndex index into this list.
     */
    protected List<SkuShowTextBean> suks = new ArrayList<>();
    protected List<PayBannerBean> payBannerBeans = new ArrayList<>();
    /**
     * Progress dialog shown while a purchase or server check runs; while it is showing,
     * onBackPressed does nothing.
     */
    CustomProgressDialog mLoadingDialog = null;
    /**
     * Product details from the last synchronous query in initPlay.
     */
    public Inventory mInventory;
    /**
     * Index into suks of the product whose type, count and price go with the uploaded log in
     * onDestroy; it stays 0 unless set from outside this class.
     */
    public int buyIndex = 0;
    /**
     * Set by each billing and server step, so the latest step wins; onDestroy uploads the log only
     * when it is true.
     */
    public boolean isPayedFailure = false;
    public String TAG = "PaymentActivityTaurus";
    /**
     * GooglePlay interface
     */
    private IabHelper mHelper;
    // request code for the purchase flow
    static final int RC_REQUEST = 1001;
    /**
     * Becomes true only after billing setup succeeds.
     */
    boolean iap_is_ok = false;
    /**
     * Product IDs in resource order; position i here selects moth[i] or ncoins[i] in onAddSku.
     */
    private List<String> mSku = new ArrayList<>();
    private PA adpter;
    private PaymentViewPager paymentViewPager;
    /**
     * Step-by-step text of the whole flow, sent in PostPaymenLogsEvent from onDestroy.
     */
    StringBuffer logsStringBuffer = new StringBuffer();
    /**
     * Created while the activity is built on the main thread, so it runs there; each message moves
     * the pager one page forward.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message kinds are ignored; the pager is null after onDestroy and the adapter
            // is null when no banner is used.
            if (msg.what == SET_VIEWPAGER_ITEM) {
                if (paymentViewPager != null && adpter != null) {
                    int currentItem = paymentViewPager.getCurrentItem();
                    int count = adpter.getCount();
                    int nextItem = currentItem + 1;
                    // Example: with count 4 and current item 3, nextItem is 4, so the pager jumps
                    // back to 0 without animation; otherwise it animates one page forward.
                    if (nextItem < count) {
                        paymentViewPager.setCurrentItem(nextItem, true);
                    } else {
                        // Past the last page: wrap around to the first
                        paymentViewPager.setCurrentItem(0, false);
                    }
                }
            }
        }
    };
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            // Posting a message keeps the page change inside handleMessage, where the pager and
            // adapter are null-checked.
            Message message = mHandler.obtainMessage();
            message.what = SET_VIEWPAGER_ITEM;
            mHandler.sendMessage(message);
            // Removing this runnable before reposting keeps at most one pending copy, so advances
            // stay one INTERVAL apart.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, INTERVAL);

        }
    };
    /**
     * Receives the one message sent at the end of each initPlay run and handles it on the main
     * thread, so all view work happens here rather than on the loader thread.
     */
    Handler mHandlerRefreshUi = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // No beans were parsed, because the query threw or every details entry was null: show
            // the error view, whose retry reloads products.
            if (suks == null || suks.size() == 0) {
                getProgressCombineView().showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getProgressCombineView().showLoading();
                        // initPlay blocks on a synchronous query, so the retry runs it on a thread
                        // of its own and quits that thread's looper once the single run is done.
                        final HandlerThread mBackThread = new HandlerThread("mybackthread");
                        mBackThread.start();
                        Handler handlerThread = new Handler(mBackThread.getLooper());
                        handlerThread.post(new Runnable() {
                            @Override
                            public void run() {

                                // initPlay sends the refresh message itself, so this handler runs
                                // again with the new outcome.
                                initPlay();
                                mBackThread.quit();
                            }
                        });

                    }
                });
            } else {
                initPayView(suks);
                // The banner adapter is filled again here with fresh data from getBannerDate,
                // after the subclass has laid out the products.
                if (!isCoin() && isPayBanner()) {
                    PaymentViewPager paymentViewPager = getPageView();
                    PA adpter = getAdpter();
                    List<PayBannerBean> payBannerBeans   = getBannerDate();
                    adpter.addSkuList(payBannerBeans);
                    int width = getWindowManager().getDefaultDisplay().getWidth();
                    // Example: on a screen 1080 pixels wide the elevation factor is 1080 / 25 =
                    // 43.
                    adpter.setMaxElevationFactor(width / 25);
                    int margin = width / 8;
                    int space = ScreenUtils.dip2px(mContext, 3f);
                    paymentViewPager.setAdapter(adpter);
                    paymentViewPager.showTransformer(0.2f);

                    getRedPoint().attach2ViewPage(paymentViewPager, payBannerBeans.size());

                }
                Log.i(TAG, "Start looking up all purchase information");
                logsStringBuffer.append("Start looking up all purchase information" + "\n");
                // Looks up purchases Play still holds so they get verified and consumed; skipped
                // if the screen is already closing. Results arrive in mGotInventoryListener.
                if (!isFinished() && !isFinishing())
                    mHelper.queryInventoryAsync(true, mGotInventoryListener);
            }

        }

    };
    /**
     * Format strings read once when the activity object is built; baseDetailStr takes the price
     * text, baseSave takes the percentage and a literal percent sign.
     */
    String baseDetailStr = ViewUtils.getString(R.string.paymenm_item_detail);
    String baseSave = ViewUtils.getString(R.string.paymenm_item_save);

    private int viewPagerItemSize = 0;

    /**
     * Cancelling first clears any queued advance, so a restart never leaves two timers running.
     */
    private void startAutoScroll() {
        cancelAutoScroll();
        mHandler.postDelayed(mRunnable, INTERVAL);
    }

    /**
     * Drops every pending runnable and message on mHandler, stopping the carousel until it is
     * started again.
     */
    public void cancelAutoScroll() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Schedules the first advance without clearing earlier ones; used once, at the end of carousel
     * setup.
     */
    private void setAutoChangeViewPager() {
        mHandler.postDelayed(mRunnable, INTERVAL);
    }


    public BasePaymentActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Called on the main thread with the parsed product beans, which are non-empty at that point.
     */
    protected abstract void initPayView(List<SkuShowTextBean> sku);

    /**
     * With isCoin false, returning true makes initUI and the refresh handler build the banner
     * pager from getAdpter, getPageView, getRedPoint and getBannerDate.
     */
    protected abstract boolean isPayBanner();

    protected abstract PA getAdpter();

    protected abstract PaymentViewPager getPageView();

    protected abstract ViewPageRoundView getRedPoint();

    protected abstract ProgressCombineView getProgressCombineView();

    protected  abstract List<PayBannerBean> getBannerDate();

    /**
     * True for coin screens: selects the coin product IDs and coin saving math, adds bought coins
     * to the stored user, and calls paySuccessful after consumption.
     */
    protected abstract boolean isCoin();

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a timed analytics event that onStop ends, so the recorded time covers the visible
        // period.
        AnalyticsHelper.logEvent("Upgrade_Stay time", true);
    }

    @Override
    protected void initUI() {
        // Picks the product IDs, sets up the optional banner carousel, then starts billing setup;
        // the order matters because initPlay, reached through initBasePay, reads mSku.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.setCancelable(true);
        String[] suks;
        // Entry source passed to the server call and to the success analytics event; null if the
        // extra is absent.
        mUpgradeSource = getIntent().getStringExtra("masonPayItFrom");
        Log.i(TAG, "Start the payment process");
        logsStringBuffer.append("Start the payment process" + "\n");
        // An activity payment takes precedence over coin mode when both are true.
        if (isCoin() || isActivityPayment()) {
            if (isActivityPayment()) {
                suks = getString(R.string.google_play_activity_skus).split(",");
            } else {
                suks = getString(R.string.google_play_coin_skus).split(",");
                Log.i(TAG, "Get the gift product ID");
                logsStringBuffer.append("Get the gift product ID" + "\n");
            }
        } else {
            suks = getString(R.string.google_play_skus).split(",");
            Log.i(TAG, "Get the member product ID");
            logsStringBuffer.append("Get the member product ID" + "\n");
        }

        // The resource is split on commas with no trimming, and position i pairs with moth[i] or
        // ncoins[i] in onAddSku, so each list holds at most four IDs in that order.
        for (int i = 0; i < suks.length; i++) {
            mSku.add(suks[i]);
        }

        if (!isCoin() && isPayBanner()) {
            adpter = getAdpter();
            paymentViewPager = getPageView();
            List<PayBannerBean> payBannerBeans = getBannerDate();

            adpter.addSkuList(payBannerBeans);
            paymentViewPager.setAdapter(adpter);
            // The carousel runs only when the boolean resource asks for it; otherwise the pager
            // starts at page 0 and the indicator is attached without a count.
            if (ViewUtils.getBoolean(R.bool.payment_banner_need_automatic_carousel)) {
                // Start near the middle, at a multiple of the item count, so the first banner shows
                if (payBannerBeans != null) {
                    viewPagerItemSize = payBannerBeans.size();
                    if (viewPagerItemSize > 0) {
                        //Intermediate position
                        int centralPoint = Integer.MAX_VALUE / 2;
                        // Starts near the middle of the int range at a multiple of the banner
                        // count, so swipes work in both directions and the start position modulo
                        // the count is 0. Example: Integer.MAX_VALUE / 2 is 1073741823; with 4
                        // banners the remainder is 3, giving 1073741820.
                        int startPoint = centralPoint - centralPoint % viewPagerItemSize;
                        paymentViewPager.setCurrentItem(startPoint);
                        setPaymentViewPagerTouch();
                        paymentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                                // A drag or settle stops the timer and idle restarts it, so after
                                // a manual swipe the next automatic advance comes a full INTERVAL
                                // later.
                                switch (state) {
                                    case ViewPager.SCROLL_STATE_DRAGGING:
                                        // Stop the roll
                                        cancelAutoScroll();
                                        break;
                                    case ViewPager.SCROLL_STATE_SETTLING:
                                        cancelAutoScroll();
                                        break;
                                    case ViewPager.SCROLL_STATE_IDLE:
                                        // Rolling
                                        startAutoScroll();
                                        break;
                                }
                            }
                        });
                        getRedPoint().attach2ViewPage(paymentViewPager, viewPagerItemSize);
                        // The first automatic advance fires INTERVAL after setup.
                        setAutoChangeViewPager();
                    }
                }
            } else {
                paymentViewPager.setCurrentItem(0);
                getRedPoint().attach2ViewPage(paymentViewPager);
            }
        }
        // Billing starts only after mSku is filled.
        initBasePay();
    }

    /**
     * Asking parents not to intercept keeps horizontal swipes on the pager inside scrolling
     * parents; returning false still lets the pager handle the event.
     */
    protected void setPaymentViewPagerTouch() {
        paymentViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (paymentViewPager != null) {
                    paymentViewPager.requestDisallowInterceptTouchEvent(true);
                }

                return false;
            }
        });
    }

    /**
     * Default false; subclasses returning true get the activity product IDs, introductory price
     * text and the pay_successful analytics event.
     */
    protected boolean isActivityPayment(){
        return false;
    }
    /**
     * Price of the product at index 0, set in onAddSku and used as the per-month or per-coin base
     * for the saving percentage.
     */
    private float minPrice = 0;
    /**
     * Handles the owned-purchase query started from mHandlerRefreshUi; each owned purchase goes
     * through the same verification as a new purchase.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.i(TAG, "Check all purchase information and start parsing");
            logsStringBuffer.append("Check all purchase information and start parsing" + "\n");
            if (mHelper == null) {
                Log.i(TAG, "Parse all purchase information failed, mHelper is empty");
                isPayedFailure = true;
                logsStringBuffer.append("Parse all purchase information failed, mHelper is empty" + "\n");
                return;
            }
            // A missing helper or a failed query marks the step failed and leaves owned purchases
            // unverified.
            if (result.isFailure()) {
                isPayedFailure = true;
                Log.i(TAG, "Query all purchase information failed, reason：" + result.getMessage());
                logsStringBuffer.append("Query all purchase information failed, reason：" + result.getMessage() + "\n");
                return;
            }
            // Clears the flag set by any earlier failing step.
            isPayedFailure = false;
            List<Purchase> purchases = inventory.getAllPurchases();
            if (purchases != null && purchases.size() > 0) {
                Log.i(TAG, "Check all purchase information successfully, find " + purchases.size() + " Purchase record");
                logsStringBuffer.append("Check all purchase information successfully, find " + purchases.size() + " Purchase record" + "\n");
                // Each purchase starts its own server call, one after another in this loop.
                for (int i = 0; i < purchases.size(); i++) {
                    verifyDeveloperPayload(purchases.get(i));
                }


            } else {
                Log.i(TAG, "Check all purchase information successfully, find 0 purchase record");
                logsStringBuffer.append("Check all purchase information successfully, find 0 purchase record" + "\n");
            }

        }
    };
    private void initBasePay() {
        // Shows loading, creates the helper from the public key resource and starts setup; on
        // failure the retry calls this method again, building a new helper.
        getProgressCombineView().showLoading();
        String base64EncodedPublicKey = getString(R.string.google_play_key);
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        Log.i(TAG, "Initialize the Google pay framework.");
        logsStringBuffer.append("Initialize the Google pay framework" + "\n");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.i(TAG, "Google pay framework initialization complete");
                logsStringBuffer.append("Google pay framework initialization complete" + "\n");
                // Setup failure returns before any product query, so no refresh message is sent
                // and the error view's retry is the only way forward.
                if (!result.isSuccess()) {
                    Log.i(TAG, "Google pay framework: failed to initialize, " + result);
                    isPayedFailure = true;
                    logsStringBuffer.append("Google pay framework: failed to initialize, " + result + "\n");
                    getProgressCombineView().showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initBasePay();
                        }
                    });
                    return;
                } else {
                    isPayedFailure = false;
                    iap_is_ok = true;
                }

                // Make sure the IAB is not empty
                if (mHelper == null) return;
                Log.i(TAG, "The Google payment framework was successfully initialized");
                logsStringBuffer.append("The Google payment framework was successfully initialized" + "\n");
                if (iap_is_ok) {
                    Log.i(TAG, "Open the initialization product information thread");
                    logsStringBuffer.append("Open the initialization product information thread" + "\n");
                    // initPlay uses a blocking query, so it runs on a new background thread; its
                    // result reaches the UI through mHandlerRefreshUi.
                    final HandlerThread mBackThread = new HandlerThread("mybackthread");
                    mBackThread.start();
                    Handler mHandler = new Handler(mBackThread.getLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initPlay();
                        }
                    });
                } else {
                    Log.i(TAG, "Google Play failed to initialize and is currently unavailable. Please make sure Google Play is supported in your area!");
                    logsStringBuffer.append("Google Play failed to initialize and is currently unavailable. Please make sure Google Play is supported in your area!" + "\n");
                }
            }
        });
    }

    private void initPlay() {
        // Loads details for every ID in mSku synchronously, turns each into a display bean and,
        // whether or not this threw, sends one message so the main thread shows either the
        // products or the error view.
        try {

            Log.i(TAG, "Get product details");
            logsStringBuffer.append("Get product details" + "\n");
            // The true flag asks for product details along with owned items for the IDs in mSku.
            mInventory = mHelper.queryInventory(true, mSku);
            Log.i(TAG, "Get product listing ends");
            logsStringBuffer.append("Get product listing ends" + "\n");
            Log.i(TAG, "Start parsing product listings");
            logsStringBuffer.append("Start parsing product listings" + "\n");
            // Index i is passed along so onAddSku can pair the product with its month or coin
            // count.
            for (int i = 0; i < mSku.size(); i++) {
                SkuDetails skuDetails = mInventory.getSkuDetails(mSku.get(i));
                onAddSku(skuDetails, i);
            }
            Log.i(TAG, "Analyze product listing ends");
            logsStringBuffer.append("Analyze product listing ends" + "\n");
            isPayedFailure = false;
        } catch (Exception e) {
            // A throw part way through keeps the beans parsed so far; the UI shows them if at
            // least one was added.
            e.printStackTrace();
            Log.i(TAG, "Failed to get product listing：" + e.getMessage());
            logsStringBuffer.append("Failed to get product listing:" + e.getMessage() + "\n");
            isPayedFailure = true;
        }
        mHandlerRefreshUi.sendMessage(new Message());
    }

    private void onAddSku(final SkuDetails skuDetails, int index) {
        // Builds one display bean from store details: price in units, per-month price and saving
        // against the first product, and introductory price text on activity screens. A null entry
        // is logged and skipped, leaving no bean for that index.
        Log.i(TAG, "Start parsing " + index + " Products");
        logsStringBuffer.append("Start parsing " + index + " Products" + "\n");
        if (skuDetails == null) {
            Log.i(TAG, "Product information is empty, parsing product failed,index:" + index);
            logsStringBuffer.append("Product information is empty, parsing product failed,index:" + index + "\n");
            return;
        }

        SkuShowTextBean skuShowTextBean = new SkuShowTextBean();
        final String priceStr = skuDetails.getPrice();
        GooglePayUtils.findPriceShow(priceStr);
        // Micros to units: 9990000 micros becomes 9.99.
        final float finalPriceTotal = skuDetails.getPriceAmountMicros() / 1000000f;
        String sumPrice = String.format(baseDetailStr, priceStr);
        //Minimum production information, used to calculate the discount
        if (index == 0) {
            minPrice = finalPriceTotal;
        }
        skuShowTextBean.setSku(skuDetails.getSku());
        // The product type decides which purchase flow toBuyGooglepay launches later.
        skuShowTextBean.setSub(skuDetails.getType().equalsIgnoreCase("subs"));
        if (!isCoin()) {
            skuShowTextBean.setPayTime(String.format(ViewUtils.getString(R.string.payment_item_taurs), moth[index]));
            skuShowTextBean.setMonth(moth[index]);

            // Rounded to two decimals. Example: a 6 month product at 30.0 gives round(30 / 6 *
            // 100) / 100.0 = 5.0 per month.
            double mo = Math.round(finalPriceTotal / moth[index] * 100) / 100.0;

            skuShowTextBean.setPayMoPrice(String.format(ViewUtils.getString(R.string.payment_item_taurs_mo), skuDetails.getPriceCurrencyCode() + GooglePayUtils.findUnit(priceStr), mo));
            // Saving against buying the first product moth[index] times. Example: first product
            // 10.0, 6 month product 30.0: (10 * 6 - 30) / (10 * 6) * 100 = 50.
            float save = ((minPrice * moth[index] - finalPriceTotal) / (minPrice * moth[index])) * 100;
            skuShowTextBean.setPaySave(String.format(baseSave, save, "%"));
            if(isActivityPayment()){
                // Introductory micros are converted like the regular price, and the total price
                // text is rebuilt in the same unit format.
                final float finalIntroductoryPriceTotal = skuDetails.getIntroductoryPriceAmountMicros() / 1000000f;
                String introductoryPrice = skuDetails.getIntroductoryPrice();
                skuShowTextBean.setIntroductoryPrice(introductoryPrice);
                skuShowTextBean.setIntroductorySumPrice(String.format(getString(R.string.payment_item_unit_sum_price), skuDetails.getPriceCurrencyCode()+GooglePayUtils.findUnit(introductoryPrice),finalIntroductoryPriceTotal));
                sumPrice = String.format(getString(R.string.payment_item_unit_sum_price), skuDetails.getPriceCurrencyCode()+GooglePayUtils.findUnit(priceStr),finalPriceTotal);
            }


        } else {
            sumPrice = String.format(getString(R.string.payment_item_unit_sum_price), skuDetails.getPriceCurrencyCode()+GooglePayUtils.findUnit(priceStr),finalPriceTotal);
            // Same saving formula using the coin multiplier. Example: first product 1.0, index 1
            // product (multiplier 10) at 8.0: (1 * 10 - 8) / (1 * 10) * 100 = 20.
            float save = ((minPrice * ncoins[index] - finalPriceTotal) / (minPrice * ncoins[index])) * 100;
            skuShowTextBean.setPaySave(String.format(getString(R.string.paymenm_item_save), save, "%"));
        }
        skuShowTextBean.setPaySumPrice(sumPrice);
        skuShowTextBean.setPrice(finalPriceTotal);
        skuShowTextBean.setUnit(GooglePayUtils.findUnit(priceStr));
        // Inserted at the front, so after the loop the last ID in mSku sits at position 0 of suks.
        suks.add(0, skuShowTextBean);
        Log.i(TAG, "First " + index + " Successful product analysis");
        logsStringBuffer.append("First " + index + " Successful product analysis" + "\n");
    }

    /**
     * Multipliers matched by position to mSku: moth for member and activity products, ncoins for
     * coin products.
     */
    int[] moth = {1, 3, 6, 12};
    int[] ncoins = {1, 10, 50, 250};


    /**
     * Runs after a one-time product is consumed: coin screens call paySuccessful, other screens
     * close, and the dialog is dismissed on success and failure alike.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            Log.i(TAG, "depleted. buy（Purchase）： " + purchase + ", result: " + result);
            logsStringBuffer.append("depleted. buy（Purchase）： " + purchase + ", result: " + result + "\n");
            if (mHelper == null) return;

            if (result.isSuccess()) {
                isPayedFailure = false;
                Log.i(TAG, "Successful consumption. Provisioning.");
                logsStringBuffer.append("Successful consumption. Provisioning." + "\n");
                if (isCoin()) {
                    paySuccessful();
                } else {
                    finish();
                }
            } else {
                isPayedFailure = true;
                Log.i(TAG, "Consumption failure. Provisioning." + result);
                logsStringBuffer.append("Consumption failure. Provisioning." + result + "\n");
            }
            mLoadingDialog.dismiss();


        }
    };
    protected String mUpgradeSource;


    /**
     * Handles the result of the Play purchase dialog: a failure dismisses the dialog and picks a
     * toast by response code, a success goes on to verifyDeveloperPayload.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.i(TAG, "Start buying，result：" + result + ",purchase" + purchase);
            logsStringBuffer.append("Start buying，result：" + result + ",purchase" + purchase + "\n");
            if (mHelper == null) {
                Log.i(TAG, "Start buying error, mHelper is empty");
                logsStringBuffer.append("Start buying error, mHelper is empty" + "\n");
                return;
            }

            if (result.isFailure()) {
                isPayedFailure = true;
                Log.i(TAG, "Start buying failed, error：" + result.getMessage());
                logsStringBuffer.append("Start buying failed, error：" + result.getMessage() + "\n");
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Response 7 gets its own message, -1005 gets none, and every other failure gets
                // the network message.
                if (result.getResponse() == 7) {
                    ToastUtils.textToast(mContext, R.string.error_sub);
                } else if (result.getResponse() != -1005) {
                    ToastUtils.textToast(mContext, R.string.network_disconnected);
                }
                return;
            } else {
                isPayedFailure = false;

            }

            Log.i(TAG, "Purchase completed.");
            logsStringBuffer.append("Purchase completed" + "\n");

            verifyDeveloperPayload(purchase);


        }
    };

    /**
     * Verify the developerPayload
     *
     * @param p
     */
    private void verifyDeveloperPayload(final Purchase p) {
        // Checks, through the JSON payload written in toBuyGooglepay, that the purchase belongs to
        // the signed-in user, then asks the server to validate it; the answer decides crediting,
        // consumption and closing the screen.
        Log.i(TAG, "Prepare to request the server, initiate payment, and pay the item ID as：" + p.getSku());
        logsStringBuffer.append("Prepare to request the server, initiate payment, and pay the item ID as：" + p.getSku() + "\n");
        // Determine if the interface is closed
        if (isFinished() || isFinishing()) {
            Log.i(TAG, "The interface is closed and the request server fails to pay.");
            logsStringBuffer.append("The interface is closed and the request server fails to pay." + "\n");
            return;
        }

        // Read before the dialog shows; for a gold user, a subscription whose ID lacks "coin"
        // returns below without any server call.
        boolean isVip = App.getUser_2().isGolden();
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        // Gold members' non-coin subscriptions are not sent to the server
        if (isVip && "subs".equals(p.getItemType()) && !TextUtils.isEmpty(p.getSku()) && !p.getSku().toLowerCase().contains("coin")) {
            return;
        }
        // An empty payload cannot be matched to a user, so the flow stops with a failure toast.
        String developerPayloadStr = p.getDeveloperPayload();
        if (TextUtils.isEmpty(developerPayloadStr)) {
            mLoadingDialog.dismiss();
            ToastUtils.textToast(BasePaymentActivity.this, R.string.payment_fail_2_pay);
            Log.i(TAG, "Cancel the request server payment process, the order customization information is empty");
            logsStringBuffer.append("Cancel the request server payment process, the order customization information is empty" + "\n");
            isPayedFailure = true;
            return;
        }
        PayExtraData payextra = JSON.parseObject(developerPayloadStr, PayExtraData.class);
        // With no user id in the payload its username is compared to the current real username,
        // otherwise the ids are compared; any mismatch stops the flow without a server call.
        if (TextUtils.isEmpty(payextra.getUsr_id())) {
            if (!payextra.getUsername().equals(App.getUser_2().getRealUsername())) {
                mLoadingDialog.dismiss();
                Log.i(TAG, "Cancel the request server payment process, requesting the server user does not match the purchased product user, the current user is：" + App.getUser_2().getUsername() + ",Purchased product users are：" + payextra.getUsername());
                logsStringBuffer.append("Cancel the request server payment process, requesting the server user does not match the purchased product user, the current user is：" + App.getUser_2().getUsername() + ",Purchased product users are：" + payextra.getUsername() + "\n");
                isPayedFailure = true;
                return;
            }
        } else {
            if (!App.getUser_2().getUsr_id().equals(payextra.getUsr_id())) {
                mLoadingDialog.dismiss();
                Log.i(TAG, "Cancel the request server payment process, requesting the server user does not match the purchased product user, the current user is：" + App.getUser_2().getUsername() + ",Purchased product users are：" + payextra.getRealUsername());
                logsStringBuffer.append("Cancel the request server payment process, requesting the server user does not match the purchased product user, the current user is：" + App.getUser_2().getUsername() + ",Purchased product users are：" + payextra.getRealUsername() + "\n");
                isPayedFailure = true;
                return;
            }
        }
        Log.i(TAG, "Initiating a request server");
        logsStringBuffer.append("Initiating a request server" + "\n");
        // The success callback first checks the screen is still open, since the response can
        // arrive after it closes.
        HttpApiClient.googlePlaystore(p, "", mUpgradeSource).enqueue(new CustomCallBack<GooglePlayResult>() {
            @Override
            public void onSuccess(Call<GooglePlayResult> call, GooglePlayResult bean) {
                if (mActivity != null && !mActivity.isFinishing() && !isFinished()) {
                    Log.i("ErrorMsg", "Server request succeeded");
                    logsStringBuffer.append("Server request succeeded" + "\n");
                    Map<String, Object> afValues = new HashMap<>();
                    SkuShowTextBean skuShowTextBean = null;
                    // Finds the display bean for this SKU to get its price for revenue tracking;
                    // with no match the revenue event is skipped.
                    for (SkuShowTextBean bean1 : suks) {
                        if (bean1.getSku().equals(p.getSku())) {
                            skuShowTextBean = bean1;
                            break;
                        }
                    }

                    if (isCoin()) {
                        // The coin count is the second underscore-separated part of the SKU.
                        // Example: an ID of the form x_50 adds 50 coins to the stored profile.
                        String skuCount = p.getSku().split("_")[1];
                        int coinCount = App.getUser_2().getComplete_profile_info().getCoins() + (TextUtils.isEmpty(skuCount) ? 0 : Integer.parseInt(skuCount));
                        App.getUser_2().getComplete_profile_info().setCoins(coinCount);
                        App.saveUser();
                    } else {
                        updateGold();
                    }
                    if (skuShowTextBean != null) {
                        //十进制的数字
                        afValues.put("af_revenue", skuShowTextBean.getPrice());
                        //表示内容的类别的字符串
                        afValues.put("af_content_type", p.getItemType());
                        //字符串对应于支付品的SKU
                        afValues.put("af_content_id", p.getSku());
                        //字符串表示的货币, --> ISO 4217 代码
                        afValues.put("af_currency", "USD");

                        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase",
                                afValues);
                    }
                    // The success analytics event is logged only when an entry source was passed
                    // in.
                    if (!TextUtils.isEmpty(mUpgradeSource)) {
                        if(isActivityPayment()){
                            Map<String, String> eventMap = new HashMap<>();
                            eventMap.put("key_payment_success_from", mUpgradeSource);
                            AnalyticsHelper.logEvent("pay_successful",eventMap);
                        }else{
                            Map<String, String> eventMap = new HashMap<>();
                            eventMap.put("key_payment_success_from", mUpgradeSource);
                            AnalyticsHelper.logEvent("Upgrade_Discount_Paid_Successfully",eventMap);
                        }

                    }
                    EventBus.getDefault().post(new PaySuccessEvent(isCoin()));
                    // One-time products are consumed so they can be bought again, after
                    // flagEndAsync clears the helper's in-progress flag; subscriptions are not
                    // consumed and the screen closes.
                    if (p.getItemType().equals("inapp")) {
                        mHelper.flagEndAsync();
                        Log.i("ErrorMsg", "Order consumption begins");
                        logsStringBuffer.append("Order consumption begins" + "\n");
                        mHelper.consumeAsync(p, mConsumeFinishedListener);
                    } else {
                        mLoadingDialog.dismiss();
                        finish();
                    }
                    isPayedFailure = false;
                }
            }

            @Override
            public void onFinish(Call<GooglePlayResult> call) {
                super.onFinish(call);
            }

            @Override
            public void onFailure(Call<GooglePlayResult> call, Throwable t) {
                super.onFailure(call, t);
                mLoadingDialog.dismiss();
                // The offline toast shown depends on whether the device reports a network.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    Log.i("ErrorMsg", "Server request failed, mobile network is not turned on");
                    logsStringBuffer.append("Server request failed, mobile network is not turned on" + "\n");
                    ToastUtils.textToastOnce(R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                    Log.i("ErrorMsg", "Server request failed, server internal error");
                    logsStringBuffer.append("Server request failed, server internal error" + "\n");
                }
                isPayedFailure = true;
            }

            @Override
            public void onError(BaseBean bean) {
                mLoadingDialog.dismiss();
                Log.i("ErrorMsg", "Server request failed, error code：" + bean.getErrcode() + ",Error message：" + bean.getErrmsg());
                logsStringBuffer.append("Server request failed, error code：" + bean.getErrcode() + ",Error message：" + bean.getErrmsg() + "\n");
                // Server error codes steer the flow: 903 consumes a one-time product without
                // crediting, 907 takes the success path of updating gold, posting PaySuccessEvent
                // and consuming or closing, 911 shows nothing, any other shows a failure toast;
                // every branch sets the failure flag.
                if ("903".equals(bean.getErrcode().trim())) {
                    if ("inapp".equals(p.getItemType())) {
                        mHelper.consumeAsync(p, mConsumeFinishedListener);
                    }

                } else if ("907".equals(bean.getErrcode().trim())) {
                    updateGold();
                    EventBus.getDefault().post(new PaySuccessEvent(isCoin()));
                    if (p.getItemType().equals("inapp")) {
                        mHelper.flagEndAsync();
                        Log.i("ErrorMsg", "Order consumption begins");
                        logsStringBuffer.append("Order consumption begins" + "\n");
                        mHelper.consumeAsync(p, mConsumeFinishedListener);
                    } else {
                        finish();
                    }
                } else if ("911".equals(bean.getErrcode().trim())) {
                    // no message for 911
                } else {
                    ToastUtils.textToastOnce(R.string.payment_fail_2_pay);
                }
                isPayedFailure = true;
            }


        });
    }


    /**
     * google Payment initiation
     *
     * @param pos
     */
    public void toBuyGooglepay(int pos) {

        // pos indexes suks, which is in reverse resource order; the payload carries user id and
        // names so verifyDeveloperPayload can match the purchase to the user later.
        Log.i(TAG, "Start buying, the item ID of the purchase is：" + suks.get(pos).getSku());
        logsStringBuffer.append("Start buying, the item ID of the purchase is：" + suks.get(pos).getSku() + "\n");
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        /** Setting payload, you can include some note information, which will be received in the response **/
        PayExtraData PayExtraData = new PayExtraData();
        PayExtraData.setUsr_id(getUser_2().getUsr_id());
        PayExtraData.setUsername(getUser_2().getUsername());
        PayExtraData.setRealUsername(getUser_2().getRealUsername());
        String payload = JSON.toJSONString(PayExtraData);
        // Subscriptions and one-time products use different flows, both reporting to
        // mPurchaseFinishedListener under RC_REQUEST; a launch exception dismisses the dialog and
        // shows a failure toast.
        if (suks.get(pos).isSub()) {
            try {
                mHelper.launchSubscriptionPurchaseFlow(this, suks.get(pos).getSku(), RC_REQUEST, mPurchaseFinishedListener, payload);
            } catch (Exception e) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtils.textToast(mContext, R.string.payment_fail_2_pay);
                Log.i(TAG, "Start buying failed, error：" + e.getMessage());
                logsStringBuffer.append("Start buying failed, error：" + e.getMessage() + "\n");
            }
        } else {
            try {
                mHelper.launchPurchaseFlow(this, suks.get(pos).getSku(), RC_REQUEST, mPurchaseFinishedListener, payload);
            } catch (Exception e) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtils.textToast(mContext, R.string.payment_fail_2_pay);
                Log.i(TAG, "Start buying failed, error：" + e.getMessage());
                logsStringBuffer.append("Start buying failed, error：" + e.getMessage() + "\n");
            }
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper receives the result so it can finish the purchase flow and call
        // mPurchaseFinishedListener.
        if (mHelper == null && requestCode != 1001) {
            return;
        }
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Marks the stored user as non-guest, saves it and posts an event announcing gold status.
     */
    public void updateGold() {
        getUser_2().setIsGuest(0);
        saveUser();
        UserGoldServiceEvent event = new UserGoldServiceEvent();
        event.isGold = true;
        EventUtils.post(event);
    }

    /**
     * Called after a coin purchase is consumed successfully.
     */
    protected abstract void paySuccessful();

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress dialog is up, so a running purchase or server check
        // cannot be left by pressing back.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsHelper.endTimedEvent("Upgrade_Stay time");
    }

    @Override
    protected void onDestroy() {
        // The carousel timer stops first so no queued message touches the pager after it is
        // released.
        cancelAutoScroll();
        if (paymentViewPager != null) {
            paymentViewPager.removeAllViews();
            paymentViewPager = null;
        }
        if (mHelper != null) {
            mHelper.dispose();
        }
        // The log is uploaded only when the latest step failed and something was logged.
        if (isPayedFailure && logsStringBuffer != null && logsStringBuffer.length() != 0 && !TextUtils.isEmpty(logsStringBuffer.toString())) {
            // When buyIndex is past the end of suks, for example when no product loaded, nothing
            // is sent.
            if (this.suks.size() <= buyIndex) {
                super.onDestroy();
                return;
            }
            if (suks != null && suks.size() > buyIndex) {
                PostPaymenLogsEvent postPaymenLogsEvent = new PostPaymenLogsEvent();
                // Type, months or quantity come from the second underscore-separated part of the
                // SKU at buyIndex, sent with its price and the full log text.
                postPaymenLogsEvent.setType(suks.get(buyIndex).isSub() ? "membership" : "purchase");
                if (suks.get(buyIndex).isSub()) {
                    postPaymenLogsEvent.setMonths(suks.get(buyIndex).getSku().split("_")[1]);
                } else {
                    postPaymenLogsEvent.setQuantity(suks.get(buyIndex).getSku().split("_")[1]);
                }
                postPaymenLogsEvent.setAmount(suks.get(buyIndex).getPrice());
                postPaymenLogsEvent.setComment(logsStringBuffer.toString());
                EventBus.getDefault().post(postPaymenLogsEvent);
            }
        }
        super.onDestroy();
    }
}
