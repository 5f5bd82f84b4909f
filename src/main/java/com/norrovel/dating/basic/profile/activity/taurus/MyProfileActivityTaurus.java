/*
 * Runs the signed-in user's own profile screen. The header shows the avatar, name, age and region,
 * a hide badge and a gold badge. Below it, four tabs (gifts, photos, details, about) swap
 * fragments into one container. initUI wires two matching tab rows, selects tab 0 and starts a
 * profile request. Each successful response rebuilds all four fragments from the returned
 * UserProfileBean, updates the stored user, and measures the header so onScrollChange knows when
 * to show the pinned tab row. EventBus subscribers, registered in initUI and removed in onDestroy,
 * react to payments, avatar changes, re-login and other events, often by requesting the profile
 * again; tabPosition keeps the chosen tab across those reloads.
 */
package com.norrovel.dating.basic.profile.activity.taurus;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.AddPhotoActivity;
import com.norrovel.dating.basic.profile.activity.MyProfileEditActivity;
import com.norrovel.dating.basic.profile.adapter.MyMMProfileAdapter;
import com.norrovel.dating.basic.profile.fragment.taurus.AboutFragment;
import com.norrovel.dating.basic.profile.fragment.taurus.DetailsFragment;
import com.norrovel.dating.basic.profile.fragment.taurus.GiftsFragment;
import com.norrovel.dating.basic.profile.fragment.taurus.PhotosFragment;
import com.norrovel.dating.basic.profile.widget.taurus.CustomTabLayoutTaurus;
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
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.PaySuccessEvent;
import com.norrovel.dating.lib.event.ReLoginEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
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

@BindLayoutById(layoutId = "activity_my_profile_taurus")
public class MyProfileActivityTaurus extends ToolbarActivity implements MomentsScrollView.OnScrollChangeListener {

    /**
     * Stays false until the first successful profile response. That first success starts
     * RequestMyProfileService; every later success posts RequestMyProfileSucessEvent with the new
     * bean instead.
     */
    private boolean isRequestMyProfileSuccess = false;

    @BindViewById
    private SimpleDraweeView sdvPhoto;
    @BindViewById
    private TextView tvUsername;
    /**
     * The fake_* tabs live in ll_fake_tab, which onScrollChange shows only once the scroll passes
     * mHeight; the real_* tabs form the other row. setTabLayout keeps both rows in the same
     * selected state.
     */
    @BindViewById(id = "fake_photo_tab")
    private CustomTabLayoutTaurus mFakePhotoTab;
    @BindViewById(id = "fake_details_tab")
    private CustomTabLayoutTaurus mFakeDetailsTab;
    @BindViewById(id = "fake_about_tab")
    private CustomTabLayoutTaurus mFakeAboutTab;
    @BindViewById
    private CustomTabLayoutTaurus fake_tab_gift;
    @BindViewById(id = "real_photo_tab")
    private CustomTabLayoutTaurus mRealPhotoTab;
    @BindViewById(id = "real_details_tab")
    private CustomTabLayoutTaurus mRealDetailsTab;
    @BindViewById(id = "real_about_tab")
    private CustomTabLayoutTaurus mRealAboutTab;
    @BindViewById
    private CustomTabLayoutTaurus real_tab_gift;

    @BindViewById(id = "ll_stick_list")
    private LinearLayout mLLStickList;
    @BindViewById(id = "ll_fake_tab")
    private LinearLayout mLinearLayoutFakeTab;
    @BindViewById(id = "ll_real_tab")
    private LinearLayout mLinearLayoutRealTab;


