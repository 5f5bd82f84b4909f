/*
 * Shows another member's full profile page. initUI relies on userId and the item bean that
 * getExtraData reads from the intent. It fetches the full profile and fills the header, region
 * line, badges, detail, basic, gift and album sections from it. The fetched UserProfileBean is the
 * state every button handler shares: wink, like, menu and share actions change its status flags
 * before their request and undo them on failure. EventBus subscribers keep that bean in step with
 * gifts, payments, winks and photo-sharing changes made elsewhere, and most actions post events of
 * their own. Profile error codes swap in a separate error layout.
 */
package com.norrovel.dating.basic.profile.activity.taurus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.album.TaurusAlbum;
import com.norrovel.dating.basic.profile.dialog.SendGiftDialog;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.basic.profile.widget.taurus.BasicLayoutTaurus;
import com.norrovel.dating.basic.profile.widget.taurus.DetailLayoutTaurus;
import com.norrovel.dating.basic.profile.widget.taurus.GiftLayoutTaurus;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.gift.GiftBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.LetsMeetMatchTaurusDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.PaySuccessEvent;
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
import com.norrovel.dating.lib.widget.ObservableScrollView;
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
 * The layout is bound by resource name. The scroll-listener interface lets onScrollChanged fade
 * the header bar in as the page scrolls.
 */
@BindLayoutById(
        layoutId = "activity_user_profile_taurus"
)
public class UserProfileActivityTaurus extends BaseActivity implements IntentExtraDataKeyConfig, ObservableScrollView.ScrollViewListener {
    @BindViewById
    private ObservableScrollView svProfileInfo;
    @BindViewById
    private RelativeLayout rlHeaderBar, rlBlockTip, rlProfileErrorInfo;
    @BindViewById
    private TextView tvProfileTopName, tvProfileName, tvProfileRegion, tvProfileErrorTopName;
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;
    @BindViewById
    private FrameLayout flProfileContainer;
    @BindViewById
    private ImageView ivHeaderLeft, ivProfileGold, ivProfilePhotoVerified, ivProfileIncomeVerified, ivMore, iv_gift, iv_wink, iv_message, iv_like;

    @BindViewById
    private BasicLayoutTaurus mBasicLayout;
    @BindViewById
    private DetailLayoutTaurus mDetailLayout;

    @BindViewById
    private GiftLayoutTaurus mGiftLayout;
    @BindViewById
    private LinearLayout lnlAlbum;
    @BindViewById
    private RelativeLayout rlProfileBottom,rlLikeBg, rlMessageBg;
    @BindViewById(
            id = "mProgressCombineView"
    )
    private ProgressCombineView mProgressCombineView;
    /**
     * Taken from the item bean's user id. When it is empty, requestUserProfile returns without
     * loading anything.
     */
    public String userId;
    /**
     * The summary bean passed in through the intent. Its blocked flag is updated here, and it is
     * handed on to chat, dialogs, the album and posted events.
     */
    private UserProfileItemBean userProfileItemBean;
    /**
     * Stays null until the profile request succeeds, or until a "121" error body is cast into it.
     * Click and event handlers read its status flags directly.
     */
    private UserProfileBean userProfileBean;
    private String fromPage;
    /**
     * Only written when the app has no gift feature. It copies the chatted flag from the item
     * bean.
     */
    private int mIsChatted;
    private WinkPopWindow mWinkPopWindow;
    private TaurusAlbum taurusAlbum = null;
    /**
     * Each request is kept so onDestroy can cancel it. A cancelled call's callbacks then do not
     * touch views of a finished activity.
     */
    private Call callProfile, callQuestion, callOpenPrivate, callAprovePrivate, callRemoveFave, callUserLike, callUserDisLike;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Set when the error layout is shown and cleared on a successful load. openMore leaves out the
     * share and unshare entries while it is true.
     */
    private boolean isProfileHidden = false;
    /**
     * Rebuilt on every openMore call. The action sheet's item positions index into this list, so
     * it must not change while the sheet is open.
     */
    private List<String> reportTypeList = new ArrayList<>();

