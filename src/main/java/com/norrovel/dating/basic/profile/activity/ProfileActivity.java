/*
 * Shows a member profile, or the viewer's own, starting from a user summary bean passed in the
 * launching intent and then loading the full profile over REST. getExtraData reads the extras,
 * registers with EventBus and sets userId. initUI then builds the block tip and progress dialog
 * and starts the request. On success, initProfile runs showUserInfo, which builds the album and
 * sets the block and share state. On error, server error codes pick an empty-state message. Block,
 * favorite and unshare actions change userProfileBean and userProfileItemBean in place, then
 * report changes through EventBus events and through the activity result.
 */
package com.norrovel.dating.basic.profile.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.album.AllAlbum;
import com.norrovel.dating.basic.profile.widget.BasicLayout;
import com.norrovel.dating.basic.profile.widget.CommentsLayout;
import com.norrovel.dating.basic.profile.widget.DetailLayout;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.basic.profile.widget.RateProfileLayout;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.message.UserInfoXMPPBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.cache.SearchHistoryStore;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.event.UserProfileUpdateEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.BeautifulEditItem;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * The layout is bound by name through this annotation, and fields marked BindViewById are injected
 * from it; fields without the annotation, such as headerView, are not.
 */
@BindLayoutById(layoutId = "activity_profile_refactor")
public class ProfileActivity extends ToolbarActivity {

    private final MustacheManager mMustacheManager = MustacheManager.getInstance();
    @BindViewById(id = "iv_acitivity_show")
    private View activiyShow;
    /**
     * Summary bean read from the intent; it is changed in place (blocked, favorite, username,
     * gender, like and verify flags), and this same instance is handed to the album, the block tip
     * and the posted events.
     */
    protected UserProfileItemBean userProfileItemBean;
    /**
     * Set true only by a successful profile response and reset to false by any error or failure
     * callback.
     */
    protected boolean isProfileLoaded = false;
    /**
     * True only after the profile request fails with error code "125"; a later successful load
     * clears it.
     */
    protected boolean isProfileDelete = false;
    private String userId;
    private UserProfileBean userProfileBean;
    private boolean isMyProfile = false;
    private MenuItem albumSwitchMenu = null;
    private final List<String> reportTypeList = new ArrayList<>();
    private String fromPage;
    private Dialog mMatchDialog;
    private double mLon;
    private double mLat;
    /**
     * Flag raised by addShareItem and cleared by removeShareItem; it is raised only when the
     * viewer has at least one active private photo, and in most paths also only when the viewed
     * profile is open.
     */
    private boolean hasShareItem;
    private AllAlbum album = null;
    private CustomProgressDialog progressDialog;

    @BindViewById
    private Group cgBottom;
    @BindViewById(id = "tvUserName")
    private TextView tvUserName;
    @BindViewById(id = "tvUserRegion")
    private TextView tvUserRegion;
    @BindViewById
    private LinearLayout lnlQuestions;
    @BindViewById
    private TextView textViewAnswerCount;
    @BindViewById
    private TextView tvQuestion;
    @BindViewById
    private TextView tvUserAnswer;
    @BindViewById(id = "lnlAlbum")
    private LinearLayout lnlAlbum;
    @BindViewById(id = "ivVerifyPhoto")
    private ImageView ivVerifyPhoto;
    @BindViewById(id = "tvVerifyPhotoTitle")
    private TextView tvVerifyPhotoTitle;
    @BindViewById(id = "tvVerifyPhotoActionWord")
    private TextView tvVerifyPhotoActionWord;
    @BindViewById(id = "lnViewPersonalMoments")
    private LinearLayout lnViewPersonalMoments;


    @BindViewById(id = "ivVerifyMoney")
    private ImageView ivVerifyMoney;
    @BindViewById(id = "tvVerifyMoneyTitle")
    private TextView tvVerifyMoneyTitle;
    @BindViewById(id = "tvVerifyMoneyActionWord")
    private TextView tvVerifyMoneyActionWord;

