package com.norrovel.dating.basic.main.utils;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.dialog.ProfileCompletionDialog;
import com.norrovel.dating.basic.main.widget.LeftMenuView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.BannerTouchListener;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.SimpleImageBanner;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * What the Main activities share besides page switching: the banner with the new likes, faves,
 * visits and friend requests that drops in under the toolbar, the one-line tips shown under the
 * toolbar (offline, upload failed, waiting for approval), and the profile-completion dialog.
 */
public class MainActivityHelper {

    /**
     * Told which banner page the user tapped; the page's type is one of the
     * SimpleImageBanner.TYPE_ values.
     */
    public interface OnBannerClickListener {
        void onBannerClick(SimpleImageBanner.BannerBean bannerBean);
    }

    private final WindowManager mWindowManager;
    private final Activity mActivity;
    private final View mToolbar;
    private final LeftMenuView mLeftMenuView;
    private OnBannerClickListener mListener;

    private SimpleImageBanner mBanner;
    private boolean isBannerShowing = false;
    private SnackTopPopup mTipsPopup;

    public MainActivityHelper(WindowManager windowManager, Activity activity, View toolbar, LeftMenuView leftMenuView) {
        this.mWindowManager = windowManager;
        this.mActivity = activity;
        this.mToolbar = toolbar;
        this.mLeftMenuView = leftMenuView;
    }

    /**
     * True when the signed-in member's account is suspended (the flag of the user or of its
     * profile is 1).
     */
    public static boolean isUserSuspended() {
        UserBean user = App.getUser_2();
        // Without a signed-in user the account counts as not suspended.
        if (user == null) {
            return false;
        }
        if (user.getUser_suspended() == 1) {
            return true;
        }
        return user.getComplete_profile_info() != null && user.getComplete_profile_info().getUser_suspended() == 1;
    }

