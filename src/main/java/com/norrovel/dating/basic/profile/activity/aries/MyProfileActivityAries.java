/*
 * Shows the current user's own profile screen: a header with avatar, age and region, upgrade,
 * rate-us and pending banners, and Photos and About tabs held as two fragments. initUI registers
 * on the event bus, sets up the fragments and calls requestUserProfileBean. On success, that call
 * stores the profile in the app's cached user, repaints the header, and either starts
 * RequestMyProfileService on the first success or posts RequestMyProfileSucessEvent on later ones.
 * Event-bus subscribers for re-login, gold status, avatar, suspension and purchases repaint or
 * re-request. onDestroy unregisters, cancels the held call and stops the service.
 */
package com.norrovel.dating.basic.profile.activity.aries;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.MyProfileEditActivity;
import com.norrovel.dating.basic.profile.fragment.MyProfileAboutFragment;
import com.norrovel.dating.basic.profile.fragment.MyProfilePhotoFragment;
import com.norrovel.dating.basic.profile.widget.RateProfileLayout;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.BuyCoinsSuccessEvent;
import com.norrovel.dating.lib.event.LetsMeetOpenProfileEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.ReLoginEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.MomentsScrollView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.facebook.drawee.view.SimpleDraweeView;
import com.githang.statusbar.StatusBarCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Listens to its own scroll view so the title bar can switch from transparent to filled once the
 * header has scrolled past mHeight.
 */
@BindLayoutById(layoutId = "activity_profile")
public class MyProfileActivityAries extends ToolbarActivity implements MomentsScrollView.OnScrollChangeListener {

    @BindViewById
    private RelativeLayout rlProfilePending;

    @BindViewById
    private SimpleDraweeView sdvPhoto;
    @BindViewById
    private TextView itvAgeAndRegion;
    @BindViewById
    private TextView itvPending;
    @BindViewById
    private Button btnPhotos;
    @BindViewById
    private Button btnAbout;

