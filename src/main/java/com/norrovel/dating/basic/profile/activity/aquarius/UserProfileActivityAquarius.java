/*
 * Shows another member's profile and lets the viewer like, wink, message, block, report and share
 * private photos with them. getExtraData reads the member summary and source page from the intent,
 * and initUI then creates the block-tip helper and calls requestUserProfile. A successful load
 * stores userProfileBean and has showUserInfo fill the header, the detail and basic layouts, and
 * the block or bottom-bar state. Each action changes the status strings in userProfileBean only
 * after its server call succeeds, then refreshes the affected view and posts an EventBus event so
 * other screens can update. Pending calls are kept in fields so onDestroy can cancel them.
 */
package com.norrovel.dating.basic.profile.activity.aquarius;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.album.TaurusAlbum;
import com.norrovel.dating.basic.profile.dialog.ProfileGalleryDialog;
import com.norrovel.dating.basic.profile.dialog.ProfilePhotoAquaDialog;
import com.norrovel.dating.basic.profile.manager.PhotoManager;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.basic.profile.widget.aquarius.BasicLayoutAquarius;
import com.norrovel.dating.basic.profile.widget.aquarius.DetailLayoutAquarius;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.bean.profile.VerifyStatus;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialogGemini;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ObservableScrollView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * This is aquarius profile page.
 */
@BindLayoutById(layoutId = "activity_user_profile_aqua")
public class UserProfileActivityAquarius extends ToolbarActivity implements IntentExtraDataKeyConfig {
    @BindViewById
    private LinearLayout llProfileMessage;
    @BindViewById
    private LinearLayout llProfileleft;
    @BindViewById
    private LinearLayout lnlAlbum;
    @BindViewById
    private DetailLayoutAquarius mDetailLayout;
    @BindViewById
    private BasicLayoutAquarius mBasicLayout;
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    /**
     * Container handed to ProfileBlockTip; showBlockOrBottom shows it or hides it in turn with the
     * bottom action bar llProfileleft.
     */
    @BindViewById
    private RelativeLayout rlBlockTip;
    /**
     * Made visible by showProfileErrorLayout, which also hides the progress view, whenever the
     * profile request returns an error code.
     */
    @BindViewById
    private RelativeLayout rlProfileErrorInfo;

    @BindViewById
    private ImageView ivProfileMessage;
    @BindViewById
    private ImageView ivProfileLike;
    @BindViewById
    private FrameLayout flProfileContainer;
    @BindViewById
    private ObservableScrollView svProfileInfo;
    /**
     * showUserAvatar makes this visible once the profile has loaded; tapping it opens a new
     * ProfilePhotoAquaDialog.
     */
    @BindViewById
    private RelativeLayout rl_avatar;
    @BindViewById
    private SimpleDraweeView ivHeadPic;
    @BindViewById
    private TextView tvProfileName;
    @BindViewById
    private TextView tv_online, tvProfileRegion;
    @BindViewById
    private TextView tv_like;
    @BindViewById
    private ImageView iv_photo, iv_gold;
    @BindViewById
    private TextView tvImgCount;
    /**
     * Replaced on every avatar tap and kept so onUserGoldServiceEvent can edit the open dialog's
     * picture list.
     */
    private ProfilePhotoAquaDialog profilePhotoAquaDialog;
    private ProfileBlockTip blockTipLego;

    /**
     * Value of the "profile_from" extra; only "NearByFragment" makes requestUserProfile ask for
     * the chat count.
     */
    private String fromPage;

    private WinkPopWindow mWinkPopWindow;
    /**
     * Member summary from the "user_profile" extra; several methods use it without a null check,
     * so the screen expects this extra to be present.
     */
    private UserProfileItemBean userProfileItemBean;
    /**
     * Full profile from the server; null until requestUserProfile succeeds, or set from the error
     * body when the code is "121".
     */
    private UserProfileBean userProfileBean;
    /**
     * Copied from the item bean in getExtraData; when it is empty, requestUserProfile sends
     * nothing.
     */
    public String userId;
    /**
     * Controls whether openMore offers the share item; addShareItem sets it when the viewer has an
     * active private picture, and removeShareItem clears it on block.
     */
    private boolean hasShareItem;
    private TaurusAlbum taurusAlbum = null;

