/*
 * Shows the signed-in user's own profile page: a header with avatar, name, upgrade and privacy
 * banners, above section layouts for photos, details, comments, gifts and ratings. When the view
 * is created it requests the profile from the server. Each successful response is cached on the
 * app user and handed to every section layout, and then the code picks which header banner
 * (pending, trial payment or rate-us) to show. Many EventBus events from other screens either
 * trigger a silent re-request of the profile or are forwarded to one section layout. A payment
 * service is loaded and driven by reflection to fetch a trial price, and when that price arrives
 * it can reveal the trial banner. EventBus registration happens in viewCreated; releaseResource
 * undoes it, cancels pending edits and cancels the latest profile request.
 */
package com.norrovel.dating.basic.profile.fragment.cancer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.MyProfileEditActivity;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.BasicLayout;
import com.norrovel.dating.basic.profile.widget.BottomLayout;
import com.norrovel.dating.basic.profile.widget.CommentsLayout;
import com.norrovel.dating.basic.profile.widget.DetailLayout;
import com.norrovel.dating.basic.profile.widget.GiftLayout;
import com.norrovel.dating.basic.profile.widget.PhotoEditLayout;
import com.norrovel.dating.basic.profile.widget.RateProfileLayout;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.BuyCoinsSuccessEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.LetsMeetOpenProfileEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.MomentSuccessEvent;
import com.norrovel.dating.lib.event.MomentsDeleteEvent;
import com.norrovel.dating.lib.event.MomentsLoadeCompleteEvent;
import com.norrovel.dating.lib.event.MomentsLodeMoreEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoMomentsEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.OnQuestionAnswerChangeEvent;
import com.norrovel.dating.lib.event.OnQuestionGotEvent;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.RedeemedPromoCodeSuccessEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.payment.PaymentServiceListener;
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

public class MyProfileInsideFragmentCancer extends BaseFragment implements ActivityIntentConfig, PaymentServiceListener, MomentsScrollView.ISmartScrollChangedListener {

    /**
     * Latest server response, null until the first successful request. Click handlers, the
     * red-point check and loadRatePop all test it for null before use.
     */
    private UserProfileBean userProfileBean;
    /**
     * When true, the first loading request scrolls the page to the bottom once, then clears this
     * flag.
     */
    private boolean isPhotoVerify;

    @BindViewById
    private TextView itvPending;
    @BindViewById
    private CommentsLayout mCommentsLayout;
    @BindViewById
    private BottomLayout mBottomLayout;
    @BindViewById
    private BasicLayout mBasicLayout;
    @BindViewById
    private PhotoEditLayout pelPrivate;
    @BindViewById
    private PhotoEditLayout pelLuxury;
    @BindViewById
    private PhotoEditLayout pelPublic;
    @BindViewById
    private SimpleDraweeView sdvPhoto;
    @BindViewById
    private ImageView ivVerify;
    @BindViewById
    private ImageView ivPhotoVerify;
    /**
     * The explicit id links this field to the layout's tv_avatar view. The avatar container below
     * is bound the same way and listed under that id in the click annotation.
     */
    @BindViewById(id = "tv_avatar")
    private TextView mTvAvatarTip;

    @BindViewById
    private IconTextView tvUsername;
    @BindViewById
    private TextView itvAgeAndRegion;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private RateProfileLayout mRateLayout;
    @BindViewById
    private GiftLayout mGiftLayout;
    @BindViewById(id = "ll_add_avatar")
    private LinearLayout mLayoutEditAvatar;
    @BindViewById
    private DetailLayout mDetailLayout;
    @BindViewById
    private LinearLayout lnMyProfileRate;
    @BindViewById
    private LinearLayout lnlRateUs;
    @BindViewById
    private LinearLayout lnlUpgrade;
    @BindViewById
    private ImageView ivRateIcon;
    @BindViewById
    private ImageView ivUpgrade;
    @BindViewById
    private TextView tvDisplayProfile;
    @BindViewById
    private TextView tvUpgrade;
    @BindViewById
    private TextView tvRateUs;
    @BindViewById
    private MomentsScrollView mStickyScrollView;
    @BindViewById
    private RelativeLayout rlProfilePending;
    @BindViewById
    private ImageView ivProfilePendingIcon;
    @BindViewById
    private LinearLayout lnPendingUpdate;
    @BindViewById
    private View vHeaderMargin;
    @BindViewById
    private View vDivideMargin;

    /**
     * Trial payment banner. Only loadRatePop makes it visible, and a gold-service event hides it
     * again.
     */
    @BindViewById
    private View mmPay;
    @BindViewById
    private TextView mmPayText;

    /**
     * Read from the fragment arguments in viewCreated. It makes the first loading request scroll
     * to the basic section.
     */
    private boolean needScroll;

    private MenuItem settingMenuItem;
    private View settingView;
    private boolean showSettingMenu = true;
    private Call<UserProfileBean> profileCall;
    /**
     * False until the first successful profile response. That first success starts the background
     * profile service; later successes post a success event instead.
     */
    private boolean isRequestMyProfileSuccess = false;
    /**
     * Trial price text from the payment service. While it is null or empty, loadRatePop never
     * shows the trial banner, and requestPaymentInfo starts a price lookup instead.
     */
    private String mPrice = null;
    /**
     * Payment service instance, created by reflection in requestPaymentInfo and released and
     * cleared in onObtainInfoFinished.
     */
    private Object mPaymentService;
    private boolean isUserSuspended = false;
    /**
     * Once set, it stays set for the fragment's lifetime, because nothing in this class clears it.
     * From then on, reaching the bottom no longer asks for more moments.
     */
    private boolean isNoMoreMoments;
    /**
     * Starts true so the first bottom scroll can request moments. Completion events from the
     * moments loader then keep it in step.
     */
    private boolean isMoreMomentsComplete = true;

