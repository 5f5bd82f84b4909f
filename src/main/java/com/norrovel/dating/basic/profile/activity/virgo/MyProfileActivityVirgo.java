/*
 * Shows the signed-in user's own profile page. At the top is a header with the avatar, name,
 * age/region, a gold tag or upgrade bar and a privacy icon. Below it are three tabs (photos,
 * details, about), and the selected tab's fragment fills one container. initUI builds the
 * fragments from the profile stored on the user, then requests a fresh profile; on success the
 * shared userProfileBean is replaced and saved, and the scroll threshold is recomputed once layout
 * settles. Scrolling past that threshold shows a second, fixed tab row and the username as the
 * toolbar title, with both rows kept on the same selection through tabPosition. EventBus
 * subscribers, registered in initUI and unregistered in onDestroy, react to profile, gold, avatar,
 * approval and suspension events.
 */
package com.norrovel.dating.basic.profile.activity.virgo;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.norrovel.dating.basic.profile.adapter.MyMMProfileAdapter;
import com.norrovel.dating.basic.profile.fragment.virgo.AboutFragmentVirgo;
import com.norrovel.dating.basic.profile.fragment.virgo.DetailsFragmentVirgo;
import com.norrovel.dating.basic.profile.fragment.virgo.PhotosFragmentVirgo;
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

@BindLayoutById(layoutId = "activity_my_profile_virgo")
public class MyProfileActivityVirgo extends ToolbarActivity implements MomentsScrollView.OnScrollChangeListener {
    /**
     * Scroll container whose offsets drive onScrollChange; this activity is attached as its
     * listener at the end of initUI.
     */
    @BindViewById
    private MomentsScrollView mStickyScrollView;
    @BindViewById
    private TextView itvAgeAndRegion, tvUsername;
    @BindViewById
    private SimpleDraweeView sdvPhoto;
    @BindViewById(id = "ll_stick_list")
    private LinearLayout mLLStickList;
    @BindViewById(id = "head_layout")
    private LinearLayout mHeadLayout;
    @BindViewById(id = "ll_upgrade")
    private LinearLayout mLinearLayoutUpgrade;
    @BindViewById(id = "img_profile_hide")
    private ImageView mImgHideProfile;
    @BindViewById(id = "img_gold_tag")
    private ImageView mImgGoldTag;
    /**
     * Switches between the loading, content and network-error states around the profile request;
     * the error state's retry goes through mNetErrorListener.
     */
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    private MyMMProfileAdapter mTabLayoutAdapter;
    /**
     * Tab fragments built in initUI. A successful request rebuilds photos and details, and about
     * is rebuilt on every about-tab click, so a tab click shows whichever instance the field holds
     * at that moment.
     */
    private PhotosFragmentVirgo mPhotosFragment;
    private DetailsFragmentVirgo mDetailsFragment;
    private AboutFragmentVirgo mAboutFragment;

    /**
     * Profile shown on the page. It starts as the copy stored on the user in initUI and is
     * replaced by each successful server response; tab fragments and click guards read it.
     */
    private UserProfileBean userProfileBean;
    /**
     * False until the first successful request; it decides whether success starts
     * RequestMyProfileService or posts RequestMyProfileSucessEvent with the new bean.
     */
    private boolean isRequestMyProfileSuccess = false;

