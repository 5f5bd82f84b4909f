/*
 * Builds the header of a user profile screen and keeps it in step with the viewed user's state.
 * The six-argument constructor inflates the header layout, binds the annotated fields, wires a
 * ProfileBlockTip and registers with the event bus; the host then calls showUserInfo, because many
 * click handlers, menus and public methods read userProfileBean without a null check, and finally
 * calls onDestroy. User actions (favorite or friend, wink, like, unlike, block, report, sharing
 * private photos, unhiding) each send a request, rewrite the "0"/"1" status strings in
 * userProfileBean on success, and post EventBus events that this class and others consume. State
 * changes are reported to the host through HeaderLayoutListener.
 */
package com.norrovel.dating.basic.profile.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.album.AllAlbum;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.message.UserInfoXMPPBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.bean.question.AnswersBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.cache.SearchHistoryStore;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.FriendAddedNotice;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.LetsMeetOpenProfileEvent;
import com.norrovel.dating.lib.event.RateProfileEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserProfileDetailFaveEvent;
import com.norrovel.dating.lib.event.UserProfileUpdateEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BeautifulEditItem;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * A LinearLayout that never adds its inflated layout as a child; the inflated tree lives in
 * headerView and the host places it. Fields marked with BindViewById are filled by MasonViewUtils
 * during initView, so none of them can be used before that.
 */
public class HeaderLayout extends LinearLayout {

    /**
     * Child sections bound from the inflated header. showUserInfo gives each of them the same
     * UserProfileBean, and most uses check them for null first.
     */
    @BindViewById
    private BasicLayout mBasicLayout;
    @BindViewById
    private RateProfileLayout mRateLayout;
    @BindViewById
    private CommentsLayout mCommentsLayout;
    @BindViewById
    private DetailLayout mDetailLayout;
    @BindViewById
    private GiftLayout mGiftLayout;
    /**
     * Root of the inflated header layout. initView inflates it with no parent and does not attach
     * it, so getHeaderView is how the host reaches it. doWink also uses it as the anchor for the
     * wink popup.
     */
    private View headerView;
    /**
     * Summary item passed to the constructor. showUserInfo copies many fields of the full profile
     * into this same object, and the object is shared with the album and the block tip, so changes
     * to it show up in all three.
     */
    private UserProfileItemBean userProfileItemBean;

    @BindViewById(id = "iv_acitivity_show")
    private View activiyShow;
    @BindViewById
    private ImageView iv_millionaire_verified;
    @BindViewById
    private ImageView iv_profile_verified;
    @BindViewById(id = "ll_each_other")
    private View ll_each_other;
    @BindViewById
    private View headLineDivider;
    @BindViewById
    private ImageView imgHideClose;
    @BindViewById
    private ImageView iv_each_other;
    @BindViewById
    private ImageView iv_profile_gold;
    @BindViewById
    private ImageView ivMore;
    @BindViewById
    private ThemeImageView ivMessage;
    @BindViewById
    private ThemeImageView ivPreLoadPictureLoading;
    @BindViewById
    private LinearLayout messag_layout;
    @BindViewById
    private LinearLayout imagePreloadLoadingLayout;//占位layout
    @BindViewById
    private SimpleDraweeView imagePreload;
    @BindViewById
    private LinearLayout llHeadLineContent;
    @BindViewById
    private LinearLayout lnRateLayout;
    @BindViewById
    private LinearLayout lnlQuestions;
    @BindViewById
    private TextView messageLabelText;
    /**
     * Bound to the same view id as messageLabelText. Only this field is used when the message
     * label colour changes.
     */
    @BindViewById(id = "messageLabelText")
    private TextView mMessageLabelText;
    @BindViewById
    private TextView profileAddress;
    @BindViewById(id = "tvOnline")
    private TextView tvOnline;
    @BindViewById
    private TextView tvProfileHeadLineContent;
    @BindViewById(id = "tvUserName")
    private TextView tvUserName;
    @BindViewById(id = "tvUserRegion")
    private TextView tvUserRegion;
    @BindViewById(id = "tvVerifyMoneyActionWord")
    private TextView tvVerifyMoneyActionWord;
    @BindViewById(id = "tvVerifyPhotoActionWord")
    private TextView tvVerifyPhotoActionWord;
    @BindViewById(id = "tvVerifyPhotoTitle")
    private TextView tvVerifyPhotoTitle;
    @BindViewById(id = "tvVerifyMoneyTitle")
    private TextView tvVerifyMoneyTitle;
    @BindViewById(id = "tvVerifyTM")
    private TextView tvVerifyTM;
    @BindViewById
    private TextView tvAboutMatchContent;
    @BindViewById
    private TextView tvAboutMeContent;
    @BindViewById
    private TextView tvQuestion;
    @BindViewById
    private TextView tvUserAnswer;
    @BindViewById
    private TextView tv_each_other;
    /**
     * Full profile of the viewed user. It is null until setHiddenUserProfile or showUserInfo
     * assigns it. Its status strings, "1" for set and "0" for not set, are what every action reads
     * to decide favorite, like, block and sharing state. Successful requests rewrite them in
     * place.
     */
    private UserProfileBean userProfileBean;
    @BindViewById(id = "ivFavorite")
    private ThemeImageView ivFavorite;
    @BindViewById(id = "text_favorite")
    private TextView textFavorite;
    /**
     * Picture shown in the preload image while the full profile loads. initPreLoadPicture sets it
     * from the item bean.
     */
    private PictureBean preLoadPicture;
    /**
     * Becomes true in showUserInfo when app_support_luxury_show is on and key "9" of the extra
     * pictures holds at least one picture. It is never set back to false. switchAlbum counts the
     * key "9" pictures only while it is true.
     */
    private boolean hasLuxuryAlbum;
    /**
     * View inside the header tagged "sticky". initView looks it up so the host can pin it, through
     * getStickyView.
     */
    private View stickyView;
    /**
     * Host callbacks. Every call site checks it for null, so the header also works without a host
     * listener.
     */
    private HeaderLayoutListener userProfileHeaderListener;
    /**
     * Handles of requests that are in flight, kept so onDestroy can cancel them. Each field holds
     * only the latest call of its kind, so a newer call replaces the handle of an older one.
     * Requests sent without storing a handle (the privacy change and the friend requests) are not
     * cancelled there.
     */
    private Call<BaseBean> openPrivateAlbumToUserCall;
    private Call<ResultBean> approvePrivateAlbumRequestCall;
    private Call<BaseBean> removeFavorCall;
    private Call<UserInfoXMPPBean> userInfoCall;
    private Call<UserProfileBean> getSelfProfileCall;
    private Call<FaveResultBean> addFavorCall;
    private Call<BaseBean> userLessLikeCall;
    private Call<MatchBean> matchBeanCall;
    private Call<BaseBean> userUnlikeCall;
    /**
     * Whether the share or unshare private photos entry may appear in the more menu. addShareItem
     * sets it when the signed-in user has at least one active private picture. removeShareItem
     * clears it, and so does a block.
     */
    private boolean hasShareItem;
    /**
     * Labels of the action sheet that is currently shown. The list is cleared and rebuilt before
     * each sheet opens. The item listener reads a label back by tapped position, so the list must
     * match the sheet that is on screen.
     */
    private final List<String> reportTypeList = new ArrayList<>();
    /**
     * Match dialog shown after a like that makes the like mutual. Its dismiss listener sets it
     * back to null.
     */
    private Dialog mMatchDialog;
    private double mLat;
    private double mLon;
    private final Context mContext;
    /**
     * Block helper from ProfileBlockTip.getInstance, set up in the constructor. When the viewed
     * user is blocked, most actions call its showUnblockDialog instead of sending a request. Every
     * use checks it for null.
     */
    private ProfileBlockTip blockTipLego;
    private final MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Album pager helper. showUserInfo builds a new one on each call, so it stays null until the
     * first call, and switchAlbum and onDestroy check for that.
     */
    private AllAlbum album = null;
    /**
     * True when the header shows the signed-in user's own profile. The constructor assigns it
     * before initView, which hides ivMore when it is true.
     */
    private boolean isMyProfile = false;
    /**
     * Set by onDestroy. Asynchronous callbacks check it so they neither touch views nor open
     * dialogs after the screen has been torn down.
     */
    private boolean isFinished;
    private Activity mActivity;
    private MenuItem albumSwitchMenu = null;
    @BindViewById
    private BeautifulEditItem beiLookingFor;
    /**
     * Created at the end of the constructor. Only the private photo share and unshare requests
     * show it.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Id of the viewed user, copied from the item bean in the constructor. It stays null when no
     * item bean is given, and every request keyed by user id uses it.
     */
    private String userId;
    @BindViewById
    private ConstraintLayout clProfileHide;
    @BindViewById
    private TextView tvUnHide;

    @BindViewById
    private LinearLayout llAboutMeTitle;

    @BindViewById
    private LinearLayout llAboutMyMatchTitle;

    @BindViewById(id = "ivVerifyMoney")
    private ImageView ivVerifyMoney;
    @BindViewById(id = "ivVerifyPhoto")
    private ImageView ivVerifyPhoto;
    @BindViewById(id = "layoutProfileVerify")
    private LinearLayout layoutProfileVerify;
    @BindViewById(id = "layoutUserGold")
    private LinearLayout layoutUserGold;
    @BindViewById(id = "layoutVerifyEmail")
    private LinearLayout layoutVerifyEmail;
    @BindViewById(id = "layoutVerifyGold")
    private LinearLayout layoutVerifyGold;
    @BindViewById(id = "layoutVerifyMoney")
    private LinearLayout layoutVerifyMoney;
    @BindViewById(id = "layoutVerifyPhoto")
    private LinearLayout layoutVerifyPhoto;
    @BindViewById(id = "lineProfileVerifyBottom")
    private View lineProfileVerifyBottom;
    @BindViewById(id = "lnViewPersonalBlog")
    private LinearLayout lnViewPersonalBlog;
    @BindViewById(id = "lnViewPersonalMoments")
    private LinearLayout lnViewPersonalMoments;
    @BindViewById(id = "lnlAlbum")
    private LinearLayout lnlAlbum;
    @BindViewById(id = "rbLuxuryAlbum")
    private RadioButton luxRadButton;
    @BindViewById(id = "rbPrivateAlbum")
    private RadioButton priRadButton;
    @BindViewById(id = "rgAlbum")
    private RadioGroup rgAlbum;
    @BindViewById
    private TextView textViewAnswerCount;

