/*
 * Sells plans through Google Play in-app billing and shows each plan as a card in a pager. initUI
 * reads the SKU list and posts initPlay to a background looper thread. initPlay sets up IabHelper,
 * loads SKU details into display beans through onAddSku, and messages mHandler, which builds the
 * pager or shows a retry view. A card tap launches a purchase flow with a JSON payload holding the
 * current user's identity. Both fresh purchases and owned ones found at startup go through
 * verifyDeveloperPayload, which checks that payload against the current user and reports the
 * purchase to the server before consuming or finishing.
 */
package com.norrovel.dating.payment.activity.taurus;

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
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ViewPager.PaymentViewPager;
import com.norrovel.dating.lib.view.ViewPager.ViewPageRoundView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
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
import com.norrovel.dating.payment.view.CardPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 支付页面 1个月、3个月、6个月套餐
 * 用ViewPage 和 ViewPagerAdapter进行数据和样式解耦
 */
@BindLayoutById(layoutId = "activity_payment_taurus")
public class PaymentActivityTaurus extends ToolbarActivity implements View.OnTouchListener, View.OnClickListener, ActivityIntentConfig {


    /**
     * Display beans for the cards. onAddSku inserts each one at index 0, so the list runs in
     * reverse order of mSku, and toBuyGooglepay reads it by pager position.
     */
    List<SkuShowTextBean> suks = new ArrayList<>();
    @BindViewById
    private PaymentViewPager view_page;
    @BindViewById private ViewPageRoundView redRound;
    @BindViewById ProgressCombineView mProgressCombineView;

    public Inventory mInventory;
    CustomProgressDialog mLoadingDialog = null;
    private String TAG = "PaymentActivityTaurus";


    /**
     * Created with no explicit looper, so messages run on the looper of the thread that builds the
     * activity. initPlay sends it an empty message only to move from the billing thread to this
     * one. The message contents are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty list means no SKU details arrived, so the page offers a retry. The retry
            // calls initPlay again, which creates a new IabHelper.
            if (suks == null || suks.size() == 0) {
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initPlay();
                    }
                });
                return;
            }
            initView();
        }
    };


    /**
     * Template filled with the store's price string in onAddSku. baseSave takes the saving as a
     * float plus a literal "%" argument.
     */
    String baseDetailStr = ViewUtils.getString(R.string.paymenm_item_detail);
    String baseSave = ViewUtils.getString(R.string.paymenm_item_save);



    /**
     * Month count for the SKU at the same index in mSku. onAddSku reads moth[index], so the
     * configured SKU list is expected to have at most three entries.
     */
    int[] moth = {1, 3, 6};

    /**
     * Price of the first SKU. Later SKUs measure their saving against it, so it must be set before
     * any index above 0 is handled.
     */
    private float minPrice = 0;