    @Override
    protected void initUI() {
        svProfileInfo.setScrollViewListener(this);
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.black), false);
        // The block tip is created before the request starts because both success and error paths
        // call into blockTipLego. It is built from the passed item bean.
        blockTipLego = ProfileBlockTip.getInstance(mContext, userProfileItemBean, rlBlockTip);
        blockTipLego.setBlockLegoListener(blockLegoListener);
        requestUserProfile();

        // EventBus throws if the same subscriber registers twice. The check keeps a repeated
        // initUI from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        svProfileInfo.setZoomView(lnlAlbum);
    }


    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        // A missing "user_profile" extra leaves both the bean and userId null, so no profile
        // request is made later.
        userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
        fromPage = bundle.getString("profile_from");
        if (userProfileItemBean != null) {
            userId = userProfileItemBean.getUsr_id();
            // Broadcasts the passed bean before any network data arrives.
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
        }
    }
    @OnClickEvent(ids = {"iv_wink", "iv_message", "iv_like","iv_gift",
            "ivMore", "ivErrorProfileMore", "ivHeaderLeft", "ivErrorHeaderLeft","btnBrowse"})
    public void click(View view) {
        // Rapid repeat taps are dropped, so one tap starts only one action.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_wink) {
            wink();
        } else if (id == R.id.iv_message) {
            IntentUtils.toChat(mContext, userProfileItemBean);
        } else if (id == R.id.iv_like) {
            // The like button toggles. Status "0" sends a like, and any other value removes it.
            // This branch reads userProfileBean, so it depends on the profile having loaded.
            if ("0".equals(userProfileBean.getStatus().getLike())) {
                userLike();
            } else {
                userDisLike();
            }
        } else if (id == R.id.ivMore || id == R.id.ivErrorProfileMore) {
            openMore();
        } else if (id == R.id.ivHeaderLeft || id == R.id.ivErrorHeaderLeft) {
            finish();
        } else if (id == R.id.btnBrowse) {
            // The browse button belongs to the error layout. It sends the user back to the main
            // page's match list.
            openMatch();
        } else if (id == R.id.iv_gift) {
            new SendGiftDialog(mContext, userId).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here means no later gift, wink or share events reach this destroyed page.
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
        if (callQuestion != null) {
            callQuestion.cancel();
        }
        if (callRemoveFave != null) {
            callRemoveFave.cancel();
        }
        if (callUserLike != null) {
            callUserLike.cancel();
        }
        if (callUserDisLike != null) {
            callUserDisLike.cancel();
        }
        if (blockTipLego != null) {
            blockTipLego.unregisterEventBus();
        }
        if (taurusAlbum != null) {
            taurusAlbum.OnDestroy();
        }
        // Stops any running grow or spring animation started by showAnim on the wink and like
        // buttons.
        iv_wink.clearAnimation();
        iv_like.clearAnimation();
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Scroll distance over which the header fades: 350dp minus 50dp minus the status bar
        // height. For example, at density 3 with a 72px status bar this is 1050 - 150 - 72 =
        // 828px.
        int commonLlines = ScreenUtils.dip2px(mContext, 350) - ScreenUtils.dip2px(mContext, 50) - ScreenUtils.getStatusBarHeight(mContext);
        String title = "";
        if (userProfileBean != null && userProfileBean.getAccount() != null && !TextUtils.isEmpty(userProfileBean.getAccount().getUsername())) {
            title = userProfileBean.getAccount().getUsername();
        }
        // At or above the top, the header is fully transparent and the top name is cleared.
        if (t <= 0) {   //顶部处理事项
            rlHeaderBar.setBackgroundColor(Color.argb(0, 0, 0, 0));
            tvProfileTopName.setText("");
        } else if (t > 0 && t <= commonLlines) { //滚动时的变化
            // Alpha grows linearly with scroll. With commonLlines = 828 and t = 414, scale is 0.5
            // and alpha is 127.5, which becomes 127 after the int cast.
            float scale = (float) t / commonLlines;
            float alpha = (255 * scale);
            rlHeaderBar.setBackgroundColor(Color.argb((int) alpha, 0, 0, 0));
            tvProfileTopName.setText("");
        } else { //滚动到顶部后处理事项
            // Past the fade distance, the header is opaque black and shows the username, or an
            // empty title if the profile has none.
            rlHeaderBar.setBackgroundColor(Color.argb(255, 0, 0, 0));
            tvProfileTopName.setText(title);
        }
    }

    @Subscribe
    public void onGiftSentEvent(GiftSentEvent event) {
        // Copies the sender's new coin balance into the profile bean. The handler needs
        // userProfileBean to be loaded.
        userProfileBean.setCoins(event.getCurrentCoins());
        List<GiftBean> giftList = userProfileBean.getReceived_gift();
        if (giftList == null) {
            giftList = new ArrayList<>();
            userProfileBean.setReceived_gift(giftList);
        }
        boolean isHasTypeId = false;
        // Every entry whose type id matches the sent gift's type gains one. For example, an entry
        // with type "3" and count 2 becomes 3 when a type "3" gift is sent.
        for (int j = 0; j < giftList.size(); j++) {
            GiftBean giftBean = giftList.get(j);
            if (giftBean.getType_id().equals(event.getGift_type_id())) {
                giftBean.setCnt(giftBean.getCnt() + 1);
                isHasTypeId = true;
            }
        }
        // An unseen gift type is appended with count 1, so a first gift makes the gift section
        // visible.
        if (!isHasTypeId) {
            GiftBean data = new GiftBean();
            data.setCnt(1);
            data.setType_id(event.getGift_type_id());
            giftList.add(data);
        }
        mGiftLayout.setVisibility(View.VISIBLE);
        mGiftLayout.setUserProfileBean(userProfileBean);
    }

    @Subscribe
    public void onPaySuccessEvent(PaySuccessEvent event) {
        // Only coin purchases matter here. The profile's coin count is refreshed from the
        // signed-in user's stored profile.
        if (event.isCoin()) {
            userProfileBean.setCoins(App.getUser_2().getComplete_profile_info().getCoins());
        }
    }

    @Subscribe
    public void winkSuccess(UserWinkEvent event) {
        // Marks the profile as winked and refreshes the wink button's selected state.
        userProfileBean.getStatus().setIsWinked("1");
        showWink();
    }


    @Subscribe
    public void shareOrUnSharePrivatePhoto(RefuseApproveEvent event) {
        // Only events from the chat screen are applied. A share value of 0 revokes access, 1
        // grants it, and any other value is ignored.
        if (event != null && event.isFromUserChatActivity()) {
            if (userProfileBean != null) {
                if (event.isSharePhotos == 0) {
                    userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
                } else if (event.isSharePhotos == 1) {
                    userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
                }
            }
        }
    }

    private void requestUserProfile() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        mProgressCombineView.showLoading();
        // The type list and the flags are passed unchanged to RestClient.getUserProfile.
        String[] types = {"9"};
        boolean isFromNearBy = false;
        // The near-by flag is true only when the page was opened from a source named exactly
        // "NearByFragment".
        if (!TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment")) {
            isFromNearBy = true;
        }
        callProfile = RestClient.getUserProfile(userId, types, isFromNearBy, true);
        callProfile.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                if (mContext == null) {
                    return;
                }
                // A null body returns before showContent, so the loading view stays up.
                if (bean == null) {
                    return;
                }
                userProfileBean = bean;
                isProfileHidden = false;

                tvProfileName.setText(userProfileBean.getAccount().getUsername());
                mProgressCombineView.showContent();
                // Fills every section first. The question prompt is requested only after a
                // successful load.
                showUserInfo();
                httpGetQuestion();
            }
            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // The network-error view's retry button reruns this whole request, loading
                // indicator included.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestUserProfile();
                    }
                });
            }

            @Override
            public void onError(BaseBean bean) {
                // The third argument is true exactly when the code is "125". That is the case
                // requestProfileError treats as a deleted profile.
                requestProfileError(bean.getErrcode(), bean, "125".equals(bean.getErrcode()));
            }
        });
    }

    private void showUserInfo() {
        if (userProfileBean == null) {
            return;
        }
        showUserRegion();
        showUserIcon();
        if (mDetailLayout != null) {
            mDetailLayout.setUserProfileBean(userProfileBean);
        }
        if (mBasicLayout != null) {
            mBasicLayout.setUserProfileBean(userProfileBean);
        }
        // The gift section is shown only when the profile has at least one received gift entry.
        // Otherwise it is hidden.
        if (mGiftLayout!=null&&userProfileBean.getReceived_gift() != null && userProfileBean.getReceived_gift().size() > 0) {
            mGiftLayout.setUserProfileBean(userProfileBean);
            mGiftLayout.setVisibility(View.VISIBLE);
        }else{
            mGiftLayout.setVisibility(View.GONE);
        }
        // The user counts as blocked when the server status is anything but "0", or the item bean
        // says blocked. The tip is added only while it has no parent, so a repeat call does not
        // attach it twice.
        if (!"0".equals(userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked()) {
            if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
                showBlockOrBottom(true);
            }
        } else {
            showBlockOrBottom(false);
        }

        // Order matters: the album, wink, message and like views all read userProfileBean, which
        // was assigned just before this call.
        showAlbum();
        showWink();
        showMessageStatus();
        showLike();

        if (!"0".equals(userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked()) {
            if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
                showBlockOrBottom(true);
            }
        } else {
            showBlockOrBottom(false);
        }

        // The share menu entry is enabled only if the signed-in user has at least one active
        // private photo.
        if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
            addShareItem();
        }
    }

    private void showUserIcon() {
        if (userProfileBean.getStatus() != null) {
            // With a null status the gold badge keeps its layout visibility.
            ivProfileGold.setVisibility(userProfileBean.getStatus().isGolden() ? View.VISIBLE : View.GONE);
        }
        if (userProfileBean.getVerify_status() != null) {
            ivProfilePhotoVerified.setVisibility(userProfileBean.getVerify_status().isVerifyPhoto() ? View.VISIBLE : View.GONE);
        }
        if (userProfileBean.getVerify_status() != null) {
            String income_verify = userProfileBean.getVerify_status().getIncome_verify();
            // The income badge shows only for the exact value "1". Empty and any other value hide
            // it.
            ivProfileIncomeVerified.setVisibility(TextUtils.isEmpty(income_verify) ? View.GONE : ("1".equals(income_verify) ? View.VISIBLE : View.GONE));
        }
    }

    /**
     * 无礼物功能时记录是否已聊天
     */
    private void showMessageStatus() {
        if (!ViewUtils.getBoolean(R.bool.app_has_gift)) {
            mIsChatted = userProfileItemBean.getIs_chatted();
        }
    }

    private void requestProfileError(String errCode, BaseBean baseBean, boolean isDeleteProfile) {
        // The error layout replaces the page before any code-specific text is set. The top title
        // falls back to the passed username when it is present.
        showProfileErrorLayout();
        if (userProfileItemBean != null && !TextUtils.isEmpty(userProfileItemBean.getUsername())) {
            tvProfileErrorTopName.setText(userProfileItemBean.getUsername());
        }

        mProgressCombineView.showContent();
        // The deleted message and "Oops" title apply only when the caller flagged the profile as
        // deleted.
        if ("125".equals(errCode)) {
            if (isDeleteProfile) {
                mEmptyContent.setText(ViewUtils.getString(R.string.profile_delete_tips));
                tvProfileErrorTopName.setText(R.string.Oops);
            }
        } else if ("121".equals(errCode)) {
            if (baseBean != null) {
                // For "121" the error body is expected to be a UserProfileBean. Its block status
                // decides between the block tip and the bottom bar.
                userProfileBean = (UserProfileBean) baseBean;

                if (userProfileBean != null
                        && userProfileBean.getStatus() != null
                        && !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked())) {
                    if (!"0".equals(userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked()) {
                        if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                            blockTipLego.addBlockTip();
                            showBlockOrBottom(true);
                        }
                    } else {
                        showBlockOrBottom(false);
                    }
                }
            }
        } else if ("137".equals(errCode)) {
            // Code "137" shows the pending-profile text. Any other code keeps the error layout's
            // existing text.
            mEmptyContent.setText(ViewUtils.getString(R.string.profile_pending_tips));
        }
    }

    private void showProfileErrorLayout() {
        // From here on, openMore hides the photo share entries.
        isProfileHidden = true;
        // Uses the theme toolbar color on API 23 and later, and black on older versions.
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.theme_tool_bar_bg : R.color.black), false);
        // Top padding equal to the status bar height keeps the error content below the status bar.
        rlProfileErrorInfo.setPadding(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);
        mProgressCombineView.setVisibility(View.GONE);
        rlProfileErrorInfo.setVisibility(View.VISIBLE);
    }

    /**
     * 显示 年龄/性别 地址
     */
    private void showUserRegion() {
        if (userProfileBean == null || userProfileBean.getAccount() == null) {
            return;
        }
        // Builds "age, gender, status · address". For example, age "28", gender mapped to G and
        // status mapped to S give "28, G, S · " followed by the address string.
        StringBuffer region = new StringBuffer();
        if (!TextUtils.isEmpty(userProfileBean.getAccount().getAge())) {
            region.append(userProfileBean.getAccount().getAge() + ", ");
        }
        String mGender = userProfileBean.getAccount().getGender();
        if (!TextUtils.isEmpty(mGender)) {
            region.append(MustacheManager.getInstance().getGender().getData(mGender, ""));
        }
        UserProfileAboutBean mAbout = userProfileBean.getAbout();
        // The relationship status is skipped when the mapping marks it blank, or maps it to an
        // empty string or "-".
        if (!mMustacheManager.getRelationshipStatus().isBlank(mAbout.getRelationship_status())) {
            String mStatus = mMustacheManager.getRelationshipStatus().getData(mAbout.getRelationship_status(), "");
            if (TextUtils.isEmpty(mStatus) || "-".equals(mStatus)) {
            } else {
                // The status is appended only when a gender is present. Without one, nothing is
                // added here.
                region.append(TextUtils.isEmpty(mGender) ? "" : ", " + mStatus);
            }
        }
        String addressInfo = StringUtils.getAddressString(userProfileBean.getAccount().getCountry_name(),
                userProfileBean.getAccount().getState_name(), userProfileBean.getAccount().getCity());
        // The separator and address are always appended, even when age and gender are missing.
        region.append(" · ").append(addressInfo);
        tvProfileRegion.setText(region);
    }

    private void httpGetQuestion() {
        QuestionManager manager = new QuestionManager(mContext);
        // QuestionManager decides whether a question may be asked now. If not, no request is made.
        if (!manager.canAskQuestion(mContext)) {
            return;
        }
        callQuestion = RestClient.question();
        callQuestion.enqueue(new CustomCallBack<QuestionBean>() {
            @Override
            public void onSuccess(Call<QuestionBean> call, QuestionBean bean) {
                if (mContext == null) {
                    return;
                }
                String OFF_QUESTION_ACTIONS = ViewUtils.getString(com.norrovel.dating.lib.R.string.off_question_actions);
                // The action is dropped when it is empty or appears anywhere in the off-actions
                // string resource. This check is a substring test, not an exact match.
                if (bean == null || TextUtils.isEmpty(bean.getAction()) || OFF_QUESTION_ACTIONS.contains(bean.getAction())) {
                    return;
                }
                // A matched action shows the dialog and raises the stored ask count, which feeds
                // later canAskQuestion checks.
                if (manager.isMatched(bean.getAction())) {
                    manager.showDialog(bean);
                    manager.increaseAskTimes();
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
            }
        });
    }

    private void userDisLike() {
        // The like is removed locally and animated before the request. On error or network failure
        // it is restored to "1".
        userProfileBean.getStatus().setLike("0");
        showLike();
        showAnim(iv_like);
        callUserDisLike = HttpApiClient.unMatch(userId, false);
        callUserDisLike.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean bean) {
                // A successful unlike also clears a mutual like. Other screens are told to drop
                // this user through LetMeetRemoveEvent.
                if (userProfileBean.getStatus().getMutually_like().equals("1")) {
                    userProfileBean.getStatus().setMutually_like("0");
                }
                EventUtils.post(new LetMeetRemoveEvent(userId));
            }

            @Override
            public void onError(BaseBean bean) {
                userProfileBean.getStatus().setLike("1");
                showLike();
                // A server message is shown only when one is present.
                if (!TextUtils.isEmpty(bean.getErrmsg())) {
                    ToastUtils.textToast(bean.getErrmsg());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                userProfileBean.getStatus().setLike("1");
                showLike();
            }
        });
    }

    private void userLike() {
        // Liking is applied locally at once. On error or failure it is set back to "0" and the
        // button refreshed.
        userProfileBean.getStatus().setLike("1");
        showLike();
        showAnim(iv_like);
        callUserLike = HttpApiClient.meetAction(userId, "");
        callUserLike.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean bean) {
                userProfileBean.getStatus().setLike("1");
                // When the other user already liked back, the like becomes mutual. The match
                // dialog opens and a match event is posted.
                if ("1".equals(userProfileBean.getStatus().getLike_me())) {
                    userProfileBean.getStatus().setMutually_like("1");
                    new LetsMeetMatchTaurusDialog(mContext, userProfileItemBean, true).show();
                    EventBus.getDefault().post(new LetsMeetMatchEvent(userId));
                }
                // Posted on every successful like, whether or not it is mutual.
                EventUtils.post(new UserLikeEvent(userProfileBean.getAccount().getUsr_id(), true));
            }

            @Override
            public void onError(BaseBean bean) {
                userProfileBean.getStatus().setLike("0");
                showLike();
                // Error "401" opens the photo upload dialog with the given bundle flags. Other
                // error codes only roll back.
                if ("401".equals(bean.getErrcode())) {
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
                userProfileBean.getStatus().setLike("0");
                showLike();
                showNetWorkTip();
            }
        });
    }
    public void openMore() {
        if (userProfileBean == null) {
            return;
        }
        reportTypeList.clear();
        // Share or unshare entries appear only when the user is not blocked and the profile loaded
        // normally. "Share" also needs hasShareItem. For example, status not blocked, access "0"
        // and hasShareItem true give [Share, Block, Report].
        if ("0".equals(userProfileBean.getStatus().getIsBlocked()) && !isProfileHidden) {
            if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
                if (hasShareItem) {
                    reportTypeList.add(ViewUtils.getString(R.string.share_private_photos));
                }
            } else {
                reportTypeList.add(ViewUtils.getString(R.string.unshare_private_photos));
            }
        }
        // Always present, with a label that matches the current block state.
        reportTypeList.add(ViewUtils.getString(userProfileBean.getStatus().getIsBlocked().equals("0") ? R.string.BLOCK_USER : R.string.Unblock_user));
        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));
        new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true).setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel)).setNeedTitle(false).addItems(reportTypeList.toArray(new String[reportTypeList.size()])).setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (ViewUtils.isFastClick()) {
                    return;
                }
                // Clicks are matched by label text rather than position, so entries can be added
                // or removed freely.
                String key = reportTypeList.get(pos);
                if (key.equals(ViewUtils.getString(R.string.share_private_photos)) || key.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                    shareOrUnsharePhoto();
                }
                if (key.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                    // Reporting is skipped while the global reporting flag is set.
                    if (Utils.isReportingConcern) {//限制
                        return;
                    }
                    openReport();
                }
                if (key.equals(ViewUtils.getString(R.string.BLOCK_USER)) || key.equals(ViewUtils.getString(R.string.Unblock_user))) {
                    // Block or unblock is chosen from the current status, not from which label was
                    // shown. blockTipLego then calls back through blockLegoListener.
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
        }).showMenu();
    }

    private void openReport() {
        String[] reportCauses = ViewUtils.getStringArray(R.array.reportOption);
        // Reports with source "profile" and the reportOption causes. A successful report shows a
        // notice whose OK button only dismisses it.
        ReportUtil.openReport("profile", userProfileBean, mActivity, reportCauses, userId, null, new OnReportListener() {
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
        if (userProfileBean == null) {
            return;
        }
        boolean hasShow = false;
        // Checks run in a fixed order: hidden from everyone, then favorites-only for
        // non-favorites, then already winked, then blocked, then not accepting flirting. The first
        // that applies ends the call.
        if (LockSharedpreferences.getHideToAll(mContext)) {
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            hasShow = true;
        }
        if (!hasShow && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
            //如果只显示此功能，但不是Favorite,则不让用此功能
            if (!userProfileBean.getStatus().getIsFavorite().equals("1")) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                hasShow = true;
            }
        }
        if (hasShow) {
            return;
        }
        if (userProfileBean.getStatus().getIsWinked().equals("1")) {
            ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
            return;
        }
        // Only the exact value "1" counts as blocked here. It opens the unblock dialog instead of
        // winking.
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            if (blockTipLego != null) {
                blockTipLego.showUnblockDialog(userProfileBean);
            }
            return;
        }
        //如果本应用有拒绝Wink私信的需求
        if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message) && "1".equals(userProfileBean.getPrivacy().getNot_accepting_flirting())) {
            CustomAlertDialogUtil.getBlockWinkDialog(mContext, userProfileItemBean).show();
            return;
        }
        doWink();
    }

    public void doWink() {
        App app = App.getInstance();
        // The wink popup opens only when the app has at least one wink message. With none, nothing
        // happens.
        if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
            mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, userProfileBean, new WinkCallback() {
                @Override
                public void onError(BaseBean base) {
                    // Error "97" resets the wink flag and asks the user to open their profile. The
                    // dialog's runnable calls doWink again to retry. Other codes apart from "99"
                    // are ignored.
                    if (base.getErrcode().equals("97")) {// 没开启
                        userProfileBean.getStatus().setIsWinked("0");
                        showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                            @Override
                            public void run() {
                                doWink();
                            }
                        });
                        showWink();
                        postWinkEvent(0);

                    } else if (base.getErrcode().equals("99")) {// 本周已经wink
                        userProfileBean.getStatus().setIsWinked("0");
                        showWink();
                        postWinkEvent(0);
                        ToastUtils.textToast(App.getInstance(), base.getErrmsg(), 1);
                    }

                }

                @Override
                public void onSuccess() {
                    // A successful wink marks the profile, animates the button and posts a wink
                    // event with state 1.
                    userProfileBean.getStatus().setIsWinked("1");
                    showWink();
                    showAnim(iv_wink);
                    postWinkEvent(1);
                }

                @Override
                public void onNetworkError() {
                    // A network failure resets the flag, posts state 0 and shows a connectivity
                    // toast.
                    userProfileBean.getStatus().setIsWinked("0");
                    showWink();
                    postWinkEvent(0);
                    showNetWorkTip();
                }
            });
            mWinkPopWindow.showAtLocation(flProfileContainer, Gravity.CENTER, 0, 0);

        }
    }

    /**
     * The state is 1 for a sent wink and 0 when it failed or was refused. The id comes from the
     * item bean, not the fetched profile.
     */
    private void postWinkEvent(int state) {
        UserWinkEvent winkEvent = new UserWinkEvent();
        winkEvent.userId = userProfileItemBean.getUsr_id();
        winkEvent.winkState = state;
        EventBus.getDefault().post(winkEvent);
    }

    private void showWink() {
        boolean isSelect = false;
        if (userProfileBean != null) {//按钮的状态
            // The button is selected only for "1". A null profile, or a null or empty flag, leaves
            // it unselected.
            if (userProfileBean.getStatus().getIsWinked() != null && !TextUtils.isEmpty(userProfileBean.getStatus().getIsWinked())) {
                isSelect = userProfileBean.getStatus().getIsWinked().equals("1") ? true : false;
            }
        }
        iv_wink.setSelected(isSelect);
    }
    private void showLike() {
        // Assumes the profile and its status are loaded. Selected only when like is "1".
        boolean isSelect = "1".equals(userProfileBean.getStatus().getLike()) ? true : false;
        iv_like.setSelected(isSelect);
    }
    /**
     * Plays a 100 ms grow animation, then, in onAnimationEnd, a 1000 ms shrink that springs back
     * through SpringInterpolator.
     */
    private void showAnim(View view) {
        final Animation anim_big = AnimationUtils.loadAnimation(mContext, R.anim.anim_big);
        anim_big.setDuration(100);
        anim_big.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation anim_small = AnimationUtils.loadAnimation(mContext, R.anim.anim_small);
                anim_small.setDuration(1000);
                anim_small.setInterpolator(new SpringInterpolator());
                view.startAnimation(anim_small);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim_big);
    }

    private void showOpenProfile(String msg, Runnable runnable) {
        // The runnable is passed to the open-profile dialog. Callers pass null when nothing should
        // follow.
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(msg).show();
    }

    private ProfileBlockTip blockTipLego;
    /**
     * Reacts to block changes made through the block tip. Unblocking re-enables sharing when
     * private photos exist, and updateBlockStatus then syncs beans and views.
     */
    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {
        @Override
        public void onBlockStatusChanged(boolean blocked) {
            if (!blocked) {
                if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
                    addShareItem();
                }
            }
            updateBlockStatus(blocked);
        }
    };

    /**
     * Returns true at the first photo whose active value is 1. An empty list gives false. The list
     * must not be null.
     */
    private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> privateImgList) {
        boolean hasActivePrivatePhoto = false;
        int privatePhotoListSize = privateImgList.size();
        for (int i = 0; i < privatePhotoListSize; i++) {
            PictureBean ptb = privateImgList.get(i);
            if (ptb.getActive() == 1) {
                hasActivePrivatePhoto = true;
                break;
            }
        }
        return hasActivePrivatePhoto;
    }

    private void shareOrUnsharePhoto() {
        boolean hasHidden = false;
        // Sharing runs only when access is "0". Otherwise access is revoked.
        if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
            // A profile hidden from everyone gets the open-profile prompt with an empty runnable
            // and shares nothing.
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                hasHidden = true;
            }

            if (!hasHidden && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                boolean isFav = false;
                if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite()) && userProfileBean.getStatus().getIsFavorite().equals("1")) {
                    isFav = true;
                }
                // In favorites-only mode a non-favorite gets the prompt, and the runnable shares
                // the photos afterwards.
                if (!isFav) {
                    showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                        @Override
                        public void run() {
                            sharePrivatePhoto();
                        }
                    });
                    return;
                }
            }

            if (hasHidden) {
                return;
            }
            sharePrivatePhoto();
        } else {
            unSharePrivatePhoto(false);
        }
    }

    private void sharePrivatePhoto() {
        callOpenPrivate = RestClient.openPrivateAlbumToUser(userId);
        callOpenPrivate.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                // On success the access flag becomes "1". A RefuseApproveEvent(1) marked as from
                // the profile is posted, and a share message is sent when a message manager
                // exists.
                ToastUtils.textToast(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
                RefuseApproveEvent event = new RefuseApproveEvent(1);
                event.setFromUserProfile(true);
                EventUtils.post(event);
                MessageManager messageManager = Utils.getMessageManager();
                if (messageManager != null) {
                    messageManager.sendShareMessage(userProfileItemBean, ViewUtils.getString(R.string.private_photos_access_message_body, userProfileItemBean.getUsername()));
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onError(BaseBean baseBean) {
            }
        });
    }

    /**
     * Gates the "share private photos" menu entry. It is set by addShareItem and cleared by
     * removeShareItem when blocking.
     */
    private boolean hasShareItem;

    private void addShareItem() {
        if (!hasShareItem) {
            hasShareItem = true;
        }
    }

    private void updateBlockStatus(boolean blocked) {
        if (blocked) {
            // Blocking clears the share entry, removes a favorite, marks both beans blocked and
            // revokes photo access if it was granted. Unblocking re-enables sharing only when
            // active private photos exist.
            removeShareItem();
            delFavorite();
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("1");
            }
            if (userProfileBean != null && userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("1")) {
                unSharePrivatePhoto(blocked);
            }
            userProfileItemBean.setBlocked(true);
        } else {
            if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
                addShareItem();
            }
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("0");
            }
            userProfileItemBean.setBlocked(false);
        }
        // Runs for both states, so the bottom bar and block tip always follow the new status.
        showBlockOrBottom(blocked);
    }

    private void unSharePrivatePhoto(final boolean blocked) {
        // On success this request's result is treated as revoked access: the flag becomes "0" and
        // a RefuseApproveEvent(0) is posted. That event carries whether the revoke came from
        // blocking.
        callAprovePrivate = RestClient.approvePrivateAlbumRequest(userId);
        callAprovePrivate.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean bean) {
                ToastUtils.textToast(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
                RefuseApproveEvent event = new RefuseApproveEvent(0);
                event.setBlock(blocked);
                event.setFromUserProfile(true);
                EventUtils.post(event);
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onError(BaseBean baseBean) {
            }
        });
    }

    public class SpringInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // Computes 2^(-10x)·sin(2π(x−0.1)/0.4)+1, a decaying wave around 1. For x = 0 it gives
            // sin(−π/2)+1 = 0, and near x = 0.2 it gives 0.25+1 = 1.25, an overshoot. At x = 1 it
            // gives about 1.001.
            return (float) (Math.pow(2.0D, -10.0F * input)
                    * Math.sin(6.283185307179586D
                    * (input - 0.1F)
                    / 0.4F) + 1.0D);
        }
    }

    private void showBlockOrBottom(boolean isBlocked) {
        // When blocked, the bottom action bar hides at once. The tip becomes visible on a later
        // pass of the current thread's looper.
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
     * Block后取消Favorite
     */
    private void delFavorite() {
        // Runs only when the profile is loaded and marked favorite "1".
        if (userProfileBean == null || !"1".equals(userProfileBean.getStatus().getIsFavorite())) {
            return;
        }
        callRemoveFave = RestClient.removeFavor(userProfileItemBean.getUsr_id());
        callRemoveFave.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                // On success both beans are marked unfavorited, and a FavoriteEvent carrying the
                // item bean is posted.
                if (userProfileBean != null) {
                    userProfileBean.getStatus().setIsFavorite("0");
                }
                userProfileItemBean.setIsUnFavorited();
                FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
                event.itemBean = userProfileItemBean;
                EventBus.getDefault().post(event);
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
            public void onError(BaseBean baseBean) {
            }
        });
    }
    private void showNetWorkTip() {
        // Chooses between the two network toasts by checking whether a network is available.
        // textToastOnce is used for both.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {//网络可用
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {//网络不可用
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }
    private void removeShareItem() {
        hasShareItem = false;
    }
    private void showAlbum() {
        // A new TaurusAlbum is built on each call. Both beans must be set before createView builds
        // its views into lnlAlbum.
        taurusAlbum = new TaurusAlbum(mContext);
        taurusAlbum.userProfileBean = userProfileBean;
        taurusAlbum.userProfileItemBean = userProfileItemBean;
        taurusAlbum.createView(lnlAlbum);
    }


    private void openMatch() {
        // Brings the main page to the front, then posts MATCH_RESET so its match list resets.
        CorePageManager.getInstance().openPage(mContext, "Main", null,
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        MainMenuItemClickEvent clickEvent =
                new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET);
        EventUtils.post(clickEvent);
    }

    private boolean isNavigationBarShow(Activity activity) {
        boolean show;
        // On API 17 and later, the usable height differs from the real display height when a
        // navigation bar takes space. For example, 2214 against 2340 gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            show = realSize.y != size.y;
        } else {
            // Older devices are assumed to have an on-screen bar only when they lack both a
            // permanent menu key and a back key.
            boolean hasMenuKey = ViewConfiguration.get(App.getInstance()).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            show = !hasMenuKey && !hasBackKey;
        }
        return show;
    }



}
