/*
 * Shows another member's profile. It reads that member's summary from the launching Intent,
 * fetches the full profile from the server, and fills the header, basic, detail, album, like and
 * message views from the result. initUI relies on getExtraData having set userId and
 * userProfileItemBean. It starts the profile request, registers on EventBus and embeds a moments
 * page. The fetched UserProfileBean is shared state: like, unlike, share, unshare, block and
 * favorite actions change its status fields in place once their calls succeed. Profile errors
 * switch to a separate error layout, and onDestroy cancels the tracked pending calls and
 * unregisters from the bus.
 */
package com.norrovel.dating.basic.profile.activity.virgo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.album.VirgoAlbum;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.basic.profile.widget.virgo.DetailLayoutVirgo;
import com.norrovel.dating.basic.profile.widget.virgo.ProfileBasicLayoutVirgo;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.virgo.LetsMeetMatchDialogVirgo;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.MomentsLodeMoreEvent;
import com.norrovel.dating.lib.event.NotificationHideMyMomentsLayoutEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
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
import com.norrovel.dating.lib.utils.StatusBarUtil;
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
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The layout is bound by name through BindLayoutById, and fields marked BindViewById are filled by
 * the view injection library. The two scroll interfaces drive the header fade in onScrollChange
 * and the moments load-more in onScrolledToBottom.
 */
@BindLayoutById(layoutId = "activity_user_profile_virgo")
public class UserProfileActivityVirgo extends BaseActivity implements IntentExtraDataKeyConfig, MomentsScrollView.OnScrollChangeListener, MomentsScrollView.ISmartScrollChangedListener {
    @BindViewById
    private ProfileBasicLayoutVirgo mBasicLayout;
    @BindViewById
    private DetailLayoutVirgo mDetailLayout;
    @BindViewById
    private RelativeLayout rlProfileBottom;
    @BindViewById
    private ImageView ivProfileLike;
    @BindViewById
    private TextView tvProfileName;
    @BindViewById
    private TextView tvProfileRegion;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private FrameLayout flProfileContainer;
    @BindViewById
    private FrameLayout flProfileLike;
    @BindViewById
    private FrameLayout flProfileMessage;
    @BindViewById
    private MomentsScrollView svProfileInfo;
    @BindViewById
    private ImageView ivHeaderLeft;
    @BindViewById
    private ImageView ivMore;
    @BindViewById
    private ImageView ivProfileGold;
    @BindViewById
    private TextView tvProfileTopName, tvProfileErrorTopName;
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;
    @BindViewById
    private RelativeLayout rlHeaderBar, rlProfileErrorInfo;
    @BindViewById
    private RelativeLayout rlBlockTip,rlLikeBg,rlMessageBg;
    @BindViewById
    private ImageView ivProfileMessage;
    /**
     * Gates the "share private photos" entry in openMore. It is set only while the private
     * pictures returned through App.getUser_2() include an active one, and it is cleared when this
     * member gets blocked.
     */
    private boolean hasShareItem;
    /**
     * Comes from the "profile_from" extra and is used only to test whether the screen was opened
     * from "NearByFragment", which sets the from_nearby flag of the profile request.
     */
    private String fromPage;
    /**
     * Helper that attaches the block banner inside rlBlockTip and reports block and unblock
     * results back through blockLegoListener.
     */
    private ProfileBlockTip blockTipLego;
    /**
     * showAlbum builds a new instance every time it runs, and onDestroy destroys the one held
     * last.
     */
    private VirgoAlbum taurusAlbum = null;
    /**
     * Id of the member being viewed, copied from userProfileItemBean. While it is null or empty,
     * requestUserProfile sends nothing.
     */
    public String userId;
    @BindViewById
    private LinearLayout lnlAlbum;

    /**
     * Full server profile. It stays null until a successful response or an error 121 body, and the
     * like click, showLike and the share code all dereference it, so they need a loaded profile.
     */
    private UserProfileBean userProfileBean;
    /**
     * Summary bean passed in the Intent under "user_profile". It is also forwarded to chat, the
     * album, the match dialog and several events.
     */
    private UserProfileItemBean userProfileItemBean;
    private WinkPopWindow mWinkPopWindow;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * These call handles are kept so onDestroy can cancel the requests still in flight.
     */
    private Call callRemoveFave;
    private Call callAprovePrivate;
    private Call callOpenPrivate;
    private Call callProfile;
    private Call callUserLike;
    private Call callQuestion;
    private Call<BaseBean> mUnLikeCall;