    private int mIsChatted;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Rebuilt on each openMore call; the action-sheet listener reads its labels back by index, so
     * it must match the items shown.
     */
    private List<String> reportTypeList = new ArrayList<>();

    /**
     * Kept so onDestroy can cancel any request still in flight.
     */
    private Call callUserLike, callProfile, callRemoveFave, callOpenPrivate, callAprovePrivate, callQuestion;

    @Override
    protected void initUI() {
        // The block-tip helper receives the item bean and the rlBlockTip container, and its
        // listener routes block changes into updateBlockStatus.
        blockTipLego = ProfileBlockTip.getInstance(mContext, userProfileItemBean, rlBlockTip);
        blockTipLego.setBlockLegoListener(blockLegoListener);

        // The profile request starts as soon as the UI is set up, with the progress view showing
        // loading.
        requestUserProfile();
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.back_button_normal);
        mToolbar.setBackgroundColor(ViewUtils.getColor(R.color.text_theme));
        mToolbar.setTitle("");
        setCenterTitle("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again on every resume so the status bar keeps the toolbar's text_theme colour.
        StatusBarUtil.setColor(this, ViewUtils.getColor(R.color.text_theme), 0);
    }

    @Override
    protected void getExtraData() {
        // getExtras is used without a null check, so the intent must carry extras.
        Bundle mBundle = this.getIntent().getExtras();
        userProfileItemBean = (UserProfileItemBean) mBundle.getSerializable("user_profile");
        fromPage = mBundle.getString("profile_from");
        if (userProfileItemBean != null) {
            userId = userProfileItemBean.getUsr_id();
            // The summary event is posted only when the extra was present; userId stays unset
            // otherwise.
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
        }
    }