    @BindViewById
    private LinearLayout lnRateLayout;


    @BindViewById(id = "lnViewPersonalBlog")
    private LinearLayout lnViewPersonalBlog;

    @BindViewById(id = "layoutProfileVerify")
    private LinearLayout layoutProfileVerify;

    @BindViewById(id = "lineProfileVerifyBottom")
    private View lineProfileVerifyBottom;

    @BindViewById(id = "layoutVerifyPhoto")
    private LinearLayout layoutVerifyPhoto;

    @BindViewById(id = "layoutVerifyMoney")
    private LinearLayout layoutVerifyMoney;

    @BindViewById(id = "layoutUserGold")
    private LinearLayout layoutUserGold;

    @BindViewById
    private ImageView iv_profile_gold;
    @BindViewById
    private ImageView iv_profile_verified;
    @BindViewById
    private ImageView iv_millionaire_verified;
    @BindViewById(id = "tvVerifyTM")
    private TextView tvVerifyTM;


    @BindViewById(id = "layoutVerifyEmail")
    private LinearLayout layoutVerifyEmail;

    @BindViewById
    private BeautifulEditItem beiLookingFor;

    @BindViewById
    private LinearLayout messag_layout;
    @BindViewById
    private ImageView imgMsg;
    @BindViewById
    private TextView messageLabelText;
    @BindViewById(id = "layoutVerifyGold")
    private LinearLayout layoutVerifyGold;

    @BindViewById
    private ConstraintLayout clProfileHide;

    @BindViewById
    private ImageView imgHideClose;
    @BindViewById
    private TextView tvUnHide;

    @BindViewById
    private LinearLayout llHeadLineContent;

    @BindViewById
    private TextView tvProfileHeadLineContent;

    @BindViewById
    private View headLineDivider;
    private View headerView;
    @BindViewById
    private RelativeLayout rlHeaderBar;


    @BindViewById
    private RelativeLayout rlHeaderMore;
    @BindViewById
    private ImageView ivMore;
    @BindViewById
    private TextView profileAddress;

    @BindViewById
    private TextView tvAboutMatchContent;
    @BindViewById
    private TextView tvAboutMeContent;
    @BindViewById
    private LinearLayout llAboutMeTitle;
    @BindViewById
    private LinearLayout llAboutMyMatchTitle;

    @BindViewById
    private ImageView imgFave;
    @BindViewById
    private ImageView imgWink;
    @BindViewById
    private ImageView iv_each_other;
    @BindViewById(id = "tvOnline")
    private TextView tvOnline;
    @BindViewById(id = "ll_each_other")
    private View ll_each_other;
    @BindViewById(id = "text_favorite")
    private TextView textFavorite;
    @BindViewById
    private TextView tv_each_other;
    @BindViewById(id = "ivFavorite")
    private ThemeImageView ivFavorite;
    @BindViewById
    private ThemeImageView ivMessage;
    @BindViewById
    private ImageView ivProfileSendRose;
    @BindViewById
    private View viewSendRoseGap;
    @BindViewById
    private SimpleDraweeView imagePreload;
    @BindViewById(id = "messageLabelText")
    private TextView mMessageLabelText;
    /**
     * Checked together with mContext in request callbacks so that results arriving late skip their
     * UI and state work.
     */
    private boolean isFinished;
    /**
     * One Call handle is kept per request kind; starting the same request again overwrites the
     * stored handle.
     */
    private Call<UserInfoXMPPBean> userInfoCall;
    private Call<UserProfileBean> callProfile;
    private Call<MatchBean> matchBeanCall;
    private Call<QuestionBean> callQuestion;
    private Call<UserProfileBean> getSelfProfileCall;
    private Call<BaseBean> removeFavorCall;
    private Call<ResultBean> approvePrivateAlbumRequestCall;
    @BindViewById(id = "user_profile_scrollview")
    private ScrollView userProfileScrollview;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    private Call<FaveResultBean> addFavorCall;
    private String activityType;
    private boolean hasLuxuryAlbum;
    @BindViewById(id = "rgAlbum")
    private RadioGroup rgAlbum;
    @BindViewById(id = "rbPrivateAlbum")
    private RadioButton priRadButton;
    @BindViewById(id = "rbLuxuryAlbum")
    private RadioButton luxRadButton;
    private Call<BaseBean> openPrivateAlbumToUserCall;

    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;
    @BindViewById
    private FrameLayout fl_user_profile;
    private ProfileBlockTip blockTipLego;
    @BindViewById
    private CommentsLayout mCommentsLayout;
    @BindViewById
    private DetailLayout mDetailLayout;
    @BindViewById
    private RateProfileLayout mRateLayout;
    @BindViewById
    private BasicLayout mBasicLayout;
    private Activity mActivity;
    private Call<BaseBean> userLessLikeCall;
    private Call<BaseBean> userUnlikeCall;

