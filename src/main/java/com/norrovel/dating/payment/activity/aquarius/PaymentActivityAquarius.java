/*
 * Subscription upgrade screen that fits its own views, five banner slides and three price tiles
 * into BasePaymentActivity, and starts a purchase when a tile is tapped. onCreate hides the
 * toolbar, sends an asynchronous member-count request whose reply fills the payment_year text, and
 * makes the back image close the screen. The overrides below give the base class its pager,
 * adapter, progress view and slide list, and initPayView writes SKU prices into the tiles by list
 * position before revealing the content. The pending count request is kept in call so onDestroy
 * can cancel it.
 */
package com.norrovel.dating.payment.activity.aquarius;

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
public class PaymentActivityAquarius extends BasePaymentActivity<BannerPagerAdapterPisces> implements View.OnTouchListener, View.OnClickListener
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
    private TextView tvSave6;
    @BindViewById
    private TextView tvMust;
    @BindViewById
    private ViewPageRoundView redRound;
    @BindViewById
    private ImageView ivBlack;

    /**
     * Holds the member-count request started in onCreate, so onDestroy can cancel it; null until
     * requestRegisterCount runs.
     */
    private Call call;

    @Override
    protected void initTopBar() {

    }

    /**
     * Both flags are constant for this screen: no pay banner and no coin purchase.
     */
    @Override
    protected boolean isPayBanner() {
        return false;
    }

    @Override
    protected boolean isCoin() {
        return false;
    }

    /**
     * Left empty, so this screen adds no step of its own after a successful purchase.
     */
    @Override
    protected void paySuccessful() {

    }
    /**
     * Returning false never consumes the touch, so the event keeps flowing to other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ivBlack is dereferenced just after super.onCreate returns, so it must already be bound
        // by then.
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
        // Runs on every resume, so the status bar color is put back whenever the screen returns to
        // the foreground.
        initStatusBar();
    }

    private void initStatusBar() {
        int statusBarColor = ViewUtils.getColor(R.color.text_theme);
        int ActionbarColor = ViewUtils.getColor(R.color.text_theme);
        // Both colors come from R.color.text_theme, so either branch gives the same bar color on
        // this screen.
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
                // Skips the update when the context is gone by the time the reply arrives.
                if (null == mContext) {
                    return;
                }
                JSONObject body = response.body();
                if (null == body) {
                    return;
                }
                // Expects a body shaped like {"res": {"members_count": ...}}; a missing body or
                // res object leaves the text as laid out.
                JSONObject jsonObject = body.getJSONObject("res");
                if (null == jsonObject) {
                    return;
                }
                String membersCount = jsonObject.getString("members_count");
                // The format string receives two arguments in this order: the count string, then
                // the business-years string; a members_count of "1200" lands in the first slot.
                String note = String.format(getString(R.string.payment_note_with_count), membersCount, getResources().getString(R.string.payment_business_years));
                mYearTextView.setText(note);
            }

            // Failures are ignored, so the year text keeps its layout value.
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
    protected BannerPagerAdapterPisces getAdpter() {
        // Each call builds a fresh adapter bound to the application context.
        return new BannerPagerAdapterPisces(getApplicationContext());
    }

    @Override
    protected List<PayBannerBean> getBannerDate() {
        // The slides are added only while the list is empty, so repeated calls return the same
        // five entries in this order without duplicating them.
        if (payBannerBeans == null || payBannerBeans.size() == 0) {
            PayBannerBean payBannerBean = new PayBannerBean();
            payBannerBean.setImageId(R.drawable.icon_payment_ps_l);
            payBannerBean.setTitleId(R.string.payment_page_ps_title);
            payBannerBean.setDescId(R.string.payment_page_ps_content);
            payBannerBeans.add(payBannerBean);

            PayBannerBean payBannerBean2 = new PayBannerBean();
            payBannerBean2.setImageId(R.drawable.icon_mail_l);
            payBannerBean2.setTitleId(R.string.payment_page_message_title);
            payBannerBean2.setDescId(R.string.payment_page_message_content);
            payBannerBeans.add(payBannerBean2);


            PayBannerBean payBannerBean3 = new PayBannerBean();
            payBannerBean3.setImageId(R.drawable.icon_fave_l);
            payBannerBean3.setTitleId(R.string.payment_page_favedme_title);
            payBannerBean3.setDescId(R.string.payment_page_favedme_content);
            payBannerBeans.add(payBannerBean3);

            PayBannerBean payBannerBean4 = new PayBannerBean();
            payBannerBean4.setImageId(R.drawable.icon_search_l);
            payBannerBean4.setTitleId(R.string.payment_page_search_title);
            payBannerBean4.setDescId(R.string.payment_page_search_content);
            payBannerBeans.add(payBannerBean4);

            PayBannerBean payBannerBean5 = new PayBannerBean();
            payBannerBean5.setImageId(R.drawable.icon_message_l);
            payBannerBean5.setTitleId(R.string.payment_page_title0);
            payBannerBean5.setDescId(R.string.payment_page_most_content_ps);
            payBannerBeans.add(payBannerBean5);
        }
        return payBannerBeans;
    }

    @Override
    protected void initPayView(List<SkuShowTextBean> skuTexts) {
        // Positions map to tiles: 0 fills the 6-month tile plus its savings text, 1 the 3-month
        // tile and 2 the 1-month tile; entries past index 2 are ignored, and a shorter list leaves
        // the later tiles untouched.
        for (int i = 0; i < skuTexts.size(); i++) {
            SkuShowTextBean skuShowTextBean = skuTexts.get(i);
            if (i == 0) {
                tvMoPrice6.setText(skuShowTextBean.getPayMoPrice());
                tvSave6.setText(skuShowTextBean.getPaySave());
            }
            if (i == 1) {
                tvMoPrice3.setText(skuShowTextBean.getPayMoPrice());
            }
            if (i == 2) {
                tvMoPrice1.setText(skuShowTextBean.getPayMoPrice());
            }
        }
        // The content is only revealed after the prices are written, so the tiles never show
        // empty.
        mProgressCombineView.showContent();
    }

    /**
     * Uses the same indices as initPayView (rlItem6→0, llItem3→1, llItem1→2), so a tapped tile
     * buys the SKU whose price it displays.
     */
    @OnClickEvent(ids = {"rlItem6", "llItem3", "llItem1"})
    public void onClickEvent(View v) {
        int id = v.getId();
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
        // Fake bold thickens the glyphs on the paint itself, with no bold typeface needed.
        tvMoNum1.getPaint().setFakeBoldText(true);
        tvMoNum3.getPaint().setFakeBoldText(true);
        tvMoNum6.getPaint().setFakeBoldText(true);
        tvMo1.getPaint().setFakeBoldText(true);
        tvMo3.getPaint().setFakeBoldText(true);
        tvMo6.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void onDestroy() {
        // Cancels the member-count request so its callback no longer runs for a destroyed screen.
        if (null != call) {
            call.cancel();
        }
        super.onDestroy();
    }
}
