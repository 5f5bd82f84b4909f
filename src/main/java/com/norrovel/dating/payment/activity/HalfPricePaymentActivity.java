/*
 * Shows a one-product half-price upgrade offer with a live countdown, filled from the first SKU
 * that the base payment activity passes to initPayView. After that call, a single-thread scheduled
 * executor posts an empty message to the main-thread handler once a second. The handler rereads
 * the remaining discount seconds from the current user's profile and updates the offer text, or
 * closes the screen when none remain. The upgrade button buys SKU index 0 through the base class,
 * and onDestroy shuts the executor down.
 */
package com.norrovel.dating.payment.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.DateUtils;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@BindLayoutById(layoutId = "activity_half_price_payment")
public class HalfPricePaymentActivity extends BasePaymentActivity<BannerPagerAdapter> {
    /**
     * Created in startTimer, then shut down and cleared in stopTimer; it is null while no
     * countdown runs.
     */
    private ScheduledExecutorService countDownExecutorService;

    /**
     * Remaining discount time in seconds, as last read by the handler.
     */
    private int time;

    @BindViewById
    private TextView tvFirst;
    @BindViewById
    private TextView tvNormally;
    @BindViewById
    private TextView tvRenewTip;
    @BindViewById
    private TextView tvOffer;
    @BindViewById
    private View tvHalfPriceUpgrade;
    @BindViewById
    private TextView tvRenewTitle;
    @BindViewById
    private ProgressCombineView mProgressCombineView;


    /**
     * The handler is built during construction, so it is tied to the main thread's looper and may
     * touch views; the timer thread only sends it messages. The countdown is not decremented here:
     * each tick reads the value again from the user's profile, so the shown time changes only when
     * that profile value changes.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            time = App.getUser_2().getComplete_profile_info().getStatus().getDiscount_countdown();
            // A value of 0 or below closes the screen instead of showing the "ends in" text.
            if (time > 0){
                tvOffer.setText(ViewUtils.getString(R.string.label_offer_ends_in, DateUtils.convertSecToTimeString(time)));
            }else {
                finish();
            }
            return false;
        }
    });

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> values = new HashMap<>();
        values.put("Upgrade_Discount_Entrance", mUpgradeSource);
        AnalyticsHelper.logEvent("Upgrade_Discount_Entrance", values);
        AnalyticsHelper.logEvent("Upgrade_Discount_Views");
    }

    @Override
    protected void initPayView(List<SkuShowTextBean> bannerShowTexts) {
        // Content is shown even when no SKU arrived, which leaves the price labels with their
        // layout text.
        mProgressCombineView.showContent();
        if (bannerShowTexts != null && bannerShowTexts.size() > 0) {
            // Only the first SKU is used: its regular price fills three labels, and its
            // introductory price fills the first-month label.
            SkuShowTextBean skuShowTextBean = bannerShowTexts.get(0);
            tvRenewTitle.setText(ViewUtils.getString(R.string.label_renews_tip,skuShowTextBean.getPaySumPrice()));
            tvRenewTip.setText(ViewUtils.getString(R.string.label_half_price_auto_renew_tip,skuShowTextBean.getPaySumPrice()));
            tvNormally.setText(ViewUtils.getString(R.string.label_normally,skuShowTextBean.getPaySumPrice()));
            tvNormally.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 添加删除线
            tvFirst.setText(ViewUtils.getString(R.string.label_first_month,skuShowTextBean.getIntroductorySumPrice()));
        }
        // The countdown starts once prices are in place, whether or not the list was empty.
        startTimer();
    }

    @Override
    protected void initTopBar() {
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected boolean isPayBanner() {
        return false;
    }

    @Override
    protected ViewPageRoundView getRedPoint() {
        return null;
    }

    @Override
    protected List<PayBannerBean> getBannerDate() {
        return null;
    }

    @Override
    protected BannerPagerAdapter getAdpter() {
        return null;
    }

    @Override
    protected PaymentViewPager getPageView() {
        return null;
    }

    @Override
    protected boolean isCoin() {
        return false;
    }

    @Override
    protected void paySuccessful() {

    }

    @Override
    protected boolean isActivityPayment() {
        return true;
    }

    /**
     * On KitKat and later the status bar is made translucent. On Lollipop and later that flag is
     * cleared again, the layout is drawn under the system bars with stable insets, and both bars
     * are painted white. This runs from onResume, so the look is restored each time the screen
     * returns to the foreground.
     */
    protected void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // 取消设置底下NavigationBar透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置运行时可变换 状态栏颜色和底下NavigationBar颜色
            window.setStatusBarColor(Color.WHITE);
            window.setNavigationBarColor(Color.WHITE);
        }
    }

    @OnClickEvent(ids = {"tvHalfPriceUpgrade", "ivBack"})
    public void onClickEvent(View v) {
        int id = v.getId();

        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.tvHalfPriceUpgrade) {
            // Always buys SKU index 0, the same SKU whose prices initPayView shows; the click
            // event is logged after the purchase starts.
            toBuyGooglepay(0);
            AnalyticsHelper.logEvent("Upgrade_Discount_Continue_Clicks");
        }
    }

    /**
     * Names threads with a process-wide pool counter followed by a per-factory thread counter, so
     * the first factory's first thread ends in "1-thread-1". Each thread is forced to be
     * non-daemon and to run at normal priority.
     */
    private static class UpdateActionThreadFactory implements ThreadFactory {
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger THREAD_NUMBER = new AtomicInteger(1);
        private final String namePrefix;

        UpdateActionThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the
            // creating thread's group.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "UpdateNotice_service" + POOL_NUMBER.getAndIncrement() + "-thread-";
        }

        public Thread newThread(Runnable r) {
            // A stack size of 0 lets the platform choose its default.
            Thread t = new Thread(group, r, namePrefix + THREAD_NUMBER.getAndIncrement(), 0);
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }

    private void startTimer() {
        countDownExecutorService = new ScheduledThreadPoolExecutor(1, new UpdateActionThreadFactory());
        // The initial delay is 0 and the period is one second, so the first tick runs at once and
        // the offer text appears without waiting.
        countDownExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void stopTimer() {
        if (countDownExecutorService != null) {
            // shutdownNow stops further ticks, and clearing the field makes a repeated call do
            // nothing.
            countDownExecutorService.shutdownNow();
            countDownExecutorService = null;
        }
    }

    /**
     * 设置状态栏透明
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Passing true sets the translucent-status bit and false clears it; all other window flags
        // stay as they were.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initStatusBar();

    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before teardown so that no further ticks are posted to the handler.
        stopTimer();
        super.onDestroy();
    }
}
