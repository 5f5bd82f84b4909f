/*
 * Shows the signed-in user's own profile: a header with avatar, name, age and region, upgrade or
 * gold banners and a hidden-profile banner, over three child fragments (photos, about, seeking)
 * switched by two matching tab rows. viewCreated sets up the toolbar, then initData finds or adds
 * the children, selects photos and starts the first profile request. Each successful response is
 * handed to all three children, saved into the stored user and used to set the banners, and the
 * first success also starts RequestMyProfileService. The fragment stays subscribed to EventBus
 * from onAttach to onDetach, and several events trigger a quiet refetch or a banner update. A
 * scroll listener shows the fake tab row once scrollY reaches the header height measured after
 * each load.
 */
package com.norrovel.dating.basic.profile.fragment.capricorn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.capricorn.MyProfileEditActivityCapricorn;
import com.norrovel.dating.basic.profile.widget.capricorn.CustomTabLayoutCapricorn;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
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
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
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
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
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

public class MyProfileFragmentCapricorn extends BaseFragment implements MomentsScrollView.OnScrollChangeListener {

    /**
     * Last successful profile response; it stays null until the first success, and while it is
     * null avatar taps do nothing.
     */
    private UserProfileBean userProfileBean;
    /**
     * Makes sure RequestMyProfileService is started at most once per fragment instance, on the
     * first successful profile load.
     */
    private boolean isRequestMyProfileSuccess = false;

    @BindViewById(id = "head_layout")
    private RelativeLayout mHeadLayout;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private MomentsScrollView mStickyScrollView;
    @BindViewById(id = "ll_stick_list")
    private LinearLayout mLLStickList;
    @BindViewById
    private SimpleDraweeView sdvPhoto;

    @BindViewById
    private TextView tvUsername;

    @BindViewById
    private TextView itvAgeAndRegion;

    @BindViewById(id = "ll_upgrade")
    private LinearLayout ll_upgrade;

    @BindViewById(id = "ll_gold")
    private LinearLayout ll_gold;

    @BindViewById
    private LinearLayout ll_hide;


    /**
     * Child fragments are looked up by tag in initData, so existing instances are reused after
     * recreation; all three must be set before click or onSuccess touch them.
     */
    private PhotosFragmentCapr mPhotosFragment;
    private AboutFragmentCapr mAboutFragment;
    private SeekingFragment seekingFragment;

    /**
     * onScrollChange makes the fake row visible once scrollY reaches mHeight, and setTabLayout
     * always gives each fake tab the same selected state as its real counterpart.
     */
    @BindViewById(id = "fake_first_tab")
    private CustomTabLayoutCapricorn mFakeFirstTab;
    @BindViewById(id = "fake_second_tab")
    private CustomTabLayoutCapricorn mFakeSecondTab;
    @BindViewById(id = "fake_three_tab")
    private CustomTabLayoutCapricorn mFakeThreeTab;
    @BindViewById(id = "real_first_tab")
    private CustomTabLayoutCapricorn mRealFirstTab;
    @BindViewById(id = "real_second_tab")
    private CustomTabLayoutCapricorn mRealSecondTab;
    @BindViewById(id = "real_three_tab")
    private CustomTabLayoutCapricorn mRealThreeTab;
    @BindViewById(id = "ll_fake_tab")
    private LinearLayout mLinearLayoutFakeTab;
    @BindViewById(id = "ll_real_tab")
    private LinearLayout mLinearLayoutRealTab;


    private MenuItem settingMenuItem;

    /**
     * Header height in pixels, measured after each successful load. Until then it is 0, so any
     * scrollY of 0 or more shows the fake tab row.
     */
    private int mHeight;

    /**
     * Reassigned for every tab switch, because a committed FragmentTransaction cannot be committed
     * again.
     */
    FragmentTransaction transaction;
    private View settingView;

