/*
 * Shows another member's profile and lets the viewer act on it. The name and online badge come
 * from the bean passed in the intent, then a server fetch fills the header, album, wink and like
 * state, block tip and the About and Seeking pages, with Moments as a third page behind the same
 * tabs. Replies from the wink, like, share, unshare, unfavorite and block actions update the
 * shared userProfileBean in place, then refresh the icons and post bus events. initUI reads
 * userProfileItemBean, which getExtraData sets from the intent, so getExtraData must have run
 * first. The event bus registration made in initUI, and every stored Call, are released in
 * onDestroy.
 */
package com.norrovel.dating.basic.profile.activity.capricorn;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.album.AllAlbum;
import com.norrovel.dating.basic.profile.fragment.capricorn.AboutFragmentCapr;
import com.norrovel.dating.basic.profile.fragment.capricorn.UserprofileSeekingFragment;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.basic.profile.widget.capricorn.CustomTabLayoutCapricorn;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialogLeo;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.MomentsLoadeCompleteEvent;
import com.norrovel.dating.lib.event.MomentsLodeMoreEvent;
import com.norrovel.dating.lib.event.NoMomentsEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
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
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * The two scroll-listener interfaces let the MomentsScrollView drive both the pinned tab strip and
 * Moments paging: onScrollChange and onScrolledToBottom are called back from the scroll view
 * registered in initUI.
 */
