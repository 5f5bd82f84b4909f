/*
 * Shows a three-tier Google Play purchase screen for 1, 3 and 6 months and carries a purchase
 * through store billing, server verification and, for one-time items, consumption. initUI starts
 * billing setup from a background HandlerThread. Once setup succeeds, product details are queried
 * and turned into display beans in suks, and a message to mHandler then fills the price views. A
 * tap on a tier builds a JSON payload with the user's identity and launches the billing flow,
 * whose result comes back through onActivityResult into mPurchaseFinishedListener.
 * verifyDeveloperPayload, which the inventory query also calls for purchases the account already
 * owns, checks the payload against the signed-in user, sends the purchase to the server, updates
 * the user and closes the screen.
 */
package com.norrovel.dating.payment.activity.virgo;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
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
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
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
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_payment_virgo")
public class PaymentActivityVirgo extends BaseActivity implements ActivityIntentConfig {

    /**
     * Request code passed to both launch methods; IabHelper matches it in handleActivityResult to
     * route the result back to mPurchaseFinishedListener.
     */
    static final int RC_REQUEST = 1001; // 购买请求码

    @BindViewById
    ProgressCombineView item_pay_pcv;
    /**
     * Display beans in reverse order of the SKU resource, since onAddSku inserts each one at the
     * front: with three SKUs, entry 0 is the 6-month tier, entry 1 the 3-month tier and entry 2
     * the 1-month tier, which is the order initView and onClick rely on.
     */
    List<SkuShowTextBean> suks = new ArrayList<>();
    @BindViewById
    private TextView item_pay_tv_6_price_mo;
    @BindViewById
    private TextView item_pay_tv_6_save;
    @BindViewById
    private TextView item_pay_tv_3_price_mo;
    @BindViewById
    private TextView item_pay_tv_1_price_mo;
    CustomProgressDialog mLoadingDialog = null;
    private String TAG = "PaymentActivityVirgo"; // 日志标签
    private String mUpgradeSource; // 支付来源
    boolean iap_is_ok = false; // 是否支持Google Play支付
    private IabHelper mHelper; // Google 支付辅助类
    private List<String> mSku = new ArrayList<>(); // 商品SKU列表

    /**
     * Filled by the blocking query during setup with details for the SKUs in mSku, and read only
     * while the tier beans are built.
     */
    public Inventory mInventory;

    @Override
    protected void initUI() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        // The source tag is sent to the server with every verified purchase; getStringExtra gives
        // null when the caller set no such extra.
        mUpgradeSource = getIntent().getStringExtra("masonPayItFrom");
        // Order in the comma-separated resource decides the tier, because the SKU at position i is
        // paired with moth[i] months in onAddSku.
        String[] skus = getString(R.string.google_play_skus).split(",");
        for (int i = 0; i < skus.length; i++) {
            mSku.add(skus[i]);
        }
        item_pay_pcv.showLoading();

