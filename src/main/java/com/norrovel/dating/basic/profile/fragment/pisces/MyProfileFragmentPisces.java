/*
 * Shows and edits the signed-in user's own profile screen: header, avatar, photo albums, basic and
 * detail sections, verification, upgrade and trial-payment prompts. On creation it fetches the
 * profile over REST; each success writes it into the cached user, refreshes every child layout and
 * runs the payment-price lookup. After that, the fragment subscribes to many EventBus events, most
 * of which simply call the fetch again without the loading view. A transparent overlay view
 * forwards touches, shifted by the toolbar and status bar heights, into the bottom layout, and its
 * height is re-synced after any change to what that layout shows. Registration, pending network
 * calls and the background profile service are all torn down together in releaseResource.
 */
package com.norrovel.dating.basic.profile.fragment.pisces;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.MyProfileEditActivity;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.DetailLayout;
import com.norrovel.dating.basic.profile.widget.RateProfileLayout;
import com.norrovel.dating.basic.profile.widget.pisces.BasicLayoutPisces;
import com.norrovel.dating.basic.profile.widget.pisces.PhotoEditLayoutPisces;
import com.norrovel.dating.basic.profile.widget.pisces.VerifyLayoutPisces;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.BuyCoinsSuccessEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.LetsMeetOpenProfileEvent;
import com.norrovel.dating.lib.event.MomentSuccessEvent;
import com.norrovel.dating.lib.event.MomentsDeleteEvent;
import com.norrovel.dating.lib.event.MomentsLoadeCompleteEvent;
import com.norrovel.dating.lib.event.MomentsLodeMoreEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoMomentsEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.NotificationHideMyMomentsLayoutEvent;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.ReLoginEvent;
import com.norrovel.dating.lib.event.RedeemedPromoCodeSuccessEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.payment.PaymentServiceListener;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.IconTextView;
import com.norrovel.dating.lib.widget.MomentsScrollView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Implements PaymentServiceListener so the reflectively created billing service can report back
 * through onObtainInfoFinished, and the scroll listener so reaching the bottom can request more
 * moments.
 */