    public void setListener(OnBannerClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Builds the banner view; it is shown by showOrHideBanner. A tap passes the page to the
     * listener and closes the banner, an upward drag closes it.
     */
    public void initBanner() {
        mBanner = new SimpleImageBanner(mActivity);
        mBanner.setCanScroll(true);
        mBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                // Reads the pages shown last, so the position matches the page tapped. A position
                // out of range reaches no listener but still closes the banner.
                List<SimpleImageBanner.BannerBean> data = mBannerData;
                if (mListener != null && data != null && position >= 0 && position < data.size()) {
                    mListener.onBannerClick(data.get(position));
                }
                dismissBanner();
            }
        });
        mBanner.setOnTouchTopListenter(new BannerTouchListener() {
            @Override
            public void moveBanner(float offsetY) {
                // Follows the finger upwards. showOrHideBanner resets this before the next show.
                mBanner.setTranslationY(-offsetY);
            }

            @Override
            public void setClickable(boolean isClickable) {
                mBanner.setClickable(isClickable);
            }

            @Override
            public void onCloseBanner() {
                dismissBanner();
            }
        });
    }

    /**
     * The pages now on the banner, set each time it is added.
     */
    private List<SimpleImageBanner.BannerBean> mBannerData;

    /**
     * Shows the banner with the counts of the cached notices when there is something new, and
     * closes it otherwise (or when it is already showing).
     */
    public void showOrHideBanner(ShowOrHideBannerEvent event) {
        // Nothing happens before initBanner has built the banner or once the activity is
        // finishing.
        if (mBanner == null || mActivity.isFinishing()) {
            return;
        }
        // A second event while the banner shows works as a toggle and only closes it.
        if (isBannerShowing) {
            dismissBanner();
            return;
        }
        List<SimpleImageBanner.BannerBean> data = buildBannerData();
        // The panel window needs the toolbar's window token. It is null until the toolbar is
        // attached, and then nothing is shown.
        if (data.isEmpty() || mToolbar == null || mToolbar.getWindowToken() == null) {
            return;
        }
        mBannerData = data;
        // Clears the upward drag offset left on the view by a previous close.
        mBanner.setTranslationY(0);
        mBanner.setSource(data).startScroll();
        // A full-width panel, 72dp high, over the activity's window. NOT_FOCUSABLE leaves keys and
        // focus with the activity.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mActivity, 72),
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        params.token = mToolbar.getWindowToken();
        int[] location = new int[2];
        mToolbar.getLocationOnScreen(location);
        // With Gravity.TOP, y counts from the top, so the banner starts at the toolbar's y on
        // screen.
        params.y = location[1];
        mWindowManager.addView(mBanner, params);
        // Set only once addView has returned, so dismissBanner never removes a view that was not
        // added.
        isBannerShowing = true;
    }

    private List<SimpleImageBanner.BannerBean> buildBannerData() {
        List<SimpleImageBanner.BannerBean> data = new ArrayList<>();
        NoticeBean notice = App.getInstance().cache_noticeBean;
        if (notice == null) {
            return data;
        }
        // Page order: likes, faves, visits, then friend requests when is_friend is on. A missing
        // count object skips its page.
        addBannerBean(data, SimpleImageBanner.TYPE_LIKES_YOU, notice.meet_like_me_count);
        if (notice.interested_count != null) {
            addBannerBean(data, SimpleImageBanner.TYPE_FAVED_YOU, notice.interested_count.getNew_count());
        }
        if (notice.viewed_count != null) {
            addBannerBean(data, SimpleImageBanner.TYPE_VISIT_YOU, notice.viewed_count.getNew_count());
        }
        if (ViewUtils.getBoolean(R.bool.is_friend)) {
            addBannerBean(data, SimpleImageBanner.TYPE_FRIEND_YOU, notice.friend_request_count);
        }
        return data;
    }

    private void addBannerBean(List<SimpleImageBanner.BannerBean> data, int type, int count) {
        // Zero or negative counts add no page, so an empty list means nothing is new.
        if (count <= 0) {
            return;
        }
        // BannerBean is an inner class of the banner, so this needs mBanner. showOrHideBanner
        // returns earlier when it is null.
        SimpleImageBanner.BannerBean bean = mBanner.new BannerBean();
        // Worked: 3 new likes store a count of 2, and a single like stores 0.
        bean.setType(type);
        // The page names one member and counts the others.
        bean.setCount(count - 1);
        data.add(bean);
    }

    public void dismissBanner() {
        if (mBanner != null && isBannerShowing) {
            // The flag is cleared first, so a repeated call skips the removal. removeViewImmediate
            // detaches the view at once.
            isBannerShowing = false;
            mWindowManager.removeViewImmediate(mBanner);
        }
    }

    public void showNetWorkTip() {
        showTip(ViewUtils.getString(R.string.network_offline));
    }

    public void showUploadFailed() {
        showTip(ViewUtils.getString(R.string.upload_failed));
    }

    /**
     * A photo sent from the main screen is waiting for approval: tells so when the event comes
     * from this screen and the photo needs approval.
     */
    public void addWaitForApprovalWindow(ApprovalEvent event) {
        if (event == null || event.getApprovalTag() != ApprovalEvent.MainActivityApproval || !event.needPending) {
            return;
        }
        showTips();
    }

    /**
     * Tells that the photo just uploaded waits for approval.
     */
    public void showTips() {
        showTip(ViewUtils.getString(R.string.successful_please_wait_for_approval));
    }

    public void dismissTips() {
        if (mTipsPopup != null && mTipsPopup.isShowing()) {
            mTipsPopup.dismiss();
        }
        // Cleared in every case, so showTip always builds a fresh popup.
        mTipsPopup = null;
    }

    public void showCompleteProfileDialog(UserProfileBean userProfileBean) {
        if (mActivity.isFinishing() || userProfileBean == null) {
            return;
        }
        new ProfileCompletionDialog(mActivity, userProfileBean).show();
    }

    private void showTip(String message) {
        // No popup is shown once the activity is finishing.
        if (mActivity.isFinishing()) {
            return;
        }
        // Only one tip shows at a time, and a new one replaces the old one.
        dismissTips();
        mTipsPopup = new SnackTopPopup(mActivity, message);
        mTipsPopup.showAsDropDown(mToolbar);
    }
}
