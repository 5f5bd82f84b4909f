/*
 * Shows another user's profile screen and runs the actions a viewer can take from it. The intent
 * supplies a UserProfileItemBean; initUI registers on EventBus and requests the full
 * UserProfileBean. A successful load fills the header, album, detail sections, block tip or bottom
 * bar, and the wink, message and favorite buttons, then may ask an in-app question. A failed load
 * shows the error panel. Each action (favorite, wink, like, block, share private photos, report)
 * calls a REST endpoint and, on success, flips the "0"/"1" string flags in
 * userProfileBean.getStatus(). It then redraws the matching button and posts an event so other
 * screens stay in sync. The subscribers here apply the same flags when another screen changes
 * them.
 */
package com.norrovel.dating.basic.profile.activity.aries;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.album.aries.AllAlbumAries;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.BasicLayout;
import com.norrovel.dating.basic.profile.widget.DetailLayout;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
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
import com.norrovel.dating.lib.utils.ActivityUtils;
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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Profile screen bound to its layout by annotation. Almost every action reads
 * userProfileBean.getStatus(), so actions other than message, back and browse do nothing, or rely
 * on null guards, until the first profile response arrives.
 */
@BindLayoutById(layoutId = "activity_user_profile_aries")
public class UserProfileActivityAries extends ToolbarActivity implements IntentExtraDataKeyConfig {
    /**
     * The two show methods always set one of these VISIBLE and the other GONE: the normal profile
     * content and the error panel.
     */
    @BindViewById
    private RelativeLayout rlProfileInfo;
    @BindViewById
    private RelativeLayout rlProfileErrorInfo;
    /**
     * Text on the error panel, replaced by requestProfileError for the "125" (with its flag) and
     * "137" codes.
     */
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;
    @BindViewById
    private RelativeLayout rlProfileContainer;
    /**
     * Wink button icon, redrawn by showWink from the isWinked flag.
     */
    @BindViewById
    private ImageView ivWink;
    /**
     * Favorite button icon, redrawn by showFavorite from the isFavorite flag.
     */
    @BindViewById
    private ImageView ivFavorite;
    /**
     * Message label; its color shows whether this user has already been chatted with.
     */
    @BindViewById
    private TextView tvMessageText;
    @BindViewById
    private TextView tvFavoriteText;
    @BindViewById
    private TextView tvWinkText;
    /**
     * Message icon, set by showMessageStatus and by the UpdateMessageIconEvent subscriber.
     */
    @BindViewById
    private ImageView ivMessage;
    /**
     * Bottom action bar. showBlockOrBottom swaps it with rlBlockTip, so only one of the two is
     * visible.
     */
    @BindViewById
    private LinearLayout lnProfileBottom;
    @BindViewById
    private DetailLayout mDetailLayout;
    @BindViewById
    private BasicLayout mBasicLayout;
    @BindViewById
    private ObservableScrollView svUserProfile;
    /**
     * Album container. initUI sets its height to the screen width so the album area is square.
     */
    @BindViewById(id = "lnlAlbum")
    private LinearLayout lnlAlbum;
    @BindViewById(id = "ivGoldFlag")
    private ImageView ivGoldFlag;
    @BindViewById(id = "ivPhotoVerified")
    private ImageView ivPhotoVerified;
    @BindViewById(id = "tvUserName")
    private TextView tvUserName;
    /**
     * Switches between the loading, content and network-error states for the profile request.
     */
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private TextView tvProfileRegion;
    /**
     * Copied from userProfileItemBean.getIs_chatted() in showMessageStatus; only the value 1
     * counts as chatted.
     */
    private int mIsChatted;
    /**
     * Value of the "profile_from" extra. When it equals "NearByFragment", the profile request is
     * sent with its nearby flag set.
     */
    private String fromPage;
    @BindViewById
    private LinearLayout lnViewProfileBlog;
    @BindViewById
    private TextView tvProfileErrorTopName;
    @BindViewById
    private RelativeLayout rlBlockTip;

    /**
     * Id of the viewed user, taken from the intent bean. If it stays empty, requestUserProfile
     * returns at once and no request is sent. Every REST call on this screen uses it.
     */
    public String userId;
    /**
     * True after addShareItem, which runs when the signed-in user has at least one active private
     * picture. openMore only offers "share private photos" while it is true; removeShareItem
     * clears it on block.
     */
    private boolean hasShareItem;
    /**
     * Album view builder, replaced by each showAlbum call; onDestroy tells the current one to
     * release itself.
     */
    private AllAlbumAries album = null;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Full profile from the server. It is null until a successful response, or until an error
     * "121" response whose body is cast into it. The status flags are strings, "1" meaning set.
     */
    private UserProfileBean userProfileBean;
    /**
     * Summary bean from the intent. showAlbum overwrites its gender, id and username with the
     * server's account values; block, favorite and chat state are also written back into it.
     */
    protected UserProfileItemBean userProfileItemBean;
    /**
     * Overflow menu item, set in onCreateOptionsMenu. It can still be null when a profile error
     * arrives first, hence the null check in requestProfileError.
     */
    private MenuItem mMenuItem;

    private WinkPopWindow mWinkPopWindow;

    /**
     * Each Call field holds the most recent request of its kind; starting a new request of the
     * same kind replaces the reference.
     */
    private Call callAddFave;
    private Call callRemoveFave;
    private Call callUserLike;

