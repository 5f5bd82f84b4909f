/*
 * Shows four fixed coin packs with price and saving labels, lets the user pick one, and buys the
 * picked pack through the base payment activity. The base class supplies the price texts to
 * initPayView and runs the purchase through toBuyGooglepay. This class only fills the labels and
 * keeps the picked position in buyIndex. It also refreshes the balance in paySuccessful. Entry 0
 * of the price list and buyIndex 0 both belong to the diamond item (item 4), and entry 3 belongs
 * to the ring item (item 1). The banner hooks return null or false, and isCoin returns true.
 */
package com.norrovel.dating.payment.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ViewPager.PaymentViewPager;
import com.norrovel.dating.lib.view.ViewPager.ViewPageRoundView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.view.pisces.BannerPagerAdapterPisces;

import java.util.List;

@BindLayoutById(layoutId = "activity_get_coins")
public class GetCoinsActivity extends com.norrovel.dating.payment.base.BasePaymentActivity<BannerPagerAdapterPisces> implements ActivityIntentConfig {

    @BindViewById
    ProgressCombineView mProgressCombineView;             // 状态布局
    @BindViewById
    private TextView tvMyCoins;                 // 个人金币
    @BindViewById
    private TextView tvCoinsNum1;               // 戒指金币数量
    @BindViewById
    private TextView tvCoinsPrice1;             // 戒指金币价格
    @BindViewById
    private TextView tvCoinsNum2;               // 黄金金币数量
    @BindViewById
    private TextView tvCoinsPrice2;             // 黄金金币价格
    @BindViewById
    private TextView tvCoinsNum3;               // 白金金币数量
    @BindViewById
    private TextView tvCoinsPrice3;             // 白金金币价格
    @BindViewById
    private TextView tvCoinsNum4;               // 钻石金币数量
    @BindViewById
    private TextView tvCoinsPrice4;             // 钻石金币价格
    /**
     * The ring pack (item 1) has no saving label, so initPayView and onClickEvent never touch a
     * tvCoinsSave1.
     */
    @BindViewById
    private TextView tvCoinsSave2;              // 黄金节省金额
    @BindViewById
    private TextView tvCoinsSave3;              // 白金节省金币
    @BindViewById
    private TextView tvCoinsSave4;              // 钻石节省金币
    @BindViewById
    private LinearLayout llItem1;               // 戒指购买功能区
    @BindViewById
    private LinearLayout llItem2;               // 黄金购买功能区
    @BindViewById
    private LinearLayout llItem3;               // 白金购买功能区
    @BindViewById
    private LinearLayout llItem4;               // 钻石购买功能区
    @BindViewById
    private ImageView ivBlack;                  // 标题加阴影

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The balance is filled after super.onCreate has bound the views. With no profile the text
        // keeps its layout value.
        if (App.getUser_2() != null && App.getUser_2().getComplete_profile_info() != null) {
            tvMyCoins.setText(App.getUser_2().getComplete_profile_info().getCoins() + "");
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        // Tints the navigation icon with the disabled colour while pressed and with the theme
        // colour on release. It returns false, so the touch still reaches the button's normal
        // click handling.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);

                            break;

                    }
                }
                return false;
            }
        });
        setCenterTitle(R.string.lable_coins);
    }

    @Override
    protected void initUI() {
        super.initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 购买成功
    @Override
    protected void paySuccessful() {
        if (App.getUser_2() != null && App.getUser_2().getComplete_profile_info() != null) {
            tvMyCoins.setText(App.getUser_2().getComplete_profile_info().getCoins() + "");
        }
    }

    @Override
    protected BannerPagerAdapterPisces getAdpter() {
        return null;
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected ViewPageRoundView getRedPoint() {
        return null;
    }

    @Override
    protected List<PayBannerBean> getBannerDate() {
        // payBannerBeans is inherited from the base class and returned unchanged.
        return payBannerBeans;
    }

    @Override
    protected PaymentViewPager getPageView() {
        return null;
    }

    /**
     * With banners off, the adapter, indicator and pager hooks here return null.
     */
    @Override
    protected boolean isPayBanner() {
        return false;
    }

    @Override
    protected void initPayView(List<SkuShowTextBean> list) {
        // Entries are matched to items in reverse: 0 fills item 4, 1 fills item 3, 2 fills item 2,
        // and 3 fills item 1 (price only). Entries past index 3 are ignored, and a shorter list
        // leaves the remaining labels unchanged. The content view is shown in every case, even for
        // an empty list.
        for (int i = 0; i < list.size(); i++) {
            SkuShowTextBean paySkuBean = list.get(i);
            if (i == 0) {
                tvCoinsPrice4.setText(paySkuBean.getPaySumPrice());
                tvCoinsSave4.setText(paySkuBean.getPaySave());
            }
            if (i == 1) {
                tvCoinsPrice3.setText(paySkuBean.getPaySumPrice());
                tvCoinsSave3.setText(paySkuBean.getPaySave());
            }
            if (i == 2) {
                tvCoinsPrice2.setText(paySkuBean.getPaySumPrice());
                tvCoinsSave2.setText(paySkuBean.getPaySave());
            }
            if (i == 3) {
                tvCoinsPrice1.setText(paySkuBean.getPaySumPrice());
            }
        }

        mProgressCombineView.showContent();
    }


    // 点击购买
    @OnClickEvent(ids = {"rlItem4", "rlItem3", "rlItem2", "rlItem1", "btnBuy"})
    public void onClickEvent(View view) {
        // btnBuy buys the pack at the current buyIndex. Any item tap first resets all four items
        // to the normal style and then highlights the tapped one, so only one item is ever marked.
        int viewId = view.getId();
        if (viewId == R.id.btnBuy) {
            toBuyGooglepay(buyIndex);
            return;
        }
        llItem4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
        tvCoinsSave4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_save_round_5_gray));
        tvCoinsNum4.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));
        tvCoinsPrice4.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));
        llItem3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
        tvCoinsSave3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_save_round_5_gray));
        tvCoinsNum3.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));
        tvCoinsPrice3.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));
        llItem2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
        tvCoinsSave2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_save_round_5_gray));
        tvCoinsNum2.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));
        tvCoinsPrice2.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));
        llItem1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
        tvCoinsNum1.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));
        tvCoinsPrice1.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));
        if (viewId == R.id.rlItem4) {
            // buyIndex follows the same reversed order as initPayView, so item 4 maps to
            // price-list entry 0.
            buyIndex = 0;
            llItem4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
            tvCoinsSave4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_save_round_5_theme));
            tvCoinsNum4.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
            tvCoinsPrice4.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
        } else if (viewId == R.id.rlItem3) {
            buyIndex = 1;
            llItem3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
            tvCoinsSave3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_save_round_5_theme));
            tvCoinsNum3.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
            tvCoinsPrice3.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
        } else if (viewId == R.id.rlItem2) {
            buyIndex = 2;
            llItem2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
            tvCoinsSave2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_save_round_5_theme));
            tvCoinsNum2.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
            tvCoinsPrice2.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
        } else if (viewId == R.id.rlItem1) {
            buyIndex = 3;
            llItem1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
            tvCoinsNum1.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
            tvCoinsPrice1.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isCoin() {
        return true;
    }
}
