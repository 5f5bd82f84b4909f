/*
 * Shows another user's profile page: it reads the user item from the launching intent, requests
 * the full profile, and fills the header, badges, region line, detail and basic sections, album,
 * like and message buttons from the returned bean. userProfileBean is the shared state; the like,
 * share, block and favorite actions change its status fields after each successful request and
 * then refresh the matching view. Block state is handled together with ProfileBlockTip, whose
 * listener calls back into updateBlockStatus to swap the block tip and the bottom button bar. The
 * EventBus registration made in initUI is undone in onDestroy, where pending requests are also
 * cancelled.
 */
package com.norrovel.dating.basic.profile.activity.pisces;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.album.TaurusAlbum;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.basic.profile.widget.pisces.BasicLayoutPisces;
import com.norrovel.dating.basic.profile.widget.pisces.DetailLayoutPisces;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.LetsMeetMatchPiscesDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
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
import com.norrovel.dating.lib.utils.StatusBarUtil;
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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_user_profile_pisces")
public class UserProfileActivityPisces extends BaseActivity implements IntentExtraDataKeyConfig {

    @BindViewById
    private ImageView ivHeaderLeft;//返回键

    @BindViewById
    private RelativeLayout rlHeaderBar;//导航栏

    @BindViewById
    private ObservableScrollView svProfileInfo;//整体scrollView

    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;//错误提示

    @BindViewById
    private ImageView ivErrorProfileMore;//右上角图标

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;//加载操作

    @BindViewById
    private RelativeLayout rlProfileErrorInfo;//error容器

    @BindViewById
    private TextView tvProfileErrorTopName;//error用户名

    @BindViewById
    private LinearLayout llProfileGold;//gold标识

    @BindViewById
    private LinearLayout lnlVerifyGold;//verifygold标识

    @BindViewById
    private LinearLayout lnlVerify;//包含verify的容器

    @BindViewById
    private ImageView ivMore;//右上角menu

    @BindViewById
    private TextView tvProfileName;//用户昵称

    @BindViewById
    private TextView tvProfileTopName;//顶部用户昵称

    @BindViewById
    private LinearLayout lnlVerifyPhoto;//verify标识

    @BindViewById
    private TextView tvProfileRegion;//位置信息

    @BindViewById
    private TextView tvGoldExpire;//过期时间

    @BindViewById
    private RelativeLayout rlLikeBg;//喜欢按钮外背景

    @BindViewById
    private ImageView ivProfileLike;//喜欢按钮

    @BindViewById
    private ImageView ivProfileMessage;//信息按钮

    @BindViewById
    private BasicLayoutPisces mBasicLayout;//基本信息

    @BindViewById
    private DetailLayoutPisces mDetailLayout;//详情信息

    @BindViewById
    private LinearLayout lnlAlbum;//相册

    @BindViewById
    private RelativeLayout rlProfileBottom;//底部按钮区域

    @BindViewById
    private RelativeLayout rlProfileLike;//喜欢按钮布局

    @BindViewById
    private RelativeLayout rlProfileMessage;//消息按钮布局

    @BindViewById
    private RelativeLayout rlBlockTip;//拉黑区域

    @BindViewById
    private RelativeLayout rlWinkBg;//wink布局

    @BindViewById
    private ImageView ivProfileWink;//wink图标

    @BindViewById
    private FrameLayout flProfileWink;

    @BindViewById
    private FrameLayout flProfileContainer;//包含详情与基本信息布局

    private WinkPopWindow mWinkPopWindow;

    /**
     * Requests kept so onDestroy can cancel them; each field holds only the latest call of its
     * kind.
     */
    private Call callProfile, callUserLike, callRemoveFave, callOpenPrivate, callAprovePrivate, callQuestion;
    private Call<BaseBean> callUserUnLike;