public class MyProfileFragmentPisces extends BaseFragment implements ActivityIntentConfig
        , PaymentServiceListener, MomentsScrollView.ISmartScrollChangedListener {

    @BindViewById
    private SimpleDraweeView iv_back;
    @BindViewById
    private SimpleDraweeView sdvPhoto;
    @BindViewById
    private IconTextView tvUsername;
    @BindViewById
    private TextView itvAgeAndRegion;
    @BindViewById
    private TextView itvPending;
    @BindViewById
    private DetailLayout mDetailLayout;
    @BindViewById
    private BasicLayoutPisces mBasicLayout;
    @BindViewById
    private PhotoEditLayoutPisces pelPublic;
    @BindViewById
    private PhotoEditLayoutPisces pelPrivate;
    @BindViewById
    private VerifyLayoutPisces verifyLayout;
    @BindViewById
    private TextView tvDisplayProfile;
    @BindViewById
    private LinearLayout lnlUpgrade;
    @BindViewById
    private ImageView ivUpgrade;
    @BindViewById
    private TextView tvUpgrade;
    @BindViewById(id = "ll_add_avatar")
    private LinearLayout mLayoutEditAvatar;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "tv_avatar")
    private TextView mTvAvatarTip;
    /**
     * Last profile returned by the server; null until the first successful fetch, so handlers that
     * read it must tolerate null.
     */
    private UserProfileBean userProfileBean;
    private MenuItem settingMenuItem;
    @BindViewById(id = "my_moments")
    private FrameLayout mMomentsFrameLayout;
    @BindViewById
    private TextView tvMyMoments;

    /**
     * Defaults to true; the four-argument constructor only overrides it when from is 0.
     */
    private boolean showSettingMenu = true;
    /**
     * False until the first successful fetch; that first success starts RequestMyProfileService,
     * and later successes broadcast the new profile instead.
     */
    private boolean isRequestMyProfileSuccess = false;

    /**
     * Read from the EXTRA_MY_PROFILE_NEED_SCROLL argument in viewCreated.
     */
    private boolean needScroll;
    /**
     * Billing service object created by reflection in requestPaymentInfo and released and cleared
     * in onObtainInfoFinished.
     */
    private Object mPaymentService;
    /**
     * Formatted price of the trial SKU; stays null until onObtainInfoFinished reads it, and the
     * trial button is only shown once it is non-empty.
     */
    private String mPrice = null;
    @BindViewById
    private RateProfileLayout mRateLayout;
    @BindViewById
    private ScrollView mStickyScrollView;
    @BindViewById
    private ImageView ivPhotoVerify;
    @BindViewById
    private ImageView ivProfilePendingIcon;
    @BindViewById
    private ImageView ivVerify;
    @BindViewById
    private View tochview;
    @BindViewById
    private LinearLayout ll_bottom;
    /**
     * Toolbar and status bar heights captured in viewCreated and subtracted from raw Y in the
     * overlay touch listener.
     */
    private int toolbarHeight;
    private int statusbarHeight;
    /**
     * Set when either the user bean or its complete profile reports user_suspended equal to 1.
     */
    private boolean isUserSuspended = false;
    private boolean isBlock;
    private boolean isMyProfileActivity = false;
    /**
     * Set when a fetch fails with errcode "100"; the next ReLoginEvent consumes it to retry once.
     */
    private boolean isSessionExpired;
    private View settingView;

    @BindViewById
    private View mmPay;
    @BindViewById
    private TextView mmPayText;



    /**
     * Retry handler for the network-error view: shows loading again and refetches with the loading
     * view enabled.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };
    /**
     * Once set to true by a NoMomentsEvent, scrolling to the bottom stops requesting more moments.
     */
    private boolean isNoMoreMoments;
    /**
     * Starts true so the first bottom scroll may request moments; MomentsLoadeCompleteEvent
     * toggles it to block overlapping loads.
     */
    private boolean isMoreMomentsComplete = true;
    /**
     * When true, the first loading fetch scrolls the page to the bottom after 500 ms and then
     * clears this flag, so later fetches do not scroll.
     */
    private boolean isPhotoVerify;

    public MyProfileFragmentPisces() {
        super();
    }

    /**
     * Only a from value of 0 applies isPhotoVerify and showSettingMenu; any other value keeps the
     * field defaults (false and true), while myProfileActivity is always stored.
     */
    public MyProfileFragmentPisces(boolean isPhotoVerify, int from, boolean showSettingMenu, boolean myProfileActivity) {
        super();
        if(from == 0) {
            this.isPhotoVerify = isPhotoVerify;
            this.showSettingMenu = showSettingMenu;
        }
        this.isMyProfileActivity = myProfileActivity;
    }

    public MyProfileFragmentPisces(boolean showSettingMenu, boolean myProfileActivity) {
        super();
        this.showSettingMenu = showSettingMenu;
        this.isMyProfileActivity = myProfileActivity;

    }

    /**
     * Called on view creation and whenever the fragment becomes visible again, because the hosting
     * ToolbarActivity shares its title with other screens.
     */
    public void setToolBar() {
        ((ToolbarActivity) mActivity).setCenterTitle(ViewUtils.getString(R.string.label_my_profile));

    }

    /**
     * Chooses which status prompt to show. Pending status 1 wins first: without the
     * pending-upgrade feature it shows the pending label and stops; with it, gold users see the
     * label and continue, others hide it and stop. Non-gold users eligible for a trial then see
     * the pay button once a price is known, which also stops. For example, pending 1, feature on,
     * gold user: label shown, trial block skipped because the user is gold, then the suspension
     * check runs.
     */
    private void loadRatePop() {

        UserBean user = App.getUser_2();
        if (userProfileBean != null && userProfileBean.getStatus() != null && userProfileBean.getStatus().getPending() == 1) {

            if (!ViewUtils.getBoolean(R.bool.app_has_pending_upgrade)) {
                itvPending.setVisibility(View.VISIBLE);
                return;
            } else {
                if (user.isGolden()) {
                    itvPending.setVisibility(View.VISIBLE);
                } else {
                    itvPending.setVisibility(View.GONE);
                    return;
                }
            }
        }
        if (!user.isGolden())
        {
            if (userProfileBean!=null && userProfileBean.can_trial_subscription == 1)
            {
                if (!TextUtils.isEmpty(mPrice)) {
                    mmPay.setVisibility(View.VISIBLE);
                    // mPrice is formatted into the tip string, so this branch needs the price
                    // already fetched by requestPaymentInfo/onObtainInfoFinished.
                    String text = String.format(getString(R.string.mm_payment_tip1), mPrice);
                    mmPayText.setText(text);
                    return;
                }
            }
        }
        // Reached only when no earlier branch returned; a suspended account forces the pending
        // label visible.
        if (user.getUser_suspended() == 1 || user.getComplete_profile_info().getUser_suspended() == 1) {
            itvPending.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_my_profilepisces, container, false);
    }

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {

        // Arguments are optional; without them needScroll stays false.
        if(getArguments()!=null) {
            needScroll  = getArguments().getBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", false);
        }
        if (!ViewUtils.getBoolean(R.bool.profile_center)) {
            // Subtracting 0x4C000000 lowers only the top (alpha) byte of the ARGB toolbar colour,
            // so the banner uses the same hue with more transparency.
            tvDisplayProfile.setBackgroundColor(ViewUtils.getColor(R.color.theme_tool_bar_bg) - 0x4C000000);
        }
        // Heights are captured once here and reused for every forwarded touch event.
        toolbarHeight = ((ToolbarActivity)mActivity).getToolBar().getHeight();
        statusbarHeight = StatusBarUtil.getStatusBarHeight(mActivity);
        setToolBar();
        initTouchListener();
        PhotoLoader.setMyAvatar(sdvPhoto);
        // The blurred background avatar is only loaded when an avatar URL exists; otherwise any
        // previous image is cleared.
        if (!TextUtils.isEmpty(PhotoLoader.getMyAvatarUrl())) {
            PhotoLoader.setMyAvatar(iv_back, false);
        } else {
            iv_back.setImageDrawable(null);
        }
        // The basic layout needs the activity's fragment manager to show its own dialogs or child
        // fragments.
        mBasicLayout.mFragmentManager = getActivity().getSupportFragmentManager();
        // The first fetch shows the loading view; its result drives most of the screen, so the
        // views set below are provisional until it returns.
        requestUserProfileBean(true);
        showHideStatus();
        EventBus.getDefault().register(this);
        setUserSuspended();
        Bundle bundle = new Bundle();
        {
            String userID = App.getUser_2().getUsr_id();
            String activityType = null;
            if( ViewUtils.getBoolean(R.bool.app_support_luxury_show) ) {
                activityType = "2,11,12,21,31,46,47,53";
            }

            bundle.putString("activity_type", activityType);
            bundle.putString("activity_profile_id", userID);
            bundle.putBoolean("activity_need_menu", false);
            bundle.putBoolean("activity_need_title", true);
            bundle.putInt("EXTRA_FROM_ME", 1);
            bundle.putBoolean("need_footer", false);
        }
        setAvatarTip();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only on becoming visible again is the shared toolbar title restored.
        if(!hidden) {
            setToolBar();
        }
    }

    /**
     * Picks the avatar hint from the cached user's picture list: non-empty means change avatar,
     * empty means add one; a null user, profile or list leaves the text unchanged.
     */
    private void setAvatarTip() {
        UserBean user = App.getUser_2();
        if (user != null) {
            UserProfileBean userProfileBean = user.getComplete_profile_info();
            if (userProfileBean != null) {
                LinkedList<PictureBean> pictureBeenList = userProfileBean.getPictures();
                if (pictureBeenList != null) {
                    if (pictureBeenList.size() > 0) {
                        mTvAvatarTip.setText(R.string.edit_chang_avatar);
                    } else {
                        mTvAvatarTip.setText(R.string.edit_no_avatar);
                    }
                }
            }
        }
    }

    /**
     * Hides the upgrade row for suspended accounts and shows the pending label; when the user is
     * null the previous isUserSuspended value is kept.
     */
    private void setUserSuspended() {
        UserBean user = App.getUser_2();
        if (user != null) {
            isUserSuspended = user.getUser_suspended() == 1 || user.getComplete_profile_info().getUser_suspended() == 1;
        }
        lnlUpgrade.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
        if (isUserSuspended) {
            itvPending.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views are bound by their resource id names; ids without a branch below are accepted but do
     * nothing here.
     */
    @OnClickEvent(ids = {"lnlUpgrade", "tvDisplayProfile", "tvUsername", "sdvPhoto", "lnlRateUs", "mmPay", "itvAgeAndRegion", "lnPendingUpdate", "ll_add_avatar"})
    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.tvDisplayProfile) {
            displayprofile();
        } else if (id == R.id.sdvPhoto || id == R.id.ll_add_avatar) {
            addAvatar();
        } else if (id == R.id.tvUsername || id == R.id.itvAgeAndRegion) {
            editMyprofile();
        } else if (id == R.id.mmPay) {
            // The pay button opens the page registered under the name "TransparentPayment" through
            // the base fragment.
            openPage("TransparentPayment");
        } else if (id == R.id.lnlUpgrade) {
            upgrade();
        }
    }


    /**
     * Copies the bottom layout's measured height onto the touch overlay so the overlay covers
     * exactly that area. The 100 ms delay lets a pending layout pass finish first; if the layout
     * still has no height, the overlay keeps its old size. Call this after anything that changes
     * the bottom layout's content or visibility.
     */
    private void setTouchViewHeight() {
        App.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int height = ll_bottom.getMeasuredHeight();
                if (height <=0) {
                    return;
                }
                ViewGroup.LayoutParams param = tochview.getLayoutParams();
                ((LinearLayout.LayoutParams) param).height = height;
                ((LinearLayout.LayoutParams) param).width = ViewGroup.LayoutParams.MATCH_PARENT;
                tochview.setLayoutParams(param);

            }
        }, 100);

    }

    /**
     * The overlay consumes every touch and re-dispatches a copy to ll_bottom, converting screen Y
     * into that layout's coordinates.
     */
    private void initTouchListener() {
        tochview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Y is rebuilt from raw screen Y minus toolbar and status bar heights; for
                // example, raw Y 500 with a 56 px toolbar and 24 px status bar reaches ll_bottom
                // as 420. X is passed unchanged.
                event = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(),
                        event.getX(), event.getRawY() - toolbarHeight - statusbarHeight,
                        event.getMetaState());
                ll_bottom.dispatchTouchEvent(event);
                // Returning true keeps the whole gesture on the overlay, so later MOVE and UP
                // events are forwarded too.
                return true;
            }
        });

    }

    /**
     * Gold users have nothing to upgrade to, so the tap is ignored for them.
     */
    private void upgrade() {
        if (App.getUser_2() != null && App.getUser_2().isGolden()) {
            return ;
        }

        openPage("Upgrade", new Bundle());
    }

    private void editMyprofile() {
        // Editing needs a loaded profile, so taps before the first successful fetch are ignored.
        if (userProfileBean == null) return;
        Intent intent = new Intent(mActivity, MyProfileEditActivity.class);
        startActivity(intent);
    }

    // 取消资料隐藏,恢复对所有人可见
    private void displayprofile() {
        // The banner is hidden before the request returns; the failure and error callbacks show it
        // again and re-sync the overlay height.
        tvDisplayProfile.setVisibility(View.GONE);
        setTouchViewHeight();
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> respCall, BaseBean response) {
                // On success every locally stored privacy switch is reset so that showHideStatus
                // will not show the banner again on the next resume.
                LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);
                LockSharedpreferences.saveHideToAll(mActivity, false);
                LockSharedpreferences.saveMyStateOnly(mActivity, false);
                LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
                LockSharedpreferences.saveHideMyCity(mActivity, false);
                LockSharedpreferences.saveMyCountryOnly(mActivity, false);
                LockSharedpreferences.saveGenderPrivacy(0);
                // Posted with false so other screens learn the profile is visible again.
                EventUtils.post(new LetsMeetOpenProfileEvent(false));

                UserBean user = getUser();
                // The cached user's privacy flag is cleared and saved so it matches the server.
                user.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                saveUser(user);
            }

            @Override
            public void onFailure(Call<BaseBean> respCall, Throwable t) {
                // A transport failure also shows a network message, unlike onError, which only
                // restores the banner.
                showErrorPrompt(getString(R.string.tips_network_unreachable));
                tvDisplayProfile.setVisibility(View.VISIBLE);
                setTouchViewHeight();
            }

            @Override
            public void onError(BaseBean response) {
                tvDisplayProfile.setVisibility(View.VISIBLE);
                setTouchViewHeight();
            }
        });
    }

    /**
     * The album limit comes from the public_album_num resource; for example, with a limit of 6 and
     * 6 pictures already loaded the user gets a toast instead of the picker. Without a loaded
     * profile the picker always opens.
     */
    private void addAvatar() {
        if (userProfileBean != null && userProfileBean.getPictures() != null && userProfileBean
                .getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
            ToastUtils.textToast( mContext, R.string.image_selector_many);
        } else {
            openSelectImage();
        }
    }

    private void openSelectImage() {
        Bundle transferParamsBundle = new Bundle();
        transferParamsBundle.putInt("ImageSelectorCallFrom", 2);
        transferParamsBundle.putBoolean("UploadPhotoWithoutDesc", true);
        transferParamsBundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        transferParamsBundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        // Uses the current time as the request code so each picker launch gets a distinct code;
        // the bundle allows exactly one photo and no description.
        transferParamsBundle.putLong("ImageSelectorRequestCode", System.currentTimeMillis());
        UploadPhotoUtil.showUploadPhotoDialog(mContext, transferParamsBundle);
    }


    /**
     * Only non-gold users eligible for a trial, whose pay button is not yet visible, need a price.
     * This method runs after a successful fetch, so userProfileBean is set by then.
     */
    private void requestPaymentInfo() {
        if (App.getUser_2().isGolden()) return;
        if (userProfileBean.can_trial_subscription != 1 ) return;
        if (mmPay.getVisibility() == View.VISIBLE) return;
        // Without a cached price, the billing service is created by reflection and the result
        // arrives later in onObtainInfoFinished; with a price, the prompt is redrawn directly.
        if (TextUtils.isEmpty(mPrice)) {
            try {
                // GooglePlayServiceImpl is looked up by name through CorePageManager and called
                // reflectively; any failure is swallowed, leaving mPrice empty and the pay button
                // hidden.
                Class<?> googlePlayServiceImplClass = CorePageManager.getInstance().getClazzByName("GooglePlayServiceImpl");
                Method getInstance = googlePlayServiceImplClass.getDeclaredMethod("getInstanceBySKU", Context.class, String.class);
                String id = ViewUtils.getString(R.string.google_play_skus_5_days);
                mPaymentService =  getInstance.invoke(null, getContext(), id);
                Method method = googlePlayServiceImplClass.getDeclaredMethod("setServiceListener", PaymentServiceListener.class);
                // This fragment is registered as the listener before startSetup so the price
                // callback can reach it.
                method.invoke(mPaymentService, this);

                Method startSetup = googlePlayServiceImplClass.getDeclaredMethod("startSetup");
                startSetup.invoke(mPaymentService);

            } catch (Exception e) {

            }
        } else {
            loadRatePop();
            setTouchViewHeight();
        }
    }

    /**
     * Holds the most recent profile request so releaseResource can cancel it when the fragment
     * goes away.
     */
    private Call<UserProfileBean> userProfileCall;
    /**
     * Fetches the profile and, on success, refreshes everything that depends on it. isShowLoading
     * controls the loading view, the network-error view on failure, the photo-verify scroll and
     * the NetworkChangeEvent broadcast; background refreshes pass false so the content stays on
     * screen.
     */
    private void requestUserProfileBean(final boolean isShowLoading) {
        if (isShowLoading) {
            mProgressCombineView.showLoading();
        }
        // With luxury show enabled, the request passes an extra string array containing "9" to
        // RestClient.getUserProfile.
        if(ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            String []s = new String[1];
            s[0] = "9";
            userProfileCall = RestClient.getUserProfile(getUser().getUsr_id(), s);
        }else {
            userProfileCall = RestClient.getUserProfile(getUser().getUsr_id());
        }
        userProfileCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                userProfileBean = response;
                // The server's isGuest string is stored as an int on the cached user and, below,
                // compared with "0" to decide gold status.
                getUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
                UserGoldServiceEvent userGoldServiceEvent = new UserGoldServiceEvent();
                //是否可以购买
                getUser().can_trial_subscription = response.can_trial_subscription;
                userGoldServiceEvent.isGold = userProfileBean.getStatus().getIsGuest().equals("0");
                // This fragment also receives UserGoldServiceEvent; passing false stops
                // onUserGoldServiceEvent from starting another fetch and looping.
                userGoldServiceEvent.isNeedRefreshGoldDay = false;
                EventUtils.post(userGoldServiceEvent);
                refreshUpgradeState();
                if (userProfileBean != null) {
                    // Pictures listed as deleted are flagged so the photo layouts can mark them
                    // once the profile is stored on the user.
                    if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                        for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                            pictureBean.setDeleted(true);
                        }
                    }
                    // Replaces the cached complete profile and persists it before
                    // loadMyProfileData, because the photo layouts and header text read from the
                    // cached user.
                    getUser().setComplete_profile_info(userProfileBean);
                    App.saveUser();
                    itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
                }
                loadMyProfileData();
                mProgressCombineView.showContent();
                // The first success starts the background profile service; later successes tell
                // other screens that fresh data arrived.
                if (!isRequestMyProfileSuccess) {
                    isRequestMyProfileSuccess = true;
                    if (mActivity != null) {
                        mActivity.startService(new Intent(mActivity, RequestMyProfileService.class));
                    }
                } else {
                    // 其他数据更新通知
                    EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));
                }
                if (isShowLoading) {
                    // The scroll waits 500 ms for the new content to be laid out before jumping to
                    // the verification section at the bottom.
                    if (isPhotoVerify) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mStickyScrollView.fullScroll(View.FOCUS_DOWN);
                                isPhotoVerify = false;
                            }
                        }, 500);
                    }
                    // Only visible (loading) fetches report that the network is back.
                    EventBus.getDefault().post(new NetworkChangeEvent(true));
                }
                verifyLayout.showVerify(1, userProfileBean);
                requestPaymentInfo();

            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // A background refresh that fails keeps the existing content; only a loading fetch
                // switches to the retry view.
                if(isShowLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
                if (mActivity == null)
                    return;
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean response) {
                // Errcode "100" is treated as an expired session: no toast or error view, just a
                // flag for getNewSession to retry after re-login.
                if ("100".equals(response.errcode)) {
                    isSessionExpired = true;
                    return;
                }
                if (mActivity != null) {
                    ToastUtils.textToast(mActivity, response.getErrmsg());
                }
                if(isShowLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }

            }
        });
    }

    @Subscribe
    public void getNewSession(ReLoginEvent reLoginEvent) {
        if (reLoginEvent == null) return;
        // Ignores re-login results unless this fragment saw the session expire, and clears the
        // flag so one expiry leads to at most one retry.
        if (!isSessionExpired) return;
        isSessionExpired = false;
        if (reLoginEvent.getLoginResult()) {
            requestUserProfileBean(false);
        }else {
            if(mProgressCombineView != null) {
                mProgressCombineView.showNetworkError(mNetErrorListener);
            }

        }
    }


    /**
     * Pushes the freshly stored profile into the albums, detail and basic layouts, then redraws
     * the prompts and re-syncs the overlay height because these can change the bottom layout's
     * size.
     */
    private void loadMyProfileData() {
        pelPublic.updateView();
        pelPrivate.updateView();
        mDetailLayout.setUserProfileBean(userProfileBean);
        mBasicLayout.setUserProfileBean(userProfileBean);
        loadRatePop();
        setTouchViewHeight();
    }

    // 刷新会员状态
    private void refreshUpgradeState() {
        // The non-upgraded look appears only when the user is not gold and the app has a gold
        // tier; otherwise the premium look is shown.
        if (!App.getUser_2().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            showUpgradeStatus(false);
        } else {
            showUpgradeStatus(true);
        }
    }

    private void showUpgradeStatus(boolean show) {

        if (show) {
            ivUpgrade.setVisibility(View.VISIBLE);
            tvUpgrade.setText(R.string.label_premium);

            // Setting each alignment rule to 0 removes it, so in the premium state the banner no
            // longer aligns to its left/start and right/end anchors; the START/END rules exist
            // only from API 17.
            RelativeLayout.LayoutParams displayProfileLayoutParams = (RelativeLayout.LayoutParams) tvDisplayProfile.getLayoutParams();
            displayProfileLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                displayProfileLayoutParams.addRule(RelativeLayout.ALIGN_START, 0);
            displayProfileLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                displayProfileLayoutParams.addRule(RelativeLayout.ALIGN_END, 0);
        } else {
            ivUpgrade.setVisibility(View.GONE);
            tvUpgrade.setText(R.string.label_upgrade_now);
        }
    }

    /**
     * 任一隐私设置开启时显示“公开资料”按钮
     */
    private void showHideStatus() {
        // The checks run in a fixed order and stop at the first enabled setting; if none is
        // enabled, the banner is hidden.
        boolean hidden = false;
        if (!hidden && LockSharedpreferences.getHideToAll(mContext)) {
            tvDisplayProfile.setVisibility(View.VISIBLE);
            hidden = true;
        }
        if (!hidden && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
            tvDisplayProfile.setVisibility(View.VISIBLE);
            hidden = true;
        }
        if (!hidden && LockSharedpreferences.getMyCountryOnly(mContext)) {
            tvDisplayProfile.setVisibility(View.VISIBLE);
            hidden = true;
        }
        if (!hidden && LockSharedpreferences.getPremiumAndFavorite(mContext)) {
            tvDisplayProfile.setVisibility(View.VISIBLE);
            hidden = true;
        }
        if (!hidden && LockSharedpreferences.getHideMyCity(mContext)) {
            tvDisplayProfile.setVisibility(View.VISIBLE);
            hidden = true;
        }
        if (!hidden && LockSharedpreferences.getMyStateOnly(mContext)) {
            tvDisplayProfile.setVisibility(View.VISIBLE);
            hidden = true;
        }
        if(!hidden && LockSharedpreferences.getGenderPrivacy() != 0) {
            tvDisplayProfile.setVisibility(View.VISIBLE);
            hidden = true;
        }
        if(!hidden) {
            tvDisplayProfile.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUpgradeState();
        itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
        tvUsername.setTextSize(22);
        if (getUser() != null) {
            tvUsername.setText(getUser().getUsername());
            // This call runs after refreshUpgradeState, so in onResume the upgrade row follows the
            // user's gold flag alone, whatever app_has_gold says.
            showUpgradeStatus(getUser().isGolden());
        }
        showHideStatus();
        setTouchViewHeight();
        pelPublic.updateView();
        pelPublic.refreshRedPoint();
        pelPrivate.updateView();
        pelPrivate.refreshRedPoint();
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        if (event != null && event.isGold) {

            mmPay.setVisibility(View.GONE);
            // A gold event hides the pay button and shows the premium look; it triggers a refetch
            // only when it asks for the gold days to be refreshed.
            if (event.isNeedRefreshGoldDay) {
                requestUserProfileBean(false);
            }
            if(verifyLayout != null) {
                verifyLayout.showGoldState();
            }
            showUpgradeStatus(true);
        } else {
            showUpgradeStatus(false);
        }
    }

    @Override
    public void onPlayFinished(Object obj) {}

    @Override
    public void onObtainInfoFinished(Object obj) {
        try {
            Class<?> googlePlayDataClass = obj.getClass();
            // Reads the public resultStatus field reflectively; only the status 11005 branch reads
            // a price, any other status just releases the service.
            int resultStatus = googlePlayDataClass.getField("resultStatus").getInt(obj);
            // The SKU details are pulled out of the private field "obj" and queried for the same
            // 5-day SKU id used when the service was created.
            if (resultStatus == 11005) {
                Field f = googlePlayDataClass.getDeclaredField("obj");
                Object object = f.get(obj);
                Method method = object.getClass().getDeclaredMethod("getSkuDetails", String.class);
                String id = getContext().getString(R.string.google_play_skus_5_days);
                Object skuDetail =  method.invoke(object, id);

                Method getPrice = skuDetail.getClass().getDeclaredMethod("getPrice");
                mPrice = (String) getPrice.invoke(skuDetail);
                loadRatePop();
                setTouchViewHeight();
            }
            // The billing service is released and cleared after every callback that gets this far,
            // so the next requestPaymentInfo call with no price builds a new one.
            Class<?> googlePlayServiceImplClass = CorePageManager.getInstance().getClazzByName("GooglePlayServiceImpl");
            Method releaseMethod = googlePlayServiceImplClass.getDeclaredMethod("release");
            releaseMethod.invoke(mPaymentService);
            mPaymentService = null;

        } catch (Exception e) {

        }
    }


    /**
     * Reloads both the avatar and the background image, clearing the background when no URL
     * exists, then updates the avatar hint text.
     */
    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        PhotoLoader.setMyAvatar(sdvPhoto);
        if (!TextUtils.isEmpty(PhotoLoader.getMyAvatarUrl())) {
            PhotoLoader.setMyAvatar(iv_back, false);
        } else {
            iv_back.setImageDrawable(null);
        }
        setAvatarTip();
    }


    @Subscribe
    public void updateMyProfile(UpdateMyProfileEvent event) {
        // Marital status is written straight into the cached user and only changes the
        // age-and-region line; every other question is handed to the basic and detail layouts.
        if(event.action.equals(QuestionManager.Question.Marital.toString())) {
            App.getUser_2().getComplete_profile_info().getAbout().setRelationship_status(event.content);
            itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
        }else {
            if (mBasicLayout != null) {
                mBasicLayout.updateMyProfile(event);
            }
            if (mDetailLayout != null) {
                mDetailLayout.updateMyProfile(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent event) {
        // Background profile requests are ignored while the fragment is not actually visible.
        if(!realVisible()) {
            return;
        }
        requestUserProfileBean(false);
    }

    @Subscribe
    public void openMyProfile(OpenProfileEvent event) {
        // Another screen made the profile public, so the banner is hidden and the overlay resized.
        tvDisplayProfile.setVisibility(View.GONE);
        setTouchViewHeight();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        int count = 0;
        if (userProfileBean != null) {
            count = userProfileBean.getProfile_comments_cnt_new();
        }
        // Refetches when the cached notice count of new profile comments differs from the loaded
        // profile's; for example, profile 2 and cache 3 triggers a quiet fetch.
        if (App.getInstance().cache_noticeBean.getProfile_comments_cnt_new() != count) {
            requestUserProfileBean(false);
        }
        if (pelPublic != null) {
            pelPublic.refreshRedPoint();
        }
        if (pelPrivate != null) {
            pelPrivate.refreshRedPoint();
        }
    }

    @Subscribe
    public void EditMyProfile(ProfileBasicEvent event) {
        mBasicLayout.editMyProfile(event);
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        setUserSuspended();
        setTouchViewHeight();
    }

    @Override
    public void onDestroy() {
        releaseResource();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        releaseResource();
        super.onDetach();
    }

    /**
     * Called from both onDestroy and onDetach: it cancels album and basic edits and the profile
     * request, unregisters from EventBus and stops the background profile service.
     */
    private void releaseResource(){
        pelPublic.cancelEdit();
        pelPrivate.cancelEdit();
        mBasicLayout.cancelEdit();
        if (userProfileCall != null) {
            userProfileCall.cancel();
        }
        EventBus.getDefault().unregister(this);
        if (mActivity != null) {
            mActivity.stopService(new Intent(mActivity, RequestMyProfileService.class));
        }
    }

    @Subscribe
    public void updateMyProfileOfDetails( UpdateMyProfileDetailEvent event) {
        if (event == null) {
            return;
        }
        mDetailLayout.changeProfileShow(event.detail, event.about);
        if (!TextUtils.isEmpty(event.errMsg)) {
            ToastUtils.textToast( mContext, event.errMsg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWhenBlocked(UserProfileBlockEvent event) {
        if (event == null) {
            return;
        }
        // Only a block event carrying a profile item causes a refetch.
        if (event.userProfileItemBean != null) {
            requestUserProfileBean(false);
        }

    }

    @Subscribe
    public void onMomentsDeleteEvent(MomentsDeleteEvent event) {
        if (event == null) {
            return;
        }
        // Deleting a moment changes server-side profile data, so the profile is refetched quietly.
        requestUserProfileBean(false);
    }

    @Subscribe
    public void onMomentsPostEvent(MomentSuccessEvent event) {
        if (event == null) {
            return;
        }
        requestUserProfileBean(false);
    }

    @Subscribe
    public void onBuyCoinsSuccessEvent(BuyCoinsSuccessEvent event) {
        if (event == null) {
            return;
        }
        requestUserProfileBean(false);
    }

    @Subscribe
    public void NotificationHideMyMomentsLayout(NotificationHideMyMomentsLayoutEvent event) {
        if (event == null) {
            return;
        }
        if (event.isShow) {
            if (tvMyMoments != null) {
                tvMyMoments.setVisibility(View.VISIBLE);
            }
            if (mMomentsFrameLayout != null) {
                mMomentsFrameLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (tvMyMoments != null) {
                tvMyMoments.setVisibility(View.GONE);
            }
            if (mMomentsFrameLayout != null) {
                mMomentsFrameLayout.setVisibility(View.GONE);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent event) {
        if (event == null) {
            return;
        }
        requestUserProfileBean(false);
        // After reordering photos the first one may be a new avatar; this fragment also handles
        // AvatarUpdatedEvent, so its own avatar views are refreshed too.
        EventBus.getDefault().post(new AvatarUpdatedEvent(true));
    }

    @Subscribe
    public void redeemedPromoCodeSuccess(RedeemedPromoCodeSuccessEvent event) {
        if (event == null) {
            return;
        }
        requestUserProfileBean(false);
    }

    @Override
    public void onScrolledToTop() {

    }

    @Override
    public void onScrolledToBottom() {
        // Rapid repeated bottom events are throttled by ViewUtils.isFastClick.
        if (ViewUtils.isFastClick()) {
            return;
        }
        // More moments are requested only while more exist and no earlier load is still running.
        if (!isNoMoreMoments && isMoreMomentsComplete) {
            EventUtils.post(new MomentsLodeMoreEvent());
        }
    }

    @Subscribe
    public void isMoreMoments(NoMomentsEvent event) {
        if (event == null) {
            return;
        }
        // Only a true isMoreMoments sets the end flag; nothing here sets it back to false.
        if (event.isMoreMoments) {
            isNoMoreMoments = true;
        }
    }

    @Subscribe
    public void isMoreMomentsComplete(MomentsLoadeCompleteEvent event) {
        if (event == null) {
            return;
        }
        // Mirrors the event's flag, so a false value blocks further load-more requests until a
        // completion event arrives.
        if (event.isMoreMomentsComplete) {
            isMoreMomentsComplete = true;
        } else {
            isMoreMomentsComplete = false;
        }
    }

    @Subscribe
    public void onVerifyEvent(VerifyEvent event) {
        // The verify layout is null-checked because this event can arrive when the views are not
        // bound.
        if(verifyLayout!= null) {
            verifyLayout.onVerifyEvent(event);
        }
    }



}