    private Call callUserUnLike;

    private Call callProfile;
    private Call callAprovePrivate;
    private Call callOpenPrivate;
    /**
     * Labels shown in the overflow action sheet, rebuilt on every openMore. The click handler maps
     * the tapped index back into this list, so its order must match what was passed to addItems.
     */
    private List<String> reportTypeList = new ArrayList<>();
    private Call callLessLike;
    private Call callQuestion;
    private int mHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The block tip helper is created only after super.onCreate returns. Any method reached
        // from within super.onCreate would see blockTipLego as null, which is why its uses are
        // null-checked. It receives whatever userProfileItemBean holds at this point.
        super.onCreate(savedInstanceState);
        blockTipLego = ProfileBlockTip.getInstance(mContext, userProfileItemBean, rlBlockTip);
        blockTipLego.setBlockLegoListener(blockLegoListener);
    }

    @Override
    protected void getExtraData() {
        // Reads the "user_profile" bean and "profile_from" string. With no extras or no bean,
        // userId stays null, and the screen never requests a profile.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
            fromPage = bundle.getString("profile_from");
            if (userProfileItemBean != null) {
                userId = userProfileItemBean.getUsr_id();
                // Shares the opened profile's bean with other EventBus subscribers as soon as it
                // is known.
                EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
            }
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // Title is blanked; the user's name is shown in tvUserName once the profile loads.
        mToolbar.setTitle("");
    }

    @Override
    protected void initUI() {
        // greenrobot EventBus throws if the same subscriber is registered twice, so registration
        // is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        lnlAlbum.getLayoutParams().height = ScreenUtils.getScreenWidth(mContext);
        // The profile request starts after the album height is fixed, so showAlbum builds into a
        // container that is already sized.
        requestUserProfile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile_aries, menu);
        // The more item uses a custom action view. Clicks on such a view do not reach
        // onOptionsItemSelected, so a listener is attached directly to its first child.
        mMenuItem = menu.findItem(R.id.action_more);

        ((ViewGroup) MenuItemCompat.getActionView(mMenuItem)).getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMore();
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @OnClickEvent(ids = {"lnViewProfileBlog", "wink_layout", "messag_layout", "fave_layout", "ivMore", "ivHeaderLeft", "ivErrorHeaderLeft", "btnBrowse", "ivHideMore"})
    public void click(View v) {
        // Drops taps that come too quickly after the previous one, so double taps do not start
        // duplicate requests or pages.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.lnViewProfileBlog) {
            // A blocked user's blog is not opened; the unblock dialog is offered instead. This
            // reads userProfileBean directly, so it assumes the profile has loaded.
            if (userProfileBean.getStatus().getIsBlocked().equals("1") && blockTipLego != null) {
                blockTipLego.showUnblockDialog(userProfileBean);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("extra_user_id", userId);
            bundle.putString("extra_user_gender", userProfileItemBean.getGender());
            bundle.putString("extra_user_name", userProfileItemBean.getUsername());
            // Opens the blog page by name, passing the user's id, gender and username as extras.
            ActivityUtils.getInstance().openPage(mContext, "OtherUserBlogActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (id == R.id.wink_layout) {
            wink();
        } else if (id == R.id.messag_layout) {
            IntentUtils.toChat(mContext, userProfileItemBean);
        } else if (id == R.id.fave_layout) {
            addDelFavorite();
        } else if (id == R.id.ivMore || id == R.id.ivHideMore) {
            openMore();
        } else if (id == R.id.ivHeaderLeft || id == R.id.ivErrorHeaderLeft) {
            finish();
        } else if (id == R.id.btnBrowse) {
            // The browse button on the error panel leads back to the main match list.
            openMatch();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes initUI's registration and the block tip's own subscription, so events are not
        // delivered to a destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (blockTipLego != null) {
            blockTipLego.unregisterEventBus();
        }
        if (album != null) {
            album.OnDestroy();
        }
    }

    @Subscribe
    public void matchStatusChanged(LetMeetRemoveEvent event) {
        if (event == null) {
            return;
        }
        // Events for other users are ignored; the id is compared only when present.
        if (!TextUtils.isEmpty(event.user_id) && event.user_id.equals(userId)) {
            userProfileBean.getStatus().setLike("0");
            userProfileBean.getStatus().setMutually_like("0");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UserMessageIconEvent(UpdateMessageIconEvent event) {
        if (userProfileItemBean.getUsr_id().equals(event.userId)) {
            if (!event.isDelete) {
                ivMessage.setImageResource(R.drawable.ic_new_profile_messaged);
                ivMessage.setSelected(true);
                tvMessageText.setTextColor(ViewUtils.getColor(R.color.profile_message_color));
            }
        }
    }

    /*
     * @description: 用户主页数据
     */
    private void requestUserProfile() {
        // Without a user id there is nothing to load, and the progress view is left untouched.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        mProgressCombineView.showLoading();

        // Field selector sent to the profile endpoint as given.
        String[] fields = new String[]{"9"};
        boolean isFromNearBy = !TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment");
        callProfile = RestClient.getUserProfile(userId, fields, isFromNearBy, true);
        callProfile.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                // The response can arrive after the screen has gone; a null context or empty body
                // is ignored, and the screen keeps its loading state.
                if (mContext == null) return;
                if (bean == null) return;
                userProfileBean = bean;
                tvUserName.setText(userProfileBean.getAccount().getUsername());
                mProgressCombineView.showContent();
                // showUserInfo needs userProfileBean set first, since every helper it calls reads
                // the field.
                showUserInfo();
                // The question prompt is only tried after a successful profile load.
                httpGetQuestion();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // The network-error state's retry button calls this method again, which shows
                // loading and resends the request.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestUserProfile();
                    }
                });
            }

            @Override
            public void onError(BaseBean result) {
                String errorCode = result.getErrcode();
                // Server-side errors go to the error panel. The deleted-profile flag is true
                // exactly when the code is "125".
                requestProfileError(errorCode, result, "125".equals(errorCode));
            }
        });

    }

    private void httpGetQuestion() {
        // A prompt is shown only when the question manager allows asking. The question must have a
        // non-empty action and must pass isMatched. The action must also not appear inside the
        // off_question_actions string, checked with a substring test. After a dialog is shown, the
        // ask counter goes up so canAskQuestion can limit later prompts.
        final QuestionManager questionManager = new QuestionManager(mContext);
        if (questionManager.canAskQuestion(mContext)) {
            callQuestion = RestClient.question();
            callQuestion.enqueue(new CustomCallBack<QuestionBean>() {
                @Override
                public void onSuccess(Call<QuestionBean> call, QuestionBean bean) {
                    if (mContext == null || isFinishing()) {
                        return;
                    }
                    String offActions = ViewUtils.getString(com.norrovel.dating.lib.R.string.off_question_actions);
                    if (bean != null && !TextUtils.isEmpty(bean.getAction()) && !offActions.contains(bean.getAction())) {
                        if (questionManager.isMatched(bean.getAction())) {
                            questionManager.showDialog(bean);
                            questionManager.increaseAskTimes();
                        }
                    }
                }

                // A server error for the question is ignored; the profile screen is unaffected.
                @Override
                public void onError(BaseBean result) {

                }
            });
        }
    }

    private void showUserInfo() {
        // showUserInfo is only reached after a successful load, so this guard only matters for
        // other callers.
        if (userProfileBean == null) return;

        showUserRegion();
        showProfileIcon();
        // Region text, badges and album go first; the detail and basic layouts then receive the
        // same bean.
        showAlbum();

        if (mDetailLayout != null) {
            mDetailLayout.setUserProfileBean(userProfileBean);
        }
        if (mBasicLayout != null) {
            mBasicLayout.setUserProfileBean(userProfileBean);
        }

        // The blog row needs both the app-wide blog flag and has_blog == 1 from the server.
        if (ViewUtils.getBoolean(R.bool.left_menu_has_blog_item) && 1 == userProfileBean.getHas_blog()) {
            lnViewProfileBlog.setVisibility(View.VISIBLE);
        } else {
            lnViewProfileBlog.setVisibility(View.GONE);
        }

        // The bottom bar is shown only if the server says not blocked ("0") and the intent bean is
        // not marked blocked either. Otherwise the block tip is attached and the bar swapped out,
        // but only when the tip is not already attached.
        if ("0".equals(userProfileBean.getStatus().getIsBlocked()) && !userProfileItemBean.isBlocked()) {
            showBlockOrBottom(false);
        } else {
            if (blockTipLego != null && blockTipLego.getBlockTip() != null
                    && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
                showBlockOrBottom(true);
            }
        }
        showWink();

        showMessageStatus();

        showFavorite();
        // The share-private-photos option depends on the signed-in user's own private pictures,
        // not on the viewed profile.
        if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
            addShareItem();
        }

    }

    /**
     * Shows the error page for any server error code; isDeletedProfile marks the deleted-profile case ("125").
     */
    private void requestProfileError(String errorCode, BaseBean result, boolean isDeletedProfile) {
        // The menu is hidden because the overflow actions need a loaded profile.
        if (mMenuItem != null) mMenuItem.setVisible(false);
        showProfileErrorLayout();
        // The intent's username, if any, becomes the error panel title; the "125" branch may then
        // replace it with "Oops".
        if (userProfileItemBean != null && !TextUtils.isEmpty(userProfileItemBean.getUsername())) {
            tvProfileErrorTopName.setText(userProfileItemBean.getUsername());
        }
        mProgressCombineView.showContent();
        if ("125".equals(errorCode)) {
            // The text change depends on the caller's flag as well as the code.
            if (isDeletedProfile) {
                mEmptyContent.setText(ViewUtils.getString(R.string.profile_delete_tips));
                tvProfileErrorTopName.setText(R.string.Oops);
            }
        } else if ("121".equals(errorCode)) {
            if (result != null) {
                // For "121" the error body is itself a UserProfileBean, so it is kept as the
                // profile. That lets the block tip, and later the unblock dialog, work from the
                // error panel.
                userProfileBean = (UserProfileBean) result;
                if (userProfileBean != null && userProfileBean.getStatus() != null
                        && !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked())) {
                    // The block tip is attached if either the server flag is not "0" or the intent
                    // bean is blocked, and only if it is not attached yet.
                    if (!"0".equals(userProfileBean.getStatus().getIsBlocked())
                            || userProfileItemBean.isBlocked()) {
                        if (blockTipLego != null && blockTipLego.getBlockTip() != null
                                && blockTipLego.getBlockTip().getParent() == null) {
                            blockTipLego.addBlockTip();
                        }
                    }
                }
            }
        } else if ("137".equals(errorCode)) {
            // Any other code keeps the error panel with the empty-content text it already had.
            mEmptyContent.setText(ViewUtils.getString(R.string.profile_pending_tips));
        }

    }

    /**
     * Inverse of showProfileErrorLayout: content visible, error panel hidden.
     */
    private void showProfileLayout() {
        rlProfileInfo.setVisibility(View.VISIBLE);
        rlProfileErrorInfo.setVisibility(View.GONE);
    }

    /**
     * The error panel has its own back button, ivErrorHeaderLeft, handled in click.
     */
    private void showProfileErrorLayout() {
        rlProfileInfo.setVisibility(View.GONE);
        rlProfileErrorInfo.setVisibility(View.VISIBLE);
        //如果是错误页，仅显示返回按钮和title
        mToolbar.setVisibility(View.GONE);
    }


    /**
     * Only this method toggles the bottom bar and the block tip area together, so they never show
     * at the same time through it.
     */
    private void showBlockOrBottom(boolean isBlocked) {
        if (isBlocked) {
            lnProfileBottom.setVisibility(View.GONE);
            rlBlockTip.setVisibility(View.VISIBLE);
        } else {
            lnProfileBottom.setVisibility(View.VISIBLE);
            rlBlockTip.setVisibility(View.GONE);
        }
    }


    /*
     * @description: 相册
     */
    private void showAlbum() {
        if (userProfileBean == null) return;

        // A new album builder is made on every call; its switch callback does nothing here.
        if (mActivity == null) return;
        album = new AllAlbumAries(mActivity, false, new AllAlbumAries.AlbumListener() {
            @Override
            public void showOrHideSwitch(boolean isSwitch) {
            }
        });
        album.userProfileBean = userProfileBean;

        // Copies the server's account identity into the intent bean so the album and later actions
        // (favorite, chat, wink) use current values. Without an account, the album gets no item
        // bean.
        UserProfileAccountBean account = userProfileBean.getAccount();
        if (account != null) {
            userProfileItemBean.setGender(account.getGender());
            userProfileItemBean.setUsr_id(account.getUsr_id());
            userProfileItemBean.setUsername(account.getUsername());
            album.userProfileItemBean = userProfileItemBean;
        }

        // Builds the album views inside lnlAlbum, which initUI sized to a square.
        album.createView(lnlAlbum);
    }

    /**
     * Helper that owns the block tip view and the block, unblock and unblock-dialog calls. It
     * reports changes through blockLegoListener.
     */
    private ProfileBlockTip blockTipLego;
    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {
        @Override
        public void onBlockStatusChanged(boolean isBlock) {
            // On unblock the share option is restored when the signed-in user has an active
            // private picture. updateBlockStatus then repeats that check in its unblock branch, so
            // the flag ends the same either way.
            if (!isBlock) {
                if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
                    addShareItem();
                }
            }
            updateBlockStatus(isBlock);
        }
    };

    private void showUserRegion() {
        // Builds "age, gender[, relationship] · address". For age "28", gender "1" and status "2",
        // with labels G and R from MustacheManager, the text is "28, G, R · " followed by the
        // address. With age "28" and no gender, it becomes "28, " then " · " and the address.
        if (userProfileBean != null && userProfileBean.getAccount() != null) {
            StringBuffer showRegion = new StringBuffer();
            if (!TextUtils.isEmpty(userProfileBean.getAccount().getAge())) {
                showRegion.append(userProfileBean.getAccount().getAge() + ", ");
            }
            String gender = userProfileBean.getAccount().getGender();
            if (!TextUtils.isEmpty(gender)) {
                // The gender code is turned into display text by MustacheManager, with "" as the
                // default.
                showRegion.append(MustacheManager.getInstance().getGender().getData(gender, ""));
            }

            UserProfileAboutBean about = userProfileBean.getAbout();
            // Codes the relationship table treats as blank are skipped, and so are labels that
            // come out empty or "-".
            if (!mMustacheManager.getRelationshipStatus().isBlank(about.getRelationship_status())) {
                String status = mMustacheManager.getRelationshipStatus().getData(about.getRelationship_status(), "");
                if (!(TextUtils.isEmpty(status) || "-".equals(status))) {
                    // relationship status is only shown together with a gender
                    showRegion.append(TextUtils.isEmpty(gender) ? "" : ", " + status);
                }
            }
            // The separator and address are always appended, even when age, gender and status are
            // all missing.
            showRegion = showRegion.append(" \u00b7 ").append(StringUtils.getAddressString(
                    userProfileBean.getAccount().getCountry_name(),
                    userProfileBean.getAccount().getState_name(),
                    userProfileBean.getAccount().getCity()));
            tvProfileRegion.setText(showRegion);
        }
    }

    /*
     * @description: 显示头像角标（信息认证、头像认证）
     */
    private void showProfileIcon() {
        if (userProfileBean == null) return;

        // Each badge is set only when its source object is present; otherwise the view keeps its
        // layout visibility.
        UserProfileStatusBean status = userProfileBean.getStatus();
        if (status != null) {
            ivGoldFlag.setVisibility(userProfileBean.getStatus().isGolden() ? View.VISIBLE : View.GONE);
        }
        if (userProfileBean.getVerify_status() != null) {
            ivPhotoVerified.setVisibility(userProfileBean.getVerify_status().isVerifyPhoto() ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> list) {
        // Returns true at the first picture whose active value is 1; an empty list gives false.
        boolean isActive = false;
        for (int i = 0, len = list.size(); i < len; i++) {
            if (list.get(i).getActive() == 1) {
                isActive = true;
                break;
            }
        }
        return isActive;
    }

    /**
     * Only sets the flag read by openMore; no menu item is added here.
     */
    private void addShareItem() {
        if (!hasShareItem) {
            hasShareItem = true;
        }
    }

    private void updateBlockStatus(boolean isBlock) {
        // Blocking drops the share option and removes the favorite. delFavorite returns early
        // unless the user is currently a favorite. The blocked flag is set locally, and album
        // access is revoked if this user can currently see the signed-in user's private album.
        if (isBlock) {
            removeShareItem();
            delFavorite();
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("1");
            }
            if (userProfileBean != null && userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("1")) {
                unSharePrivatePhoto(isBlock);
            }
            // The intent bean is marked too, because showUserInfo and requestProfileError treat
            // either source being blocked as blocked.
            userProfileItemBean.setBlocked(true);
        } else {
            // Unblocking restores the share option under the same rule used on load, then clears
            // both blocked markers.
            if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
                addShareItem();
            }
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("0");
            }
            userProfileItemBean.setBlocked(false);
        }
        // Redraws the bar or tip only after the flags are updated.
        showBlockOrBottom(isBlock);
    }

    /**
     * Hides "share private photos" from the next openMore.
     */
    private void removeShareItem() {
        hasShareItem = false;
    }

    /**
     * addDelFavorite
     */
    public void addDelFavorite() {
        // A favorite user asks for confirmation before delFavorite. Otherwise, a blocked user gets
        // the unblock dialog, a profile hidden from all gets the open-profile prompt, and all
        // other cases call addFavorite. The show-to-favorites-only branch and the default branch
        // both add.
        if (userProfileBean == null) return;
        if (userProfileBean.getStatus().getIsFavorite().equals("1")) {
            final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
            confirmDialog.builder().setMsg(ViewUtils.getString(R.string.tips_remove_favorites, userProfileItemBean.getUsername()))
                    .setTitleColor(R.color.black)
                    .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            delFavorite();
                        }
                    }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            }).show();
        } else {
            if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                if (blockTipLego != null) {
                    blockTipLego.showUnblockDialog(userProfileBean);
                }
            } else {
                if (LockSharedpreferences.getHideToAll(mContext)) {
                    showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                    addFavorite();
                } else {
                    addFavorite();
                }
            }
        }
    }

    /**
     * add favorite
     */
    private void addFavorite() {
        // The local favorite flag changes only after the server confirms. The FavoriteEvent
        // carries the updated intent bean so lists elsewhere can refresh.
        callAddFave = RestClient.addFavor(userProfileItemBean.getUsr_id());
        callAddFave.enqueue(new CustomCallBack<FaveResultBean>() {
            @Override
            public void onSuccess(Call<FaveResultBean> call, FaveResultBean bean) {
                userProfileBean.getStatus().setIsFavorite("1");
                userProfileItemBean.setIsFavorited();
                FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
                event.itemBean = userProfileItemBean;
                EventBus.getDefault().post(event);
                showFavorite();
            }

            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable t) {
                super.onFailure(call, t);
                // On network failure the flag is unchanged, so showFavorite redraws the old state
                // before the network tip.
                showFavorite();
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<FaveResultBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean result) {
                // A server error also redraws the unchanged state and shows the network-failed
                // toast.
                showFavorite();
                ToastUtils.textToast(mContext, R.string.network_failed_title);
            }
        });
    }

    private void delFavorite() {
        // Returns unless the user is currently a favorite, so updateBlockStatus can call it
        // unconditionally.
        if (userProfileBean == null || !"1".equals(userProfileBean.getStatus().getIsFavorite())) {
            return;
        }
        callRemoveFave = RestClient.removeFavor(userProfileItemBean.getUsr_id());
        callRemoveFave.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                if (userProfileBean != null) {
                    userProfileBean.getStatus().setIsFavorite("0");
                }
                userProfileItemBean.setIsUnFavorited();
                FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
                event.itemBean = userProfileItemBean;
                EventBus.getDefault().post(event);
                // When the is_friend resource flag is set, the button is not redrawn here, either
                // on success or on server error.
                if (!ViewUtils.getBoolean(R.bool.is_friend)) {
                    showFavorite();
                }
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
            public void onError(BaseBean result) {
                if (!ViewUtils.getBoolean(R.bool.is_friend)) {
                    showFavorite();
                }
            }
        });
    }

    private void showFavorite() {
        if (userProfileBean == null || userProfileBean.getStatus() == null) return;
        boolean isFavorite;
        // A null or empty isFavorite counts as not favorite; only "1" counts as favorite.
        if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())) {
            isFavorite = userProfileBean.getStatus().getIsFavorite().equals("1");
        } else {
            isFavorite = false;
        }
        if (isFavorite) {
            ivFavorite.setImageResource(R.drawable.ic_new_profile_faved);
            tvFavoriteText.setTextColor(ViewUtils.getColor(R.color.profile_fave_color));
            tvFavoriteText.setText(ViewUtils.getString(R.string.Faved));
            // Once favorited, an attached block tip is removed from its parent.
            if (blockTipLego != null && blockTipLego.getBlockTip() != null
                    && (ViewGroup) blockTipLego.getBlockTip().getParent() != null) {
                blockTipLego.removeBlockTip();
            }
        } else {
            ivFavorite.setImageResource(R.drawable.ic_new_profile_fave);
            ivFavorite.setSelected(false);
            tvFavoriteText.setTextColor(ViewUtils.getColor(R.color.profile_click_normal_color));
            tvFavoriteText.setText(R.string.Fave);
        }
    }

    private void showNetWorkTip() {
        // Chooses the message by current connectivity. textToastOnce is used so repeated failures
        // do not stack toasts.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    private void unSharePrivatePhoto(final boolean isBlock) {
        // Stops sharing the signed-in user's private album with this user. isBlock is passed
        // through in the event so receivers can tell a block-driven revoke from a menu action.
        callAprovePrivate = RestClient.approvePrivateAlbumRequest(userId);
        callAprovePrivate.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean bean) {
                ToastUtils.textToast(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
                // Local access is set to "0". This screen also receives the RefuseApproveEvent(0)
                // it posts, and refreshShareStatus writes the same value.
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
                RefuseApproveEvent event = new RefuseApproveEvent(0);
                event.setBlock(isBlock);
                EventUtils.post(event);
            }

            @Override
            public void onError(BaseBean result) {

            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

        });

    }

    /**
     * Entries are added in a fixed order: the share or unshare entry (only when not blocked), one
     * like-related entry (only if the need_profile_like resource is true), block or unblock, and
     * report. Example: not blocked, access "0", hasShareItem true, like "0" gives [share, like,
     * block, report], so index 1 resolves to the like entry.
     */
    public void openMore() {
        if (userProfileBean == null) return;
        reportTypeList.clear();

        if ("0".equals(userProfileBean.getStatus().getIsBlocked())) {
            // Access "0" offers sharing, but only if hasShareItem is true; any other access value
            // offers unsharing.
            if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
                if (hasShareItem) {
                    reportTypeList.add(ViewUtils.getString(R.string.share_private_photos));
                }
            } else {
                reportTypeList.add(ViewUtils.getString(R.string.unshare_private_photos));
            }
        }

        if (ViewUtils.getBoolean(R.bool.need_profile_like)) {
            // Mutual like takes priority over a one-sided like, so a matched user shows "unmatch"
            // rather than "unlike".
            if ("1".equals(userProfileBean.getStatus().getMutually_like())) {
                reportTypeList.add(ViewUtils.getString(R.string.profile_menu_unmatch));
            } else if ("1".equals(userProfileBean.getStatus().getLike())) {
                reportTypeList.add(ViewUtils.getString(R.string.profile_menu_unlike));
            } else {
                reportTypeList.add(ViewUtils.getString(R.string.profile_menu_like));
            }
        }

        reportTypeList.add(ViewUtils.getString(userProfileBean.getStatus().getIsBlocked().equals("0") ? R.string.BLOCK_USER : R.string.Unblock_user));
        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));
        new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true).setCancelButtonTitle(ViewUtils
                .getString(R.string.pub_cancel)).setNeedTitle(false).
                addItems(reportTypeList.toArray(new String[0])).setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Sheet taps also pass the fast-click guard.
                if (ViewUtils.isFastClick()) {
                    return;
                }
                // The tapped entry is identified by comparing its text with the resource strings,
                // so each label must be distinct. Each check below runs on its own; at most one
                // matches.
                final String r = reportTypeList.get(index);
                if (r.equals(ViewUtils.getString(R.string.share_private_photos)) || r.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                    shareOrUnsharePhoto();
                }
                if (r.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                    // While a report is already being handled, the report entry does nothing.
                    if (Utils.isReportingConcern) {
                        return;
                    }
                    openReport();
                }

                if (r.equals(ViewUtils.getString(R.string.BLOCK_USER)) || r.equals(ViewUtils.getString(R.string.Unblock_user))) {
                    // The current blocked flag decides between block and unblock; the block tip
                    // helper later reports the result through blockLegoListener.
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

                if (r.equals(ViewUtils.getString(R.string.profile_menu_like))) {
                    // Liking needs a visible profile. Under show-to-favorites-only, it is allowed
                    // only toward a user who is already a favorite; otherwise the open-profile
                    // prompt is shown and nothing is sent.
                    if (LockSharedpreferences.getHideToAll(mContext)) {
                        showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature),null);
                        return;
                    } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                        if (!userProfileBean.getStatus().getIsFavorite().equals("1")) {
                            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature),null);
                            return;
                        }
                    }
                    if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                        if (blockTipLego != null) {
                            blockTipLego.showUnblockDialog(userProfileBean);
                        }
                    } else {
                        // A like request is sent only when like is exactly "0".
                        if ("0".equals(userProfileBean.getStatus().getLike())) {
                            userLike();
                        }
                    }
                }

                if (r.equals(ViewUtils.getString(R.string.profile_menu_unlike)) || r.equals(ViewUtils.getString(R.string.profile_menu_unmatch))) {
                    userUnLike();
                }

                // The less-like-this entry follows the same rules as like: a blocked user gets the
                // unblock dialog, and the request is sent only when like is "0".
                if (r.equals(ViewUtils.getString(R.string.profile_menu_less_like_this))) {
                    if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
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

    private void shareOrUnsharePhoto() {
        // With access "0" this shares, otherwise it unshares. A profile hidden from all only gets
        // the open-profile prompt, whose action does nothing. Under show-to-favorites-only, a user
        // who is not a favorite gets the prompt, and its action shares afterwards. In every other
        // case sharing starts at once.
        if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
            boolean hasShow = false;
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                hasShow = true;
            }
            if (!hasShow && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                boolean isFave = false;
                if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())) {
                    isFave = userProfileBean.getStatus().getIsFavorite().equals("1");
                }
                if (!isFave) {
                    showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                        @Override
                        public void run() {
                            sharePrivatePhoto();
                        }
                    });
                    hasShow = true;
                }
            }
            if (!hasShow) {
                sharePrivatePhoto();
            }
        } else {
            // Passing false marks the revoke as a menu action rather than a block.
            unSharePrivatePhoto(false);
        }
    }

    private void sharePrivatePhoto() {
        callOpenPrivate = RestClient.openPrivateAlbumToUser(userId);
        callOpenPrivate.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                ToastUtils.textToast(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
                // Local access flips to "1" after the server confirms, before the event is posted.
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
                //notify that private photos are now shared
                EventUtils.post(new RefuseApproveEvent(1));
                //send share private message
                MessageManager mm = Utils.getMessageManager();
                if (mm != null) {
                    mm.sendShareMessage(userProfileItemBean, ViewUtils.getString(R.string.private_photos_access_message_body, userProfileItemBean.getUsername()));
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onError(BaseBean result) {

            }
        });
    }

    @Subscribe
    public void refreshShareStatus(RefuseApproveEvent event) {
        // Ignored until the profile is loaded. Any isSharePhotos value other than 0 counts as
        // shared.
        if (userProfileBean == null || userProfileBean.getStatus() == null) return;
        if (event.isSharePhotos == 0) {
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
        } else {
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
        }
    }

    private void showOpenProfile(String str, final Runnable runnable) {
        // runnable is passed to the dialog helper as given and may be null.
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(str).show();
    }

    private void openReport() {
        // Opens the report flow with the "profile" source and the reportOption choices. On success
        // a confirmation alert is shown with a single OK button.
        String[] reportArray = ViewUtils.getStringArray(R.array.reportOption);
        ReportUtil.openReport("profile", userProfileBean, mActivity, reportArray, userId, null, new
                OnReportListener() {
                    @Override
                    public void onReportSuccess() {
                        final CustomAlertDialog mAlertDialog = new CustomAlertDialog(mActivity).builder().
                                setCanceledOnTouchOutside(true).setTitle(ViewUtils.getString(R.string.Reported_common_words))
                                .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                        mAlertDialog.show();
                    }
                });
    }

    /*
     * @description: 喜欢
     */
    private void userLike() {
        // A success marks the like locally. If this user already likes back (like_me "1"), the
        // match is marked mutual, the match dialog is shown and LetsMeetMatchEvent is posted.
        // UserLikeEvent is posted in every success case.
        callUserLike = HttpApiClient.meetAction(userId, "");
        callUserLike.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean bean) {
                userProfileBean.getStatus().setLike("1");
                if ("1".equals(userProfileBean.getStatus().getLike_me())) {
                    userProfileBean.getStatus().setMutually_like("1");
                    new LetsMeetMatchDialog(mContext, userProfileItemBean, true).show();
                    EventBus.getDefault().post(new LetsMeetMatchEvent(userId));
                }
                EventUtils.post(new UserLikeEvent(userProfileBean.getAccount().getUsr_id(), true));
            }

            @Override
            public void onError(BaseBean result) {
                // For error "401" the photo upload dialog opens, with the selector source set to
                // 2, no description required and centered display. Other error codes are ignored.
                if ("401".equals(result.getErrcode())) {
                    final Bundle bundle = new Bundle();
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

    /*
     * @description: 不喜欢
     */
    private void userUnLike() {
        // Used for both unlike and unmatch. The LetMeetRemoveEvent it posts is also delivered to
        // matchStatusChanged here, on the posting thread, which clears mutual_like as well.
        callUserUnLike = HttpApiClient.unLike(userId);
        callUserUnLike.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean bean) {
                userProfileBean.getStatus().setLike("0");
                EventUtils.post(new LetMeetRemoveEvent(userId));
            }

            @Override
            public void onError(BaseBean result) {
                // Same "401" handling as userLike: the upload photo dialog opens; other codes are
                // ignored.
                if ("401".equals(result.getErrcode())) {
                    final Bundle bundle = new Bundle();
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

    /*
     * @description: 少一点这样的
     */
    private void userLessLike() {
        // A success sets less_like to "1". Server errors are ignored, and network failures show
        // the network tip.
        callLessLike = HttpApiClient.userLessLike(userId);
        callLessLike.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean bean) {
                userProfileBean.getStatus().setLess_like("1");
            }

            @Override
            public void onError(BaseBean result) {

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }

    public void wink() {
        // Checks run in order: profile visibility (hidden from all, or favorites-only toward a
        // user who is not a favorite), then already winked, which shows the once-a-week toast,
        // then blocked, which shows the unblock dialog. Then, if the app's block-wink flag is set,
        // a user not accepting flirting gets the block-wink dialog. Only when all pass does doWink
        // run.
        if (userProfileBean == null) return;
        if (LockSharedpreferences.getHideToAll(mContext)) {
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature),null);
            return;
        } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
            if (!userProfileBean.getStatus().getIsFavorite().equals("1")) {
               showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature),null);
                return;
            }
        }
        if (userProfileBean.getStatus().getIsWinked().equals("1")) {
            ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
        } else {
            if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                if (blockTipLego != null) {
                    blockTipLego.showUnblockDialog(userProfileBean);
                }
            } else {
                if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message)
                        && "1".equals(userProfileBean.getPrivacy().getNot_accepting_flirting())) {
                    CustomAlertDialogUtil.getBlockWinkDialog(mContext, userProfileItemBean).show();
                } else {
                    doWink();
                }
            }
        }
    }

    public void doWink() {
        final App instance = App.getInstance();
        // The wink popup is built only when the app's wink message list is non-null and non-empty;
        // otherwise nothing happens.
        if (instance.winkMessageList == null) return;

        if (instance.winkMessageList.size() > 0) {
            mWinkPopWindow = new WinkPopWindow(mContext, instance.winkMessageList, userProfileBean, new WinkCallback() {
                @Override
                public void onError(BaseBean result) {
                    // Error "97" resets the wink and shows the open-profile prompt, whose action
                    // retries doWink. Error "99" resets it and toasts the server's message for
                    // longer. Any other error code changes nothing.
                    if (result.getErrcode().equals("97")) {
                        userProfileBean.getStatus().setIsWinked("0");
                        showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                            @Override
                            public void run() {
                                doWink();
                            }
                        });
                        showWink();
                        postWinkEvent(0);
                    } else if (result.getErrcode().equals("99")) {
                        userProfileBean.getStatus().setIsWinked("0");
                        showWink();
                        postWinkEvent(0);
                        ToastUtils.textToast(App.getInstance(), result.getErrmsg(), Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onSuccess() {
                    // Each outcome sets isWinked, redraws the button and posts UserWinkEvent with
                    // the same state (1 on success, 0 on failure) so other screens match.
                    userProfileBean.getStatus().setIsWinked("1");
                    showWink();
                    postWinkEvent(1);
                }

                @Override
                public void onNetworkError() {
                    userProfileBean.getStatus().setIsWinked("0");
                    showWink();
                    postWinkEvent(0);
                    showNetWorkTip();
                }
            });
            String userIncome;
            if (TextUtils.isEmpty(userProfileItemBean.getIncome_verify()) && userProfileBean.getStatus() != null) {
                userIncome = userProfileBean.getStatus().getIncome_verify() + "";
            }
            // The popup is centered over the profile container.
            mWinkPopWindow.showAtLocation(rlProfileContainer, Gravity.CENTER, 0, 0);
        }
    }


    /*
     * @description: 显示wink状态
     */
    private void showWink() {
        boolean isWinked;
        // A null or empty isWinked counts as not winked; only "1" counts as winked.
        if (userProfileBean != null && userProfileBean.getStatus().getIsWinked() != null && !TextUtils.isEmpty(userProfileBean.getStatus().getIsWinked())) {
            isWinked = userProfileBean.getStatus().getIsWinked().equals("1");
        } else {
            isWinked = false;
        }
        if (isWinked) {
            ivWink.setImageResource(R.drawable.ic_new_profile_winked);
            tvWinkText.setTextColor(ViewUtils.getColor(R.color.profile_wink_color));
            tvWinkText.setText(ViewUtils.getString(R.string.Winked));
        } else {
            ivWink.setImageResource(R.drawable.ic_new_profile_wink);
            tvWinkText.setTextColor(ViewUtils.getColor(R.color.profile_click_normal_color));
            tvWinkText.setText(ViewUtils.getString(R.string.say_hi_wink));
        }
    }

    /*
     * @description: 眨眼事件
     */
    private void postWinkEvent(int wink) {
        // Tells other screens this user's wink state: 1 winked, 0 not. It uses the intent bean's
        // id, which showAlbum has set from the server account.
        UserWinkEvent event = new UserWinkEvent();
        event.userId = userProfileItemBean.getUsr_id();
        event.winkState = wink;
        EventBus.getDefault().post(event);
    }

    /*
     * @description: 消息状态
     */
    private void showMessageStatus() {
        // Applied only when the app has no gift feature. The state comes from the intent bean, not
        // the server profile, and is_chatted == 1 shows the messaged icon.
        if (!ViewUtils.getBoolean(R.bool.app_has_gift)) {
            mIsChatted = userProfileItemBean.getIs_chatted();
            if (mIsChatted == 1) {
                ivMessage.setImageResource(R.drawable.ic_new_profile_messaged);
                ivMessage.setSelected(true);
                tvMessageText.setTextColor(ViewUtils.getColor(R.color.profile_message_color));
            } else {
                ivMessage.setImageResource(R.drawable.ic_new_profile_message);
                ivMessage.setSelected(false);
                tvMessageText.setTextColor(ViewUtils.getColor(R.color.profile_click_normal_color));
            }
        }
    }

    private void openMatch() {
        // Brings the existing main page to the front rather than stacking a new one. The
        // MATCH_RESET event then tells it to reset its match list.
        CorePageManager.getInstance().openPage(mContext, "Main", null, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
    }
}
