/*
 * Lists the Google Play coin products as a vertical list with a saving label on each pack, and
 * starts a purchase when a row is tapped. initUI binds to the coin-SKU Google Play service and
 * registers this activity as its listener. The service's info callback passes an Inventory to
 * setCoinsList, which builds ItemInfo rows and hands them to setItemData. A tap calls pay2Coins
 * with an index into getSkus(). pay2Coins then reports an existing owner, asks the server again to
 * confirm pending purchases, or launches the store flow, and onPlayFinished handles the result.
 * mLoadingDialog is opened in pay2Coins and closed in onPlayFinished.
 */
package com.norrovel.dating.payment.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.BuyCoinsSuccessEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.NetworkRequestView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.adapt.PaymentCoinItemAdapter;
import com.norrovel.dating.payment.google.Inventory;
import com.norrovel.dating.payment.google.Purchase;
import com.norrovel.dating.payment.google.SkuDetails;
import com.norrovel.dating.payment.model.IABExtraData;
import com.norrovel.dating.payment.model.ItemInfo;
import com.norrovel.dating.payment.model.PaymentInfo;
import com.norrovel.dating.payment.service.GooglePlayServiceImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@BindLayoutById(layoutId = "activity_buy_coins")
public class BuyCoinsActivity extends BasePaymentActivity {
    @BindViewById
    private RecyclerView rvCoinsList;
    @BindViewById
    private ProgressCombineView pvCoins;
    @BindViewById
    private TextView tvMyCoinCount;
    /**
     * Matches the numeric amount of a price string: digits, an optional comma, more digits, an
     * optional dot and digits. setCoinsList removes it to keep only the currency text, so "$4.99"
     * becomes "$".
     */
    private final String mMarkNum = "\\d+,?\\d*\\.?\\d*";

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(R.string.coins);
    }

    @Override
    protected void initUI() {
        // Without a logged-in user the screen closes at once, and the return skips binding the
        // service.
        if (App.getUser_2() == null) {
            finish();
            return;
        }
        // The loading state stays until onObtainInfoFinished switches pvCoins to content or to the
        // custom state.
        pvCoins.showLoading();
        // The service is held through a WeakReference in the inherited mPaymentService, and its
        // listener is set before init() runs.
        mPaymentService = new WeakReference<>(GooglePlayServiceImpl.getInstanceByCoinSKU(App.getInstance()));
        mPaymentService.get().setServiceListener(this);
        init();
        // The balance comes from the cached profile and falls back to "0" when the profile is
        // missing.
        if (App.getUser_2() != null && App.getUser_2().getComplete_profile_info() != null) {
            UserProfileBean userInfoBean = App.getUser_2().getComplete_profile_info();
            tvMyCoinCount.setText(userInfoBean.getCoins() + "");
        } else {
            tvMyCoinCount.setText("0");
        }
    }

    @Override
    public void onObtainInfoFinished(Object obj) {
        // Only results with paymentStyle 0 are handled, and any other style leaves the loading
        // state showing. Status 11005 is the only status treated as carrying an Inventory. Every
        // other status shows the custom state.
        PaymentInfo paymentInfo = (PaymentInfo) obj;
        if (paymentInfo.paymentStyle == 0) {
            if (paymentInfo.resultStatus == 11005) {
                setCoinsList(paymentInfo.obj);
                pvCoins.showContent();
            } else {
                pvCoins.showCustom();
            }
        }
    }

    @Override
    protected void setItemData(List<ItemInfo> items) {
        // Each call builds a new layout manager and adapter, replacing whatever list was shown
        // before.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCoinsList.setLayoutManager(linearLayoutManager);
        coinItemAdapter = new PaymentCoinItemAdapter(items, mContext, onCoinItemClickListener);
        rvCoinsList.setAdapter(coinItemAdapter);
        coinItemAdapter.notifyDataSetChanged();
    }

    private PaymentCoinItemAdapter coinItemAdapter;
    private PaymentCoinItemAdapter.OnCoinItemClickListener onCoinItemClickListener = new PaymentCoinItemAdapter.OnCoinItemClickListener() {
        @Override
        public void onItemClick(int index) {
            pay2Coins(index);
        }
    };

    private void pay2Coins(final int index) {
        String owner = "";
        if (mPaymentService.get() instanceof GooglePlayServiceImpl) {
            GooglePlayServiceImpl playService = (GooglePlayServiceImpl) mPaymentService.get();
            boolean isOwn = false;
            String sku = "";
            // If getSkus() is null or empty, or the index lookup throws (for example out of
            // range), sku stays empty. The ownership scan below is then skipped.
            try {
                if (playService.getSkus() != null && playService.getSkus().size() > 0) {
                    sku = playService.getSkus().get(index);
                }
            } catch (Exception e) {
            }

            if (!TextUtils.isEmpty(sku)) {
                // Looks for an existing purchase with the same SKU and stops at the first match.
                // The owner name is read from the developer payload, first as JSON
                // (IABExtraData.username). If parsing throws, the text after the first '@' is
                // used, so "id@owner" gives "owner".
                if (playService.mOtherInAppPurchaseList != null && playService.mOtherInAppPurchaseList.size() > 0) {
                    for (Purchase purchase : playService.mOtherInAppPurchaseList) {
                        if (!TextUtils.isEmpty(purchase.getSku())) {
                            if (purchase.getSku().equals(sku)) {
                                isOwn = true;
                                String extraData = purchase.getDeveloperPayload();
                                IABExtraData iabExtraData = null;
                                try {
                                    iabExtraData = JSON.parseObject(extraData, IABExtraData.class);
                                    if (iabExtraData != null) {
                                        owner = iabExtraData.username;
                                    }

                                } catch (Exception e) {
                                    if (extraData != null) {
                                        int kIndex = extraData.indexOf("@");
                                        if (kIndex > -1) {
                                            owner = extraData.substring(kIndex + 1);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // Three outcomes. If the pack is already owned, a dialog names the owner when one was
            // found. If unhandled purchases exist, the user is told to wait, and each pending
            // purchase, plus any owned subscription, is sent to confirmFromMasonServer again.
            // Otherwise the store purchase flow starts.
            if (isOwn) {
                String own = getString(R.string.payment_own_this_coin_item);
                if (!TextUtils.isEmpty(owner)) {
                    own = own + " with " + owner + ".";
                } else {
                    own = own + ".";
                }
                show1BtnDialog(own);
            } else if (playService.isUnhandPurchases()) {
                show1BtnDialog(getString(R.string.payment_has_charged_wait_all_ok));
                if (playService.isUnhandPurchases()) {
                    for (Purchase purchase : playService.getUnhandlePurchases()) {
                        playService.confirmFromMasonServer(purchase);
                    }
                }
                if (playService.isOwnSubPurchase()) {
                    playService.confirmFromMasonServer(playService.getSubPurchase());
                }
            } else {
                // This dialog is cancelled and cleared in onPlayFinished for every result except
                // status 10000.
                mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
                mLoadingDialog.show();
                playService.launchPSPurchaseFlow(this, index, 1, 806, payJsonInfo(index));
            }
        }
    }

    @Override
    public void onPlayFinished(Object obj) {
        Log.e("google service", "onPlayFinished: " + obj);
        final PaymentInfo info = (PaymentInfo) obj;
        // Any result whose itemType is empty or not "inapp" takes this branch and returns before
        // the switch. Only status -1005 here opens a dialog offering the feedback page.
        if (TextUtils.isEmpty(info.itemType) || !"inapp".equals(info.itemType)) {
            if (mLoadingDialog != null) {
                mLoadingDialog.cancel();
                mLoadingDialog = null;
            }
            if (info.resultStatus == -1005) {
                CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
                customAlertDialog.builder().setCanceledOnTouchOutside(true).setTitle(R.string.cancel_buy_coins).setPositiveButton(R.string.btn_send_feedback, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // Opens the "Feedback" page with feedback_topic 0 through ActivityUtils.
                        bundle.putInt("feedback_topic", 0);
                        String pageUrl = "Feedback";
                        ActivityUtils.getInstance().openPage(mContext, pageUrl, bundle);
                    }
                }).setNegativeButton(R.string.cancel, null);

                customAlertDialog.show();
            }
            return;
        }
        // 10006 and 11007 count as success. The activity shows a toast, posts
        // BuyCoinsSuccessEvent, sends an af_purchase event to AppsFlyer, closes the dialog and
        // finishes. -1005 only closes the dialog. 10000 does nothing, and every other status
        // closes the dialog and shows a failure toast.
        switch (info.resultStatus) {
            case 10006:
            case 11007:
                ToastUtils.textToast(App.getInstance(), R.string.coin_buy_success, ToastUtils.TOAST_LEVEL_SUCCESS);
                EventUtils.post(new BuyCoinsSuccessEvent());
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_revenue", info.price);
                eventValue.put("af_content_type", info.itemType);
                eventValue.put("af_content_id", info.sku);
                // af_currency is the fixed string USD, while af_revenue is info.price exactly as
                // received.
                eventValue.put("af_currency", "USD");
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase", eventValue);
            if (mLoadingDialog != null) {
                mLoadingDialog.cancel();
                mLoadingDialog = null;
            }
            finish();
                break;
            case -1005:
                if (mLoadingDialog != null) {
                    mLoadingDialog.cancel();
                    mLoadingDialog = null;
                }
                break;
            case 10000:
                break;
            default:
                if (mLoadingDialog != null) {
                    mLoadingDialog.cancel();
                    mLoadingDialog = null;
                }
                ToastUtils.textToast(App.getInstance(), R.string.payment_fail_2_pay);
        }

    }

    private void show1BtnDialog(String info) {
        // The activity itself is passed as the OK button's click listener, so the press goes
        // through its own onClick handling.
        CustomAlertDialog dialog = new CustomAlertDialog(BuyCoinsActivity.this);
        dialog.builder()
                .setMsg(info)
                .setPositiveButton(R.string.payment_button_ok, BuyCoinsActivity.this)
                .show();
    }

    // google play 获取的数据返回
    private void setCoinsList(Object obj) {
        Inventory inventory = (Inventory) obj;
        ArrayList<String> skus = ((GooglePlayServiceImpl) mPaymentService.get()).getSkus();

        List<ItemInfo> infos = new LinkedList<>();
        int first = -1;
        float firstReal = -1;
        int index = 0;
        // A SKU is shown only if its lowercased name contains "coin" and the Inventory has details
        // for it. Float.parseFloat throws if findPrice returns a non-numeric string.
        for (String sku : skus) {
            if (sku.toLowerCase().contains("coin") && inventory.hasDetails(sku)) {
                SkuDetails skuDetails = inventory.getSkuDetails(sku);
                String price = skuDetails.getPrice();
                String carrency = "";
                carrency = GooglePlayServiceImpl.findPrice2(price);
                float train = Float.parseFloat(GooglePlayServiceImpl.findPrice(price));
                String save = "";
                int coins = getSkuCoinNum(sku);
                // The first shown pack is the baseline for savings: its coin count goes into first
                // and its price into firstReal. If that pack has 0 coins, no later pack gets a
                // saving label.
                if (firstReal < 0) {
                    first = coins;
                    firstReal = train;
                } else {
                    if (first > 0 && coins > 0) {
                        // The expected price scales the baseline by coin count, and the saving is
                        // the truncated percentage below it. Example: baseline 100 coins at 1.00,
                        // pack of 550 at 4.00. Expected 5.50, saved 1.50, 100*1.5/5.5 = 27.27,
                        // shown as "27%". A zero or negative saving leaves save empty.
                        float testPrice = ((float) coins / first) * firstReal;
                        float saved = testPrice - train;
                        if (saved > 0) {
                            Float it = new Float(100 * (saved / testPrice));
                            save = new Float(it).intValue() + "%";
                        }
                    }
                }
                // After this step price holds only the non-numeric part, such as the currency
                // symbol, which fills the coin_item_price pattern along with the parsed amount.
                price = price.replaceAll(mMarkNum, "");

                ItemInfo info = new ItemInfo();
                if (coins > 0) {
                    info.btnStr = coins + " " + ViewUtils.getString(R.string.coins);
                }
                String pre = ViewUtils.getString(R.string.coin_item_price);
                info.detailStr = String.format(pre, price, train);
                info.isSub = skuDetails.getType().equalsIgnoreCase("subs");
                info.price = skuDetails.getPrice();
                info.num = carrency;
                info.saveStr = save;
                // indexOf returns the first occurrence, so duplicate SKUs in getSkus() all point
                // to the first position.
                info.index = skus.indexOf(sku);
                index++;
                // Each item is inserted at the head of the list, so the display order is the
                // reverse of the SKU order. info.index still records the original position in
                // getSkus(), and pay2Coins looks that position up in getSkus().
                infos.add(0, info);
            }
        }
        // If no SKU qualified, the custom state is shown in place of an empty list.
        if (infos.size() > 0) {
            setItemData(infos);
        } else {
            if (pvCoins != null) {
                pvCoins.showCustom();
            }
        }
    }

    /**
     * Reads the coin count from the second '_'-separated part of the SKU, so "coin_500_x" gives
     * 500. A missing part, a non-numeric part or a value of 0 or less gives 0, and parse errors
     * are caught.
     */
    private int getSkuCoinNum(String sku) {
        int all = 0;
        try {
            if (sku.contains("_")) {
                String[] skus = sku.split("_");
                if (skus != null && skus.length > 1) {
                    all = Integer.parseInt(skus[1]);
                    if (all > 0) {
                        return all;
                    }
                }
            }
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Loading and empty states on this screen go through pvCoins, so these base hooks return null
     * or do nothing.
     */
    @Override
    protected NetworkRequestView getRequestView() {
        return null;
    }

    @Override
    protected void hideContent() {

    }

    @Override
    protected void showContent() {

    }
}
