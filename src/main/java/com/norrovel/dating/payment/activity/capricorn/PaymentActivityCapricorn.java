/*
 * Payment screen that shows the purchasable SKUs as a banner of cards in a view pager. It plugs
 * into BasePaymentActivity by overriding its hooks, which hand over the pager, the indicator, the
 * progress view and a lazily built card adapter. initPayView turns each SkuShowTextBean into a
 * PayBannerBean and appends it to the shared payBannerBeans list, which getBannerDate returns;
 * then it shows the content. Tapping a card passes its position to toBuyGooglepay. The back image
 * finishes the activity, and the status bar is recolored on every resume.
 */
package com.norrovel.dating.payment.activity.capricorn;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ViewPager.PaymentViewPager;
import com.norrovel.dating.lib.view.ViewPager.ViewPageRoundView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.base.BasePaymentActivity;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.view.BannerPagerAdapter;
import com.norrovel.dating.payment.view.capricorn.BannerPagerAdapterCapricorn;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_payment_capricorn")
public class PaymentActivityCapricorn extends BasePaymentActivity<BannerPagerAdapterCapricorn>
        implements View.OnTouchListener, View.OnClickListener, ActivityIntentConfig {

    @BindViewById
    private PaymentViewPager view_page;
    @BindViewById
    private ViewPageRoundView redRound;
    @BindViewById
    private ImageView ivBlack;
    private Call call;
    @BindViewById
    ProgressCombineView mProgressCombineView;

    private BannerPagerAdapterCapricorn bannerPagerAdapterCapricorn;

    @Override
    protected void paySuccessful() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHideToolbar();
        // The back image closes the screen directly through finish().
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
        // Putting this in onResume means the color is applied again each time the activity comes
        // back to the foreground, not only when it is first created.
        initStatusBar();
    }
    private void initStatusBar() {
        int themeColor = ViewUtils.getColor(R.color.text_theme);
        int blackColor = ViewUtils.getColor(R.color.text_theme);
        if (Build.VERSION.SDK_INT <=22) {
            StatusBarCompat.setStatusBarColor(PaymentActivityCapricorn.this, blackColor, false);
        } else {
            StatusBarCompat.setStatusBarColor(PaymentActivityCapricorn.this, themeColor, false);
        }

    }

    @Override
    protected boolean isPayBanner() {
        // True here because this variant shows a banner pager; the fragment-based variants return
        // false and return null from their pager hooks.
        return true;
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected boolean isCoin() {
        return false;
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
    protected BannerPagerAdapterCapricorn getAdpter() {
        // The adapter is built on the first call and cached, so later calls get the same instance,
        // and the click listener and elevation factor are set only once.
        if (bannerPagerAdapterCapricorn == null) {
            bannerPagerAdapterCapricorn = new BannerPagerAdapterCapricorn(getApplicationContext());
            // Integer division by 25 of the display width in pixels: a 1080 px wide screen gives
            // 43, and a 720 px screen gives 28 (28.8 truncated).
            int factor = getWindowManager().getDefaultDisplay().getWidth() / 25;
            bannerPagerAdapterCapricorn.setMaxElevationFactor(factor);
            bannerPagerAdapterCapricorn.setOnCardItemClickListener(new BannerPagerAdapter.OnCardItemClickListener() {
                @Override
                public void onClick(int position) {
                    // The tapped card's position goes unchanged to toBuyGooglepay, which resolves
                    // it against the banner data.
                    toBuyGooglepay(position);
                }
            });


        }

        return bannerPagerAdapterCapricorn;
    }

    @Override
    protected List<PayBannerBean> getBannerDate() {
        // Returns the same list instance that initPayView appends to, not a copy.
        return payBannerBeans;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so it still reaches the view's other
        // handlers.
        return false;
    }

    @Override
    protected void initPayView(List<SkuShowTextBean> skuShowTextBeen) {
        // Items are appended without clearing payBannerBeans first, so any entries already in the
        // list stay ahead of the new ones. An empty input adds nothing, but the content is still
        // shown.
        for (int i = 0; i < skuShowTextBeen.size(); i++) {
            SkuShowTextBean bean = skuShowTextBeen.get(i);
            PayBannerBean stringTxt = new PayBannerBean();
            stringTxt.setPayTime(bean.getPayTime());
            stringTxt.setPayMoPrice(bean.getPayMoPrice());
            stringTxt.setPaySave(bean.getPaySave());
            stringTxt.setPaySumPrice(bean.getPaySumPrice());
            stringTxt.setSub(bean.isSub());
            stringTxt.setSku(bean.getSku());
            payBannerBeans.add(stringTxt);
        }
        mProgressCombineView.showContent();
    }

    @Override
    protected void initUI() {
        super.initUI();
    }

    @Override
    protected void onDestroy() {
        // Any request still held in call is cancelled before the activity is torn down.
        if (call != null)
            call.cancel();
        super.onDestroy();
    }

    @Override
    protected void initTopBar() {

    }
}