    /**
     * Runs each time the menu is invalidated, including from initTopBar, so the settings click is
     * wired again every time. The action view is cast to ViewGroup, and its first child gets the
     * listener that opens the Settings page.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        settingMenuItem = menu.findItem(R.id.action_profile_setting);
        settingView = MenuItemCompat.getActionView(settingMenuItem);
        ViewGroup viewGroup = (ViewGroup) settingView;
        viewGroup.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPage("Settings");
            }
        });
    }

    /**
     * Supplies the menu that holds action_profile_setting, which onPrepareOptionsMenu then looks
     * up.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_my_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Retry handler passed to the error view. It requests again with the loading view, so a second
     * failure brings the error view and this listener back.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };

    /**
     * Looking children up by their simple class name first stops duplicate instances being added;
     * only missing ones are added to fragment_container. All additions go in one transaction that
     * also shows photos and hides the other two. Tab 0 is then selected to match, and the first
     * load runs with the loading view.
     */
    protected void initData() {
        mPhotosFragment = (PhotosFragmentCapr) getFragmentManager().findFragmentByTag(PhotosFragmentCapr.class.getSimpleName());
        seekingFragment = (SeekingFragment) getFragmentManager().findFragmentByTag(SeekingFragment.class.getSimpleName());
        mAboutFragment = (AboutFragmentCapr) getFragmentManager().findFragmentByTag(AboutFragmentCapr.class.getSimpleName());

        transaction = getFragmentManager().beginTransaction();
        if (mAboutFragment == null) {
            mAboutFragment = AboutFragmentCapr.newInstance();
            transaction.add(R.id.fragment_container, mAboutFragment, AboutFragmentCapr.class.getSimpleName());
        }
        if (seekingFragment == null) {
            seekingFragment = SeekingFragment.newInstance();
            transaction.add(R.id.fragment_container, seekingFragment, SeekingFragment.class.getSimpleName());
        }
        if (mPhotosFragment == null) {
            mPhotosFragment = PhotosFragmentCapr.newInstance();
            transaction.add(R.id.fragment_container, mPhotosFragment, PhotosFragmentCapr.class.getSimpleName());
        }
        transaction.show(mPhotosFragment).hide(seekingFragment).hide(mAboutFragment).commit();
        setTabLayout(0);

        requestUserProfileBean(true);
        mStickyScrollView.setScrollChangeListener(this);

    }

