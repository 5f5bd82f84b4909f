/*
 * Lets the user pick and buy one of three subscription plans, shown as six-, three- and one-month
 * items whose positions 0, 1 and 2 match the SKU indices used by the base payment activity.
 * onCreate hides the toolbar, starts a request for the registered-members count, and highlights
 * the three-month item by default. When the base class delivers SKUs, initPayView copies each
 * position's prices into its views. Clicks either move the highlight and buyIndex, or set buyIndex
 * and start a purchase at once through toBuyGooglepay. getBannerDate supplies the feature slides
 * for the banner pager, and onDestroy cancels the pending members-count request.
 */
package com.norrovel.dating.payment.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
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
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.view.BannerPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@BindLayoutById(layoutId = "activity_payment")
public class PaymentActivity extends BasePaymentActivity<BannerPagerAdapter> implements
        View.OnTouchListener, View.OnClickListener, ActivityIntentConfig {

    @BindViewById
    ProgressCombineView mProgressCombineView;

    @BindViewById
    private PaymentViewPager view_page;

    @BindViewById
    private ViewPageRoundView redRound;
    @BindViewById
    private ImageView ivBlack;
    @BindViewById
    private TextView tvMoNum1;
    @BindViewById
    private TextView tvMoNum3;
    @BindViewById
    private TextView tvMoNum6;
    @BindViewById
    private TextView tvMo1;
    @BindViewById
    private TextView tvMo3;
    @BindViewById
    private TextView tvMo6;
    @BindViewById
    private TextView tvMoPrice12;
    @BindViewById
    private TextView tvMoPrice1;
    @BindViewById
    private TextView tvMoPrice3;
    @BindViewById
    private TextView tvMoPrice6;
    @BindViewById
    private TextView tvSave6;
    @BindViewById
    private TextView tvMust;
    @BindViewById
    private TextView tvSubTip;
    @BindViewById
    private TextView tvCurrencySymbolSixMonth;
    @BindViewById
    private TextView tvPriceSixMonth;
    @BindViewById
    private TextView tvSaveSixMonth;
    @BindViewById
    private TextView tvAveragePriceSixMonth;

    @BindViewById
    private TextView tvCurrencySymbolThreeMonth;
    @BindViewById
    private TextView tvPriceThreeMonth;
    @BindViewById
    private TextView tvAveragePriceThreeMonth;
    @BindViewById
    private LinearLayout lnlPayPlanOne;
    @BindViewById
    private LinearLayout lnlPayPlanTwo;

    @BindViewById
    private TextView tvCurrencySymbolOneMonth;
    @BindViewById
    private TextView tvPriceOneMonth;


    /**
     * Pending members-count request, kept so that onDestroy can cancel it.
     */
    private Call call;

    @BindViewById(id = "payment_year")
    private TextView mYearTextView;

    @BindViewById //周期六个月
    private View rlItem6;

    @BindViewById //周期三个月
    private View llItem3;

    @BindViewById //周期一个月
    private View llItem1;

    /**
     * Selectable plan items in SKU order: six-month at 0, three-month at 1, one-month at 2.
     * selectPaymentItem and buyIndex both index into this order.
     */
    private ArrayList<View> paymentItemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHideToolbar(); //　隐藏标题栏

        requestRegisterCount(); //获取注册人数

        ivBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        paymentItemList = new ArrayList<>();
        paymentItemList.add(rlItem6);
        paymentItemList.add(llItem3);
        paymentItemList.add(llItem1);

        // Index 1 is llItem3, so the three-month plan starts selected and is what tvContinue buys
        // unless the user picks another plan.
        buyIndex = 1;
        selectPaymentItem(buyIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //请求注册人数
    private void requestRegisterCount() {
        call = RestClient.requestRegisterCount();
        call.enqueue(new retrofit2.Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // The callback can arrive after the screen has gone; a null context means there is
                // nothing left to update.
                if (mContext == null) {
                    return;
                }
                JSONObject responseBody = response.body();
                if (responseBody != null){
                    // Reads members_count from the "res" object and formats it, together with the
                    // business-years string, into the note. If the body or "res" is missing, the
                    // label keeps its layout text.
                    responseBody = responseBody.getJSONObject("res");
                    if (responseBody != null){
                        String str = responseBody.getString("members_count");
                        String formatAt = String.format(getString(R.string.payment_note_with_count), str, getResources().getString(R.string.payment_business_years));
                        mYearTextView.setText(formatAt);
                    }
                }
            }

            // Failures are ignored, which leaves the note as laid out.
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
    protected boolean isPayBanner() {
        return true;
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
    protected BannerPagerAdapter getAdpter() {
        // A new adapter on the application context is returned on every call.
        return new BannerPagerAdapter(getApplicationContext());
    }

    @Override
    protected List<PayBannerBean> getBannerDate() {
        // Builds the slides only when the list is empty, so later calls return the same list
        // without adding duplicates. The order is the optional slide controlled by the
        // payment_is_show_ps resource flag, then five fixed slides, which gives five or six pages.
        if (payBannerBeans == null || payBannerBeans.size() == 0) {
            if (getResources().getBoolean(R.bool.payment_is_show_ps)) {
                PayBannerBean payBannerBean = new PayBannerBean();
                payBannerBean.setImageId(R.drawable.icon_payment_ps_l);
                payBannerBean.setTitleId(R.string.payment_page_ps_title);
                payBannerBean.setDescId(R.string.payment_page_ps_content);
                payBannerBeans.add(payBannerBean);
            }
            PayBannerBean payBannerBean1 = new PayBannerBean();
            payBannerBean1.setImageId(R.drawable.icon_mail_l);
            payBannerBean1.setTitleId(R.string.payment_page_message_title);
            payBannerBean1.setDescId(R.string.payment_page_message_content);
            payBannerBeans.add(payBannerBean1);
            PayBannerBean payBannerBean = new PayBannerBean();
            payBannerBean.setImageId(R.drawable.icon_payment_fave);
            payBannerBean.setTitleId(R.string.payment_page_favedme_title);
            payBannerBean.setDescId(R.string.payment_page_favedme_content);
            payBannerBeans.add(payBannerBean);

            PayBannerBean payBannerBean3 = new PayBannerBean();
            payBannerBean3.setImageId(R.drawable.icon_fave_l);
            payBannerBean3.setTitleId(R.string.payment_page_spark_title);
            payBannerBean3.setDescId(R.string.payment_page_spark_content);
            payBannerBeans.add(payBannerBean3);

            PayBannerBean payBannerBean6 = new PayBannerBean();
            payBannerBean6.setImageId(R.drawable.icon_search_l);
            payBannerBean6.setTitleId(R.string.payment_page_search_title);
            payBannerBean6.setDescId(R.string.payment_page_search_content);
            payBannerBeans.add(payBannerBean6);

            PayBannerBean payBannerBean5 = new PayBannerBean();
            payBannerBean5.setImageId(R.drawable.icon_message_l);
            payBannerBean5.setTitleId(R.string.payment_page_title0);
            payBannerBean5.setDescId(R.string.payment_page_most_content);
            payBannerBeans.add(payBannerBean5);
        }
        return payBannerBeans;
    }

    @Override
    protected void paySuccessful() {

    }

    @Override
    protected void initPayView(List<SkuShowTextBean> bannerShowTexts) {
        // Position i fills the labels for plan i. Entries beyond the third are ignored, and a
        // shorter list leaves the missing plans' labels as laid out.
        for (int i = 0; i < bannerShowTexts.size(); i++) {
            SkuShowTextBean skuShowTextBean = bannerShowTexts.get(i);
            if (i == 0) {
                tvMoPrice6.setText(skuShowTextBean.getPayMoPrice());
                // The saving text goes into both the tvSave6 and tvSaveSixMonth labels; the
                // monthly average price is likewise written twice.
                tvSave6.setText(skuShowTextBean.getPaySave());
                tvCurrencySymbolSixMonth.setText(skuShowTextBean.getUnit());
                // Concatenating with an empty string turns the price into a String, so setText
                // shows it as text.
                tvPriceSixMonth.setText(skuShowTextBean.getPrice()+""); //原始价格
                tvSaveSixMonth.setText(skuShowTextBean.getPaySave());
                tvAveragePriceSixMonth.setText(skuShowTextBean.getPayMoPrice()); //月平均价格
            }
            if (i == 1) {
                tvMoPrice3.setText(skuShowTextBean.getPayMoPrice());
                tvCurrencySymbolThreeMonth.setText(skuShowTextBean.getUnit());
                tvAveragePriceThreeMonth.setText(skuShowTextBean.getPayMoPrice());  //月平均价格
                tvPriceThreeMonth.setText(skuShowTextBean.getPrice()+""); //原始价格
            }
            if (i == 2) {
                tvMoPrice1.setText(skuShowTextBean.getPayMoPrice());
                tvPriceOneMonth.setText(skuShowTextBean.getPrice()+""); //原始价格
                tvCurrencySymbolOneMonth.setText(skuShowTextBean.getUnit());
            }
        }
        // For a user with a non-empty id, the second plan layout replaces the first and the
        // members-count note is hidden.
        if(!TextUtils.isEmpty(App.getUser_2().getUsr_id())){
            Long.parseLong(App.getUser_2().getUsr_id());
            lnlPayPlanOne.setVisibility(View.GONE);
            lnlPayPlanTwo.setVisibility(View.VISIBLE);
            mYearTextView.setVisibility(View.GONE);
        }

        // Content is shown only after all available prices are set.
        mProgressCombineView.showContent();
    }

    @Override
    protected void setPaymentViewPagerTouch() {
    }

    /**
     * Every branch except tvContinue logs suks at the new buyIndex, so the SKU list must hold at
     * least three entries before those items are clicked.
     */
    @OnClickEvent(ids = {"rlItem6", "llItem3", "llItem1", "tvContinue", "buyOneMonth", "buyThreeMonth", "buySixMonth"})
    public void onClickEvent(View v) {
        int id = v.getId();

        // The three item clicks only move the selection; the purchase waits for tvContinue.
        if (id == R.id.rlItem6) {  //选择六个月周期
            buyIndex = 0;
            Log.i(TAG, "用户点击商品，SUK：" + suks.get(buyIndex).getSku());
            AnalyticsHelper.logEvent("Upgrade_6_month");
            selectPaymentItem(buyIndex);

        } else if (id == R.id.llItem3) {  //选择三个月周期
            buyIndex = 1;
            Log.i(TAG, "用户点击商品，SUK：" + suks.get(buyIndex).getSku());
            AnalyticsHelper.logEvent("Upgrade_3_month");
            selectPaymentItem(buyIndex);
        } else if (id == R.id.llItem1) {  //选择一个月周期
            buyIndex = 2;
            Log.i(TAG, "用户点击商品，SUK：" + suks.get(buyIndex).getSku());
            AnalyticsHelper.logEvent("Upgrade_1_month");
            selectPaymentItem(buyIndex);
        } else if (id == R.id.tvContinue) {  //付款
            // Buys whichever plan is currently selected.
            toBuyGooglepay(buyIndex);
        } else if (id == R.id.buyOneMonth) {
            // The direct buy buttons set buyIndex and purchase at once without moving the
            // highlight, so the highlighted item can differ from the plan just bought.
            buyIndex = 2;
            Log.i(TAG, "用户点击商品，SUK：" + suks.get(buyIndex).getSku());
            AnalyticsHelper.logEvent("Upgrade_1_month");
            toBuyGooglepay(buyIndex);
        } else if (id == R.id.buyThreeMonth) {
            buyIndex = 1;
            Log.i(TAG, "用户点击商品，SUK：" + suks.get(buyIndex).getSku());
            AnalyticsHelper.logEvent("Upgrade_3_month");
            toBuyGooglepay(buyIndex);
        } else if (id == R.id.buySixMonth) {
            buyIndex = 0;
            Log.i(TAG, "用户点击商品，SUK：" + suks.get(buyIndex).getSku());
            AnalyticsHelper.logEvent("Upgrade_6_month");
            toBuyGooglepay(buyIndex);
        }
        // Logged for every click this handler receives, including plain selections.
        Log.i(TAG, "用户点击购买产品");
    }

    //　更改到选择的item
    private void selectPaymentItem(int index) {

        // Exactly one item ends up selected: for example, index 0 selects rlItem6 and clears the
        // other two. An index outside 0 to 2 clears all three.
        for (int i = 0; i < paymentItemList.size(); i++) {
            if (index == i) {
                paymentItemList.get(i).setSelected(true); //select item selected
            } else {
                paymentItemList.get(i).setSelected(false);
            }
        }
    }

    @Override
    protected boolean isCoin() {
        return false;
    }

    /**
     * Nothing to set up here, because the toolbar is hidden in onCreate.
     */
    @Override
    protected void initTopBar() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Returns false, so touches are never consumed here and reach the views' normal handling.
        return false;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Fake bold thickens the stroke of the month numbers and labels through the paint rather
        // than switching to a bold typeface.
        tvMoNum1.getPaint().setFakeBoldText(true);
        tvMoNum3.getPaint().setFakeBoldText(true);
        tvMoNum6.getPaint().setFakeBoldText(true);
        tvMo1.getPaint().setFakeBoldText(true);
        tvMo3.getPaint().setFakeBoldText(true);
        tvMo6.getPaint().setFakeBoldText(true);

        // The tip's current text is wrapped so that its tail can be made clickable.
        SpannableString ss = new SpannableString(tvSubTip.getText().toString());//定义需要添加点击事件的字符串
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                // Tapping the tail opens the settings page with these two integer extras.
                bundle.putInt("extra_target_page", 274);
                bundle.putInt("target_tab", 272);
                openPage("Settings", bundle);
            }
        };
        // Both spans run from character 260 to the end, so the tip text must be at least 260
        // characters long or setSpan throws.
        ss.setSpan(clickableSpan, 260, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置点击事件
        ss.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 260, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置字体颜色
        // LinkMovementMethod makes the TextView route taps to the ClickableSpan; without it the
        // span does not respond.
        tvSubTip.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        tvSubTip.setText(ss);
        // A transparent highlight hides the selection colour that would otherwise show while the
        // link is pressed.
        tvSubTip.setHighlightColor(ViewUtils.getColor(R.color.transparent));// 设置点击后的颜色
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the members-count callback from running against a destroyed screen.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }
}