    @BindViewById
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "img_profile_icon_verify")
    private ImageView mAvatarVerified;
    @BindViewById(id = "img_profile_icon_gold")
    private ImageView mGoldIcon;

    @BindViewById(id = "profile_ll_title")
    private LinearLayout mProfileLinearLayoutTitle;

    @BindViewById(id = "tv_profile_title1")
    private TextView mProfileTitleTop;
    @BindViewById(id = "ll_title")
    private LinearLayout mTitleLayout;
    @BindViewById(id = "tv_profile_title")
    private TextView mProfileTitle;
    /**
     * Holds the call from the most recent requestUserProfileBean; each request overwrites it, and
     * onDestroy cancels whatever call it holds then.
     */
    private Call<UserProfileBean> getSelfProfileCall;

    private MyProfilePhotoFragment mPhotoFragment;
    private MyProfileAboutFragment mAboutFragment;

    /**
     * False until the first successful profile load. The success callback reads it to choose
     * between starting RequestMyProfileService (first time) and posting
     * RequestMyProfileSucessEvent (every later time).
     */
    private boolean isRequestMyProfileSuccess = false;
    /**
     * Set only when a profile request fails with error code "100". getNewSession acts on a
     * ReLoginEvent only while this is true and clears it first, so a single re-login answers a
     * single expired request.
     */
    private boolean isSessionExpired;

    @BindViewById
    private ImageView ivProfilePendingIcon;
    @BindViewById
    private TextView tvUsername;

    @BindViewById(id = "head_layout")
    private LinearLayout mHeadLayout;
    @BindViewById
    private MomentsScrollView mStickyScrollView;
    /**
     * Scroll offset at which the title bar turns opaque. It is measured after the header's first
     * layout following a successful load; until then it is 0, so any scrollY of 0 or more already
     * counts as past it.
     */
    private int mHeight;
    /**
     * Last profile returned by the server, or null before the first success; the avatar and name
     * click handlers check it before use.
     */
    private UserProfileBean userProfileBean;
    @BindViewById
    private ImageView ivUpgrade;
    @BindViewById
    private TextView tvDisplayProfile;
    @BindViewById
    private LinearLayout lnlUpgrade;
    @BindViewById
    private TextView tvUpgrade;
    @BindViewById
    private RateProfileLayout mRateLayout;
    @BindViewById
    private TextView tvRateUs;
    @BindViewById
    private LinearLayout lnlRateUs;
    @BindViewById
    private LinearLayout lnMyProfileRate;
    @BindViewById
    private LinearLayout lnPendingUpdate;

    @BindViewById
    private ImageView ivRateIcon;

    /**
     * Retry action on the network-error view: shows loading and re-requests with isShowLoading
     * true, so another failure brings the error view back.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };
    /**
     * Written only by setUserSuspended; if the cached user is null there, it keeps its previous
     * value.
     */
    private boolean isUserSuspended = false;

    @Override
    protected void initUI() {
        // Registering comes before the first request, so a ReLoginEvent that follows a
        // session-expired error can still reach getNewSession.
        EventUtils.registerEventBus(this);
        initStatusBar();

        setPhotosButtonSelected(true);
        // The avatar is drawn from local data straight away, before the profile request returns.
        PhotoLoader.setMyAvatar(sdvPhoto);
        mProfileTitle.setText("");
        mStickyScrollView.setScrollChangeListener(this);

        // Subtracting 0x4C000000 from an ARGB colour lowers only its alpha byte by 0x4C (76). An
        // opaque 0xFF alpha becomes 0xB3 (179), so the banner shows the toolbar colour at about
        // 70% opacity.
        if (!ViewUtils.getBoolean(R.bool.profile_center)) {
            tvDisplayProfile.setBackgroundColor(ViewUtils.getColor(R.color.theme_tool_bar_bg) - 0x4C000000);
        }

        // This title layout shows while no profile has loaded. The success callback swaps it for
        // mTitleLayout, and the failure and error paths swap back.
        mProfileLinearLayoutTitle.setVisibility(View.VISIBLE);
        mPhotoFragment = (MyProfilePhotoFragment) getSupportFragmentManager().findFragmentByTag(MyProfilePhotoFragment.class.getSimpleName());
        mAboutFragment = (MyProfileAboutFragment) getSupportFragmentManager().findFragmentByTag(MyProfileAboutFragment.class.getSimpleName());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Both fragments stay attached and tabs only switch with show/hide, so each keeps its
        // state. Each is added under its own class's tag, and ones the fragment manager restored
        // are found by it and not added again.
        if (mPhotoFragment == null) {
            mPhotoFragment = MyProfilePhotoFragment.newInstance(new Bundle());
            fragmentTransaction.add(R.id.fragment_container, mPhotoFragment, MyProfilePhotoFragment.class.getSimpleName());
        }
        if (mAboutFragment == null) {
            mAboutFragment = MyProfileAboutFragment.newInstance(new Bundle());
            fragmentTransaction.add(R.id.fragment_container, mAboutFragment, MyProfileAboutFragment.class.getSimpleName());
        }
        // The Photos tab starts visible, matching setPhotosButtonSelected(true) above.
        fragmentTransaction.show(mPhotoFragment);
        fragmentTransaction.hide(mAboutFragment);
        fragmentTransaction.commit();
        // The first load passes true, so a failure replaces the content with the network-error
        // view and mNetErrorListener as its retry.
        requestUserProfileBean(true);
        showHideStatus();
        mStickyScrollView.setScrollChangeListener(this);
    }

    @Override
    protected void initTopBar() {
        // The base toolbar is hidden because this screen draws its own two title layouts.
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the activity stack already holds an instance of this screen, the new one closes at
        // once. super.onCreate is still called before finish, because Android throws when an
        // activity's onCreate skips it.
        for (Activity activity : App.activityStack) {
            if (activity instanceof MyProfileActivityAries) {
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a username changed in the edit screen shows up
        // here.
        if (getUser_2() != null)
            if (tvUsername != null) {
                tvUsername.setText(getUser_2().getUsername());
            }
    }

    /**
     * Shows the privacy banner if any of seven stored privacy settings is on, and hides it only
     * when all are off. Each check runs only while no earlier one matched. For example, with
     * hide-to-all off and show-to-favourites-only on, the banner becomes visible and the remaining
     * five checks are skipped. A non-zero gender privacy value also counts as on.
     */
    private void showHideStatus() {
        boolean showstatues = false;
        if (LockSharedpreferences.getHideToAll(mContext)) {
            tvDisplayProfile.setVisibility(View.VISIBLE);
            showstatues = true;
        }
        if (!showstatues) {
            if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                tvDisplayProfile.setVisibility(View.VISIBLE);
                showstatues = true;
            }
        }
        if (!showstatues) {
            if (LockSharedpreferences.getMyCountryOnly(mContext)) {
                tvDisplayProfile.setVisibility(View.VISIBLE);
                showstatues = true;
            }
        }
        if (!showstatues) {
            if (LockSharedpreferences.getPremiumAndFavorite(mContext)) {
                tvDisplayProfile.setVisibility(View.VISIBLE);
                showstatues = true;
            }
        }
        if (!showstatues) {
            if (LockSharedpreferences.getHideMyCity(mContext)) {
                tvDisplayProfile.setVisibility(View.VISIBLE);
                showstatues = true;
            }
        }
        if (!showstatues) {
            if (LockSharedpreferences.getMyStateOnly(mContext)) {
                tvDisplayProfile.setVisibility(View.VISIBLE);
                showstatues = true;
            }
        }

        if (!showstatues) {
            if (LockSharedpreferences.getGenderPrivacy() != 0) {
                tvDisplayProfile.setVisibility(View.VISIBLE);
                showstatues = true;
            }
        }
        if (!showstatues) {
            tvDisplayProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the status-bar colour on API 22 and below and the toolbar colour on API 23 and above.
     */
    private void initStatusBar() {
        int tool_bar_bg = ViewUtils.getColor(R.color.theme_tool_bar_bg);
        int status_bar_bg = ViewUtils.getColor(R.color.status_bar_bg);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            StatusBarCompat.setStatusBarColor(this, status_bar_bg, true);
        } else {
            StatusBarCompat.setStatusBarColor(this, tool_bar_bg, true);
        }
    }

    /**
     * One handler for every bound click, chosen by view id. Both back ids close the screen, and
     * both edit ids open the edit screen.
     */
    @OnClickEvent(ids = {"btnPhotos", "btnAbout", "img_profile_back", "img_profile_back1", "tv_profile_edit",
            "tv_profile_edit1", "sdvPhoto", "lnlUpgrade", "tvDisplayProfile", "tvUsername", "itvAgeAndRegion",
            "lnPendingUpdate", "lnlRateUs"})
    public void click(View view) {
        int id = view.getId();
        if (id == R.id.btnPhotos) {
            // A tab switch marks the button, scrolls to the top and swaps fragment visibility with
            // show and hide, so neither fragment is recreated.
            setPhotosButtonSelected(true);
            scrollToTop();
            FragmentTransaction chapterFragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            chapterFragmentTransaction.show(mPhotoFragment);
            chapterFragmentTransaction.hide(mAboutFragment);
            chapterFragmentTransaction.commit();
        } else if (id == R.id.btnAbout) {
            setPhotosButtonSelected(false);
            scrollToTop();
            FragmentTransaction chapterFragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            chapterFragmentTransaction.show(mAboutFragment);
            chapterFragmentTransaction.hide(mPhotoFragment);
            chapterFragmentTransaction.commit();
        } else if (id == R.id.img_profile_back || id == R.id.img_profile_back1) {
            finish();
        } else if (id == R.id.tv_profile_edit || id == R.id.tv_profile_edit1) {
            startActivity(new Intent(mActivity, MyProfileEditActivity.class));
        } else if (id == R.id.sdvPhoto) {
            // Tapping the avatar opens the picker unless the loaded profile already has at least
            // public_album_num pictures. For example, with a limit of 9 and 9 pictures, only a
            // toast appears. A null profile or null picture list always opens the picker.
            if (userProfileBean != null && userProfileBean.getPictures() != null
                    && userProfileBean.getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
                ToastUtils.textToast(mContext, R.string.image_selector_many);
            } else {
                openSelectImage();
            }
        } else if (id == R.id.lnlUpgrade) {
            // Gold users get no action from the upgrade row.
            if (App.getUser_2() != null && App.getUser_2().isGolden()) {
                return;
            }
            AnalyticsHelper.logEvent("Upgrade_My_Profile_Upgrade");
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "Upgrade_My_Profile_Upgrade");
            openPage("Upgrade", bundle);
        } else if (id == R.id.tvDisplayProfile) {
            // The banner is hidden before the request is sent, and the error and failure callbacks
            // show it again. On success, all seven local privacy flags that showHideStatus reads
            // are cleared, along with the cached user's profile_any_hidden, so the next
            // showHideStatus leaves the banner gone.
            tvDisplayProfile.setVisibility(View.GONE);
            RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0")
                    .enqueue(new CustomCallBack<BaseBean>() {
                        @Override
                        public void onSuccess(Call<BaseBean> call, BaseBean successBean) {
                            LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);
                            LockSharedpreferences.saveHideToAll(mActivity, false);
                            LockSharedpreferences.saveMyStateOnly(mActivity, false);
                            LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
                            LockSharedpreferences.saveHideMyCity(mActivity, false);
                            LockSharedpreferences.saveMyCountryOnly(mActivity, false);
                            LockSharedpreferences.saveGenderPrivacy(0);
                            EventUtils.post(new LetsMeetOpenProfileEvent(false));
                            UserBean user = getUser_2();
                            user.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                            saveUser(user);
                        }

                        @Override
                        public void onError(BaseBean load_errorBean) {
                            tvDisplayProfile.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onFailure(Call<BaseBean> call, Throwable t) {
                            showErrorPrompt(getString(R.string.tips_network_unreachable));
                            tvDisplayProfile.setVisibility(View.VISIBLE);

                        }
                    });
        } else if (id == R.id.tvUsername || id == R.id.itvAgeAndRegion) {
            // Tapping the name or age needs a loaded profile. The edit buttons open the same
            // screen without this check.
            if (userProfileBean == null) {
                return;
            }
            startActivity(new Intent(mActivity, MyProfileEditActivity.class));
        } else if (id == R.id.lnlRateUs) {
            RateUsUtil.showRateUsDialog(mContext, getString(R.string.rate_us_in_the_google_play),
                    getString(R.string.mason_app_name));
            // The rate row is hidden as soon as the dialog is shown, whatever the user picks in
            // it.
            lnlRateUs.setVisibility(View.GONE);
        }
    }

    private void scrollToTop() {
        // Posting defers the scroll until the main thread's queue reaches it, after the current
        // click handling has finished.
        mStickyScrollView.post(new Runnable() {

            @Override
            public void run() {
                mStickyScrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Shows the message as a popup dropped below mTitleLayout. Nothing appears if the activity is
     * null, the message is empty or the title layout is null.
     */
    @Override
    protected void showErrorPrompt(String msg) {
        if (mActivity == null) {
            return;
        }

        if (!TextUtils.isEmpty(msg)) {
            SnackTopPopup snackTopPopup = new SnackTopPopup(mActivity, msg);
            if (mTitleLayout != null) {
                snackTopPopup.showAsDropDown(mTitleLayout);
            }
        }
    }

    /**
     * Same as the one-argument form, but also sets the popup's background from the given colour
     * value.
     */
    protected void showErrorPrompt(String msg, int color) {
        if (mActivity == null) {
            return;
        }

        if (!TextUtils.isEmpty(msg)) {
            SnackTopPopup snackTopPopup = new SnackTopPopup(mActivity, msg);
            snackTopPopup.setContentBackground(color);
            if (mTitleLayout != null) {
                snackTopPopup.showAsDropDown(mTitleLayout);
            }
        }
    }

    /**
     * Picks which of the pending label, pending-upgrade row and rate row to show. With pending
     * status 1, the rate row hides. Then, if the app has no pending upgrade, the label shows and
     * the method stops. Otherwise non-gold users get the upgrade row and the method stops, while
     * gold users get the label and the method continues. Suspension shows the label again. Finally
     * the rate row's visibility is set only by canShowRateUs.
     */
    private void loadRatePop() {
        UserBean userBean = App.getUser_2();

        if (this.userProfileBean != null && this.userProfileBean.getStatus() != null
                && this.userProfileBean.getStatus().getPending() == 1) {
            lnlRateUs.setVisibility(View.GONE);

            if (!ViewUtils.getBoolean(R.bool.app_has_pending_upgrade)) {
                itvPending.setVisibility(View.VISIBLE);
                return;
            } else {
                if (!userBean.isGolden()) {
                    itvPending.setVisibility(View.GONE);
                    lnPendingUpdate.setVisibility(View.VISIBLE);
                    return;
                } else {
                    itvPending.setVisibility(View.VISIBLE);
                    lnPendingUpdate.setVisibility(View.GONE);
                }
            }
        }

        if (userBean.getUser_suspended() == 1
                || userBean.getComplete_profile_info().getUser_suspended() == 1) {
            lnlRateUs.setVisibility(View.GONE);
            itvPending.setVisibility(View.VISIBLE);
        }

        // Also needs more than three registration days: 4 days passes, 3 does not.
        boolean canShowRateUs = RateUsUtil.shouldShow(mContext) && App.getUser_2()
                .getComplete_profile_info().getAccount().getReg_days() > 3;

        if (canShowRateUs) {
            String label_rate_wording = ViewUtils.getString(R.string.label_rate_wording);
            tvRateUs.setText(String.format(label_rate_wording, getString(R.string.mason_app_name)));
            lnlRateUs.setVisibility(View.VISIBLE);
        } else {
            lnlRateUs.setVisibility(View.GONE);
        }
    }

    private void setUserSuspended() {
        UserBean userBean = App.getUser_2();
        if (userBean != null) {
            // A user counts as suspended if either the user-level or the profile-level suspended
            // field equals 1.
            isUserSuspended = userBean.getUser_suspended() == 1
                    || userBean.getComplete_profile_info().getUser_suspended() == 1;
        }
        lnlUpgrade.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
        if (isUserSuspended) {
            lnlRateUs.setVisibility(View.GONE);
            itvPending.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the upgrade style only when the user is not gold and the app has gold at all. A gold
     * user, or an app built without gold, gets the gold style and icon with the upgrade row
     * hidden. The verified badge follows the cached photo-verification status.
     */
    private void refreshUpgradeState() {
        if (!App.getUser_2().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            showUpgradeStatus(false);
            mGoldIcon.setVisibility(View.GONE);
            lnlUpgrade.setVisibility(View.VISIBLE);
        } else {
            showUpgradeStatus(true);
            mGoldIcon.setVisibility(View.VISIBLE);
            lnlUpgrade.setVisibility(View.GONE);
        }
        boolean isVerify = App.getUser_2().getComplete_profile_info().getVerify_status().isVerifyPhoto();
        mAvatarVerified.setVisibility(isVerify ? View.VISIBLE : View.GONE);
    }

    /**
     * Has two layouts, chosen by app_has_upgrade_now_icon, each with a gold and a non-gold form.
     * Drawables are scaled by setBounds before setCompoundDrawables, because that call uses the
     * bounds as set.
     */
    private void showUpgradeStatus(boolean isGolden) {
        if (ViewUtils.getBoolean(R.bool.app_has_upgrade_now_icon)) {
            if (isGolden) {
                lnlUpgrade.setBackground(null);

                Drawable goldDrawable = ViewUtils.getDrawable(R.drawable.gold_icon);
                // Scales the gold icon to 75%: a minimum size of 40×40 becomes 30×30 after the int
                // cast.
                goldDrawable.setBounds(0, 0, (int) (goldDrawable.getMinimumWidth() * 0.75),
                        (int) (goldDrawable.getMinimumHeight() * 0.75));
                tvUpgrade.setCompoundDrawables(goldDrawable, null, null, null);
                int drawablePadding = ScreenUtils.dip2px(this, 10f);
                tvUpgrade.setCompoundDrawablePadding(drawablePadding);
                int text_id = ViewUtils.getBoolean(R.bool.app_is_premium) ? R.string.label_premium
                        : R.string.label_recommended;
                tvUpgrade.setText(text_id);

                tvUpgrade.setTextColor(ViewUtils.getColor(R.color.my_profile_gold_text));
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) tvUpgrade.getLayoutParams();
                linearLayoutParams.leftMargin = ScreenUtils.dip2px(this, 15f);
                tvUpgrade.setLayoutParams(linearLayoutParams);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvDisplayProfile.getLayoutParams();
                // In RelativeLayout, adding a rule with subject 0 removes it. ALIGN_START and
                // ALIGN_END exist only from API 17, hence the version checks.
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutParams.addRule(RelativeLayout.ALIGN_START, 0);
                }

                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutParams.addRule(RelativeLayout.ALIGN_END, 0);
                }
            } else {
                lnlUpgrade.setBackground(ContextCompat.getDrawable(mContext, R.drawable.upgrade__now_button_bg));

                Drawable goldUpDrawble = ViewUtils.getDrawable(R.drawable.upgrade_now_stand_member);
                // Scales to 70%: 40×40 becomes 28×28.
                goldUpDrawble.setBounds(0, 0, (int) (goldUpDrawble.getMinimumWidth() * 0.7),
                        (int) (goldUpDrawble.getMinimumHeight() * 0.7));
                tvUpgrade.setCompoundDrawables(goldUpDrawble, null, null, null);
                tvUpgrade.setText(R.string.label_upgrade_now);
                tvUpgrade.setTextColor(ViewUtils.getColor(R.color.black));
            }

        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvDisplayProfile.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.addRule(RelativeLayout.ALIGN_START, 0);
            }

            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.addRule(RelativeLayout.ALIGN_END, 0);
            }

            // Aligning both edges of the upgrade row to the privacy banner gives the two the same
            // width.
            RelativeLayout.LayoutParams layoutParamsUpgrade = (RelativeLayout.LayoutParams) lnlUpgrade.getLayoutParams();
            layoutParamsUpgrade.addRule(RelativeLayout.ALIGN_LEFT, R.id.tvDisplayProfile);
            layoutParamsUpgrade.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tvDisplayProfile);
            lnlUpgrade.setLayoutParams(layoutParamsUpgrade);

            if (isGolden) {
                ivUpgrade.setVisibility(View.VISIBLE);
                ivUpgrade.setImageDrawable(ViewUtils.getDrawable(R.drawable.gold_white));
                int text_id = ViewUtils.getBoolean(R.bool.app_is_premium) ? R.string.label_premium
                        : R.string.label_recommended;
                tvUpgrade.setText(text_id);
            } else {
                ivUpgrade.setVisibility(View.GONE);
                tvUpgrade.setText(R.string.label_upgrade);
            }
        }
    }

    private void openSelectImage() {
        Bundle bundle = new Bundle();
        // Asks for at most one photo, with none already chosen. The request code comes from the
        // current time, so each opening gets its own code.
        bundle.putInt("ImageSelectorCallFrom", 2);
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        bundle.putLong("ImageSelectorRequestCode", System.currentTimeMillis());
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    /**
     * Keeps the two tab buttons opposite: exactly one is pressed and selected.
     */
    private void setPhotosButtonSelected(boolean isPhotoSelected) {
        btnPhotos.setPressed(isPhotoSelected);
        btnPhotos.setSelected(isPhotoSelected);
        btnAbout.setPressed(!isPhotoSelected);
        btnAbout.setSelected(!isPhotoSelected);
    }

    /**
     * isShowLoading decides whether the loading view shows first and whether a failure or error
     * replaces the content with the network-error view. Background refreshes pass false, so a
     * failed refresh leaves the loaded content in place. With app_support_luxury_show set, the
     * request also sends the type array {"9"}.
     */
    private void requestUserProfileBean(boolean isShowLoading) {
        if (isShowLoading) {
            mProgressCombineView.showLoading();
        }

        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            String[] type = new String[]{"9"};
            getSelfProfileCall = RestClient.getUserProfile(getUser_2().getUsr_id(), type);
        } else {
            getSelfProfileCall = RestClient.getUserProfile(getUser_2().getUsr_id());
        }
        getSelfProfileCall.enqueue(new CustomCallBack<UserProfileBean>() {

            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                // A response that arrives after the screen has finished changes nothing.
                if (isFinished()) {
                    return;
                }
                if (mProfileLinearLayoutTitle.getVisibility() == View.VISIBLE) {
                    mProfileLinearLayoutTitle.setVisibility(View.GONE);
                    mTitleLayout.setVisibility(View.VISIBLE);
                }

                MyProfileActivityAries.this.userProfileBean = userProfileBean;
                mAboutFragment.setUserProfileBean(userProfileBean);
                getUser_2().setIsGuest(Integer.parseInt(MyProfileActivityAries.this.userProfileBean.getStatus()
                        .getIsGuest()));
                UserGoldServiceEvent event = new UserGoldServiceEvent();

                getUser_2().can_trial_subscription = userProfileBean.can_trial_subscription;
                // An isGuest of "0" means gold, so "0" posts isGold true and "1" posts false. This
                // activity is itself subscribed to this event. isNeedRefreshGoldDay is false so
                // that subscriber does not start another request.
                event.isGold = "0".equals(MyProfileActivityAries.this.userProfileBean.getStatus().getIsGuest());
                event.isNeedRefreshGoldDay = false;
                EventUtils.post(event);
                refreshUpgradeState();

                if (MyProfileActivityAries.this.userProfileBean != null) {
                    // Pictures from the deleted list are flagged before the profile is copied into
                    // the cached user and saved.
                    if (MyProfileActivityAries.this.userProfileBean.getDeleted_pictures() != null
                            && MyProfileActivityAries.this.userProfileBean.getDeleted_pictures().size() > 0) {
                        for (PictureBean pictureBean : MyProfileActivityAries.this.userProfileBean
                                .getDeleted_pictures()) {
                            pictureBean.setDeleted(true);
                        }
                    }
                    getUser_2().setComplete_profile_info(MyProfileActivityAries.this.userProfileBean);
                    App.saveUser();

                    // The age and region text is rebuilt only after the cached user holds the new
                    // profile.
                    itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
                }
                mProgressCombineView.showContent();

                // A one-shot listener that removes itself at its first callback, so the height is
                // measured once the new layout exists. For example, a 600px header and a 150px
                // title give mHeight 450.
                mHeadLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        mHeadLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mHeight = mHeadLayout.getHeight() - mTitleLayout.getHeight();
                    }
                });
                // The service starts on the first success only; onDestroy stops it. Later
                // successes post the fresh profile as an event instead.
                if (!isRequestMyProfileSuccess) {
                    isRequestMyProfileSuccess = true;
                    startService(new Intent(MyProfileActivityAries.this, RequestMyProfileService.class));
                } else {
                    EventUtils.post(new RequestMyProfileSucessEvent(MyProfileActivityAries.this.userProfileBean));
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                if (mProfileLinearLayoutTitle.getVisibility() == View.GONE) {
                    mProfileLinearLayoutTitle.setVisibility(View.VISIBLE);
                    mTitleLayout.setVisibility(View.GONE);
                }
                if (isShowLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
                // A failed load also posts NetworkChangeEvent(false).
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);

            }

            @Override
            public void onError(BaseBean errorBean) {
                // "100": session expired, wait for the re-login event
                if ("100".equals(errorBean.errcode)) {
                    isSessionExpired = true;
                    return;
                }
                if (mProfileLinearLayoutTitle.getVisibility() == View.GONE) {
                    mProfileLinearLayoutTitle.setVisibility(View.VISIBLE);
                    mTitleLayout.setVisibility(View.GONE);
                }
                // Error codes other than "100" show the server's message as a toast and swap back
                // to the initial title layout.
                ToastUtils.textToast(mActivity, errorBean.getErrmsg());
                if (isShowLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
            }
        });
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void getNewSession(ReLoginEvent event) {
        if (event != null && isSessionExpired) {
            isSessionExpired = false;
            if (event.getLoginResult()) {

                requestUserProfileBean(false);
            } else {
                if (mProgressCombineView != null) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
            }
        }
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Log.e(TAG, "scrollY=" + scrollY + "      oldScrollY=" + oldScrollY + "      mHeight=" + mHeight);
        // With mHeight 450, a scrollY of 450 fills the title bar and sets its text, and a scrollY
        // of 449 clears both.
        if (scrollY >= mHeight) {
            mTitleLayout.setBackgroundColor(ViewUtils.getColor(R.color.text_theme));
            mProfileTitle.setText(ViewUtils.getString(R.string.label_my_profile_title));
        } else {
            mTitleLayout.setBackgroundColor(ViewUtils.getColor(R.color.transparent));
            mProfileTitle.setText("");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent avatarUpdatedEvent) {
        PhotoLoader.setMyAvatar(sdvPhoto);
    }

    public void setAvatar() {
        PhotoLoader.setMyAvatar(sdvPhoto);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent approvalEvent) {
        // Only approvals tagged MainActivityApproval show a popup here. needPending chooses
        // between the wait-for-approval text and the upload-success text.
        if (approvalEvent == null || approvalEvent.getApprovalTag() != ApprovalEvent.MainActivityApproval) {
            return;
        }
        String strApproval = approvalEvent.needPending ? mContext.getResources().getString(
                R.string.successful_please_wait_for_approval) : mContext.getResources().getString(
                R.string.tips_upload_photo_successful_ins_fb);
        SnackTopPopup snackTopPopup = new SnackTopPopup(this, strApproval);
        snackTopPopup.setContentBackground(R.color.wait_for_approval_color);
        snackTopPopup.showAsDropDown(mTitleLayout);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent goldServiceEvent) {
        if (goldServiceEvent != null && goldServiceEvent.isGold) {
            showUpgradeStatus(true);
            if (goldServiceEvent.isNeedRefreshGoldDay) {
                requestUserProfileBean(false);
            }
            updatePendingUpdate();
        } else {
            showUpgradeStatus(false);
        }
    }

    /**
     * Repeats the pending branch of loadRatePop when the app has a pending upgrade: pending status
     * 1 hides the rate row, then non-gold users get the upgrade row and gold users get the label.
     * Any exception is printed and otherwise ignored.
     */
    private void updatePendingUpdate() {
        try {
            if (ViewUtils.getBoolean(R.bool.app_has_pending_upgrade)) {
                UserBean userBean = App.getUser_2();
                if (this.userProfileBean != null && this.userProfileBean.getStatus() != null
                        && this.userProfileBean.getStatus().getPending() == 1) {
                    lnlRateUs.setVisibility(View.GONE);

                    if (!userBean.isGolden()) {
                        itvPending.setVisibility(View.GONE);
                        lnPendingUpdate.setVisibility(View.VISIBLE);
                    } else {
                        itvPending.setVisibility(View.VISIBLE);
                        lnPendingUpdate.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressWarnings("unused")
    @Subscribe
    public void updateMyProfile(UpdateMyProfileEvent updateMyProfileEvent) {
        itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent event) {
        requestUserProfileBean(false);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void openMyProfile(OpenProfileEvent event) {
        // Another part of the app opening the profile hides the privacy banner without any request
        // from here.
        tvDisplayProfile.setVisibility(View.GONE);
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent suspendedEvent) {
        setUserSuspended();
    }

    @Subscribe
    public void onBuyCoinsSuccessEvent(BuyCoinsSuccessEvent event) {
        // A coin purchase triggers a silent re-fetch so the header reflects the new account state.
        if (event == null) {
            return;
        }
        requestUserProfileBean(false);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching a destroyed screen. The held call is cancelled,
        // and the service started after the first success is stopped.
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
        if (getSelfProfileCall != null) {
            getSelfProfileCall.cancel();
        }
        stopService(new Intent(this, RequestMyProfileService.class));
    }
}