    public HeaderLayout(Context context) {
        this(context, null);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stores the context for every constructor path. The short constructors inflate nothing; only
     * the six-argument constructor calls initView.
     */
    public HeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public View getStickyView() {
        return stickyView;
    }

    /**
     * Main constructor. userId, userProfileItemBean and isMyProfile are assigned before initView,
     * so initView can hide ivMore for the owner. The block tip and its listener are created first,
     * so block changes made through the tip reach updateBlockStatus. The progress dialog is
     * created last.
     */
    public HeaderLayout(Context context, ViewGroup rootView, Toolbar toolbar, Activity a, UserProfileItemBean itemBean, boolean isMyProfile) {
        this(context);
        mActivity = a;
        if (itemBean != null) {
            userId = itemBean.getUsr_id();
        }
        userProfileItemBean = itemBean;
        this.isMyProfile = isMyProfile;
        blockTipLego = ProfileBlockTip.getInstance(mContext, itemBean, rootView);
        ProfileBlockTip.UserProfileBlockLegoListener profileBlockListener = new ProfileBlockTip.UserProfileBlockLegoListener() {
            @Override
            public void onBlockStatusChanged(boolean block) {
                // When the viewed user is unblocked, the share entry may come back, but only if
                // the signed-in user has an active private photo.
                if (!block) {
                    // The share item is considered only once the signed-in user's complete profile
                    // is loaded.
                    if (App.getUser_2().getComplete_profile_info() != null
                            && isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
                        addShareItem();
                    }
                }
                // Runs on both transitions. It updates userProfileBean, the item bean, the share
                // entry and the host, for blocking and for unblocking alike.
                updateBlockStatus(block);
            }
        };
        blockTipLego.setBlockLegoListener(profileBlockListener);
        initView();
        progressDialog = new CustomProgressDialog(mContext);
    }

    /**
     * Callbacks through which the header reports state to its host. The int passed to updateFriend
     * is the string resource id chosen for the button label, as setFiendsText passes it, not a
     * user id.
     */
    public interface HeaderLayoutListener {
        void updateFriend(boolean isFriend, int friendId);

        void updateFavorite(boolean isFavorite);

        void updateWink(boolean isWink);

        void updateMessageStatus(boolean isChat);

        void onDisableScroll();

        void updateUserBlockStatus(boolean isBlock);
    }

    public void setUserProfileHeaderListener(HeaderLayoutListener userProfileHeaderListener) {
        this.userProfileHeaderListener = userProfileHeaderListener;
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Single click handler for every id in the annotation, dispatched by view id. Branches that
     * read userProfileBean need showUserInfo to have run first. The unhide branch changes the
     * server-side privacy setting and updates local state. The close branch only hides the banner.
     */
    @OnClickEvent(ids = { "messag_layout", "ivMore", "lnlQuestions", "ivFavorite", "fave_layout"
            , "ivWink", "wink_layout", "lnViewPersonalBlog"
            , "lnViewPersonalMoments", "layoutUserGold", "imgHideClose", "tvUnHide" })
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivMore) {
            openMore();
        } else if (id == R.id.lnlQuestions) {
            Bundle bundle = new Bundle();
            // Reads the account id from userProfileBean. showUserInfo has already replaced that id
            // with the usrId it was given.
            bundle.putString("user_profile_id", userProfileBean.getAccount().getUsr_id());
            ActivityUtils.getInstance().openPage(mContext, "ProfileQuestion", bundle);
            AnalyticsHelper.logEvent("User profile_Fun questions");
        } else if (id == R.id.ivFavorite || id == R.id.fave_layout) {
            // When the is_friend flag is on, the favorite button works as an add-friend button,
            // and favorites are never touched from here.
            if (ViewUtils.getBoolean(R.bool.is_friend)) {
                addFriend();
            } else {
                addDelFavorite();
            }
        } else if (id == R.id.ivWink || id == R.id.wink_layout) {
            wink();
        } else if (id == R.id.messag_layout) {//chat
            IntentUtils.toChat(mContext, userProfileItemBean);
        } else if (id == R.id.lnViewPersonalBlog) {
            // For a blocked user the unblock dialog opens instead of the blog and the method
            // returns. If blockTipLego is null, the blog opens anyway.
            if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
                if (blockTipLego != null) {
                    blockTipLego.showUnblockDialog(userProfileBean);
                    return;
                }
            }
            openBlogPage();
        } else if (id == R.id.lnViewPersonalMoments) {
            if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
                if (blockTipLego != null) {
                    blockTipLego.showUnblockDialog(userProfileBean);
                    return;
                }
            }
            openMomentPage();
        } else if (id == R.id.layoutUserGold) {//goto payPage
            // Golden users get no response from this click. Everyone else is sent to a payment
            // page, with the source name passed in the bundle.
            if (!App.getUser_2().isGolden()) {
                AnalyticsHelper.logEvent("Upgrade_User_Profile_Upgrade");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "Upgrade_User_Profile_Upgrade");
                UserProfileStatusBean statusBean = App.getUser_2().getComplete_profile_info().getStatus();
                // Requires the signed-in user's complete profile to be loaded. The half price page
                // opens only when can_discount is 1, discount_countdown is above zero and
                // has_half_price_activity is on. For example, can_discount 1 with a countdown of 0
                // opens the Upgrade page.
                if (statusBean.getCan_discount() == 1 && statusBean.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {//半价页面
                    ActivityUtils.getInstance().openPage(mContext, "HalfPricePayment", bundle);
                } else {//普通支付页面
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
                }
            }
        } else if (id == R.id.tvUnHide) {
            // The banner is hidden before the request returns. onFailure and onError both show it
            // again, so a failed request leaves the screen as it was.
            clProfileHide.setVisibility(GONE);
            String type = FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString();
            String opt = "0";
            // Sends opt "0" for the OnlyFavoriteCanSee privacy type. The success handler below
            // then clears every local hiding flag, not only that one.
            RestClient.changeProfilePrivacy(type, opt).enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // Clears all seven local settings that showHideStatus checks, so the banner
                    // stays hidden the next time showUserInfo runs. It then marks the cached
                    // user's privacy as not hidden and saves the user.
                    LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);//保存本次修改的状态
                    LockSharedpreferences.saveHideToAll(mActivity, false);
                    LockSharedpreferences.saveMyStateOnly(mActivity, false);
                    LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
                    LockSharedpreferences.saveHideMyCity(mActivity, false);
                    LockSharedpreferences.saveMyCountryOnly(mActivity, false);
                    LockSharedpreferences.saveGenderPrivacy(0);
                    EventUtils.post(new LetsMeetOpenProfileEvent(false));
                    UserBean userBean = App.getUser_2();
                    UserProfileBean completeProfileInfo = userBean.getComplete_profile_info();
                    completeProfileInfo.getPrivacy().setProfile_any_hidden("0");
                    App.saveUser(userBean);
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable error) {

                    ToastUtils.textToast(ViewUtils.getString(R.string.tips_network_unreachable), 0, 0);
                    clProfileHide.setVisibility(VISIBLE);
                }

                @Override
                public void onError(BaseBean entity) {
                    clProfileHide.setVisibility(VISIBLE);
                }
            });
        } else if (id == R.id.imgHideClose) {
            clProfileHide.setVisibility(GONE);
        }
    }

    /**
     * Passes the account id from userProfileBean and the whole item bean. The edit flag is put, as
     * false, only for the owner's own profile; for other users the key is absent.
     */
    private void openMomentPage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_profile_id", userProfileBean.getAccount().getUsr_id());
        bundle.putSerializable("user_profile_item", userProfileItemBean);
        if (isMyProfile) {
            bundle.putBoolean("EXTRA_IS_SELF_CAN_EDIT", false);
        }
        ActivityUtils.getInstance().openPage(mContext, "MomentsActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Unlike openMomentPage, this uses the userId field and the item bean's gender and name rather
     * than the account in userProfileBean.
     */
    private void openBlogPage() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_user_id", this.userId);
        bundle.putString("extra_user_gender", userProfileItemBean.getGender());
        bundle.putString("extra_user_name", userProfileItemBean.getUsername());
        bundle.putBoolean("extra_is_preview_my_profile", isMyProfile);
        if (isMyProfile) {
            bundle.putBoolean("EXTRA_IS_SELF_CAN_EDIT", false);
        }
        ActivityUtils.getInstance().openPage(mContext, "OtherUserBlogActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        AnalyticsHelper.logEvent("User profile_View personal blogs");
    }

    /**
     * Shares when the viewed user's access flag is "0"; any other value unshares. Before sharing,
     * the signed-in user's hiding settings are checked. If the profile is hidden from everyone,
     * the open-profile dialog gets an empty runnable and nothing is shared from here. If it is
     * shown to favorites only and this user is not a favorite, sharePrivatePhoto is passed as the
     * dialog's runnable. Otherwise sharing starts at once.
     */
    private void shareOrUnsharePhoto() {

        if ("0".equals(userProfileBean.getStatus().getUser_can_access_my_private_ablum())) {
            boolean flag = false;
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                flag = true;
            }
            if (!flag) {
                if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                    boolean isFavorite = !TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())
                            && "1".equals(userProfileBean.getStatus().getIsFavorite());
                    if (!isFavorite) {
                        showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                            @Override
                            public void run() {
                                sharePrivatePhoto();
                            }
                        });
                        flag = true;
                    }
                }
            }
            if (!flag) {
                sharePrivatePhoto();
            }
        } else {
            unSharePrivatePhoto(false);
        }

    }

    /**
     * Builds the more-menu labels from the current status, in this order. First the share or
     * unshare entry, only when the user is not blocked and hasShareItem is set. Then exactly one
     * of unmatch, unlike or like, with a mutual like taking precedence. Then block or unblock, and
     * report last. Example: isBlocked "0", access "0", hasShareItem true and mutually_like "1"
     * give share, unmatch, block, report.
     */
    public void openMore() {
        reportTypeList.clear();
        if ("0".equals(userProfileBean.getStatus().getIsBlocked())) {
            if ("0".equals(userProfileBean.getStatus().getUser_can_access_my_private_ablum())) {
                if (hasShareItem) {
                    reportTypeList.add(ViewUtils.getString(R.string.share_private_photos));
                }
            } else {
                if (hasShareItem) {
                    reportTypeList.add(ViewUtils.getString(R.string.unshare_private_photos));
                }
            }
        }
        String userProfileBeanStatus = userProfileBean.getStatus().getMutually_like();
        if ("1".equals(userProfileBeanStatus)) {
            reportTypeList.add(ViewUtils.getString(R.string.profile_menu_unmatch));
        } else if ("1".equals(userProfileBean.getStatus().getLike())) {
            reportTypeList.add(ViewUtils.getString(R.string.profile_menu_unlike));
        } else {
            reportTypeList.add(ViewUtils.getString(R.string.profile_menu_like));
        }
        if ("0".equals(userProfileBean.getStatus().getIsBlocked())) {
            reportTypeList.add(ViewUtils.getString(R.string.BLOCK_USER));
        } else {
            reportTypeList.add(ViewUtils.getString(R.string.Unblock_user));
        }

        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));


        new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true).setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel)).
                setNeedTitle(false).
                addItems(reportTypeList.toArray(new String[0])).setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Drops a second tap that comes too soon after the first, so one tap cannot send
                // the same request twice.
                if (ViewUtils.isFastClick()) {
                    return;
                }
                if (userProfileHeaderListener != null) {
                    userProfileHeaderListener.onDisableScroll();
                }
                // Labels are matched by text because the list's length and order change with the
                // status. The tapped position is only an index into the list built above.
                String item = reportTypeList.get(position);
                if (item.equals(ViewUtils.getString(R.string.share_private_photos))
                        || item.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                    shareOrUnsharePhoto();

                }
                if (item.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                    // While a report is already being made, another one is not opened.
                    if (Utils.isReportingConcern) {
                        return;
                    }
                    openReport();
                }
                if (item.equals(ViewUtils.getString(R.string.BLOCK_USER))
                        || item.equals(ViewUtils.getString(R.string.Unblock_user))) {
                    // Block or unblock is chosen from the current status string, not from which
                    // label was tapped.
                    if ("0".equals(userProfileBean.getStatus().getIsBlocked())) {
                        if (blockTipLego != null) {
                            blockTipLego.blockUser(userProfileBean);
                        }
                    } else {
                        if (blockTipLego != null) {
                            blockTipLego.unBlock(userProfileBean);
                        }
                    }
                }
                if (item.equals(ViewUtils.getString(R.string.profile_menu_like))) {
                    if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
                        if (blockTipLego != null) {
                            blockTipLego.showUnblockDialog(userProfileBean);
                        }
                    } else {
                        // Same privacy gates as wink. A profile hidden from everyone, or shown to
                        // favorites only while this user is not a favorite, gets the open-profile
                        // dialog and no like is sent.
                        if (LockSharedpreferences.getHideToAll(mContext)) {
                            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                            return;
                        }
                        if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                            if (!"1".equals(userProfileBean.getStatus().getIsFavorite())) {
                                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                                return;
                            }
                        }
                        // A like is sent only when like is exactly "0". Any other value, an empty
                        // string included, sends nothing.
                        if ("0".equals(userProfileBean.getStatus().getLike())) {
                            userLike();
                        }
                    }
                }
                if (item.equals(ViewUtils.getString(R.string.profile_menu_unlike))) {
                    showUnlikeConfirm(R.string.unlike_alert);
                } else if (item.equals(ViewUtils.getString(R.string.profile_menu_unmatch))) {
                    showUnlikeConfirm(R.string.unmatch_alert);
                }
                // Handles the less-like label. openMore never adds this label, so this branch runs
                // only if the label is put in the list elsewhere.
                if (item.equals(ViewUtils.getString(R.string.profile_menu_less_like_this))) {
                    if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
                        if (blockTipLego != null) {
                            blockTipLego.showUnblockDialog(userProfileBean);
                        }
                    } else {
                        if ("0".equals(userProfileBean.getStatus().getLike())) {
                            userLessLike();
                        }
                    }
                }
            }
        }).showMenu();

    }

    /**
     * Shared by unlike and unmatch. Only the message resource differs, and both confirm into
     * userUnLike. Cancel just closes the dialog. The message typeface is set to normal after the
     * dialog is built, before it is shown.
     */
    private void showUnlikeConfirm(int unlike_alert) {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.builder().setMsg(unlike_alert).setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userUnLike();
                    }
                }).setNegativeButton(R.string.drag_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.getMsgTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        dialog.show();

    }

    public void setIsBold(boolean isBlock) {
        blockTipLego.blockUser(false, userProfileBean);
    }

    /**
     * Hands the report to ReportUtil with the profile, the user id and the reportOption strings.
     * On success a confirmation dialog opens on mActivity, unless onDestroy has already run.
     */
    private void openReport() {
        String[] reportItem = ViewUtils.getStringArray(R.array.reportOption);
        ReportUtil.openReport("profile", userProfileBean, mActivity, reportItem, userId, null, new OnReportListener() {

            @Override
            public void onReportSuccess() {
                if (isFinished) {
                    return;
                }
                new CustomAlertDialog(mActivity).builder()
                        .setCanceledOnTouchOutside(true)
                        .setTitle(ViewUtils.getString(com.norrovel.dating.lib.R.string.Reported_common_words))
                        .setNegativeButton(com.norrovel.dating.lib.R.string.label_ok, new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }

        });
    }

    /**
     * Sets the visibility of the album switch menu item. Private pictures and the pictures under
     * key "9" of the extra pictures are counted, the latter only when app_support_luxury_show is
     * on. For the owner the item shows only when there are key "9" pictures. For other users it is
     * made visible when the sum is above zero and never hidden here. Example: 2 private pictures
     * and no key "9" pictures give 2, so the item shows.
     */
    public void onPrepareOptionsMenu(Menu menu) {

        int privateCount = 0;
        int luxuryCount = 0;
        if (userProfileBean != null && userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            privateCount = userProfileBean.getPrivate_pictures().size();
        }
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            if (userProfileBean != null && userProfileBean.getExtra_pictures() != null) {
                if (userProfileBean.getExtra_pictures().get("9") != null) {
                    luxuryCount = userProfileBean.getExtra_pictures().get("9").size();
                }
            }
        }

        // The item is kept so the AllAlbum listener created in showUserInfo can change its
        // visibility later. Until this method runs, that listener finds it null and does nothing.
        albumSwitchMenu = menu.findItem(R.id.action_user_switch_album);
        if (albumSwitchMenu != null) {
            if (isMyProfile) {
                if (luxuryCount > 0) {
                    albumSwitchMenu.setVisible(true);
                } else {
                    albumSwitchMenu.setVisible(false);
                }
            } else {
                if (privateCount + luxuryCount > 0) {
                    albumSwitchMenu.setVisible(true);
                }
            }


        }

    }

    /**
     * A lighter alternative to showUserInfo. It stores the bean, may enable the share entry, and
     * attaches the block tip. Unlike showUserInfo, it enables the share entry without checking
     * whether the viewed profile is open.
     */
    public void setHiddenUserProfile(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        if (App.getUser_2().getComplete_profile_info() != null
                && isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
            addShareItem();
        }

        // Counts as blocked when isBlocked is non-empty and either is not "0" or the item bean
        // says blocked. An empty isBlocked adds no tip even if the item bean is marked blocked.
        // The tip is added only when it has no parent yet, so it is never attached twice.
        if (this.userProfileBean != null
                && this.userProfileBean.getStatus() != null
                && !TextUtils.isEmpty(this.userProfileBean.getStatus().getIsBlocked())
                && (!"0".equals(this.userProfileBean.getStatus().getIsBlocked())
                || userProfileItemBean.isBlocked())) {
            if (blockTipLego != null && blockTipLego.getBlockTip() != null
                    && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
            }
        }
    }

    /**
     * Main data binding entry point; a null bean is ignored. In order, it copies status into the
     * item bean, builds a new album, rewrites the account id and name, decides the share entry,
     * sets the friend or favorite button and the wink state, handles an open or hidden profile,
     * fills the header through initProfileInfo, and hands the bean to the child sections. The
     * rate, blog and moments rows follow, and for the owner, the hide banner.
     */
    public void showUserInfo(UserProfileBean userProfileBean, final String usrId) {
        if (userProfileBean == null) {
            return;
        }
        this.userProfileBean = userProfileBean;
        if (this.userProfileBean.getVerify_status() != null) {
            userProfileItemBean.setPhoto_verify(this.userProfileBean.getVerify_status().getPhoto_verify());
        }
        if (this.userProfileBean != null && this.userProfileBean.getStatus() != null) {
            userProfileItemBean.setMessaged_me(this.userProfileBean.getStatus().getMessaged_me());
            String like_me = this.userProfileBean.getStatus().getLike_me();
            // like_me is parsed only when it is numeric, so an empty or non-numeric value leaves
            // the item bean's value as it was instead of throwing.
            if (StringUtils.isNumeric(like_me)) {
                userProfileItemBean.setLike_me(Integer.parseInt(like_me));
            }
        }
        if (this.userProfileBean != null && this.userProfileBean.getReceived_gift() != null) {
            // The gift list is reversed in place on the bean's own list, so showing the same bean
            // twice puts it back in its first order.
            Collections.reverse(this.userProfileBean.getReceived_gift());
        }
        // A new AllAlbum is built on each call. Its listener shows or hides albumSwitchMenu, which
        // stays null until onPrepareOptionsMenu has run.
        album = new AllAlbum(mActivity, isMyProfile, new AllAlbum.AlbumListener() {
            @Override
            public void showOrHideSwitch(boolean canSwitch) {

                if (albumSwitchMenu != null) {
                    albumSwitchMenu.setVisible(canSwitch);
                }

            }
        });
        album.userProfileBean = this.userProfileBean;
        if (blockTipLego != null) {
            blockTipLego.setUserProfileItemBean(userProfileItemBean);
        }
        album.userProfileItemBean = userProfileItemBean;

        if (userProfileBean.getAccount() != null) {
            // The account id is overwritten with the usrId argument before anything reads it.
            // Later reads of the account id, in openMomentPage and the like events, therefore see
            // the caller's id.
            userProfileBean.getAccount().setUsr_id(usrId);
            String username = "";
            if (this.userProfileBean.getAccount() != null) {
                username = this.userProfileBean.getAccount().getUsername();
            }
            // Only a changed, non-empty name updates the title, the item bean and the stored
            // search history. An unchanged name leaves all three as they are.
            if (!TextUtils.isEmpty(username) && !username.equals(userProfileItemBean.getUsername())) {
                if (tvUserName != null) {
                    tvUserName.setText(username);
                }
                userProfileItemBean.setUsername(username);
                updateHistoryName(usrId, username);
            }
            userProfileItemBean.setGender(userProfileBean.getAccount().getGender());
        }
        album.createView(lnlAlbum);
        // Requires the privacy object to be present. Only "1" counts as an open profile, and that
        // choice decides both the share entry and whether the location fields are copied.
        boolean isOpenProfile = "1".equals(this.userProfileBean.getPrivacy().getIsOpenProfile());
        if (blockTipLego != null) {
            blockTipLego.setBlockState(this.userProfileBean.getStatus().getIsBlocked());
        }


        // Sets hasLuxuryAlbum only; nothing here clears it, so a later bean without key "9"
        // pictures leaves it true.
        if (this.userProfileBean.getExtra_pictures() != null) {
            if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
                if (this.userProfileBean.getExtra_pictures().get("9") != null) {
                    LinkedList<PictureBean> luxuryPictures = this.userProfileBean.getExtra_pictures().get("9");
                    if (luxuryPictures.size() > 0) {
                        hasLuxuryAlbum = true;
                    }
                }
            }
        }


        // Without the signed-in user's complete profile cached, getSelfProfile loads it and
        // decides the share entry in its callback. Otherwise the decision is made here. Both paths
        // need an active private photo of the signed-in user and an open profile of the viewed
        // user.
        if (App.getUser_2().getComplete_profile_info() == null) {
            getSelfProfile(this.userProfileBean);
        } else {
            if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())
                    && isOpenProfile) {
                addShareItem();
            }
        }

        if (ViewUtils.getBoolean(R.bool.is_friend)) {
            boolean isfriend = false;
            int img = R.string.base_add_friend;
            // A friend_status of 0 or below keeps the add-friend default. Positive values other
            // than 2 and 3 fall into the last branch; for example 1 gives isfriend true with the
            // base_friend_requested label.
            if (this.userProfileBean.friend_status > 0) {//好友状态
                if (this.userProfileBean.friend_status == 3) {//已经是好友
                    isfriend = true;
                    img = R.string.base_friends;
                } else if (this.userProfileBean.friend_status == 2) {//对方请求好友
                    isfriend = false;
                    img = R.string.base_add_friend;
                } else {//自己请求
                    isfriend = true;
                    img = R.string.base_friend_requested;
                }
            }
            setFiendsText(isfriend, img);
        } else {
            showFavorite();
        }
        showWink();
        // For an open profile, city, state, age and gender are copied into the item bean, and
        // country only when the item bean has none. For a hidden profile these are left alone, and
        // dealProfileHidden asks the IM user info endpoint for the block state.
        if (isOpenProfile) {
            userProfileItemBean.setCity(this.userProfileBean.getAccount().getCity());
            userProfileItemBean.setState(this.userProfileBean.getAccount().getState_name());
            if (TextUtils.isEmpty(userProfileItemBean.getCountry())) {
                userProfileItemBean.setCountry(this.userProfileBean.getAccount().getCountry_name());
            }
            userProfileItemBean.setAge(this.userProfileBean.getAccount().getAge());
            String gender = this.userProfileBean.getAccount().getGender();
            userProfileItemBean.setGender(gender);
        } else {
            dealProfileHidden();
        }
        // These status values go into the item bean before initProfileInfo runs, because it reads
        // the online and income flags from there.
        userProfileItemBean.setIsGuest(this.userProfileBean.getStatus().getIsGuest());
        userProfileItemBean.setIncome_verify(this.userProfileBean.getStatus().getIncome_verify());
        userProfileItemBean.setOnline(this.userProfileBean.getStatus().getOnline());
        userProfileItemBean.setOnline_recently(this.userProfileBean.getStatus().getOnline_recently());
        initProfileInfo();
        if (mDetailLayout != null) {
            mDetailLayout.setUserProfileBean(userProfileBean);
        }
        if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
            if (mGiftLayout != null) {
                mGiftLayout.setUserProfileBean(userProfileBean);
                mGiftLayout.setGiftListener(new GiftLayout.GiftListener() {
                    @Override
                    public void showUnBlock() {
                        if (blockTipLego != null) {
                            blockTipLego.showUnblockDialog(HeaderLayout.this.userProfileBean);
                        }
                    }
                });
            }
        }

        if (mBasicLayout != null) {
            mBasicLayout.setUserProfileBean(userProfileBean);
        }
        if (mCommentsLayout != null) {
            mCommentsLayout.setUserProfileBean(userProfileBean);
        }

        // The rate section shows only when app_has_rate_profile is on, this user has not been
        // rated yet (rate_by_me 0) and the profile is not the owner's. In every other case it is
        // hidden.
        if (ViewUtils.getBoolean(R.bool.app_has_rate_profile) && userProfileBean.getRate_by_me() == 0 && !isMyProfile) {//没有做过评价
            if (lnRateLayout != null) {
                lnRateLayout.setVisibility(View.VISIBLE);
            }
            if (mRateLayout != null) {
                mRateLayout.setUserProfileBean(userProfileBean);
            }
        } else {
            if (lnRateLayout != null) {
                lnRateLayout.setVisibility(View.GONE);
            }
        }
        // The blog row needs both left_menu_has_blog_item and has_blog equal to 1.
        if (ViewUtils.getBoolean(R.bool.left_menu_has_blog_item) && 1 == this.userProfileBean.getHas_blog()) {
            lnViewPersonalBlog.setVisibility(VISIBLE);
        } else {
            lnViewPersonalBlog.setVisibility(GONE);
        }

        //解析用户的动态
        ActivityBean activityBean = this.userProfileBean.getLatest_activity();
        // The moments row shows when the latest activity has at least one entry. A missing
        // activity or an empty list hides it.
        if (activityBean != null && activityBean.getRes() != null && activityBean.getRes().size() > 0) {
            lnViewPersonalMoments.setVisibility(View.VISIBLE);
        } else {
            lnViewPersonalMoments.setVisibility(View.GONE);
        }

        // Only the owner sees the banner that says the profile is hidden.
        if (isMyProfile) {
            showHideStatus();
        }
    }

    /**
     * Shows the hide banner when any of seven local privacy settings is active, checked in fixed
     * order; the first one found stops the checks. Gender privacy counts as active when it is not
     * 0. Only when none is active does the banner become GONE, so each call sets the banner to
     * match the current settings.
     */
    private void showHideStatus() {
        boolean showFlag = false;
        if (LockSharedpreferences.getHideToAll(mContext)) {
            showFlag = true;
            clProfileHide.setVisibility(VISIBLE);
        }
        if (!showFlag) {
            if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                showFlag = true;
                clProfileHide.setVisibility(VISIBLE);
            }
        }
        if (!showFlag) {
            if (LockSharedpreferences.getMyCountryOnly(mContext)) {
                showFlag = true;
                clProfileHide.setVisibility(VISIBLE);
            }
        }
        if (!showFlag) {
            if (LockSharedpreferences.getPremiumAndFavorite(mContext)) {
                showFlag = true;
                clProfileHide.setVisibility(VISIBLE);
            }
        }
        if (!showFlag) {
            if (LockSharedpreferences.getHideMyCity(mContext)) {
                showFlag = true;
                clProfileHide.setVisibility(VISIBLE);
            }
        }
        if (!showFlag) {
            if (LockSharedpreferences.getMyStateOnly(mContext)) {
                showFlag = true;
                clProfileHide.setVisibility(VISIBLE);
            }
        }
        if (!showFlag) {
            int genderType = LockSharedpreferences.getGenderPrivacy();
            if (genderType != 0) {
                clProfileHide.setVisibility(VISIBLE);
                showFlag = true;
            }
        }
        if (!showFlag) {
            clProfileHide.setVisibility(GONE);
        }
    }

    /**
     * Moves the album pager to the page for a menu title. Each option resource is split at "_" and
     * the second part is compared with the title; for a resource "A_B", the title must be "B". A
     * title that matches none of the three options leaves the pager where it is.
     */
    public void switchAlbum(String selectTitle) {
        if (album == null) {
            return;
        }
        String publicString = ViewUtils.getString(R.string.switch_Album_Options_public);
        publicString = publicString.split("_")[1];
        if (selectTitle.equals(publicString)) {
            album.vpAlbum.setCurrentItem(0, true);
        } else if (selectTitle.equals(ViewUtils.getString(R.string.switch_Album_Options_private).split("_")[1])) {

            List<PictureBean> publicPicture = userProfileBean.getPictures();//个人相册
            List<PictureBean> privatePicture = userProfileBean.getPrivate_pictures();//私密相册
            // A profile with no extra pictures has no luxury pictures.
            List<PictureBean> luxuryPicture = userProfileBean.getExtra_pictures() != null ? userProfileBean.getExtra_pictures().get("9") : null;//奢华相册
            // Counts the key "9" pictures only while hasLuxuryAlbum is set, so they come first in
            // the page positions worked out below.
            int topSize = 0;//奢华相册数量
            if (hasLuxuryAlbum) {
                if (luxuryPicture != null) {
                    topSize += luxuryPicture.size();
                }
            }
            // Private pictures come after the key "9" pictures and the public pictures. Example: 2
            // key "9", 3 public and 4 private pictures give page 5. With 2 key "9", no public and
            // some private pictures, the page is 3. With no public, no counted key "9" and some
            // private pictures, the else branch uses page 1. Without private pictures the pager is
            // not moved.
            if ((publicPicture != null && publicPicture.size() != 0 || topSize != 0) || privatePicture == null || privatePicture.size() <= 0) {
                if (privatePicture != null && privatePicture.size() > 0) {
                    int position = 0;
                    if (publicPicture == null || publicPicture.size() == 0) {//没有个人相册
                        position = topSize + 1;
                    } else {//有个人相册
                        position = topSize + publicPicture.size();
                    }
                    album.vpAlbum.setCurrentItem(position, true);
                }

            } else {
                //没有可视的个人和系统相册
                album.vpAlbum.setCurrentItem(1, true);
            }
        } else if (selectTitle.equals(ViewUtils.getString(R.string.switch_Album_Options_luxury).split("_")[1])) {
            // Page 1 without public pictures, otherwise the number of public pictures. For
            // example, 3 public pictures give page 3.
            int position = 1;
            if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
                position = userProfileBean.getPictures().size();
            }
            album.vpAlbum.setCurrentItem(position, true);
        }
    }

    /**
     * Attaches a click listener to the first child of the action_menu item's action view, which
     * must be a ViewGroup. Missing menu, item or action view ends the method quietly. The sheet it
     * opens differs from openMore. It has no like entries, it offers unshare even when
     * hasShareItem is false, and sharing also needs block_by_user not "1". Block or unblock is
     * chosen from the item bean rather than the status string.
     */
    public void onCreateOptionsMenu(Menu menu) {
        if (menu == null) {
            return;
        }
        MenuItem item = menu.findItem(R.id.action_menu);
        if (item == null) {
            return;
        }
        final View menuBtn = item.getActionView();
        if (menuBtn == null) {
            return;
        }
        ViewGroup vg = (ViewGroup) menuBtn;
        View img = vg.getChildAt(0);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportTypeList.clear();
                // With no profile loaded, the sheet offers only report.
                if (userProfileBean != null) {
                    if (userProfileBean.getStatus() != null
                            && !"1".equals(userProfileBean.getStatus().getBlock_by_user())
                            && "0".equals(userProfileBean.getStatus().getIsBlocked())) {// 私密相册分享
                        if ("0".equals(userProfileBean.getStatus().getUser_can_access_my_private_ablum())) {
                            if (hasShareItem) {
                                reportTypeList.add(ViewUtils.getString(R.string.share_private_photos));
                            }
                        } else {
                            reportTypeList.add(ViewUtils.getString(R.string.unshare_private_photos));
                        }
                    }
                    UserProfileStatusBean statusBean = userProfileBean.getStatus();
                    if (statusBean != null) {// 屏蔽功能
                        if ("1".equals(statusBean.getIsBlocked())) {// 屏蔽过
                            reportTypeList.add(ViewUtils.getString(R.string.Unblock_user));

                        } else {
                            reportTypeList.add(ViewUtils.getString(R.string.BLOCK_USER));
                        }
                    }
                }


                reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));
                new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true).setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel)).setNeedTitle(false).addItems(reportTypeList.toArray(new String[0])).setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        if (ViewUtils.isFastClick()) {
                            return;
                        }
                        // As in openMore, the tapped label is looked up by position in the list
                        // built just above.
                        String item = reportTypeList.get(position);
                        if (item.equals(ViewUtils.getString(R.string.share_private_photos))
                                || item.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                            shareOrUnsharePhoto();

                        }
                        if (item.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                            if (Utils.isReportingConcern) {
                                return;
                            }
                            openReport();
                        }
                        if (item.equals(ViewUtils.getString(R.string.BLOCK_USER))
                                || item.equals(ViewUtils.getString(R.string.Unblock_user))) {

                            // Chooses block or unblock from the item bean's flag, which
                            // updateBlockStatus keeps in step with the status string.
                            if (!userProfileItemBean.isBlocked()) {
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
                }).showMenu();
            }
        });
    }

    /**
     * isFinished is set first, so any callback that runs later sees it. Each stored call is
     * cancelled, then the block tip, album, comments and gift sections are released, and the
     * header unregisters from EventBus. The isRegistered check makes a second call harmless.
     */
    public void onDestroy() {
        isFinished = true;
        if (openPrivateAlbumToUserCall != null) {
            openPrivateAlbumToUserCall.cancel();
        }
        if (approvePrivateAlbumRequestCall != null) {
            approvePrivateAlbumRequestCall.cancel();
        }
        if (removeFavorCall != null) {
            removeFavorCall.cancel();
        }
        if (userInfoCall != null) {
            userInfoCall.cancel();
        }
        if (getSelfProfileCall != null) {
            getSelfProfileCall.cancel();
        }
        if (addFavorCall != null) {
            addFavorCall.cancel();
        }
        if (userLessLikeCall != null) {
            userLessLikeCall.cancel();
        }
        if (matchBeanCall != null) {
            matchBeanCall.cancel();
        }
        if (userUnlikeCall != null) {
            userUnlikeCall.cancel();
        }

        if (blockTipLego != null) {
            blockTipLego.onDestroy();
        }

        if (album != null) {
            album.OnDestroy();
        }
        if (mCommentsLayout != null) {
            mCommentsLayout.cancelEdit();
        }
        if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
            if (mGiftLayout != null) {
                mGiftLayout.cancelEdit();
                mGiftLayout.onDestroy();
            }
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Never returns less than 1: a missing or empty public list counts as one page. For example, 0
     * public pictures give 1 and 4 give 4.
     */
    public int getAlbumPublicLength() {
        int length = 0;
        if (userProfileBean != null
                && userProfileBean.getPictures() != null
                && userProfileBean.getPictures().size() != 0) {
            length = userProfileBean.getPictures().size();
        } else {
            length = 1;
        }
        return length;
    }

    /**
     * Unlike hasLuxuryAlbum, this count does not depend on app_support_luxury_show.
     */
    public int getAlbumLuxuryLength() {
        int length = 0;
        if (userProfileBean != null
                && userProfileBean.getExtra_pictures() != null
                && userProfileBean.getExtra_pictures().get("9") != null) {
            // A missing map or a map without key "9" counts as no luxury pictures.
            length = userProfileBean.getExtra_pictures().get("9").size();
        } else {
            length = 0;
        }
        return length;
    }

    public AllAlbum getAlbum() {
        return album;
    }

    /**
     * Forwards touches to the comments section. mCommentsLayout must have been bound, since it is
     * not checked for null.
     */
    public void dispatchTouchEvent(MotionEvent motionEvent, View detailLayoutContainer) {
        mCommentsLayout.dispatchTouchEvent(motionEvent, detailLayoutContainer);
    }

    /**
     * A blocked user gets the unblock dialog and no rose dialog. Needs userProfileBean and its
     * status to be set.
     */
    public void showSendRoses() {
        if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
            if (blockTipLego != null) {
                blockTipLego.showUnblockDialog(userProfileBean);
            }
            return;
        }
        if (mGiftLayout != null) {
            mGiftLayout.showSendRoses();
        }
    }

    /**
     * Inflates the header with no parent, injects the annotated fields from that tree into this
     * object, and keeps the tree as headerView. The album container's height is set to the screen
     * width in pixels. With app_has_gift on, the message layout is hidden and the gift layout
     * shown. The header registers with the event bus last, after all fields are bound.
     */
    private void initView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.userprofile_header, null, false);
        MasonViewUtils.getInstance(getContext()).inject(this, root);
        headerView = root;
        // lnlAlbum is looked up directly because only its layout params are needed. It must exist
        // in the layout, since its params are used without a null check.
        ViewGroup.LayoutParams lp = root.findViewById(R.id.lnlAlbum).getLayoutParams();
        lp.height = ScreenUtils.getScreenWidth(mContext);
        stickyView = root.findViewWithTag("sticky");
        if (mCommentsLayout != null) {
            mCommentsLayout.setCommentLayoutListener(new CommentsLayout.CommentLayoutListener() {
                @Override
                public void onComment() {
                    if (userProfileHeaderListener != null) {
                        userProfileHeaderListener.onDisableScroll();
                    }
                }

                @Override
                public void onCommentItemClick() {
                    if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
                        if (blockTipLego != null) {
                            blockTipLego.showUnblockDialog(userProfileBean);
                        }
                        return;
                    }
                    mCommentsLayout.showAllComments();
                }
            });
        }

        if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
            messag_layout.setVisibility(GONE);
            mGiftLayout.setVisibility(VISIBLE);
        }

        if (isMyProfile) {
            if (ivMore != null) {
                ivMore.setVisibility(GONE);
            }
        }
        EventUtils.registerEventBus(this);
    }

    /**
     * Fills the name, badges, region, about text, online state, block tip, verify rows and
     * question. It needs userProfileBean and its status to be set. The gold badge is set both
     * ways, but the photo and income badges are only ever made visible here. The email flag passed
     * to showVerify is always false.
     */
    private void initProfileInfo() {
        if (userProfileItemBean == null) {
            return;
        }
        tvUserName.setText(userProfileItemBean.getUsername());
        boolean is_sugar_vip = userProfileItemBean.isGolden();
        iv_profile_gold.setVisibility(is_sugar_vip ? VISIBLE : GONE);
        // A missing verify status counts as not photo verified. This method runs after
        // userProfileBean is set.
        boolean is_photo_verify = userProfileBean.getVerify_status() != null
                && "1".equals(userProfileBean.getVerify_status().getPhoto_verify());
        if (is_photo_verify) {
            iv_profile_verified.setVisibility(VISIBLE);
        }
        boolean is_income_verify = "1".equals(userProfileItemBean.getIncome_verify());
        if (is_income_verify) {
            iv_millionaire_verified.setVisibility(VISIBLE);
        }
        showUserRegion(userProfileItemBean);
        showAboutContent();

        // With show_online_recent on, the album shows the online state and tvOnline is hidden.
        // Otherwise tvOnline shows only when online is "1".
        if (ViewUtils.getBoolean(R.bool.show_online_recent)) {
            if (album != null) {
                album.showOnlineStatus(userProfileItemBean.getOnline(), userProfileItemBean.getOnline_recently());
            }

            tvOnline.setVisibility(GONE);
        } else {
            tvOnline.setVisibility("1".equals(userProfileItemBean.getOnline()) ? VISIBLE : GONE);
        }

        //屏蔽
        if (!"0".equals(this.userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked()) {
            if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
            }
        }
        showVerify(is_photo_verify, is_income_verify, false, is_sugar_vip);
        showQuestion();
    }

    /**
     * Runs after showUserRegion within initProfileInfo, so when the profile has an about section,
     * its headline replaces the one set from the item bean. Without an about section, the item
     * bean's headline stays.
     */
    private void showAboutContent() {
        if (this.userProfileBean != null) {
            UserProfileAboutBean about = this.userProfileBean.getAbout();
            if (about != null) {
                String headlineText = about.getHeadline();
                if (TextUtils.isEmpty(headlineText)) {

                    headLineDivider.setVisibility(GONE);
                    llHeadLineContent.setVisibility(GONE);
                } else {
                    headLineDivider.setVisibility(VISIBLE);
                    llHeadLineContent.setVisibility(VISIBLE);
                    tvProfileHeadLineContent.setText(headlineText);
                }

                String aboutMe = about.getAbout_me();
                if (TextUtils.isEmpty(aboutMe)) {
                    llAboutMeTitle.setVisibility(GONE);
                } else {
                    llAboutMeTitle.setVisibility(VISIBLE);
                    tvAboutMeContent.setText(aboutMe);
                }

                String aboutMyMatch = about.getAbout_my_match();
                if (TextUtils.isEmpty(aboutMyMatch)) {
                    llAboutMyMatchTitle.setVisibility(GONE);
                } else {
                    llAboutMyMatchTitle.setVisibility(VISIBLE);
                    tvAboutMatchContent.setText(aboutMyMatch);
                }
            }
            // Called with save false, so nothing is copied into the stored fields. It can still
            // rewrite the bean's match gender and looking_for values as side effects.
            initLookingFor(userProfileBean, false);
            beiLookingFor.setEditAble(false);
        }
    }

    /**
     * Renames only the first history entry whose id matches. The history is stored again and an
     * update event is posted only when an entry was found.
     */
    private void updateHistoryName(String userId, String username) {
        boolean flag = false;
        List<UserProfileItemBean> historys = SearchHistoryStore.fetch(mContext);
        for (int i = 0; i < historys.size(); i++) {
            if (historys.get(i).getUsr_id().equals(userId)) {
                historys.get(i).setUsername(username);
                flag = true;
                break;
            }
        }
        if (flag) {
            SearchHistoryStore.store(mContext, historys);
            EventUtils.post(new UserProfileUpdateEvent(userId, username));
        }
    }

    /**
     * Builds the line as age, gender text and relationship text, joined with " · ". Example: age
     * "28", gender text G and relationship R give "28 · G · R". Without a gender, the relationship
     * is left out, giving "28". A hidden profile blanks this line, but the address and headline
     * are still set.
     */
    public void showUserRegion(UserProfileItemBean itemBean) {
        if (itemBean == null) {
            return;
        }
        String username = itemBean.getUsername();
        tvUserName.setText(username);
        StringBuffer userRegion = new StringBuffer();
        if (!TextUtils.isEmpty(itemBean.getAge())) {
            userRegion.append(itemBean.getAge());
        }
        String gender = itemBean.getGender();
        if (!TextUtils.isEmpty(gender)) {
            // Gender is mapped to display text through MustacheManager. An empty result adds
            // nothing, not even the separator.
            String genderText = mMustacheManager.getGender().getSourceData(gender, "");
            if (!TextUtils.isEmpty(genderText)) {
                userRegion.append(" \u00b7 ");
                userRegion.append(genderText);
            }
        }
        if (userProfileBean != null) {
            UserProfileAboutBean aboutBean = userProfileBean.getAbout();
            if (aboutBean != null && !mMustacheManager.getRelationshipStatus().isBlank(aboutBean.getRelationship_status())) {
                String mRelationship = mMustacheManager.getRelationshipStatus().getData(aboutBean.getRelationship_status(), "");
                if (!TextUtils.isEmpty(mRelationship) && !"-".equals(mRelationship)) {
                    // Appends an empty string when gender is empty, so the relationship appears
                    // only together with a gender.
                    userRegion.append(TextUtils.isEmpty(gender) ? "" : " \u00b7 " + mRelationship);
                }
            }
        }
        if (itemBean.getProfileHidden()) {
            tvUserRegion.setText("");
        } else {
            tvUserRegion.setText(userRegion);
        }
        final String aAddressString = StringUtils.getNoAbbreviateAddressString(itemBean.getCountry(), itemBean.getState(), itemBean.getCity());
        profileAddress.setText(aAddressString);
        String headlineText = itemBean.getHeadline();

        if (TextUtils.isEmpty(headlineText)) {
            headLineDivider.setVisibility(GONE);
            llHeadLineContent.setVisibility(GONE);
        } else {
            headLineDivider.setVisibility(VISIBLE);
            llHeadLineContent.setVisibility(VISIBLE);
            tvProfileHeadLineContent.setText(headlineText);
        }
    }

    /**
     * The verify section is hidden only when all four flags are false, and never shown here. A
     * user with income verified but is_my_profile_verify_income off keeps the section visible with
     * the money row hidden. Example: only is_sugar_vip true shows just the gold row.
     */
    private void showVerify(boolean is_photo_verify, boolean is_income_verify, boolean is_email_verify, boolean is_sugar_vip) {

        if (is_sugar_vip) {// sugarVip
            layoutVerifyGold.setVisibility(VISIBLE);

        } else {
            // sugarVip
            layoutVerifyGold.setVisibility(GONE);
        }

        if (is_income_verify && ViewUtils.getBoolean(R.bool.is_my_profile_verify_income)) {// verify money
            showVerifiedMoney();
        } else {
            layoutVerifyMoney.setVisibility(GONE);
        }
        if (is_photo_verify) {// photo verify
            showVerifiedPhoto();
        } else {
            layoutVerifyPhoto.setVisibility(GONE);
        }

        if (is_email_verify && ViewUtils.getBoolean(R.bool.my_profile_has_verify_email)) {// email verify
            layoutVerifyEmail.setVisibility(VISIBLE);
        } else {
            layoutVerifyEmail.setVisibility(GONE);
        }
        if (!is_income_verify && !is_photo_verify && !is_sugar_vip && !is_email_verify) {
            layoutProfileVerify.setVisibility(GONE);
        }
    }

    private void showVerifiedPhoto() {
        ivVerifyPhoto.setImageResource(R.drawable.verified_photo);
        tvVerifyPhotoTitle.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        tvVerifyPhotoActionWord.setText(R.string.verified);
        tvVerifyPhotoActionWord.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
    }

    /**
     * With is_show_verify_income_in_sugar on, the money row is hidden for female users and shown
     * for everyone else. With it off, it is always shown.
     */
    private void showVerifiedMoney() {
        if (ViewUtils.getBoolean(R.bool.is_show_verify_income_in_sugar)) {
            String gender = userProfileItemBean.getGender();
            if (MustacheManager.getInstance().getGender().isFemale(gender)) {

                layoutVerifyMoney.setVisibility(GONE);
            } else {
                showVerifyMoney();
            }
        } else {
            showVerifyMoney();
        }
    }

    private void showVerifyMoney() {

        ivVerifyMoney.setImageResource(R.drawable.verified_money);
        tvVerifyMoneyTitle.setText(R.string.certified);
        tvVerifyMoneyTitle.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));

        tvVerifyTM.setTextColor(ViewUtils.getColor(R.color.text_tm));
        tvVerifyMoneyActionWord.setText(R.string.verified);
        tvVerifyMoneyActionWord.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));

    }

    /**
     * The question row shows only when the question id and the selected answer id are both
     * non-empty. The answers list must be non-null. If no answer id matches, tvUserAnswer keeps
     * whatever text it had.
     */
    private void showQuestion() {
        QuestionResBean questionResBean = userProfileBean.question;
        if (questionResBean == null || TextUtils.isEmpty(questionResBean.question_id)
                || TextUtils.isEmpty(questionResBean.selectedAnswerId)) {
            lnlQuestions.setVisibility(GONE);
            return;
        }
        lnlQuestions.setVisibility(VISIBLE);
        tvQuestion.setText(questionResBean.question);
        List<AnswersBean> answersBeans = questionResBean.answers;
        for (AnswersBean answerbean : answersBeans) {
            if (answerbean.answer_id.equals(questionResBean.selectedAnswerId)) {
                tvUserAnswer.setText(answerbean.text);
                break;
            }
        }

        String count = userProfileBean.getAnswer_question_cnt();

        // An empty count or "0" leaves textViewAnswerCount as it was instead of showing a zero.
        if (!TextUtils.isEmpty(count) && !"0".equals(count) && mContext != null) {
            textViewAnswerCount.setText(ViewUtils.getString(R.string.user_answers_count, count));
        }
    }

    /**
     * Loads the signed-in user's profile, caches it on the App user and posts a gold event; isGold
     * is true when isGuest is "0". It then sets or clears the share entry, using the viewed user's
     * open-profile flag from the bean given at call time.
     */
    private void getSelfProfile(final UserProfileBean otherUserBean) {
        getSelfProfileCall = RestClient.getUserProfile(App.getUser_2().getUsr_id());
        getSelfProfileCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                App.getUser_2().setComplete_profile_info(response);
                UserGoldServiceEvent event = new UserGoldServiceEvent();
                event.isGold = "0".equals(response.getStatus().getIsGuest());
                EventUtils.post(event);
                if (isHasActivePrivatePhoto(App.getUser_2()
                        .getComplete_profile_info().getPrivate_pictures())
                        && "1".equals(otherUserBean.getPrivacy().getIsOpenProfile())) {
                    addShareItem();
                } else {
                    removeShareItem();
                }
            }

            @Override
            public void onError(BaseBean entity) {
            }
        });
    }

    /**
     * Returns true as soon as any picture has active equal to 1. An empty list returns false. The
     * list must not be null.
     */
    private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> privatePictures) {
        int size = privatePictures.size();
        boolean isHasActivePrivatePhoto = false;
        for (int i = 0; i < size; i++) {
            if (privatePictures.get(i).getActive() == 1) {
                isHasActivePrivatePhoto = true;
                break;
            }
        }
        return isHasActivePrivatePhoto;
    }

    /**
     * Only sets the flag. The menus read it the next time they are built, so an open sheet does
     * not change.
     */
    private void addShareItem() {
        if (!hasShareItem) {
            hasShareItem = true;
        }
    }

    private void showMessageStatus() {
        if (!ViewUtils.getBoolean(R.bool.app_has_gift)) {// gift no has icon
            boolean isMessage = false;
            if (userProfileBean != null && userProfileBean.getStatus() != null) {
                isMessage = userProfileBean.getStatus().getIs_chatted() == 1;
            } else {
                isMessage = userProfileItemBean.getIs_chatted() == 1;
            }
            if (isMessage) {
                ivMessage.setImageResource(R.drawable.message_fill);
                int color = ViewUtils.getColor(R.color.main_tab_text_color_selected);
                ivMessage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                mMessageLabelText.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
            } else {
                ivMessage.setImageResource(R.drawable.chat_user_at_profile);
                int color = ViewUtils.getColor(R.color.text_gray4);
                ivMessage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                mMessageLabelText.setTextColor(ViewUtils.getColor(R.color.text_gray4));
            }

            if (userProfileHeaderListener != null) {
                userProfileHeaderListener.updateMessageStatus(isMessage);
            }
        }

    }

    /**
     * Does nothing until the profile and its status are loaded. Only "1" counts as favorite. The
     * host is told before the button changes. Showing the favorite state also removes the block
     * tip when it is attached.
     */
    private void showFavorite() {
        if (userProfileBean == null || userProfileBean.getStatus() == null) {
            return;
        }
        boolean isFavorite = false;
        if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())) {
            isFavorite = "1".equals(userProfileBean.getStatus().getIsFavorite());
        }
        if (userProfileHeaderListener != null) {
            userProfileHeaderListener.updateFavorite(isFavorite);
        }
        if (isFavorite) {
            ivFavorite.setImageResource(R.drawable.user_profile_favorite_profile_selected);
            ivFavorite.setSelected(true);
            textFavorite.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
            textFavorite.setText(ViewUtils.getString(R.string.Faved));
            // user black
            if (blockTipLego != null && blockTipLego.getBlockTip() != null
                    && (ViewGroup) blockTipLego.getBlockTip().getParent() != null) {
                blockTipLego.removeBlockTip();
            }
        } else {
            ivFavorite.setImageResource(R.drawable.user_profile_favorite_normal);
            ivFavorite.setSelected(false);
            textFavorite.setTextColor(ViewUtils.getColor(R.color.text_gray4));
            textFavorite.setText(R.string.Fave);
        }
    }

    private void showOrHideEachOther() {
        boolean isLikeMe = false;
        boolean isLike = false;
        String mutally_like = userProfileBean.getStatus().getMutually_like();
        isLike = "1".equals(mutally_like);
        String like_me = userProfileBean.getStatus().getLike_me();
        isLikeMe = "1".equals(like_me);
        if (!isLike && !isLikeMe) {
            ll_each_other.setVisibility(GONE);
        } else {
            ll_each_other.setVisibility(VISIBLE);
            if (isLike) {
                iv_each_other.setImageDrawable(ViewUtils.getDrawable(R.drawable.you_like_each_other));
                tv_each_other.setText(R.string.Each_other);
            } else {
                iv_each_other.setImageDrawable(ViewUtils.getDrawable(R.drawable.they_like_you));
                tv_each_other.setText(R.string.they_like_you);
            }

        }
    }

    public void showWinked() {
        if (userProfileHeaderListener != null) {
            userProfileHeaderListener.updateWink(true);
        }
        showWinkedIcon();
    }

    private void showWinkedIcon() {
    }

    /**
     * The host always gets updateWink, false when there is no profile or no wink value. Only "1"
     * counts as winked. The status must be non-null whenever userProfileBean is set.
     */
    private void showWink() {
        String isWinked;
        boolean isWink = false;
        if (userProfileBean != null) {
            if (userProfileBean.getStatus().getIsWinked() != null && !TextUtils.isEmpty(userProfileBean.getStatus().getIsWinked())) {
                isWinked = userProfileBean.getStatus().getIsWinked();
                isWink = "1".equals(isWinked);
            }
        }

        if (userProfileHeaderListener != null) {
            userProfileHeaderListener.updateWink(isWink);
        }

        if (isWink) {
            showWinkedIcon();
        }
    }

    /**
     * Marks the item bean as chatted and clears messaged_me, then redraws the album bottom. With
     * app_has_gift on, the message icon is left alone, since initView hid the message layout.
     */
    public void refreshChatIcon() {
        userProfileItemBean.setIs_chatted(1);
        userProfileItemBean.setMessaged_me(0);
        if (album != null) {
            album.userProfileItemBean = userProfileItemBean;
            album.showAlbumBottom();

        }
        if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
            return;
        }
        ivMessage.setImageResource(R.drawable.message_fill);
        int color = ViewUtils.getColor(R.color.main_tab_text_color_selected);
        ivMessage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mMessageLabelText.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
    }

    /**
     * Asks only for the block state. block_by_me "1" becomes "1", and any other value becomes "0".
     * The answer is dropped once the header is finished.
     */
    private void dealProfileHidden() {
        userInfoCall = RestClient.getIMUserInfo(userId);
        userInfoCall.enqueue(new CustomCallBack<UserInfoXMPPBean>() {

            @Override
            public void onSuccess(Call<UserInfoXMPPBean> call, UserInfoXMPPBean response) {
                if (mContext != null && !isFinished) {
                    if (blockTipLego != null) {
                        blockTipLego.setBlockState("1".equals(response.getBlock_by_me()) ? "1" : "0");
                    }
                }
            }

            @Override
            public void onError(BaseBean entity) {
            }
        });
    }

    private void removeShareItem() {
        hasShareItem = false;
    }

    /**
     * The runnable goes to the open-profile dialog built by CustomAlertDialogUtil; a null runnable
     * is passed when nothing should follow.
     */
    private void showOpenProfile(final String tip, final Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(tip).show();
    }

    /**
     * The progress dialog is dismissed in onSuccess and again in onFinish. On success the access
     * flag becomes "0" and RefuseApproveEvent(0) is posted with the block flag, so listeners can
     * tell an unshare caused by a block. This header's own refreshShareStatus also receives that
     * event.
     */
    private void unSharePrivatePhoto(final boolean isBlock) {
        progressDialog.show();
        approvePrivateAlbumRequestCall = RestClient.approvePrivateAlbumRequest(userId);
        approvePrivateAlbumRequestCall.enqueue(new CustomCallBack<ResultBean>() {

            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                progressDialog.dismiss();
                ToastUtils.textToast(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
                RefuseApproveEvent event = new RefuseApproveEvent(0);
                event.setBlock(isBlock);
                EventUtils.post(event);
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable error) {
                super.onFailure(call, error);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);
                progressDialog.dismiss();
            }

            @Override
            public void onError(BaseBean entity) {
            }

        });

    }

    /**
     * On success the access flag becomes "1" and RefuseApproveEvent(1) is posted. If a message
     * manager is available, a share message naming the viewed user is sent to them. Failures show
     * the network tip, and onFinish dismisses the progress dialog.
     */
    private void sharePrivatePhoto() {
        progressDialog.show();
        openPrivateAlbumToUserCall = RestClient
                .openPrivateAlbumToUser(userId);
        openPrivateAlbumToUserCall.enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                progressDialog.dismiss();
                ToastUtils.textToast(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
                EventUtils.post(new RefuseApproveEvent(1));
                MessageManager messageManager = Utils.getMessageManager();
                if (messageManager != null) {
                    messageManager.sendShareMessage(userProfileItemBean, ViewUtils.getString(R.string.private_photos_access_message_body, userProfileItemBean.getUsername()));
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable error) {
                super.onFailure(call, error);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                progressDialog.dismiss();
            }

            @Override
            public void onError(BaseBean entity) {
            }

        });

    }

    /**
     * Checks, in order: already winked ("1") shows a toast; blocked opens the unblock dialog;
     * hidden from everyone, or favorites only without this user as a favorite, opens the
     * open-profile dialog. With app_has_block_wink_message on and not_accepting_flirting "1", the
     * block wink dialog opens. The first check that matches ends the method; only when none does
     * is doWink called.
     */
    public void wink() {
        if (userProfileBean == null) {
            return;
        }
        String isWinked = userProfileBean.getStatus().getIsWinked();
        if ("1".equals(isWinked)) {
            ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
            return;
        }
        if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
            if (blockTipLego != null) {
                blockTipLego.showUnblockDialog(userProfileBean);
            }
            return;
        }
        if (LockSharedpreferences.getHideToAll(mContext)) {
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            return;
        }
        if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
            if (!"1".equals(userProfileBean.getStatus().getIsFavorite())) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                return;
            }
        }
        if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message)) {
            String notAcceptFlribing = userProfileBean.getPrivacy().getNot_accepting_flirting();
            if ("1".equals(notAcceptFlribing)) {
                CustomAlertDialogUtil.getBlockWinkDialog(mContext, userProfileItemBean).show();
                return;
            }
        }
        doWink();
    }

    /**
     * Opens the wink popup only when the App holds at least one wink message; otherwise nothing
     * happens. Success marks the wink as "1" and posts state 1. A network error puts "0" back and
     * posts 0. The popup is centred on headerView.
     */
    private void doWink() {
        App app = App.getInstance();
        if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
            WinkPopWindow winkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, userProfileBean, new WinkCallback() {
                @Override
                public void onSuccess() {
                    userProfileBean.getStatus().setIsWinked("1");
                    ToastUtils.textToast("WINK SENT.", ToastUtils.TOAST_LEVEL_SUCCESS);
                    showWink();
                    postWinkEvent(1);
                }

                @Override
                public void onNetworkError() {
                    if (mContext == null || isFinished) {
                        return;
                    }
                    userProfileBean.getStatus().setIsWinked("0");
                    showWink();
                    postWinkEvent(0);
                    showNetWorkTip();
                }

                @Override
                public void onError(BaseBean bean) {
                    if (mContext == null || isFinished) {
                        return;
                    }
                    // Errcode "97" resets the wink and opens the open-profile dialog, whose
                    // runnable calls doWink again. Errcode "99" resets it and shows the server
                    // message. Any other errcode leaves the state unchanged.
                    if ("97".equals(bean.getErrcode())) {
                        userProfileBean.getStatus().setIsWinked("0");
                        showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                            @Override
                            public void run() {
                                doWink();
                            }
                        });
                        showWink();
                        postWinkEvent(0);
                    } else if ("99".equals(bean.getErrcode())) {
                        userProfileBean.getStatus().setIsWinked("0");
                        showWink();
                        postWinkEvent(0);
                        ToastUtils.textToast(App.getInstance(), bean.getErrmsg(), Toast.LENGTH_LONG);
                    }
                }
            });
            winkPopWindow.showAtLocation(headerView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Posts straight on the default EventBus. The id comes from the item bean, so the item bean
     * must be set.
     */
    private void postWinkEvent(int postWinkState) {
        UserWinkEvent winkEvent = new UserWinkEvent();
        winkEvent.userId = userProfileItemBean.getUsr_id();
        winkEvent.winkState = postWinkState;
        EventBus.getDefault().post(winkEvent);
    }

    /**
     * friend_status 2 accepts the other user's request. friend_status 0 sends a new request,
     * unless the user is blocked or the profile is hidden from everyone. Any other status, such as
     * 1 or 3, makes the click do nothing.
     */
    public void addFriend() {
        if (userProfileBean.friend_status == 2) {
            HttpApiClient.acceptFriendRequest(userProfileItemBean.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // Only a result of 1 counts as accepted. Any other result, and every failure,
                    // leaves the button as it was without a message.
                    if (response.result == 1) {
                        setFiendsText(true, R.string.base_friends);
                        EventUtils.post(new FriendAddedNotice());
                        AnalyticsHelper.logEvent("User profile_Fave_Successful");
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable error) {

                }

                @Override
                public void onError(BaseBean entity) {

                }
            });
        } else if (userProfileBean.friend_status == 0) {
            if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
                if (blockTipLego != null) {
                    blockTipLego.showUnblockDialog(userProfileBean);
                }
            } else {
                if (LockSharedpreferences.getHideToAll(mContext)) {
                    showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                    return;
                }
                if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                    requestAddFriend();
                } else {
                    requestAddFriend();
                }
            }
        }
    }

    public void showUnblockDialog() {
        if (blockTipLego != null) {
            blockTipLego.showUnblockDialog(userProfileBean);
        }
    }

    /**
     * A result of 1 switches the button to the requested label. Failures are silent.
     */
    private void requestAddFriend() {
        HttpApiClient.addFriend(userProfileItemBean.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                if (response.result == 1) {
                    setFiendsText(true, R.string.base_friend_requested);
                }
            }

            @Override
            public void onFailure(Call call, Throwable error) {

            }

            @Override
            public void onError(BaseBean entity) {

            }
        });
    }

    /**
     * The same string id goes to the host and becomes the button text. isFriend only chooses the
     * icon, the selected state and the colour.
     */
    private void setFiendsText(boolean isFriend, int buttonId) {
        if (userProfileHeaderListener != null) {
            userProfileHeaderListener.updateFriend(isFriend, buttonId);
        }
        if (isFriend) {
            ivFavorite.setImageResource(R.drawable.addfriend_clicked);
            ivFavorite.setSelected(true);
            textFavorite.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
            textFavorite.setText(buttonId);
        } else {
            ivFavorite.setImageResource(R.drawable.addfriend);
            ivFavorite.setSelected(false);
            textFavorite.setTextColor(ViewUtils.getColor(R.color.text_gray4));
            textFavorite.setText(buttonId);
        }
    }

    /**
     * Sends the like through meetAction with an empty second argument. On success like becomes
     * "1". If like_me is "1", the like is mutual: both beans are marked, the album bottom is
     * redrawn, the match dialog opens and LetsMeetMatchEvent is posted. UserLikeEvent is posted in
     * either case.
     */
    private void userLike() {
        matchBeanCall = HttpApiClient.meetAction(userId, "");
        matchBeanCall.enqueue(new CustomCallBack<MatchBean>() {
            @Override
            public void onSuccess(Call<MatchBean> call, MatchBean response) {
                userProfileBean.getStatus().setLike("1");
                if ("1".equals(userProfileBean.getStatus().getLike_me())) {
                    userProfileBean.getStatus().setMutually_like("1");
                    userProfileItemBean.setMutually_like(1);
                    if (album != null) {
                        album.showAlbumBottom();
                    }
                    mMatchDialog = new LetsMeetMatchDialog(mContext, userProfileItemBean, true);
                    mMatchDialog.show();
                    mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mMatchDialog = null;
                        }
                    });
                    EventBus.getDefault().post(new LetsMeetMatchEvent(userId));
                }
                EventUtils.post(new UserLikeEvent(userProfileBean.getAccount().getUsr_id(), true));
            }

            @Override
            public void onError(BaseBean entity) {
                String code = entity.getErrcode();
                // Errcode "401" opens the upload-photo dialog with these three bundle values.
                // Other errcodes are ignored.
                if ("401".equals(code)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    bundle.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                }
            }

            @Override
            public void onFailure(Call<MatchBean> call, Throwable error) {
                super.onFailure(call, error);
                showNetWorkTip();
            }
        });
    }

    /**
     * On success like becomes "0", then UserLikeEvent(false) and LetMeetRemoveEvent are posted.
     * This header's own matchStatusChanged receives the second event and clears the mutual like
     * and the album bottom.
     */
    private void userUnLike() {
        userUnlikeCall = HttpApiClient.unLike(userId);
        userUnlikeCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                userProfileBean.getStatus().setLike("0");
                EventUtils.post(new UserLikeEvent(userProfileBean.getAccount().getUsr_id(), false));
                EventUtils.post(new LetMeetRemoveEvent(userId));
            }

            @Override
            public void onError(BaseBean entity) {
                String code = entity.getErrcode();
                if ("401".equals(code)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    bundle.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable error) {
                super.onFailure(call, error);
                showNetWorkTip();
            }
        });
    }

    /**
     * Marks less_like as "1" only when the request succeeds.
     */
    private void userLessLike() {
        userLessLikeCall = HttpApiClient.userLessLike(userId);
        userLessLikeCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                userProfileBean.getStatus().setLess_like("1");
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable error) {
                super.onFailure(call, error);
                showNetWorkTip();
            }

            @Override
            public void onError(BaseBean entity) {

            }
        });
    }

    /**
     * A current favorite gets a confirmation dialog that leads to delFavorite. Otherwise a blocked
     * user gets the unblock dialog and a profile hidden from everyone gets the open-profile
     * dialog. In all other cases addFavorite runs.
     */
    public void addDelFavorite() {
        if (userProfileBean == null) {
            return;
        }
        if ("1".equals(userProfileBean.getStatus().getIsFavorite())) {//already fave


            final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
            // The message is built from the item bean's username, so it names the user shown in
            // the header.
            confirmDialog.builder().setMsg("Remove " + userProfileItemBean.getUsername() + " from favorites?").setTitleColor(R.color.black).setPositiveButton(getContext().getResources().getString(R.string.label_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    delFavorite();
                    AnalyticsHelper.logEvent(" User profile_Remove fave_OK");
                }
            }).setNegativeButton(getContext().getResources().getString(R.string.drag_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    AnalyticsHelper.logEvent("User profile_ Remove fave_Cancel");
                }
            }).show();

        } else {
            if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
                if (blockTipLego != null) {
                    blockTipLego.showUnblockDialog(userProfileBean);
                }
            } else {
                if (LockSharedpreferences.getHideToAll(mContext)) {
                    showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                    return;
                }
                if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                    addFavorite();
                } else {
                    addFavorite();
                }
            }
        }

    }

    /**
     * Sends the request only when isFavorite is "1". updateBlockStatus relies on this, since
     * blocking a user who is not a favorite then sends nothing.
     */
    private void delFavorite() {
        if (userProfileBean != null && "1".equals(userProfileBean.getStatus().getIsFavorite())) {
            removeFavorCall = RestClient
                    .removeFavor(userProfileItemBean.getUsr_id());
            removeFavorCall.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext == null || isFinished) {
                        return;
                    }
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsFavorite("0");
                    }
                    // Both beans are updated before FavoriteEvent is posted, so listeners see the
                    // new state. The button is redrawn only when the is_friend flag is off,
                    // because in friend mode the same button shows friendship.
                    userProfileItemBean.setIsUnFavorited();
                    FavoriteEvent favoriteEvent = new FavoriteEvent(userProfileItemBean);
                    favoriteEvent.itemBean = userProfileItemBean;
                    EventBus.getDefault().post(favoriteEvent);
                    if (!ViewUtils.getBoolean(R.bool.is_friend)) {
                        showFavorite();
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable error) {
                    super.onFailure(call, error);
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean entity) {
                    if (mContext == null || isFinished) {
                        return;
                    }
                    if (!ViewUtils.getBoolean(R.bool.is_friend)) {
                        showFavorite();
                    }
                }
            });

        }

    }

    /**
     * Sends the request without checking the current state; addDelFavorite and
     * userProfileDetailFave choose when to call it. On success both beans are marked,
     * FavoriteEvent is posted, a toast is shown once and the button is redrawn.
     */
    private void addFavorite() {

        addFavorCall = RestClient
                .addFavor(userProfileItemBean.getUsr_id());
        addFavorCall.enqueue(new CustomCallBack<FaveResultBean>() {

            @Override
            public void onSuccess(Call<FaveResultBean> call, FaveResultBean response) {
                if (mContext == null || isFinished) {
                    return;
                }
                userProfileBean.getStatus().setIsFavorite("1");
                userProfileItemBean.setIsFavorited();
                FavoriteEvent favoriteEvent = new FavoriteEvent(userProfileItemBean);
                favoriteEvent.itemBean = userProfileItemBean;
                EventBus.getDefault().post(favoriteEvent);
                ToastUtils.textToastOnce(R.string.Faved, ToastUtils.TOAST_LEVEL_SUCCESS);
                showFavorite();
            }

            @Override
            public void onError(BaseBean entity) {
                if (mContext == null || isFinished) {
                    return;
                }
                // Redraws from the unchanged status, then shows a failure toast. onFailure below
                // does the same redraw and shows the network tip.
                showFavorite();
                ToastUtils.textToast(mContext,
                        R.string.network_failed_title);
            }

            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable error) {
                super.onFailure(call, error);
                showFavorite();
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<FaveResultBean> call) {
                super.onFinish(call);
            }

        });

    }

    /**
     * Chooses the message by NetworkUtil.isNetworkAvaliable: network_offline when it returns true,
     * network_offline_msg when it returns false. Both are shown once.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(mContext, R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    /**
     * On block, it removes the share entry, unfavorites (only if a favorite), resets a friend
     * request, sets isBlocked "1", unshares private photos when they are shared, and marks the
     * item bean. On unblock, it restores the share entry when the signed-in user has an active
     * private photo, sets isBlocked "0" and clears the item flag. Both paths tell the host and
     * give the gift section the current bean.
     */
    private void updateBlockStatus(boolean isBlock) {
        if (isBlock) {
            removeShareItem();
            delFavorite();
            changeFriendRequestStatus(isBlock);
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("1");
            }
            if (userProfileBean != null && "1".equals(userProfileBean.getStatus().getUser_can_access_my_private_ablum())) {
                unSharePrivatePhoto(isBlock);
            }
            userProfileItemBean.setBlocked(true);
        } else {
            if (App.getUser_2().getComplete_profile_info() != null
                    && isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
                addShareItem();
            }
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("0");
            }
            userProfileItemBean.setBlocked(false);
        }
        if (userProfileHeaderListener != null) {
            userProfileHeaderListener.updateUserBlockStatus(isBlock);
        }
        if (mGiftLayout != null) {
            mGiftLayout.setUserProfileBean(userProfileBean);
        }
    }

    /**
     * Runs only when blocking with the is_friend flag on. It sets the status to 0 and the button
     * to add friend, so a later addFriend sends a new request.
     */
    private void changeFriendRequestStatus(boolean isBlock) {
        boolean is_friend = ViewUtils.getBoolean(R.bool.is_friend);
        if (isBlock && is_friend) {
            userProfileBean.friend_status = 0;//no request status
            setFiendsText(false, R.string.base_add_friend);
        }
    }


    /**
     * Favorite changes made in the detail view arrive here. addFavorite does not check the current
     * state; delFavorite sends only when the user is a favorite.
     */
    @Subscribe
    public void userProfileDetailFave(UserProfileDetailFaveEvent event) {
        if (event.isFave) {
            addFavorite();
        } else {
            delFavorite();
        }
    }

    /**
     * Reacts only to events for this header's user. userProfileBean must be loaded by then. The
     * album's item bean is the same object as userProfileItemBean, so the mutual like is cleared
     * for both.
     */
    @Subscribe
    public void matchStatusChanged(LetMeetRemoveEvent event) {
        if (event == null) {
            return;
        }
        if (!TextUtils.isEmpty(event.user_id) && event.user_id.equals(userId)) {
            userProfileBean.getStatus().setLike("0");
            userProfileBean.getStatus().setMutually_like("0");
            if (album != null) {
                album.userProfileItemBean.setMutually_like(0);
                album.showAlbumBottom();
            }
        }

    }

    /**
     * No user id is checked: every RefuseApproveEvent, including the ones this class posts, sets
     * the flag. A value of 0 gives "0"; any other value gives "1".
     */
    @Subscribe
    public void refreshShareStatus(RefuseApproveEvent event) {
        if (event.isSharePhotos == 0) {
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
        } else {
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
        }

    }

    /**
     * Hides the rate section once the rating for this header's user has succeeded. Events for
     * other users are ignored.
     */
    @Subscribe
    public void onRateProfileSuccess(RateProfileEvent event) {
        if (event == null) {
            return;
        }
        if (!TextUtils.isEmpty(event.userId) && event.userId.equals(userId)) {
            if (lnRateLayout != null) {
                lnRateLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds the looking-for summary, sets each part on beiLookingFor and sets the lower-cased
     * summary as its content. The gender part always comes first, followed by ", ". Example:
     * gender text G with ages 20 and 30 gives "G, Ages 20-30", which becomes "g, ages 20-30". When
     * save is true, the values are also copied into userProfileBean's about section.
     */
    private void initLookingFor(UserProfileBean bean, boolean save) {
        StringBuilder builder = new StringBuilder();
        String gender = null;
        if (bean != null && bean.getAbout() != null && bean.getAbout().getMatch_gender() != null) {
            if (save) {
                userProfileBean.getAbout().setMatch_gender(bean.getAbout().getMatch_gender());
            }
            builder.append(mMustacheManager.getMatchGender().getData(bean.getAbout().getMatch_gender(), 1));
            builder.append(", ");
            gender = mMustacheManager.getMatchGender().getData(bean.getAbout().getMatch_gender(), 1);
        } else {
            // With no match gender, the summary uses No_preference and the bean's match gender is
            // set to "0", even when save is false.
            if (save && userProfileBean.getAbout() != null) {
                userProfileBean.getAbout().setMatch_gender("0");
            }
            builder.append(ViewUtils.getString(R.string.No_preference));
            builder.append(", ");
            gender = ViewUtils.getString(R.string.No_preference);
            if (bean.getAbout() != null) {
                bean.getAbout().setMatch_gender("0");
            }
        }
        beiLookingFor.setGenderText(gender);
        if (bean.getAbout() != null) {
            if(!TextUtils.isEmpty(bean.getAbout().getMatch_age_min()) && !TextUtils.isEmpty(bean.getAbout().getMatch_age_max())){
                // Ages are clamped to the picker limits from resources. Equal or crossed bounds
                // show only the minimum; for example, 25 and 25 give "Ages 25".
                int minAge = Integer.parseInt(bean.getAbout().getMatch_age_min());
                int maxAge = Integer.parseInt(bean.getAbout().getMatch_age_max());
                int selfMinAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
                int selfMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
                if(minAge < selfMinAge){
                    minAge = selfMinAge;
                }
                if(maxAge > selfMaxAge){
                    maxAge = selfMaxAge;
                }
                if(save){
                    userProfileBean.getAbout().setMatch_age_min(minAge+"");
                    userProfileBean.getAbout().setMatch_age_max(maxAge+"");
                }
                String content = "Ages " + (minAge < maxAge ? minAge + "-" + maxAge : minAge+"");
                builder.append(content);
                beiLookingFor.setAgeText(content);
            }

        }
        if (bean.getAbout() != null) {
            if (!TextUtils.isEmpty(bean.getAbout().getDistance())) {
                String distance = bean.getAbout().getDistance();
                String myDistance = "";
                // An any-distance value adds the look_for_match_any text. Otherwise the mapped
                // text is added after the look_for_match_x label, unless it is empty or equals the
                // default value; then the distance part is left empty.
                if (mMustacheManager.getDistance().isAnyDistance(distance)) {
                    if (!TextUtils.isEmpty(builder)) {
                        builder.append(" ");
                    }
                    builder.append(ViewUtils.getString(R.string.look_for_match_any));
                    myDistance = ViewUtils.getString(R.string.look_for_match_any);
                } else {
                    String mMessage = mMustacheManager.getDistance().getData(distance);
                    String defaultString = ViewUtils.getString(R.string.mustache_data_default_value);
                    if (TextUtils.isEmpty(mMessage) || defaultString.equals(mMessage)) {
                        myDistance = "";//then not display
                    } else {
                        if (!TextUtils.isEmpty(builder)) {
                            builder.append(" ");
                        }
                        builder.append(ViewUtils.getString(R.string.look_for_match_x));
                        builder.append(" ");
                        builder.append(mMessage.trim());
                        myDistance = ViewUtils.getString(R.string.look_for_match_x) +
                                " " + mMessage.trim();
                    }
                }
                beiLookingFor.setDistanceText(myDistance);
            }
        }
        if (ViewUtils.getBoolean(R.bool.app_support_weight)) {
            UserProfileAboutBean aboutBean = bean.getAbout();
            // Weight is added only when app_support_weight is on and both bounds are non-empty, as
            // ", weight " followed by the text from getWeightBeautifulText.
            if (aboutBean != null && !TextUtils.isEmpty(aboutBean.getMatch_weight_max()) && !TextUtils.isEmpty(aboutBean.getMatch_weight_min())) {
                if (save) {
                    userProfileBean.getAbout().setMatch_weight_max(bean.getAbout().getMatch_weight_max());
                    userProfileBean.getAbout().setMatch_weight_min(bean.getAbout().getMatch_weight_min());
                }
                String weightMax = aboutBean.getMatch_weight_max();
                String weightMin = aboutBean.getMatch_weight_min();
                if (!TextUtils.isEmpty(weightMax) && !TextUtils.isEmpty(weightMin)) {
                    builder.append(", ");
                    builder.append("weight");
                    builder.append(" ");
                    builder.append(getWeightBeautifulText(Integer.parseInt(weightMin), Integer.parseInt(weightMax)));
                    String mWeight = "weight " + getWeightBeautifulText(Integer.parseInt(weightMin), Integer.parseInt(weightMax));
                    beiLookingFor.setWeightText(mWeight);
                }
            }
        }
        // Values "0" and "65312" add no looking-for part and clear the relationship text. "65535"
        // is rewritten to "71" on the bean before the lookup, so the stored value changes too.
        if (bean.getAbout() != null && bean.getAbout().getLooking_for() != null && !"0".equals(bean.getAbout().getLooking_for())
                && !"65312".equals(bean.getAbout().getLooking_for())) {
            if (save) {
                userProfileBean.getAbout().setLooking_for(bean.getAbout().getLooking_for());
            }
            if ("65535".equals(bean.getAbout().getLooking_for())) {
                bean.getAbout().setLooking_for("71");
            }
            builder.append(", ");
            String mLooking = mMustacheManager.getLookingFor().getData(bean.getAbout().getLooking_for(), 1);
            builder.append(mLooking);
            beiLookingFor.setRelationshipText(mLooking);
        }else{
            beiLookingFor.setRelationshipText("");
        }
        String content = "" + builder;
        beiLookingFor.setTitle(R.string.label_looking_for);
        beiLookingFor.setContent(content.toLowerCase());
        beiLookingFor.setEditVisible(GONE);
    }

    /**
     * A bound equal to twice the picker limit from resources gets "or below" or "or above".
     * Example: with weight_picker_min_weight 40, a minimum of 80 and a maximum of 150 give "80 lb
     * or below - 150 lb".
     */
    private String getWeightBeautifulText(int min, int max) {

        String minText = min + " lb";
        String maxText = max + " lb";
        if (min == ViewUtils.getInteger(R.integer.weight_picker_min_weight) << 1) {
            minText = min + " lb or below";
        }
        if (max == ViewUtils.getInteger(R.integer.weight_picker_max_weight) << 1) {
            maxText = max + " lb or above";
        }
        return minText + " - " + maxText;
    }

    /*******
     * preload start
     ********/
    public void showPreLoadImageLayout(boolean isLoading) {

        // The placeholder layout and the preview image are shown or hidden together.
        imagePreloadLoadingLayout.setVisibility(isLoading ? VISIBLE : GONE);
        imagePreload.setVisibility(isLoading ? VISIBLE : GONE);
    }


    /**
     * Starts the rotate_forever animation on the loading icon.
     * closePreLoadImageRequestProfileLoading hides the icon and clears the animation.
     */
    public void startPreLoadImageRequestProfileLoading() {
        ivPreLoadPictureLoading.setVisibility(VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, com.norrovel.dating.lib.R.anim.rotate_forever);
        ivPreLoadPictureLoading.startAnimation(operatingAnim);
    }

    public void closePreLoadImageRequestProfileLoading() {
        imagePreloadLoadingLayout.setVisibility(GONE);
        ivPreLoadPictureLoading.setVisibility(GONE);
        ivPreLoadPictureLoading.clearAnimation();
    }

    public void showAvatarPreload(boolean show) {
        imagePreload.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Gives the preview image a progress image that rotates (interval 1000) and is tinted with
     * colorPrimary. It loads the item's picture URL when there is one. Otherwise PhotoLoader sets
     * a gender avatar, which also respects black-and-white mode and the profile-hidden flag. A
     * null item hides a visible preview.
     */
    public void initPreLoadPicture(UserProfileItemBean userProfileItemBean) {
        if (userProfileItemBean != null) {
            int pro = ViewUtils.getColor(com.norrovel.dating.lib.R.color.colorPrimary);
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(App.getInstance().getResources());
            Drawable pDrawable = ViewUtils.getDrawable(com.norrovel.dating.lib.R.drawable.loading2);
            AutoRotateDrawable rDrawable = new AutoRotateDrawable(pDrawable, 1000);
            rDrawable.setColorFilter(pro, PorterDuff.Mode.SRC_IN);
            GenericDraweeHierarchy hierarchy = builder
                    .setProgressBarImage(rDrawable)
                    .setProgressBarImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                    .build();
            imagePreload.setHierarchy(hierarchy);
            preLoadPicture = userProfileItemBean.getPicture();
            boolean isProfileHidden = userProfileItemBean.getProfileHidden();
            if (preLoadPicture != null) {
                imagePreload.setImageURI(preLoadPicture.getPicture());
            } else {
                String gender = userProfileItemBean.getGender();
                PhotoLoader.setUserAvatar(imagePreload, gender, null, 500, false,
                        ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo), isProfileHidden);
            }

        } else {
            if (imagePreload.getVisibility() == VISIBLE) {
                imagePreload.setVisibility(GONE);
            }
        }

    }

    private void showAboutMyMatchContent() {
    }

}
