/*
 * Payment screen that shows SKUs in a fragment instead of a banner pager, which is why isPayBanner
 * is false and the pager hooks return null. setToolbarContent wraps the base content in the Leo
 * toolbar layout and picks up the back button views. initUI then reuses a restored
 * PaymentFramementLeo, or adds a new one with the intent extras, keeps it hidden, adds a
 * NetworkRequestView to the container and styles the back button. initPayView later hands the SKU
 * list to the fragment and shows the container content. Each resume sets a status bar color that
 * depends on the API level.
 */
package com.norrovel.dating.payment.activity.leo;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.ColorUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.view.ViewPager.PaymentViewPager;
import com.norrovel.dating.lib.view.ViewPager.ViewPageRoundView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.NetworkRequestView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.base.BasePaymentActivity;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.fragment.BasePaymentFragment;
import com.norrovel.dating.payment.fragment.leo.PaymentFramementLeo;
import com.norrovel.dating.payment.view.BannerPagerAdapter;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;

@BindLayoutById(layoutId = "activity_payment_cancer")
public class PaymentActivityLeo extends BasePaymentActivity<BannerPagerAdapter> {
    @BindViewById(id = "payment_aries_container")
    private ProgressCombineView paymentContainer;
    private BasePaymentFragment mPaymentFramement;
    private NetworkRequestView mRequestView;

    @Override
    protected boolean isCoin() {
        return false;
    }

    @Override
    protected boolean isPayBanner() {
        // False fits the null adapter, banner data, indicator and pager returned below.
        return false;
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return paymentContainer;
    }

    @Override
    protected BannerPagerAdapter getAdpter() {
        // No banner adapter exists in this variant, because the SKUs are rendered by the fragment.
        return null;
    }

    @Override
    protected List<PayBannerBean> getBannerDate() {
        return null;
    }

    @Override
    protected ViewPageRoundView getRedPoint() {
        return null;
    }

    @Override
    protected PaymentViewPager getPageView() {
        return null;
    }

    @Override
    protected void initUI() {
        super.initUI();

        // The fragment is added hidden and only receives its items later in initPayView, once the
        // SKUs are loaded.
        // A fragment the fragment manager restored after recreation is reused rather than added again.
        mPaymentFramement = (BasePaymentFragment) getSupportFragmentManager().findFragmentById(R.id.payment_aries_container);
        // A single transaction adds the fragment (when it is new) and hides it, so the fragment is
        // never shown before it is hidden.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mPaymentFramement == null) {
            mPaymentFramement = new PaymentFramementLeo();
            // The activity's intent extras become the fragment's arguments; when the activity was
            // started without extras this is null.
            mPaymentFramement.setArguments(getIntent().getExtras());
            transaction.add(R.id.payment_aries_container, mPaymentFramement);
        }
        transaction.hide(mPaymentFramement);
        // commitAllowingStateLoss lets the commit go ahead even after the activity state has been
        // saved, at the cost of this transaction being lost if the state is later restored.
        transaction.commitAllowingStateLoss();

        mRequestView = new NetworkRequestView(this);

        // A fallback lookup by the same id in case the injected field is still null at this point.
        if (paymentContainer == null) {
            paymentContainer = (ProgressCombineView) findViewById(R.id.payment_aries_container);
        }
        // The request view becomes another child of the progress container, next to the fragment.
        paymentContainer.addView(mRequestView);


        // mLeftImg and mLeftImgContainer are the views that setToolbarContent assigns from the Leo
        // toolbar layout.
        mLeftImgContainer.setVisibility(View.VISIBLE);
        // argb(30, 0, 0, 0) is black at an alpha of 30/255 (about 12%). It darkens the back button
        // area with the same tint that onResume blends into the status bar color.
        mLeftImgContainer.setBackgroundColor(Color.argb(30, 0, 0, 0));
        mLeftImg.setFixedColor(ViewUtils.getColor(R.color.white_light));
    }

    @Override
    protected void initTopBar() {
    }

    @Override
    protected void setContentBefore() {

    }

    @Override
    protected View setToolbarContent(View topView) {

        // The layout is inflated with no parent and attachToRoot false, so nothing is attached and
        // the root gets no parent layout params here.
        mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_payment_tool_bar_leo, null, false);
        // topView is made to fill the toolbar container frame that it is added to next.
        topView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout frameLayout = (FrameLayout) mContentView.findViewById(R.id.payment_toolbar_container);
        frameLayout.addView(topView);
        frameLayout.setBackground(null);
        loadToolBar(mContentView);

        // This cast assumes the toolbar's parent in this layout is a RelativeLayout; any other
        // parent would throw ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
        // 10 dp converted to pixels, for example 30 px on a display with density 3.0.
        layoutParams.topMargin = ScreenUtils.dip2px(this, 10);

        mLeftImg = (ThemeImageView) mContentView.findViewById(R.id.left_image);
        mLeftImgContainer = mContentView.findViewById(R.id.left_image_container);
        // The modified params are set again so that the new top margin is applied.
        mToolbar.setLayoutParams(layoutParams);
        return mContentView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On API 23 and up the status bar gets the theme color darkened by the 12% black tint.
        // Each channel becomes c × 225/255, so a channel of 200 drops to about 176. Lower API
        // levels get plain black.
        if (Build.VERSION.SDK_INT >= 23) {
            int themeColor = ViewUtils.getColor(R.color.text_theme);
            int inv = ColorUtils.compositeColors(Color.argb(30, 0, 0, 0), themeColor);
            StatusBarCompat.setStatusBarColor(getWindow(), inv, false);
        } else {
            int blackColor = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(getWindow(), blackColor, false);
        }
    }

    @Override
    protected void paySuccessful() {

    }

    @Override
    protected void initPayView(List<SkuShowTextBean> skuShowTextBeen) {
        // 控制布局展示内容
        mPaymentFramement.setPaymentItemList(skuShowTextBeen);
        // Runs after the list has been handed to the fragment, and relies on initUI having already
        // assigned mPaymentFramement.
        paymentContainer.showContent();
    }

    @OnClickEvent(ids = {"left_image", "tvBack"})
    public void onClickEvent(View view) {
        finish();
    }

}
