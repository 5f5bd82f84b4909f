/*
 * Runs a paid-upgrade screen on top of the Google Play payment service singleton, leaving the item
 * list and content visibility to subclasses. initUI binds the service and registers this activity
 * as its listener, so init, which starts service setup, must run after it. The service reports
 * store data to onObtainInfoFinished, which turns it into ItemInfo rows for setItemData. pay2Gold
 * checks for pending or owned purchases, refreshes the user profile over REST and then launches a
 * purchase flow. Activity results go back to the service, which answers through onPlayFinished,
 * and finish detaches the listener.
 */
package com.norrovel.dating.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.am.utility.utils.NetworkUtil;
import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.payment.PaymentServiceListener;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.NetworkRequestView;
import com.norrovel.dating.payment.R;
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

import retrofit2.Call;

public abstract class BasePaymentActivity extends ToolbarActivity implements PaymentServiceListener, NetworkRequestView.ReloadOnClickListener, ActivityIntentConfig {

    /**
     * 匹配价格中的数字部分，去掉后剩下货币符号
     */
    private final String mMarkNum = "\\d+,?\\d*\\.?\\d*";
    /**
     * Sent with every purchase launch; onActivityResult forwards all results to the service
     * whatever their request code.
     */
    protected static final int ACITIVY_REQUEST_CODE = 806;
    protected CustomProgressDialog mLoadingDialog = null;
    /**
     * Read only when pay2Gold gets a negative index, which launches launchPurchaseFlow with this
     * SKU.
     */
    protected String __mSKU = null;
    /**
     * Must be set before initTopBar and setToolbarContent run; it switches the title, layout,
     * background and whether item text shows total or per-month price.
     */
    public boolean isSpecialToolBar = false;
    public boolean isprocess = false;
    /**
     * The n-th SKU that has store details is treated as a plan of vip_monthNum[n] months, so the
     * service's SKU list order must match 1, 3, 6, 12.
     */
    private final int[] vip_monthNum = new int[]{1, 3, 6, 12};

    /**
     * Kept in reverse SKU order because each new item is put at the front; payJsonInfo undoes this
     * with size - 1 - index.
     */
    private List<ItemInfo> skuDetailsItems = new LinkedList<ItemInfo>();

    /**
     * Cleared in finish, so calls after finish would find it null.
     */
    public WeakReference<PaymentService> mPaymentService;

    @Override
    protected void initTopBar() {
        if (!isSpecialToolBar) {
            setCenterTitle(R.string.payment_title);
        } else {
            setCenterTitle(" ");
        }

    }

    @Override
    protected void initUI() {
        mPaymentService = new WeakReference<>(GooglePlayServiceImpl.getInstance(App.getInstance()));
        mPaymentService.get().setServiceListener(this);
        // The "masonPayItFrom" extra is passed on as the upgrade source; it is null when the
        // caller did not set it.
        String from = getIntent().getStringExtra("masonPayItFrom");
        mPaymentService.get().setUpgradeSource(from);
    }

    protected void init() {
        if (isSpecialToolBar && getRequestView() != null) {
            getRequestView().setBackgroundResource(R.drawable.mm_pay_bg);
            getRequestView().loadingFailedTextView.setTextColor(ViewUtils.getColor(R.color.white));
        }
        if (getRequestView() != null) {
            getRequestView().setReloadOnClickListener(this);
            getRequestView().startAnimation();
        }
        // Setup ends with the service calling onObtainInfoFinished, which fills the list.
        mPaymentService.get().startSetup();
    }

    @Override
    protected View setToolbarContent(View view) {
        if (isSpecialToolBar) {
            // The given view is wrapped in the container of this layout, and the toolbar is then
            // loaded from that layout and pushed down 10dp.
            mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_payment_tool_bar, null, false);
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            FrameLayout fl = (FrameLayout) mContentView.findViewById(R.id.payment_toolbar_container);
            fl.addView(view);
            loadToolBar(mContentView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
            params.topMargin = ScreenUtils.dip2px(this, 10);
            mToolbar.setLayoutParams(params);
            return mContentView;
        } else {
            return super.setToolbarContent(view);
        }
    }