    /**
     * Retry for the network-error view: it shows loading again and repeats the request with
     * loading enabled, so a second failure returns to the error view.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };

    /**
     * Order matters here. The event bus is registered first, the fragments are created from the
     * stored profile before the first transaction uses them, and the server request is sent only
     * after the photos tab is attached, so its result updates a page that is already built.
     */
    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
        tvUsername.getPaint().setFakeBoldText(true);
        setCenterTitle("");
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mShowLoading = bundle.getBoolean("showLoading");
            }
        }
        userProfileBean = getUser_2().getComplete_profile_info();

        mPhotosFragment = PhotosFragmentVirgo.newInstance(userProfileBean);
        mDetailsFragment = DetailsFragmentVirgo.newInstance(userProfileBean);
        mAboutFragment = AboutFragmentVirgo.newInstance(userProfileBean);
        // Without the loading view, the header and the details and about fragments are filled from
        // the stored profile right away; with it, they wait for onSuccess.
        if (!mShowLoading) {
            refreshUpgradeState();
            setMyProfileInfo();
            mDetailsFragment.setUserProfileBean(userProfileBean);
            mAboutFragment.setUserProfileBean(userProfileBean);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Photos is the initial tab; each replacement is tagged with its fragment class's simple
        // name.
        transaction.replace(R.id.fragment_container, mPhotosFragment, PhotosFragmentVirgo.class.getSimpleName());
        transaction.commit();

        setTabLayout(TAB_PHOTO);

        // The loading view is shown only when mShowLoading is true, and only then does a failure
        // show the retry view; otherwise a failure just posts NetworkChangeEvent.
        requestUserProfileBean(mShowLoading);
        showHideStatus();
        mStickyScrollView.setScrollChangeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mm_edit, menu);
        Drawable drawable = menu.findItem(R.id.mm_edit).getIcon();
        if (drawable != null) {
            drawable.setColorFilter(ViewUtils.getColor(R.color.color_ffc247a7), PorterDuff.Mode.SRC_IN);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.mm_edit) {
            startActivity(new Intent(mActivity, MyProfileEditActivityVirgo.class));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * White toolbar with an empty title; the title becomes the username only once the scroll
     * offset reaches mHeight.
     */
    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        setCenterTitle("");
        mToolbar.setBackgroundColor(ViewUtils.getColor(R.color.white));
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_ffc247a7), PorterDuff.Mode.SRC_IN);
        }
        setCenterTitleColor(R.color.black);
    }

    /**
     * color and colorDark are both read from white, so the status bar is white with the flag true
     * on every API level.
     */
    private void initStatusBar() {
        int color = ViewUtils.getColor(R.color.white);
        int colorDark = ViewUtils.getColor(R.color.white);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            StatusBarCompat.setStatusBarColor(this, colorDark, true);
        } else {
            StatusBarCompat.setStatusBarColor(this, color, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_ffc247a7), PorterDuff.Mode.SRC_IN);
        }
        initStatusBar();
        setMyProfileInfo();
        PhotoLoader.setMyAvatar(sdvPhoto);
    }

    /**
     * Shows the hide icon if any of seven stored privacy settings is on: hide to all, favourites
     * only, my country only, premium and favourites, hide my city, my state only, or a non-zero
     * gender privacy. It hides the icon when none is on, and showStatus skips the remaining checks
     * after the first match.
     */
    private void showHideStatus() {
        boolean showStatus = false;
        if (LockSharedpreferences.getHideToAll(mContext)) {
            mImgHideProfile.setVisibility(View.VISIBLE);
            showStatus = true;
        }
        if (!showStatus) {
            if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                mImgHideProfile.setVisibility(View.VISIBLE);
                showStatus = true;
            }
        }
        if (!showStatus) {
            if (LockSharedpreferences.getMyCountryOnly(mContext)) {
                mImgHideProfile.setVisibility(View.VISIBLE);
                showStatus = true;
            }
        }
        if (!showStatus) {
            if (LockSharedpreferences.getPremiumAndFavorite(mContext)) {
                mImgHideProfile.setVisibility(View.VISIBLE);
                showStatus = true;
            }
        }
        if (!showStatus) {
            if (LockSharedpreferences.getHideMyCity(mContext)) {
                mImgHideProfile.setVisibility(View.VISIBLE);
                showStatus = true;
            }
        }
        if (!showStatus) {
            if (LockSharedpreferences.getMyStateOnly(mContext)) {
                mImgHideProfile.setVisibility(View.VISIBLE);
                showStatus = true;
            }
        }
        if (!showStatus) {
            // Gender privacy is stored as an int, and any non-zero value counts as a restriction.
            if (LockSharedpreferences.getGenderPrivacy() != 0) {
                mImgHideProfile.setVisibility(View.VISIBLE);
                showStatus = true;
            }
        }
        if (!showStatus) {
            mImgHideProfile.setVisibility(View.GONE);
        }
    }

    /**
     * 请求UserProfileBean
     */
    private void requestUserProfileBean(final boolean showLoading) {
        // Callers pass true only from initUI (when mShowLoading is set) and from the retry
        // listener. Event-driven refreshes pass false, so they show neither the loading view nor
        // the error view.
        if (showLoading) {
            mProgressCombineView.showLoading();
        }
        final Call<UserProfileBean> call;
        // When the luxury-show flag is on, the request carries an extra type array; otherwise the
        // plain overload is used.
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            String[] type = {"9"};
            call = RestClient.getUserProfile(getUser_2().getUsr_id(), type);
        } else {
            call = RestClient.getUserProfile(getUser_2().getUsr_id());
        }
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                // Success replaces the shared profile and rebuilds the photos and details
                // fragments, while the existing about fragment instance only receives the new
                // bean.
                userProfileBean = bean;
                mPhotosFragment = PhotosFragmentVirgo.newInstance(userProfileBean);
                mDetailsFragment = DetailsFragmentVirgo.newInstance(userProfileBean);
                mDetailsFragment.setUserProfileBean(userProfileBean);
                mAboutFragment.setUserProfileBean(userProfileBean);
                // isGuest arrives as a string and is parsed to an int, so the status object must
                // be present and the value numeric, or this line throws.
                getUser_2().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
                UserGoldServiceEvent event = new UserGoldServiceEvent();

                getUser_2().can_trial_subscription = bean.can_trial_subscription;
                // Gold is derived from isGuest equalling "0": "0" posts isGold true and "1" posts
                // false. isNeedRefreshGoldDay false keeps this activity's own subscriber from
                // sending another request.
                event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                event.isNeedRefreshGoldDay = false;
                EventUtils.post(event);
                // refreshUpgradeState reads App.getUser_2().isGolden(), not the event just posted.
                refreshUpgradeState();
                if (userProfileBean != null) {

                    // Pictures in the deleted list are flagged deleted before the profile is
                    // saved; a null or empty list is skipped.
                    if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                        for (PictureBean pb : userProfileBean.getDeleted_pictures()) {
                            pb.setDeleted(true);
                        }
                    }

                    // Saving here makes the next initUI start from this profile.
                    getUser_2().setComplete_profile_info(userProfileBean);
                    App.saveUser();
                    setMyProfileInfo();
                }

                mProgressCombineView.showContent();
                // Heights are known only after layout, so a one-shot global layout listener
                // computes them and then removes itself to avoid recomputing on every pass.
                mHeadLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mHeadLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mRealTabHeight = mLinearLayoutRealTab.getHeight();
                        // Example: head 600 px, toolbar 150 px, real tab row 120 px, and 30 dp at
                        // density 3 giving 90 px, so mHeight = 600 − 150 + 120 − 90 = 480;
                        // scrolling 480 px or more shows the fixed tab row.
                        mHeight = mHeadLayout.getHeight() - mToolbar.getHeight() + mRealTabHeight - ScreenUtils.dpToPx(30);
                    }
                });

                if (!isRequestMyProfileSuccess) {
                    //第一次请求
                    isRequestMyProfileSuccess = true;
                    startService(new Intent(MyProfileActivityVirgo.this, RequestMyProfileService.class));
                } else {
                    EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                if (showLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(mActivity, baseBean.getErrmsg());
                if (showLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
            }
        });
    }

    /**
     * Reads the name from the stored user and age/region from StringUtils.getMyBaseInfoString(),
     * not from userProfileBean. It is called from initUI, onResume and each successful request.
     */
    private void setMyProfileInfo() {
        if (getUser_2() != null && tvUsername != null) {
            tvUsername.setText(getUser_2().getUsername());
        }
        itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
    }

    /**
     * The upgrade bar shows only for a non-gold user when the build has gold enabled. In every
     * other case the gold tag shows instead, including for a non-gold user in a build without
     * gold.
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

    @OnClickEvent(ids = {"img_profile_back", "tv_profile_title", "img_profile_edit", "sdvPhoto", "img_profile_hide", "tvUsername",
            "img_gold_tag", "itvAgeAndRegion", "ll_upgrade", "fake_first_tab", "fake_second_tab", "fake_three_tab", "real_first_tab", "real_second_tab", "real_three_tab"})
    public void click(View v) {
        int id = v.getId();
        if (id == R.id.img_profile_back) {
            finish();
        } else if (id == R.id.img_profile_edit) {
            startActivity(new Intent(mActivity, MyProfileEditActivityVirgo.class));
        } else if (id == R.id.tvUsername || id == R.id.itvAgeAndRegion) {
            // Name and age taps open the editor only once a profile exists, unlike the edit icon,
            // which always opens it.
            if (userProfileBean == null) {
                return;
            }
            startActivity(new Intent(mActivity, MyProfileEditActivityVirgo.class));
        } else if (id == R.id.sdvPhoto) {
            upLoadAvatar();
        } else if (id == R.id.img_profile_hide) {
            clickUnHideProfile();
        } else if (id == R.id.ll_upgrade) {
            openUpgradeActivity();
        } else if (id == R.id.fake_first_tab) {
            tabPosition = 0;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.fragment_container, mPhotosFragment, PhotosFragmentVirgo.class.getSimpleName());
            transaction.commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.fake_second_tab) {
            tabPosition = 1;
            FragmentManager fm1 = getSupportFragmentManager();
            FragmentTransaction transaction1 = fm1.beginTransaction();
            transaction1.replace(R.id.fragment_container, mDetailsFragment, DetailsFragmentVirgo.class.getSimpleName());
            transaction1.commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.fake_three_tab) {
            tabPosition = 2;
            FragmentManager fm2 = getSupportFragmentManager();
            FragmentTransaction transaction2 = fm2.beginTransaction();
            // The about fragment is recreated from the current userProfileBean on every selection,
            // while photos and details reuse the instance held in their fields.
            mAboutFragment = AboutFragmentVirgo.newInstance(userProfileBean);
            transaction2.replace(R.id.fragment_container, mAboutFragment, AboutFragmentVirgo.class.getSimpleName());
            transaction2.commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.real_first_tab) {
            tabPosition = 0;
            FragmentManager fm3 = getSupportFragmentManager();
            FragmentTransaction transaction3 = fm3.beginTransaction();
            transaction3.replace(R.id.fragment_container, mPhotosFragment, PhotosFragmentVirgo.class.getSimpleName());
            transaction3.commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.real_second_tab) {
            tabPosition = 1;
            FragmentManager fm4 = getSupportFragmentManager();
            FragmentTransaction transaction4 = fm4.beginTransaction();
            transaction4.replace(R.id.fragment_container, mDetailsFragment, DetailsFragmentVirgo.class.getSimpleName());
            transaction4.commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.real_three_tab) {
            tabPosition = 2;
            FragmentManager fm5 = getSupportFragmentManager();
            FragmentTransaction transaction5 = fm5.beginTransaction();
            mAboutFragment = AboutFragmentVirgo.newInstance(userProfileBean);
            transaction5.replace(R.id.fragment_container, mAboutFragment, AboutFragmentVirgo.class.getSimpleName());
            transaction5.commit();
            setTabLayout(tabPosition);
        }
    }

    /**
     * Marks the given index selected in both tab rows and clears the other two; an index outside
     * 0–2 changes nothing. Selecting details also pushes the current profile into
     * mDetailsFragment.
     */
    private void setTabLayout(int index) {
        switch (index) {
            case TAB_PHOTO:
                mFakeFirstTab.onTabSelected(true);
                mRealFirstTab.onTabSelected(true);
                mFakeSecondTab.onTabSelected(false);
                mRealSecondTab.onTabSelected(false);
                mFakeThreeTab.onTabSelected(false);
                mRealThreeTab.onTabSelected(false);
                break;
            case TAB_DETAIL:
                mFakeSecondTab.onTabSelected(true);
                mRealSecondTab.onTabSelected(true);
                mDetailsFragment.setUserProfileBean(userProfileBean);
                mFakeFirstTab.onTabSelected(false);
                mRealFirstTab.onTabSelected(false);
                mFakeThreeTab.onTabSelected(false);
                mRealThreeTab.onTabSelected(false);
                break;
            case TAB_ABOUT:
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
     * With no profile loaded the tap does nothing. With no pictures it opens the single-image
     * selector; otherwise it opens AddPhotoActivityVirgo with type 0.
     */
    private void upLoadAvatar() {
        if (userProfileBean == null) {
            return;
        }

        if (userProfileBean.getPictures() == null || userProfileBean.getPictures().size() == 0) {

            openSelectImage();

            return;
        }

        if (userProfileBean != null && userProfileBean.getPictures() != null) {
            Intent intent = new Intent(mActivity, AddPhotoActivityVirgo.class);
            intent.putExtra("type", 0);
            startActivity(intent);
        }
    }

    /**
     * Gold users return early. The same source string is logged to analytics and passed as
     * masonPayItFrom to the Upgrade page.
     */
    private void openUpgradeActivity() {
        if (App.getUser_2() != null && App.getUser_2().isGolden()) {
            return;
        }
        AnalyticsHelper.logEvent("Upgrade_My_Profile_Upgrade");
        Bundle bundle = new Bundle();
        bundle.putString("masonPayItFrom", "Upgrade_My_Profile_Upgrade");
        openPage("Upgrade", bundle);
    }

    /**
     * Hides the icon before the request is answered. On success all seven local privacy settings
     * are cleared and the stored profile is marked not hidden; on failure or server error the icon
     * is shown again, and a failure also shows a network prompt.
     */
    private void clickUnHideProfile() {
        mImgHideProfile.setVisibility(View.GONE);
        Call<BaseBean> call = RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0");
        call.enqueue(new CustomCallBack<BaseBean>() {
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
                UserBean user = getUser_2();
                // This local variable shadows the field, so the change goes to the stored user's
                // profile, which saveUser then persists; the page's userProfileBean is left as it
                // was.
                UserProfileBean userProfileBean = user.getComplete_profile_info();
                userProfileBean.getPrivacy().setProfile_any_hidden("0");
                saveUser(user);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                showErrorPrompt(getString(R.string.tips_network_unreachable));
                mImgHideProfile.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(BaseBean baseBean) {
                mImgHideProfile.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Asks for at most one image with none already chosen and no description, using the current
     * time in milliseconds as the request code so each call gets a fresh code.
     */
    private void openSelectImage() {
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 2);
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        bundle.putLong("ImageSelectorRequestCode", System.currentTimeMillis());
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle, true, true);
    }

    @Override
    protected void showErrorPrompt(String error) {
        if (mActivity == null) {
            return;
        }
        if (!TextUtils.isEmpty(error)) {
            SnackTopPopup snackTopPopup = new SnackTopPopup(mActivity, error);
            if (mToolbar != null) {
                snackTopPopup.showAsDropDown(mToolbar);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the start of initUI, so events stop reaching this page
        // once it is destroyed.
        EventUtils.unregisterEventBus(this);
    }

    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent reviewPhotoResultEvent) {
        if (ViewUtils.getBoolean(R.bool.is_need_show_private_photo_request)) {
            mRealFirstTab.showPointerForPrivatePhoto();
            mFakeFirstTab.showPointerForPrivatePhoto();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent noticeEvent) {
        if (ViewUtils.getBoolean(R.bool.is_need_show_private_photo_request)) {
            mRealFirstTab.showPointerForPrivatePhoto();
            mFakeFirstTab.showPointerForPrivatePhoto();
        }
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent avatarUpdatedEvent) {
        PhotoLoader.setMyAvatar(sdvPhoto);
    }

    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent approvalEvent) {
        // Only approvals tagged MainActivityApproval show a popup, and needPending chooses the
        // wait-for-approval text over the plain success text.
        if (approvalEvent != null && approvalEvent.getApprovalTag() == ApprovalEvent.MainActivityApproval) {
            String details;
            if (approvalEvent.needPending) {
                details = mContext.getResources().getString(R.string.successful_please_wait_for_approval);
            } else {
                details = mContext.getResources().getString(R.string.tips_upload_photo_successful_ins_fb);
            }
            SnackTopPopup snackTopPopup = new SnackTopPopup(this, details);
            snackTopPopup.setContentBackground(R.color.wait_for_approval_color);
            snackTopPopup.showAsDropDown(mToolbar);
        }

    }

    /**
     * Defaults to true, so the loading path is taken unless the launching intent carries extras;
     * then the showLoading extra decides, and getBoolean gives false when the key is absent.
     */
    private boolean mShowLoading = true;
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

    private void showUpgradeStatus(boolean isGold) {
        mImgGoldTag.setVisibility(isGold ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void updateMyProfile(UpdateMyProfileEvent updateMyProfileEvent) {
        itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent requestMyProfileEvent) {
        requestUserProfileBean(false);
    }

    @Subscribe
    public void openMyProfile(OpenProfileEvent openProfileEvent) {
        mImgHideProfile.setVisibility(View.GONE);
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        setUserSuspended();
    }

    @Subscribe
    public void onBuyCoinsSuccessEvent(BuyCoinsSuccessEvent event) {
        if (event == null)
            return;
        requestUserProfileBean(false);
    }

    /**
     * The user counts as suspended if either the user or its complete profile reports 1; with no
     * signed-in user the previous flag is kept. The upgrade bar is then hidden for suspended users
     * and shown otherwise, whatever their gold state.
     */
    private void setUserSuspended() {
        UserBean loginUser = App.getUser_2();
        if (loginUser != null) {
            isUserSuspended = loginUser.getUser_suspended() == 1 || loginUser.getComplete_profile_info().getUser_suspended() == 1;
        }
        mLinearLayoutUpgrade.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
    }

    /**
     * Scroll offset at which the fixed tab row appears. It stays 0 until the first successful
     * request's layout pass, so before that any offset, 0 included, counts as past it.
     */
    private int mHeight;
    private int mRealTabHeight;
    /**
     * The real tabs live in the scrolling content, and the fake copies live in
     * mLinearLayoutFakeTab, which is visible only past mHeight. Both sets always get the same
     * selection.
     */
    @BindViewById(id = "real_first_tab")
    private CustomTabLayoutTaurus mRealFirstTab;
    @BindViewById(id = "real_second_tab")
    private CustomTabLayoutTaurus mRealSecondTab;
    @BindViewById(id = "real_three_tab")
    private CustomTabLayoutTaurus mRealThreeTab;
    @BindViewById(id = "fake_first_tab")
    private CustomTabLayoutTaurus mFakeFirstTab;
    @BindViewById(id = "fake_second_tab")
    private CustomTabLayoutTaurus mFakeSecondTab;
    @BindViewById(id = "fake_three_tab")
    private CustomTabLayoutTaurus mFakeThreeTab;
    @BindViewById(id = "ll_fake_tab")
    private LinearLayout mLinearLayoutFakeTab;
    @BindViewById(id = "ll_real_tab")
    private LinearLayout mLinearLayoutRealTab;

    @Override
    public void onScrollChange(View scrollView, int l, int t, int oldl, int oldt) {

        Log.e(TAG, "scrollY=" + String.valueOf(t) + "      oldScrollY=" + String.valueOf(oldt + "      mHeight=" + String.valueOf(mHeight)) + "        mRealTabHeight" + String.valueOf(mRealTabHeight));
        if (t >= mHeight) {
            setCenterTitle(App.getUser_2().getUsername());
            mLinearLayoutFakeTab.setVisibility(View.VISIBLE);
            setTabLayout(tabPosition);
        } else {

            setCenterTitle("");
            mLinearLayoutFakeTab.setVisibility(View.GONE);
            setTabLayout(tabPosition);
        }
    }

    /**
     * Selected tab index shared by click, setTabLayout and onScrollChange; its values match the
     * TAB_ constants below.
     */
    private int tabPosition = 0;
    private static final int TAB_PHOTO = 0;
    private static final int TAB_DETAIL = 1;
    private static final int TAB_ABOUT = 2;

    /**
     * Written only in setUserSuspended and read there to toggle the upgrade bar.
     */
    private boolean isUserSuspended = false;
}
