/*
 * Shows a full-width subscription window with three selectable plan rows, a subscribe button, a
 * close button and a banner pager that advances on its own. Tapping a row only records its SKU
 * index in buyIndex and moves the highlight. The purchase starts when btnSubscription is tapped,
 * using whichever row was picked last. initUI starts a Handler loop that turns the pager every 3
 * seconds, and a page listener keeps the shared counter i in step with manual swipes. onDestroy
 * clears the Handler.
 */
package com.norrovel.dating.payment.activity.sagittarius;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.config.ActivityIntentConfig;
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
import com.norrovel.dating.payment.view.sagittarius.BannerPagerAdapterSagittarius;

import java.util.List;

@BindLayoutById(layoutId = "activity_payment_sagittarius")
public class PaymentActivitySagittarius extends BasePaymentActivity<BannerPagerAdapterSagittarius>
        implements View.OnTouchListener, View.OnClickListener, ActivityIntentConfig {


    /**
     * Handed to the base through getProgressCombineView; initPayView switches it to its content
     * state.
     */
    @BindViewById
    ProgressCombineView mProgressCombineView;
    @BindViewById
    private ViewPageRoundView redRound;
    @BindViewById
    private PaymentViewPager view_page;

    @BindViewById
    private ImageView ivBest;
    @BindViewById
    private TextView tvSave3;
    @BindViewById
    private TextView tvSave6;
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
    private RelativeLayout rlItem6;
    @BindViewById
    private LinearLayout llItem3;
    @BindViewById
    private LinearLayout llItem1;
    @BindViewById
    private TextView tvMoPrice6;
    @BindViewById
    private TextView tvMoNum6;
    @BindViewById
    private TextView tvMo6;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Comes before super.onCreate because Android accepts window features only before a
        // content view is set, which the base creation step may do.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        /** 窗口宽度占满屏幕，高度随内容 */
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setHideToolbar();


    }

    @Override
    protected boolean isCoin() {
        return false;
    }

    @Override
    protected boolean isPayBanner() {
        return false;
    }

    @Override
    protected void paySuccessful() {
    }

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
    protected BannerPagerAdapterSagittarius getAdpter() {
        // Builds a new adapter on each call, using the application context rather than the
        // activity.
        return new BannerPagerAdapterSagittarius(getApplicationContext());
    }

    @Override
    protected List<PayBannerBean> getBannerDate() {

        // Fills the five fixed pages only while the list is empty, so repeated calls reuse them
        // instead of appending duplicates.
        if (payBannerBeans == null || payBannerBeans.size() == 0) {

            PayBannerBean bean1 = new PayBannerBean();
            bean1.setImageId(R.drawable.icon_upgrade_sdm_inbox);
            bean1.setTitleId(R.string.label_payment_sdm_inbox);
            bean1.setDescId(R.string.label_payment_sdm_inbox_de);
            payBannerBeans.add(bean1);

            PayBannerBean bean2 = new PayBannerBean();
            bean2.setImageId(R.drawable.icon_upgrade_sdm_message);
            bean2.setTitleId(R.string.label_payment_sdm_message);
            bean2.setDescId(R.string.label_payment_sdm_message_de);
            payBannerBeans.add(bean2);

            PayBannerBean bean3 = new PayBannerBean();
            bean3.setImageId(R.drawable.icon_upgrade_sdm_liked);
            bean3.setTitleId(R.string.label_payment_sdm_liked);
            bean3.setDescId(R.string.label_payment_sdm_liked_de);
            payBannerBeans.add(bean3);

            PayBannerBean bean4 = new PayBannerBean();
            bean4.setImageId(R.drawable.icon_upgrade_sdm_viewed);
            bean4.setTitleId(R.string.label_payment_sdm_viewed);
            bean4.setDescId(R.string.label_payment_sdm_viewed_de);
            payBannerBeans.add(bean4);

            PayBannerBean bean5 = new PayBannerBean();
            bean5.setImageId(R.drawable.icon_upgrade_sdm_gold);
            bean5.setTitleId(R.string.label_payment_sdm_gold);
            bean5.setDescId(R.string.label_payment_sdm_gold_de);
            payBannerBeans.add(bean5);

        }

        return payBannerBeans;
    }

    @Override
    protected void initPayView(List<SkuShowTextBean> skuTexts) {
        // List position picks the row: 0 sets the 6-month savings and price, 1 the 3-month savings
        // and price, 2 only the 1-month price. Extra entries are ignored, and missing ones leave
        // rows as laid out.
        for (int i = 0; i < skuTexts.size(); i++) {
            SkuShowTextBean bean = skuTexts.get(i);

            if (i == 0) {
                //6个月
                tvSave6.setText(bean.getPaySave());
                tvMoPrice6.setText(bean.getPayMoPrice());
            }
            ///3个月
            if (i == 1) {
                tvSave3.setText(bean.getPaySave());
                tvMoPrice3.setText(bean.getPayMoPrice());
            }
            ///1个月
            if (i == 2) {
                tvMoPrice1.setText(bean.getPayMoPrice());
            }
        }

        // Reveals the content even when skuTexts is empty.
        mProgressCombineView.showContent();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touch events unconsumed.
        return false;
    }

    @OnClickEvent(ids = {"rlItem6", "llItem3", "llItem1","btnSubscription","tvClose"})
    public void onClickEvent(View view) {
        int id = view.getId();
        // Buys with whatever buyIndex the last row tap set; before any row tap it holds the value
        // the base class gave it.
        if(id == R.id.btnSubscription){

            toBuyGooglepay(buyIndex);
        }else if(id == R.id.tvClose){

            finish();

        }else {
            // All three rows are reset to the normal outline first, so only the tapped row ends up
            // highlighted; without this, earlier selections would stay marked.
            rlItem6.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
            llItem3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
            llItem1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
            if (id == R.id.rlItem6) {
                buyIndex = 0;
                rlItem6.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
                // The tvMust badge gets its shown style only while the 6-month row is selected;
                // choosing either other row switches it to the normal style.
                tvMust.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_most_show));
            } else if (id == R.id.llItem3) {
                buyIndex = 1;
                llItem3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
                tvMust.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_most_nomal));
            } else if (id == R.id.llItem1) {
                buyIndex = 2;
                llItem1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
                tvMust.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_most_nomal));
            }
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        tvMoNum1.getPaint().setFakeBoldText(true);
        tvMoNum3.getPaint().setFakeBoldText(true);
        tvMoNum6.getPaint().setFakeBoldText(true);

        tvMo1.getPaint().setFakeBoldText(true);
        tvMo3.getPaint().setFakeBoldText(true);
        tvMo6.getPaint().setFakeBoldText(true);
        // The posted loop keeps rescheduling itself every 3 seconds until the handler is cleared
        // in onDestroy.
        handler = new Handler();
        // 每3秒自动切换到下一页
        handler.postDelayed(new Runnable()
        {
            public void run()
            {

                // Starting from 0, the ticks give 1, 2, 3, 4, 5, and the tick after 5 wraps back
                // to 0, because only a value above 4 resets.
                if(i>4)
                {
                    i = 0;
                }
                else
                {
                    i++;
                }
                    view_page.setCurrentItem(i);

                handler.postDelayed(this, 1000 * 3);
            }
        }, 1000 * 3);
        view_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(final int position)
            {
                // Copying the swiped-to position into i makes the next automatic step continue
                // from the page the user chose.
                i = position;

            }

            @Override
            public void onPageScrollStateChanged(final int state)
            {

            }
        });
    }
    /**
     * Page counter shared by the auto-advance runnable and onPageSelected.
     */
    int i = 0;

    /**
     * Created in initUI; onDestroy checks for null in case it was never created.
     */
    private Handler handler;

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback and message, including the runnable that
            // keeps reposting itself.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