    /**
     * Marks the cached user as non-guest, saves it, and posts an event that also asks listeners to
     * refresh the gold day count.
     */
    protected void update2Gold() {
        getUser_2().setIsGuest(0);
        saveUser();
        UserGoldServiceEvent mEvent = new UserGoldServiceEvent();
        mEvent.isGold = true;
        mEvent.isNeedRefreshGoldDay = true;
        EventUtils.post(mEvent);
    }

    protected abstract void showContent();

    protected abstract void hideContent();

    /**
     * 根据接口返回的信息处理 商品的价格、detail 信息等
     *
     * @param inventory
     */
    private void setGoogleInfo(Object inventory) {
        Inventory mInventory = (Inventory) inventory;
        //商品的 skus 信息
        ArrayList<String> skuList = ((GooglePlayServiceImpl) mPaymentService.get()).getSkus();
        String strContent;
        if (isSpecialToolBar) {
            strContent = ViewUtils.getString(R.string.payment_item_content_mms);
        } else {
            strContent = ViewUtils.getString(R.string.payment_item_contents);
        }
        String strDetail = ViewUtils.getString(R.string.paymenm_item_detail);
        String strSave = ViewUtils.getString(R.string.paymenm_item_save);

        String itemContent;
        String itemDetail;
        // Holds -1 until the first SKU with details is seen, then that SKU's price as the base
        // monthly price.
        float tempPrice = -1.0f;
        skuDetailsItems = new LinkedList<ItemInfo>();
        int index = 0;
        //处理返回的商品 skus
        for (String sku : skuList) {
            if (mInventory.hasDetails(sku)) {
                SkuDetails skuDetails = mInventory.getSkuDetails(sku);
                String priceDetails = skuDetails.getPrice();
                String num = GooglePlayServiceImpl.findPrice2(priceDetails);
                String priceString = GooglePlayServiceImpl.findPrice(priceDetails);
                float originPrice = 0;
                // An empty parsed price leaves originPrice at 0 rather than failing.
                if (!TextUtils.isEmpty(priceString)) {
                    originPrice = Float.parseFloat(priceString);
                }
                String symbol = priceDetails.replaceAll(mMarkNum, "");
                if (isSpecialToolBar) {
                    // Special toolbar shows the total price; the other branch shows price per
                    // month, e.g. 29.97 for 3 months gives 9.99.
                    itemContent = String.format(strContent, vip_monthNum[index], symbol, originPrice);
                } else {
                    itemContent = String.format(strContent, vip_monthNum[index], symbol, originPrice / vip_monthNum[index]);
                }

                itemDetail = String.format(strDetail, priceDetails);
                String saveStr = "";
                if (tempPrice > 0) {
                    // Example: base 9.99 and a 3-month price of 23.97 give (29.97 - 23.97) / 29.97
                    // ≈ 0.2002, so saveStr becomes about "20.02"; the first item keeps "".
                    float save = (vip_monthNum[index] * tempPrice - originPrice) / (vip_monthNum[index] * tempPrice);
                    saveStr = save * 100 + "";
                    // With the payment_page_has_save flag the raw number is replaced by the
                    // strSave format, with "%" passed as an argument.
                    if (ViewUtils.getBoolean(R.bool.payment_page_has_save)) {
                        saveStr = String.format(strSave, save * 100, "%");
                    }
                }
                // Only the first item sets the base; if its price parsed to 0, tempPrice stays 0
                // and no later item gets a saving.
                if (tempPrice < 0) {
                    tempPrice = originPrice;
                }

                ItemInfo item = new ItemInfo(itemContent, itemDetail, saveStr);
                item.index = index;
                // Store type "subs" marks a subscription, compared ignoring case.
                item.isSub = skuDetails.getType().equalsIgnoreCase("subs");
                item.price = priceDetails;
                item.num = num;
                item.month = vip_monthNum[index];
                // Example: symbol "$" and 23.97 over 3 months give "$7.99".
                item.avgStr = String.format("%s%.2f", symbol, originPrice / vip_monthNum[index]);
                //1,3,6,12 value 颠倒显示
                skuDetailsItems.add(0, item);
                index++;
            }
        }
        // No SKU with details shows the failed view instead of an empty list.
        if (skuDetailsItems.size() > 0) {
            setItemData(skuDetailsItems);
        } else {
            if (getRequestView() != null) {
                getRequestView().loadFailed();
            }
        }
    }