    /**
     * Helper that holds the block tip view inside rlBlockTip and runs block and unblock for this
     * profile; blockLegoListener receives its status changes.
     */
    private ProfileBlockTip blockTipLego;
    private UserProfileBean userProfileBean;//个人信息
    private TaurusAlbum taurusAlbum = null;//相册
    private UserProfileItemBean userProfileItemBean;
    /**
     * Set when the current user has at least one active private picture and cleared when blocking;
     * openMore offers the share item only while it is true.
     */
    private boolean hasShareItem;//是否有分享私照选项
    /**
     * Name of the launching page; requestUserProfile compares it with NearByFragment to set the
     * fromNearBy flag.
     */
    private String fromPage;
    /**
     * Id of the viewed user, copied from userProfileItemBean; an empty id stops requestUserProfile
     * from sending anything.
     */
    public String userId;

    /**
     * Chat flag copied from the item bean in showMessageStatus; 1 marks the message button as
     * selected.
     */
    private int mIsChatted;

    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Needs userProfileItemBean and userId from getExtraData: without a user id,
     * requestUserProfile returns at once and the page keeps its initial state. The isRegistered
     * check avoids a second register, which EventBus rejects with an exception.
     */
    @Override
    protected void initUI() {
        rlBlockTip = (RelativeLayout) findViewById(R.id.rlBlockTip);
        blockTipLego = ProfileBlockTip.getInstance(mContext, userProfileItemBean, rlBlockTip);
        blockTipLego.setBlockLegoListener(blockLegoListener);
        // The expiry text starts hidden; setExpirText only sets its text and color.
        tvGoldExpire.setVisibility(View.GONE);
        StatusBarUtil.setColor(mActivity, ViewUtils.getColor(R.color.text_theme));
        requestUserProfile();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Reads the item bean under user_profile and the source page under profile_from; when the bean
     * is present, userId is taken from it and a UserProfileItemBeanEvent shares it. getExtras() is
     * used without a null check, so the activity must be started with extras.
     */
    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
        fromPage = bundle.getString("profile_from");
        if (userProfileItemBean != null) {
            userId = userProfileItemBean.getUsr_id();
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
        }
    }


