/*
 * Shows a subscription purchase screen with a three-page feature banner, three Google Play SKU
 * cards and a buy button, and carries a purchase through to server verification. initUI reads the
 * SKU ids and starts billing setup on a background HandlerThread. When setup succeeds, the SKU
 * details are queried and turned into display beans by onAddSku, and mHandler moves control back
 * to the main looper, where initView fills the cards. A card tap sets buyIndex, which
 * toBuyGooglepay uses to launch the purchase flow with a JSON developer payload naming the user.
 * New purchases and already-owned ones go through verifyDeveloperPayload, which reports them to
 * the server, marks the user gold, and consumes in-app items or closes the screen.
 */
package com.norrovel.dating.payment.activity.scorpio;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.PaySuccessEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ViewPager.PaymentViewPager;
import com.norrovel.dating.lib.view.ViewPager.ViewPageRoundView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.bean.PayExtraData;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.google.IabException;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_payment_scorpio")
public class PaymentActivityScorpio extends ToolbarActivity implements View.OnTouchListener, View.OnClickListener,
        ActivityIntentConfig {

    /**
     * Display beans built by onAddSku are inserted at the front, so this list is in reverse mSku
     * order: index 0 holds the last SKU (six months), which initView shows on the rlItem6 card.
     */
    List<SkuShowTextBean> suks = new ArrayList<>();
    List<PayBannerBean> payBannerBeans = new ArrayList<>();

    @BindViewById
    private PaymentViewPager view_page;
    @BindViewById
    private ViewPageRoundView redRound;

    @BindViewById
    ProgressCombineView mProgressCombineView;

    @BindViewById
    private TextView tvSumPrice1;
    @BindViewById
    private TextView tvSumPrice3;
    @BindViewById
    private TextView tvSumPrice6;
    @BindViewById
    private TextView tvWeekPrice1;
    @BindViewById
    private TextView tvWeekPrice3;
    @BindViewById
    private TextView tvWeekPrice6;
    @BindViewById
    private RelativeLayout rlItem6;
    @BindViewById
    private LinearLayout llItem3;
    @BindViewById
    private LinearLayout llItem1;
    @BindViewById
    private TextView tvSave6;

    @BindViewById
    private ImageView ivBest;

    CustomProgressDialog mLoadingDialog = null;

    /**
     * Index into suks, not mSku: 0 is the six-month card, 1 the three-month card and 2 the
     * one-month card, so the default of 0 preselects the six-month card.
     */
    private int buyIndex = 0;// 选中的内购项

    private String TAG = "PaymentActivityTaurus";

    // Whether in-app billing setup succeeded
    boolean iap_is_ok = false;

    /**
     * Filled by the query in initPlay and read only there to look up each SKU's details.
     */
    public Inventory mInventory;

    // The helper object
    private IabHelper mHelper;

    // 从什么地方来的
    private String mUpgradeSource;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 1001;

    /**
     * Order matters: the SKU at position i is paired with moth[i] months in onAddSku.
     */
    private List<String> mSku = new ArrayList<>();

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.payment_title_color),
                PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.tool_bar_bg));
        setCenterTitle(R.string.label_subscription);
        setCenterTitleColor(R.color.payment_title_color);
    }

    /**
     * A tap on the subscribe button buys the currently selected card; a tap on any card moves the
     * selection to it.
     */
    @OnClickEvent(ids = { "rlItem6", "llItem3", "llItem1", "btnSubscription" })
    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.btnSubscription) {
            toBuyGooglepay(buyIndex);
        } else {

            // All three cards are reset first, so only one card is highlighted after the branch
            // below, and the save label shows only for the six-month card.
            rlItem6.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
            llItem3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
            llItem1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
            tvSave6.setVisibility(View.GONE);

            if (id == R.id.rlItem6) {
                buyIndex = 0;
                rlItem6.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
                tvSave6.setVisibility(View.VISIBLE);
            } else if (id == R.id.llItem3) {
                buyIndex = 1;
                llItem3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));

            } else if (id == R.id.llItem1) {
                buyIndex = 2;
                llItem1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
            }
        }

    }

    @Override
    protected void initUI() {
        // The content area starts in its loading state and stays there until initView or an error
        // view replaces it.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);

        mProgressCombineView.showLoading();
        mUpgradeSource = getIntent().getStringExtra("masonPayItFrom");

        // The resource is split on commas without trimming, so each piece must be an exact product
        // id; with three entries the first is treated as one month, the second as three and the
        // third as six.
        String moreskus = getString(R.string.google_play_skus);
        String[] autuSubskus = moreskus.split(",");
        for (int i = 0; i < autuSubskus.length; i++) {
            mSku.add(autuSubskus[i]);
        }

        payBannerBeans.clear();

        PayBannerBean item1 = new PayBannerBean();
        item1.setImageId(R.drawable.icon_payment_message);
        item1.setTitleId(R.string.label_payment_title_messages);
        item1.setDescId(R.string.label_payment_title_messages_de);
        payBannerBeans.add(item1);

        PayBannerBean item2 = new PayBannerBean();
        item2.setImageId(R.drawable.icon_payment_search);
        item2.setTitleId(R.string.label_payment_title_search);
        item2.setDescId(R.string.label_payment_title_search_de);
        payBannerBeans.add(item2);

        PayBannerBean item3 = new PayBannerBean();
        item3.setImageId(R.drawable.icon_payment_visitor);
        item3.setTitleId(R.string.label_payment_title_visited);
        item3.setDescId(R.string.label_payment_title_visited_de);
        payBannerBeans.add(item3);

        BannerPagerAdapter adapter = new BannerPagerAdapter(getApplicationContext());
        adapter.addSkuList(payBannerBeans);
        view_page.setAdapter(adapter);
        view_page.setCurrentItem(0);
        redRound.attach2ViewPage(view_page);

        // Billing setup and the inventory query below run on this thread rather than the UI
        // thread; results return to the UI through mHandler.
        HandlerThread thread = new HandlerThread("mybackthread");
        thread.start();
        Handler handler2 = new Handler(thread.getLooper());
        handler2.post(new Runnable() {
            @Override
            public void run() {
                initPlay();
            }
        });

    }

    /**
     * Creates the billing helper with the app's key from resources, and on successful setup
     * queries SKU details in place, builds the display beans and signals mHandler. It then starts
     * an asynchronous query of owned purchases. A failed query shows a retry view whose click runs
     * this method again.
     */
    private void initPlay() {
        // 创建辅助对象
        mHelper = new IabHelper(this, getString(R.string.google_play_key));
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified
        // listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.i(TAG, "初始化完成.");
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.i(TAG, "Problem setting up in-app billing:" + "初始化失败 " + result);
                    return;
                }
                // Set only after a successful setup, which makes the iap_is_ok check below always
                // true when reached.
                iap_is_ok = true;

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null)
                    return;

                Log.i(TAG, "Google初始化成功.");

                // IAB is fully set up. Now, let's get an inventory
                // of stuff we own.
                if (iap_is_ok) {
                    try {
                        Log.i(TAG, "开始获取商品详情");
                        // Passing true with mSku asks for product details of these ids as well as
                        // owned purchases.
                        mInventory = mHelper.queryInventory(true, mSku);
                        Log.i(TAG, "获取商品详情结束");
                        // Indices are visited in order, so index 0 sets minPrice before later SKUs
                        // compute their saving against it.
                        for (int i = 0; i < mSku.size(); i++) {
                            SkuDetails skuDetails = mInventory.getSkuDetails(mSku.get(i));
                            onAddSku(skuDetails, i);
                        }
                        // An empty Message is enough: mHandler only checks whether any display
                        // beans were built.
                        mHandler.sendMessage(new Message());
                    } catch (IabException e) {
                        e.printStackTrace();
                        mProgressCombineView.showNetworkError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initPlay();
                            }
                        });
                    }
                    // This second query only looks for purchases the user already owns; its result
                    // goes to mGotInventoryListener.
                    mHelper.queryInventoryAsync(true, mGotInventoryListener);
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initPlay();
                        }
                    });
                    Log.i(TAG, "Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付！");
                }
            }
        });
    }

    /**
     * Created during activity construction, so handleMessage runs on that thread's looper, the
     * main one, where view updates are allowed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // No beans means no SKU details came back, so a retry view replaces the loading state
            // instead of empty cards.
            if (suks == null || suks.size() == 0) {
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initPlay();
                    }
                });
            } else {
                initView();
            }
        }
    };

    /**
     * Format strings read once when the activity object is constructed, then reused for every SKU.
     */
    String baseDetailStr = ViewUtils.getString(R.string.paymenm_item_detail);
    String baseSave = ViewUtils.getString(R.string.paymenm_item_save);
    /**
     * Month count per SKU position; since it has three entries, onAddSku accepts positions 0 to 2
     * only.
     */
    int[] moth = { 1, 3, 6 };

    /**
     * Price of the first SKU (the one-month plan), the base for the saving figure of the others.
     */
    private float minPrice = 0;

    /**
     * Turns one SKU's details into a display bean holding the total price, period, weekly price
     * and, for positions above 0, a saving figure. A null detail is skipped, so that card gets no
     * bean.
     */
    private void onAddSku(SkuDetails skuDetails, int num) {
        if (skuDetails == null) {
            return;
        }
        SkuShowTextBean bean = new SkuShowTextBean();
        String price = skuDetails.getPrice();
        GooglePayUtils.findPriceShow(price);
        String money = GooglePayUtils.findPriceInt(price);
        // The numeric part of the price must parse as a float, or Float.parseFloat throws
        // NumberFormatException.
        float value = Float.parseFloat(money);
        String temp = String.format(baseDetailStr, price);
        if (num == 0) {
            minPrice = value;
        }

        bean.setSku(skuDetails.getSku());
        bean.setPaySumPrice(temp);
        bean.setPayTime(String.format(ViewUtils.getString(R.string.payment_item_taurs), moth[num]));
        bean.setPayMoPrice(String.format(ViewUtils.getString(R.string.payment_item_taurs_mo),
                GooglePayUtils.findUnit(price), (value / (moth[num] * 4))));
        boolean isSub = skuDetails.getType().equalsIgnoreCase("subs");
        bean.setSub(isSub);
        if (num != 0) {
            // Gives the price as a percentage of paying the one-month price for the same number of
            // months, e.g. minPrice 10.00 and a six-month value of 30.00 gives 30 / (10 * 6) * 100
            // = 50.
            float save = (value / (minPrice * moth[num])) * 100;
            bean.setPaySave(String.format(baseSave, save, "%"));
        }
        // Prepending reverses the order, so the last SKU processed ends up at index 0.
        suks.add(0, bean);
    }

    /**
     * Copies up to three beans into the card views by position; extra beans are ignored and a
     * missing one leaves its card's texts as they were.
     */
    private void initView() {
        for (int i = 0; i < suks.size(); i++) {
            SkuShowTextBean bean = suks.get(i);
            if (i == 0) {
                tvSave6.setText(bean.getPaySave());
                tvSumPrice6.setText(bean.getPaySumPrice());
                tvWeekPrice6.setText(bean.getPayMoPrice());
            }
            if (i == 1) {
                tvSumPrice3.setText(bean.getPaySumPrice());
                tvWeekPrice3.setText(bean.getPayMoPrice());
            }
            if (i == 2) {
                tvSumPrice1.setText(bean.getPaySumPrice());
                tvWeekPrice1.setText(bean.getPayMoPrice());
            }
        }
        // Content is shown even if fewer than three beans exist, as long as mHandler saw at least
        // one.
        mProgressCombineView.showContent();
    }

    // Listener that's called when we finish querying the items and
    // subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs after the asynchronous owned-purchases query and sends every owned purchase through
        // verification, so purchases never reported to the server are reported on the next visit.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.i(TAG, "查询库存完成.");
            // Have we been disposed of in the meantime? If so,
            // quit.
            if (mHelper == null)
                return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.e(TAG, "查询库存失败: " + result);
                return;
            }

            Log.i(TAG, "查询库存成功.");

            List<Purchase> mPurchases = inventory.getAllPurchases();

            if (mPurchases != null && mPurchases.size() > 0) {
                for (int i = 0; i < mPurchases.size(); i++) {
                    verifyDeveloperPayload(mPurchases.get(i));
                }
            } else {
                Log.i(TAG, "初始库存查询完成.");
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Consumption is only requested after the server accepted an in-app purchase, so success
        // here means the item was provisioned and the screen can close.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.i(TAG, "消耗完。购买（Purchase）： " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
                return;

            if (result.isSuccess()) {
                Log.i(TAG, "消费成功。Provisioning.");
                finish();
            } else {
                Log.i(TAG, "Error while consuming: " + result);
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Called by the helper once the purchase flow returns through onActivityResult; a
        // successful purchase is verified and reported the same way as owned purchases.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.i(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
                return;

            if (result.isFailure()) {
                Log.i(TAG, "Error purchasing: " + result);
                return;
            }

            verifyDeveloperPayload(purchase);

            Log.i(TAG, "购买完成.");
            Log.i(TAG, "购买的是" + purchase.getSku());
        }
    };

    /** Verifies the developer payload of a purchase and reports it to the server. */
    private void verifyDeveloperPayload(final Purchase purchase) {
        // A gold user with a subscription whose SKU id lacks "coin" returns early without a server
        // report; coin subscriptions and one-time purchases are always reported.
        boolean ifGold = App.getUser_2().isGolden();
        // The dialog is shown before any check, so each early failure below dismisses it before
        // returning.
        if (null != mLoadingDialog && !mLoadingDialog.isShowing())
            mLoadingDialog.show();
        // 如果已经是金牌，并且是订阅的，则不用去跟服务器验证
        if (ifGold) {
            boolean isSub = "subs".equals(purchase.getItemType());
            if (isSub) {
                String sku = purchase.getSku();
                if (!TextUtils.isEmpty(sku) && !sku.toLowerCase().contains("coin")) {
                    return;
                }
            }
        }

        // The payload is the JSON written by toBuyGooglepay; an empty one cannot be matched to a
        // user, so the purchase is treated as failed.
        String payload = purchase.getDeveloperPayload();
        if (TextUtils.isEmpty(payload)) {
            ToastUtils.textToast(this, R.string.payment_fail_2_pay);
            mLoadingDialog.dismiss();
            return;
        }
        // The purchase is only accepted for the user who started it: the usr_id in the payload
        // must equal the signed-in user's id.
        PayExtraData extraData = JSON.parseObject(payload, PayExtraData.class);
        String usrId = extraData.getUsr_id();
        if (!usrId.equals(App.getUser_2().getUsr_id())) {
            ToastUtils.textToast(this, R.string.payment_fail_2_pay);
            mLoadingDialog.dismiss();
            return;
        }
        // Reports the purchase to the server together with the source read from the
        // "masonPayItFrom" intent extra.
        HttpApiClient.googlePlaystore(purchase, "", mUpgradeSource).enqueue(new CustomCallBack<GooglePlayResult>() {
            @Override
            public void onSuccess(Call<GooglePlayResult> call, GooglePlayResult result) {
                // After the server accepts, the user is marked gold locally and a PaySuccessEvent
                // is posted before the purchase is consumed or the screen closes.
                mLoadingDialog.dismiss();
                updateGold();
                EventBus.getDefault().post(new PaySuccessEvent(false));
                // Only one-time "inapp" items are consumed, which lets them be bought again;
                // subscriptions are kept and the screen closes right away.
                if (purchase.getItemType().equals("inapp")) {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } else {
                    finish();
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
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                }
            }

            @Override
            public void onError(BaseBean data) {
                mLoadingDialog.dismiss();
                // Whatever the error code, the user sees the same payment failure toast.
                if ("903".equals(data.getErrcode().trim())) {
                } else if ("907".equals(data.getErrcode().trim())) {
                } else if ("911".equals(data.getErrcode().trim())) {
                }
                ToastUtils.textToast(PaymentActivityScorpio.this, R.string.payment_fail_2_pay);
            }
        });
    }

    @Override
    @OnClickEvent(ids = { "tvAutoRenewing", "tvResotre" })
    public void onClick(View view) {
        // Ignores clicks once mActivity is null.
        if (mActivity == null) {
            return;
        }
        if (view.getId() == R.id.tvAutoRenewing) {
            Bundle bundle = new Bundle();
            // Opens the settings page with these target page and tab values in the bundle.
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 1025);
            openPage("Settings", bundle);
        } else if (view.getId() == R.id.tvResotre) {

        }
    }

    /**
     * Builds the developer payload from the signed-in user's id and names and launches the
     * subscription or one-time flow for suks[index]. index must be below suks.size(). A launch
     * exception shows a failure toast.
     */
    private void toBuyGooglepay(int index) {
        Log.i(TAG, "开始购买");

        if (null != mLoadingDialog && !mLoadingDialog.isShowing())
            mLoadingDialog.show();

        // This JSON comes back as the purchase's developer payload and is checked against the
        // current user in verifyDeveloperPayload.
        PayExtraData extraData = new PayExtraData();
        extraData.setUsr_id(getUser_2().getUsr_id());
        extraData.setUsername(getUser_2().getUsername());
        extraData.setRealUsername(getUser_2().getRealUsername());
        String uuid = JSON.toJSONString(extraData);
        // The bean's isSub flag comes from the SKU type "subs" recorded in onAddSku and picks the
        // right flow.
        if (suks.get(index).isSub()) {
            try {
                mHelper.launchSubscriptionPurchaseFlow(this, suks.get(index).getSku(), RC_REQUEST,
                        mPurchaseFinishedListener, uuid);
            } catch (Exception e) {
                ToastUtils.textToast(this, R.string.payment_fail_2_pay);
            }
        } else {
            try {
                mHelper.launchPurchaseFlow(this, suks.get(index).getSku(), RC_REQUEST, mPurchaseFinishedListener, uuid);
            } catch (Exception e) {
                ToastUtils.textToast(this, R.string.payment_fail_2_pay);
            }
        }
    }

    /**
     * Purchase flow results must be passed to the helper, which parses them and calls
     * mPurchaseFinishedListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mHelper == null && requestCode != RC_REQUEST)
            return;

        // When the helper handled the result, the loading dialog opened by toBuyGooglepay is
        // dismissed here.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.i(TAG, "onActivityResult handled by IABUtil.");
            if (null != mLoadingDialog && mLoadingDialog.isShowing())
                mLoadingDialog.dismiss();
        }
    }

    /**
     * Clears the guest flag, saves the user, and posts a UserGoldServiceEvent with isGold set so
     * other screens can react to the upgrade.
     */
    private void updateGold() {
        getUser_2().setIsGuest(0);
        saveUser();
        UserGoldServiceEvent goldServiceEvent = new UserGoldServiceEvent();
        goldServiceEvent.isGold = true;
        EventUtils.post(goldServiceEvent);
    }

    /**
     * Returns false so touches are never consumed and reach the view's normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