    protected abstract void setItemData(List<ItemInfo> mSkuDetailItems);

    @Override
    public void onClickListener() {//loadFailed 重新加载按钮点击的回调
        mPaymentService.get().startSetup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so only the payment service sees results.
        mPaymentService.get().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onObtainInfoFinished(Object obj) {
        // Only paymentStyle 0 is handled; any other style is ignored.
        PaymentInfo info = (PaymentInfo) obj;
        int paymentStyle = info.paymentStyle;
        if (paymentStyle == 0) {
            // Status 11005 builds the items, then calls loadFailed on the request view and
            // showContent; any other status shows the service message, or a default text when it
            // is null.
            if (info.resultStatus == 11005) {
                setGoogleInfo(info.obj);
                if (getRequestView() != null) {
                    getRequestView().loadFailed();
                }
                showContent();
            } else {
                if (info.msg != null) {
                    if (getRequestView() != null) {
                        getRequestView().setLoadingFailedTextView(info.msg);
                    }
                } else {
                    if (getRequestView() != null) {
                        getRequestView().setLoadingFailedTextView(ViewUtils.getString(R.string.request_failed));
                    }
                }
                if (getRequestView() != null) {
                    getRequestView().loadFailed();
                }
            }
        }
    }

    private void show1BtnDialog(String msg) {
        // A dialog is not shown on an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        new CustomAlertDialog(this).builder().setMsg(msg)
                .setPositiveButton(R.string.payment_button_ok, this).show();
    }

    /**
     * index counts in SKU order (0 = first SKU); with four items, index 0 reads position 3 of the
     * reversed list. The price is omitted when the list is empty.
     */
    protected String payJsonInfo(int index) {
        GooglePlayServiceImpl serviceImpl = (GooglePlayServiceImpl) mPaymentService.get();
        IABExtraData data = new IABExtraData();
        data.username = getUser_2().getUsername();
        data.index = index;
        if (skuDetailsItems.size() > 0) {
            data.price = skuDetailsItems.get(skuDetailsItems.size() - 1 - index).price;
        }
        return JSON.toJSONString(data);
    }

    /**
     * Blocks a new purchase while older ones are unsettled, checks the server profile, and only
     * then opens the store flow.
     */
    protected void pay2Gold(final int myindex, final boolean myISSubscribe) {//实际支付方法
        if (mPaymentService.get() instanceof GooglePlayServiceImpl) {
            final GooglePlayServiceImpl serviceImpl = (GooglePlayServiceImpl) mPaymentService.get();
            // A subscription is refused when another subscription purchase is already recorded.
            if (myISSubscribe && serviceImpl.mOtherSubPurchase != null) {
                show1BtnDialog(ViewUtils.getString(R.string.payment_own_this_item));
                return;
            }

            // Unconfirmed purchases, or an owned auto-renewing subscription, are each sent again
            // for server confirmation and this call returns without buying.
            if (serviceImpl.isUnhandPurchases() ||
                    (serviceImpl.isOwnSubPurchase() && serviceImpl.getSubPurchase().isAutoRenewing())) {
                show1BtnDialog(ViewUtils.getString(R.string.payment_has_charged_wait_all_ok));
                if (serviceImpl.isUnhandPurchases()) {
                    for (Purchase item : serviceImpl.getUnhandlePurchases()) {
                        serviceImpl.confirmFromMasonServer(item);
                    }
                }

                if (serviceImpl.isOwnSubPurchase()) {
                    serviceImpl.confirmFromMasonServer(serviceImpl.getSubPurchase());
                }
                return;
            }

            // The progress dialog is shown only for indexed items; the SKU path shows none here.
            if (myindex > -1) {
                mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
                mLoadingDialog.show();
            }

            // The profile is refreshed first so a user already golden on the server is upgraded
            // locally and not charged again.
            RestClient.getUserProfile(getUser_2().getUsr_id()).enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                    getUser_2().setComplete_profile_info(userProfileBean);
                    UserGoldServiceEvent mEvent = new UserGoldServiceEvent();
                    // Guest status "0" on the server means gold.
                    mEvent.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                    EventUtils.post(mEvent);

                    Utils.cancelDialog(mLoadingDialog);
                    mLoadingDialog = null;

                    if (userProfileBean.getStatus().isGolden()) {
                        ToastUtils.textToast(App.getInstance(), R.string.payment_own_this_item);
                        update2Gold();
                        finish();
                    } else {
                        String extra = payJsonInfo(myindex);
                        // A negative index buys __mSKU directly; otherwise the item at myindex is
                        // bought with type 2 for a subscription and 1 for a one-time item.
                        if (myindex < 0) {
                            serviceImpl.launchPurchaseFlow(BasePaymentActivity.this, __mSKU, ACITIVY_REQUEST_CODE, serviceImpl, extra);
                        } else {
                            if (myISSubscribe) {
                                serviceImpl.launchPSPurchaseFlow(BasePaymentActivity.this, myindex, 2, ACITIVY_REQUEST_CODE, extra);
                            } else {
                                serviceImpl.launchPSPurchaseFlow(BasePaymentActivity.this, myindex, 1, ACITIVY_REQUEST_CODE, extra);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserProfileBean> call, Throwable t) {
                    super.onFailure(call, t);
                    if (getRequestView() != null) {
                        getRequestView().loadFailed();
                    }

                    Utils.cancelDialog(mLoadingDialog);
                    mLoadingDialog = null;

                    // The toast text depends on whether the network check reports a connection.
                    if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                        ToastUtils.textToastOnce(R.string.network_offline);
                    } else {
                        ToastUtils.textToastOnce(R.string.network_offline_msg);
                    }
                }

                @Override
                public void onFinish(Call<UserProfileBean> call) {
                    super.onFinish(call);
                }

                // Server-reported errors only reset the views; no toast is shown.
                @Override
                public void onError(BaseBean baseBean) {
                    if (getRequestView() != null) {
                        getRequestView().loadFailed();
                    }

                    Utils.cancelDialog(mLoadingDialog);
                    mLoadingDialog = null;
                }
            });

        }
    }