    /**
     * Selected tab: 0 photos, 1 about, 2 seeking. It is kept so onScrollChange can reapply the
     * selection after toggling the fake row.
     */
    private int tabPosition = 0;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_profile_capr, container, false);
    }

    /**
     * The toolbar is set up before initData starts the profile request.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initTopBar();
        initData();
    }

    /**
     * Shows the banner as soon as one local privacy flag is set; isEmpty turns true at the first
     * match and skips the later checks. For example, hide-to-all false and favorite-only true
     * gives a visible banner. Any non-zero gender privacy value counts.
     */
    private void showHideStatus() {
        boolean isEmpty = false;
        if (LockSharedpreferences.getHideToAll(mContext)) {
            isEmpty = true;
            ll_hide.setVisibility(View.VISIBLE);
        }
        if (!isEmpty && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
            isEmpty = true;
            ll_hide.setVisibility(View.VISIBLE);
        }
        if (!isEmpty && LockSharedpreferences.getMyCountryOnly(mContext)) {
            isEmpty = true;
            ll_hide.setVisibility(View.VISIBLE);
        }
        if (!isEmpty && LockSharedpreferences.getPremiumAndFavorite(mContext)) {
            isEmpty = true;
            ll_hide.setVisibility(View.VISIBLE);
        }
        if (!isEmpty && LockSharedpreferences.getHideMyCity(mContext)) {
            isEmpty = true;
            ll_hide.setVisibility(View.VISIBLE);
        }
        if (!isEmpty && LockSharedpreferences.getMyStateOnly(mContext)) {
            isEmpty = true;
            ll_hide.setVisibility(View.VISIBLE);
        }
        if (!isEmpty && LockSharedpreferences.getGenderPrivacy() != 0) {
            isEmpty = true;
            ll_hide.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE, so the banner keeps its layout space when no flag is set.
        if (!isEmpty) {
            ll_hide.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * initTopBar otherwise runs only from viewCreated, so the toolbar setup is applied again each
     * time this fragment is shown.
     */
    @Override
    protected void onHiddenChanged() {
        super.onHiddenChanged();
        if (!isHidden()) {
            initTopBar();
        }
    }

    /**
     * Clears the activity's tab, title and left text, sets the primary colour, then invalidates
     * the options menu so the settings item is inflated and wired again.
     */
    protected void initTopBar() {
        ToolbarActivity mActivity = (ToolbarActivity) this.mActivity;
        mToolbar.setBackgroundColor(ViewUtils.getColor(R.color.colorPrimary));
        mActivity.removeTab();
        mActivity.setCenterTitle("");
        mToolbar.setTitle("");
        mActivity.setLeftTextVisible(View.GONE);
        getActivity().invalidateOptionsMenu();
    }

    private void initStatusBar() {
        StatusBarCompat.setStatusBarColor(getActivity(), ViewUtils.getColor(R.color.colorPrimaryDark), false);
    }


    /**
     * Status bar colour, hide banner and avatar are refreshed on every resume, so changes made on
     * other screens show on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        initStatusBar();
        showHideStatus();
        PhotoLoader.setMyAvatar(sdvPhoto);
    }

    /**
     * Hides the banner before the request is answered. On success all seven local privacy settings
     * are cleared, LetsMeetOpenProfileEvent(false) is posted and the stored user is marked as not
     * hidden. On failure or server error the banner is shown again; only a network failure also
     * shows a prompt.
     */
    private void clickUnHideProfile() {
        ll_hide.setVisibility(View.INVISIBLE);
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(),
                "0").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);
                LockSharedpreferences.saveHideToAll(mActivity, false);
                LockSharedpreferences.saveMyStateOnly(mActivity, false);
                LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
                LockSharedpreferences.saveHideMyCity(mActivity, false);
                LockSharedpreferences.saveMyCountryOnly(mActivity, false);
                LockSharedpreferences.saveGenderPrivacy(0);
                EventUtils.post(new LetsMeetOpenProfileEvent(false));
                UserBean user = getUser();
                user.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                saveUser(user);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                showErrorPrompt(getString(R.string.tips_network_unreachable));
                ll_hide.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(BaseBean error) {
                ll_hide.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * isNeedLoadingView controls two things: the spinner before the call, and whether a failure
     * replaces the content with the error view. Quiet refreshes (false) keep the current content
     * when they fail.
     */
    private void requestUserProfileBean(final boolean isNeedLoadingView) {
        if (isNeedLoadingView) {
            mProgressCombineView.showLoading();
        }
        Call<UserProfileBean> call;
        // When app_support_luxury_show is true, an extra user_infos array is sent with the
        // request; otherwise the plain call is used.
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            String[] user_infos = new String[]{"9"};
            call = RestClient.getUserProfile(getUser().getUsr_id(), user_infos);
        } else {
            call = RestClient.getUserProfile(getUser().getUsr_id());
        }
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // The children get the new bean before anything else. isGuest must be a numeric
                // string for Integer.parseInt; "0" marks the user as gold in the posted event.
                userProfileBean = response;
                mPhotosFragment.setUserProfileBean(userProfileBean);
                seekingFragment.setUserProfileBean(userProfileBean);
                mAboutFragment.setUserProfileBean(userProfileBean);
                getUser().setIsGuest((Integer.parseInt(userProfileBean.getStatus().getIsGuest())));
                UserGoldServiceEvent userGoldServiceEvent = new UserGoldServiceEvent();
                getUser().can_trial_subscription = response.can_trial_subscription;
                userGoldServiceEvent.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                userGoldServiceEvent.isNeedRefreshGoldDay = false;
                // EventBus also delivers this to this fragment's own onUserGoldServiceEvent.
                // Because isNeedRefreshGoldDay is false, that handler only updates the banners and
                // does not start another request.
                EventUtils.post(userGoldServiceEvent);
                // Runs after the event handler, so its result sets the final banners. For example,
                // a non-gold user in an app without gold support ends with the gold banner even
                // though the event showed upgrade.
                refreshUpgradeState();
                // The server's hidden flag "1" decides the banner here; the preference-based
                // showHideStatus decides it again on the next onResume.
                if ("1".equals(userProfileBean.getPrivacy().getProfile_any_hidden())) {
                    ll_hide.setVisibility(View.VISIBLE);
                } else {
                    ll_hide.setVisibility(View.INVISIBLE);
                }
                if (userProfileBean != null) {
                    // Deleted pictures are marked before the bean is stored in the user.
                    if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                        for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                            pictureBean.setDeleted(true);
                        }
                    }
                    getUser().setComplete_profile_info(userProfileBean);
                    App.saveUser();
                    if (getUser() != null) {
                        if (tvUsername != null) {
                            tvUsername.setText(getUser().getUsername());
                        }
                    }
                    itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
                }
                mProgressCombineView.showContent();
                // Height is read after the next layout pass, once the content is visible. The
                // listener removes itself, so it measures once per successful load.
                mHeadLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                mHeadLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                mHeight = mHeadLayout.getHeight();
                            }
                        });
                if (!isRequestMyProfileSuccess) {
                    isRequestMyProfileSuccess = true;
                    getContext().startService(new Intent(getContext(), RequestMyProfileService.class));
                }
            }

            // After the base handling, the error view appears only for loads that showed the
            // spinner. NetworkChangeEvent(false) is posted in both cases.
            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                if (isNeedLoadingView) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }

            // Server-reported error: the message is shown as a toast, and the error view follows
            // the same loading-view rule as onFailure.
            @Override
            public void onError(BaseBean error) {
                ToastUtils.textToast(mActivity, error.getErrmsg());
                if (isNeedLoadingView) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
            }
        });
    }

    /**
     * Gold users see the gold banner. Non-gold users also see it when app_has_gold is false; only
     * a non-gold user in an app with gold support sees the upgrade banner.
     */
    private void refreshUpgradeState() {
        if (App.getUser_2().isGolden()) {
            ll_upgrade.setVisibility(View.GONE);
            ll_gold.setVisibility(View.VISIBLE);
        } else {
            if (!ViewUtils.getBoolean(R.bool.app_has_gold)) {
                ll_upgrade.setVisibility(View.GONE);
                ll_gold.setVisibility(View.VISIBLE);
            } else {
                ll_upgrade.setVisibility(View.VISIBLE);
                ll_gold.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clicks are bound to the listed ids by annotation. img_profile_back, img_profile_edit and
     * itvAgeAndRegion do nothing. Fake and real tab ids share a case, so either row selects the
     * same child and keeps both rows in step.
     */
    @OnClickEvent(ids = {"img_profile_back", "img_profile_edit", "sdvPhoto",
            "ll_upgrade", "itvAgeAndRegion", "fake_first_tab", "fake_second_tab", "fake_three_tab",
            "real_first_tab", "real_second_tab", "real_three_tab", "ll_editprofile", "ll_hide"})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.img_profile_back:
                break;
            case R.id.ll_editprofile:
                Intent intent = new Intent(mActivity, MyProfileEditActivityCapricorn.class);
                startActivity(intent);
                break;
            case R.id.sdvPhoto:
                upLoadAvatar();
                break;
            case R.id.ll_upgrade:
                openUpgradeActivity();
                break;
            case R.id.ll_hide:
                clickUnHideProfile();
                break;
            case R.id.fake_first_tab:
            case R.id.real_first_tab:
                tabPosition = 0;
                transaction = getFragmentManager().beginTransaction();
                transaction.show(mPhotosFragment).hide(seekingFragment).hide(mAboutFragment).commit();
                setTabLayout(tabPosition);
                break;
            case R.id.fake_second_tab:
            case R.id.real_second_tab:
                tabPosition = 1;
                transaction = getFragmentManager().beginTransaction();
                transaction.show(mAboutFragment).hide(seekingFragment).hide(mPhotosFragment).commit();
                setTabLayout(tabPosition);
                break;
            case R.id.fake_three_tab:
            case R.id.real_three_tab:
                tabPosition = 2;
                transaction = getFragmentManager().beginTransaction();
                transaction.show(seekingFragment).hide(mPhotosFragment).hide(mAboutFragment).commit();
                setTabLayout(tabPosition);
                break;
            default:
                break;
        }
    }

    /**
     * Marks the chosen fake and real pair as selected and the other four as unselected; a position
     * outside 0 to 2 changes nothing.
     */
    private void setTabLayout(int tabPosition) {
        switch (tabPosition) {
            case 0:
                mFakeFirstTab.onTabSelected(true);
                mRealFirstTab.onTabSelected(true);
                mFakeSecondTab.onTabSelected(false);
                mRealSecondTab.onTabSelected(false);
                mFakeThreeTab.onTabSelected(false);
                mRealThreeTab.onTabSelected(false);
                break;
            case 1:
                mFakeSecondTab.onTabSelected(true);
                mRealSecondTab.onTabSelected(true);
                mFakeFirstTab.onTabSelected(false);
                mRealFirstTab.onTabSelected(false);
                mFakeThreeTab.onTabSelected(false);
                mRealThreeTab.onTabSelected(false);
                break;
            case 2:
                mFakeThreeTab.onTabSelected(true);
                mRealThreeTab.onTabSelected(true);
                mFakeFirstTab.onTabSelected(false);
                mRealFirstTab.onTabSelected(false);
                mFakeSecondTab.onTabSelected(false);
                mRealSecondTab.onTabSelected(false);
                break;
        }
    }

    /**
     * Set only by setUserSuspended. When the stored user is null it keeps its previous value.
     */
    private boolean isUserSuspended = false;

    /**
     * Ignored until a profile has loaded.
     */
    private void upLoadAvatar() {
        if (userProfileBean == null)
            return;
        openSelectImage();
    }

    /**
     * Gold users get nothing; a null user still opens the Upgrade page.
     */
    private void openUpgradeActivity() {
        if (App.getUser_2() != null && App.getUser_2().isGolden()) {
            return;
        }
        openPage("Upgrade", new Bundle());
    }

    /**
     * Opens the selector for a single photo (0 already chosen, maximum 1) without a description.
     * The current time in milliseconds is used as the request code, so each opening gets a
     * different code.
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
     * Does nothing when detached or when the message is empty; the popup is shown only if a
     * toolbar exists.
     */
    @Override
    protected void showErrorPrompt(String msg) {
        if (mActivity == null) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            SnackTopPopup popup = new SnackTopPopup(mActivity, msg);
            if (mToolbar != null) {
                popup.showAsDropDown(mToolbar);
            }
        }
    }

    /**
     * Subscribed for the whole time the fragment is attached, including while it is hidden.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventUtils.registerEventBus(this);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        EventUtils.unregisterEventBus(this);
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        PhotoLoader.setMyAvatar(sdvPhoto);
    }

    /**
     * Reacts only to MainActivityApproval events; needPending picks between the wait-for-approval
     * text and the upload-success text.
     */
    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent event) {
        if (event != null && event.getApprovalTag() == ApprovalEvent.MainActivityApproval) {
            String warningMsg;
            if (event.needPending) {
                warningMsg = mContext.getResources().getString(R.string.successful_please_wait_for_approval);
            } else {
                warningMsg = mContext.getResources().getString(R.string.tips_upload_photo_successful_ins_fb);
            }
            SnackTopPopup popup = new SnackTopPopup(getActivity(), warningMsg);
            popup.setContentBackground(R.color.wait_for_approval_color);
            popup.showAsDropDown(mToolbar);
        }
    }

    /**
     * A null or non-gold event shows the upgrade banner. A gold event shows the gold banner and,
     * when isNeedRefreshGoldDay is set, starts a quiet refetch. Unlike refreshUpgradeState, this
     * ignores app_has_gold.
     */
    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent userGoldServiceEvent) {
        if (userGoldServiceEvent != null && userGoldServiceEvent.isGold) {
            showUpgradeStatus(true);
            if (userGoldServiceEvent.isNeedRefreshGoldDay) {
                requestUserProfileBean(false);
            }
        } else {
            showUpgradeStatus(false);
        }
    }

    private void showUpgradeStatus(boolean isUpgrade) {
        if (isUpgrade) {
            ll_upgrade.setVisibility(View.GONE);
            ll_gold.setVisibility(View.VISIBLE);
        } else {
            ll_upgrade.setVisibility(View.VISIBLE);
            ll_gold.setVisibility(View.GONE);
        }
    }


    /**
     * Only the age and region line is redrawn, from the stored user.
     */
    @Subscribe
    public void updateMyProfile(UpdateMyProfileEvent event) {

        itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());

    }

    /**
     * Delivered on the main thread whatever thread posted it; it starts a quiet refetch without
     * the loading view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent requestMyProfileEvent) {
        requestUserProfileBean(false);
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent userSuspendedEvent) {
        setUserSuspended();
    }

    /**
     * A null event is ignored; otherwise the profile is reloaded quietly.
     */
    @Subscribe
    public void onBuyCoinsSuccessEvent(BuyCoinsSuccessEvent buyCoinsSuccessEvent) {
        if (buyCoinsSuccessEvent == null) {
            return;
        }
        requestUserProfileBean(false);
    }

    /**
     * The user is suspended if either the top-level flag or the profile flag equals 1; the profile
     * object is read only when the first flag is not 1. Suspended shows upgrade and hides gold,
     * otherwise the reverse.
     */
    private void setUserSuspended() {
        UserBean userBean = App.getUser_2();
        if (userBean != null) {
            isUserSuspended = userBean.getUser_suspended() == 1 ||
                    userBean.getComplete_profile_info().getUser_suspended() == 1;
        }
        ll_upgrade.setVisibility(isUserSuspended ? View.VISIBLE : View.GONE);
        ll_gold.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
    }

    // The fake (sticky) tab bar is shown once the header has scrolled out of view.
    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Logs the scroll values at error level on every scroll event.
        Log.e(TAG, "scrollY=" + String.valueOf(scrollY) + "      oldScrollY=" + String.valueOf(oldScrollY + "      mHeight=" + String.valueOf(mHeight)));
        // Example: with mHeight 300, scrollY 320 shows the fake row and 120 hides it. Both
        // branches reapply tabPosition so the row in view shows the current selection.
        if (scrollY >= mHeight) {
            mLinearLayoutFakeTab.setVisibility(View.VISIBLE);
            setTabLayout(tabPosition);
        } else {
            mLinearLayoutFakeTab.setVisibility(View.GONE);
            setTabLayout(tabPosition);
        }
    }


}
