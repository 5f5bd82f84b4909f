/*
 * Shows the signed-in user's own profile summary: avatar, name, region, an upgrade button, an
 * "unhide profile" entry and red dots for moments and photo requests. On view creation it uses the
 * complete profile cached on the user; if there is none, it fetches the profile from the server
 * with a loading view. A fetched profile is written back to the user, saved, and then used to
 * refill the views. EventBus subscriptions, registered in viewCreated and removed in onDetach,
 * trigger silent refetches after photo edits, promo codes, blocks, comment changes and explicit
 * requests. The first successful fetch starts a background service, and each later one posts a
 * success event.
 */
package com.norrovel.dating.basic.profile.fragment.virgo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.virgo.MyPhotoActivityVirgo;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.LetsMeetOpenProfileEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.RedeemedPromoCodeSuccessEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.frescoView.LoadingDraweeView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.MomentsScrollView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.bumptech.glide.Glide;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Uses the inherited mActivity, mContext, mToolbar and getUser() from the base fragment.
 */
public class MyProfileFragmentVirgo extends BaseFragment {
    /**
     * viewCreated dereferences these views directly, so they must already be bound when it runs.
     */
    @BindViewById
    private LoadingDraweeView sdvPhoto;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private TextView tvUpgrade, tvRegion, tvUserName, tvBadge;
    @BindViewById
    private FrameLayout llMyMoments;
    @BindViewById
    private TextView tvMyMoments, tvRequestPhotos;
    @BindViewById
    private LinearLayout lnlRequestPrivatePhoto;
    @BindViewById
    private LinearLayout lnlUnHideProfile;
    @BindViewById
    private LinearLayout llEditProfile,llSettings;
    @BindViewById
    private MomentsScrollView mStickyScrollView;



    /**
     * Kept so onDetach can cancel it; each requestUserProfileBean call overwrites it, so only the
     * latest call is cancelled.
     */
    private Call<UserProfileBean> mUserProfileBeanCall;
    /**
     * Last profile seen; showOrHideRedPoint compares its new-comment count with the cached notice
     * counts to decide whether to refetch.
     */
    private UserProfileBean userProfileBean;