    /**
     * Result extras that updateBlockStatus puts on the intent returned to the caller.
     */
    public final static String EXTRA_USER_ID = "extraUserId";
    public final static String EXTRA_USER_UNBLOCK = "extraUserUnblock";
    /**
     * Initial size for the analytics parameter map built in getExtraData.
     */
    public final static int INITIAL_CAPACITY = 16;

    @Override
    protected void getExtraData() {
        super.getExtraData();

        // EventBus rejects registering the same subscriber twice, so registration is guarded in
        // case this method runs more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Bundle extras;
        extras = getIntent().getExtras();
        if (extras != null) {
            // If "user_profile" is missing, userProfileItemBean and userId stay null and
            // requestUserProfile returns without loading anything.
            userProfileItemBean = (UserProfileItemBean) extras.getSerializable("user_profile");
            fromPage = extras.getString("profile_from");
            // The open-source analytics event is logged only when the caller named the page it
            // came from.
            if (!TextUtils.isEmpty(fromPage)) {
                Map<String, String> opensFrom = new HashMap<>(INITIAL_CAPACITY);
                opensFrom.put("USER_PROFILE_OPEN_FROM_KEY", fromPage);
                AnalyticsHelper.logEvent("USER_PROFILE_OPEN_FROM", opensFrom);
            }
        }
        if (null != userProfileItemBean) {
            // The summary bean is broadcast before the full profile arrives, and userId is taken
            // from it for every later request.
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
            userId = userProfileItemBean.getUsr_id();
        }
    }


    @Override
    protected void initUI() {
        // On the viewer's own profile the bottom action group and the rose button are hidden at
        // once; initProfile applies the same rule again after loading.
        if (isMyProfile()) {
            cgBottom.setVisibility(View.GONE);
            ivProfileSendRose.setVisibility(View.GONE);
            viewSendRoseGap.setVisibility(View.GONE);
        }
        initBlock();

        // Created before the request because unSharePrivatePhoto shows this dialog.
        progressDialog = new CustomProgressDialog(mContext);

        requestUserProfile();
    }