    @BindViewById
    private MomentsScrollView mStickyScrollView;
    /**
     * Retry handler passed to showNetworkError; it shows the loader and repeats the profile
     * request in its progress-showing form.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };
    @BindViewById
    private TextView itvAgeAndRegion;
    /**
     * Index shared by both tab arrays and by the fragment array in initFragment: 0 gifts, 1
     * photos, 2 details, 3 about. Only the tab branches in click change it.
     */
    private int tabPosition = 0;
    @BindViewById(id = "img_profile_hide")
    private ImageView mImgHideProfile;
    @BindViewById(id = "img_gold_tag")
    private ImageView mImgGoldTag;
    @BindViewById(id = "ll_upgrade")
    private LinearLayout mLinearLayoutUpgrade;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "head_layout")
    private LinearLayout mHeadLayout;
    /**
     * Filled in by the one-shot layout listener after each successful load. Before the first
     * measurement mHeight is 0, so onScrollChange treats every scroll position as past the header.
     */
    private int mRealTabHeight;
    private int mHeight;
    private MyMMProfileAdapter mTabLayoutAdapter;
    /**
     * Set when a profile request fails with errcode "100"; getNewSession reads it to decide
     * whether a ReLoginEvent should trigger a retry.
     */
    private boolean isSessionExpired;
    private boolean isUserSuspended = false;
    /**
     * Null until the first showFragment call, which uses that null to force the gifts fragment.
     */
    private Fragment currentFragment;
    private GiftsFragment mGiftsFragment;
    private PhotosFragment mPhotosFragment;
    private DetailsFragment mDetailsFragment;
    private AboutFragment mAboutFragment;
    private UserProfileBean userProfileBean;
    /**
     * Both arrays use the order gift, photo, details, about, matching tabPosition.
     */
    private CustomTabLayoutTaurus[] fakeTabs;
    private CustomTabLayoutTaurus[] realTabs;

    @Override
    protected void initUI() {
        // Registered before the first request because its success callback posts
        // UserGoldServiceEvent, which this activity also subscribes to.
        EventUtils.registerEventBus(this);
        // The arrays must exist before setTabLayout, which indexes into them.
        realTabs = new CustomTabLayoutTaurus[]{real_tab_gift, mRealPhotoTab, mRealDetailsTab, mRealAboutTab};
        fakeTabs = new CustomTabLayoutTaurus[]{fake_tab_gift, mFakePhotoTab, mFakeDetailsTab, mFakeAboutTab};
        // Marks tab 0 as selected before any data arrives; the fragments themselves are created
        // only when the request succeeds.
        setTabLayout(0);
        requestUserProfileBean(true);
        showHideStatus();
        mStickyScrollView.setScrollChangeListener(this);
        // Both photo tab copies are refreshed together here, and again on RefuseApproveEvent and
        // NoticeEvent, so the two rows never differ.
        mRealPhotoTab.showPointerForPrivatePhoto();
        mFakePhotoTab.showPointerForPrivatePhoto();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mm_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mm_edit) {
            startActivity(new Intent(mActivity, MyProfileEditActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setBackgroundColor(ViewUtils.getColor(R.color.color_ff1e1e1e));
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // The navigation icon may be null, so it is tinted white only when present; onResume
        // reapplies the same tint.
        if(mToolbar.getNavigationIcon()!=null) mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        setCenterTitleColor(R.color.white);
    }


    private void initStatusBar() {
        int color = ViewUtils.getColor(R.color.color_ff1e1e1e);
        int color_Mar = ViewUtils.getColor(R.color.status_bar_bg);
        // API 22 and lower get the status_bar_bg color; newer versions get the same dark color as
        // the toolbar.
        if (Build.VERSION.SDK_INT <= 22) {
            StatusBarCompat.setStatusBarColor(this, color_Mar, false);
        } else {
            StatusBarCompat.setStatusBarColor(this, color, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, together with the status bar, username and avatar, so values
        // changed while the activity was in the background appear on return.
        if(mToolbar.getNavigationIcon()!=null) mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        initStatusBar();
        if (getUser_2() != null && tvUsername != null) {
            tvUsername.setText(getUser_2().getUsername());
        }
        PhotoLoader.setMyAvatar(sdvPhoto);
    }

    /**
     * The badge is shown if any one of seven stored privacy settings is active. They are checked
     * in a fixed order, and once one matches, isHideProfile skips the rest. Example: HideToAll
     * false and Showtofavoriteonly true makes the badge visible and skips the other five checks.
     * The badge is hidden only when none is set.
     */
    private void showHideStatus() {
        boolean isHideProfile = false;
        if (LockSharedpreferences.getHideToAll(mContext)) {
            mImgHideProfile.setVisibility(View.VISIBLE);
            isHideProfile = true;
        }
        if (!isHideProfile && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
            mImgHideProfile.setVisibility(View.VISIBLE);
            isHideProfile = true;
        }
        if (!isHideProfile && LockSharedpreferences.getMyCountryOnly(mContext)) {
            mImgHideProfile.setVisibility(View.VISIBLE);
            isHideProfile = true;
        }
        if (!isHideProfile && LockSharedpreferences.getPremiumAndFavorite(mContext)) {
            mImgHideProfile.setVisibility(View.VISIBLE);
            isHideProfile = true;
        }
        if (!isHideProfile && LockSharedpreferences.getHideMyCity(mContext)) {
            mImgHideProfile.setVisibility(View.VISIBLE);
            isHideProfile = true;
        }
        if (!isHideProfile && LockSharedpreferences.getMyStateOnly(mContext)) {
            mImgHideProfile.setVisibility(View.VISIBLE);
            isHideProfile = true;
        }
        // Gender privacy is stored as an int, and any nonzero value counts as hidden.
        if (!isHideProfile && LockSharedpreferences.getGenderPrivacy() != 0) {
            mImgHideProfile.setVisibility(View.VISIBLE);
            isHideProfile = true;
        }
        if (!isHideProfile) {
            mImgHideProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the profile for the current user id. isShowProgress controls both the loader at the
     * start and the error view on failure, so background refreshes (false) leave the current
     * content on screen when they fail.
     */
    private void requestUserProfileBean(final boolean isShowProgress) {
        if (isShowProgress) {
            mProgressCombineView.showLoading();
        }
        Call<UserProfileBean> mCall;
        // When the luxury resource flag is true, the request also carries a secret type array;
        // otherwise the single-argument form is used.
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            String[] secret_types = {"9"};
            mCall = RestClient.getUserProfile(getUser_2().getUsr_id(), secret_types);
        } else {
            mCall = RestClient.getUserProfile(getUser_2().getUsr_id());
        }
        mCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean mUserProfileBean) {
                // A null body shows a toast and returns before showContent, so the loading view
                // stays on screen.
                if (mUserProfileBean == null) {
                    ToastUtils.textToast("Request data failed!");
                    return;
                }
                userProfileBean = mUserProfileBean;
                // Fragments are rebuilt first so the currently selected tab shows the new data.
                initFragment(mUserProfileBean);
                // isGuest is a numeric string. It is parsed into the stored user and also compared
                // with "0" to set the gold flag, so "0" means gold in the posted event.
                getUser_2().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
                UserGoldServiceEvent event = new UserGoldServiceEvent();
                getUser_2().can_trial_subscription = mUserProfileBean.can_trial_subscription;
                event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                // Keeping isNeedRefreshGoldDay false stops onUserGoldServiceEvent in this same
                // activity from issuing another profile request, which would otherwise repeat on
                // every success.
                event.isNeedRefreshGoldDay = false;
                EventUtils.post(event);
                refreshUpgradeState();
                if (userProfileBean != null) {
                    if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                        // Deleted pictures are flagged with setDeleted(true) before the profile is
                        // stored on the user and saved through App.saveUser.
                        for (PictureBean bean : userProfileBean.getDeleted_pictures()) {
                            bean.setDeleted(true);
                        }
                    }
                    getUser_2().setComplete_profile_info(userProfileBean);
                    App.saveUser();
                    if (getUser_2() != null && tvUsername != null) {
                        tvUsername.setText(getUser_2().getUsername());
                    }
                    itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
                }
                mProgressCombineView.showContent();
                // The header height is known only after layout. This one-shot listener removes
                // itself, then computes mHeight as header height minus toolbar height plus real
                // tab height minus 30dp. Example: header 900px, toolbar 168px, tabs 120px and 30dp
                // as 90px at density 3 give 900 - 168 + 120 - 90 = 762.
                mHeadLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mHeadLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mRealTabHeight = mLinearLayoutRealTab.getHeight();
                        mHeight = mHeadLayout.getHeight() - mToolbar.getHeight() + mRealTabHeight - ScreenUtils.dpToPx(30);
                    }
                });
                if (!isRequestMyProfileSuccess) {
                    isRequestMyProfileSuccess = true;
                    startService(new Intent(MyProfileActivityTaurus.this, RequestMyProfileService.class));
                } else {
                    EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                if (isShowProgress) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));

            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorResultBean) {
                ToastUtils.textToast(mActivity, errorResultBean.getErrmsg());
                if ("100".equals(errorResultBean.errcode)) {// session fail
                    isSessionExpired = true;
                } else {
                    if (isShowProgress) {
                        mProgressCombineView.showNetworkError(mNetErrorListener);
                    }
                }
            }
        });
    }

    private void initFragment(UserProfileBean mUserProfileBean) {
        // All four fragments are created before showFragment runs. On the first load
        // currentFragment is null, so showFragment falls back to mGiftsFragment and needs it set.
        // On a reload the new fragment for the selected tab replaces the old one.
        mGiftsFragment = GiftsFragment.newInstance(mUserProfileBean);
        mPhotosFragment = PhotosFragment.newInstance(mUserProfileBean);
        mDetailsFragment = DetailsFragment.newInstance(mUserProfileBean);
        mAboutFragment = AboutFragment.newInstance(mUserProfileBean);
        Fragment[] fragments = {mGiftsFragment, mPhotosFragment, mDetailsFragment, mAboutFragment};
        showFragment(fragments[tabPosition]);
    }

    @Subscribe
    public void getNewSession(ReLoginEvent event) {
        if (event == null) return;
        if (isSessionExpired) {
            isSessionExpired = false;
            if (event.getLoginResult()) {
                requestUserProfileBean(false);
            } else {
                if (mProgressCombineView != null)
                    mProgressCombineView.showNetworkError(mNetErrorListener);
            }
        }
    }

    /**
     * The upgrade row replaces the gold tag only when the user is not golden and the app_has_gold
     * resource is true. With app_has_gold false, the gold tag always shows.
     */
    private void refreshUpgradeState() {
        if (!App.getUser_2().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            mImgGoldTag.setVisibility(View.GONE);
            mLinearLayoutUpgrade.setVisibility(View.VISIBLE);
        } else {
            mImgGoldTag.setVisibility(View.VISIBLE);
            mLinearLayoutUpgrade.setVisibility(View.GONE);
        }
    }

    @OnClickEvent(ids = {"img_profile_back", "tv_profile_title", "img_profile_edit", "sdvPhoto", "img_profile_hide",
            "tvUsername", "img_gold_tag", "itvAgeAndRegion", "ll_upgrade", "fake_tab_gift", "fake_photo_tab",
            "fake_details_tab", "fake_about_tab", "real_tab_gift", "real_photo_tab", "real_details_tab", "real_about_tab"})
    public void click(View v) {
        int vId = v.getId();
        if (vId == R.id.img_profile_back) {// back
            finish();
        } else if (vId == R.id.img_profile_edit) {// edit
            Intent mIntent = new Intent(mActivity, MyProfileEditActivity.class);
            startActivity(mIntent);
        } else if (vId == R.id.sdvPhoto) {
            upLoadAvatar();
        } else if (vId == R.id.img_profile_hide) {// click unhide
            clickUnHideProfile();
        } else if (vId == R.id.ll_upgrade) {
            openUpgradeActivity();
        } else if (vId == R.id.tvUsername || vId == R.id.itvAgeAndRegion) {//click edit
            // The name and age/region open the editor only after a profile has loaded, while the
            // edit icon and the menu item open it at any time.
            if (userProfileBean == null) {// refresh UserProfileBean failed
                return;
            }
            startActivity(new Intent(mActivity, MyProfileEditActivity.class));
        } else if (vId == R.id.fake_tab_gift || vId == R.id.real_tab_gift) {// click gift
            // Each tab branch sets tabPosition before switching, so a later reload through
            // initFragment reopens the same tab.
            tabPosition = 0;
            showFragment(mGiftsFragment);
            setTabLayout(tabPosition);

        } else if (vId == R.id.fake_photo_tab || vId == R.id.real_photo_tab) {// click photo
            tabPosition = 1;
            showFragment(mPhotosFragment);
            setTabLayout(tabPosition);

        } else if (vId == R.id.fake_details_tab || vId == R.id.real_details_tab) {// click details
            tabPosition = 2;
            showFragment(mDetailsFragment);
            setTabLayout(tabPosition);
        } else if (vId == R.id.fake_about_tab || vId == R.id.real_about_tab) {// click about
            tabPosition = 3;
            showFragment(mAboutFragment);
            setTabLayout(tabPosition);
        }
    }

    /**
     * If no fragment has been shown yet, the argument is replaced by the gifts fragment. The
     * fragment is tagged with its simple class name. commitAllowingStateLoss lets the transaction
     * run even after the activity has saved its state, such as when a network callback arrives
     * while it is stopped.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment == null) {
            currentFragment = mGiftsFragment;
            fragment = mGiftsFragment;
        }
        fragmentTransaction.replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        currentFragment = fragment;
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Selects the same index in both rows and deselects the rest, so the pinned row and the
     * in-page row always agree. Both arrays hold four entries, so position must be 0 to 3.
     */
    private void setTabLayout(int position) {
        for (int i = 0; i < realTabs.length; i++) {
            if (i == position) {
                realTabs[position].onTabSelected(true);
                fakeTabs[position].onTabSelected(true);
            } else {
                realTabs[i].onTabSelected(false);
                fakeTabs[i].onTabSelected(false);
            }
        }
    }

    /**
     * Does nothing before the profile loads. With no pictures it opens the image picker for one
     * photo; otherwise it opens AddPhotoActivity with type 0.
     */
    private void upLoadAvatar() {
        if (userProfileBean == null) {
            return;
        }
        if (userProfileBean.getPictures() == null || userProfileBean.getPictures().size() == 0) {
            openSelectImage();
            return;
        } else {
            if (userProfileBean != null && userProfileBean.getPictures() != null) {
                Intent intent = new Intent(mActivity, AddPhotoActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        }
    }

    /**
     * Gold users get no action. Others log the analytics event and open the "Upgrade" page,
     * passing the source name in the bundle.
     */
    private void openUpgradeActivity() {
        if (App.getUser_2() != null && App.getUser_2().isGolden()) {
            return;
        } else {
            AnalyticsHelper.logEvent("Upgrade_My_Profile_Upgrade");
            Bundle mBundle = new Bundle();
            mBundle.putString("masonPayItFrom", "Upgrade_My_Profile_Upgrade");
            openPage("Upgrade", mBundle);
        }
    }

    /**
     * Hides the badge at once, before the request; onFailure and onError show it again.
     */
    private void clickUnHideProfile() {
        mImgHideProfile.setVisibility(View.GONE);
        // Sends the OnlyFavoriteCanSee privacy type with value "0".
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0").enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean mData) {
                // Clears all seven locally stored settings that showHideStatus reads, so the badge
                // stays hidden the next time that check runs.
                LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);
                LockSharedpreferences.saveHideToAll(mActivity, false);
                LockSharedpreferences.saveMyStateOnly(mActivity, false);
                LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
                LockSharedpreferences.saveHideMyCity(mActivity, false);
                LockSharedpreferences.saveMyCountryOnly(mActivity, false);
                LockSharedpreferences.saveGenderPrivacy(0);
                EventUtils.post(new LetsMeetOpenProfileEvent(false));
                UserBean user = getUser_2();
                // Also marks the stored profile as not hidden and saves the user, so other screens
                // that read the saved user see the change.
                user.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");//unhide in edit profile
                saveUser(user);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                showErrorPrompt(getString(R.string.tips_network_unreachable));
                mImgHideProfile.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(BaseBean errorResultBean) {
                mImgHideProfile.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Asks the upload dialog for at most one photo, with none already chosen and no description.
     * The request code is the current time in milliseconds, so each call gets a new value.
     */
    private void openSelectImage() {
        Bundle mBundle = new Bundle();
        mBundle.putInt("ImageSelectorCallFrom", 2);
        mBundle.putBoolean("UploadPhotoWithoutDesc", true);
        mBundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        mBundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        mBundle.putLong("ImageSelectorRequestCode", System.currentTimeMillis());
        UploadPhotoUtil.showUploadPhotoDialog(mContext, mBundle);
    }

    @Override
    protected void showErrorPrompt(String hint) {
        if (mActivity == null) {
            return;
        }

        if (!TextUtils.isEmpty(hint)) {
            SnackTopPopup mPopUp = new SnackTopPopup(mActivity, hint);
            if (mToolbar != null) {
                mPopUp.showAsDropDown(mToolbar);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }

    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent event) {
        mRealPhotoTab.showPointerForPrivatePhoto();
        mFakePhotoTab.showPointerForPrivatePhoto();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        mRealPhotoTab.showPointerForPrivatePhoto();
        mFakePhotoTab.showPointerForPrivatePhoto();
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        PhotoLoader.setMyAvatar(sdvPhoto);
    }

    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent event) {
        if (event == null) {
            return;
        }
        if (event.getApprovalTag() == ApprovalEvent.MainActivityApproval) {
            String content;
            if (event.needPending) {
                content = mContext.getResources().getString(R.string.successful_please_wait_for_approval);
            } else {
                content = mContext.getResources().getString(R.string.tips_upload_photo_successful_ins_fb);
            }
            SnackTopPopup mPopUp = new SnackTopPopup(this, content);
            mPopUp.setContentBackground(R.color.wait_for_approval_color);
            mPopUp.showAsDropDown(mToolbar);
        }
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        if (event != null && event.isGold) {
            showUpgradeStatus(true);
            if (event.isNeedRefreshGoldDay) {
                requestUserProfileBean(false);
            }
        } else {
            showUpgradeStatus(false);
        }
    }

    private void showUpgradeStatus(boolean showImgGold) {
        mImgGoldTag.setVisibility(showImgGold ? View.VISIBLE : View.GONE);
        mLinearLayoutUpgrade.setVisibility(showImgGold ? View.GONE : View.VISIBLE);
    }

    @Subscribe
    public void updateMyProfile(UpdateMyProfileEvent event) {
        itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent event) {
        requestUserProfileBean(false);
    }

    @Subscribe
    public void openMyProfile(OpenProfileEvent event) {
        mImgHideProfile.setVisibility(View.GONE);
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        setUserSuspended();
    }

    @Subscribe
    public void onBuyCoinsSuccessEvent(BuyCoinsSuccessEvent event) {
        if (event == null) {
            return;
        }
        requestUserProfileBean(false);
    }

    /**
     * Suspended if either the account-level or profile-level flag equals 1. When the user is null,
     * the previous isUserSuspended value is kept. A suspended user's upgrade row is hidden;
     * otherwise it is shown, whatever the gold state.
     */
    private void setUserSuspended() {
        UserBean user = App.getUser_2();
        if (user != null) {
            isUserSuspended = (user.getUser_suspended() == 1) || user.getComplete_profile_info().getUser_suspended() == 1;
        }
        mLinearLayoutUpgrade.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldscrollX, int oldscrollY) {

        Log.e(TAG, "scrollY=" + String.valueOf(scrollY) +
                "      oldScrollY=" + String.valueOf((oldscrollY) + "      mHeight=" + String.valueOf(mHeight)) + "        mRealTabHeight" + String.valueOf(mRealTabHeight)
        );
        if (scrollY >= mHeight) {
            setCenterTitle(App.getUser_2().getUsername());
            mLinearLayoutFakeTab.setVisibility(View.VISIBLE);
            setTabLayout(tabPosition);
        } else {
            setCenterTitle("");
            mLinearLayoutFakeTab.setVisibility(View.GONE);
            setTabLayout(tabPosition);
        }
    }

    @Subscribe
    public void onPaySuccessEvent(PaySuccessEvent event) {
        //同步更新金币成功发送的广播
        if (event.isCoin()) {//更新金币成功
            // Runs only for coin payments once the gifts fragment exists. It copies the coin count
            // from the stored user into the shared profile bean and hands that bean back to the
            // gifts fragment.
            if (mGiftsFragment != null) {//更新金币
                userProfileBean.setCoins(App.getUser_2().getComplete_profile_info().getCoins());
                mGiftsFragment.setUserProfileBean(userProfileBean);
            }
        }
    }
}