@BindLayoutById(layoutId = "activity_user_profile_capricorn")
public class UserProfileActivityCapricorn extends BaseActivity implements IntentExtraDataKeyConfig
        , MomentsScrollView.OnScrollChangeListener, MomentsScrollView.ISmartScrollChangedListener {
    @BindViewById
    private RelativeLayout rlProfileErrorInfo;
    @BindViewById
    private TextView tvProfileOnlineStatus;
    @BindViewById
    private ImageView ivProfileWink, ivProfileLike, ivProfileMessage, ivMore;
    @BindViewById
    private ImageView ivHeaderLeft;
    @BindViewById
    private FrameLayout flProfileWink, flProfileMessage, flProfileLike;
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;
    @BindViewById
    private LinearLayout lnlAlbum;
    @BindViewById
    private LinearLayout llProfileContainer;

    /**
     * Scroll offset in pixels past which the pinned tab strip appears. It is set once in initUI
     * from 350dp, so at a density of 3 it holds 1050.
     */
    private int mHeight;

    private RelativeLayout rlHeaderBar;


    @BindViewById
    private RelativeLayout rlBlockTip;
    @BindViewById
    private RelativeLayout rlProfileBottom;
    /**
     * Owns the block tip view and the block and unblock flows; it reports status changes back
     * through blockLegoListener.
     */
    private ProfileBlockTip blockTipLego;

    /**
     * Full profile from the server. It stays null until requestUserProfile succeeds, or until
     * requestProfileError stores a "121" error body here; many handlers read its status strings.
     */
    private UserProfileBean userProfileBean;
    private UserprofileSeekingFragment seekingFragment;
    private AboutFragmentCapr mAboutFragment;
    private WinkPopWindow mWinkPopWindow;
    /**
     * Reassigned to a fresh transaction on every tab switch, because a committed transaction
     * cannot be committed again.
     */
    FragmentTransaction transaction;
    private Fragment momentsFragment;

    /**
     * Built anew by each showAlbum call; onDestroy releases whichever instance is held last.
     */
    private AllAlbum allAlbum = null;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Labels for the "more" action sheet, in display order. It is rebuilt on every openMore so
     * that positions match the sheet's items.
     */
    private List<String> reportTypeList = new ArrayList<>();

    /**
     * Selected tab: 0 About, 1 Seeking, 2 Moments, as the click handler sets it.
     */
    private int tabPosition = 0;
    private String activityType = "2,53,21";

    @BindViewById
    private TextView tvProfileName, tvProfileRegion;
    @BindViewById
    private MomentsScrollView svProfileInfo;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;//状态切换控件

    /**
     * Copy of the tab strip that is shown only after scrolling past mHeight, so the tabs stay
     * reachable; its clicks are handled exactly like the real strip's.
     */
    @BindViewById(id = "ll_fake_tab")
    private LinearLayout mLinearLayoutFakeTab;
    @BindViewById(id = "ll_real_tab")
    private LinearLayout mLinearLayoutRealTab;

    @BindViewById
    private ImageView ivProfilePhotoVerified;
    @BindViewById
    private ImageView ivProfileGold;
    @BindViewById
    private LinearLayout lnProfileOnlineStatus;

    @BindViewById(id = "real_first_tab")
    private CustomTabLayoutCapricorn mRealFirstTab;
    @BindViewById(id = "fake_first_tab")
    private CustomTabLayoutCapricorn mFakeFirstTab;
    @BindViewById(id = "real_second_tab")
    private CustomTabLayoutCapricorn mRealSecondTab;
    @BindViewById(id = "fake_second_tab")
    private CustomTabLayoutCapricorn mFakeSecondTab;
    @BindViewById(id = "real_three_tab")
    private CustomTabLayoutCapricorn mRealThreeTab;
    @BindViewById(id = "fake_three_tab")
    private CustomTabLayoutCapricorn mFakeThreeTab;

    /**
     * Whether the "share private photos" entry may appear in the more menu. It is set when the
     * current user has at least one active private photo and cleared on block.
     */
    private boolean hasShareItem;
    private String fromPage;
    /**
     * Id of the viewed member, copied from the intent bean; requestUserProfile does nothing while
     * it is empty.
     */
    public String userId;

    /**
     * Summary bean from the intent. showAlbum later overwrites its gender, id and username with
     * the server account values.
     */
    private UserProfileItemBean userProfileItemBean;

    /**
     * Pending requests kept so onDestroy can cancel them and their callbacks don't run against a
     * finished activity.
     */
    private Call callAprovePrivate;
    private Call callOpenPrivate;
    private Call callProfile;
    private Call callUserLike;
    private Call callRemoveFave;

    /**
     * Latched to true once the Moments page reports it has nothing more; it is never reset, so
     * paging stops for this screen.
     */
    private boolean isNoMoreMoments;

    @Override
    protected void initUI() {
        // The name and online badge come from the intent bean, so they show before the full
        // profile arrives.
        tvProfileName.setText(userProfileItemBean.getUsername());
        showOnlineView();

        // Example: ScreenUtils.dip2px(350) gives 1050 px on a density-3 screen, and onScrollChange
        // compares against that.
        mHeight = ScreenUtils.dip2px(350);

        // The tip view is created here but is only attached later, when a blocked state is found.
        blockTipLego = ProfileBlockTip.getInstance(mContext, userProfileItemBean, rlBlockTip);
        blockTipLego.setBlockLegoListener(blockLegoListener);

        // All three pages are added to one container once, and tab clicks only show or hide them.
        // Each page therefore keeps its own state and scroll position between tab switches. Pages
        // the fragment manager restored are not added again.
        transaction = getSupportFragmentManager().beginTransaction();

        //关于他
        mAboutFragment = (AboutFragmentCapr) getSupportFragmentManager().findFragmentByTag(AboutFragmentCapr.class.getSimpleName());
        if (mAboutFragment == null) {
            mAboutFragment = AboutFragmentCapr.newInstance();
            transaction.add(R.id.fragment_container, mAboutFragment, AboutFragmentCapr.class.getSimpleName());
        }
        // The layout id is set on the restored instance as well as on a new one.
        mAboutFragment.setLayoutId(R.layout.fragment_userprofile_aboutcapr);

        seekingFragment = (UserprofileSeekingFragment) getSupportFragmentManager().findFragmentByTag(UserprofileSeekingFragment.class.getSimpleName());
        if (seekingFragment == null) {
            seekingFragment = UserprofileSeekingFragment.newInstance();
            transaction.add(R.id.fragment_container, seekingFragment, UserprofileSeekingFragment.class.getSimpleName());
        }

        //时刻
        Bundle momentBundle = new Bundle();
        // These arguments are used only when a new Moments page is created below; the profile id
        // scopes it to this member.
        momentBundle.putString("activity_type", "");
        momentBundle.putString("activity_profile_id", userProfileItemBean.getUsr_id());
        momentBundle.putBoolean("activity_need_menu", false);
        momentsFragment = getSupportFragmentManager().findFragmentByTag("Moments");
        if (momentsFragment == null) {
            momentsFragment = CorePageManager.getInstance().getPage("Moments", momentBundle, true);
            transaction.add(R.id.fragment_container, momentsFragment, "Moments");
        }
        // About is the starting page, matching setTabLayout(0) just below.
        transaction.show(mAboutFragment).hide(seekingFragment).hide(momentsFragment).commit();

        setTabLayout(0);
        // Loading is shown while the full profile is fetched; the page content is filled in by the
        // callbacks.
        requestUserProfile();
        // The guard stops a second registration, which the event bus would reject, if initUI runs
        // again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        svProfileInfo.setScanScrollChangedListener(this);
        svProfileInfo.setScrollChangeListener(this);


    }

    private void showOnlineView() {
        // The badge shows only for the exact string "1"; a null bean or any other value hides it.
        if (userProfileItemBean != null && "1".equals(userProfileItemBean.getOnline())) {
            lnProfileOnlineStatus.setVisibility(View.VISIBLE);
        } else {
            lnProfileOnlineStatus.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume because showProfileErrorLayout switches the status bar to a
        // different colour.
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.colorPrimaryDark), false);
    }

    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        userProfileItemBean = (UserProfileItemBean) bundle
                .getSerializable("user_profile");
        fromPage = bundle.getString("profile_from");
        // The event lets other subscribers receive the same bean; with no bean, userId stays null
        // and no profile request is made.
        if (null != userProfileItemBean) {
            userId = userProfileItemBean.getUsr_id();
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
        }
    }

    @OnClickEvent(ids = {"flProfileWink", "flProfileMessage", "flProfileLike", "ivMore", "ivErrorProfileMore"
            , "ivHeaderLeft", "ivErrorHeaderLeft", "btnBrowse"
            , "fake_first_tab", "fake_second_tab", "fake_three_tab"
            , "real_first_tab", "real_second_tab", "real_three_tab"})
    public void click(View view) {
        // Taps that come too close together are dropped, so one tap can't start two requests.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.flProfileWink) {
            //wink
            wink();
        } else if (id == R.id.flProfileMessage) {
            //消息
            IntentUtils.toChat(mContext, userProfileItemBean);
        } else if (id == R.id.flProfileLike) {
            //喜欢
            if ("0".equals(userProfileBean.getStatus().getLike())) {
                userLike();
            }
        } else if (id == R.id.ivMore || id == R.id.ivErrorProfileMore) {
            openMore();
        } else if (id == R.id.ivHeaderLeft || id == R.id.ivErrorHeaderLeft) {
            finish();
        } else if (id == R.id.btnBrowse) {
            openMatch();
        } else if (id == R.id.fake_first_tab || id == R.id.real_first_tab) {
            // The fake and real strips map to the same page, so both ids share each branch.
            tabPosition = 0;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(mAboutFragment).hide(seekingFragment).hide(momentsFragment).commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.fake_second_tab || id == R.id.real_second_tab) {
            tabPosition = 1;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(seekingFragment).hide(mAboutFragment).hide(momentsFragment).commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.fake_three_tab || id == R.id.real_three_tab) {
            tabPosition = 2;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(momentsFragment).hide(mAboutFragment).hide(seekingFragment).commit();
            setTabLayout(tabPosition);
        }
    }


    @Override
    protected void onDestroy() {
        // The bus is unregistered and every stored Call is cancelled, so late events and responses
        // don't reach this finished screen.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (callAprovePrivate != null) {
            callAprovePrivate.cancel();
        }
        if (callOpenPrivate != null) {
            callOpenPrivate.cancel();
        }
        if (callProfile != null) {
            callProfile.cancel();
        }
        if (callRemoveFave != null) {
            callRemoveFave.cancel();
        }
        if (callUserLike != null) {
            callUserLike.cancel();
        }
        if (blockTipLego != null) {
            // The block tip keeps its own bus registration, which must be dropped separately.
            blockTipLego.unregisterEventBus();
        }
        if (allAlbum != null) {
            allAlbum.OnDestroy();
        }
    }

    /**
     * 网络请求
     */
    private void requestUserProfile() {
        // Without an id there is nothing to fetch, and the loading view is not shown.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        mProgressCombineView.showLoading();

        String[] actions = new String[]{"9"};

        boolean isAddFootPrint = false;
        // A footprint is recorded only when the screen was opened from the page named
        // "NearByFragment"; any other or missing source sends false.
        if (!TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment")) {
            isAddFootPrint = true;
        }
        // Stored so onDestroy can cancel it, and replaced on each retry.
        callProfile = RestClient.getUserProfile(userId, actions, isAddFootPrint, true);
        callProfile.enqueue(new CustomCallBack<UserProfileBean>() {

            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                // Responses arriving with no context, or with an empty body, are ignored and the
                // loading view is left as it was.
                if (mContext == null) {
                    return;
                }

                if (userProfileBean == null) {
                    return;
                }

                // The field is set first, and both fragments get the same instance, so changes the
                // activity makes to status are visible to them.
                UserProfileActivityCapricorn.this.userProfileBean = userProfileBean;
                seekingFragment.setUserProfileBean(UserProfileActivityCapricorn.this.userProfileBean);
                //关于他数据
                mAboutFragment.setUserProfileBean(UserProfileActivityCapricorn.this.userProfileBean);
                mProgressCombineView.showContent();
                showUserInfo();
            }


            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // The error view's retry button reruns this same request, which shows loading
                // again.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestUserProfile();
                    }
                });
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The third argument is true only for code "125", and it decides whether the
                // delete tip text is set.
                requestProfileError(errorBean.getErrcode(), errorBean, "125".equals(errorBean.getErrcode()));
            }
        });
    }

    private void showUserInfo() {
        if (userProfileBean == null) {
            return;
        }

        showUserRegion();
        showUserIcon();

        // Content counts as blocked if either the server status is not "0" or the intent bean is
        // flagged blocked. The getParent check adds the tip view only if it isn't attached yet, so
        // repeated calls don't add it twice.
        if ("0".equals(userProfileBean.getStatus().getIsBlocked()) && !userProfileItemBean.isBlocked()) {
            showBlockOrBottom(false);
        } else {
            if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
                showBlockOrBottom(true);
            }
        }

        /**
         * 显示相册
         */
        showAlbum();
        showWink();
        showLike();


        if ("0".equals(userProfileBean.getStatus().getIsBlocked()) && !userProfileItemBean.isBlocked()) {
            showBlockOrBottom(false);
        } else {
            if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
                showBlockOrBottom(true);
            }
        }

        // Reads the signed-in user's own private pictures, not the viewed member's, to decide
        // whether sharing is offered.
        if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
            addShareItem();
        }

    }

    private void showUserIcon() {
        if (userProfileBean.getStatus() != null) {
            // Each badge is set only when its status object is present; otherwise its layout
            // visibility is kept.
            ivProfileGold.setVisibility(userProfileBean.getStatus().isGolden() ? View.VISIBLE : View.GONE);
        }
        if (userProfileBean.getVerify_status() != null) {
            ivProfilePhotoVerified.setVisibility(userProfileBean.getVerify_status().isVerifyPhoto() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示请求错误布局
     */
    private void requestProfileError(String errcode, BaseBean baseBean, boolean needdelfav) {
        // Every error code switches to the error layout; the codes below only pick the message or
        // attach the block tip.
        showProfileErrorLayout();
        mProgressCombineView.showContent();
        if ("125".equals(errcode)) {
            if (needdelfav) {
                mEmptyContent.setText(ViewUtils.getString(R.string.profile_delete_tips));
            }
        } else if ("121".equals(errcode)) {
            if (null != baseBean) {
                // For "121" the error body is treated as a profile, and its block status decides
                // whether the tip is attached, using the same either-flag rule as showUserInfo.
                userProfileBean = (UserProfileBean) baseBean;
                if (null != userProfileBean && null != userProfileBean.getStatus() && !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked())) {
                    if (!"0".equals(userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked()) {
                        if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                            blockTipLego.addBlockTip();
                        }
                    }
                }
            }

        } else if ("137".equals(errcode)) {
            mEmptyContent.setText(ViewUtils.getString(R.string.profile_pending_tips));
        }
    }

    private void showProfileErrorLayout() {
        // The colour resource depends on whether the SDK is at least M; the light-icon flag comes
        // from a boolean resource.
        StatusBarCompat.setStatusBarColor(this,
                ViewUtils.getColor(
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                                com.norrovel.dating.lib.R.color.theme_tool_bar_bg
                                :
                                com.norrovel.dating.lib.R.color.black), ViewUtils.getBoolean(com.norrovel.dating.lib.R.bool.app_light_status_bar));

        // Top padding equal to the status bar height keeps the error content below the bar.
        rlProfileErrorInfo.setPadding(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);
        mProgressCombineView.setVisibility(View.GONE);
        rlProfileErrorInfo.setVisibility(View.VISIBLE);
    }


    private void showUserRegion() {
        if (userProfileBean == null || userProfileBean.getAccount() == null) {
            return;
        }
        // Builds "age, gender, relationship · address". Example: age "28", a gender code and a
        // relationship code that map to "Female" and "Single" give "28, Female, Single · "
        // followed by StringUtils' address string.
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(userProfileBean.getAccount().getAge())) {
            sb.append(userProfileBean.getAccount().getAge() + ", ");
        }

        String gender = userProfileBean.getAccount().getGender();
        if (!TextUtils.isEmpty(gender)) {
            sb.append(MustacheManager.getInstance().getGender().getData(gender, ""));
        }
        UserProfileAboutBean userProfileAboutBean = userProfileBean.getAbout();
        if (!mMustacheManager.getRelationshipStatus().isBlank(userProfileAboutBean.getRelationship_status())) {
            String relationship = mMustacheManager.getRelationshipStatus().getData(userProfileAboutBean.getRelationship_status(), "");
            if (!TextUtils.isEmpty(relationship) && !"-".equals(relationship)) {
                // The relationship is appended only when a gender is present; with no gender, an
                // empty string is appended instead.
                sb.append(TextUtils.isEmpty(gender) ? "" : ", " + relationship);
            }
        }
        // The separator and address are always appended, even when the parts before them are
        // empty.
        sb = sb.append(" · ").append(StringUtils.getAddressString(userProfileBean.getAccount().getCountry_name(), userProfileBean
                .getAccount().getState_name(), userProfileBean.getAccount().getCity()));
        tvProfileRegion.setText(sb);
    }


    /**
     * 喜欢
     */
    private void userLike() {
        // Sent with an empty second argument; on success the like is recorded locally, without
        // refetching the profile.
        callUserLike = HttpApiClient.meetAction(userId, "");
        callUserLike.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean baseBean) {
                userProfileBean.getStatus().setLike("1");
                // A like on a member whose like_me is "1" becomes mutual: the match dialog opens
                // and LetsMeetMatchEvent tells other screens.
                if ("1".equals(userProfileBean.getStatus().getLike_me())) {
                    userProfileBean.getStatus().setMutually_like("1");
                    new LetsMeetMatchDialogLeo(mContext, userProfileItemBean, true).show();
                    EventBus.getDefault().post(new LetsMeetMatchEvent(userId));
                }
                showLike();
                EventUtils.post(new UserLikeEvent(userProfileBean.getAccount().getUsr_id(), true));
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Code "401" opens the photo upload dialog with these flags; other error codes are
                // dropped silently.
                if ("401".equals(errorBean.getErrcode())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    bundle.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }

    public void openMore() {
        if (userProfileBean == null) {
            return;
        }
        // Example: not blocked, no album access granted and hasShareItem true gives [share, block,
        // report]; blocked gives [unblock, report].
        reportTypeList.clear();
        if ("0".equals(userProfileBean.getStatus().getIsBlocked())) {
            if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
                if (hasShareItem) {
                    reportTypeList.add(ViewUtils.getString(R.string.share_private_photos));
                }
            } else {
                reportTypeList.add(ViewUtils.getString(R.string.unshare_private_photos));
            }

        }
        reportTypeList.add(ViewUtils.getString(userProfileBean.getStatus().getIsBlocked().equals("0") ? R.string.BLOCK_USER : R.string.Unblock_user));
        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));


        new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(
                true).setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel)).setNeedTitle(false).addItems(reportTypeList.toArray(new String[0])).setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!ViewUtils.isFastClick()) {
                    // The choice is matched by label text, not by position, because the list
                    // length changes with block and share state.
                    String type = reportTypeList.get(position);
                    if (type.equals(ViewUtils.getString(R.string.share_private_photos)) || type.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                        shareOrUnsharePhoto();
                    }
                    if (type.equals(ViewUtils.getString(R.string.profile_menu_report))) {

                        // While Utils.isReportingConcern is set, the report choice does nothing.
                        if (Utils.isReportingConcern) {
                            return;
                        }
                        openReport();
                    }
                    if (type.equals(ViewUtils.getString(R.string.BLOCK_USER)) || type.equals(ViewUtils.getString(R.string.Unblock_user))) {
                        if (userProfileBean.getStatus().getIsBlocked().equals("0")) {
                            if (blockTipLego != null) {
                                blockTipLego.blockUser(userProfileBean);
                            }
                        } else {
                            if (blockTipLego != null) {
                                blockTipLego.unBlock(userProfileBean);
                            }
                        }
                    }
                }
            }
        }).showMenu();
    }

    /**
     * report
     */
    private void openReport() {
        String[] reportOption = ViewUtils.getStringArray(R.array.reportOption);
        // The success listener only shows a one-button confirmation; closing it runs no further
        // action.
        ReportUtil.openReport("profile", userProfileBean, mActivity, reportOption, userId, null, new OnReportListener() {
            @Override
            public void onReportSuccess() {
                new CustomAlertDialog(mActivity).builder().setCanceledOnTouchOutside(true).setTitle(ViewUtils.getString(R.string.Reported_common_words))
                        .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).show();
            }
        }, true);
    }


    /**
     * Wink
     */
    public void wink() {
        if (null == userProfileBean) {
            return;
        }
        // Checks run in order: a profile hidden from all, or a profile shown to favorites only
        // when this member is not a favorite, opens the open-profile prompt; an earlier wink gives
        // the weekly-limit toast; a blocked member gets the unblock dialog; then the no-flirting
        // check; and only then the wink is sent.
        if (LockSharedpreferences.getHideToAll(mContext)) {
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
        } else if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
        } else if (userProfileBean.getStatus().getIsWinked().equals("1")) {
            ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
        } else {
            if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                if (blockTipLego != null) {
                    blockTipLego.showUnblockDialog(userProfileBean);
                }
            } else {
                // The no-flirting dialog is used only when the app resource enables it and the
                // member's privacy flag is "1".
                if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message) && "1".equals(userProfileBean.getPrivacy().getNot_accepting_flirting())) {
                    CustomAlertDialogUtil.getBlockWinkDialog(mContext, userProfileItemBean).show();
                } else {
                    doWink();
                }
            }
        }
    }

    public void doWink() {
        App app = App.getInstance();
        // With no preset wink messages, nothing is shown and no wink is sent.
        if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
            mWinkPopWindow = new WinkPopWindow(mContext, App.getInstance().winkMessageList, userProfileBean, new WinkCallback() {

                @Override
                public void onError(BaseBean bean) {
                    // Code "97" resets the wink state and shows the open-profile prompt with
                    // doWink as its follow-up, so the wink can be retried from there.
                    if (bean.getErrcode().equals("97")) {
                        userProfileBean.getStatus().setIsWinked("0");
                        showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                            @Override
                            public void run() {
                                doWink();
                            }
                        });
                        showWink();
                        postWinkEvent(0);
                    } else if (bean.getErrcode().equals("99")) {
                        userProfileBean.getStatus().setIsWinked("0");
                        showWink();
                        postWinkEvent(0);
                        ToastUtils.textToast(App.getInstance(), bean.getErrmsg(), 1);
                    }
                }

                @Override
                public void onSuccess() {
                    userProfileBean.getStatus().setIsWinked("1");
                    showWink();

                    postWinkEvent(1);
                }

                // A network failure also resets the local wink state, so the icon shows unwinked.
                @Override
                public void onNetworkError() {
                    userProfileBean.getStatus().setIsWinked("0");
                    showWink();
                    postWinkEvent(0);
                    showNetWorkTip();
                }
            });
            // The pop-up is anchored at the centre of the profile container.
            mWinkPopWindow.showAtLocation(llProfileContainer, Gravity.CENTER, 0, 0);
        }
    }


    /**
     * Shares the new wink state with other screens: 1 for winked, 0 for not.
     */
    private void postWinkEvent(int isWinked) {
        UserWinkEvent userWinkEvent = new UserWinkEvent();
        userWinkEvent.userId = userProfileItemBean.getUsr_id();
        userWinkEvent.winkState = isWinked;
        EventBus.getDefault().post(userWinkEvent);
    }

    private void showWink() {
        boolean winked = false;
        // Anything other than "1", including null or empty, counts as not winked.
        if (userProfileBean != null && userProfileBean.getStatus().getIsWinked() != null
                && !TextUtils.isEmpty(userProfileBean.getStatus().getIsWinked())) {
            winked = userProfileBean.getStatus().getIsWinked().equals("1");
        }


        if (winked) {
            ivProfileWink.setSelected(true);
        } else {
            ivProfileWink.setSelected(false);
        }
    }

    private void showLike() {
        // The like icon is selected only for "1".
        if ("1".equals(userProfileBean.getStatus().getLike())) {
            ivProfileLike.setSelected(true);
        } else {
            ivProfileLike.setSelected(false);
        }
    }

    private void showOpenProfile(String tips, Runnable runnable) {
        // The runnable is handed to the dialog helper; a null one means the prompt has no
        // follow-up action.
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(tips).show();
    }


    /**
     * 是否有可用的私密相册
     */
    private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> list) {
        // Returns true at the first picture whose active value is 1; an empty list returns false.
        // Example: active values [0, 1, 0] stop at index 1 with true.
        boolean hasActivePrivatePhoto = false;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).getActive() == 1) {
                hasActivePrivatePhoto = true;
                break;
            }
        }
        return hasActivePrivatePhoto;
    }


    private void shareOrUnsharePhoto() {
        // "0" means this member can't yet see the user's private album, so the share branch runs;
        // any other value unshares.
        if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
            // Set once a prompt has been shown, so the share request is not also sent directly.
            boolean isOpen = false;

            if (LockSharedpreferences.getHideToAll(mContext)) {
                isOpen = true;
                showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }


            // When the profile is shown to favorites only and this member is not a favorite, the
            // prompt's follow-up sends the share; an empty favorite value counts as not favorite.
            if (!isOpen && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                boolean isFavorite = false;
                if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())) {
                    isFavorite = userProfileBean.getStatus().getIsFavorite().equals("1");
                }
                if (!isFavorite) {
                    isOpen = true;
                    showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                        @Override
                        public void run() {
                            sharePrivatePhoto();
                        }
                    });
                }
            }
            if (!isOpen) {
                sharePrivatePhoto();
            }

        } else {
            unSharePrivatePhoto(false);
        }
    }

    /**
     * 分享私有相册网络请求
     */
    private void sharePrivatePhoto() {
        // On success, album access is marked granted, RefuseApproveEvent(1) is posted, and a share
        // message goes to the member through the message manager when one exists; errors are
        // ignored.
        callOpenPrivate = RestClient.openPrivateAlbumToUser(userId);
        callOpenPrivate.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                ToastUtils.textToast(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
                EventUtils.post(new RefuseApproveEvent(1));

                MessageManager messageManager = Utils.getMessageManager();
                if (messageManager != null) {
                    messageManager.sendShareMessage(userProfileItemBean,
                            ViewUtils.getString(R.string.private_photos_access_message_body, userProfileItemBean.getUsername()));
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });

    }

    private void addShareItem() {
        if (!hasShareItem) {
            hasShareItem = true;
        }
    }

    /**
     * Keeps the local state in step after a block or unblock. Blocking drops the share entry,
     * removes the favorite, marks the status "1" and withdraws album access if it had been
     * granted; unblocking restores the share entry when the user has an active private photo. The
     * bottom bar or block tip is switched to match.
     */
    private void updateBlockStatus(boolean isBlock) {
        if (isBlock) {
            removeShareItem();
            delFavorite();
            if (null != userProfileBean) {
                userProfileBean.getStatus().setIsBlocked("1");
            }
            if (null != userProfileBean && userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("1")) {
                unSharePrivatePhoto(isBlock);
            }
            userProfileItemBean.setBlocked(true);
        } else {
            if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
                addShareItem();
            }
            if (null != userProfileBean) {
                userProfileBean.getStatus().setIsBlocked("0");
            }
            userProfileItemBean.setBlocked(false);
        }
        showBlockOrBottom(isBlock);
    }

    /**
     * Called by ProfileBlockTip when a block or unblock completes. The share-entry check on
     * unblock repeats what updateBlockStatus does.
     */
    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {
        @Override
        public void onBlockStatusChanged(boolean isBlocked) {
            if (!isBlocked && isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
                addShareItem();
            }
            updateBlockStatus(isBlocked);
        }
    };

    /**
     * Withdraws this member's access to the private album. The block flag is passed on in
     * RefuseApproveEvent, so subscribers can tell an unshare caused by blocking from a manual one.
     */
    private void unSharePrivatePhoto(final boolean isBlock) {
        callAprovePrivate = RestClient.approvePrivateAlbumRequest(userId);
        callAprovePrivate.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean baseBean) {
                ToastUtils.textToast(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
                RefuseApproveEvent refuseApproveEvent = new RefuseApproveEvent(0);
                refuseApproveEvent.setBlock(isBlock);
                EventUtils.post(refuseApproveEvent);
            }

            @Override
            public void onError(BaseBean errorBean) {

            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }


    /**
     * When blocked, the bottom bar hides at once and the tip is made visible in a later pass of
     * the main loop; when not blocked, both change at once.
     */
    private void showBlockOrBottom(boolean isBlocked) {
        if (isBlocked) {
            rlProfileBottom.setVisibility(View.GONE);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    rlBlockTip.setVisibility(View.VISIBLE);
                }
            });
        } else {
            rlProfileBottom.setVisibility(View.VISIBLE);
            rlBlockTip.setVisibility(View.GONE);
        }

    }

    /**
     * 屏蔽时，如果已经是Favorite状态则设为UnFavorite
     */
    private void delFavorite() {
        // Runs only when the member is currently a favorite; success clears the flag on both beans
        // and posts a FavoriteEvent for other screens.
        if (null != userProfileBean && "1".equals(userProfileBean.getStatus().getIsFavorite())) {
            callRemoveFave = RestClient.removeFavor(userProfileItemBean.getUsr_id());
            callRemoveFave.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsFavorite("0");
                    }
                    userProfileItemBean.setIsUnFavorited();
                    FavoriteEvent feavEvent = new FavoriteEvent(userProfileItemBean);
                    feavEvent.itemBean = userProfileItemBean;
                    EventBus.getDefault().post(feavEvent);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    showNetWorkTip();
                }
            });

        }
    }

    /**
     * 提醒无网络
     */
    private void showNetWorkTip() {
        // Picks between the two offline strings according to NetworkUtil's availability check;
        // textToastOnce is used for both.
        boolean avaliable = NetworkUtil.isNetworkAvaliable(App.getInstance());
        if (avaliable) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    private void removeShareItem() {
        hasShareItem = false;
    }

    private void showAlbum() {
        // The listener's switch callback is left empty, so the album's highlight state is not
        // reflected here.
        allAlbum = new AllAlbum(mActivity, false, new AllAlbum.AlbumListener() {
            @Override
            public void showOrHideSwitch(boolean isHighlighted) {

            }
        });

        allAlbum.userProfileBean = userProfileBean;
        UserProfileAccountBean accountBean = userProfileBean.getAccount();
        if (null != accountBean) {
            // Server account values overwrite the intent bean's fields before the album receives
            // it; with no account, the album's item bean is not set.
            userProfileItemBean.setGender(accountBean.getGender());
            userProfileItemBean.setUsr_id(accountBean.getUsr_id());
            userProfileItemBean.setUsername(accountBean.getUsername());
            allAlbum.userProfileItemBean = userProfileItemBean;
        }
        allAlbum.createView(lnlAlbum);
        // The album's bottom section is hidden on this screen.
        allAlbum.HideAlbumBottom();
    }


    private void openMatch() {
        // Opens the main page with the numeric flag as given, then posts MATCH_RESET so the main
        // menu switches to the match item.
        CorePageManager.getInstance().openPage(mContext, "Main", null, 4194304);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
    }


    //TABLAYOUT 设置

    private void setTabLayout(int id) {
        // Each case selects one tab in both strips and clears the other two, so the strips always
        // agree; values outside 0 to 2 change nothing.
        switch (id) {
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

    @Override
    public void onScrollChange(View view, int i, int scrollY, int l2, int i3) {

        // Example: with a threshold of 1050, a scrollY of 1100 shows the pinned strip and 900
        // hides it.
        if (scrollY >= mHeight) {
            mLinearLayoutFakeTab.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutFakeTab.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrolledToTop() {
    }

    /**
     * 加载更多
     */
    private boolean isMoreMomentsComplete = true;

    @Override
    public void onScrolledToBottom() {
        // The fast-click guard also throttles repeated bottom reaches.
        if (ViewUtils.isFastClick()) {
            return;
        }
        // A request for more Moments is posted only while more may exist and no earlier load is
        // still running.
        if (!isNoMoreMoments && isMoreMomentsComplete) {
            EventUtils.post(new MomentsLodeMoreEvent());
        }

    }

    @Subscribe
    public void isMoreMoments(NoMomentsEvent mMomentsEvent) {
        if (mMomentsEvent == null) {
            return;
        }
        // Only a true flag latches the end; a false one leaves the earlier state alone.
        if (mMomentsEvent.isMoreMoments) {
            isNoMoreMoments = true;
        }
    }

    @Subscribe
    public void isMoreMomentsComplete(MomentsLoadeCompleteEvent mMomentsEvent) {
        if (mMomentsEvent == null) {
            return;
        }
        // Takes the event's value directly, so a false value blocks further paging until a later
        // event reports true.
        if (mMomentsEvent.isMoreMomentsComplete) {
            isMoreMomentsComplete = true;
        } else {
            isMoreMomentsComplete = false;
        }
    }

}
