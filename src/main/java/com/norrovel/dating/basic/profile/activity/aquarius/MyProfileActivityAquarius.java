/*
 * Shows the signed-in user's own profile: a header with avatar, name, an age/gender/country line
 * and upgrade state, above three tab fragments (photos, about, details) that share one container
 * and are switched by show and hide. requestUserProfileBean fetches the profile, hands it to all
 * three fragments, stores it on the user, refreshes the header and then measures the header to set
 * the scroll threshold mHeight. onScrollChange compares the scroll position with mHeight to show
 * the toolbar title and a second copy of the tab row. Both tab rows stay in step through
 * setTabLayout and the shared tabPosition. EventBus subscribers refresh the avatar, gold state or
 * whole profile when events are posted, with registration in initUI paired with unregistration in
 * onDestroy.
 */
package com.norrovel.dating.basic.profile.activity.aquarius;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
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
import com.norrovel.dating.basic.profile.activity.MyProfileEditActivity;
import com.norrovel.dating.basic.profile.fragment.aqua.AboutFragmentAquarius;
import com.norrovel.dating.basic.profile.fragment.aqua.DetailFragmentAquarius;
import com.norrovel.dating.basic.profile.fragment.aqua.PhotosFragmentAqua;
import com.norrovel.dating.basic.profile.widget.aquarius.BasicLayoutAquarius;
import com.norrovel.dating.basic.profile.widget.aquarius.CustomTabLayoutAquarius;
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
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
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

@BindLayoutById(layoutId = "activity_my_profile_aqua")
public class MyProfileActivityAquarius extends ToolbarActivity implements MomentsScrollView.OnScrollChangeListener {
    /**
     * Set after the first successful fetch, so RequestMyProfileService is started at most once per
     * activity instance however often the profile is refetched.
     */
    private boolean isRequestMyProfileSuccess = false;
    @BindViewById(id = "img_gold_tag")
    private ImageView img_gold_tag;
    @BindViewById(id = "tv_upgrade")
    private TextView tv_upgrade;
    /**
     * The fake and real rows hold the same three tabs; the fake row only becomes visible past the
     * scroll threshold, and a click on either row selects the same tab.
     */
    @BindViewById(id = "fake_first_tab")
    private CustomTabLayoutAquarius mFakeFirstTab;
    @BindViewById(id = "fake_second_tab")
    private CustomTabLayoutAquarius mFakeSecondTab;
    @BindViewById(id = "fake_three_tab")
    private CustomTabLayoutAquarius mFakeThreeTab;

    @BindViewById(id = "real_first_tab")
    private CustomTabLayoutAquarius mRealFirstTab;
    @BindViewById(id = "real_second_tab")
    private CustomTabLayoutAquarius mRealSecondTab;
    @BindViewById(id = "real_three_tab")
    private CustomTabLayoutAquarius mRealThreeTab;
    @BindViewById(id = "ll_real_tab")
    private LinearLayout mLinearLayoutRealTab;

    @BindViewById(id = "ll_fake_tab")
    private LinearLayout mLinearLayoutFakeTab;
    @BindViewById
    private TextView tvUsername;

    @BindViewById
    private TextView itvAgeAndRegion;

    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private SimpleDraweeView sdvPhoto;

    /**
     * Null until the first successful fetch; the avatar, name and age-line clicks return early
     * while it is null.
     */
    private UserProfileBean userProfileBean;
    /**
     * Holds only the most recent transaction; each tab switch begins and commits a new one.
     */
    private FragmentTransaction transaction;