    private List<String> reportTypeList = new ArrayList<>();
    private int mIsChatted; //0 表示没有聊天，1表示聊天
    /**
     * Sets up the window and header, creates the block tip, starts the profile request, subscribes
     * to events and embeds the moments page.
     */
    @Override
    protected void initUI() {

        //lay out content behind the status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // The status bar is transparent from Android M and black on older versions. Whether its
        // icons are light comes from the app_light_status_bar resource.
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                R.color.transparent : R.color.black), ViewUtils.getBoolean(R.bool.app_light_status_bar));

        // Registers for the scroll-to-top and scroll-to-bottom callbacks. Reaching the bottom
        // posts MomentsLodeMoreEvent.
        svProfileInfo.setScanScrollChangedListener(this);

        // From Lollipop the content is laid out behind the status bar, so the header bar gets a
        // top margin equal to the status bar height to keep it below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FrameLayout.LayoutParams layoutParams_bar = (FrameLayout.LayoutParams) rlHeaderBar.getLayoutParams();
            layoutParams_bar.setMargins(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);
            rlHeaderBar.setLayoutParams(layoutParams_bar);
        }

        // The block tip must exist before the profile response arrives, because showUserInfo and
        // requestProfileError both check it.
        blockTipLego = ProfileBlockTip.getInstance(mContext, userProfileItemBean, rlBlockTip);
        blockTipLego.setBlockLegoListener(blockLegoListener);

        // The request is asynchronous, so the profile views fill in later, from the onSuccess
        // callback.
        requestUserProfile();

        // EventBus throws if an already registered subscriber registers again, so the check keeps
        // a repeated initUI from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The moments page gets this member's id, a fixed activity-type filter and the
        // EXTRA_FROM_ME flag. It is looked up by the name "Moments", and if none is registered
        // nothing is embedded.
        Bundle bundlePage = new Bundle();
        bundlePage.putString("activity_type", "2,53,21");
        bundlePage.putString("activity_profile_id", userId);
        bundlePage.putInt("EXTRA_FROM_ME", 1);
        Fragment fragment = CorePageManager.getInstance().getPage("Moments", bundlePage, true);
        if (null != fragment) {
            // commitAllowingStateLoss lets the fragment be placed even after the activity has
            // saved its state, at the cost of that change not being restored.
            getSupportFragmentManager().beginTransaction()
                    .replace(com.norrovel.dating.basic.R.id.moment_layout, fragment)
                    .commitAllowingStateLoss();
        }

    }

    /**
     * After an unblock the share entry is enabled again when an active private photo exists.
     * Either way, updateBlockStatus then applies the new state to the beans and the bottom bar.
     */
    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {
        @Override
        public void onBlockStatusChanged(boolean isBlock) {
            if (!isBlock) {
                if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
                    addShareItem();
                }
            }
            updateBlockStatus(isBlock);
        }
    };



    /**
     * Reads the summary and the source page from the extras, and assumes the extras bundle is
     * present. Without a summary bean userId stays null, so no profile is requested. With one,
     * UserProfileItemBeanEvent hands the summary to other subscribers.
     */
    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
        fromPage = bundle.getString("profile_from");
        if (null != userProfileItemBean) {
            userId = userProfileItemBean.getUsr_id();
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
        }
    }

    /**
     * Single click handler for the bottom buttons, the normal and error-layout header icons, and
     * the browse button.
     */
    @OnClickEvent(ids = {"flProfileMessage","flProfileLike","ivMore","ivErrorProfileMore","ivHeaderLeft","ivErrorHeaderLeft", "btnBrowse"})
    public void click(View v) {

        if (ViewUtils.isFastClick()) { // 处理是否重复快节奏点击
            return;
        }

        int id = v.getId();
        // Opens the chat screen with the summary bean, not the full profile.
        if (id == com.norrovel.dating.basic.R.id.flProfileMessage) {
            IntentUtils.toChat(mContext, userProfileItemBean);

        } else if (id == com.norrovel.dating.basic.R.id.flProfileLike) {
            //like操作
            if ("0".equals(userProfileBean.getStatus().getLike())) {
                //尚未like过对方
                if (LockSharedpreferences.getHideToAll(mContext)) {
                    //我的个人资料为 hide
                    showOpenProfile(ViewUtils.getString(com.norrovel.dating.basic.R.string.unhidden_profile_use_feature), null);
                    return;
                }
                // A like is sent only when the status says "0". Tapping an already liked heart
                // does nothing here. This branch needs userProfileBean to be loaded, and
                // hide-to-all mode stops the like with the unhide prompt just above.
                userLike();
            }

        } else if (id == com.norrovel.dating.basic.R.id.ivMore || id == com.norrovel.dating.basic.R.id.ivErrorProfileMore) {
            //更多操作
            openMore();

        } else if (id == com.norrovel.dating.basic.R.id.ivHeaderLeft || id == com.norrovel.dating.basic.R.id.ivErrorHeaderLeft) {
            // Both back icons, normal and error layout, close the screen.
            finish();

        } else if (id == com.norrovel.dating.basic.R.id.btnBrowse) {
            // Browse goes back to the main page and resets it to the match tab.
            openMatch();
        }
    }

    /**
     * Asks for confirmation before unliking. Only the positive button calls userUnLike, and the
     * negative button has no action of its own.
     */
    private void showUnlikeConfirm(int tipsId) {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.builder()
                .setMsg(tipsId)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(com.norrovel.dating.basic.R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userUnLike();
                    }
                })
                .setNegativeButton(com.norrovel.dating.basic.R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        // The message is forced to normal weight, whatever typeface the dialog builder set.
        dialog.getMsgTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        dialog.show();
    }

    /**
     * Sends the unlike. On success the local like flag becomes "0", the icon is redrawn, and
     * LetMeetRemoveEvent tells other screens to drop this member.
     */
    private void userUnLike() {
        mUnLikeCall = HttpApiClient.unLike(userId);
        mUnLikeCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean baseBean) {
                userProfileBean.getStatus().setLike("0");
                showLike();
                EventUtils.post(new LetMeetRemoveEvent(userId));
            }

            @Override
            public void onError(BaseBean baseBean) {
                // Only error code "401" is handled: it opens the upload-photo dialog with these
                // options. Other error codes are silently ignored.
                if ("401".equals(baseBean.getErrcode())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    bundle.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                // A transport failure shows one of two network toasts; see showNetWorkTip.
                showNetWorkTip();
            }
        });
    }

    /**
     * Cancelling the held calls keeps their callbacks from touching views of a destroyed activity.
     * The block tip and the album release their own resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (callAprovePrivate!=null) {
            callAprovePrivate.cancel();
        }
        if (callOpenPrivate!=null) {
            callOpenPrivate.cancel();
        }
        if (callProfile!=null) {
            callProfile.cancel();
        }
        if (callQuestion!=null) {
            callQuestion.cancel();
        }
        if (callRemoveFave!=null) {
            callRemoveFave.cancel();
        }
        if (callUserLike!=null) {
            callUserLike.cancel();
        }
        if (blockTipLego != null) {
            // The block tip keeps its own EventBus registration, so it must be unregistered
            // separately.
            blockTipLego.unregisterEventBus();
        }
        if (taurusAlbum != null) {
            taurusAlbum.OnDestroy();
        }
    }

    /**
     * When a message update for this member is not a deletion, the icon switches to the chatted
     * image. A deletion leaves the icon as it is. This needs a non-null userProfileItemBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UserMessageIconEvent(UpdateMessageIconEvent event) {
        if (userProfileItemBean.getUsr_id().equals(event.userId)) {
            if (!event.isDelete) {
                ivProfileMessage.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_message_chatted);
            }
        }
    }
    /**
     * Shows loading and requests the profile with the fixed section list {"9"}. Success fills the
     * screen and then checks for a question. A transport failure shows a retry view that calls
     * this method again. A server error goes to requestProfileError.
     */
    private void requestUserProfile() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        mProgressCombineView.showLoading();

        String[] para = {"9"};
        boolean from_nearby = !TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment");
        callProfile = RestClient.getUserProfile(userId, para, from_nearby, true);
        callProfile.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfile) {
                // The callback can arrive after the screen has gone, so it skips the work when
                // there is no context or no body.
                if (mContext == null) {
                    return;
                }
                if (userProfile == null) {
                    return;
                }

                // The more button appears only once a profile exists, because openMore reads
                // userProfileBean.
                ivMore.setVisibility(View.VISIBLE);
                userProfileBean = userProfile;
                tvProfileName.setText(userProfileBean.getAccount().getUsername());
                mProgressCombineView.showContent();
                showUserInfo();
                // The question check runs only after a successful profile load.
                httpGetQuestion();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestUserProfile();
                    }
                });
            }

            @Override
            public void onError(BaseBean baseBean) {
                // isDelete is true exactly when the code is "125", so requestProfileError shows
                // the deleted-profile text only for that code.
                requestProfileError(baseBean.getErrcode(), baseBean, "125".equals(baseBean.getErrcode()));
            }
        });
    }

    /**
     * Fills the region, badge, detail and basic layouts, then the block state, album, message icon
     * and like icon, and finally works out whether sharing is possible.
     */
    private void showUserInfo() {
        if (userProfileBean == null) {
            return;
        }
        showUserRegion();
        showUserIcon();
        //show detail
        if (null != mDetailLayout) {
            mDetailLayout.setUserProfileBean(userProfileBean);
        }
        //show basic
        if (null != mBasicLayout) {
            mBasicLayout.setUserProfileBean(userProfileBean);
        }


        // The server says not blocked ("0"). If the summary also says not blocked, the bottom bar
        // shows. If the summary says blocked and the tip is not yet attached, the tip is added.
        // The getParent() null check avoids adding the same view twice, which Android rejects.
        if ("0".equals(userProfileBean.getStatus().getIsBlocked())) {
            if (!userProfileItemBean.isBlocked()) {
                showBlockOrBottom(false);
            }else if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
                showBlockOrBottom(true);
                EventUtils.post(new UserProfileBlockEvent("action_block_user", userProfileItemBean));
            }
        } else {
            // The server reports a block, so the banner is attached once, the bottom bar is
            // hidden, and UserProfileBlockEvent tells other screens.
            if ( blockTipLego != null && blockTipLego.getBlockTip() != null) {
                if (blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                    blockTipLego.addBlockTip();
                    showBlockOrBottom(true);
                    EventUtils.post(new UserProfileBlockEvent("action_block_user", userProfileItemBean));
                }
            }
        }
        // The album is rebuilt from the freshly loaded beans.
        showAlbum();

        showMessageStatus();

        showLike();
        // Enables the share entry in openMore when the private pictures from App.getUser_2()
        // include an active one.
        if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
            addShareItem();
        }
    }

    /**
     * The gold badge is visible only when the status is golden. A null status leaves the badge as
     * the layout set it.
     */
    private void showUserIcon() {
        if (userProfileBean.getStatus() != null) {
            ivProfileGold.setVisibility(userProfileBean.getStatus().isGolden() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示发送消息的状态
     */
    private void showMessageStatus() {

        // Skipped when the app_has_gift resource is true. Otherwise is_chatted from the summary
        // picks the icon: 1 gives the chatted image, any other value the default one.
        if (!ViewUtils.getBoolean(com.norrovel.dating.basic.R.bool.app_has_gift)) {
            mIsChatted = userProfileItemBean.getIs_chatted();
            if (mIsChatted == 1) {
                //如果发送过信息的，显示已聊天的消息图标
                ivProfileMessage.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_message_chatted);
            } else {
                ivProfileMessage.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_message_virgo);
            }
        }
    }

    /**
     * Switches to the error layout and titles it with the summary's username when it has one. Code
     * "125" with isDelete shows the deleted text, titles it Oops and hides both more buttons. Code
     * "121" may show the block banner. Code "137" shows the pending text. Any other code leaves
     * the error layout with its default text.
     */
    private void requestProfileError(String errcord, BaseBean baseBean, boolean isDelete) {

        showProfileErrorLayout();

        if (null != userProfileItemBean && !TextUtils.isEmpty(userProfileItemBean.getUsername())) {
            tvProfileErrorTopName.setText(userProfileItemBean.getUsername());
        }
        findViewById(com.norrovel.dating.basic.R.id.ivErrorProfileMore).setVisibility(View.VISIBLE);
        mProgressCombineView.showContent();

        if ("125".equals(errcord)) {
            if (isDelete) {
                mEmptyContent.setText(ViewUtils.getString(com.norrovel.dating.basic.R.string.profile_delete_tips));
                tvProfileErrorTopName.setText(com.norrovel.dating.basic.R.string.Oops);
                ivMore.setVisibility(View.GONE);
                findViewById(com.norrovel.dating.basic.R.id.ivErrorProfileMore).setVisibility(View.GONE);
            }
        } else if ("121".equals(errcord)) {//被拉黑,显示blocktip
            if (baseBean != null) {
                // For code 121 the error body is read as a UserProfileBean and becomes the current
                // profile. The banner is attached once when that status reports a block, or when
                // the summary is marked blocked.
                userProfileBean = (UserProfileBean) baseBean;
                if (null != userProfileBean && null != userProfileBean.getStatus() && !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked())
                        && (!"0".equals(userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked())) {
                    if (blockTipLego!=null&&blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                        blockTipLego.addBlockTip();
                        showBlockOrBottom(true);
                    }
                }
            }
        } else if ("137".equals(errcord)) {
            mEmptyContent.setText(ViewUtils.getString(com.norrovel.dating.basic.R.string.profile_pending_tips));
        }
    }

    /**
     * From M the status bar takes the toolbar color, since the error page has no image behind it.
     * Top padding equal to the status bar height keeps the error header below the bar. Both header
     * icons are tinted the navigation color.
     */
    private void showProfileErrorLayout() {
        //set status bar color
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.theme_tool_bar_bg : R.color.black), ViewUtils.getBoolean(R.bool.app_light_status_bar));
        rlProfileErrorInfo.setPadding(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);
        mProgressCombineView.setVisibility(View.GONE);
        ((ImageView) findViewById(com.norrovel.dating.basic.R.id.ivErrorProfileMore)).setColorFilter(ViewUtils.getColor(com.norrovel.dating.basic.R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        ((ImageView) findViewById(com.norrovel.dating.basic.R.id.ivErrorHeaderLeft)).setColorFilter(ViewUtils.getColor(com.norrovel.dating.basic.R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        rlProfileErrorInfo.setVisibility(View.VISIBLE);
    }
    /**
     * 地区：年龄, 性别, 情感状态 · 地址
     */
    private void showUserRegion() {
        if (userProfileBean != null && userProfileBean.getAccount() != null) {
            StringBuffer regionString = new StringBuffer();
            if (!TextUtils.isEmpty(userProfileBean.getAccount().getAge())) {
                regionString.append(userProfileBean.getAccount().getAge() + ", ");
            }

            String gender = userProfileBean.getAccount().getGender();
            if (!TextUtils.isEmpty(gender)) {
                // The gender code is turned into display text through the Mustache gender table,
                // with "" as the fallback.
                regionString.append(MustacheManager.getInstance().getGender().getData(gender, ""));
            }
            UserProfileAboutBean aboutBean =userProfileBean.getAbout();
            // aboutBean must be non-null here. Relationship text that is empty or "-" is skipped,
            // and it is also dropped when no gender was shown, so no leading comma appears.
            if (!mMustacheManager.getRelationshipStatus().isBlank(aboutBean.getRelationship_status())) {
                String relationship = mMustacheManager.getRelationshipStatus().getData(aboutBean.getRelationship_status(), "");
                if (!TextUtils.isEmpty(relationship) && !"-".equals(relationship)) {
                    regionString.append(TextUtils.isEmpty(gender) ? "" : ", " + relationship);
                }
            }

            // The middle-dot separator is always appended, even when nothing precedes it.
            regionString.append(" " + "\u00b7" + " ");
            regionString.append(StringUtils.getAddressString(userProfileBean.getAccount().getCountry_name(), userProfileBean.getAccount().getState_name(), userProfileBean.getAccount().getCity()));

            tvProfileRegion.setText(regionString);
        }
    }

    /**
     * QuestionManager first decides whether a question may be asked at all. A returned action is
     * shown only if it is non-empty, is not a substring of the off_question_actions string and
     * matches the manager. After it is shown, the ask counter goes up. Errors are ignored.
     */
    private void httpGetQuestion() {
        final QuestionManager manager = new QuestionManager(mContext);
        if (!manager.canAskQuestion(mContext)) {
            return;
        }
        callQuestion = RestClient.question();
        callQuestion.enqueue(new CustomCallBack<QuestionBean>() {
            @Override
            public void onSuccess(Call<QuestionBean> call, QuestionBean questionBean) {
                if (mContext == null) {
                    return;
                }
                String notQuestion = ViewUtils.getString(R.string.off_question_actions);
                if (questionBean!=null && !TextUtils.isEmpty(questionBean.getAction()) && !notQuestion.contains(questionBean.getAction()) && manager.isMatched(questionBean.getAction())) {
                    manager.showDialogVirgo(questionBean);
                    manager.increaseAskTimes();
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
            }
        });
    }
    /**
     * 喜欢该成员
     */
    private void userLike() {
        // Sends the like with an empty second argument. On success the like flag becomes "1". If
        // this member already likes back (like_me "1"), the mutual flag is set, the match dialog
        // opens and LetsMeetMatchEvent is posted. The icon is then refreshed and UserLikeEvent is
        // posted. Error "401" opens the upload-photo dialog.
        callUserLike = HttpApiClient.meetAction(userId, "");
        callUserLike.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean baseBean) {
                userProfileBean.getStatus().setLike("1");
                if ("1".equals(userProfileBean.getStatus().getLike_me())) {
                    userProfileBean.getStatus().setMutually_like("1");
                    new LetsMeetMatchDialogVirgo(mContext, userProfileItemBean, true).show();
                    EventBus.getDefault().post(new LetsMeetMatchEvent(userId));
                }
                showLike();
                EventUtils.post(new UserLikeEvent(userProfileBean.getAccount().getUsr_id(), true));
            }

            @Override
            public void onError(BaseBean baseBean) {
                if ("401".equals(baseBean.getErrcode())) {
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

    /**
     * Rebuilds the action sheet entries in reportTypeList, whose order maps click indexes back to
     * actions. Share entries appear only when the member is not blocked. With album access "0" the
     * share entry is added only if hasShareItem is true; otherwise the unshare entry is added. For
     * example, not blocked with access "1" gives [unshare, Block, Report], and blocked gives
     * [Unblock, Report].
     */
    public void openMore() {
        if (userProfileBean == null || userProfileBean.getStatus() == null) {
            return;
        }
        reportTypeList.clear();
        String status = userProfileBean.getStatus().getIsBlocked();
        if ("0".equals(status)) {
            if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
                if (hasShareItem) {
                    reportTypeList.add(ViewUtils.getString(com.norrovel.dating.basic.R.string.share_private_photos));
                }
            } else {
                reportTypeList.add(ViewUtils.getString(com.norrovel.dating.basic.R.string.unshare_private_photos));
            }
        }
        reportTypeList.add(ViewUtils.getString(userProfileBean.getStatus().getIsBlocked().equals("0") ? com.norrovel.dating.basic.R.string.BLOCK_USER : com.norrovel.dating.basic.R.string.Unblock_user));
        reportTypeList.add(ViewUtils.getString(com.norrovel.dating.basic.R.string.profile_menu_report));

        new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(com.norrovel.dating.basic.R.string.pub_cancel))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[0]))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        if (!ViewUtils.isFastClick()) { // 处理是否重复快节奏点击
                            String menuItemAction = reportTypeList.get(index);
                            // Entries are recognised by comparing their display text, so each
                            // localized title must differ from every other title.
                            if (menuItemAction.equals(ViewUtils.getString(com.norrovel.dating.basic.R.string.share_private_photos)) ||
                                    menuItemAction.equals(ViewUtils.getString(com.norrovel.dating.basic.R.string.unshare_private_photos))) {
                                shareOrUnsharePhoto();
                            }
                            if (menuItemAction.equals(ViewUtils.getString(com.norrovel.dating.basic.R.string.profile_menu_report))) {
                                // While Utils.isReportingConcern is set, choosing Report does
                                // nothing.
                                if (Utils.isReportingConcern) {
                                    return;
                                }
                                openReport();
                            }
                            if (menuItemAction.equals(ViewUtils.getString(com.norrovel.dating.basic.R.string.BLOCK_USER)) ||
                                    menuItemAction.equals(ViewUtils.getString(com.norrovel.dating.basic.R.string.Unblock_user))) {
                                // Block or unblock is chosen from the current isBlocked status,
                                // not from the entry text. The block tip then calls back through
                                // blockLegoListener.
                                if (userProfileBean.getStatus().getIsBlocked().equals("0")) {
                                    if (blockTipLego != null) {
                                        blockTipLego.blockUser(userProfileBean, getResources().getColor(com.norrovel.dating.basic.R.color.color_1e1e1e));
                                    }
                                } else {
                                    if (blockTipLego != null) {
                                        blockTipLego.unBlock(userProfileBean);
                                    }
                                }
                            }
                        }
                    }
                })
                .showMenu();
    }

    /**
     * Offers the reportOption strings for this profile. On success an OK-only confirmation dialog
     * is shown.
     */
    private void openReport() {

        String[] roport = ViewUtils.getStringArray(com.norrovel.dating.basic.R.array.reportOption);
        ReportUtil.openReport("profile", userProfileBean, mActivity, roport, userId, null, new OnReportListener() {
            @Override
            public void onReportSuccess() {
                new CustomAlertDialog(mActivity).builder()
                        .setCanceledOnTouchOutside(true)
                        .setTitle(ViewUtils.getString(com.norrovel.dating.basic.R.string.Reported_common_words))
                        .setNegativeButton(com.norrovel.dating.basic.R.string.label_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        },true);
    }

    /**
     * Only the value "1" shows the liked icon; any other value, including null, shows the unliked
     * icon.
     */
    private void showLike() {
        if ("1".equals(userProfileBean.getStatus().getLike())) {
            ivProfileLike.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_liked);
        } else {
            ivProfileLike.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_unlike);
        }
    }

    /**
     * Hide mode的对话框
     *
     * @param msg
     */
    private void showOpenProfile(String msg, Runnable runnable) {
        // The dialog comes from CustomAlertDialogUtil with the given runnable, and its message is
        // replaced by msg.
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable)
                .setMsg(msg).show();
    }

    /**
     * 判断是否有已激活的私照
     */
    private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> linkedList) {
        // Returns true at the first picture whose active value is 1. An empty list gives false,
        // and the list itself must not be null.
        boolean hasActive = false;
        int size = linkedList.size();
        for (int i = 0; i < size; i++) {
            if (linkedList.get(i).getActive() == 1) {
                hasActive = true;
                break;
            }
        }
        return hasActive;
    }

    /**
     * Album access "0" means sharing. Hide-to-all shows the prompt with an empty action and stops
     * there. Favorites-only mode, when this member's favorite flag is not "1", shows the prompt
     * whose action shares. Otherwise sharing starts at once. Any other access value means
     * unsharing, with isBlock false.
     */
    private void shareOrUnsharePhoto() {
        if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
            boolean isHideProfile = false;
            //判断自己是否设置完全的hide;
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(com.norrovel.dating.basic.R.string.open_profile_to_use_feature), new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                isHideProfile = true;
            }
            if (!isHideProfile && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                //对方是否为favorite
                boolean isFavoritematch = false;
                if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite()) && userProfileBean.getStatus().getIsFavorite().equals("1")) {
                    isFavoritematch = true;
                }
                if (!isFavoritematch) {
                    showOpenProfile(ViewUtils.getString(com.norrovel.dating.basic.R.string.open_profile_to_use_feature), new Runnable() {
                                @Override
                                public void run() {
                                    sharePrivatePhoto();
                                }
                            }
                    );
                    isHideProfile = true;
                }
            }

            if (!isHideProfile) {
                sharePrivatePhoto();
            }
        } else {
            unSharePrivatePhoto(false);
        }
    }

    private void sharePrivatePhoto() {
        // On success the access flag becomes "1" and RefuseApproveEvent(1) is posted, which this
        // activity also receives in refreshShareStatus. When a MessageManager exists, a share
        // message naming the member is sent to them. Server errors are ignored.
        callOpenPrivate = RestClient.openPrivateAlbumToUser(userId);
        callOpenPrivate.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                ToastUtils.textToast(com.norrovel.dating.basic.R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
                EventUtils.post(new RefuseApproveEvent(1));
                MessageManager messageManager = Utils.getMessageManager();
                if (null != messageManager) {
                    messageManager.sendShareMessage(userProfileItemBean, ViewUtils.getString(com.norrovel.dating.basic.R.string.private_photos_access_message_body, userProfileItemBean.getUsername()));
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
     * Idempotent: calling it again leaves the flag true.
     */
    private void addShareItem() {
        if (!hasShareItem) {
            hasShareItem = true;
        }
    }

    private void removeShareItem() {
        hasShareItem = false;
    }

    /**
     * 更新拉黑状态
     */
    private void updateBlockStatus(boolean isBlock) {
        // Blocking clears the share entry, removes the favorite if set, marks the profile blocked
        // and, when access is "1", revokes it with isBlock true. Unblocking re-enables sharing if
        // an active private photo exists and marks both beans unblocked. The banner or bottom bar
        // is updated last.
        if (isBlock) {
            removeShareItem();
            delFavorite();
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("1");
            }
            if (userProfileBean != null) {
                if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("1")) {
                    unSharePrivatePhoto(isBlock);
                }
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
        showBlockOrBottom(isBlock);
    }

    private void unSharePrivatePhoto(final boolean isBlock) {
        // Revokes access through the approvePrivateAlbumRequest endpoint. On success the access
        // flag becomes "0", and the posted event carries whether the revoke came from a block.
        callAprovePrivate = RestClient.approvePrivateAlbumRequest(userId);
        callAprovePrivate.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean baseBean) {
                ToastUtils.textToast(com.norrovel.dating.basic.R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
                RefuseApproveEvent event = new RefuseApproveEvent(0);
                event.setBlock(isBlock);
                EventUtils.post(event);
            }

            @Override
            public void onError(BaseBean baseBean) {

            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }

    /**
     * 显示Block提示
     */
    private void showBlockOrBottom(boolean showBlock) {
        // Showing the tip hides the bottom bar at once, but the tip is made visible through a
        // Handler post, so that happens in a later message on this thread's looper. Hiding the tip
        // changes both views immediately.
        if (showBlock) {//显示block提示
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

    private void delFavorite() {
        // Acts only when the favorite flag is "1". On success the profile and the summary are both
        // marked unfavorited, and FavoriteEvent carries the summary to other screens.
        if (userProfileBean != null && "1".equals((userProfileBean.getStatus().getIsFavorite()))) {
            callRemoveFave = RestClient.removeFavor(userProfileItemBean.getUsr_id());
            callRemoveFave.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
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
     * Uses the default POSTING thread mode, so it runs on the poster's thread. Because it changes
     * views, the event must be posted from the main thread.
     */
    @Subscribe
    public void showOrHideMoments(NotificationHideMyMomentsLayoutEvent event) {
        findViewById(com.norrovel.dating.basic.R.id.moment_layout).setVisibility(event.isShow ? View.VISIBLE : View.GONE);
        findViewById(com.norrovel.dating.basic.R.id.moments_title).setVisibility(event.isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * isSharePhotos 0 sets access to "0", and any other value sets it to "1". It is ignored before
     * the profile loads.
     */
    @Subscribe
    public void refreshShareStatus(RefuseApproveEvent event) {
        if (userProfileBean == null || userProfileBean.getStatus() == null) {
            return;
        }
        if (event.isSharePhotos==0) {
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
        } else {
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
        }
    }

    /**
     * Chooses between the two offline strings according to NetworkUtil.isNetworkAvaliable.
     * textToastOnce is used for both.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(),com.norrovel.dating.basic.R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(),com.norrovel.dating.basic.R.string.network_offline_msg);
        }
    }

    /**
     * Creates a new album each call, hands it both beans, and lets it build its views into
     * lnlAlbum.
     */
    private void showAlbum() {
        taurusAlbum = new VirgoAlbum(mContext);
        taurusAlbum.userProfileBean = userProfileBean;
        taurusAlbum.userProfileItemBean = userProfileItemBean;
        taurusAlbum.createView(lnlAlbum);
    }

    /**
     * Brings the "Main" page to the front, then posts MATCH_RESET so it switches to the match tab.
     */
    private void openMatch() {
        CorePageManager.getInstance().openPage(mContext, "Main", null, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
    }



    /**
     * From JELLY_BEAN_MR1 the real screen height is compared with the usable height: for example,
     * real 2340 and usable 2214 mean a bar takes 126 px, so the result is true. Older devices
     * count as having a bar only when they have neither a permanent menu key nor a back key.
     */
    private boolean isNavigationBarShow(Activity activity) {
        boolean show;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            show = realSize.y != size.y;
        } else {
            boolean menu = ViewConfiguration.get(App.getInstance()).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (menu || back) {
                show = false;
            } else {
                show = true;
            }
        }
        return show;
    }

    @Override
    public void onScrollChange(View scrollView, int x, int y, int oldx, int oldy) {
        // The fade spans 350dp minus 50dp minus the status bar height. At density 3 with a 72 px
        // status bar that is 1050 - 150 - 72 = 828 px.
        int colorBarHeight = ScreenUtils.dip2px(mContext, 350) - ScreenUtils.dip2px(mContext, 50)-ScreenUtils.getStatusBarHeight(mContext);
        String userName = "";
        if (userProfileBean != null && userProfileBean.getAccount() != null && !TextUtils.isEmpty(userProfileBean.getAccount().getUsername())) {
            userName = userProfileBean.getAccount().getUsername();
        }
        // At or above the top the header is transparent, untitled, and uses the icons for drawing
        // over the image.
        if (y <= 0) {   //设置标题的背景颜色
            rlHeaderBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
            StatusBarUtil.setTranslucentForImageView(this, 0, tvProfileName);
            tvProfileTopName.setText("");
            ivHeaderLeft.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_back);
            ivMore.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_more);
        } else if (y > 0 && y <= colorBarHeight) { //滑动过程中渐变
            // The alpha grows linearly with scroll. For example, y = 414 of 828 gives scale 0.5
            // and alpha 127.5, which is cast to 127.
            float scale = (float) y / colorBarHeight;
            float alpha = (255 * scale);
            rlHeaderBar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            StatusBarUtil.setTranslucentForImageView(this, (int) alpha, tvProfileName);
            tvProfileTopName.setText("");
            ivHeaderLeft.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_banner_back);
            ivMore.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_banner_more);
        } else {    //过顶部后不在改变
            // Past the fade range the header is opaque white and shows the username, or an empty
            // title when the name is missing.
            rlHeaderBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            StatusBarUtil.setTranslucentForImageView(this, 255, tvProfileName);
            tvProfileTopName.setText(userName);
            ivHeaderLeft.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_banner_back);
            ivMore.setImageResource(com.norrovel.dating.basic.R.drawable.ic_profile_banner_more);
        }
    }

    @Override
    public void onScrolledToBottom() {
        // Reaching the bottom asks the embedded moments page to load more items.
        EventUtils.post(new MomentsLodeMoreEvent());
    }

    /**
     * Reaching the top needs no action on this screen.
     */
    @Override
    public void onScrolledToTop() {

    }

}
