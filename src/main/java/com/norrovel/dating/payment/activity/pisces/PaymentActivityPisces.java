/*
 * Shows a subscription screen with three plan rows, a feature banner pager and a line stating how
 * many members are registered. onCreate hides the toolbar, starts an asynchronous member-count
 * request and makes the back arrow finish the activity. The request's reply fills mYearTextView,
 * and onDestroy cancels the request if it is still pending. The getters hand the base class its
 * progress view, pager, indicator and a new adapter, and getBannerDate supplies the pages.
 * initPayView writes the SKU texts it receives into the rows, and tapping a row starts that plan's
 * purchase at once.
 */
package com.norrovel.dating.payment.activity.pisces;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
import com.norrovel.dating.payment.view.pisces.BannerPagerAdapterPisces;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@BindLayoutById(layoutId = "activity_payment_pisces")
public class PaymentActivityPisces extends BasePaymentActivity<BannerPagerAdapterPisces>
        implements View.OnTouchListener, View.OnClickListener, ActivityIntentConfig {
    /**
     * Handed to the base through getProgressCombineView; initPayView switches it to its content
     * state once prices are filled.
     */
    @BindViewById
    ProgressCombineView mProgressCombineView;
    @BindViewById
    private ViewPageRoundView redRound;
    @BindViewById
    private PaymentViewPager view_page;

    @BindViewById
    private TextView tvMust;
    @BindViewById
    private TextView tvMoPrice1;
    @BindViewById
    private TextView tvMoNum1;
    @BindViewById
    private TextView tvMo1;
    @BindViewById
    private TextView tvMoPrice3;
    @BindViewById
    private TextView tvMoNum3;
    @BindViewById
    private TextView tvMo3;

    @BindViewById
    private TextView tvMoPrice6;
    @BindViewById
    private TextView tvMoNum6;
    @BindViewById
    private TextView tvMo6;
    @BindViewById
    private TextView tvSave6;
    @BindViewById
    private ImageView ivBlack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHideToolbar();
        // Sends the member-count request once per creation; the reply is applied later, and the
        // call is kept in call so onDestroy can cancel it.
        requestRegisterCount();
        ivBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void paySuccessful() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once in onCreate, so the status bar color is applied
        // again whenever the screen returns to the foreground.
        initStatusBar();
    }

    @Override
    protected boolean isCoin() {
        return false;
    }

    @Override
    protected boolean isPayBanner() {
        return false;
    }

    private void initStatusBar() {
        // Both values come from the text_theme color resource, so the API-level branch below
        // applies the same color either way: endColor up to LOLLIPOP_MR1 (API 22), startColor
        // after.
        int startColor = ViewUtils.getColor(R.color.text_theme);
        int endColor = ViewUtils.getColor(R.color.text_theme);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            StatusBarCompat.setStatusBarColor(this, endColor, false);
        } else {
            StatusBarCompat.setStatusBarColor(this, startColor, false);
        }
    }

    /**
     * Kept so onDestroy can cancel the in-flight request; each requestRegisterCount call replaces
     * it.
     */
    private Call call;
    private void requestRegisterCount()
    {
        call = RestClient.requestRegisterCount();

        call.enqueue(new Callback<JSONObject>()
        {
            @Override
            public void onResponse(final Call<JSONObject> call, final Response<JSONObject> response)
            {
                // Returns without touching any view while the base's mContext is null.
                if (mContext == null)
                {
                    return;
                }
                // Expects a body shaped like {"res": {"members_count": ...}}; if the body or res
                // is missing, the year text stays as the layout shows it.
                JSONObject json = response.body();
                if(json != null)
                {
                    JSONObject res = json.getJSONObject("res");
                    if(res!=null)
                    {
                        String members_count = res.getString("members_count");
                        // Passes the count as the first format argument and the
                        // payment_business_years string as the second.
                        String str = String.format(getString(R.string.payment_note_with_count), members_count, getResources().getString(R.string.payment_business_years));
                        mYearTextView.setText(str);
                    }
                }
            }

            @Override
            public void onFailure(final Call<JSONObject> call, final Throwable t)
            {
            }
        });
    }

    /**
     * Bound by the explicit id payment_year rather than by its field name.
     */
    @BindViewById(id = "payment_year")
    private TextView mYearTextView;
    @Override
    protected void initTopBar() {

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
    protected BannerPagerAdapterPisces getAdpter() {
        // Builds a new adapter on each call, using the application context rather than the
        // activity.
        return new BannerPagerAdapterPisces(getApplicationContext());
    }

    @Override
    protected List<PayBannerBean> getBannerDate() {

        // Fills the list only while it is empty, so later calls return the same pages instead of
        // appending duplicates.
        if (payBannerBeans == null || payBannerBeans.size() == 0) {

            PayBannerBean bean1 = new PayBannerBean();
            bean1.setImageId(R.drawable.icon_mail_l);
            bean1.setTitleId(R.string.payment_page_message_title);
            bean1.setDescId(R.string.payment_page_message_content);
            payBannerBeans.add(bean1);

            PayBannerBean bean2 = new PayBannerBean();
            bean2.setImageId(R.drawable.icon_fave_l);
            bean2.setTitleId(R.string.payment_page_favedme_title);
            bean2.setDescId(R.string.payment_page_favedme_content);
            payBannerBeans.add(bean2);

            // The spark page is added only when the payment_is_show_spark boolean resource is
            // true, giving five pages; otherwise there are four.
            if (mContext.getResources().getBoolean(R.bool.payment_is_show_spark)) {
                PayBannerBean bean3 = new PayBannerBean();
                bean3.setImageId(R.drawable.icon_spark_l);
                bean3.setTitleId(R.string.payment_page_spark_title);
                bean3.setDescId(R.string.payment_page_spark_content);
                payBannerBeans.add(bean3);
            }

            PayBannerBean bean4 = new PayBannerBean();
            bean4.setImageId(R.drawable.icon_search_l);
            bean4.setTitleId(R.string.payment_page_search_title);
            bean4.setDescId(R.string.payment_page_search_content);
            payBannerBeans.add(bean4);

            PayBannerBean bean5 = new PayBannerBean();
            bean5.setImageId(R.drawable.icon_message_l);
            bean5.setTitleId(R.string.payment_page_title0);
            bean5.setDescId(R.string.payment_page_most_content_ps);
            payBannerBeans.add(bean5);

        }

        return payBannerBeans;
    }

    @Override
    protected void initPayView(List<SkuShowTextBean> skuTexts) {
        // List position picks the row: 0 fills the 6-month price and savings, 1 the 3-month price,
        // 2 the 1-month price. Entries past index 2 are ignored, and a shorter list leaves the
        // remaining rows as laid out.
        for (int i = 0; i < skuTexts.size(); i++) {
            SkuShowTextBean bean = skuTexts.get(i);

            //6个月
            if (i == 0) {
                tvMoPrice6.setText(bean.getPayMoPrice());
                tvSave6.setText(bean.getPaySave());
            }
            //3个月
            if (i == 1) {
                tvMoPrice3.setText(bean.getPayMoPrice());
            }
            //1个月
            if (i == 2) {
                tvMoPrice1.setText(bean.getPayMoPrice());
            }
        }
        // Reveals the content after the loop even when skuTexts is empty.
        mProgressCombineView.showContent();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed, so normal handling continues.
        return false;
    }

    @OnClickEvent(ids = {"rlItem6", "llItem3", "llItem1"})
    public void onClickEvent(View view) {
        // Row ids map to the indexes initPayView uses: rlItem6 to 0, llItem3 to 1, llItem1 to 2.
        // The purchase then starts with no separate confirm step.
        int id = view.getId();

        if (id == R.id.rlItem6) {
            buyIndex = 0;

        } else if (id == R.id.llItem3) {
            buyIndex = 1;
        } else if (id == R.id.llItem1) {
            buyIndex = 2;
        }
        toBuyGooglepay(buyIndex);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Bold is faked through each view's paint, so it applies whatever typeface the layout
        // sets.
        tvMoNum1.getPaint().setFakeBoldText(true);
        tvMoNum3.getPaint().setFakeBoldText(true);
        tvMoNum6.getPaint().setFakeBoldText(true);

        tvMo1.getPaint().setFakeBoldText(true);
        tvMo3.getPaint().setFakeBoldText(true);
        tvMo6.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling the pending member-count request before teardown keeps its reply from
        // updating views of a destroyed activity.
        if(call!=null)
        {
            call.cancel();
        }
        super.onDestroy();
    }
}