    private DetailFragmentAquarius mDetailsFragment;
    private PhotosFragmentAqua mPhotosFragment;
    private AboutFragmentAquarius mAboutFragment;
    /**
     * Measured height of the real tab row, taken after layout on each successful fetch.
     */
    private int mRealTabHeight;
    @BindViewById(id = "ll_stick_list")
    private LinearLayout mLLStickList;
    @BindViewById(id = "head_layout")
    private LinearLayout mHeadLayout;
    /**
     * Scroll threshold in px: header height minus toolbar height plus real tab height minus 30dp,
     * e.g. 600 - 168 + 144 - 90 = 486 at 3x density. It stays 0 until the first layout after a
     * fetch, so until then any scrollY counts as past it.
     */
    private int mHeight;
    /**
     * Retry handler for the error view: shows loading and refetches with loading shown, so a
     * further failure brings the error view back with this same handler.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };
    @BindViewById
    private MomentsScrollView mStickyScrollView;

    @Override
    protected void initUI() {

        EventUtils.registerEventBus(this);

        // Tags are the class simple names, the same ones used in the add calls below, so a
        // fragment the manager kept is found here.
        mPhotosFragment = (PhotosFragmentAqua) getSupportFragmentManager().findFragmentByTag(PhotosFragmentAqua.class.getSimpleName());
        mDetailsFragment = (DetailFragmentAquarius) getSupportFragmentManager().findFragmentByTag(DetailFragmentAquarius.class.getSimpleName());
        mAboutFragment = (AboutFragmentAquarius) getSupportFragmentManager().findFragmentByTag(AboutFragmentAquarius.class.getSimpleName());

        // All three tab fragments are added once, up front, and switching only shows or hides
        // them, so each keeps its state and the profile set on it. Ones the fragment manager
        // restored are not added again.
        transaction = getSupportFragmentManager().beginTransaction();
        if (mPhotosFragment == null) {
            mPhotosFragment = PhotosFragmentAqua.newInstance();
            transaction.add(R.id.fragment_container, mPhotosFragment, PhotosFragmentAqua.class.getSimpleName());
        }
        if (mDetailsFragment == null) {
            mDetailsFragment = DetailFragmentAquarius.newInstance();
            transaction.add(R.id.fragment_container, mDetailsFragment, DetailFragmentAquarius.class.getSimpleName());
        }
        if (mAboutFragment == null) {
            mAboutFragment = AboutFragmentAquarius.newInstance();
            transaction.add(R.id.fragment_container, mAboutFragment, AboutFragmentAquarius.class.getSimpleName());
        }

        // Photos starts visible, matching tabPosition's initial 0; setTabLayout(0) marks that tab
        // selected on both rows.
        transaction.show(mPhotosFragment).hide(mDetailsFragment).hide(mAboutFragment).commit();
        setTabLayout(0);
        // Must follow the fragment setup above, because onSuccess passes the response to all three
        // fragment fields.
        requestUserProfileBean(true);


        mStickyScrollView.setScrollChangeListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_myprofile_editaqua, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Same destination as the edit icon and the name and age-line clicks.
        if (id == R.id.mm_edit) {
            startActivity(new Intent(mActivity, MyProfileEditActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar() {
        // Same color as the status bar set in initStatusBar, so toolbar and status bar match.
        mToolbar.setBackgroundColor(ViewUtils.getColor(R.color.color_userprofile_titleaqua));

        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
        setCenterTitleColor(R.color.white);
        // The title starts empty; onScrollChange fills in the username only once scrolling passes
        // mHeight.
        setCenterTitle("");
        mToolbar.setTitle("");
    }

    private void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.color_userprofile_titleaqua), false);

    }

    @Override
    public void onResume() {
        super.onResume();


        // Icon tint and status bar color are reapplied on every resume, not only in initTopBar.
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
        initStatusBar();

        // The avatar reloads on each resume; AvatarUpdatedEvent does the same while the screen is
        // registered.
        PhotoLoader.setMyAvatar(sdvPhoto);

    }


    /**
     * With isShowLoading true the loading view shows first and a failure or server error replaces
     * the content with the retry view; with false the refresh is silent and current content stays
     * on failure.
     */
    private void requestUserProfileBean(final boolean isShowLoading) {
        if (isShowLoading) mProgressCombineView.showLoading();
        Call<UserProfileBean> call = null;
        // With the luxury flag the request carries the expand value "9"; otherwise the plain
        // profile request is sent.
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            String[] expand = {"9"};
            call = RestClient.getUserProfile(getUser_2().getUsr_id(), expand);
        } else {
            call = RestClient.getUserProfile(getUser_2().getUsr_id());
        }
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // The fragments receive the response before the header is updated.
                userProfileBean = response;
                mPhotosFragment.setUserProfileBean(userProfileBean);
                mAboutFragment.setUserProfileBean(userProfileBean);
                mDetailsFragment.setUserProfileBean(userProfileBean);
                // The guest status arrives as a numeric string; "0" is posted as isGold true.
                getUser_2().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
                UserGoldServiceEvent goldServiceEvent = new UserGoldServiceEvent();
                getUser_2().can_trial_subscription = response.can_trial_subscription;
                goldServiceEvent.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                // With isNeedRefreshGoldDay false, this activity's own onUserGoldServiceEvent only
                // updates the gold tag and does not start another fetch.
                goldServiceEvent.isNeedRefreshGoldDay = false;
                EventUtils.post(goldServiceEvent);
                // Runs after setIsGuest so isGolden reads the updated status.
                refreshUpgradeState();