    private boolean isMyProfileActivity = false;

    public MyProfileInsideFragmentCancer() {
    }

    /**
     * Only when callFrom is 0 are the photo-verify and settings-menu arguments applied. Any other
     * caller keeps the defaults: no verify scroll, and the settings menu shown.
     */
    public MyProfileInsideFragmentCancer(boolean isPhotoVerify, int callFrom,boolean showSettingMenu,boolean isMyProfileActivity) {
        if (callFrom==0){
            this.isPhotoVerify = isPhotoVerify;
            this.showSettingMenu = showSettingMenu;
        }
        this.isMyProfileActivity = isMyProfileActivity;
    }

    public MyProfileInsideFragmentCancer(boolean showSettingMenu, boolean isMyProfileActivity) {
        this.showSettingMenu = showSettingMenu;
        this.isMyProfileActivity = isMyProfileActivity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated before the toolbar work, so onPrepareOptionsMenu can later find the
        // settings item in it.
        inflater.inflate(R.menu.menu_my_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // Embedded use (not inside the dedicated profile activity) turns the toolbar's left text
        // into a PREVIEW button.
        if (!isMyProfileActivity){
            ToolbarActivity mActivity = (ToolbarActivity) this.mActivity;
            if (mActivity != null) {
                mActivity.setLeftToolText("PREVIEW");
                mActivity.setLeftTextVisible(View.VISIBLE);
                mActivity.setOnClickLeftTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks do nothing until the profile has loaded. The local variable below
                        // hides the field, so the photo is read through the qualified outer
                        // reference.
                        if (userProfileBean != null && userProfileBean.getAccount() != null) {
                            UserProfileAccountBean accountBean = userProfileBean.getAccount();
                            UserProfileItemBean userProfileBean = new UserProfileItemBean();
                            userProfileBean.setUsername(accountBean.getUsername());
                            userProfileBean.setUsr_id(accountBean.getUsr_id());
                            userProfileBean.setPicture(MyProfileInsideFragmentCancer.this.userProfileBean.getPhoto());
                            userProfileBean.setGender(accountBean.getGender());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("user_profile", userProfileBean);
                            // The profile_from tag lets the opened profile page know it was
                            // launched as a preview of the user's own profile.
                            bundle.putString("profile_from", "OPEN_FROM_MY_PROFILE_INSIDE_FRAGMENT_CANCER");
                            openPage("UserProfile", bundle);
                        }
                    }
                });
                mActivity.setLeftImgVisible(View.GONE);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The settings item uses a custom action view. Its first child receives the click, because
        // a click on the menu item itself would not reach that view.
        settingMenuItem = menu.findItem(R.id.action_profile_setting);
        settingView = MenuItemCompat.getActionView(settingMenuItem);
        ViewGroup viewRoot = (ViewGroup) settingView;
        viewRoot.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("Settings");
            }
        });
        // Visibility comes from the constructor flag, which defaults to shown.
        settingMenuItem.setVisible(showSettingMenu);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the fragment is attached, while mActivity is still null; the
        // toolbar is only touched once an activity exists.
        if (mActivity == null) {
            return;
        }
        setToolBar(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setToolBar(false);
        // Banners are re-evaluated each time the fragment is shown again, since the profile state
        // or the price may have changed while it was hidden.
        if (!hidden){
            loadRatePop();
        }
    }

    /**
     * Shows the toolbar, removes any tabs and sets the profile title. hasBackground selects a
     * white title on the primary color; otherwise the theme toolbar colors are used. Every call in
     * this class passes false.
     */
    public void setToolBar(boolean hasBackground) {
        ToolbarActivity mActivity = (ToolbarActivity) this.mActivity;
        if (mActivity != null) {
            mActivity.getToolBar().setVisibility(View.VISIBLE);
            mActivity.removeTab();
            mActivity.setCenterTitle(ViewUtils.getString(R.string.label_my_profile_title));
            if (hasBackground) {
                mActivity.setCenterTitleColor(R.color.white);
                mActivity.getToolBar().setBackgroundResource(R.color.colorPrimary);
            } else {
                mActivity.setCenterTitleColor(R.color.theme_tool_bar_center_text_color);
                mActivity.getToolBar().setBackgroundResource(R.color.theme_tool_bar_bg);
            }
        }
    }

    /**
     * Decides what occupies the header banner area, in priority order. First, when the profile is
     * pending: the pending text shows unless the app has a pending-upgrade feature, and in that
     * case non-gold users see the upgrade prompt instead. Next comes the trial payment banner.
     * Finally the suspension state and the rate-us prompt are applied. Each early return leaves
     * the later banners untouched.
     */
    private void loadRatePop() {
        UserBean user = App.getUser_2();

        // Pending is checked only after the profile has loaded. A gold user in a pending-upgrade
        // app falls through to the checks below.
        if (userProfileBean != null && userProfileBean.getStatus() != null && userProfileBean.getStatus().getPending() ==1) {
            lnlRateUs.setVisibility(View.GONE);
            if (!ViewUtils.getBoolean(R.bool.app_has_pending_upgrade)) {
                itvPending.setVisibility(View.VISIBLE);
                return;
            }
            if (!user.isGolden()) {
                itvPending.setVisibility(View.GONE);
                lnPendingUpdate.setVisibility(View.VISIBLE);
                return;
            }
            itvPending.setVisibility(View.VISIBLE);
            lnPendingUpdate.setVisibility(View.GONE);
        }

        // All four conditions are needed: not gold, trial allowed by the server, and a known
        // non-empty price. The header margin is hidden because the banner takes its place.
        if (!user.isGolden() && userProfileBean != null && userProfileBean.can_trial_subscription == 1
                && !TextUtils.isEmpty(mPrice)) {
            lnlRateUs.setVisibility(View.GONE);
            mmPay.setVisibility(View.VISIBLE);
            String s = String.format(getString(R.string.mm_payment_tip1), mPrice);
            mmPayText.setText(s);
            vHeaderMargin.setVisibility(View.GONE);
            return;
        }

        if (user.getUser_suspended() == 1 || user.getComplete_profile_info().getUser_suspended() == 1) {
            lnlRateUs.setVisibility(View.GONE);
            itvPending.setVisibility(View.VISIBLE);
        }

        // Example: if the rate utility agrees and reg_days is 4, the prompt shows; at reg_days 3
        // it does not, because the test is strictly greater than 3.
        boolean isShowRate  = RateUsUtil.shouldShow(mContext) && App.getUser_2().getComplete_profile_info().getAccount().getReg_days() > 3;
        if (isShowRate) {

            String rateUsString = ViewUtils.getString(R.string.label_rate_wording);
            // The wording resource holds a format placeholder, which is filled with the app name.
            tvRateUs.setText(String.format(rateUsString, getString(R.string.mason_app_name)));
            lnlRateUs.setVisibility(View.VISIBLE);
            vHeaderMargin.setVisibility(View.GONE);
        } else {
            lnlRateUs.setVisibility(View.GONE);
            vHeaderMargin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile_inside_cancer, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        if (getArguments()!=null){
            // The default of false means that, without arguments, the page stays at the top after
            // loading.
            needScroll = getArguments().getBoolean("EXTRA_MY_PROFILE_NEED_SCROLL",false);
        }
        setToolBar(false);

        if (!ViewUtils.getBoolean(R.bool.profile_center)) {
            int color = ViewUtils.getColor(R.color.theme_tool_bar_bg);
            // This changes only the alpha byte of the ARGB color. For an opaque toolbar color
            // (alpha 0xFF), subtracting 0x4C000000 leaves alpha 0xB3 with the same RGB, so the
            // privacy banner becomes a translucent tint of the toolbar.
            color = color - 0x4C000000;
            tvDisplayProfile.setBackgroundColor(color);

        }

        if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
            mGiftLayout.setVisibility(View.VISIBLE);
        }

        PhotoLoader.setMyAvatar(sdvPhoto);

        if (!ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            pelLuxury.setVisibility(View.GONE);
        } else {
            pelLuxury.setVisibility(View.VISIBLE);
        }

        // The basic section needs a fragment manager of its own before any profile data is handed
        // to it.
        mBasicLayout.mFragmentManager = getFragmentManager();
        // Shows the loading view, then enqueues the request. The response is handled
        // asynchronously, after registration and the other setup below.
        requestUserProfileBean(true);
        showHideStatus();
        // Registration must come before any event from this screen's own actions can arrive.
        // releaseResource unregisters it again.
        EventBus.getDefault().register(this);
        setUserSuspended();
        mStickyScrollView.setScanScrollChangedListener(this);
        setAvatarTip();
    }

    /**
     * Picks the change-avatar or add-avatar wording from the cached picture list. If the user, the
     * profile or the list is null, the current text is left as it is.
     */
    private void setAvatarTip() {
        UserBean user = App.getUser_2();
        if (user != null) {
            UserProfileBean userProfileBean = user.getComplete_profile_info();
            if (userProfileBean != null) {
                LinkedList<PictureBean> pictureBeans = userProfileBean.getPictures();
                if (pictureBeans != null) {
                    if (pictureBeans.size() > 0) {
                        mTvAvatarTip.setText(R.string.edit_chang_avatar);
                    } else {
                        mTvAvatarTip.setText(R.string.edit_no_avatar);
                    }
                }
            }
        }
    }

    /**
     * A user counts as suspended if either the top-level flag or the profile's flag is 1. When
     * there is no user, the previous value of isUserSuspended is kept.
     */
    private void setUserSuspended() {
        UserBean user = App.getUser_2();
        if (user != null) {
            isUserSuspended = user.getUser_suspended() == 1 || user.getComplete_profile_info().getUser_suspended() == 1;
        }

        // When suspended, the upgrade button and bottom section disappear and a divider margin
        // takes their place.
        lnlUpgrade.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
        mBottomLayout.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
        vDivideMargin.setVisibility(isUserSuspended ? View.VISIBLE : View.GONE);

        if (isUserSuspended) {
            lnlRateUs.setVisibility(View.GONE);
            itvPending.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views are wired by id name. The add-avatar container is listed under its layout id,
     * ll_add_avatar.
     */
    @OnClickEvent(ids = {"lnlUpgrade", "tvDisplayProfile", "tvUsername", "sdvPhoto",
            "lnlRateUs", "mmPay", "itvAgeAndRegion", "lnPendingUpdate", "ll_add_avatar"})
    public void onClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.tvDisplayProfile) {
            // The banner is hidden at once, before the server answers. The failure and error
            // callbacks show it again.
            tvDisplayProfile.setVisibility(View.GONE);
            RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0").enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // On success every local privacy preference that showHideStatus reads is
                    // cleared, along with the gender setting. This keeps the banner hidden on
                    // later resumes and matches the server state.
                    LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);
                    LockSharedpreferences.saveHideToAll(mActivity, false);
                    LockSharedpreferences.saveMyStateOnly(mActivity, false);
                    LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
                    LockSharedpreferences.saveHideMyCity(mActivity, false);
                    LockSharedpreferences.saveMyCountryOnly(mActivity, false);
                    LockSharedpreferences.saveGenderPrivacy(0);
                    EventUtils.post(new LetsMeetOpenProfileEvent(false));
                    UserBean user = getUser();
                    // The cached user's profile is updated to match, so other screens reading it
                    // see the profile as no longer hidden.
                    user.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                    saveUser(user);
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    showErrorPrompt(getString(R.string.tips_network_unreachable));
                    tvDisplayProfile.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(BaseBean errBean) {
                    tvDisplayProfile.setVisibility(View.VISIBLE);
                }
            });

        } else if (id == R.id.tvUsername || id == R.id.itvAgeAndRegion) {

            // The edit screen is reachable only after the profile has loaded.
            if (userProfileBean == null) {
                return;
            }
            startActivity(new Intent(mActivity, MyProfileEditActivity.class));
        } else if (id == R.id.sdvPhoto || id == R.id.ll_add_avatar) {
            // The limit comes from an integer resource. Example: with a limit of 6 and 6 pictures,
            // a toast is shown; with 5, the selector opens. A null picture list also opens the
            // selector.
            if (userProfileBean != null && userProfileBean.getPictures() != null && userProfileBean.getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
                ToastUtils.textToast(mContext, R.string.image_selector_many);
            } else {
                openSelectImage();
            }
        } else if (id == R.id.lnlRateUs) {
            RateUsUtil.showRateUsDialog(mContext, getString(R.string.rate_us_in_the_google_play), getString(R.string.mason_app_name));
            // Once the dialog has been offered, the prompt is removed and the header margin is
            // restored in its place.
            lnlRateUs.setVisibility(View.GONE);
            vHeaderMargin.setVisibility(View.VISIBLE);
        } else if (id == R.id.mmPay) {
            openPage("TransparentPayment");
        } else if (id == R.id.lnlUpgrade) {
            // Gold users are already upgraded, so the click does nothing for them; the
            // pending-upgrade prompt below behaves the same way.
            if (App.getUser_2() != null && App.getUser_2().isGolden()) {
                return;
            }
            openPage("Upgrade", new Bundle());
        } else if (id == R.id.lnPendingUpdate) {
            if (App.getUser_2() != null && App.getUser_2().isGolden()) {
                return;
            }
            openPage("Upgrade", new Bundle());
        }
    }

    /**
     * Opens the upload dialog for a single photo: 0 already chosen and a maximum of 1. The request
     * code is the current time in milliseconds, so each opening gets its own value.
     */
    private void openSelectImage() {
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 2);
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        bundle.putLong("ImageSelectorRequestCode", System.currentTimeMillis());
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    /**
     * Called only from the profile success callback, after userProfileBean has been set. It stops
     * early for gold users, for users without a trial offer, or when the banner is already
     * showing.
     */
    private void requestPaymentInfo() {
        if (App.getUser_2().isGolden()) {
            return;
        }

        if (userProfileBean.can_trial_subscription != 1) {
            return;
        }

        if (mmPay.getVisibility() == View.VISIBLE) {
            return;
        }

        // With no price yet, the payment service class is found by name, and its SKU factory,
        // listener setter and setup are invoked. The price comes back later through
        // onObtainInfoFinished. Any reflection failure is swallowed, which leaves the trial banner
        // hidden.
        if (TextUtils.isEmpty(mPrice)) {
            try {
                Class mClass = CorePageManager.getInstance().getClazzByName("GooglePlayServiceImpl");
                Method getInstanceByType = mClass.getDeclaredMethod("getInstanceBySKU",
                        Context.class, String.class);
                String skus_5_days = ViewUtils.getString(R.string.google_play_skus_5_days);
                mPaymentService = getInstanceByType.invoke(null, getContext(), skus_5_days);
                Method setServiceListener = mClass.getDeclaredMethod("setServiceListener",
                        PaymentServiceListener.class);
                setServiceListener.invoke(mPaymentService, MyProfileInsideFragmentCancer.this);
                Method startSetup = mClass.getDeclaredMethod("startSetup");
                startSetup.invoke(mPaymentService);
            } catch (Exception ignore) {
            }
        } else {
            // A price from an earlier lookup is reused directly, and the banner is decided again.
            loadRatePop();
        }

    }

    /**
     * Loads the user's own profile. needLoading controls whether the loading and error views are
     * shown, and whether the one-time scroll and network-state events happen; silent refreshes
     * pass false and keep the current content on failure.
     */
    private void requestUserProfileBean(final boolean needLoading) {
        if (needLoading) {
            mProgressCombineView.showLoading();
        }
        // Apps with the luxury section use the overload that also passes a watch type.
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            String[] objectWatchType = {"9"};
            // Only the most recent call is kept in profileCall, and that is the one
            // releaseResource cancels.
            profileCall = RestClient.getUserProfile(getUser().getUsr_id(), objectWatchType);
        } else {
            profileCall = RestClient.getUserProfile(getUser().getUsr_id());
        }

        profileCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                userProfileBean = response;
                // isGuest arrives as a string and is parsed to an int for the cached user. The
                // gold flag below is true only when that string is "0".
                getUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
                UserGoldServiceEvent userGoldServiceEvent = new UserGoldServiceEvent();

                getUser().can_trial_subscription = response.can_trial_subscription;

                userGoldServiceEvent.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                // Set to false so this fragment's own handler for the event does not request the
                // profile again, which would repeat this callback endlessly.
                userGoldServiceEvent.isNeedRefreshGoldDay = false;
                EventUtils.post(userGoldServiceEvent);

                refreshUpgradeState();
                if (userProfileBean != null) {
                    // mark every entry of deleted_pictures as deleted
                    if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                        for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                            pictureBean.setDeleted(true);
                        }
                    }
                    // The cached user is replaced and saved before the header text is refreshed
                    // and the sections are loaded from it.
                    getUser().setComplete_profile_info(userProfileBean);
                    App.saveUser();
                    itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
                }
                loadMyProfileData();
                mProgressCombineView.showContent();

                // The first success starts the background profile service; releaseResource stops
                // it again.
                if (!isRequestMyProfileSuccess) {
                    isRequestMyProfileSuccess = true;
                    if (mActivity != null) {
                        mActivity.startService(new Intent(mActivity, RequestMyProfileService.class));
                    }
                } else {
                    EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));
                }
                if (needLoading) {
                    if (needScroll) {
                        // The delay lets the sections lay out first. Example: with the tag view's
                        // top at 300 px and 50 dp equal to 100 px, the target is 200; a top at 80
                        // px gives -20, which is clamped to 0.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View view = mBasicLayout.getScrollTag();
                                int[] location = new int[2];
                                view.getLocationInWindow(location);
                                int topHeight = ScreenUtils.dip2px(mContext, 50);
                                int binding = location[1] - topHeight;
                                if (binding < 0) {
                                    binding = 0;
                                }
                                mStickyScrollView.smoothScrollTo(0, binding);
                            }
                        }, 500);
                    }
                    if (isPhotoVerify) {
                        // Scrolls to the bottom once, for the photo-verify entry, and clears the
                        // flag so later loads do not scroll again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mStickyScrollView.fullScroll(View.FOCUS_DOWN);
                                isPhotoVerify = false;
                            }
                        }, 500);
                    }
                    EventBus.getDefault().post(new NetworkChangeEvent(true));
                }
                if (mBottomLayout != null) {
                    mBottomLayout.refreshVerify();
                }
                // Runs last, because it reads the fresh trial flag and the banner visibility set
                // above.
                requestPaymentInfo();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // Silent refreshes do not replace the visible content with an error view.
                if (needLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
                // The offline event is posted only while the fragment is attached.
                if (mActivity == null) {
                    return;
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errBean) {
                if (mActivity != null) {
                    ToastUtils.textToast(mActivity, errBean.getErrmsg());
                }
                if (needLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
            }
        });
    }

    /**
     * Retry handler for the error view: shows loading again and repeats a loading request.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };

    /**
     * Pushes the current profile to every section. The luxury and gift sections are updated only
     * when their feature flags are on. The rate section is filled only when its flag is on and the
     * rating is above 0; otherwise its container is hidden. The banner decision runs last.
     */
    private void loadMyProfileData() {
        pelPublic.updateView();

        pelPrivate.updateView();
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            pelLuxury.updateView();
        }
        mDetailLayout.setUserProfileBean(userProfileBean);
        if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
            mGiftLayout.setUserProfileBean(userProfileBean);
        }
        mBasicLayout.setUserProfileBean(userProfileBean);
        mBottomLayout.setUserProfileBean(userProfileBean);
        mCommentsLayout.setUserProfileBean(userProfileBean);
        if (ViewUtils.getBoolean(R.bool.app_has_rate_profile) && userProfileBean.getRate() > 0) {
            if (mRateLayout != null) {
                mRateLayout.setUserProfileBean(userProfileBean);
            }
        } else if (lnMyProfileRate != null) {
            lnMyProfileRate.setVisibility(View.GONE);
        }

        loadRatePop();
    }

    private void refreshUpgradeState() {
        // The non-upgraded look is used only for a non-gold user in an app that has the gold
        // feature. Apps without gold always get the upgraded look.
        if (!App.getUser_2().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            showUpgradeStatus(false);
        } else {
            showUpgradeStatus(true);
        }
    }

    /**
     * Two visual styles, chosen by a boolean resource. The icon style swaps background, icon, text
     * and color. The other style aligns the upgrade button to the privacy banner and toggles a
     * small icon.
     */
    private void showUpgradeStatus(boolean isUpgrade) {

        if (ViewUtils.getBoolean(R.bool.app_has_upgrade_now_icon)) {
            if (isUpgrade) {
                lnlUpgrade.setBackground(null);

                Drawable drawable = ViewUtils.getDrawable(R.drawable.gold_icon);
                double scale = 0.75;
                // The icon is drawn at 75% of its natural size. Example: a 40×40 drawable gets
                // bounds of 30×30.
                drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * scale), (int) (drawable.getMinimumHeight() * scale));
                tvUpgrade.setCompoundDrawables(drawable, null, null, null);
                int paddingLeft = ScreenUtils.dip2px(getContext(), 10);
                tvUpgrade.setCompoundDrawablePadding(paddingLeft);
                int upString = ViewUtils.getBoolean(R.bool.app_is_premium) ? R.string.label_premium : R.string.label_recommended;
                tvUpgrade.setText(upString);
                tvUpgrade.setTextColor(ViewUtils.getColor(R.color.my_profile_gold_text));

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvUpgrade.getLayoutParams();
                params.leftMargin =ScreenUtils.dip2px(getContext(), 15);
                tvUpgrade.setLayoutParams(params);
                RelativeLayout.LayoutParams tvDisplayParams = (RelativeLayout.LayoutParams) tvDisplayProfile.getLayoutParams();
                // An anchor of 0 clears an alignment rule. The start and end variants only exist
                // from API 17, which is why they are guarded.
                tvDisplayParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    tvDisplayParams.addRule(RelativeLayout.ALIGN_START, 0);
                }
                tvDisplayParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    tvDisplayParams.addRule(RelativeLayout.ALIGN_END, 0);
                }
            } else {
                lnlUpgrade.setBackground(ContextCompat.getDrawable(mContext, R.drawable.upgrade__now_button_bg));
                Drawable drawable = ViewUtils.getDrawable(R.drawable.upgrade_now_stand_member);
                double scale = 0.7;
                // The stand-member icon is scaled to 70%. Example: 40×40 becomes 28×28.
                drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * scale), (int) (drawable.getMinimumHeight() * scale));
                tvUpgrade.setCompoundDrawables(drawable, null, null, null);
                tvUpgrade.setText(R.string.label_upgrade_now);
                tvUpgrade.setTextColor(ViewUtils.getColor(R.color.black));
            }
        } else {
            RelativeLayout.LayoutParams tvDisplayParams = (RelativeLayout.LayoutParams) tvDisplayProfile.getLayoutParams();
            tvDisplayParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tvDisplayParams.addRule(RelativeLayout.ALIGN_START, 0);
            }
            tvDisplayParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tvDisplayParams.addRule(RelativeLayout.ALIGN_END, 0);
            }
            RelativeLayout.LayoutParams lnlUpgradeParams = (RelativeLayout.LayoutParams) lnlUpgrade.getLayoutParams();
            // Aligning both edges to the privacy banner gives the upgrade button the banner's
            // width.
            lnlUpgradeParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.tvDisplayProfile);
            lnlUpgradeParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tvDisplayProfile);
            lnlUpgrade.setLayoutParams(lnlUpgradeParams);
            if (isUpgrade) {
                ivUpgrade.setVisibility(View.VISIBLE);
                ivUpgrade.setImageDrawable(ViewUtils.getDrawable(R.drawable.gold_white));
                int upString = ViewUtils.getBoolean(R.bool.app_is_premium) ? R.string.label_premium : R.string.label_recommended;
                tvUpgrade.setText(upString);
            } else {
                ivUpgrade.setVisibility(View.GONE);
                tvUpgrade.setText(R.string.label_upgrade);
            }
        }

    }

    /**
     * The privacy banner shows if any one of seven privacy settings is on: hide-to-all, favorites
     * only, country only, premium-and-favorites, hide city, state only, or a non-zero gender
     * privacy. The first match wins; with none set, the banner is hidden.
     */
    private void showHideStatus() {
        boolean isShow = false;
        if (LockSharedpreferences.getHideToAll(mContext)) {
            isShow = true;
            tvDisplayProfile.setVisibility(View.VISIBLE);
        }
        if (!isShow && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
            isShow = true;
            tvDisplayProfile.setVisibility(View.VISIBLE);
        }

        if (!isShow && LockSharedpreferences.getMyCountryOnly(mContext)) {
            isShow = true;
            tvDisplayProfile.setVisibility(View.VISIBLE);
        }

        if (!isShow && LockSharedpreferences.getPremiumAndFavorite(mContext)) {
            isShow = true;
            tvDisplayProfile.setVisibility(View.VISIBLE);
        }

        if (!isShow && LockSharedpreferences.getHideMyCity(mContext)) {
            isShow = true;
            tvDisplayProfile.setVisibility(View.VISIBLE);
        }
        if (!isShow && LockSharedpreferences.getMyStateOnly(mContext)) {
            isShow = true;
            tvDisplayProfile.setVisibility(View.VISIBLE);
        }
        if (!isShow && LockSharedpreferences.getGenderPrivacy() != 0) {
            isShow = true;
            tvDisplayProfile.setVisibility(View.VISIBLE);
        }


        if (!isShow) {
            tvDisplayProfile.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state is refreshed on every resume because purchases or profile edits on other
        // screens may have changed it. The later gold-based call then sets the final look.
        refreshUpgradeState();
        itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
        // Text size 22, in the scaled-pixel unit that setTextSize(float) uses.
        tvUsername.setTextSize(22);
        if (getUser() != null) {
            tvUsername.setText(getUser().getUsername());
            showUpgradeStatus(getUser().isGolden());
        }
        showHideStatus();

        pelPublic.updateView();
        pelPublic.refreshRedPoint();
        pelPrivate.updateView();
        pelPrivate.refreshRedPoint();
        // The luxury section is refreshed even when its feature is off; it stays hidden because
        // viewCreated set it to GONE.
        pelLuxury.updateView();
        pelLuxury.refreshRedPoint();
        mCommentsLayout.updateView();
        mCommentsLayout.refreshRedpoint();
        if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
            mGiftLayout.refreshRedpoint();
        }
    }

    @Subscribe
    public void goTop(final MainMenuItemClickEvent event) {
        // Only the visible profile page reacts to the go-to-top menu item.
        if (event == null || mStickyScrollView == null || !realVisible()) {
            return;
        }

        if (event.menuItem == MainMenuItemEnum.GO_TOP) {
            // The scroll is posted so it runs on the main handler's next pass, whichever thread
            // delivered the event.
            App.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!mStickyScrollView.isScrolledToTop()) {
                        mStickyScrollView.fullScroll(View.FOCUS_UP);
                    }
                }
            });
        }
    }


    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent userGoldServiceEvent) {
        // Gold status hides the trial banner and switches to the upgraded look. The profile is
        // fetched again only when the event asks for refreshed gold days.
        if (userGoldServiceEvent != null && userGoldServiceEvent.isGold) {
            mmPay.setVisibility(View.GONE);
            showUpgradeStatus(true);
            if (userGoldServiceEvent.isNeedRefreshGoldDay) {
                requestUserProfileBean(false);
            }
            updatePendingUpdate();
        } else {
            showUpgradeStatus(false);
        }
    }

    /**
     * Repeats the pending branch of loadRatePop for apps with pending upgrade: gold users see the
     * pending text, others see the upgrade prompt. Any exception is swallowed.
     */
    private void updatePendingUpdate() {
        try {
            if (ViewUtils.getBoolean(R.bool.app_has_pending_upgrade)) {
                UserBean user = App.getUser_2();
                if (userProfileBean != null && userProfileBean.getStatus() != null && userProfileBean.getStatus().getPending() == 1) {
                    lnlRateUs.setVisibility(View.GONE);
                    if (user.isGolden()) {
                        itvPending.setVisibility(View.VISIBLE);
                        lnPendingUpdate.setVisibility(View.GONE);
                    } else {
                        itvPending.setVisibility(View.GONE);
                        lnPendingUpdate.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        // Reloads the avatar image and recomputes the avatar hint from the cached picture list.
        PhotoLoader.setMyAvatar(sdvPhoto);
        setAvatarTip();
    }

    @Subscribe
    public void updateMyProfile(UpdateMyProfileEvent event) {
        // A marital-status change is written straight into the cached profile and the header line.
        // Every other action goes to the basic and detail sections.
        if (event.action.equals(QuestionManager.Question.Marital.toString())) {
            App.getUser_2().getComplete_profile_info().getAbout().setRelationship_status(event.content);
            itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
        } else {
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
        // Ignored while this page is not really visible.
        if (!realVisible()) {
            return;
        }
        requestUserProfileBean(false);
    }

    @Subscribe
    public void openMyProfile(OpenProfileEvent event) {
        // Opening the profile elsewhere makes the privacy banner stale, so it is hidden.
        tvDisplayProfile.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        boolean canRequest = false;
        // Example: if the loaded profile has 2 new comments and the cached notice reports 3, the
        // profile is silently re-requested. A missing profile counts as 0.
        int profile_photo_cnt_new = userProfileBean != null ? userProfileBean.getProfile_comments_cnt_new() : 0;
        if (App.getInstance().cache_noticeBean.getProfile_comments_cnt_new() != profile_photo_cnt_new) {
            canRequest = true;
            requestUserProfileBean(false);
        }
        if (pelPublic != null) {
            pelPublic.refreshRedPoint();
        }

        if (pelPrivate != null) {
            pelPrivate.refreshRedPoint();
        }

        if (pelLuxury != null) {
            pelLuxury.refreshRedPoint();
        }
        if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
            if (mGiftLayout != null) {
                // A gift reload happens only when there are new gifts, the gift section is not
                // visible, and no reload was already started for comments in this same event.
                if (App.getInstance().cache_noticeBean.getNew_gift_count() > 0 && mGiftLayout.getVisibility() != View.VISIBLE && !canRequest) {
                    requestUserProfileBean(false);
                }
                mGiftLayout.refreshRedpoint();
            }
        }
    }

    @Subscribe
    public void EditMyProfile(ProfileBasicEvent event) {
        mBasicLayout.editMyProfile(event);
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        setUserSuspended();
    }

    /**
     * releaseResource runs from both onDestroy and onDetach, so each step in it may run twice.
     */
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
     * Cancels unfinished edits in every section, cancels the latest profile request, unregisters
     * from EventBus and stops the service that the first successful load started.
     */
    private void releaseResource() {
        pelPublic.cancelEdit();
        pelPrivate.cancelEdit();
        pelLuxury.cancelEdit();
        mBasicLayout.cancelEdit();
        mBottomLayout.cancelEdit();
        mCommentsLayout.cancelEdit();
        mGiftLayout.cancelEdit();
        if (profileCall != null) {
            profileCall.cancel();
        }
        EventBus.getDefault().unregister(this);
        if (mActivity != null) {
            mActivity.stopService(new Intent(mActivity, RequestMyProfileService.class));
        }
    }

    @Subscribe
    public void updateMyProfileOfDetails(UpdateMyProfileDetailEvent event) {
        if (event == null) {
            return;
        }
        // The detail section applies the changed fields; an error message carried by the event is
        // shown as a toast.
        mDetailLayout.changeProfileShow(event.detail, event.about);
        if (!TextUtils.isEmpty(event.errMsg)) {
            ToastUtils.textToast(mContext, event.errMsg);
        }
    }

    /**
     * Callback from the payment service setup. The result's status is read by reflection. On
     * status 11005 the price for the trial SKU is extracted and stored, and the banner is decided
     * again. The service is then released and the reference cleared. Any reflection failure is
     * swallowed, leaving mPrice as it was.
     */
    @Override
    public void onObtainInfoFinished(Object obj) {
        try {
            Class mClass = obj.getClass();
            Field getStatus = mClass.getField("resultStatus");
            int resultStatus = getStatus.getInt(obj);
            if (resultStatus == 11005) {
                Field getDataObj = mClass.getDeclaredField("obj");
                Object dataObj = getDataObj.get(obj);
                Method getSkuDetails = dataObj.getClass().getDeclaredMethod("getSkuDetails", String.class);
                Object skuDatails = getSkuDetails.invoke(dataObj ,
                        getContext().getString(R.string.google_play_skus_5_days));
                Method getPrice = skuDatails.getClass().getDeclaredMethod("getPrice");
                mPrice = (String) getPrice.invoke(skuDatails);
                loadRatePop();
            }
            // The release is done through the same class found by name in requestPaymentInfo.
            Class aClass = CorePageManager.getInstance().getClazzByName("GooglePlayServiceImpl");
            Method release = aClass.getDeclaredMethod("release");
            release.invoke(mPaymentService);
            mPaymentService = null;
        } catch (Exception ignore) {

        }
    }

    @Subscribe
    public void onNewQuestionGot(OnQuestionGotEvent event) {
        if (mBasicLayout != null) {
            mBasicLayout.onNewQuestionGot(event);
        }
    }

    @Subscribe
    public void onAnswerQuestion(OnQuestionAnswerChangeEvent event) {
        if (event == null) {
            return;
        }
        if (mBasicLayout != null) {
            mBasicLayout.onAnswerQuestion(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWhenBlocked(UserProfileBlockEvent event) {

        if (event == null) {
            return;
        }
        // The profile is re-requested only when the event carries the affected profile item.
        if (event.userProfileItemBean != null) {
            requestUserProfileBean(false);
        }
    }

    /**
     * Deleting or posting a moment changes the profile data, so both trigger a silent reload.
     */
    @Subscribe
    public void onMomentsDeleteEvent(final MomentsDeleteEvent event) {
        if (event == null) {
            return;
        }
        requestUserProfileBean(false);
    }

    @Subscribe
    public void onMomentsPostEvent(MomentSuccessEvent event) {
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
        // A fast-click guard debounces repeated bottom hits. More moments are requested only when
        // the list is not exhausted and no earlier load is still running.
        if (ViewUtils.isFastClick()) return;
        if (!isNoMoreMoments && isMoreMomentsComplete) {
            EventUtils.post(new MomentsLodeMoreEvent());
        }
    }

    @Subscribe
    public void isMoreMoments(NoMomentsEvent event) {
        if (event == null) {
            return;
        }
        if (event.isMoreMoments) {
            isNoMoreMoments = true;
        }
    }

    @Subscribe
    public void isMoreMomentsComplete(MomentsLoadeCompleteEvent event) {
        if (event == null) {
            return;
        }

        // Mirrors the loader's flag: false while a load is running and true when it has finished.
        if (event.isMoreMomentsComplete) {
            isMoreMomentsComplete = true;
        } else {
            isMoreMomentsComplete = false;
        }
    }


    /**
     * Purchases and promo codes change account data, so the profile is re-requested silently.
     */
    @Subscribe
    public void onBuyCoinsSuccessEvent(BuyCoinsSuccessEvent event) {
        if (event == null) {
            return;
        }
        requestUserProfileBean(false);

    }

    @Override
    public void onPlayFinished(Object result) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent event) {
        if (event == null) {
            return;
        }
        // After a reorder, the profile is reloaded and an avatar update is announced. This
        // fragment receives that announcement too and reloads its own avatar.
        requestUserProfileBean(false);
        EventBus.getDefault().post(new AvatarUpdatedEvent(true));
    }

    @Subscribe
    public void redeemedPromoCodeSuccess(RedeemedPromoCodeSuccessEvent event) {
        if (event == null) {
            return;
        }
        requestUserProfileBean(false);
    }
}
