/*
 * Payment screen that shows SKUs in a PaymentFramementLibra fragment rather than a banner pager,
 * so isPayBanner is false and the pager hooks return null. setToolbarContent inflates the cancer
 * toolbar layout around the base content, applies a 10 dp top margin to the toolbar and picks up
 * the back button views. initUI reuses a restored fragment or adds a new one with the intent
 * extras, hides it, adds a NetworkRequestView to the container, styles the back button and routes
 * fragment item clicks to toBuyGooglepay. initPayView passes the loaded SKU list to the fragment
 * and shows the container content. The status bar color is chosen by API level on each resume.
 */
package com.norrovel.dating.payment.activity.libra;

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
import com.norrovel.dating.payment.fragment.libra.PaymentFramementLibra;
import com.norrovel.dating.payment.view.BannerPagerAdapter;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;

@BindLayoutById(layoutId = "activity_payment_cancer")
public class PaymentActivityLibra extends BasePaymentActivity<BannerPagerAdapter> {
    @BindViewById(id = "payment_aries_container")
    private ProgressCombineView paymentContainer;
    private PaymentFramementLibra mPaymentFramement;
    private NetworkRequestView mRequestView;

    @Override
    protected boolean isCoin() {
        return false;
    }

    @Override
    protected boolean isPayBanner() {
        // False here, consistent with the null adapter, data, indicator and pager returned by the
        // hooks below.
        return false;
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return paymentContainer;
    }

    @Override
    protected BannerPagerAdapter getAdpter() {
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

        // A fragment the fragment manager restored after recreation is reused rather than added again.
        mPaymentFramement = (PaymentFramementLibra) getSupportFragmentManager().findFragmentById(R.id.payment_aries_container);
        // The same transaction adds the fragment when it is new and hides it in either case, so a
        // restored fragment is hidden too.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mPaymentFramement == null) {
            mPaymentFramement = new PaymentFramementLibra();
            // Intent extras are passed on as the fragment's arguments, and are null if the
            // activity had none.
            mPaymentFramement.setArguments(getIntent().getExtras());
            transaction.add(R.id.payment_aries_container, mPaymentFramement);
        }
        transaction.hide(mPaymentFramement);
        // The commit is allowed even after onSaveInstanceState, and the transaction can be dropped
        // if the state is later restored.
        transaction.commitAllowingStateLoss();

        mRequestView = new NetworkRequestView(this);

        // Looks the container up by id if view injection did not fill the field.
        if (paymentContainer == null) {
            paymentContainer = (ProgressCombineView) findViewById(R.id.payment_aries_container);
        }
        // The network request view is added as a further child of the progress container holding
        // the fragment.
        paymentContainer.addView(mRequestView);


        // These back button views were assigned in setToolbarContent from the inflated toolbar
        // layout.
        mLeftImgContainer.setVisibility(View.VISIBLE);
        // A black overlay at alpha 30 of 255 (about 12%), the same tint that onResume composites
        // into the status bar color.
        mLeftImgContainer.setBackgroundColor(Color.argb(30, 0, 0, 0));
        mLeftImg.setFixedColor(ViewUtils.getColor(R.color.white_light));
        // The listener is set on every initUI call, including when the fragment was restored,
        // because a restored fragment instance does not keep listener objects set at runtime.
        mPaymentFramement.setPaymentItemClickListener(new PaymentFramementLibra.PaymentItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The item position is forwarded unchanged to the purchase flow.
                toBuyGooglepay(position);
            }
        });
    }

    @OnClickEvent(ids = {"left_image"})
    public void onClickEvent(View view) {
        finish();
    }

    @Override
    protected void initTopBar() {
    }

    @Override
    protected void setContentBefore() {

    }

    @Override
    protected View setToolbarContent(View topView) {

        // Inflated without attaching to a parent; the returned view becomes the activity's
        // toolbar-wrapped content.
        mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_payment_tool_bar_cancer, null, false);
        topView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout frameLayout = (FrameLayout) mContentView.findViewById(R.id.payment_toolbar_container);
        frameLayout.addView(topView);
        frameLayout.setBackground(null);
        loadToolBar(mContentView);

        // Requires the toolbar's parent in the cancer toolbar layout to be a RelativeLayout, or
        // the cast throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
        // 10 dp in pixels, for example 20 px at density 2.0 or 30 px at density 3.0.
        layoutParams.topMargin = ScreenUtils.dip2px(this, 10);

        mLeftImg = (ThemeImageView) mContentView.findViewById(R.id.left_image);
        mLeftImgContainer = mContentView.findViewById(R.id.left_image_container);
        mToolbar.setLayoutParams(layoutParams);
        return mContentView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From API 23 the theme color is blended under 12% black (each channel × 225/255, so 255
        // becomes 225); below that, plain black is used.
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
        // mPaymentFramement must already have been set by initUI; the container content is shown
        // only after the list is handed over.
        mPaymentFramement.setPaymentItemList(skuShowTextBeen);
        paymentContainer.showContent();
    }
}