    /**
     * Replaced on every initPlay call. The billing callbacks check it for null before acting.
     */
    private IabHelper mHelper;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.white_light), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        mToolbar.setBackground(ContextCompat.getDrawable(this, R.drawable.theme_bg_gradient));

        setCenterTitle(R.string.Upgrade_Now);
        setCenterTitleColor(R.color.white);

    }


    @Override
    protected void initUI() {
        // The loading dialog is shown when a purchase starts or owned purchases are checked. It is
        // dismissed by onActivityResult or by the server callbacks.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);

        // Purchase entry point sent to the server with each purchase report. It is null when the
        // extra is absent.
        mUpgradeSource=getIntent().getStringExtra("masonPayItFrom");

        String skus = getString(R.string.google_play_skus);

        // The resource holds comma-separated SKU ids. Their order decides which months value from
        // moth each SKU gets.
        String[]sku=skus.split(",");

        for(int i=0; i<sku.length;i++){

            mSku.add(sku[i]);

        }

        mProgressCombineView.showLoading();

        // 初始化 SKU

        //启动一个线程
        HandlerThread handlerThread = new HandlerThread("mybackthread");
        // Thread that runs initPlay. It keeps the synchronous queryInventory call below off the
        // thread that set up the UI.
        handlerThread.start();
        //通过Looper的方式绑定Handler和该线程
        Handler handler = new Handler(handlerThread.getLooper());
        //在新线程中执行代码
        handler.post(new Runnable() {
            @Override
            public void run() {
                initPlay();
            }
        });

    }

    boolean iap_is_ok = false;

    private String mUpgradeSource;//支付入口

    private void initPlay(){
        // 初始化界面支付项
        mHelper = new IabHelper(this, getString(R.string.google_play_key));
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                Log.i(TAG, "初始化完成.");
                // On setup failure only a log is written, and the progress view keeps its current
                // state.
                if (!result.isSuccess()) {
                    // 面对一个问题
                    Log.i(TAG, "Problem setting up in-app billing:初始化失败 " + result);
                    return;
                }

                iap_is_ok = true;

                //因为是异步加载的，异步加载退出后，Activity可能已经finish，造成mHelper为null 异常。
                //类似的在创建Activity时应该尽量避免用异步加载。
                if (mHelper == null) {
                    return;
                }

                Log.i(TAG, "Google初始化成功.");

                if (iap_is_ok) {

                    try {
                        Log.i(TAG, "开始获取商品详情");
                        //通知管理查询产品详情
                        mInventory = mHelper.queryInventory(true, mSku);
                        Log.i(TAG, "获取商品详情结束");

                        for (int i = 0; i < mSku.size(); i++) {
                            // A price that cannot be parsed throws inside onAddSku and lands in
                            // the catch below, which shows the retry view.
                            onAddSku(mInventory.getSkuDetails(mSku.get(i)), i);
                        }

                        mHandler.sendMessage(new Message());
                    } catch (Exception e) {
                        e.printStackTrace();
                        mProgressCombineView.showNetworkError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initPlay();
                            }
                        });
                    }

                    // Runs even when the detail query failed. It fetches purchases the account
                    // already owns, so they are reported again each time the page opens.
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
     * Builds one card bean from store details. Example: index 0 parses to 10, so minPrice is 10
     * and the monthly price is 10/1. Index 1 parses to 27 over 3 months, giving 9 per month and
     * save = 27 / (10 × 3) × 100 = 90. So the saving shows this plan's price as a percentage of
     * buying the first SKU month by month.
     */
    private void onAddSku(SkuDetails skuDetails, int index) {
        if (skuDetails == null) {
            return;
        }
        SkuShowTextBean skuShowTextBean = new SkuShowTextBean();


        String showPrice = skuDetails.getPrice();
        GooglePayUtils.findPriceShow(showPrice);
        float Startprice = Float.parseFloat(GooglePayUtils.findPriceInt(showPrice));




        String paySumPrice           = String.format(baseDetailStr, showPrice);

        if (index == 0) {
            minPrice = Startprice;
        }

        skuShowTextBean.setSku(skuDetails.getSku());
        skuShowTextBean.setPaySumPrice(paySumPrice);
        // A one-month plan uses its own singular template. Other plans use the plural one.
        if(moth[index]==1){
            skuShowTextBean.setPayTime(String.format(ViewUtils.getString(R.string.payment_item_one_month_taurs), moth[index]));
        }else{
            skuShowTextBean.setPayTime(String.format(ViewUtils.getString(R.string.payment_item_taurs), moth[index]));
        }
        skuShowTextBean.setPayMoPrice(String.format(ViewUtils.getString(R.string.payment_item_taurs_mo), GooglePayUtils.findUnit(showPrice), Startprice / moth[index]));
        // A type of "subs" in any case marks a subscription. toBuyGooglepay uses this flag to pick
        // the subscription launch flow.
        skuShowTextBean.setSub(skuDetails.getType().equalsIgnoreCase("subs"));


        if (index != 0) {
            float save = Startprice / (minPrice * moth[index]) * 100;

            String payPercentage = String.format(baseSave, save, "%");

            skuShowTextBean.setPaySave(payPercentage);

        }
        suks.add(0, skuShowTextBean);

    }


    /**
     * Handles the owned-purchase query started in initPlay. Each owned purchase goes through the
     * same check and server report as a new purchase.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            Log.i(TAG, "查询库存完成.");
            if (mHelper == null) return;

            if (result.isFailure()) {
                Log.e(TAG, "查询库存失败: " + result);
                return;
            }

            Log.i(TAG, "查询库存成功.");
            List<Purchase> list = inventory.getAllPurchases();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    verifyDeveloperPayload(list.get(i));
                }
            } else {
                Log.i(TAG, "初始库存查询完成.");
            }
        }
    };
    /**
     * Called after a one-time product has been reported to the server. On success the page closes.
     * On failure the item stays unconsumed and is found again by the next owned-purchase query.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            Log.i(TAG, "消耗完。购买（Purchase）： " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                Log.i(TAG, "消费成功。Provisioning.");
                finish();
            } else {
                Log.i(TAG, "Error while consuming: " + result);
            }
        }
    };
    /**
     * Request code passed to both launch flows. The result comes back through onActivityResult to
     * mHelper.
     */
    static final int RC_REQUEST = 1001;
    /**
     * On failure or cancel only a log is written. The loading dialog is closed by onActivityResult
     * instead.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            Log.i(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (mHelper == null) return;

            if (result.isFailure()) {
                Log.i(TAG, "Error purchasing: " + result);
                return;
            }

            verifyDeveloperPayload(purchase);
            // Buy successful .
            Log.i(TAG, "购买完成.");
            Log.i(TAG, "购买的是" + purchase.getSku());
        }
    };

    private List<String> mSku = new ArrayList<>();


    private void initView() {
        // Adapter positions follow the order of suks, so the position passed to the click listener
        // is used directly as an index into it.
        CardPagerAdapter mCardAnimAdapter = new CardPagerAdapter(getApplicationContext());

        mCardAnimAdapter.addSkuList(suks);


        //设置ViewPager的最大放大倍数
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Integer division, so a 1080 px width gives 43.
        int maxScale = screenWidth / 25;
        mCardAnimAdapter.setMaxElevationFactor(maxScale);
        //设置间隔
        int padding = screenWidth / 8;
        int enlargedMargin = ScreenUtils.dip2px(this, 3);//增加vs放大的状态时的margin
        // The vertical padding is shrunk by the extra height that a card gains when it is scaled
        // and raised, so the enlarged card still fits. For a 1080 px width: padding is 135,
        // maxScale is 43, and enlargedMargin is 3 dp.
        int verticalPadding = (int) (0.85f * padding - (enlargedMargin + maxScale * 1.5f - (enlargedMargin + maxScale) * 0.85f));
        // At density 3 the 3 dp margin is 9 px, so 1080 px gives 0.85 × 135 − (9 + 64.5 − 52 ×
        // 0.85) = 114.75 − 29.3, which truncates to 85 px top and bottom.
        view_page.setPadding(padding, verticalPadding, padding, verticalPadding);
        // Without this the side cards inside the padding would be clipped instead of showing
        // beside the current card.
        view_page.setClipToPadding(false);

        view_page.setAdapter(mCardAnimAdapter);
        view_page.showTransformer(0.2f);

        view_page.setCurrentItem(0);

        redRound.attach2ViewPage(view_page);
        mCardAnimAdapter.setOnCardItemClickListener(new CardPagerAdapter.OnCardItemClickListener() {
            @Override
            public void onClick(int position) {

                toBuyGooglepay(position);
            }
        });

        mProgressCombineView.showContent();
    }


    /**
     * 验证确保交易是我们发起的（输入的是我们自己的引用）
     */
    private void verifyDeveloperPayload(Purchase p) {
        // Shows the loading dialog, then rejects the purchase unless its payload names the current
        // user. Otherwise it sends the purchase and mUpgradeSource to the server. On success the
        // user state is updated and a pay event is posted. A one-time product is then consumed,
        // while a subscription closes the page at once.
        boolean isGold = App.getUser_2().isGolden();

        if (mLoadingDialog != null && !mLoadingDialog.isShowing())
            mLoadingDialog.show();

        // A golden user's subscription is not reported again, except when its SKU contains "coin"
        // in any letter case, such as "Pack_COIN".
        if (isGold && "subs".equals(p.getItemType()) && !TextUtils.isEmpty(p.getSku()) && !p.getSku().toLowerCase().contains("coin")) {
            return;
        }

        // Payload written by toBuyGooglepay when the purchase was launched. An empty payload
        // cannot be tied to a user, so the purchase is rejected.
        String jsonStr = p.getDeveloperPayload();

        if (TextUtils.isEmpty(jsonStr)) {
            ToastUtils.textToast(this, R.string.payment_fail_2_pay);
            mLoadingDialog.dismiss();
            return;
        }

        PayExtraData extra = JSON.parseObject(jsonStr, PayExtraData.class);


        // Compared against the user signed in now, so a purchase made under another account is not
        // reported for this one.
        if (!extra.getUsr_id().equals(App.getUser_2().getUsr_id())) { //普通
            ToastUtils.textToast(this, R.string.payment_fail_2_pay);
            mLoadingDialog.dismiss();
            return;
        }

        Call<GooglePlayResult> buyRequest = HttpApiClient.googlePlaystore(p,  "", mUpgradeSource);

        buyRequest.enqueue(new CustomCallBack<GooglePlayResult>() {

            @Override
            public void onSuccess(Call<GooglePlayResult> call, GooglePlayResult response) {
                mLoadingDialog.dismiss();
                updateGold();
                EventBus.getDefault().post(new PaySuccessEvent(false));


                // Only one-time products are consumed. Consuming one lets it be bought again, and
                // mConsumeFinishedListener closes the page.
                if (p.getItemType().equals("inapp")) {

                    mHelper.consumeAsync(p, mConsumeFinishedListener);

                } else {
                    finish();
                }

            }

            @Override
            public void onFinish(Call<GooglePlayResult> call) {
                super.onFinish(call);
            }

            @Override
            public void onFailure(Call<GooglePlayResult> call, Throwable e) {
                super.onFailure(call, e);
                mLoadingDialog.dismiss();
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                }

            }

            @Override
            public void onError(BaseBean basebean) {
                mLoadingDialog.dismiss();
                String errcode = basebean.getErrcode();
                if ("903".equals(errcode.trim())) {
                } else if ("907".equals(errcode.trim())) {
                } else if ("911".equals(errcode.trim())) {
                }
                // Every server error code, including the three checked above, ends with the same
                // failure toast.
                ToastUtils.textToast(PaymentActivityTaurus.this, R.string.payment_fail_2_pay);

            }
        });
    }

    @Override
    @OnClickEvent(ids = {"tvAutoRenewing", "tvResotre"})
    public void onClick(View v) {
        // Ignores clicks once the activity reference is gone.
        if (mActivity == null) {
            return;
        }
        if (v.getId() == R.id.tvAutoRenewing) {

            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 1025);
            // Opens the Settings page with the target values carried in the bundle.
            openPage("Settings", bundle);

        }else if (v.getId() == R.id.tvResotre) {

        }
    }


    /**
     * 发起支付流程
     */
    private void toBuyGooglepay(int position) {
        Log.i(TAG, "开始购买");
        if (mLoadingDialog != null && !mLoadingDialog.isShowing())
            mLoadingDialog.show();
        PayExtraData extra = new PayExtraData();
        // These user fields become the developer payload. verifyDeveloperPayload later parses it
        // and compares usr_id with the current user.
        extra.setUsr_id(getUser_2().getUsr_id());
        extra.setUsername(getUser_2().getUsername());
        extra.setRealUsername(getUser_2().getRealUsername());


        String json = JSON.toJSONString(extra);
        // The bean's subscription flag picks the flow. A failure to launch shows the failure
        // toast.
        if (suks.get(position).isSub()) { // if this is subscription
            try {
                mHelper.launchSubscriptionPurchaseFlow(
                        this,
                        suks.get(position).getSku(),
                        RC_REQUEST,
                        mPurchaseFinishedListener,
                        json);
            } catch (Exception e) {
                ToastUtils.textToast(this, R.string.payment_fail_2_pay);
            }

        } else { // normal product
            try {
                mHelper.launchPurchaseFlow(
                        this,
                        suks.get(position).getSku(),
                        RC_REQUEST,
                        mPurchaseFinishedListener,
                        json);
            } catch (Exception e) {
                ToastUtils.textToast(this, R.string.payment_fail_2_pay);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 传递onActivityResult
        if (mHelper == null) return;

        // Returns true only when the result belongs to the billing flow. In that case the loading
        // dialog shown at launch is dismissed here.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // 未被IabHelper处理
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.i(TAG, "onActivityResult handled by IABUtil.");
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }


    /**
     * 标记用户为非游客并通知其他界面
     */

    private void updateGold() {
        // Marks the user as not a guest and saves the change locally. Then it posts an event with
        // isGold set so other screens refresh.
        getUser_2().setIsGuest(0);
        saveUser();
        //通知其他界面更新用户状态的事件.
        UserGoldServiceEvent event = new UserGoldServiceEvent();
        event.isGold = true;
        EventUtils.post(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so touches pass on to the views' normal handling.
        return false;
    }

}
