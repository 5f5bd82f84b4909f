/*
 * Runs one chat conversation as the view side of SingleChatPresenter. It reads the chat partner
 * from the host activity's intent and hands it to the presenter. It then reacts to the presenter's
 * ISingleChatView callbacks by building the message adapter, paging older history on
 * pull-to-refresh, and switching the tip banners and send bar through showTips. Text, album images
 * and camera photos each pass a reply-permission gate, then runtime permissions, then activity
 * results; picked or captured images go through a preview screen before the presenter uploads
 * them. EventBus events count unseen incoming messages and can trigger a rate prompt after a send.
 * mAdapter stays null until history has loaded, and several callbacks assume it is already set.
 */
package com.norrovel.dating.message.singlechat.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.constant.im.UserType;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.MessageSendSuccessfulEvent;
import com.norrovel.dating.lib.event.NewMessageCurrentEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.FileProviderUriUtil;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.LibIMUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.TopReminder;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.dialog.UnlockFeaturesDialog;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.mvp.ISingleChatView;
import com.norrovel.dating.message.mvp.SingleChatPresenter;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.singlechat.activity.ImagePreviewActivity;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;
import com.norrovel.dating.message.singlechat.dialog.MessageRateUsDialog;
import com.norrovel.dating.message.widget.ChatListView;
import com.norrovel.dating.message.widget.MessageRelativeLayout;

import io.realm.RealmResults;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Doubles as a TextWatcher for the input box, as the pull-to-refresh listener that pages older
 * messages, and as the recall popup's callback, so all of these report back into the same fragment
 * state.
 */