    @Override
    public void finish() {
        super.finish();
        if (mPaymentService != null) {
            mPaymentService.get().setServiceListener(null);
            mPaymentService = null;
        }
    }

    @Override
    public void onPlayFinished(Object obj) {
        PaymentInfo info = (PaymentInfo) obj;
        // Any progress dialog is closed first, so later branches start with no dialog.
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
        switch (info.resultStatus) {
            // Status -1005 offers a feedback page opened with topic 0 alongside a cancel button.
            case -1005:
                final CustomAlertDialog alertDialog = new CustomAlertDialog(this);
                alertDialog.builder().setCancelable(true).setNegativeButton(R.string.label_CANCEL, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                }).setMsg(R.string.payment_alert_content).
                        setCanceledOnTouchOutside(true).setPositiveButton(R.string.payment_alert_btn_send_back_upcase, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("feedback_topic", 0);
                        BasePaymentActivity.this.openPage("Feedback", bundle);
                    }
                }).show();
                break;
            // Status 10002 needs no UI.
            case 10002:
                break;
            case 11007:
            // Both statuses are success: the user is upgraded, an af_purchase event is sent with
            // price, item type, SKU and a fixed "USD" currency, and the screen closes.
            case 10006:
                update2Gold();
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_revenue", info.price);
                eventValue.put("af_content_type", info.itemType);
                eventValue.put("af_content_id", info.sku);
                eventValue.put("af_currency", "USD");
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase", eventValue);
                finish();
                break;
            case 10000:
                // mLoadingDialog was cleared above, so this check always passes and a new progress
                // dialog is shown.
                if (mLoadingDialog == null) {
                    mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
                    mLoadingDialog.show();
                }
                break;
            case 10007:
                // Status 10007 shows the service's own message with a single OK button.
                final CustomAlertDialog alertDialog1 = new CustomAlertDialog(BasePaymentActivity.this);
                alertDialog1.builder().setCancelable(true).setNegativeButton(R.string.OK, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog1.dismiss();
                    }
                }).setMsg(info.msg).
                        setCanceledOnTouchOutside(true).show();
                break;
            default:
                // Every other status gives a generic payment failure toast.
                ToastUtils.textToast(this, R.string.payment_fail_2_pay);
        }
    }
}
