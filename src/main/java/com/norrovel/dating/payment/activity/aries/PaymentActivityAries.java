/*
 * Four-tier subscription upgrade screen built on BasePaymentActivity, offering two alternate price
 * layouts and choosing one per user. onCreate hides the toolbar, requests the member count into
 * payment_year and makes the back image close the screen; each onResume recolors the status bar
 * and fetches a payment title that sets the note text and the free-trial badge. initPayView writes
 * each SKU's texts by list position into both layouts, then shows plan A for odd user ids and plan
 * B, with the year note hidden, for even ones. Taps on either layout's buttons map to the same
 * buyIndex, log the SKU and an analytics event, then start the purchase.
 */
package com.norrovel.dating.payment.activity.aries;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ViewPager.PaymentViewPager;
import com.norrovel.dating.lib.view.ViewPager.ViewPageRoundView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.base.BasePaymentActivity;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.bean.PaymentTitleBean;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.http.HttpApiClient;
import com.norrovel.dating.payment.view.aries.BannerPagerAdapterAries;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@BindLayoutById(layoutId = "activity_payment_aries")
public class PaymentActivityAries extends BasePaymentActivity<BannerPagerAdapterAries> implements View.OnTouchListener, View.OnClickListener
        , ActivityIntentConfig {
    @BindViewById
    ProgressCombineView mProgressCombineView;
    @BindViewById
    private PaymentViewPager view_page;
    @BindViewById(id = "payment_year")
    private TextView mYearTextView;
    @BindViewById
    private TextView tvMo1;//1个月单位
    @BindViewById
    private TextView tvMoNum1;//1个月数量
    @BindViewById
    private TextView tvMoPrice1;//1个月价格
    @BindViewById
    private TextView tvMo3;//3个月单位
    @BindViewById
    private TextView tvMoNum3;//3个月数量
    @BindViewById
    private TextView tvMoPrice3;//3个月价格
    @BindViewById
    private TextView tvMo6;//6个月单位
    @BindViewById
    private TextView tvMoNum6;//6个月数量
    @BindViewById
    private TextView tvMoPrice6;//6个月价格
    @BindViewById
    private TextView tvMo12;//12个月单位
    @BindViewById
    private TextView tvMoNum12;//12个月数量
    @BindViewById
    private TextView tvMoPrice12;//12个月价格
    @BindViewById
    private TextView tvMust;
    @BindViewById
    private ViewPageRoundView redRound;
    @BindViewById
    private ImageView ivBlack;
    @BindViewById
    private ImageView payment_free_icon;
    @BindViewById
    private TextView paymentTitle;

    /**
     * Holds only the member-count request, so that onDestroy can cancel it.
     */
    private Call call;

    @Override
    protected void initTopBar() {

    }

    /**
     * Unlike the aquarius screen, this one reports a pay banner; coin purchase stays off.
     */
    @Override
    protected boolean isPayBanner() {
        return true;
    }

    @Override
    protected boolean isCoin() {
        return false;
    }

    @Override
    protected void paySuccessful() {

    }

    /**
     * Returning false leaves every touch unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ivBlack is used right after super.onCreate, so it must already be bound by then.
        setHideToolbar();
        requestRegisterCount();
        ivBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initStatusBar();
        // Sent on every resume, so the title and the free-trial badge are refreshed each time the
        // screen comes back.
        HttpApiClient.getPaymentTitle().enqueue(new CustomCallBack<PaymentTitleBean>() {
            @Override
            public void onSuccess(Call<PaymentTitleBean> call, PaymentTitleBean response) {
                // An empty note leaves paymentTitle with whatever visibility the layout gave it.
                if (!TextUtils.isEmpty(response.getPayment_note())) {
                    paymentTitle.setText(response.getPayment_note());
                    paymentTitle.setVisibility(View.VISIBLE);
                }
                // A value of 0 hides the badge; any other value shows it.
                if (response.getFree_trial() == 0) {//是否是free_trial用户0–否/1–是
                    payment_free_icon.setVisibility(View.GONE);
                } else {
                    payment_free_icon.setVisibility(View.VISIBLE);
                }
            }

            // Server-side errors are ignored, so the title and badge keep their current state.
            @Override
            public void onError(BaseBean baseBean) {
            }
            @Override
            public void onFailure(Call<PaymentTitleBean> call, Throwable t) {
                // Network failures are passed to CustomCallBack's own handling.
                super.onFailure(call, t);
            }
        });
    }

    /**
     * API 22 and below use status_bar_bg, while newer releases use barcolor_ff1e1e1e.
     */
    private void initStatusBar() {
        int statusBarColor = ViewUtils.getColor(R.color.barcolor_ff1e1e1e);
        int ActionbarColor = ViewUtils.getColor(R.color.status_bar_bg);
        if (Build.VERSION.SDK_INT <= 22) {
            StatusBarCompat.setStatusBarColor(this, ActionbarColor, false);
        } else {
            StatusBarCompat.setStatusBarColor(this, statusBarColor, false);
        }
    }

    private void requestRegisterCount() {
        call = RestClient.requestRegisterCount();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Drops late replies once the context is gone.
                if (null == mContext) {
                    return;
                }
                JSONObject body = response.body();
                if (null == body) {
                    return;
                }
                // Needs {"res": {"members_count": ...}}; a missing body or res leaves the layout
                // text in place.
                JSONObject jsonObject = body.getJSONObject("res");
                if (null == jsonObject) {
                    return;
                }
                String membersCount = jsonObject.getString("members_count");
                // The count string fills the first format slot and the business-years string fills
                // the second.
                String note = String.format(getString(R.string.payment_note_with_count), membersCount, getResources().getString(R.string.payment_business_years));
                mYearTextView.setText(note);
            }

            // Failures leave the year text unchanged.
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected ViewPageRoundView getRedPoint() {
        return redRound;
    }


    @Override
    protected PaymentViewPager getPageView() {
        return view_page;
    }

    @Override
    protected BannerPagerAdapterAries getAdpter() {
        // A new adapter on the application context is built for each call.
        return new BannerPagerAdapterAries(getApplicationContext());
    }

    @Override
    protected List<PayBannerBean> getBannerDate() {
        // Four slides are added only while the list is empty, so later calls reuse them instead of
        // appending copies.
        if (payBannerBeans == null || payBannerBeans.size() == 0) {
            PayBannerBean payBannerBean = new PayBannerBean();
            payBannerBean.setImageId(R.drawable.p_mm_message_icon);
            payBannerBean.setTitleId(R.string.payment_page_message_title);
            payBannerBean.setDescId(R.string.payment_page_message_content);
            payBannerBeans.add(payBannerBean);

            PayBannerBean payBannerBean2 = new PayBannerBean();
            payBannerBean2.setImageId(R.drawable.p_mm_fave_icon);
            payBannerBean2.setTitleId(R.string.payment_page_favedme_title);
            payBannerBean2.setDescId(R.string.payment_page_favedme_content);
            payBannerBeans.add(payBannerBean2);


            PayBannerBean payBannerBean3 = new PayBannerBean();
            payBannerBean3.setImageId(R.drawable.p_mm_search);
            payBannerBean3.setTitleId(R.string.payment_page_search_title);
            payBannerBean3.setDescId(R.string.payment_page_search_content);
            payBannerBeans.add(payBannerBean3);

            PayBannerBean payBannerBean4 = new PayBannerBean();
            payBannerBean4.setImageId(R.drawable.icon_message);
            payBannerBean4.setTitleId(R.string.payment_page_title0);
            payBannerBean4.setDescId(R.string.payment_page_most_content);
            payBannerBeans.add(payBannerBean4);

        }
        return payBannerBeans;
    }

    @Override
    protected void initPayView(List<SkuShowTextBean> skuTexts) {
//        0 12个月 1 6个月 2 3个月 3 1个月
        for (int i = 0; i < skuTexts.size(); i++) {
            // Each position writes both layouts at once: 0 and 1 fill the 12- and 6-month tiles
            // plus plan B's fields, and 2 and 3 fill the 3- and 1-month tiles plus plan A's
            // fields.
            SkuShowTextBean skuShowTextBean = skuTexts.get(i);
            if (i == 0) {
                tvMoPrice12.setText(skuShowTextBean.getPayMoPrice());
                tvCurrencySymbolOneYear.setText(skuShowTextBean.getUnit());
                // Only the one-year price is formatted to two decimals; a price of 59.9 shows as
                // 59.90 here but as 59.9 in the string concatenations below.
                tvPriceOneYear.setText(String.format("%.2f", skuShowTextBean.getPrice()));
                tvSaveOneYear.setText(skuShowTextBean.getPaySave());
                tvAveragePriceOneYear.setText(skuShowTextBean.getPayMoPrice());
            }
            if (i == 1) {
                tvMoPrice6.setText(skuShowTextBean.getPayMoPrice());
                tvCurrencySymbolSixMonth.setText(skuShowTextBean.getUnit());
                tvPriceSixMonth.setText(skuShowTextBean.getPrice() + "");
                tvSaveSixMonth.setText(skuShowTextBean.getPaySave());
                tvAveragePriceSixMonth.setText(skuShowTextBean.getPayMoPrice());
            }
            if (i == 2) {
                tvMoPrice3.setText(skuShowTextBean.getPayMoPrice());
                tvCurrencySymbolThreeMonth.setText(skuShowTextBean.getUnit());
                tvAveragePriceThreeMonth.setText(skuShowTextBean.getPayMoPrice());
                tvPriceThreeMonth.setText(skuShowTextBean.getPrice() + "");
            }
            if (i == 3) {
                tvMoPrice1.setText(skuShowTextBean.getPayMoPrice());
                tvPriceOneMonth.setText(skuShowTextBean.getPrice() + "");
                tvCurrencySymbolOneMonth.setText(skuShowTextBean.getUnit());
            }
        }

        // The layout is chosen by user id parity: id "1001" is odd and shows plan A, while "1002"
        // shows plan B and also hides the year note; an empty id changes neither layout's
        // visibility.
        if (!TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
            if (Long.parseLong(App.getUser_2().getUsr_id()) % 2 != 0) {
                lnlPayPlanOne.setVisibility(View.VISIBLE);
                lnlPayPlanTwo.setVisibility(View.GONE);
            } else {
                lnlPayPlanOne.setVisibility(View.GONE);
                lnlPayPlanTwo.setVisibility(View.VISIBLE);
                mYearTextView.setVisibility(View.GONE);
            }
        }
        // The content is revealed only after both layouts and the plan choice are settled.
        mProgressCombineView.showContent();
    }

    /**
     * The ids cover the old tiles and both plan buttons, so every layout reaches the same purchase
     * path.
     */
    @OnClickEvent(ids = {"rlItem6", "llItem3", "llItem1", "llItem12", "buyOneMonth", "buySixMonth", "buyOneYear", "buyThreeMonth"})
    public void onClickEvent(View v) {
        int id = v.getId();
        // Each index must match the position initPayView used for that tier, so a button buys the
        // SKU whose price it shows, e.g. buyOneYear and llItem12 both use 0.
        if (id == R.id.llItem12 || id == R.id.buyOneYear) {//埋点：付费升级页_1年
            buyIndex = 0;
            Log.i(TAG, "用户点击商品，SUK：" + suks.get(buyIndex).getSku());
            AnalyticsHelper.logEvent("Upgrade_12_month");
        } else if (id == R.id.rlItem6 || id == R.id.buySixMonth) {//埋点：付费升级页_半年
            buyIndex = 1;
            Log.i(TAG, "用户点击商品，SUK：" + suks.get(buyIndex).getSku());
            AnalyticsHelper.logEvent("Upgrade_6_month");
        } else if (id == R.id.llItem3 || id == R.id.buyThreeMonth) {//埋点：付费升级页_3个月
            buyIndex = 2;
            Log.i(TAG, "用户点击商品，SUK：" + suks.get(buyIndex).getSku());
            AnalyticsHelper.logEvent("Upgrade_3_month");
        } else if (id == R.id.llItem1 || id == R.id.buyOneMonth) {
            buyIndex = 3;
            Log.i(TAG, "用户点击商品，SUK：" + suks.get(buyIndex).getSku());
            AnalyticsHelper.logEvent("Upgrade_1_month");//埋点：付费升级页_1个月
        }
        // If the view id matches none of the branches, buyIndex keeps its previous value before
        // the purchase call.
        Log.i(TAG, "用户点击购买产品");
        toBuyGooglepay(buyIndex);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Fake bold is applied to the paint of all eight unit and quantity labels.
        tvMoNum1.getPaint().setFakeBoldText(true);
        tvMoNum3.getPaint().setFakeBoldText(true);
        tvMoNum6.getPaint().setFakeBoldText(true);
        tvMoNum12.getPaint().setFakeBoldText(true);
        tvMo1.getPaint().setFakeBoldText(true);
        tvMo3.getPaint().setFakeBoldText(true);
        tvMo6.getPaint().setFakeBoldText(true);
        tvMo12.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void onDestroy() {
        // Only the member-count request is cancelled here.
        if (null != call) {
            call.cancel();
        }
        super.onDestroy();
    }

    //支付计划A
    @BindViewById
    private LinearLayout lnlPayPlanOne;
    /**
     * Plan A fields, filled from SKU positions 2 and 3; their container lnlPayPlanOne is shown for
     * odd user ids.
     */
    @BindViewById
    private TextView tvCurrencySymbolThreeMonth;
    @BindViewById
    private TextView tvAveragePriceThreeMonth;
    @BindViewById
    private TextView tvCurrencySymbolOneMonth;
    @BindViewById
    private TextView tvPriceOneMonth;
    @BindViewById
    private TextView tvPriceThreeMonth;

    //支付計画B
    @BindViewById
    private TextView tvSaveOneYear;
    @BindViewById
    private TextView tvSaveSixMonth;
    /**
     * Container for the plan B fields, which are filled from SKU positions 0 and 1 and shown for
     * even user ids.
     */
    @BindViewById
    private LinearLayout lnlPayPlanTwo;
    @BindViewById
    private TextView tvCurrencySymbolOneYear;
    @BindViewById
    private TextView tvCurrencySymbolSixMonth;
    @BindViewById
    private TextView tvAveragePriceOneYear;
    @BindViewById
    private TextView tvAveragePriceSixMonth;
    @BindViewById
    private TextView tvPriceOneYear;
    @BindViewById
    private TextView tvPriceSixMonth;

    /**
     * Overridden empty, so this screen adds no touch setup of its own for the banner pager.
     */
    @Override
    protected void setPaymentViewPagerTouch() {
    }
}