    /**
     * Retry handler for the network error view; it retries with loading shown, so a second failure
     * brings the error view back.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };
    /**
     * Set on the first successful fetch and never reset, so only that fetch starts the service and
     * later ones post a success event.
     */
    private boolean isRequestMyProfileSuccess = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile_virgo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Paired with the unregister in onDetach.
        EventUtils.registerEventBus(this);
        setToolbar();
        tvUserName.getPaint().setFakeBoldText(true);
        setMyAvatar();
        // A cached profile avoids a network call; null means it has never been loaded, so it is
        // fetched with the spinner.
        userProfileBean = this.getUser().getComplete_profile_info();
        if(userProfileBean != null){
            refreshUpgradeState();
            loadMyProfileData();
        }else {
            requestUserProfileBean(true);
        }
    }
    private void setToolbar() {
        // The cast assumes the host is a ToolbarActivity and throws ClassCastException otherwise;
        // title, tabs and toolbar are all hidden while this fragment shows.
        ToolbarActivity mActivity = (ToolbarActivity) this.mActivity;
        mActivity.setCenterTitle("");
        mActivity.setTitle("");
        mActivity.removeTab();
        mActivity.getTabLayout().setVisibility(View.GONE);
        mToolbar.setVisibility(View.GONE);
    }
    @Override
    protected void onHiddenChanged() {
        // When hidden, the toolbar that setToolbar hid is shown again; when shown, it is hidden
        // again.
        if (isVisible) {
            setToolbar();
        } else {
            mToolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the first picture of the cached profile; an empty list or a null first entry falls
     * back to the gender default, and a null profile leaves the image untouched.
     */
    private void setMyAvatar() {
        UserProfileBean userProfileBean = this.getUser().getComplete_profile_info();
        if (userProfileBean != null) {
            LinkedList<PictureBean> list = userProfileBean.getPictures();
            if (list != null && list.size() > 0) {
                PictureBean bean = list.get(0);
                if (bean != null) {
                    String uri = bean.getPicture();
                    sdvPhoto.loadImageUri(uri);
                } else {
                    setDefaultAvatar();
                }
            } else {
                setDefaultAvatar();
            }


        }
    }

    /**
     * Male and female genders get their own drawables and any other value gets the couple
     * drawable; Glide loads it via an android.resource URI built from the package name and the
     * numeric resource id.
     */
    private void setDefaultAvatar() {
        int icon;
        MustacheManager.MustacheGender mGender = MustacheManager.getInstance().getGender();
        if (mGender.isMale(this.getUser().getGender())) {
            icon = R.drawable.man_profile;
        } else if (mGender.isFemale(this.getUser().getGender())) {
            icon = R.drawable.woman_profile;
        } else {
            icon = R.drawable.couple_profile;
        }
        Glide.with(App.getInstance()).load("android.resource://" + App.getInstance().getPackageName() + "/drawable/" + icon).into(sdvPhoto);
    }

    /**
     * showLoading controls both the spinner and whether failures switch to the network error view,
     * so silent refreshes (false) keep the current content on failure.
     */
    private void requestUserProfileBean(final boolean showLoading) {
        if (showLoading) {
            mProgressCombineView.showLoading();
        }
        mUserProfileBeanCall = RestClient.getUserProfile(getUser().getUsr_id());
        mUserProfileBeanCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                userProfileBean = bean;
                // isGuest is parsed as an integer, so a non-numeric value throws
                // NumberFormatException before anything else is updated.
                getUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
                UserGoldServiceEvent event = new UserGoldServiceEvent();
                getUser().can_trial_subscription = bean.can_trial_subscription;
                // The user counts as gold only when isGuest is exactly "0". isNeedRefreshGoldDay
                // is false so this fragment's own onUserGoldServiceEvent does not start another
                // fetch, which would loop.
                event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                event.isNeedRefreshGoldDay = false;
                EventUtils.post(event);
                refreshUpgradeState();
                if (userProfileBean != null) {
                    // Deleted pictures are flagged before the profile is saved, so the persisted
                    // copy keeps that mark.
                    if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                        for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                            pictureBean.setDeleted(true);
                        }
                    }
                    // Writing back and saving lets later viewCreated and setMyAvatar calls use
                    // this profile without a fetch.
                    getUser().setComplete_profile_info(userProfileBean);
                    App.saveUser();
                }
                loadMyProfileData();
                mProgressCombineView.showContent();
                // The first successful load starts the background service; later loads broadcast the result
                if (!isRequestMyProfileSuccess) {
                    isRequestMyProfileSuccess = true;
                    if (mActivity != null)
                        mActivity.startService(new Intent(mActivity, RequestMyProfileService.class));
                } else {
                    EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));
                }
            }

            @Override
            public void onError(BaseBean bean) {
                // Server-reported error: the toast is shown only while attached.
                if (mActivity != null) {
                    ToastUtils.textToast(mActivity, bean.getErrmsg());
                }
                if (showLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                if (showLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
                // NetworkChangeEvent(false) is posted only while the fragment is attached.
                if (mActivity == null) {
                    return;
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }
        });
    }

    /**
     * Runs on creation, after each fetch and on every onResume; the name comes from the user
     * object, not from the fetched bean.
     */
    private void loadMyProfileData() {
        tvUserName.setText(getUser().getUsername());
        tvRegion.setText(StringUtils.getMyBaseInfoString());
        showHideStatus();
    }

    private void setRequestPhotoVisibility() {
        if (App.getInstance().cache_noticeBean.getRequested_private_album_count() > 0) {
            showNumRedPoint(tvBadge, 23);
            lnlRequestPrivatePhoto.setVisibility(View.VISIBLE);
        } else {
            lnlRequestPrivatePhoto.setVisibility(View.GONE);
        }
    }

    // Shows the "unhide profile" entry when any privacy restriction is active
    private void showHideStatus() {
        // Checks the flags in order, and the first true one shows the entry while later checks are
        // skipped; for example, with only hide-my-city set, the first four checks fail and the
        // fifth shows it. Gender privacy counts when non-zero, and if no flag is set the entry is
        // hidden.
        boolean visible = false;
        if (LockSharedpreferences.getHideToAll(mContext)) {
            lnlUnHideProfile.setVisibility(View.VISIBLE);
            visible = true;
        }
        if (!visible && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
            lnlUnHideProfile.setVisibility(View.VISIBLE);
            visible = true;
        }
        if (!visible && LockSharedpreferences.getMyCountryOnly(mContext)) {
            lnlUnHideProfile.setVisibility(View.VISIBLE);
            visible = true;
        }
        if (!visible && LockSharedpreferences.getPremiumAndFavorite(mContext)) {
            lnlUnHideProfile.setVisibility(View.VISIBLE);
            visible = true;
        }
        if (!visible && LockSharedpreferences.getHideMyCity(mContext)) {
            lnlUnHideProfile.setVisibility(View.VISIBLE);
            visible = true;
        }
        if (!visible && LockSharedpreferences.getMyStateOnly(mContext)) {
            lnlUnHideProfile.setVisibility(View.VISIBLE);
            visible = true;
        }
        if (!visible && LockSharedpreferences.getGenderPrivacy() !=0) {
            lnlUnHideProfile.setVisibility(View.VISIBLE);
            visible = true;
        }
        if (!visible) {
            lnlUnHideProfile.setVisibility(View.GONE);
        }
    }



    @Override
    public void onResume() {
        // Refreshes text and upgrade state from local data without a network call; red dots are
        // refreshed even when the user is null.
        super.onResume();
        if (getUser() != null) {
            loadMyProfileData();
            showUpgradeStatus(getUser().isGolden());
        }
        refreshReddot();
    }

    /**
     * Any count above zero shows the dot; zero hides it.
     */
    private void refreshReddot() {
        if (App.getInstance().cache_noticeBean.getMoment_new_notification_count() > 0) {
            showRedDot(tvMyMoments, 1);
        } else {
            showRedDot(tvMyMoments, 0);
        }
        if (App.getInstance().cache_noticeBean.getRequested_private_album_count() > 0) {
            showRedDot(tvRequestPhotos, 1);
        } else {
            showRedDot(tvRequestPhotos, 0);
        }
    }


    /**
     * The BadgeView is cached in the view's tag, so repeated calls reuse one badge; a tag of
     * another type would throw ClassCastException. The first call creates an 8dp square badge at
     * the top right with margin 10. An isShow of 0 hides it and any other value shows it.
     */
    protected void showRedDot(View view, int isShow) {
        BadgeView badgeView = (BadgeView) view.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, view);
            view.setTag(badgeView);
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            badgeView.setBadgeMargin(10);
            int wd = (int) ViewUtil.dip2px(mContext, 8);
            badgeView.setWidth(wd);
            badgeView.setHeight(wd);
        }
        if (isShow == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }
    @OnClickEvent(ids = {"llEditProfile", "llMyMoments", "llPhotos",
            "llSettings", "tvUpgrade", "flAvatar",
            "lnlUnHideProfile"})
    public void onClickEvent(View view) {
        // Taps that come too fast after a previous tap are dropped before any id is handled.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.llEditProfile) {
            Bundle myProfileBudle = new Bundle();
            // The edit page is opened with showLoading false.
            myProfileBudle.putBoolean("showLoading", false);
            openPage("MyProfileActivity", myProfileBudle);
        } else if (id == R.id.llMyMoments) {
            openPage("MomentsActivity");
        } else if (id == R.id.llPhotos) {
            // photo_type is 1 when private album requests are pending and 0 otherwise.
            if (App.getInstance().cache_noticeBean.getRequested_private_album_count() > 0) {
                startAddPhotoActivity(1);
            } else {
                startAddPhotoActivity(0);
            }
        } else if (id == R.id.llSettings) {
            openPage("Settings");
        } else if (id == R.id.tvUpgrade) {
            // Gold users' taps are ignored.
            if (App.getUser_2() != null && App.getUser_2().isGolden()) {
                return;
            }

            openPage("Upgrade", new Bundle());
        } else if (id == R.id.flAvatar) {
            // The picker opens only when the profile is loaded and its picture list exists but is
            // empty; a null list or any photo does nothing.
            UserProfileBean userProfileBean = this.getUser().getComplete_profile_info();
            if (userProfileBean != null) {
                LinkedList<PictureBean> list = userProfileBean.getPictures();
                if (list != null && list.size() == 0) {
                    openSelectImage();
                }

            }
        } else if (id == R.id.lnlUnHideProfile) {
            // The entry is hidden before the request; both onFailure and onError show it again.
            lnlUnHideProfile.setVisibility(View.GONE);
            // On success all seven local flags that showHideStatus checks are cleared, so the
            // entry stays hidden on the next load.
            RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(),
                    "0")
                    .enqueue(new CustomCallBack<BaseBean>() {
                        @Override
                        public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                            LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);
                            LockSharedpreferences.saveHideToAll(mActivity, false);
                            LockSharedpreferences.saveMyStateOnly(mActivity, false);
                            LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
                            LockSharedpreferences.saveHideMyCity(mActivity, false);
                            LockSharedpreferences.saveMyCountryOnly(mActivity, false);
                            LockSharedpreferences.saveGenderPrivacy(0);
                            EventUtils.post(new LetsMeetOpenProfileEvent(false));
                            UserBean tmpUser = getUser();
                            // Assumes the cached complete profile and its privacy object are
                            // non-null.
                            tmpUser.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                            saveUser(tmpUser);
                        }

                        @Override
                        public void onFailure(Call<BaseBean> call, Throwable t) {
                            // A network failure also shows a prompt, while a server error only
                            // restores the entry.
                            showErrorPrompt(getString(R.string.tips_network_unreachable));
                            lnlUnHideProfile.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(BaseBean t) {
                            lnlUnHideProfile.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * fromWhere is passed through unchanged as the "photo_type" extra.
     */
    private void startAddPhotoActivity(int fromWhere) {
        Bundle bundle = new Bundle();
        bundle.putInt("photo_type", fromWhere);
        ActivityUtils.getInstance().switchActivity(mContext, MyPhotoActivityVirgo.class, bundle);

    }

    /**
     * Configures the upload dialog for a single photo (0 already chosen, 1 allowed); the request
     * code is the current time in milliseconds.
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

    @Override
    public void onDetach() {
        // Unregisters from the event bus and cancels the latest profile fetch if one was started.
        super.onDetach();
        EventUtils.unregisterEventBus(this);
        if (mUserProfileBeanCall != null) {
            mUserProfileBeanCall.cancel();
        }
    }
    private void refreshUpgradeState() {
        // The upgrade button shows only for non-gold users when the app has the gold feature;
        // otherwise the user is treated as gold. Assumes App.getUser_2() is non-null.
        if (!App.getUser_2().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            showUpgradeStatus(false);
        } else {
            showUpgradeStatus(true);
        }
    }
    private void showUpgradeStatus(boolean isGolden) {
        // Gold hides the button and puts the gold drawable right of the name with 13dp padding;
        // bounds are set because setCompoundDrawables uses the drawable's own bounds.
        if (isGolden) {
            tvUpgrade.setVisibility(View.GONE);
            Drawable drawable = ViewUtils.getDrawable(R.drawable.gold_me_virgo);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvUserName.setCompoundDrawablePadding(ScreenUtils.dpToPx(13));
            tvUserName.setCompoundDrawables(null, null, drawable, null);
        } else {
            tvUpgrade.setVisibility(View.VISIBLE);
        }

    }
    @Subscribe
    public void openMyProfile(OpenProfileEvent event) {
        lnlUnHideProfile.setVisibility(View.GONE);
    }
    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {

    }
    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        if (event != null) {
            if (event.isGold) {
                showUpgradeStatus(true);
                if (event.isNeedRefreshGoldDay) {
                    requestUserProfileBean(false);
                }
            } else {
                showUpgradeStatus(false);
            }
        } else {
            showUpgradeStatus(false);
        }
    }
    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent event) {
        if (event == null) {
            return;
        }
        requestUserProfileBean(false);
        if (event.getPhotoType() == 0) {
            EventBus.getDefault().post(new AvatarUpdatedEvent(true));
        }
    }
    @Subscribe
    public void redeemedPromoCodeSuccess(RedeemedPromoCodeSuccessEvent event) {
        if (event == null) {
            return;
        }
        requestUserProfileBean(false);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWhenBlocked(UserProfileBlockEvent event) {
        if (event == null) {
            return;
        }
        if (event.userProfileItemBean != null) {
            requestUserProfileBean(false);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        int oldComments = 0;
        if (userProfileBean != null) {
            oldComments = userProfileBean.getProfile_comments_cnt_new();
        }
        if (App.getInstance().cache_noticeBean.getProfile_comments_cnt_new() != oldComments) {
            requestUserProfileBean(false);
        }
        refreshReddot();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent event) {
        if (!realVisible()) {
            return;
        }
        requestUserProfileBean(false);
    }
    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        setMyAvatar();
    }
}