public class ChatFragment extends BaseFragment implements ISingleChatView, TextWatcher,
        SwipeRefreshLayout.OnRefreshListener, MessagePopupWindow.MessagePopCallBack {
    /**
     * Keys for the ACache rate-prompt flags. The match and random keys live in a cache scoped to
     * the pair "myId_chatUserId"; the guest key lives in a cache scoped to the current user alone.
     */
    private static final String CATCH_KEY_IS_FIRST_MESSAGE_WHEN_MATCH = "is_first_message_when_match";
    private static final String CATCH_KEY_IS_FIRST_MESSAGE_WHEN_RANDOM = "is_first_message_when_random";
    private static final String CATCH_KEY_IS_FIRST_MESSAGE_FOR_GUEST = "is_first_message_for_guest";
    /**
     * Optional host hook for the toolbar title; initImUserSuccess checks it for null, so leaving
     * it unset only skips the title update.
     */
    private ChatFragmentListener chatFragmentListener;

    /**
     * The strings in the onClick annotation's ids list match these field names, so renaming a
     * clickable field means updating that list too.
     */
    @BindViewById
    public Button btnBrowse;
    @BindViewById
    public Button btnFeedback;
    @BindViewById
    public TextView btnOpenProfile;
    @BindViewById
    public MessageRelativeLayout mMessageRelativeLayout;
    @BindViewById
    public EditText inputEditText;
    @BindViewById
    public View sendImageByAlbum;
    @BindViewById
    public View sendImageByCamera;
    @BindViewById
    public View sendBtn;
    @BindViewById
    public ChatListView mChatListView;

    @BindViewById
    public ProgressCombineView mProgressCombineView;
    @BindViewById
    public SwipeRefreshLayout mSwipeRefreshLayout;

    @BindViewById
    public View sendRoot;

    @BindViewById
    public TextView tvBlockedTips;
    @BindViewById
    public TextView tvUpgrade;
    @BindViewById
    public LinearLayout lnlTipsContainer;
    @BindViewById
    public TopReminder mTopReminder;

    @BindViewById
    public RelativeLayout new_message_rl;
    @BindViewById
    public TextView new_message_tv_num;

    /**
     * Taken from the "messageUserID" intent extra, defaulting to 0. A 0 here with no profile bean
     * sends getExtraContent down the look-up-by-name path. It is also half of the per-conversation
     * ACache key.
     */
    private int userID;

    //照片存储
    private final int IMAGE_STORE = 200;
    private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private final int IMAGE_PREVIEW = 400;
    /**
     * Set from "extra_open_from"; the value "notification" makes finishActivity reopen the main
     * screen instead of just closing.
     */
    protected String openFrom = "";
    /**
     * Both are set just before the camera launches and stay in fields until onActivityResult. A
     * capture result is handled only when fileUri is non-null, and mCurrentPhotoPath is then
     * handed to the preview.
     */
    private Uri fileUri;
    private String mCurrentPhotoPath;
    /**
     * Compared, as a string, with the current user's gender in checkSendPermissions to choose the
     * unlock dialog.
     */
    private final String GENDER_WOMAN = "1";
    private Dialog loadingDialog;
    private CustomProgressDialog progressDialog;
    /**
     * Compared with the current user's photo-verify status; equality is one of the conditions that
     * shows the unlock dialog.
     */
    private final String PHOTO_VERIFY = "0";

    /**
     * Cleared every time an activity result arrives.
     */
    protected boolean isShowKeyboard = true;
    /**
     * Page size for history. The first sync fetches this many messages from offset 0, and each
     * pull-to-refresh asks for this many more after those already shown.
     */
    private int pageSize = 16;

    public ChatListAdapter mAdapter;
    //new message variable

    public boolean isShowNewMsg = false;   //showing
    /**
     * Adapter count captured at refresh start, so syncMessageSuccess can work out where the
     * previous top message ended up after older ones are prepended.
     */
    private int oldSize = 0;

    /**
     * Created at field initialisation with this view, so it already exists when viewCreated calls
     * getExtraContent.
     */
    public SingleChatPresenter presenter = new SingleChatPresenter(this);
    /**
     * The recall popup currently on screen, or null. Its dismiss listener clears it, and list
     * layout changes dismiss it.
     */
    private MessagePopupWindow popupWindow;
    /**
     * Bumped by onNewMessageChat and reset to 0 when the badge is tapped. The scroll listener
     * reads it to decide whether to show the badge and what number it shows.
     */
    public int newMessageCount = 0;
    /**
     * Set when the profile is opened from the more menu, so onDestroy and onDetach skip
     * presenter.close while that screen is up. onResume resets it.
     */
    private boolean isOpenUserProfile = false;
    /**
     * Public so the host can use it. When the keyboard appears it moves the list toward the newest
     * message, so the input does not cover it.
     */
    public ToolbarActivity.KeyBoardListener mKeyBoardListener = null;

    public void setChatFragmentListener(ChatFragmentListener chatFragmentListener) {
        this.chatFragmentListener = chatFragmentListener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_chat, parent, false);
    }

    @Override
    protected void viewCreated(View rootView, Bundle bundle) {

        // Must run first: it sets userID, which the ACache key below uses, and starts presenter
        // initialisation.
        getExtraContent();

        progressDialog = new CustomProgressDialog(mContext);

        mKeyBoardListener = new ToolbarActivity.KeyBoardListener() {
            @Override
            public void onShowKeyboard(int keyboardHeight) {
                mChatListView.setSelection(mChatListView.getBottom());
            }

            @Override
            public void onHideKeyboard() {
            }
        };

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The list cannot take focus, so the input box keeps it. A drag (ACTION_MOVE) hides the
        // keyboard. Returning false leaves scrolling and clicks to the list.
        mChatListView.setFocusable(false);
        mChatListView.setFocusableInTouchMode(false);
        mChatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        ScreenUtils.hideSoftKeyboardIfShow(mActivity);
                        break;
                    }
                }
                return false;
            }
        });

        mMessageRelativeLayout.setListView(mChatListView);
        initHint();
        // Per-conversation cache. For example, my id 42 chatting with user 7 gives the key "42_7",
        // so the prompt flags are kept per pair.
        ACache cache = ACache.get(App.getInstance(), App.getUser_2().getUsr_id() + "_" + userID);
        // For a fresh mutual match with the server flag Show_5_stars set to 1: if the
        // app_show_rate_us_when_first_message resource is off, the rate dialog may show right away
        // (subject to RateUsUtil.shouldShow); if it is on, only the match key is written to the
        // pair cache.
        if (mActivity.getIntent().getBooleanExtra("messageRateUs", false)) {
            if (getUser().getShow_5_stars() == 1) {
                if (!ViewUtils.getBoolean(R.bool.app_show_rate_us_when_first_message)) {
                    if (RateUsUtil.shouldShow(mContext)) {
                        RateUsUtil.showRateUsDialog(mContext, ViewUtils.getString(R.string.you_have_got_a_mutual_match));
                    }
                } else {
                    cache.put(CATCH_KEY_IS_FIRST_MESSAGE_WHEN_MATCH, "");
                }
            }
        }

        //new message
        mChatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The scroll callback can fire before history loads; without this guard the badge
                // logic would run with no adapter.
                if (mAdapter == null || mAdapter.getColl() == null) {
                    return;
                }

                // Example: with 40 rows, the first visible at 20 and 10 visible, 40-20 = 20 > 10,
                // so we are not at the end and the badge may show. With the first visible at 30,
                // 10 > 10 is false, so the badge hides.
                isShowNewMsg = (totalItemCount - firstVisibleItem) > visibleItemCount;
                if (isShowNewMsg && newMessageCount > 0) {
                    new_message_rl.setVisibility(View.VISIBLE);
                    // Caps the label: 11 or more shows "10+", while exactly 10 shows "10".
                    new_message_tv_num.setText(newMessageCount > 10 ? "10+" : "" + newMessageCount);
                } else {
                    new_message_rl.setVisibility(View.GONE);
                }

            }
        });
        // Tapping the count treats the new messages as seen: it zeroes the counter, jumps toward
        // the end using getBottom() as the target, and hides the badge.
        new_message_tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newMessageCount = 0;
                mChatListView.setSelection(mChatListView.getBottom());
                new_message_rl.setVisibility(View.GONE);
            }
        });

        // Any change to the list's bounds moves the recall popup's anchor, so an open popup is
        // dismissed instead of being left floating in the wrong place.
        mChatListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v,
                    int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if ((left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });

        // greenrobot EventBus throws if a subscriber registers twice, so registration happens only
        // when not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Gold users get a different input hint. Public so it can be reapplied after membership
     * changes.
     */
    public void initHint() {
        if (App.getUser_2().isGolden()) {
            inputEditText.setHint(ViewUtils.getString(R.string.hint_message_send_gold));
        } else {
            inputEditText.setHint(ViewUtils.getString(R.string.hint_message_send));
        }
    }

    /**
     * Picks one of three start paths. With an id or a profile bean it shows content and calls
     * presenter.init. With neither but a non-empty "extra_user_name" it calls initByUserName. With
     * none of these nothing is started.
     */
    private void getExtraContent() {
        userID = mActivity.getIntent().getIntExtra("messageUserID", 0);
        String userName = mActivity.getIntent().getStringExtra("extra_user_name");
        UserProfileItemBean userProfileItemBean = (UserProfileItemBean) mActivity.getIntent().getSerializableExtra("messageUserProfile");
        openFrom = mActivity.getIntent().getStringExtra("extra_open_from");
        if (userID == 0 && userProfileItemBean == null) {
            if (!TextUtils.isEmpty(userName)) {
                presenter.initByUserName(userName);
            }
            return;
        }
        //有userId的情况
        if (mProgressCombineView != null){
            mProgressCombineView.showContent();
        }
        presenter.init(userID, userProfileItemBean);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Album and camera launches set allowShowLockPage to false while another app is in front,
        // so coming back restores it. Clearing isOpenUserProfile means a later destroy does close
        // the presenter again.
        LifeCycleHandler.allowShowLockPage = true;
        isOpenUserProfile = false;
    }

    @Override
    @OnClickEvent(ids = {"sendImageByAlbum", "sendImageByCamera", "sendBtn", "btnFeedback",
            "btnBrowse", "btnOpenProfile", "tvUpgrade"})
    public void onClick(View v) {
        // The first block handles navigation buttons that need no IM link. The IM connection check
        // then gates the three send actions. For example, tapping sendBtn while disconnected
        // returns at the check and nothing is sent.
        int vId = v.getId();
        if (vId == R.id.btnFeedback) {
            openPage("Feedback");
        } else if (vId == R.id.btnBrowse) {
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
            mActivity.finish();
        } else if (vId == R.id.btnOpenProfile) {
            openMyProfile();
            // Disabled after the tap so repeated taps don't send more privacy requests; nothing in
            // this class enables it again.
            btnOpenProfile.setEnabled(false);
        } else if (vId == R.id.tvUpgrade) {
            // For gold users, a tap hides the tip. For others, the upgrade page opens only when
            // the label is the generic tips_chat_upgrade text; the wink and can-reply wordings set
            // by showUpgradeTips ignore taps here.
            if (App.getUser_2().isGolden()) {
                tvUpgrade.setVisibility(View.GONE);
            } else if (ViewUtils.getString(R.string.tips_chat_upgrade).equals(tvUpgrade.getText().toString())) {
                Bundle bundle = new Bundle();
                openPage("Upgrade", bundle);
            }
        }

        if (!presenter.checkIMConnection(mActivity)) {
            return;
        }

        if (vId == R.id.sendBtn) {
            sendMsg();
        } else if (vId == R.id.sendImageByAlbum) {
            sendImageByAlbumAndRequestPermission();
        } else if (vId == R.id.sendImageByCamera) {
            sendImageByCameraAndRequestPermission();
        }
    }

    /**
     * Asks the server to change profile privacy. On success it resets every local privacy flag to
     * "open", which makes isNeedshowProfileIsHideTips false. showTips runs on success, error and
     * failure alike, so the banners always match whatever state results.
     */
    public void openMyProfile() {
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0")
                .enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);
                        LockSharedpreferences.saveHideToAll(mActivity, false);//隐藏个人profile
                        LockSharedpreferences.saveMyStateOnly(mActivity, false);
                        LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
                        LockSharedpreferences.saveHideMyCity(mActivity, false);
                        LockSharedpreferences.saveMyCountryOnly(mActivity, false);
                        LockSharedpreferences.saveGenderPrivacy(0);  // 0全开把状态都存为全开
                        showTips();
                    }

                    @Override
                    public void onError(BaseBean errorResponse) {
                        showTips();
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showTips();
                    }
                });
    }

    public void showUpgradeDialog(String url) {
        CustomAlertDialogUtil.getGoldenMessageUpgradeDialog(mContext, url).show();
    }

    /*
     *实现下拉刷新获取更多消息
     */
    @Override
    public void onRefresh() {
        if (mAdapter == null) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The list stays disabled while the older page loads; syncMessageSuccess or
        // syncMessageFailure enable it again.
        mSwipeRefreshLayout.setRefreshing(true);
        mChatListView.setEnabled(false);
        // mAdapter is set only in initMessageHistorySuccess, so a refresh before history loads
        // is ended above without syncing.
        oldSize = mAdapter.getCount();
        // Uses the number of messages already shown as the offset and pageSize as the count. For
        // example, 16 shown requests the next 16 after them.
        presenter.syncMessages(mAdapter.getShowSize(), pageSize);
    }

    @Override
    public void recall(Msg msgBean) {
        // Forwarded from the recall popup; the presenter does the work and reports through the
        // retractMessage callbacks.
        presenter.recall(msgBean);
    }

    @Override
    public void showRecall(View view, Msg msgBean) {
        // A new popup is built on each request. The recall option appears only when the message's
        // send state is -1 and is hidden in every other state.
        popupWindow = new MessagePopupWindow(mActivity, msgBean, this);
        if (msgBean.getSendState() == -1) {
            popupWindow.recallTextView.setVisibility(View.VISIBLE);
        } else {
            popupWindow.recallTextView.setVisibility(View.GONE);
        }
        popupWindow.show(view);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });
    }

    /**
     * The input is cleared only after the text has gone to the presenter, so an attempt blocked by
     * the gate keeps what the user typed.
     */
    public void sendMsg() {
        if (checkSendPermissions()) {
            presenter.sendMsg(mActivity, inputEditText.getText().toString());
            inputEditText.setText("");
        }
    }

    /**
     * Returns true only when the presenter allows replying or the user is gold. Every other path
     * shows something and returns false. With the verify_photo_in_message resource on, a user
     * whose gender equals GENDER_WOMAN, whose guest flag is non-zero and whose photo-verify equals
     * PHOTO_VERIFY gets the unlock dialog; everyone else gets the upgrade dialog or page.
     */
    private boolean checkSendPermissions() {
        if (presenter.isCanReply() || App.getUser_2().isGolden()) {
            return true;
        }
        if (ViewUtils.getBoolean(R.bool.verify_photo_in_message)) {
            UserBean userBean = App.getUser_2();
            String gender = userBean.getGender();
            int isGuest = userBean.getIsGuest();
            // The chain assumes the user bean carries both the complete profile info and its
            // verify status.
            String isPhotoVerify = userBean.getComplete_profile_info().getVerify_status().getPhoto_verify();
            if (GENDER_WOMAN.equals(gender) && isGuest != 0 && PHOTO_VERIFY.equals(isPhotoVerify)) {
                // Declared final so the button listeners can dismiss it. The verify button opens
                // the user's own profile with the flag to scroll to photo verification.
                final UnlockFeaturesDialog unlockFeaturesDialog = new UnlockFeaturesDialog(mContext);
                unlockFeaturesDialog.builder()
                        .setUpgradeButton(R.string.unlock_features_upgrade, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsHelper.logEvent("Message_Send button_Upgrade");
                                ActivityUtils.getInstance().openPage(mActivity, "Upgrade");
                            }
                        }).setVerifyButton(R.string.unlock_features_verify, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL_TO_PHOTO_VERIFY", true);
                        ActivityUtils.getInstance().openPage(mContext, "MyProfileActivity", bundle);
                        unlockFeaturesDialog.dismiss();
                    }
                }).setCancelButton(R.string.unlock_features_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlockFeaturesDialog.dismiss();
                    }
                }).show();
            } else {
                // The show_message_upgrade_dialog resource chooses between an in-place dialog and
                // the Upgrade page; either way the same analytics label travels with it.
                if (ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                    showUpgradeDialog("Message_Send button_Upgrade");
                } else {
                    AnalyticsHelper.logEvent("Message_Send button_Upgrade");
                    ActivityUtils.getInstance().openPage(mActivity, "Upgrade");
                }
            }
        } else {
            if (ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                showUpgradeDialog("Message_Send button_Upgrade");
            } else {
                AnalyticsHelper.logEvent("Message_Send button_Upgrade");
                ActivityUtils.getInstance().openPage(mActivity, "Upgrade");
            }
        }
        return false;
    }

    /**
     * Same reply gate as text. A permitted user goes through the photo tip, then the storage
     * permission, then the picker. Others go to upgrade, labelled "event_upgrade_message_image".
     */
    public void sendImageByAlbumAndRequestPermission() {
        if (presenter.isCanReply() || App.getUser_2().isGolden()) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    requestPermissionForAlbum();
                }
            };
            showSendImageTips(run);
        } else {
            if (ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                showUpgradeDialog("event_upgrade_message_image");
            } else {
                AnalyticsHelper.logEvent("event_upgrade_message_image");
                ActivityUtils.getInstance().openPage(mActivity, "Upgrade");
            }
        }
    }

    /**
     * Asks for external storage write access. Both onLessTarget and the no-argument onGranted open
     * the picker; the list overload does nothing.
     */
    private void requestPermissionForAlbum() {
        ((ToolbarActivity) mActivity).requestRunTimePermission(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new BasePermissionListener(mActivity) {
                    @Override
                    public void onLessTarget() {
                        sendImageByAlbum();
                    }

                    @Override
                    public void onGranted(List<String> grantedPermissions) {
                    }

                    @Override
                    public void onGranted() {
                        sendImageByAlbum();
                    }
                }, PermissionEnum.PHOTO);
    }

    private void sendImageByAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Lowered while the picker is in front; onResume sets it back to true.
        LifeCycleHandler.allowShowLockPage = false;
        startActivityForResult(intent, IMAGE_STORE);
    }

    /**
     * Mirror of the album flow, but the permission step asks for camera plus storage, and the
     * upgrade label is "event_upgrade_message_photo".
     */
    public void sendImageByCameraAndRequestPermission() {
        if (presenter.isCanReply() || App.getUser_2().isGolden()) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    requestPermissionForCamera();
                }
            };
            showSendImageTips(run);
        } else {
            if (ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                showUpgradeDialog("event_upgrade_message_photo");
            } else {
                AnalyticsHelper.logEvent("event_upgrade_message_photo");
                ActivityUtils.getInstance().openPage(mActivity, "Upgrade");
            }
        }
    }

    //agree --> run
    private void showSendImageTips(final Runnable run) {
        ScreenUtils.hideSoftKeyboardIfShow(mActivity);
        String needShow = CacheUtils.getInstance().getAndSetSendPhoto();
        if ("0".equals(needShow)) {
            new CustomAlertDialog(mContext).builder().setMsg(R.string.Select_photo_tips).setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    run.run();
                }
            }).show();
        } else {
            run.run();
        }
    }

    /**
     * Both CAMERA and WRITE_EXTERNAL_STORAGE are requested together, and the capture starts only
     * from the two callbacks that call sendImageByCamera.
     */
    private void requestPermissionForCamera() {
        ((ToolbarActivity) mActivity).requestRunTimePermission(
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new BasePermissionListener(mActivity) {
                    @Override
                    public void onLessTarget() {
                        sendImageByCamera();
                    }

                    @Override
                    public void onGranted(List<String> grantedPermissions) {
                    }

                    @Override
                    public void onGranted() {
                        sendImageByCamera();
                    }
                }, PermissionEnum.CAMERA);
    }

    /**
     * Does nothing unless some app can handle ACTION_IMAGE_CAPTURE and a temp image file can be
     * created. EXTRA_OUTPUT makes the camera app write the full image to that file, and the
     * read-grant flag covers the provider URI. onActivityResult then uses the stored path and
     * never the result intent's data.
     */
    private void sendImageByCamera() {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
            // Continue only if the File was successfully created
            if (photoFile != null) {
                fileUri = FileProviderUriUtil.getUriForFileWithIntent(activity.getApplicationContext(), takePictureIntent, photoFile);
                mCurrentPhotoPath = photoFile.getAbsolutePath();
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                LifeCycleHandler.allowShowLockPage = false;
                startActivityForResult(takePictureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }

        }
    }

    @Override
    public void initImUserSuccess(IMUser imUser) {
        presenter.clearUnread();
        UserType type = LibIMUtils.getImUserType(imUser.getUsername(), ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
        String toolbarTitleContent;
        if (type == UserType.SUPPORT) {
            toolbarTitleContent = ViewUtils.getString(R.string.Support);
            btnFeedback.setVisibility(View.VISIBLE);
            sendRoot.setVisibility(View.GONE);
        } else if (type == UserType.LIVESUPPORT) {
            toolbarTitleContent = ViewUtils.getString(R.string.Live_Support);
            tvUpgrade.setText(ViewUtils.getString(R.string.chat_upgrade_tip_for_livesupport));
            tvUpgrade.setVisibility(View.VISIBLE);
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);

        } else if (type == UserType.MMCOUNSELOR) {
            toolbarTitleContent = ViewUtils.getString(R.string.MM_Counselor);
            tvUpgrade.setText(ViewUtils.getString(R.string.chat_upgrade_tip_for_mmcounselor));
            tvUpgrade.setVisibility(View.VISIBLE);
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        } else if ("1".equals(imUser.getBlock_by_me())) {
            toolbarTitleContent = imUser.getUsername();
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.GONE);
        } else {
            toolbarTitleContent = imUser.getUsername();
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        }
        if (this.chatFragmentListener != null) {
            this.chatFragmentListener.setTitleName(toolbarTitleContent,imUser.isGold());
        }
        // The watcher is attached before the draft is restored, so setText fires onTextChanged and
        // the send button's enabled state and colour match the draft.
        inputEditText.addTextChangedListener(this);
        inputEditText.setText(presenter.getDraft());
        presenter.cancelChatUserNotifications();
    }

    @Override
    public void initImUserFailure() {
    }

    @Override
    public void loadUserInfoSuccess() {
        showTips();
    }

    @Override
    public void loadUserInfoFailure() {
        // Both branches reach showTips (the else through loadUserInfoSuccess), so the banners
        // refresh whether the status is missing, "0" or something else.
        if (!"0".equals(presenter.getUserStatus())
                && presenter.getUserStatus() != null) {
            showTips();
        } else {
            loadUserInfoSuccess();
        }
    }

    @Override
    public void initImUserByUserNameSuccess(IMUser imUser) {
        initImUserSuccess(imUser);
    }

    @Override
    public void initImUserByUserNameFailure() {
        // When the by-name IM lookup fails, falls back to loading the profile by name, with a
        // spinner and a retry screen.
        loadUserInfoByUserName();
    }

    /**
     * Reads the name from the intent again, so the retry from loadUserInfoByNameFailure can call
     * it with no arguments. An empty name does nothing.
     */
    public void loadUserInfoByUserName() {
        String userName = mActivity.getIntent().getStringExtra("extra_user_name");
        if (!TextUtils.isEmpty(userName)){
            if (mProgressCombineView != null){
                mProgressCombineView.showLoading();
            }
            presenter.loadUserInfoByUserName(userName);
        }
    }

    @Override
    public void loadUserInfoByNameSuccess() {
        if (mProgressCombineView != null){
            mProgressCombineView.showContent();
        }
        // Runs the same setup as the id path, using the partner the presenter just loaded, then
        // refreshes the tips.
        initImUserSuccess(presenter.getChatUser());
        loadUserInfoSuccess();
    }

    @Override
    public void loadUserInfoByNameFailure() {
        if (mProgressCombineView != null){
            // The retry button calls loadUserInfoByUserName again, which shows the spinner once
            // more before the request.
            mProgressCombineView.showNetworkError(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    loadUserInfoByUserName();
                }
            });
        }
    }

    @Override
    public void initMessageHistorySuccess(RealmResults<Msg> msgs) {
        mAdapter = getAdapter(msgs);
        mAdapter.setShowSize(pageSize);
        mChatListView.setAdapter(mAdapter);
        presenter.syncMessages(0, pageSize);
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mAdapter.setShowSize(mAdapter.getCount() + 1);
                //后执行--保证显示最后一条消息时居于底部
                mChatListView.setSelection(mChatListView.getBottom());
                mChatListView.smoothScrollToPosition(mChatListView.getBottom());
            }
        });
    }

    public ChatListAdapter getAdapter(RealmResults<Msg> msgs) {
        return new ChatListAdapter((BaseActivity) mActivity, msgs, presenter.getChatUser(),
                new ChatListAdapter.MessageChatResend() {
                    @Override
                    public void sendMessageAgain(final Msg oldMsg, Runnable runnable) {
                        if (presenter.isBlockByMe()) {
                            showBlogDialog();
                            return;
                        }
                        presenter.resendMsg(oldMsg);
                    }
                }, ChatFragment.this, "1".equals(presenter.getChatUser().getBlock_by_me()));
    }

    /**
     * A single-button dialog whose only action is unblocking; tapping outside dismisses it with no
     * change.
     */
    private void showBlogDialog() {
        new CustomAlertDialog(mActivity).builder()
                .setTitle(R.string.unblock_features_index_title)
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.unblock_features_index)
                .setIsThemeSingleButton(true)
                .setNegativeButton(R.string.unlock_features_unblock, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unBlockUser();
                    }
                }).show();
    }

    private void unBlockUser() {
        presenter.unBlockUser();
    }

    @Override
    public void sendANewMessage() {
        mAdapter.setShowSize(mAdapter.getCount() + 1);
        mChatListView.post(new Runnable() {
            @Override
            public void run() {
                //后执行--保证显示最后一条消息时居于底部
                mChatListView.setSelection(mChatListView.getBottom());
            }
        });
    }

    @Override
    public void hasANewMessage() {
    }

    @Override
    public void hasANewWink() {
    }

    /**
     * Checks are in priority order and the first match wins: system user (nothing changes), status
     * "125", blocked by me, upgrade tip, hidden-profile tip, then the plain state. showUpgradeTips
     * changes tvUpgrade even while it is being evaluated as a condition.
     */
    public void showTips() {
        if (presenter.isSystemUser()) {
            return;
        }
        if ("125".equals(presenter.getUserStatus())) {
            showUserDisable();
        } else if (presenter.isBlockByMe()) {
            showBlockTips();
        } else if (showUpgradeTips()) {
            mTopReminder.getContent().setVisibility(View.GONE);
            lnlTipsContainer.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        } else if (isNeedshowProfileIsHideTips()) {
            showProfileIsHiddenTips();
        } else {
            mTopReminder.getContent().setVisibility(View.GONE);
            tvUpgrade.setVisibility(View.GONE);
            lnlTipsContainer.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides every tip and the send bar and shows the removed-member reminder. If the toolbar menu
     * exists, it hides the profile entry and shows delete; each item is null-checked because the
     * menu may lack it.
     */
    public void showUserDisable() {
        tvUpgrade.setVisibility(View.GONE);
        lnlTipsContainer.setVisibility(View.GONE);
        mTopReminder.show(ViewUtils.getString(R.string.message_self_remove_member));
        sendRoot.setVisibility(View.GONE);

        if(mToolbar.getMenu() != null && !presenter.isSystemUser()){
            MenuItem view = mToolbar.getMenu().findItem(R.id.action_message_profile);
            if(view != null){
                view.setVisible(false);
            }
            MenuItem view2 = mToolbar.getMenu().findItem(R.id.action_message_delete);
            if (view2 != null) {
                view2.setVisible(true);
            }
        }
    }

    /**
     * Writes the blocked-member text, with the partner's name, into the top reminder and hides its
     * icon. A highlight colour of 0 suppresses the tap highlight, and LinkMovementMethod makes any
     * link spans in the text clickable. The reminder's height is fixed at 50dp converted to pixels
     * for this screen.
     */
    public void showBlockTips() {
        tvUpgrade.setVisibility(View.GONE);
        lnlTipsContainer.setVisibility(View.GONE);
        if (presenter.isSystemUser()) {
            return;
        }
        String tips = ViewUtils.getString(R.string.message_blocked_member,presenter.getChatUser().getUsername());
        SpannableString spannableString = new SpannableString(tips);
        mTopReminder.getContent().setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(spannableString)) {
            mTopReminder.getTextView().setText(spannableString);
            ScreenUtils.hideSoftKeyboardIfShow(mActivity);
            mTopReminder.getTextView().setHighlightColor(0);
            mTopReminder.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            sendRoot.setVisibility(View.GONE);
        }
        mTopReminder.getIcon().setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTopReminder.getLayoutParams();
        layoutParams.height = ScreenUtils.dip2px(mContext, 50);
        mTopReminder.setLayoutParams(layoutParams);
    }

    /**
     * Returns true whenever the presenter wants an upgrade tip, except when both sides are gold
     * (tip hidden, false). A gold user gets a non-clickable tip naming the partner. Otherwise, a
     * user allowed to reply gets the match-gold wording when the flag is on and the last message
     * is MATCH_SUCCESS, or else the can-reply wording. A user who cannot reply gets the wink
     * wording for an incoming wink from a non-gold partner, or else the generic upgrade text.
     */
    public boolean showUpgradeTips() {
        if (presenter.isShowUpgradeTips()) {
            if (App.getUser_2().isGolden()) {
                if (presenter.isChatUserGold()) {
                    tvUpgrade.setVisibility(View.GONE);
                    return false;
                }
                tvUpgrade.setVisibility(View.VISIBLE);
                tvUpgrade.setText(String.format(ViewUtils.getString(R.string.chat_upgrade_tip_for_gold),
                        presenter.getChatUser().getUsername()));
                tvUpgrade.setClickable(false);
            } else {
                Msg lastMsgBean = presenter.getLastMsg();
                if (presenter.isCanReply()) {
                    if (ViewUtils.getBoolean(R.bool.standard_member_match_can_reply_gold_tips) &&
                            lastMsgBean != null &&
                            MsgType.TYPE.MATCH_SUCCESS.toString().equals(lastMsgBean.getType())) {
                        tvUpgrade.setVisibility(View.VISIBLE);
                        tvUpgrade.setText(ViewUtils.getString(R.string.msg_standard_can_reply_match_gold,
                                presenter.getChatUser().getUsername()));
                    } else {
                        tvUpgrade.setVisibility(View.VISIBLE);
                        tvUpgrade.setText(ViewUtils.getString(R.string.msg_standard_can_reply,
                                presenter.getChatUser().getUsername()));
                    }
                } else {//如果有resend 微信sos的情况需要添加sos的提示
                    if (!presenter.getChatUser().isGold() && !App.getUser_2().isGolden() && lastMsgBean != null
                            && MsgType.TYPE.WINK.toString().equals(lastMsgBean.getType())
                            && lastMsgBean.getFromMe() == 0) {
                        //是resend wink消息
                        tvUpgrade.setVisibility(View.VISIBLE);
                        tvUpgrade.setText(ViewUtils.getString(R.string.tips_chat_upgrade_wink_sos,
                                presenter.getChatUser().getUsername()));
                    } else {
                        //Upgrade提示
                        tvUpgrade.setVisibility(View.VISIBLE);
                        tvUpgrade.setText(ViewUtils.getString(R.string.tips_chat_upgrade));
                    }
                }
            }
            return true;
        }
        return false;
    }

    public void showProfileIsHiddenTips() {
        mTopReminder.getContent().setVisibility(View.GONE);
        tvUpgrade.setVisibility(View.GONE);
        lnlTipsContainer.setVisibility(View.VISIBLE);
        sendRoot.setVisibility(View.VISIBLE);
    }

    /**
     * True only while the local hide-to-all flag is set and the partner is not a system user; a
     * successful openMyProfile clears that flag.
     */
    public boolean isNeedshowProfileIsHideTips() {
        return (LockSharedpreferences.getHideToAll(mContext)) && !presenter.isSystemUser();
    }

    @Override
    public void reportPhotoSuccess() {
        new CustomAlertDialog(mActivity).builder()
                .setTitle(ViewUtils.getString(R.string.Reported_common_words))
                .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    @Override
    public void syncMessageSuccess(int needShowSize) {
        mChatListView.setEnabled(true);
        if (mAdapter.getShowSize() < needShowSize) {
            mAdapter.setShowSize(needShowSize);
        }
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            notifyDataChange();
            mChatListView.clearFocus();
            int index = mAdapter.getShowSize() - oldSize;
            if (index > 0) {
                index = index - 1;
            }
            mChatListView.setSelection(index);
        } else {
            notifyDataChange();
            //后执行--保证显示最后一条消息时居于底部
            mChatListView.setSelection(mChatListView.getBottom());
        }
    }

    @Override
    public void syncMessageFailure() {
        // Undoes what onRefresh set (list disabled, spinner on) so a failed page load doesn't
        // leave the screen frozen.
        mChatListView.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(false);
        showTips();
    }

    @Override
    public void startProgress() {
        // Recreated if missing. endProgress relies on viewCreated having already built it.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(mContext);
        }
        progressDialog.show();

    }

    @Override
    public void endProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void retractMessageNeedASync() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mActivity);
        }
        loadingDialog.show();
    }

    @Override
    public void retractMessageSuccess() {
        //安卓返回键取消执行的dialog
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        notifyDataChange();
    }

    @Override
    public void retractMessageFailure() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        showNetWorkTips();
        notifyDataChange();
    }

    @Override
    public void becomeGold(){
        showTips();
    }

    @Override
    public void openProfile() {

    }

    @Override
    public void favoriteChatUserSuccess() {
        Menu menu = mToolbar.getMenu();
        if (menu != null) {
            MenuItem view = menu.findItem(R.id.action_message_favorited);
            if (view != null) {
                view.setVisible(true);
            }
            MenuItem view2 = menu.findItem(R.id.action_message_favorite);
            if (view2 != null) {
                view2.setVisible(false);
            }
        }
    }

    @Override
    public void favoriteChatUserFailure() {
        showNetWorkTips();
    }

    @Override
    public void unFavoriteChatUserSuccess() {
        Menu menu = mToolbar.getMenu();
        if (menu != null) {
            MenuItem view = menu.findItem(R.id.action_message_favorited);
            if (view != null) {
                view.setVisible(false);
            }
            MenuItem view2 = menu.findItem(R.id.action_message_favorite);
            if (view2 != null) {
                view2.setVisible(true);
            }
        }
    }

    @Override
    public void unFavoriteChatUserFailure() {
        showNetWorkTips();
    }

    @Override
    public void sharePrivatePhotosSuccess() {
        progressDialog.dismiss();
        ToastUtils.textToastOnce(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
    }

    @Override
    public void unSharePrivatePhotosSuccess() {
        progressDialog.dismiss();
        ToastUtils.textToastOnce(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
    }

    @Override
    public void blockUserSuccess() {
        showTips();
    }

    @Override
    public void unBlockUserSuccess() {
        showTips();
    }

    @Override
    public void messageListChanged(RealmResults<Msg> msgs) {
        if (msgs == null) {
            return;
        }
        boolean isNeedAsycnUserInfo = false;
        for (Msg msg : msgs) {
            if (!msg.isValid()) {
                return;
            }
            if (msg.getSendState() == 2004) {
                isNeedAsycnUserInfo = true;
                break;
            }
            if (msg.getFromMe() == 0 && !MsgType.TYPE.SYSINFO.toString().equals(msg.getType())
                    && !MsgType.TYPE.MATCH_SUCCESS.toString().equals(msg.getType())
                    && !MsgType.TYPE.ALBUM_ACCEPT.toString().equals(msg.getType())
                    && !MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(msg.getType())
                    && !MsgType.TYPE.WINK.toString().equals(msg.getType())) {
                if (presenter.isChatUserGold()) {
                    presenter.getChatUser().setCan_reply(1);
                }
            }
        }
        if (isNeedAsycnUserInfo) {
            //本地判断无法回复
            presenter.loadUserInfo();
        }
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            if (sendBtn instanceof TextView) {
                ((TextView) sendBtn).setTextColor(ViewUtils.getColor(R.color.text_hint));
            }
            sendBtn.setEnabled(false);
        } else {
            if (sendBtn instanceof TextView) {
                ((TextView) sendBtn).setTextColor(ViewUtils.getColor(R.color.normal_button_bg));
            }
            sendBtn.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable e) {
        if (e.length() > 0) {
            String endStr = "" + e.charAt(e.length() - 1);
            if (TextUtils.isEmpty(e.toString().trim())) {
                inputEditText.setText("");
                return;
            }
            if (endStr.equals("\n")) {
                if (e.toString().contains("\n\n\n")) {
                    // The listener is removed first so cutN's setText does not re-enter
                    // afterTextChanged.
                    inputEditText.removeTextChangedListener(this);
                    cutN(inputEditText, e.toString());
                }
            }
        }
    }

    /**
     * Drops the final character, moves the cursor to the new end (old length minus one), then
     * re-attaches this watcher.
     */
    private void cutN(EditText et, String e) {
        et.setText(e.substring(0, e.length() - 1));
        et.setSelection(e.length() - 1);
        if (et != null) {
            et.addTextChangedListener(this);
        }
    }

    /**
     * Redraws the list and recomputes the tips together; needs mAdapter to be set.
     */
    private void notifyDataChange() {
        mAdapter.notifyDataSetChanged();
        showTips();
    }

    /**
     * A null path (for example when FileUtil cannot resolve the picked URI) ends the flow quietly.
     * Otherwise the preview opens and reports back under IMAGE_PREVIEW.
     */
    private void viewFullImage(String filePath, String type) {
        if (filePath == null) {
            return;
        }
        Intent intent = new Intent(mActivity, ImagePreviewActivity.class);
        intent.putExtra("path", filePath);
        intent.putExtra("from", type);
        startActivityForResult(intent, IMAGE_PREVIEW);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        isShowKeyboard = false;
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (fileUri != null) {
                    viewFullImage(mCurrentPhotoPath, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE + "");
                }
            }
        } else if (requestCode == IMAGE_STORE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Picker results are handled only on KitKat or later; on older releases the result
                // is dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    viewFullImage(FileUtil.getFilePath(mContext, data.getData()), IMAGE_STORE + "");
                }
            }
        } else if (requestCode == IMAGE_PREVIEW) {
            if (resultCode == Activity.RESULT_OK) {
                String path = data.getStringExtra("path");
                int height = data.getIntExtra("height", 0);
                int width = data.getIntExtra("width", 0);
                File file = new File(path);
                if (file.exists() && file.length() > 0) {
                    if (file.length() > 10 * 1024 * 1024) {
                        ToastUtils.textToast(R.string.chat_file_too_large);
                    } else {
                        presenter.sendPhoto(mActivity, path, height, width);
                    }
                } else {
                    ToastUtils.textToast(R.string.chat_file_not_exist);
                }
            }
        }
    }

    public void finishActivity() {
        // The draft is saved before anything else, so text typed here comes back through getDraft
        // next time. Opening from a notification goes to the main screen's message tab, ignoring
        // the hidden-profile screen, before finishing.
        presenter.storeDraft(inputEditText.getText().toString());
        if (!TextUtils.isEmpty(openFrom) && openFrom.equals("notification")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MESSAGE);
            bundle.putBoolean("is_ignore_profile_hidden", true);
            openPage("Main", bundle);
            mActivity.finish();
        } else {
            mActivity.finish();
        }
    }

    private void showNetWorkTips() {
        // Chooses between two offline toasts depending on whether the device reports a network
        // connection.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(R.string.network_offline_msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        inputEditText.removeTextChangedListener(this);
        if (!isOpenUserProfile) {
            presenter.close();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        inputEditText.removeTextChangedListener(this);
        if (!isOpenUserProfile) {
            presenter.close();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Menu labels come from the presenter and are matched by text. For several entries the
     * comparison uses the second underscore-separated segment of a resource string, so those
     * resources must contain at least one underscore. A fast-click guard drops repeated taps.
     */
    public void openMoreMenu() {
        final List<String> moreMenuList = presenter.getMoreMenuList();
        new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel))
                .setNeedTitle(false)
                .addItems(moreMenuList.toArray(new String[]{}))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (ViewUtils.isFastClick()) {
                            return;
                        }
                        String string = moreMenuList.get(position);
                        if (string.equals(ViewUtils.getString(R.string.message_menu_viewprofile).split("_")[1])) {
                            // Flagged so destroying this screen while the profile is open does not
                            // close the presenter.
                            isOpenUserProfile = true;
                            //隐藏当前界面键盘，不然刷新界面时keyboard还存在
                            ScreenUtils.hideSoftKeyboardIfShow(mActivity);
                            IntentUtils.toUserProfile(mContext, presenter.getUserProfileItemBean(), "OPEN_FROM_MESSAGE");
                        } else if (string.equals(ViewUtils.getString(R.string.message_menu_deletemessages).split("_")[1])) {
                            new CustomAlertDialog(mActivity).builder()
                                    .setMsg(R.string.Message_Confirm_Deletion)
                                    .setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The activity finishes right after asking for
                                            // deletion without waiting for the outcome, which is
                                            // why the deletion callbacks do nothing.
                                            presenter.deleteConversion();
                                            mActivity.finish();
                                        }
                                    }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        } else if (string.equals(ViewUtils.getString(R.string.message_menu_report).split("_")[1])) {
                            openReport();
                        } else if (string.equals(ViewUtils.getString(R.string.message_menu_blockuser).split("_")[1])) {
                            blockUser();
                        } else if (string.equals(ViewUtils.getString(R.string.label_unblock))) {
                            unBlockUser();
                        } else if (string.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                            unSharePhotos();
                        } else if (string.equals(ViewUtils.getString(R.string.share_private_photos))) {
                            // While the profile is hidden from everyone, sharing is refused and a
                            // dialog asks to open the profile; its runnable is empty.
                            if (LockSharedpreferences.getHideToAll(mActivity)) {
                                CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }).setMsg(ViewUtils.getString(R.string.open_profile_to_use_feature)).show();
                            } else {
                                sharePhotos();
                            }
                        }
                    }
                })
                .showOrDismissMenu();
    }

    private void openReport() {
        String[] reportOptionArr = ViewUtils.getStringArray(R.array.reportOption);
        Intent mIntent = new Intent(mActivity, ReportActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("user_profile_id", "" + presenter.getChatUser().getUserid());
        mBundle.putStringArray("reportList", reportOptionArr);
        mBundle.putString("reportType", "message");
        mBundle.putBoolean("USER_PRIFILE_BEAN", "1".equals(presenter.getChatUser().getBlock_by_me()));
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    private void blockUser() {
        new CustomAlertDialog(mActivity).builder()
                .setTitle(R.string.Block_Alert_Tilte)
                .setMsg(R.string.Block_Alert_Message)
                .setPositiveButton(R.string.Block, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Private photo sharing (flag value 1) is withdrawn before the block is
                        // sent, so blocking never leaves photos shared.
                        if(presenter.getChatUser().getIsSharePrivatePhotos() == 1) {
                            presenter.unSharePrivatePhotos();
                        }
                        presenter.blockUser();
                    }
                })
                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    private void sharePhotos() {
        // The dialog shown here is dismissed in the matching share or unshare success callback.
        progressDialog.show();
        presenter.sharePrivatePhotos();
    }

    private void unSharePhotos() {
        progressDialog.show();
        presenter.unSharePrivatePhotos();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageChat(NewMessageCurrentEvent event) {
        newMessageCount++;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSendSuccessfullEvent(MessageSendSuccessfulEvent event) {
        boolean isFromRandom = mActivity.getIntent().getBooleanExtra("is_from_random", false);
        ACache cache = ACache.get(App.getInstance(), App.getUser_2().getUsr_id() + "_" + userID);
        String randCacheValue = cache.getAsString(CATCH_KEY_IS_FIRST_MESSAGE_WHEN_RANDOM);
        ACache cacheUser = ACache.get(mContext, App.getUser_2().getUsr_id());
        String isAllwayShowRateValue = cacheUser.getAsString("is_allway_show_rate_when_random");
        MessageRateUsDialog rateUsDialog = new MessageRateUsDialog(mContext);
        rateUsDialog.displayImgTitle(-1)
                .setMessage(R.string.label_follows_rate_msg)
                .setRateButton(R.string.btn_follows_rate)
                .setNoButton(R.string.btn_follows_rate_no);
        if (isFromRandom
                && (TextUtils.isEmpty(randCacheValue) || randCacheValue.equals("true"))
                && (TextUtils.isEmpty(isAllwayShowRateValue) || isAllwayShowRateValue.equals("yes"))) {
            cache.put(CATCH_KEY_IS_FIRST_MESSAGE_WHEN_RANDOM, "false");
            rateUsDialog.setNegativeCacheKey("is_allway_show_rate_when_random")
                    .show();
        } else {
            String isAllwayShowFreeValue = cacheUser.getAsString("is_allway_show_rate_when_free");
            String guestCahceValue = cacheUser.getAsString(CATCH_KEY_IS_FIRST_MESSAGE_FOR_GUEST);
            if (App.getUser_2().getIsGuest() == 1
                    && (TextUtils.isEmpty(guestCahceValue) || guestCahceValue.equals("true"))
                    && (TextUtils.isEmpty(isAllwayShowFreeValue) || isAllwayShowFreeValue.equals("yes"))
                    && ViewUtils.getBoolean(R.bool.app_pop_rate_when_free_message) && getUser().getShow_5_stars() == 1) {
                cacheUser.put(CATCH_KEY_IS_FIRST_MESSAGE_FOR_GUEST, "false");
                rateUsDialog.setNegativeCacheKey("is_allway_show_rate_when_free").show();
            }
        }
    }

    /**
     * Nothing to do, since the menu's delete action finishes the activity as soon as deletion
     * starts.
     */
    @Override
    public void deleteConversationSuccess() {
    }

    @Override
    public void deleteConversationFailure() {
    }

    @Override
    public void recall(RoomMsg roomMsg) {
    }

    /**
     * Implemented by the host to set the toolbar title. showImage receives the partner's gold flag
     * from initImUserSuccess.
     */
    public interface ChatFragmentListener {
        void setTitleName(String name,boolean showImage);
    }
}