                if (userProfileBean != null) {
                    // Pictures in the deleted list are flagged on the bean before it is stored on
                    // the user and saved.
                    if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                        for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                            pictureBean.setDeleted(true);
                        }
                    }
                    // The full profile is stored on the user and persisted; updateMyProfile later
                    // reads it back from there.
                    getUser_2().setComplete_profile_info(userProfileBean);
                    App.saveUser();
                    if (getUser_2() != null && tvUsername != null)
                        tvUsername.setText(getUser_2().getUsername());
                    // The age line is built from the stored user through getMyBaseInfo, not
                    // directly from the response.
                    itvAgeAndRegion.setText(getMyBaseInfo());
                }
                mProgressCombineView.showContent();


                // Measurement waits for the next layout pass, when the header's new height is
                // known; the listener removes itself first so it runs once per fetch.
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
                    startService(new Intent(MyProfileActivityAquarius.this, RequestMyProfileService.class));
                }

            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // Silent refreshes keep the current content; every failure still posts
                // NetworkChangeEvent(false).
                if (isShowLoading)
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean baseBean) {
                // Server-side errors show the server's message as a toast and do not post a
                // network event.
                ToastUtils.textToast(mActivity, baseBean.getErrmsg());
                if (isShowLoading)
                    mProgressCombineView.showNetworkError(mNetErrorListener);
            }
        });
    }

    /**
     * The gold tag shows only when the user is golden and the build enables gold; otherwise the
     * upgrade text shows in its place.
     */
    private void refreshUpgradeState() {
        if (App.getUser_2().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            img_gold_tag.setVisibility(View.VISIBLE);
            tv_upgrade.setVisibility(View.GONE);
        } else {
            img_gold_tag.setVisibility(View.GONE);
            tv_upgrade.setVisibility(View.VISIBLE);
        }
    }

    @OnClickEvent(ids = {"img_profile_back", "tv_profile_title", "img_profile_edit", "sdvPhoto", "tvUsername", "img_gold_tag", "itvAgeAndRegion", "tv_upgrade", "fake_first_tab", "fake_second_tab", "fake_three_tab", "real_first_tab", "real_second_tab", "real_three_tab"})
    public void click(View view) {
        int viewId = view.getId();
        if (viewId == R.id.img_profile_back) {
            finish();
        } else if (viewId == R.id.img_profile_edit) {
            Intent mIntent = new Intent(mActivity, MyProfileEditActivity.class);
            startActivity(mIntent);
        } else if (viewId == R.id.sdvPhoto) {
            upLoadAvatar();
        } else if (viewId == R.id.tv_upgrade) {
            openUpgradeActivity();
        } else if (viewId == R.id.tvUsername || viewId == R.id.itvAgeAndRegion) {
            if (userProfileBean == null) return;
            startActivity(new Intent(mActivity, MyProfileEditActivity.class));
        } else if (viewId == R.id.fake_first_tab || viewId == R.id.real_first_tab) {
            tabPosition = 0;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(mPhotosFragment).hide(mDetailsFragment).hide(mAboutFragment).commit();
            setTabLayout(tabPosition);
        } else if (viewId == R.id.fake_second_tab || viewId == R.id.real_second_tab) {
            tabPosition = 1;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(mAboutFragment).hide(mPhotosFragment).hide(mDetailsFragment).commit(); // 隐藏当前的fragment，显示下一个
            setTabLayout(tabPosition);
        } else if (viewId == R.id.fake_three_tab || viewId == R.id.real_three_tab) {
            tabPosition = 2;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(mDetailsFragment).hide(mPhotosFragment).hide(mAboutFragment).commit();
            setTabLayout(tabPosition);
        }
    }

    /**
     * Selects the tab at position on both rows and deselects the other two on both; a position
     * outside 0 to 2 changes nothing.
     */
    private void setTabLayout(int position) {
        switch (position) {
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
     * Shared by click and onScrollChange; it starts at 0 again when the activity is recreated.
     */
    private int tabPosition = 0;

    /**
     * The picker opens only once the profile has loaded.
     */
    private void upLoadAvatar() {
        if (userProfileBean == null)
            return;

        openSelectImage();
    }

    private void openUpgradeActivity() {
        // Golden users never reach the upgrade page; a null user falls through and opens it.
        if (App.getUser_2() != null && App.getUser_2().isGolden())
            return;
        // The analytics event name is also passed as the page's source value.
        AnalyticsHelper.logEvent("Upgrade_My_Profile_Upgrade");
        Bundle bundle = new Bundle();
        bundle.putString("masonPayItFrom", "Upgrade_My_Profile_Upgrade");
        openPage("Upgrade", bundle);
    }

    /**
     * Opens the photo upload dialog for one photo (0 already chosen, max 1) without a description;
     * the current time in ms serves as the request code.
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
    protected void showErrorPrompt(String errorMessage) {
        // Shows the message as a popup under the toolbar; an empty message or null toolbar shows
        // nothing.
        if (mActivity == null) return;

        if (!TextUtils.isEmpty(errorMessage)) {
            SnackTopPopup popup = new SnackTopPopup(mActivity, errorMessage);
            if (mToolbar != null) {
                popup.showAsDropDown(mToolbar);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the start of initUI.
        EventUtils.unregisterEventBus(this);
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        PhotoLoader.setMyAvatar(sdvPhoto);
    }

    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent event) {
        if (event == null) return;
        // Only approvals tagged for the main activity are shown; needPending chooses between the
        // wait-for-approval and upload-success texts.
        if (event.getApprovalTag() == ApprovalEvent.MainActivityApproval) {
            String content = event.needPending ? mContext.getResources().getString(R.string.successful_please_wait_for_approval) : mContext.getResources()
                    .getString(R.string.tips_upload_photo_successful_ins_fb);
            SnackTopPopup popup = new SnackTopPopup(this, content);
            popup.setContentBackground(R.color.wait_for_approval_color);
            popup.showAsDropDown(mToolbar);
        }
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // A null or non-gold event hides the gold tag. A gold event refetches silently only when
        // isNeedRefreshGoldDay is set, which the event posted in requestUserProfileBean never is,
        // so fetches do not chain.
        if (event != null && event.isGold) {
            showUpgradeStatus(true);
            if (event.isNeedRefreshGoldDay)
                requestUserProfileBean(false);
        } else {
            showUpgradeStatus(false);
        }
    }

    private void showUpgradeStatus(boolean isGold) {
        // Only the gold tag is toggled; tv_upgrade keeps its visibility.
        img_gold_tag.setVisibility(isGold ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void updateMyProfile(UpdateMyProfileEvent event) {
        // Rebuilds from the stored profile without a network call: the age line is rewritten, the
        // user's gender is copied onto the profile's account, and the about fragment's basic
        // layout redraws couple info if it exists.
        userProfileBean = App.getUser_2().getComplete_profile_info();
        itvAgeAndRegion.setText(getMyBaseInfo());
        userProfileBean.getAccount().setGender(App.getUser_2().getGender());
        BasicLayoutAquarius basicLayout = mAboutFragment.getmBasicLayout();
        if (basicLayout != null)
            basicLayout.initCoupleInfo();
    }


    /**
     * Delivered on the main thread, unlike the other subscribers here, which use EventBus's
     * default posting thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent event) {
        requestUserProfileBean(false);
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        setUserSuspended();
    }

    @Subscribe
    public void onBuyCoinsSuccessEvent(BuyCoinsSuccessEvent event) {
        if (event == null) return;
        // A coin purchase triggers a silent profile refresh.
        requestUserProfileBean(false);
    }

    private boolean isUserSuspended = false;

    private void setUserSuspended() {
        UserBean mUserBean = App.getUser_2();
        if (mUserBean != null) {
            // Suspended if either the user or the stored complete profile has the flag 1. With a
            // null user the previous value, initially false, is kept and tv_upgrade follows it.
            isUserSuspended = mUserBean.getUser_suspended() == 1
                    || mUserBean.getComplete_profile_info().getUser_suspended() == 1;
        }
        tv_upgrade.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Log.e(TAG, "scrollY=" + String.valueOf(scrollY) + "      oldScrollY=" + String.valueOf(oldScrollY + "      mHeight=" + String.valueOf(mHeight)) + "        mRealTabHeight" + String.valueOf(mRealTabHeight));
        // Past the threshold the toolbar shows the username and the fake tab row appears; below it
        // both revert. setTabLayout runs in both branches so the rows match tabPosition.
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

    /**
     * Builds a line like "25, Female · France": the age only when year, month and day are all
     * numeric, then the gender label, with ", " only when both exist, then " · " and the country
     * if set. With no age or gender but a country, the result starts with the separator.
     */
    public static String getMyBaseInfo() {
        MustacheManager mustacheManager = MustacheManager.getInstance();
        StringBuilder sbInfo = new StringBuilder();

        String age = "";
        if (StringUtils.isNumeric(App.getUser_2().getAge_year())
                && StringUtils.isNumeric(App.getUser_2().getAge_month())
                && StringUtils.isNumeric(App.getUser_2().getAge_day())) {
            age = "" + Utils.calculateAge(Integer.parseInt(App.getUser_2().getAge_year())
                    , Integer.parseInt(App.getUser_2().getAge_month())
                    , Integer.parseInt(App.getUser_2().getAge_day()));
        }
        String sex = mustacheManager.getGender().getSourceData(App.getUser_2().getGender(), "");

        if (!TextUtils.isEmpty(age)) {
            sbInfo.append(age);
        }

        if (!TextUtils.isEmpty(sex)) {
            if (!TextUtils.isEmpty(age)) {
                sbInfo.append(", ");
            }

            sbInfo.append(sex);
        }

        String countryName = App.getUser_2().getCountry_name();
        if (!TextUtils.isEmpty(countryName)) {
            sbInfo.append(" · ");
            sbInfo.append(countryName);
        }
        return sbInfo.toString();
    }
}