    /**
     * Attaches the block tip to fl_user_profile and reacts to block toggles. On unblock, the share
     * flag is raised when the viewer has an active private photo. updateBlockStatus runs the same
     * check again, which does no harm because addShareItem only sets a flag.
     */
    private void initBlock() {
        blockTipLego = ProfileBlockTip.getInstance(mContext, userProfileItemBean, fl_user_profile);
        ProfileBlockTip.UserProfileBlockLegoListener legoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {
            @Override
            public void onBlockStatusChanged(boolean isBlock) {
                if (!isBlock) {
                    if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures()))
                        addShareItem();
                }
                updateBlockStatus(isBlock);

            }
        };
        blockTipLego.setBlockLegoListener(legoListener);
    }

    /**
     * On block, this clears the share flag, removes the favorite on the server if one is set,
     * marks both beans blocked and revokes private-album access if it was granted. On unblock, it
     * can raise the share flag again and marks both beans unblocked. Either way the result intent
     * carries the user id and the inverse flag, so blocking returns EXTRA_USER_UNBLOCK false with
     * RESULT_OK.
     */
    private void updateBlockStatus(boolean isBlock) {
        if (isBlock) {
            removeShareItem();
            delFavorite();
            if (userProfileBean != null)
                userProfileBean.getStatus().setIsBlocked("1");

            // Access is revoked only when the server status says this user can currently see the
            // viewer's private album ("1").
            if (userProfileBean != null && "1".equals(userProfileBean.getStatus().getUser_can_access_my_private_ablum())) {
                unSharePrivatePhoto(isBlock);
            }
            userProfileItemBean.setBlocked(true);
        } else {
            if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures()))
                addShareItem();
            if (userProfileBean != null)
                userProfileBean.getStatus().setIsBlocked("0");
            userProfileItemBean.setBlocked(false);
        }

        // The launching intent is reused as the result data, so its original extras travel back to
        // the caller along with the two added ones.
        Intent intent = getIntent();
        intent.putExtra(EXTRA_USER_ID, userProfileItemBean.getUsr_id());
        intent.putExtra(EXTRA_USER_UNBLOCK, !isBlock);
        setResult(RESULT_OK, intent);
        userProfileItemBean.setBlocked(isBlock);
    }

    /**
     * Revokes this user's access to the viewer's private album through approvePrivateAlbumRequest.
     * On success it records access as "0" and posts a RefuseApproveEvent carrying the block flag.
     * The dialog is dismissed both in onSuccess and in onFinish.
     */
    private void unSharePrivatePhoto(final boolean isBlock) {
        progressDialog.show();
        approvePrivateAlbumRequestCall = RestClient.approvePrivateAlbumRequest(userId);
        approvePrivateAlbumRequestCall.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onError(BaseBean baseBean) {

            }

            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean baseBean) {
                progressDialog.dismiss();
                ToastUtils.textToast(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
                // userProfileBean is non-null here because updateBlockStatus makes this call only
                // after checking it.
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
                RefuseApproveEvent event = new RefuseApproveEvent(0);
                event.setBlock(isBlock);
                EventUtils.post(event);
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Picks the toast by connectivity: with a network available it shows network_offline through
     * the activity context, and otherwise network_offline_msg through the application context.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(mContext, R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    /**
     * Acts only when the loaded status says "1" for favorite. On server success it sets the status
     * to "0", marks the summary bean unfavorited and posts a FavoriteEvent with that bean. If the
     * activity is gone or finished, the result is dropped.
     */
    private void delFavorite() {
        if (userProfileBean != null && "1".equals(userProfileBean.getStatus().getIsFavorite())) {

            removeFavorCall = RestClient.removeFavor(userProfileItemBean.getUsr_id());
            removeFavorCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                    if (mContext == null || isFinished) {
                        return;
                    }
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsFavorite("0");
                    }
                    userProfileItemBean.setIsUnFavorited();
                    FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
                    event.itemBean = userProfileItemBean;
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onError(BaseBean baseBean) {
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
            });
        }
    }

    /**
     * On true only the loaded status is updated. On false the summary bean is also cleared and a
     * FavoriteEvent is posted. Any exception thrown in either branch is printed and does not
     * propagate.
     */
    protected void showFavorite(boolean isFave) {
        try {
            if (isFave) {
                if (userProfileBean != null) {
                    userProfileBean.getStatus().setIsFavorite("1");
                }
            } else {
                if (userProfileBean != null) {
                    userProfileBean.getStatus().setIsFavorite("0");
                }
                userProfileItemBean.setFavorite(false);
                EventUtils.post(new FavoriteEvent(userProfileItemBean));
            }
            showFave();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeShareItem() {
        hasShareItem = false;
    }

    /**
     * Does nothing when userId is empty. Otherwise it shows the loading state and enqueues the
     * profile request, and the callbacks decide between content, error text and a retry view.
     */
    private void requestUserProfile() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        mProgressCombineView.showLoading();
        String[] picMode = {"9"};

        // Checking for emptiness first keeps a null fromPage from reaching equals; the flag is
        // true only for the exact value "NearByFragment".
        boolean isFroNearbyFragment = !TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment");
        callProfile = RestClient.getUserProfile(userId, picMode, isFroNearbyFragment, true);
        callProfile.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                // A null context or a null bean drops the response without changing any state.
                if (mContext == null) return;
                if (bean == null) return;
                userProfileBean = bean;

                // Both flags are reset so that a successful retry clears an earlier deleted state.
                isProfileLoaded = true;
                isProfileDelete = false;
                initProfile(bean);
            }


            @Override
            public void onError(BaseBean baseBean) {
                // The preload image and bottom controls are hidden before the liveness check, so
                // they are hidden even when the rest of the error handling is skipped.
                imagePreload.setVisibility(View.GONE);

                if (cgBottom != null) {
                    cgBottom.setVisibility(View.GONE);
                    ivProfileSendRose.setVisibility(View.GONE);
                    viewSendRoseGap.setVisibility(View.GONE);
                }

                isProfileLoaded = false;
                if (mContext == null || isFinished) return;

                // Code "125" marks the profile as deleted; requestProfileError then shows the
                // deleted message only when this flag is set.
                if ("125".equals(baseBean.getErrcode())) {
                    isProfileDelete = true;

                }

                requestProfileError(baseBean.getErrcode(), baseBean);
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                imagePreload.setVisibility(View.GONE);
                isProfileLoaded = false;
                if (mContext == null || isFinished) return;
                // The retry view calls requestUserProfile again on click, which enqueues a fresh
                // call and overwrites callProfile.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestUserProfile();
                    }
                });
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }
        });
    }

    /**
     * Runs showUserInfo first so both beans and the album are updated before the bottom bar and
     * menu are set.
     */
    private void initProfile(UserProfileBean bean) {

        showUserInfo(bean, userId);

        // Only emptiness is checked here, so a non-empty mutually_like value must be an integer
        // string for parseInt.
        if (!TextUtils.isEmpty(bean.getStatus().getMutually_like())) {
            userProfileItemBean.setMutually_like(Integer.parseInt(bean.getStatus().getMutually_like()));
        }

        // Content and the bottom action group are shown only when the profile is open ("1"); for
        // the viewer's own profile the group and rose button stay hidden.
        if ("1".equals(bean.getPrivacy().getIsOpenProfile())) {
            mProgressCombineView.showContent();

            if (isMyProfile()) {
                cgBottom.setVisibility(View.GONE);
                ivProfileSendRose.setVisibility(View.GONE);
                viewSendRoseGap.setVisibility(View.GONE);
            } else {
                cgBottom.setVisibility(View.VISIBLE);

                // The rose button appears only when the app_has_gift boolean resource is true.
                if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
                    ivProfileSendRose.setVisibility(View.VISIBLE);
                    viewSendRoseGap.setVisibility(View.VISIBLE);
                }
            }

        }
        // Rebuilds the options menu so it reflects the newly loaded profile.
        invalidateOptionsMenu();
        // Questions are requested only for other users' profiles and only when the
        // userprofile_get_question flag is set.
        if (ViewUtils.getBoolean(R.bool.userprofile_get_question) && !isMyProfile()) {
            httpGetQuestion();
        }
        showWink();
        showMessage();
        showFave();
    }

    private void httpGetQuestion() {

    }

    private void showMessage() {

    }

    /**
     * Ignores a null bean. It copies the verify status, messaged_me and a numeric like_me into the
     * summary bean, then overwrites the account's usr_id with usrId. For example, a like_me of "1"
     * is stored as 1, while an empty or non-numeric value leaves the old value in place.
     */
    public void showUserInfo(UserProfileBean userProfileBean, String usrId) {
        if (userProfileBean == null) {
            return;
        }
        this.userProfileBean = userProfileBean;
        if (this.userProfileBean.getVerify_status() != null) {
            userProfileItemBean.setPhoto_verify(this.userProfileBean.getVerify_status().getPhoto_verify());
        }

        if (null != this.userProfileBean && null != this.userProfileBean.getStatus()) {
            userProfileItemBean.setMessaged_me(this.userProfileBean.getStatus().getMessaged_me());
            String likeMeValue = this.userProfileBean.getStatus().getLike_me();
            if (StringUtils.isNumeric(likeMeValue))
                userProfileItemBean.setLike_me(Integer.parseInt(likeMeValue));
        }

        if (userProfileBean.getAccount() != null) {
            userProfileBean.getAccount().setUsr_id(usrId);

            String name = "";
            if (null != this.userProfileBean.getAccount())
                name = this.userProfileBean.getAccount().getUsername();
            // The name is updated only when the server name is non-empty and differs from the
            // summary bean's name. An old name replaced by a new one updates the label and the
            // bean and renames the search history entry.
            if (!TextUtils.isEmpty(name) && !name.equals(userProfileItemBean.getUsername())) {
                if (tvUserName != null)
                    tvUserName.setText(name);
                userProfileItemBean.setUsername(name);
                updateHistoryName(usrId, name);
            }
            userProfileItemBean.setGender(userProfileBean.getAccount().getGender());
        }

        // The album is rebuilt on every load, after the summary bean has the latest fields.
        initAlbum();

        if (blockTipLego != null) {
            blockTipLego.setBlockState(this.userProfileBean.getStatus().getIsBlocked());
        }

        boolean profileOpen = "1".equals(this.userProfileBean.getPrivacy().getIsOpenProfile());

        // When the viewer's complete profile is not cached yet, getSelfProfile fetches it and
        // makes the share decision once it arrives.
        if (App.getUser_2().getComplete_profile_info() == null) {
            getSelfProfile(this.userProfileBean);
        } else {
            if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures()) && profileOpen) {
                addShareItem();
            }
        }

    }

    /**
     * Fetches the viewer's own profile and caches it on the App user. It posts a
     * UserGoldServiceEvent with isGold true when isGuest is "0". It then raises the share flag
     * only if the viewer has an active private photo and the viewed profile captured in
     * otherUserBean is open; otherwise it clears the flag.
     */
    private void getSelfProfile(final UserProfileBean otherUserBean) {
        getSelfProfileCall = RestClient.getUserProfile(App.getUser_2().getUsr_id());
        getSelfProfileCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onError(BaseBean baseBean) {
            }

            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                App.getUser_2().setComplete_profile_info(userProfileBean);
                UserGoldServiceEvent event = new UserGoldServiceEvent();
                event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                EventUtils.post(event);
                if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures()) &&
                        "1".equals(otherUserBean.getPrivacy().getIsOpenProfile())) {
                    addShareItem();
                } else {
                    removeShareItem();
                }
            }
        });
    }

    /**
     * Renames the first search history entry whose id matches. The list is saved and an update
     * event posted only when an entry matched, so users not in the history cause no write.
     */
    private void updateHistoryName(String usrId, String name) {
        List<UserProfileItemBean> list = SearchHistoryStore.fetch(mContext);
        boolean ischanged = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUsr_id().equals(usrId)) {
                list.get(i).setUsername(name);
                ischanged = true;
                break;
            }
        }
        if (ischanged) {
            SearchHistoryStore.store(mContext, list);
            EventUtils.post(new UserProfileUpdateEvent(usrId, name));
        }
    }

    private void showFave() {
    }

    /**
     * Builds a fresh AllAlbum on each call. Its listener toggles albumSwitchMenu, and the callback
     * is ignored while that menu item is null. Both beans are assigned before createView fills
     * lnlAlbum.
     */
    private void initAlbum() {
        album = new AllAlbum(this, isMyProfile(), new AllAlbum.AlbumListener() {
            @Override
            public void showOrHideSwitch(boolean show) {
                if (albumSwitchMenu != null) {
                    albumSwitchMenu.setVisible(show);
                }
            }
        });
        album.userProfileBean = this.userProfileBean;
        if (null != blockTipLego)
            blockTipLego.setUserProfileItemBean(userProfileItemBean);
        album.userProfileItemBean = userProfileItemBean;
        album.createView(lnlAlbum);
    }

    /**
     * Switches to the custom view and then picks its text by code. "125" gives the deleted text
     * and the Oops title when isProfileDelete is set. "121" is handled as a hidden profile. "137"
     * gives the pending text. Any other code shows the custom view with its text unchanged.
     */
    private void requestProfileError(final String errcode, BaseBean error) {

        mProgressCombineView.showCustom();

        if ("125".equals(errcode)) {
            if (isProfileDelete) {
                mEmptyContent.setText(R.string.profile_delete_tips);
                setCenterTitle(R.string.Oops);
            }
        } else if ("121".equals(errcode)) {
            // For "121" the error bean must actually be a UserProfileBean, because the cast fails
            // for any other subtype.
            UserProfileBean userProfileBean = error != null ? (UserProfileBean) error : null;
            dealProfileHidden(userProfileBean);
        } else if ("137".equals(errcode)) {
            mEmptyContent.setText(R.string.profile_pending_tips);
        }
    }

    /**
     * Stores the hidden profile data and shows the header's more button.
     */
    private void dealProfileHidden(UserProfileBean userProfileBean) {
        setHiddenUserProfile(userProfileBean);
        if (rlHeaderMore != null){
            rlHeaderMore.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Stores the bean, which may be null, and can raise the share flag. It then adds the block tip
     * only when the status has a non-empty isBlocked value and either that value is not "0" or the
     * summary bean is already blocked. For example, "0" with a blocked summary bean adds the tip,
     * while an empty value never does.
     */
    public void setHiddenUserProfile(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
            addShareItem();
        }
        if (this.userProfileBean != null && null != this.userProfileBean.getStatus()
                && !TextUtils.isEmpty(this.userProfileBean.getStatus().getIsBlocked())
                && (!"0".equals(this.userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked())) {
            // A tip that already has a parent is attached, so it is not added a second time.
            if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
            }
        }
    }

    /**
     * Idempotent: calling it again leaves the flag true.
     */
    private void addShareItem() {
        if (!hasShareItem) {
            hasShareItem = true;
        }
    }

    /**
     * Returns true at the first picture whose active value is 1 and false for an empty list; the
     * list itself must be non-null.
     */
    private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> list) {
        boolean isHasActivePrivatePhotoFlag = false;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            PictureBean myPri = list.get(i);
            if (myPri.getActive() == 1) {
                isHasActivePrivatePhotoFlag = true;
                break;
            }
        }
        return isHasActivePrivatePhotoFlag;
    }

    private void showWink() {
        String isWinked;

        if (userProfileBean != null && userProfileBean.getStatus().getIsWinked() != null) {
            isWinked = userProfileBean.getStatus().getIsWinked();
            if (!TextUtils.isEmpty(isWinked)) {
                boolean isWinkedEd = "1".equals(isWinked);
            }
        }
    }

    /**
     * True only when userId and the logged-in user's id are both non-empty and equal; with no
     * logged-in user it returns false.
     */
    private boolean isMyProfile() {
        if (!TextUtils.isEmpty(userId) && App.getUser_2() != null
                && !TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
            return App.getUser_2().getUsr_id().equals(userId);
        } else {
            return false;
        }
    }

    /**
     * Hides the toolbar and clears the centered title; requestProfileError may later set that
     * title to Oops.
     */
    @Override
    protected void initTopBar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
            setCenterTitle("");
        }
    }

    private void setToolBar() {
        if (mToolbar != null) {
            mToolbar.setTitle("");
        }
    }
}