        // Setup is posted to its own looper thread instead of being run inline in initUI.
        HandlerThread handlerThread = new HandlerThread("mybackthread");
        handlerThread.start();
        Handler mhandler = new Handler(handlerThread.getLooper());
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                initPlay();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarCompat.setStatusBarColor(this, R.color.text_theme, true);
    }

    /**
     * google play支付初始化
     */
    private void initPlay() {
        // The helper holds this activity and the app's public key, and every later query, purchase
        // and consume call goes through this one instance.
        mHelper = new IabHelper(this, getString(R.string.google_play_key));
        mHelper.enableDebugLogging(false);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.i(TAG, "初始化完成.");
                if (!result.isSuccess()) {
                    Log.i(TAG, "Problem setting up in-app billing:初始化失败 " + result);
                    return;
                }
                iap_is_ok = true;
                if (mHelper == null) {
                    return;
                } else {
                    Log.i(TAG, "Google初始化成功.");
                    if (iap_is_ok) {
                        try {
                            Log.i(TAG, "开始获取商品详情");
                            // Blocking query that also fetches product details for mSku; a failure
                            // throws IabException, which shows the retry view.
                            mInventory = mHelper.queryInventory(true, mSku);

                            Log.i(TAG, "获取商品详情结束");
                            for (int i = 0; i < mSku.size(); i++) {
                                // Index i fixes the month count, so a SKU without details is
                                // skipped while later SKUs keep their own month counts.
                                onAddSku(mInventory.getSkuDetails(mSku.get(i)), i);
                            }
                            // The message carries no data; it only hands control to mHandler,
                            // which reads suks on its own looper.
                            mHandler.sendMessage(new Message());
                        } catch (IabException e) {
                            e.printStackTrace();
                            item_pay_pcv.showNetworkError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initPlay();
                                }
                            });
                        }
                        // Second, asynchronous query whose listener looks for purchases already
                        // owned, so one not yet confirmed by the server is sent again; it runs
                        // after the try block, so it also runs after a failed detail query.
                        mHelper.queryInventoryAsync(true, mGotInventoryListener);
                    } else {
                        item_pay_pcv.showNetworkError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initPlay();
                            }
                        });
                        Log.i(TAG, "Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付！");
                    }
                }
            }
        });
    }

    /**
     * Created while the activity is constructed, so it runs on the main looper. An empty suks
     * means no SKU returned details, and the retry view is shown; otherwise the prices are drawn.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (suks == null || suks.size() == 0) {
                item_pay_pcv.showNetworkError(new View.OnClickListener() {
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

    String baseDetailStr = ViewUtils.getString(R.string.paymenm_item_detail); // 合计
    String baseSave = ViewUtils.getString(R.string.paymenm_item_save); // 节省
    /**
     * Month counts indexed by SKU position: position 0 is 1 month, 1 is 3 months and 2 is 6
     * months.
     */
    int moth[] = new int[]{1, 3, 6};
    /**
     * Set from the 1-month SKU at index 0 and used as the base for the savings figure of the
     * longer tiers.
     */
    private float minPrice = 0; // 第一个商品的价格

    /**
     * @param skus  项目信息
     * @param index 哪一个索引
     */
    private void onAddSku(SkuDetails skus, int index) {
        if (skus == null) {
            return;
        }
        SkuShowTextBean skutext = new SkuShowTextBean();
        String price = skus.getPrice();
        GooglePayUtils.findPriceShow(price);
        // The numeric text from findPriceInt is parsed once and feeds both the per-month price and
        // the savings figure.
        float price_float = Float.parseFloat(GooglePayUtils.findPriceInt(price));
        String sum = String.format(baseDetailStr, skus.getPriceCurrencyCode() + price);
        if (index == 0) {
            minPrice = price_float;
        }
        skutext.setSku(skus.getSku());
        skutext.setPaySumPrice(sum);
        skutext.setPayTime(String.format(ViewUtils.getString(R.string.payment_item_taurs), moth[index]));
        // The per-month price is the total divided by the tier's months; for example, 48 for the
        // 6-month tier shows as 8 per month.
        skutext.setPayMoPrice(String.format(ViewUtils.getString(R.string.payment_item_taurs_mo), skus.getPriceCurrencyCode() + GooglePayUtils.findUnit(price), price_float / moth[index]));
        skutext.setSub(skus.getType().equalsIgnoreCase("subs"));
        if (index != 0) {
            // Example: a 1-month price of 10 and a 6-month price of 48 give 48 / (10 × 6) × 100 =
            // 80, formatted with a literal percent sign as the second argument. Only tiers after
            // index 0 get a savings line.
            float save = price_float / (minPrice * moth[index]) * 100;
            skutext.setPaySave(String.format(baseSave, save, "%"));
        }
        suks.add(0, skutext);
    }

    private void initView() {
        // Entries 0 to 2 are read, which exist when all three SKUs returned details. The 6-month
        // tier gets both its per-month price and savings text, and the other two get only
        // per-month prices.
        if (suks != null && suks.size() > 0) {
            String item_pay_tv_6_price_mo_S = suks.get(0).getPayMoPrice();
            item_pay_tv_6_price_mo.setText(String.valueOf(item_pay_tv_6_price_mo_S));
            item_pay_tv_6_save.setText(String.valueOf(suks.get(0).getPaySave()));

            item_pay_tv_3_price_mo.setText(String.valueOf(suks.get(1).getPayMoPrice()));
            item_pay_tv_1_price_mo.setText(String.valueOf(suks.get(2).getPayMoPrice()));
            item_pay_pcv.showContent();
        }
    }

    /* 查询库存商品的完成监听器 */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished
                (IabResult result, Inventory inventory) {
            Log.i(TAG, "查询库存完成.");
            // 如果当前容器被销毁则不更新
            if (mHelper == null)
                return;

            // On failure nothing is retried here; the result is only logged.
            if (result.isFailure()) {
                Log.e(TAG, "查询库存失败: " + result);
                return;
            }

            Log.i(TAG, "查询库存成功.");
            List<Purchase> purchaseList = inventory.getAllPurchases();
            if (purchaseList != null && purchaseList.size() > 0) {
                for (int i = 0; i < purchaseList.size(); i++) {
                    verifyDeveloperPayload(purchaseList.get(i));
                }
            } else {
                Log.i(TAG, "初始库存查询完成.");
            }

        }
    };

    /**
     * 消耗商品后的回调
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.i(TAG, "消耗完。购买（Purchase）： " + purchase + ", result: " + result);
            // 如果当前容器被销毁则不更新
            if (mHelper == null) return;

            if (result.isSuccess()) {
                // 消耗成功，关闭支付界面
                Log.i(TAG, "消费成功。Provisioning.");
                PaymentActivityVirgo.this.finish();
            } else {
                Log.i(TAG, "Error while consuming: " + result);
            }

        }
    };

    //  当购物完成时的回调
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.i(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // 如果当前容器被销毁则不更新
            if (mHelper == null) return;

            if (result.isFailure()) {
                Log.i(TAG, "Error purchasing: " + result);
                //验证失败、取消支付
                return;
            }

            verifyDeveloperPayload(purchase);
            Log.i(TAG, "购买完成.");
            Log.i(TAG, "购买的是" + purchase.getSku());
        }
    };

    /**
     * Verifies the developer payload of a purchase.
     */
    private void verifyDeveloperPayload(final Purchase purchase) {
        boolean mIsGold = App.getUser_2().isGolden();
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        // For a user who is already gold, a subscription whose SKU lacks "coin" is not sent to the
        // server; coin SKUs and one-time items still go through verification.
        if (mIsGold && TextUtils.equals("subs", purchase.getItemType()) &&
                !TextUtils.isEmpty(purchase.getSku()) &&
                !purchase.getSku().toLowerCase().contains("coin")) {
            return;
        }

        // The payload is the JSON written by toBuyGooglepay. An empty payload, or one whose usr_id
        // differs from the signed-in user, ends with the failure toast and no server call.
        String payload = purchase.getDeveloperPayload();
        if (TextUtils.isEmpty(payload)) {
            ToastUtils.textToast(PaymentActivityVirgo.this, R.string.payment_fail_2_pay);
            mLoadingDialog.dismiss();
            return;
        }
        PayExtraData payExtraData = JSON.parseObject(payload, PayExtraData.class);
        if (!payExtraData.getUsr_id().equals(App.getUser_2().getUsr_id())) {
            ToastUtils.textToast(PaymentActivityVirgo.this, R.string.payment_fail_2_pay);
            mLoadingDialog.dismiss();
            return;
        }
        // The purchase, an empty second argument and mUpgradeSource are sent to the server, and
        // the outcome arrives in the callbacks below.
        Call<GooglePlayResult> call = HttpApiClient.googlePlaystore(purchase, "", mUpgradeSource);
        call.enqueue(new CustomCallBack<GooglePlayResult>() {

            @Override
            public void onSuccess(Call<GooglePlayResult> call, GooglePlayResult googlePlayResult) {
                mLoadingDialog.dismiss();
                // updateGold runs before any consume, so the user's local state and listeners are
                // updated even if consumption later fails.
                updateGold();
                EventBus.getDefault().post(new PaySuccessEvent(false));
                // "inapp" items are consumed so they can be bought again; subscriptions are not
                // consumed, and the screen closes at once.
                if (purchase.getItemType().equals("inapp")) {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } else {
                    //后台验证侧成功,则关闭支付界面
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
                // The toast text depends on whether the device reports a network connection when
                // the call fails.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
                mLoadingDialog.dismiss();
                // The branches for 903, 907 and 911 are empty, so every error code ends in the
                // same failure toast.
                if ("903".equals(baseBean.getErrcode().trim())) {
                } else if ("907".equals(baseBean.getErrcode().trim())) {
                } else if ("911".equals(baseBean.getErrcode().trim())) {
                }
                ToastUtils.textToast(PaymentActivityVirgo.this, R.string.payment_fail_2_pay);
            }
        });
    }

    /**
     * Tier rows map onto suks in its reversed order: the 6-month row uses entry 0 and the 1-month
     * row uses entry 2.
     */
    @OnClickEvent(ids = {"ll6Mo", "ll3Mo", "ll1Mo"})
    @Override
    public void onClick(View v) {
        // Clicks are ignored while the base class's mActivity reference is null.
        if (mActivity == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll6Mo) {
            toBuyGooglepay(0);
        } else if (id == R.id.ll3Mo) {
            toBuyGooglepay(1);
        } else if (id == R.id.ll1Mo) {
            toBuyGooglepay(2);
        }
    }

    /**
     * 发起购买请求
     */
    private void toBuyGooglepay(int position) {
        Log.i(TAG, "开始购买");
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        // The payload identifies the buyer. The store returns it inside the purchase, and
        // verifyDeveloperPayload compares its usr_id with the signed-in user.
        PayExtraData payExtraData = new PayExtraData();
        payExtraData.setUsr_id(getUser_2().getUsr_id());
        payExtraData.setUsername(getUser_2().getUsername());
        payExtraData.setRealUsername(getUser_2().getRealUsername());
        String payload = JSON.toJSONString(payExtraData);
        // Whether a tier is a subscription comes from its store type, read in onAddSku; the two
        // launch calls differ only in purchase type.
        if (suks.get(position).isSub()) {
            try {
                mHelper.launchSubscriptionPurchaseFlow(
                        this,
                        suks.get(position).getSku(),
                        RC_REQUEST,
                        mPurchaseFinishedListener,
                        payload);
            } catch (Exception e) {
                ToastUtils.textToast(PaymentActivityVirgo.this, R.string.payment_fail_2_pay);
            }
        } else {
            try {
                mHelper.launchPurchaseFlow(this,
                        suks.get(position).getSku(), RC_REQUEST,
                        mPurchaseFinishedListener, payload);
            } catch (Exception e) {
                ToastUtils.textToast(PaymentActivityVirgo.this, R.string.payment_fail_2_pay);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Until billing setup has created mHelper, there is no purchase flow to route the result
        // to.
        if (mHelper == null) {
            return;
        }
        // When the helper recognises the result, it calls mPurchaseFinishedListener and the dialog
        // shown at launch is closed here; verification may show it again.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.i(TAG, "onActivityResult handled by IABUtil.");
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Marks the user as non-guest, saves the user and broadcasts a UserGoldServiceEvent with
     * isGold set to true.
     */
    private void updateGold() {
        getUser_2().setIsGuest(0);
        saveUser();
        UserGoldServiceEvent userGoldServiceEvent = new UserGoldServiceEvent();
        userGoldServiceEvent.isGold = true;
        EventUtils.post(userGoldServiceEvent);
    }

    /**
     * The back icon closes the screen with no check on any purchase still in progress.
     */
    @OnClickEvent(ids = {"ivBlack"})
    public void onClickEvent(View view) {
        this.finish();
    }
}