    @OnClickEvent(ids = {"flProfileWink", "llProfileMessage", "llProfileLike", "btnBrowse", "rl_avatar"})
    public void click(View view) {
        // isFastClick drops rapid repeat taps so one tap cannot start an action twice.
        if (ViewUtils.isFastClick()) return;
        int id = view.getId();
        if (id == R.id.flProfileWink) {
            wink();
        } else if (id == R.id.llProfileMessage) {
            // message
            IntentUtils.toChat(mContext, userProfileItemBean);
        } else if (id == R.id.llProfileLike) {
            // like
            if (userProfileBean != null && "0".equals(userProfileBean.getStatus().getLike())) {
                // Only fires when the like status is "0"; tapping an already liked ("1") profile,
                // or one not loaded yet, does nothing.
                userLike();
            }
        } else if (id == R.id.btnBrowse) {
            openMatch();
        } else if (id == R.id.rl_avatar) {
            // A new dialog is built on each tap from the current beans, so it always reflects the
            // latest loaded profile.
            profilePhotoAquaDialog = new ProfilePhotoAquaDialog(this, userProfileBean, userProfileItemBean);
            profilePhotoAquaDialog.show();
        }
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // When the viewer gains gold, the first picture with view type 3 is removed from the open
        // photo dialog and its adapter is refreshed.
        if (event.isGold) {
            if (profilePhotoAquaDialog != null && profilePhotoAquaDialog.getProfilePictures() != null) {
                List<PictureBean> list = profilePhotoAquaDialog.getProfilePictures();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    // view type 3 is the gold upsell item
                    if (3 == list.get(i).getViewType()) {
                        list.remove(i);
                        // The break right after remove keeps the loop from using the cached size
                        // against the shortened list.
                        break;
                    }
                }
            }
            if (profilePhotoAquaDialog != null && profilePhotoAquaDialog.getPhotoAdapter() != null) {
                profilePhotoAquaDialog.getPhotoAdapter().notifyDataSetChanged();
            }
        }
    }

    private void showAllPhoto() {
        // Opens the gallery dialog fragment at position 0 for the loaded profile, under the tag
        // "GalleryDialogFragment".
        ProfileGalleryDialog.newInstance(0, userProfileBean, false).show(getSupportFragmentManager(), "GalleryDialogFragment");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each stored call is cancelled if it was ever created, so its callbacks do not touch
        // views after the activity is gone.
        if (callAprovePrivate != null) callAprovePrivate.cancel();
        if (callOpenPrivate != null) callOpenPrivate.cancel();
        if (callProfile != null) callProfile.cancel();
        if (callQuestion != null) callQuestion.cancel();
        if (callRemoveFave != null) callRemoveFave.cancel();
        if (callUserLike != null) callUserLike.cancel();

        // The block-tip helper drops its event-bus subscription together with the screen.
        if (blockTipLego != null) blockTipLego.unregisterEventBus();
        if (taurusAlbum != null) {
            // taurusAlbum exists only after showAlbum has built it.
            taurusAlbum.OnDestroy();
        }
    }

    private void requestUserProfile() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        mProgressCombineView.showLoading();
        String[] fields = {"9"};
        // True only when fromPage is non-empty and equals "NearByFragment"; for example, a null
        // fromPage gives false.
        boolean needChatCount = !TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment");
        callProfile = RestClient.getUserProfile(userId, fields, needChatCount, true);
        callProfile.enqueue(new CustomCallBack<UserProfileBean>() {

            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean object) {
                // A null context or body returns early; with a null body the progress view keeps
                // showing loading.
                if (mContext == null) return;
                if (object == null) return;
                userProfileBean = object;

                mProgressCombineView.showContent();

                showUserInfo();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // The retry button calls requestUserProfile again, which replaces callProfile with
                // the new call.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        requestUserProfile();
                    }
                });
            }

            @Override
            public void onError(BaseBean response) {
                // isDeleted is true exactly when the code is "125". So "125" shows the deleted
                // text, while "137" passes false and shows the pending text.
                requestProfileError(response.getErrcode(), response, "125".equals(response.getErrcode()));
            }
        });
    }

    private void showUserInfo() {
        if (userProfileBean == null) return;

        showUserRegion();
        showUserAvatar();

        // Both layouts receive the same bean and render their own sections from it.
        if (mDetailLayout != null) {
            mDetailLayout.setUserProfileBean(userProfileBean);
        }

        if (mBasicLayout != null) {
            mBasicLayout.setUserProfileBean(userProfileBean);
        }
        // Blocked user
        if ("0".equals(userProfileBean.getStatus().getIsBlocked()) && !userProfileItemBean.isBlocked()) {
            showBlockOrBottom(false);
        } else {
            if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
                showBlockOrBottom(true);
            }
        }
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
        // The share menu item depends on the viewer's own private pictures, read from
        // App.getUser_2(), and not on the viewed member.
        if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
            addShareItem();
        }
    }

    /**
     * Show avatar and photo count
     */
    private void showUserAvatar() {
        List<PictureBean> headerList = userProfileBean.getPictures();
        if (headerList != null && headerList.size() > 0) {
            // The first picture serves as the avatar; with no pictures, an empty PictureBean is
            // still passed with the member's gender.
            PhotoLoader.setUserAvatar(ivHeadPic, userProfileItemBean.getGender(), headerList.get(0), false);
        } else {
            PhotoLoader.setUserAvatar(ivHeadPic, userProfileItemBean.getGender(), new PictureBean(), false);
        }
        rl_avatar.setVisibility(View.VISIBLE);
        // The count is appended to "" so setText gets a String; an int would be taken as a string
        // resource id.
        tvImgCount.setText(PhotoManager.getPhotoNumIgnoreLuxury(userProfileBean) + "");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile_aqua, menu);
        MenuItem menuItem = menu.findItem(R.id.action_more);
        // The more item uses a custom action view, so its click is wired directly on that view's
        // first child and leads to openMore.
        ViewGroup mMoreMenuContainer = (ViewGroup) MenuItemCompat.getActionView(menuItem);
        mMoreMenuContainer.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMore();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void requestProfileError(String errorCode, BaseBean body, boolean isDeleted) {
        // The error layout is shown for every code. Only "125" (with isDeleted), "121" and "137"
        // add anything further; other codes leave mEmptyContent as it was.
        showProfileErrorLayout();
        mProgressCombineView.showContent();
        if ("125".equals(errorCode)) {
            if (isDeleted) {
                mEmptyContent.setText(ViewUtils.getString(R.string.profile_delete_tips));
            }
        } else if ("121".equals(errorCode)) {
            if (body != null) {
                // For "121" the error body is taken as the profile itself, so the block state can
                // still be read and the tip attached when blocked.
                userProfileBean = (UserProfileBean) body;
                if (userProfileBean != null && userProfileBean.getStatus() != null) {
                    if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked())) {
                        // Blocked: show the block tip
                        if ("0".equals(userProfileBean.getStatus().getIsBlocked()) && !userProfileItemBean.isBlocked()) {
                        } else {
                            if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                                blockTipLego.addBlockTip();
                            }
                        }
                    }
                }
            }
        } else if ("137".equals(errorCode)) {
            mEmptyContent.setText(ViewUtils.getString(R.string.profile_pending_tips));
        }
    }



    private void showProfileErrorLayout() {
        // On API 23 and up the theme toolbar colour is used; below that the bar is black, since
        // earlier versions cannot switch the status bar icons to dark.
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? com.norrovel.dating.lib.R.color.theme_tool_bar_bg : com.norrovel.dating.lib.R.color.black), ViewUtils.getBoolean(com.norrovel.dating.lib.R.bool.app_light_status_bar));
        // Top padding equal to the status bar height keeps the error content out from under the
        // status bar.
        rlProfileErrorInfo.setPadding(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);
        mProgressCombineView.setVisibility(View.GONE);
        rlProfileErrorInfo.setVisibility(View.VISIBLE);
    }

    private void showUserRegion() {
        if (userProfileBean != null && userProfileBean.getAccount() != null) {
            tvProfileName.setText(userProfileBean.getAccount().getUsername());
            UserProfileStatusBean statusBean = userProfileBean.getStatus();
            // The online label shows only for status "1"; a missing status hides it.
            if (statusBean != null && "1".equals(statusBean.getOnline())) {
                tv_online.setVisibility(View.VISIBLE);
            } else {
                tv_online.setVisibility(View.GONE);
            }
            VerifyStatus verifyStatus = userProfileBean.getVerify_status();
            if (verifyStatus != null && "1".equals(verifyStatus.getPhoto_verify())) {
                iv_photo.setVisibility(View.VISIBLE);
            } else {
                iv_photo.setVisibility(View.GONE);
            }
            // The gold badge needs both a golden member and the app_has_gold resource flag.
            if (userProfileItemBean != null && userProfileItemBean.isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
                iv_gold.setVisibility(View.VISIBLE);
            } else {
                iv_gold.setVisibility(View.GONE);
            }

            // Builds "age, gender, country"; for example, age "28", gender label "X" and country
            // "Spain" give "28, X, Spain", and an empty age gives "X, Spain".
            StringBuffer region = new StringBuffer();
            if (!TextUtils.isEmpty(userProfileBean.getAccount().getAge()))
                region.append(userProfileBean.getAccount().getAge() + ", ");
            String gender = userProfileBean.getAccount().getGender();
            if (!TextUtils.isEmpty(gender)) {
                // The gender code is mapped to display text through MustacheManager, with "" as
                // the fallback.
                String mGender = MustacheManager.getInstance().getGender().getData(gender, "");
                region.append(mGender);
            }
            region.append(", " + userProfileBean.getAccount().getCountry_name());
            tvProfileRegion.setText(region);
        }
    }

    private void userLike() {
        // The like goes through meetAction with an empty second argument.
        callUserLike = HttpApiClient.meetAction(userId, "");
        callUserLike.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call objectCall, BaseBean object) {
                // On success the like is set to "1" locally. If the member already liked the
                // viewer, the like is marked mutual, the match dialog opens and LetsMeetMatchEvent
                // is posted.
                userProfileBean.getStatus().setLike("1");
                if ("1".equals(userProfileBean.getStatus().getLike_me())) {
                    userProfileBean.getStatus().setMutually_like("1");
                    // When the activity is finishing at this point, the method returns before
                    // showLike and before UserLikeEvent is posted.
                    if (mContext == null || ((Activity) mContext).isFinishing())
                        return;
                    new LetsMeetMatchDialogGemini(mContext, userProfileItemBean, true).show();
                    EventBus.getDefault().post(new LetsMeetMatchEvent(userId));
                }

                showLike();
                EventUtils.post(new UserLikeEvent(userProfileBean.getAccount().getUsr_id(), true));

            }

            @Override
            public void onError(BaseBean response) {
                // 401: the user has no photo yet
                if ("401".equals(response.getErrcode())) {
                    // These bundle values are passed as they are to the upload-photo dialog.
                    Bundle args = new Bundle();
                    args.putInt("ImageSelectorCallFrom", 2);
                    args.putBoolean("UploadPhotoWithoutDesc", true);
                    args.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, args);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                // Any transport failure of the like shows the network toast, and the like state
                // stays unchanged.
                showNetWorkTip();
            }
        });
    }

    public void openMore() {
        if (userProfileBean == null) return;
        // Example: not blocked with album access "1" gives [unshare, block, report]; blocked gives
        // [unblock, report]; access "0" adds share only when hasShareItem is true.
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

        ActionSheetDialog mDialog = new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true).setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel)).setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[]{}))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {

                    @Override
                    public void onItemClick(final int which) {
                        // The tapped item is matched by its label text, so each branch runs only
                        // for its own label.
                        if (!ViewUtils.isFastClick()) {
                            String report = reportTypeList.get(which);
                            if (report.equals(ViewUtils.getString(R.string.share_private_photos)) || report.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                                // Share or Unshare
                                shareOrUnsharePhoto();
                            }
                            if (report.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                                // Report
                                if (Utils.isReportingConcern) return;
                                openReport();
                            }
                            if (report.equals(ViewUtils.getString(R.string.BLOCK_USER)) || report.equals(ViewUtils.getString(R.string.Unblock_user))) {
                                // Block Or unBlock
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
                });
        mDialog.showMenu();
    }

    private void openReport() {
        String[] reportOption = ViewUtils.getStringArray(R.array.reportOption);
        // Reports with source "profile" and the reportOption string array; on success a
        // confirmation alert appears whose OK button adds no action.
        ReportUtil.openReport("profile", userProfileBean, mActivity, reportOption, userId, null, new OnReportListener() {

            @Override
            public void onReportSuccess() {
                new CustomAlertDialog(mActivity).builder().setCanceledOnTouchOutside(true).setTitle(ViewUtils.getString(R.string.Reported_common_words)).setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        }, true);
    }

    public void wink() {
        if (userProfileBean == null) return;
        // The checks run in order: hidden profile, favourites-only visibility with a non-favourite
        // member, already winked, blocked, no-flirting privacy, and only then doWink.
        if (LockSharedpreferences.getHideToAll(mContext)) {
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            return;
        }
        // With favourites-only visibility, a wink is allowed only when the member is a favourite
        // ("1").
        if ((LockSharedpreferences.getShowtofavoriteonly(mContext) && !userProfileBean.getStatus().getIsFavorite().equals("1"))) {
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            return;
        }
        if (userProfileBean.getStatus().getIsWinked().equals("1")) {
            ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
        } else if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            if (blockTipLego != null)
                blockTipLego.showUnblockDialog(userProfileBean);
        } else if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message) && "1".equals(userProfileBean.getPrivacy().getNot_accepting_flirting())) {
            CustomAlertDialog dialog = CustomAlertDialogUtil.getBlockWinkDialog(mContext, userProfileItemBean);
            dialog.show();
        } else {
            doWink();
        }
    }

    public void doWink() {
        App mApp = App.getInstance();
        // doWink depends on the wink messages held in App; a null or empty list means no popup
        // appears.
        if (mApp.winkMessageList == null || mApp.winkMessageList.size() <= 0) {
            return;
        }
        // The popup sends the wink, and its callback updates the local winked flag and posts the
        // matching UserWinkEvent.
        mWinkPopWindow = new WinkPopWindow(mContext, mApp.winkMessageList, userProfileBean, new WinkCallback() {

            @Override
            public void onSuccess() {
                userProfileBean.getStatus().setIsWinked("1");
                showWink();
                postWinkEvent(1);
            }

            @Override
            public void onNetworkError() {
                // A network error resets the flag to "0" so the member can be winked again.
                userProfileBean.getStatus().setIsWinked("0");
                showWink();
                postWinkEvent(0);
                showNetWorkTip();
            }

            @Override
            public void onError(BaseBean response) {
                // For "97" the open-profile dialog's follow-up calls doWink again. "99" shows the
                // server's errmsg instead, and other codes leave the state unchanged.
                if (response.getErrcode().equals("97")) {
                    userProfileBean.getStatus().setIsWinked("0");
                    showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {

                        @Override
                        public void run() {
                            doWink();
                        }
                    });
                    showWink();
                    postWinkEvent(0);
                } else if (response.getErrcode().equals("99")) {
                    userProfileBean.getStatus().setIsWinked("0");
                    showWink();
                    postWinkEvent(0);
                    ToastUtils.textToast(App.getInstance(), response.getErrmsg(), Toast.LENGTH_LONG);
                }

            }
        });
        // The popup is centred over the profile container.
        mWinkPopWindow.showAtLocation(flProfileContainer, Gravity.CENTER, 0, 0);
    }

    private void postWinkEvent(int state) {
        UserWinkEvent mUserWinkEvent = new UserWinkEvent();
        mUserWinkEvent.userId = userProfileItemBean.getUsr_id();
        // winkState is 1 after a successful wink and 0 after any reset.
        mUserWinkEvent.winkState = state;
        EventBus.getDefault().post(mUserWinkEvent);
    }

    private void showWink() {
        if (userProfileBean == null || userProfileBean.getStatus().getIsWinked() == null) {
            return;
        }
        String wink = userProfileBean.getStatus().getIsWinked();
        if (!TextUtils.isEmpty(wink)) {
            if (wink.equals("1")) {
            } else {
            }
        }

    }

    /**
     * Show liked state:liked, like
     */
    private void showLike() {
        // Assumes the profile has loaded. Text and selected state change together on the icon and
        // the label, so their selectors stay in step.
        if ("1".equals(userProfileBean.getStatus().getLike())) {
            tv_like.setText(ViewUtils.getString(R.string.Liked));
            ivProfileLike.setSelected(true);
            tv_like.setSelected(true);
        } else {
            tv_like.setText(ViewUtils.getString(R.string.Like));
            ivProfileLike.setSelected(false);
            tv_like.setSelected(false);
        }

    }

    private void showOpenProfile(String message, Runnable runnable) {
        // The runnable runs as the dialog's follow-up; wink passes null when there is nothing to
        // retry.
        CustomAlertDialog dialog = CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable);
        dialog.setMsg(message).show();
    }

    /**
     * Whether the list contains an active private photo
     */
    private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> markList) {
        // Stops at the first picture whose active value is 1; an empty list gives false, and the
        // list must not be null.
        int size = markList.size();
        PictureBean pictureBean;
        boolean hasActivePrivatePhoto = false;
        for (int i = 0; i < size; i++) {
            pictureBean = markList.get(i);
            if (pictureBean.getActive() == 1) {
                hasActivePrivatePhoto = true;
                break;
            }
        }
        return hasActivePrivatePhoto;
    }

    private void shareOrUnsharePhoto() {
        // Album access "0" means not shared yet, so this path shares; any other value unshares
        // with block false.
        if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
            boolean needReturn = false;
            // A profile hidden from everyone gets the open-profile dialog with an empty follow-up,
            // and needReturn stops the share.
            if (LockSharedpreferences.getHideToAll(mContext)) {
                needReturn = true;
                showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {

                    @Override
                    public void run() {

                    }
                });
            }

            // Here an empty favourite value counts as not favourite; then the dialog's follow-up
            // is what runs sharePrivatePhoto.
            if ((!needReturn && LockSharedpreferences.getShowtofavoriteonly(mContext) && !(!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())
                    && userProfileBean.getStatus().getIsFavorite().equals("1")))) {
                needReturn = true;
                showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {

                    @Override
                    public void run() {
                        sharePrivatePhoto();
                    }
                });
            }
            if (!needReturn) {
                sharePrivatePhoto();
            }
        } else {
            unSharePrivatePhoto(false);
        }
    }

    private void sharePrivatePhoto() {
        // On success, access becomes "1" locally, RefuseApproveEvent(1) is posted, and a share
        // message naming the member is sent when a MessageManager exists. Server errors are
        // ignored.
        callOpenPrivate = RestClient.openPrivateAlbumToUser(userId);
        callOpenPrivate.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean object) {
                ToastUtils.textToast(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
                EventUtils.post(new RefuseApproveEvent(1));
                MessageManager manager = Utils.getMessageManager();
                if (manager != null)
                    manager.sendShareMessage(userProfileItemBean, ViewUtils.getString(R.string.private_photos_access_message_body, userProfileItemBean.getUsername()));
            }

            @Override
            public void onError(BaseBean response) {
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }

    private void addShareItem() {
        // Repeat calls leave the flag true; nothing else changes.
        if (!hasShareItem) {
            hasShareItem = true;
        }
    }

    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {
        @Override
        public void onBlockStatusChanged(boolean block) {
            // On unblock, the share item comes back if the viewer has an active private picture;
            // then the full status update runs.
            if (!block && isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
                addShareItem();
            }
            updateBlockStatus(block);
        }


    };

    private void updateBlockStatus(boolean block) {
        if (block) {
            // Blocking clears the share item, removes a favourite and marks both beans blocked. If
            // the album was shared, it is also unshared with block true.
            removeShareItem();
            delFavorite();
            if (userProfileBean != null)
                userProfileBean.getStatus().setIsBlocked("1");
            if (userProfileBean != null && userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("1")) {
                unSharePrivatePhoto(block);
            }
            userProfileItemBean.setBlocked(true);
        } else {
            // Unblocking restores the share item under the same active-picture rule and clears
            // both blocked markers.
            if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
                addShareItem();
            }
            if (userProfileBean != null)
                userProfileBean.getStatus().setIsBlocked("0");
            userProfileItemBean.setBlocked(false);
        }

        // The bottom bar or the tip is switched last, after both beans carry the new state.
        showBlockOrBottom(block);
    }

    private void unSharePrivatePhoto(final boolean block) {
        // Unsharing goes through approvePrivateAlbumRequest. On success, access becomes "0" and
        // RefuseApproveEvent(0) carries the block flag, so listeners can tell an unshare caused by
        // a block.
        callAprovePrivate = RestClient.approvePrivateAlbumRequest(userId);
        callAprovePrivate.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean object) {
                ToastUtils.textToast(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
                RefuseApproveEvent event = new RefuseApproveEvent(0);
                event.setBlock(block);
                EventUtils.post(event);
            }

            @Override
            public void onError(BaseBean response) {
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }

    private void showBlockOrBottom(boolean isBlocked) {
        if (isBlocked) {
            llProfileleft.setVisibility(View.GONE);
            // The tip becomes visible in a posted Runnable, on the next main-loop turn, while the
            // bottom bar hides at once.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    rlBlockTip.setVisibility(View.VISIBLE);
                }
            });
        } else {
            llProfileleft.setVisibility(View.VISIBLE);
            rlBlockTip.setVisibility(View.GONE);
        }
    }

    private void delFavorite() {
        // Runs only when the member is currently a favourite. On success, both beans are marked
        // unfavourited and a FavoriteEvent carrying the item bean is posted; server errors are
        // ignored.
        if (userProfileBean != null && "1".equals(userProfileBean.getStatus().getIsFavorite())) {
            callRemoveFave = RestClient.removeFavor(userProfileItemBean.getUsr_id());
            callRemoveFave.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean object) {
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsFavorite("0");
                    }
                    userProfileItemBean.setIsUnFavorited();
                    FavoriteEvent mFavoriteEvent = new FavoriteEvent(userProfileItemBean);
                    mFavoriteEvent.itemBean = userProfileItemBean;
                    EventBus.getDefault().post(mFavoriteEvent);
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean response) {

                }
            });
        }
    }

    private void showNetWorkTip() {
        // The toast text is chosen by NetworkUtil.isNetworkAvaliable, and textToastOnce is used
        // for both cases.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    private void removeShareItem() {
        hasShareItem = false;
    }

    private void showAlbum() {
        // The album receives both beans before createView fills lnlAlbum; onDestroy releases it
        // afterwards.
        taurusAlbum = new TaurusAlbum(mContext);
        taurusAlbum.userProfileBean = userProfileBean;
        taurusAlbum.userProfileItemBean = userProfileItemBean;
        taurusAlbum.createView(lnlAlbum);
    }

    private void openMatch() {
        // Brings the Main page to the front and then posts MATCH_RESET for the menu.
        CorePageManager.getInstance().openPage(mContext, "Main", null, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
    }

}
