/*
 * Runs a Google Play purchase of one SKU with no visible screen: the toolbar is hidden, the window
 * is transparent and only a loading dialog shows. The activity registers itself as the payment
 * service's listener. The service then reports through onObtainInfoFinished and onPlayFinished,
 * which branch on resultStatus. They restart setup, upgrade the user, or close the activity with
 * or without a failure toast. The overridden finish releases the service before the activity
 * closes.
 */
package com.norrovel.dating.payment.activity;

import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.NetworkRequestView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.ItemInfo;
import com.norrovel.dating.payment.model.PaymentInfo;
import com.norrovel.dating.payment.service.GooglePlayServiceImpl;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@BindLayoutById(layoutId = "activity_transparent_payment")
public class TransparentPaymentActivity extends BasePaymentActivity {
    /**
     * No payment list is drawn here: the content and item hooks do nothing and getRequestView
     * returns null.
     */
    @Override
    protected void hideContent() {

    }

    @Override
    protected void showContent() {

    }

    @Override
    protected void setItemData(List<ItemInfo> items) {

    }

    @Override
    protected NetworkRequestView getRequestView() {
        return null;
    }

    @Override
    protected void initUI() {
        __mSKU = getString(R.string.google_play_skus_5_days);
        // The service is found by SKU using the application instance and held only weakly. It must
        // be set before setServiceListener and finish, which both dereference it.
        mPaymentService = new WeakReference<>(GooglePlayServiceImpl.getInstanceBySKU(App.getInstance(), __mSKU));
        mPaymentService.get().setServiceListener(this);
        findViewById(com.norrovel.dating.lib.R.id.tool_bar_container).setVisibility(View.GONE);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.show();
        // init() runs last, after the listener and loading dialog exist.
        init();
    }

    @Override
    public void onPlayFinished(Object obj) {
        Log.e("google service", "onPlayFinished: " + obj);

        PaymentInfo pay = (PaymentInfo) obj;
        switch (pay.resultStatus) {
            // Status 10000 leaves the dialog showing and the activity open.
            case 10000:
                break;
            case 10006:
            case 11007:
                // For 10006 and 11007 the user is upgraded and an af_purchase event is sent with
                // the price, item type, SKU and a fixed USD currency. With no break, execution
                // then falls into the -1005 case, which closes the dialog and finishes.
                update2Gold();

                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_revenue", pay.price);
                eventValue.put("af_content_type", pay.itemType);
                eventValue.put("af_content_id", pay.sku);
                eventValue.put("af_currency", "USD");
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase", eventValue);
            // -1005 closes quietly, with no failure toast.
            case -1005:
                if (mLoadingDialog != null) {
                    mLoadingDialog.cancel();
                    mLoadingDialog = null;
                }
                finish();
                break;

            default:
                if (mLoadingDialog != null) {
                    mLoadingDialog.cancel();
                    mLoadingDialog = null;
                }
                finish();
                // The toast uses App.getInstance() rather than this activity, which is already
                // finishing.
                ToastUtils.textToast(App.getInstance(), R.string.payment_fail_2_pay);
                break;
        }
    }

    @Override
    public void finish() {
        mPaymentService.get().release();
        super.finish();
    }

    @Override
    public void onObtainInfoFinished(Object obj) {

        PaymentInfo pay = (PaymentInfo) obj;
        switch (pay.resultStatus) {
            case 11005:
                // 未处理的订单太多
                GooglePlayServiceImpl playService = (GooglePlayServiceImpl) mPaymentService.get();
                if (playService.isUnhandPurchases()) {
                    playService.startSetup();
                } else {
                    pay2Gold(-1, false);
                }
                break;

            default:
                // Any other status ends like a failed payment: the dialog is dismissed, the
                // activity finishes and a failure toast appears.
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
                finish();
                ToastUtils.textToast(App.getInstance(), R.string.payment_fail_2_pay);
                break;
        }
    }
}