    @OnClickEvent(ids = {"rlProfileMessage", "rlProfileLike", "ivMore", "ivErrorProfileMore", "ivHeaderLeft", "ivErrorHeaderLeft", "btnBrowse"})
    public void click(View v) {
        // The fast-click guard drops a tap that follows the last one too closely, so one double
        // tap cannot send two requests.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.rlProfileMessage) {
            IntentUtils.toChat(mContext, userProfileItemBean);
        } else if (id == R.id.rlProfileLike) {
            // With like "0", a profile hidden from everyone gets the unhide prompt, a blocked user
            // gets the unblock dialog, and only otherwise is the like sent; with like "1" a
            // confirm dialog leads to the unlike; any other value does nothing. userProfileBean
            // must already be loaded here.
            if ("0".equals(userProfileBean.getStatus().getLike())) {
                if (LockSharedpreferences.getHideToAll(mContext)) {
                    showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                    return;
                }
                // If blockTipLego is null, a blocked user falls through to userLike.
                if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
                    if (blockTipLego != null) {
                        blockTipLego.showUnblockDialog(userProfileBean);
                        return;
                    }
                }
                userLike();
            } else if ("1".equals(userProfileBean.getStatus().getLike())) {
                showUnlikeConfirm(R.string.unlike_alert);
            }

        } else if (id == R.id.ivMore || id == R.id.ivErrorProfileMore) {
            // The menu icons of the normal and the error layout open the same action sheet.
            openMore();
        } else if (id == R.id.ivHeaderLeft || id == R.id.ivErrorHeaderLeft) {
            finish();
        } else if (id == R.id.btnBrowse) {
            openMatch();
        }
    }

    /**
     * Confirm dialog for removing a like: OK runs userUnLike, Cancel only closes it; resId is the
     * message, shown in the normal typeface.
     */
    private void showUnlikeConfirm(int resId) {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.builder().setMsg(resId).setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userUnLike();
                    }
                })
                .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        dialog.getMsgTextView().setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL));
        dialog.show();
    }


    private void userUnLike() {
        callUserUnLike = HttpApiClient.unLike(userId);
        callUserUnLike.enqueue(new CustomCallBack() {

            @Override
            public void onSuccess(Call call, BaseBean response) {
                // The local like flag is set to "0" before showLike so the button reads the new
                // state; LetMeetRemoveEvent tells other subscribers to drop this user.
                userProfileBean.getStatus().setLike("0");
                EventUtils.post(new LetMeetRemoveEvent(userId));
                showLike();
            }


            @Override
            public void onError(BaseBean bean) {
                // Error code 401 opens the photo upload dialog with the same extras as userLike;
                // other error codes are ignored.
                if ("401".equals(bean.getErrcode())) {
                    Bundle uploadExtras = new Bundle();
                    uploadExtras.putInt("ImageSelectorCallFrom", 2);
                    uploadExtras.putBoolean("UploadPhotoWithoutDesc", true);
                    uploadExtras.putBoolean("needshowcenter", true);

                    UploadPhotoUtil.showUploadPhotoDialog(mContext, uploadExtras);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                // After the base failure handling, showNetWorkTip picks the toast.
                showNetWorkTip();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Every pending call is cancelled so its callback cannot touch views of a destroyed
        // activity. callUserUnLike and callUserLike are only assigned when the matching action runs, hence
        // the null checks.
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
        if (callQuestion != null) {
            callQuestion.cancel();
        }
        if (callRemoveFave != null) {
            callRemoveFave.cancel();
        }

        if (callUserLike != null) {
            callUserLike.cancel();
        }
        if (blockTipLego != null) {
            blockTipLego.unregisterEventBus();
        }
        // Only the album created by the last showAlbum call is released.
        if (taurusAlbum != null) {
            taurusAlbum.OnDestroy();
        }
        if (callUserUnLike != null) {
            callUserUnLike.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UserMessageIconEvent(UpdateMessageIconEvent event) {
        if (!userProfileItemBean.getUsr_id().equals(event.userId)) {
            return;
        }
        if (!event.isDelete) {
            ivProfileMessage.setImageResource(R.drawable.icon_profilemessage2);
        }
    }

    //请求用户信息 http
    private void requestUserProfile() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        mProgressCombineView.showLoading();
        String[] rows = new String[]{"9"};
        // True only for the exact source name NearByFragment; a null or empty fromPage gives
        // false. The rows array and both flags go straight to RestClient.getUserProfile.
        boolean fromNearBy = !TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment");
        callProfile = RestClient.getUserProfile(userId, rows, fromNearBy, true);
        callProfile.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // Callbacks arriving without a context or with an empty body are dropped, which
                // leaves the loading view showing.
                if (mContext == null) {
                    return;
                }
                if (response == null) {
                    return;
                }

                // The response becomes the shared userProfileBean that every later action reads
                // and updates.
                userProfileBean = response;
                tvProfileName.setText(userProfileBean.getAccount().getUsername());
                mProgressCombineView.showContent();
                showUserInfo();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // The retry button calls requestUserProfile again, which shows loading and
                // replaces callProfile.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestUserProfile();
                    }
                });
            }

            @Override
            public void onError(BaseBean bean) {
                // The third argument is true exactly when the error code is 125, so from this
                // caller the delete text in requestProfileError is always shown for that code.
                requestProfileError(bean.getErrcode(), bean, "125".equals(bean.getErrcode()));
            }


        });
    }

    //展示个人信息
    private void showUserInfo() {
        // Fills every section from userProfileBean: region, badges, detail and basic sections,
        // block state, album, message and like buttons. A user counts as blocked when the server
        // flag is anything but "0" or the item bean says so; the tip is added only while its view
        // has no parent, so it is not added twice.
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
        if (!"0".equals(userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked()) {
            if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
                showBlockOrBottom(true);
            }
        } else {
            showBlockOrBottom(false);
        }
        showAlbum();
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

        // The share item depends on the current user's own private pictures, not on the viewed
        // profile; one active picture is enough.
        if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
            addShareItem();
        }
    }

    //设置gold图标以及是否verify
    private void showUserIcon() {
        // Gold status shows both gold badges, a verified photo shows the photo badge, and
        // lnlVerify is visible when either holds. Example: gold and unverified gives
        // llProfileGold, lnlVerifyGold and lnlVerify visible and lnlVerifyPhoto gone.
        setExpirText();
        if (userProfileBean.getStatus() != null) {
            llProfileGold.setVisibility(userProfileBean.getStatus().isGolden() ? View.VISIBLE : View.GONE);
            lnlVerifyGold.setVisibility(userProfileBean.getStatus().isGolden() ? View.VISIBLE : View.GONE);
        }
        if (userProfileBean.getVerify_status() != null) {
            lnlVerifyPhoto.setVisibility(userProfileBean.getVerify_status().isVerifyPhoto() ? View.VISIBLE : View.GONE);
        }
        if ((userProfileBean.getStatus() != null && userProfileBean.getStatus().isGolden() || userProfileBean.getVerify_status() != null && userProfileBean.getVerify_status().isVerifyPhoto())) {
            lnlVerify.setVisibility(View.VISIBLE);
        } else {
            lnlVerify.setVisibility(View.GONE);
        }
    }

    //为gold图标设置过期时间
    private void setExpirText() {
        // expireDays is parsed as an int, so it must hold a number. More than 7 uses the theme
        // text color, 7 or fewer the expiry color; 1 or fewer uses the one-day text, otherwise the
        // count fills tips_gold_expire. Example: 10 gives theme color with 10; 5 gives expiry
        // color with 5; 1 gives expiry color and the one-day text.
        int expire = Integer.parseInt(userProfileBean.getExpireDays());
        if (expire > 7) {
            tvGoldExpire.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
        } else {
            tvGoldExpire.setTextColor(ViewUtils.getColor(R.color.my_profile_gold_expire));
        }
        if (expire <= 1) {
            tvGoldExpire.setText(ViewUtils.getString(R.string.tips_gold_expire_one));
        } else {
            tvGoldExpire.setText(ViewUtils.getString(R.string.tips_gold_expire, expire));
        }
    }


    private void showMessageStatus() {
        // When app_has_gift is true the message button keeps its default state; otherwise it is
        // selected only for is_chatted equal to 1.
        if (!ViewUtils.getBoolean(R.bool.app_has_gift)) {
            mIsChatted = userProfileItemBean.getIs_chatted();
            if (mIsChatted == 1) {
                ivProfileMessage.setSelected(true);
            } else {
                ivProfileMessage.setSelected(false);
            }
        }
    }

    //顶部报错，区分错误时整个页面与widget报的错
    private void requestProfileError(String errcode, BaseBean response, boolean isUserTypeNormal) {
        // Swaps the progress view for the error layout and puts the item bean's username in its
        // header before looking at the code. Code 125 with the flag set shows the delete text and
        // an Oops title and hides the menu icon; 121 treats the response as a profile bean and
        // applies the same block tip rule as showUserInfo; 137 shows the pending text; any other
        // code keeps only the name.
        showProfileErrorLayout();
        if (userProfileItemBean != null && !TextUtils.isEmpty(userProfileItemBean.getUsername())) {
            tvProfileErrorTopName.setText(userProfileItemBean.getUsername());
        }
        mProgressCombineView.showContent();

        if ("125".equals(errcode)) {
            if (isUserTypeNormal) {
                mEmptyContent.setText(ViewUtils.getString(R.string.profile_delete_tips));
                tvProfileErrorTopName.setText(R.string.Oops);
                ivErrorProfileMore.setVisibility(View.GONE);
            }
        } else if ("121".equals(errcode)) {
            if (response != null) {
                // The cast needs the error body to be a UserProfileBean; its status then decides
                // between block tip and bottom bar.
                userProfileBean = (UserProfileBean) response;
                if (userProfileBean != null && userProfileBean.getStatus() != null && !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked())) {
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
        } else if ("137".equals(errcode)) {
            mEmptyContent.setText(ViewUtils.getString(R.string.profile_pending_tips));
        }

    }

    private void showProfileErrorLayout() {
        mProgressCombineView.setVisibility(View.GONE);
        rlProfileErrorInfo.setVisibility(View.VISIBLE);
    }

    //获取个人信息生成地址
    private void showUserRegion() {
        // Builds "age, gender, relationship · address". Age carries its own ", " suffix; the
        // relationship part needs a non-blank code whose text is neither empty nor "-", and is
        // dropped when gender is empty. Example: age 28, gender text Male and status text Single
        // give "28, Male, Single · " plus the address from country, state and city; with no gender
        // it becomes "28,  · " plus the address.
        if (userProfileBean != null) {
            if (userProfileBean.getAccount() != null) {
                String relationshipStatus = "";
                StringBuffer userRegionBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(userProfileBean.getAccount().getAge())) {
                    userRegionBuffer.append(userProfileBean.getAccount().getAge() + ", ");
                }
                String gender = userProfileBean.getAccount().getGender();
                if (!TextUtils.isEmpty(gender)) {
                    userRegionBuffer.append(MustacheManager.getInstance().getGender().getData(gender, ""));
                }
                UserProfileAboutBean userProfileAbout = userProfileBean.getAbout();
                if (!mMustacheManager.getRelationshipStatus().isBlank(userProfileAbout.getRelationship_status())) {

                    relationshipStatus = mMustacheManager.getRelationshipStatus().getData(userProfileAbout.getRelationship_status(), "");
                    if (!TextUtils.isEmpty(relationshipStatus) && !"-".equals(relationshipStatus)) {
                        relationshipStatus = TextUtils.isEmpty(gender) ? "" : ", " + relationshipStatus;
                        userRegionBuffer.append(relationshipStatus);
                    }
                }
                userRegionBuffer.append(" · ").append(StringUtils.getAddressString(userProfileBean.getAccount().getCountry_name(), userProfileBean.getAccount().getState_name(), userProfileBean.getAccount().getCity()));
                tvProfileRegion.setText(userRegionBuffer);
            }
        }
    }


    /**
     * 执行Like操作
     */
    private void userLike() {
        // On success the local like flag becomes "1"; if the other user already liked this one,
        // the pair is marked mutual, the match dialog opens and LetsMeetMatchEvent is posted on
        // the default EventBus. showLike then refreshes the button and UserLikeEvent carries the
        // account id with true. Error code 401 opens the photo upload dialog; other error codes
        // are ignored.
        callUserLike = HttpApiClient.meetAction(userId, "");
        callUserLike.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                userProfileBean.getStatus().setLike("1");
                if ("1".equals(userProfileBean.getStatus().getLike_me())) {
                    userProfileBean.getStatus().setMutually_like("1");
                    new LetsMeetMatchPiscesDialog(mContext, userProfileItemBean, true).show();
                    EventBus.getDefault().post(new LetsMeetMatchEvent(userId));
                }

                showLike();
                EventUtils.post(new UserLikeEvent(userProfileBean.getAccount().getUsr_id(), true));
            }

            @Override
            public void onError(BaseBean bean) {
                if ("401".equals(bean.getErrcode())) {
                    Bundle uploadExtras = new Bundle();
                    uploadExtras.putInt("ImageSelectorCallFrom", 2);
                    uploadExtras.putBoolean("UploadPhotoWithoutDesc", true);
                    uploadExtras.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, uploadExtras);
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
     * Action sheet labels in display order; kept as a field because the item listener maps the
     * tapped position back to its label.
     */
    private List<String> reportTypeList = new ArrayList<>();

    /**
     * Open more dialog
     */
    public void openMore() {
        // Cleared first so labels from an earlier menu do not remain, even when the profile is not
        // loaded. Example: not blocked, access "0" and hasShareItem true give [share, block,
        // report]; not blocked with access "1" gives [unshare, block, report]; blocked gives
        // [unblock, report].
        reportTypeList.clear();
        if (userProfileBean == null) {
            return;
        }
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
        ActionSheetDialog menu = new ActionSheetDialog(mContext);
        menu.setCancelableOnTouchMenuOutside(true);
        menu.setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel));
        menu.setNeedTitle(false);
        menu.addItems(reportTypeList.toArray(new String[]{}));
        menu.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Actions are chosen by comparing label text, so the label strings must differ
                // from one another; a tap too soon after the last one does nothing.
                if (!ViewUtils.isFastClick()) {
                    String item = reportTypeList.get(position);
                    if (item.equals(ViewUtils.getString(R.string.share_private_photos)) || item.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                        shareOrUnsharePhoto();
                    }

                    if (item.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                        // While Utils.isReportingConcern is set, the report item does nothing.
                        if (Utils.isReportingConcern) {
                            return;
                        }

                        openReport();
                    }

                    if (item.equals(ViewUtils.getString(R.string.BLOCK_USER)) || item.equals(ViewUtils.getString(R.string.Unblock_user))) {
                        // The current server flag, not the tapped label, decides between blockUser
                        // and unBlock.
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
     * 打开举报页面
     */
    private void openReport() {
        // Opens the report flow for this profile with the reportOption labels; after a successful
        // report a dialog with the reported text and an OK button that only closes it appears.
        String[] reportList = ViewUtils.getStringArray(R.array.reportOption);
        ReportUtil.openReport("profile", userProfileBean, mActivity, reportList, userId, null, new OnReportListener() {
            @Override
            public void onReportSuccess() {
                new CustomAlertDialog(mActivity).builder().setCanceledOnTouchOutside(true).setTitle(ViewUtils.getString(R.string.Reported_common_words))
                        .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }
        },true);
    }

    /**
     * 设置用户Like状态
     */
    private void showLike() {
        // Selected only for like "1"; any other value, including "0", clears the button.
        if ("1".equals(userProfileBean.getStatus().getLike())) {
            ivProfileLike.setSelected(true);
        } else {
            ivProfileLike.setSelected(false);
        }
    }

    /**
     * 打开公开个人资料提示dialog<br/>
     *
     * @param message  dialog内容
     * @param runnable 确定回调
     */
    private void showOpenProfile(String message, Runnable runnable) {
        // The runnable is handed to the dialog as its confirm callback; callers pass null or an
        // empty one when confirming should not share.
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(message).show();
    }

    /**
     * 检测大图是否审核通过并支持分享
     * 存在审核通过并支持分享的图片，返回true<br/>
     * 否则返回false
     *
     * @param pictureBeanList 大图列表
     * @return 存在-true；不存在-false
     */
    private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> pictureBeanList) {
        // Returns true at the first picture whose active value is 1; an empty list gives false,
        // and the list must not be null.
        boolean hasActivePrivatePhoto = false;
        int length = pictureBeanList.size();
        for (int i = 0; i < length; i++) {
            if (pictureBeanList.get(i).getActive() == 1) {
                hasActivePrivatePhoto = true;
                break;
            }
        }
        return hasActivePrivatePhoto;
    }

    /**
     * 分享照片
     */
    private void shareOrUnsharePhoto() {
        // Access "0" means not shared yet, so this shares; any other value unshares. status acts
        // as a gate: it turns 1 once a prompt is shown, so at most one prompt appears and the
        // direct share runs only when none did.
        if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
            int status = 0;
            //如果是隐私模式  弹框
            if (LockSharedpreferences.getHideToAll(mContext)) {
                // A profile hidden from everyone only gets the prompt; its confirm callback is
                // empty, so no share is sent.
                status = 1;
                showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            // In favorites-only mode a non-favorite user gets the prompt and confirming it shares;
            // an empty or other isFavorite value counts as not favorite.
            if (status == 0 && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                boolean isFavore = false;
                if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())) {
                    if (userProfileBean.getStatus().getIsFavorite().equals("1")) {
                        isFavore = true;
                    }
                }
                //如果不是favorite  弹框
                if (!isFavore) {
                    status = 1;
                    showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                        @Override
                        public void run() {
                            sharePrivatePhoto();
                        }
                    });
                }
            }

            if (status == 0) {
                sharePrivatePhoto();
            }
        } else {
            unSharePrivatePhoto(false);
        }
    }

    /**
     * 分享私照相关请求
     */
    private void sharePrivatePhoto() {
        // On success the access flag becomes "1", RefuseApproveEvent(1) announces the share, and
        // when a MessageManager exists a share message naming the viewed user is sent. Error
        // responses are ignored.
        callOpenPrivate = RestClient.openPrivateAlbumToUser(userId);
        callOpenPrivate.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                ToastUtils.textToast(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
                EventUtils.post(new RefuseApproveEvent(1));
                MessageManager messManager = Utils.getMessageManager();
                if (messManager != null) {
                    messManager.sendShareMessage(userProfileItemBean, ViewUtils.getString(R.string.private_photos_access_message_body, userProfileItemBean.getUsername()));
                }
            }

            @Override
            public void onError(BaseBean bean) {

            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }

    @Subscribe
    public void refreshShareStatus(RefuseApproveEvent event) {
        if (userProfileBean == null) {
            return;
        }
        if (event.isSharePhotos == 0) {
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
        } else {
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
        }
    }

    /**
     * 取消分享私照相关请求
     */
    private void unSharePrivatePhoto(final boolean isBlock) {
        // On success the access flag becomes "0" and RefuseApproveEvent(0) carries isBlock, so
        // subscribers can tell an unshare caused by blocking from one chosen in the menu.
        callAprovePrivate = RestClient.approvePrivateAlbumRequest(userId);
        callAprovePrivate.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                ToastUtils.textToast(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
                RefuseApproveEvent event = new RefuseApproveEvent(0);
                event.setBlock(isBlock);
                EventUtils.post(event);
            }

            @Override
            public void onError(BaseBean bean) {

            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }


    private void addShareItem() {
        // Only sets the flag read by openMore; a second call changes nothing.
        if (!hasShareItem) {
            hasShareItem = true;
        }
    }

    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {
        @Override
        public void onBlockStatusChanged(boolean block) {

            // On unblock the share item comes back when the current user has an active private
            // picture; updateBlockStatus then applies the change in both directions.
            if (!block) {
                if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
                    addShareItem();
                }
            }
            updateBlockStatus(block);
        }
    };

    private void updateBlockStatus(boolean isBlock) {
        // Blocking hides the share item, removes a favorite, marks the profile blocked, stops
        // sharing private photos when they were shared, and flags the item bean. Unblocking
        // restores the share item when allowed and clears both flags. Either way the block tip and
        // bottom bar are swapped last.
        if (isBlock) {
            removeShareItem();
            delFavorite();
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("1");
            }
            if (userProfileBean != null && userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("1")) {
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

    private void showBlockOrBottom(boolean isShow){
        // The two areas exclude each other: true hides the bottom buttons and shows the block tip,
        // false does the reverse. Showing the tip is posted to the current thread's Looper, so it
        // happens after the current work, such as addBlockTip, finishes; hiding it is immediate.
        if (isShow){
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
     * Block用户时删除Favorite网络请求
     */
    private void delFavorite() {
        // Runs only when the viewed user is a favorite. On success the local flag becomes "0", the
        // item bean is marked unfavorited and a FavoriteEvent with that bean goes to the default
        // EventBus; error responses are ignored.
        if (userProfileBean != null && "1".equals(userProfileBean.getStatus().getIsFavorite())) {
            callRemoveFave = RestClient.removeFavor(userProfileItemBean.getUsr_id());
            callRemoveFave.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsFavorite("0");
                    }
                    userProfileItemBean.setIsUnFavorited();
                    FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
                    event.itemBean = userProfileItemBean;
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onError(BaseBean bean) {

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
     * Network abnormal tip，no network when connecting to the server should be called.
     */
    private void showNetWorkTip() {
        // A connected device gets the network_offline toast, a disconnected one
        // network_offline_msg; both use the application instance rather than this activity.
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
        // A new TaurusAlbum is built on each call and given both beans before createView draws it
        // into lnlAlbum; the field keeps the latest one so onDestroy can release it.
        taurusAlbum = new TaurusAlbum(mContext);
        taurusAlbum.userProfileBean = userProfileBean;
        taurusAlbum.userProfileItemBean = userProfileItemBean;
        taurusAlbum.createView(lnlAlbum);
    }

    private void openMatch() {
        // Opens the Main page with the given flag value, then posts MainMenuItemClickEvent with
        // MATCH_RESET for the main page to handle.
        CorePageManager.getInstance().openPage(mContext, "Main", null, 4194304);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
    }
}
