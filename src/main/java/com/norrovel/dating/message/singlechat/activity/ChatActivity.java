/*
 * Runs a one-to-one chat screen and acts as the view for a SingleChatPresenter that owns the chat
 * partner, the message store and the network calls. getExtraData picks how the partner is loaded,
 * by id or profile or by user name only, and the presenter then reports back through the view
 * callbacks: initImUserSuccess sets the title and send area, initMessageHistorySuccess attaches
 * the adapter, and the sync callbacks grow the adapter's visible window page by page. Sending text
 * or images first passes the reply-right check; images go through the album or camera, then a
 * preview screen, before presenter.sendPhoto. After most list or state changes, showTips picks a
 * single banner state by a fixed priority. EventBus events count unseen incoming messages and may
 * raise a rate-us prompt after a send.
 */
package com.norrovel.dating.message.singlechat.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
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
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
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
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;
import com.norrovel.dating.message.singlechat.dialog.MessageRateUsDialog;
import com.norrovel.dating.message.widget.ChatListView;
import com.norrovel.dating.message.widget.MessageRelativeLayout;

import io.realm.RealmResults;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The activity serves as its own chat view, text watcher for the input box, pull-to-refresh
 * listener and recall-popup callback, so the presenter, list and popup all call back into this one
 * object.
 */
@BindLayoutById(layoutId = "activity_single_chat")
public class ChatActivity extends ToolbarActivity implements ISingleChatView, TextWatcher, SwipeRefreshLayout.OnRefreshListener,
        MessagePopupWindow.MessagePopCallBack {
    /**
     * Keys for ACache entries: the day stamp and the guest flag live in the signed-in user's
     * cache, while the follows flag lives in a cache keyed by the user id plus the partner id.
     */
    private static final String CATCH_KEY_IS_SAME_DAY = "is_same_day";
    private static final String CATCH_KEY_IS_FIRST_MESSAGE_WHEN_FOLLOWS = "is_first_message_when_follows";
    private static final String CATCH_KEY_IS_FIRST_MESSAGE_FOR_GUEST = "is_first_message_for_guest";

    @BindViewById
    public View sendBtn;
    @BindViewById
    public View sendImageByCamera;

    @BindViewById
    public View sendImageByAlbum;

    @BindViewById
    public ChatListView mChatListView;
    @BindViewById
    public EditText inputEditText;
    @BindViewById
    public LinearLayout lnlTipsContainer;
    @BindViewById
    public View sendRoot;
    @BindViewById
    public TopReminder mTopReminder;
    @BindViewById
    public MessageRelativeLayout mMessageRelativeLayout;
    @BindViewById
    public SwipeRefreshLayout mSwipeRefreshLayout;
    @BindViewById
    public ProgressCombineView mProgressCombineView;
    @BindViewById
    public Button btnFeedback;
    @BindViewById
    public TextView tvUpgrade;
    @BindViewById
    public Button btnBrowse;
    @BindViewById
    public TextView btnOpenProfile;
    @BindViewById
    public TextView tvBlockedTips;
    @BindViewById
    public RelativeLayout new_message_rl;
    @BindViewById
    public TextView new_message_tv_num;

    /**
     * Stays null until initMessageHistorySuccess builds it; onRefresh and onScroll check for null,
     * and the remaining callbacks that use it expect the history to be loaded first.
     */
    public ChatListAdapter mAdapter;

    /**
     * Request codes checked in onActivityResult; the album and camera codes are also passed as the
     * "from" text to the preview screen.
     */
    private final int IMAGE_STORE = 200;
    private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private final int IMAGE_PREVIEW = 400;
    /**
     * Compared in checkSendPermissions with the signed-in user's gender and photo-verify fields to
     * decide whether the unlock dialog appears.
     */
    public final String GENDER_WOMAN = "1";
    public final String PHOTO_VERIFY = "0";
    /**
     * Set together with mCurrentPhotoPath in sendImageByCamera: the camera writes to this uri, and
     * onActivityResult previews the matching file path.
     */
    private Uri fileUri;
    /**
     * True while the album or camera is open so that onResume leaves the lock page switched off;
     * onActivityResult clears it first, and since it runs before onResume, coming back switches
     * the lock page on again.
     */
    private boolean isOpenImage = false;

    private String mCurrentPhotoPath;
    /**
     * The open recall popup, or null; its dismiss listener clears it, and a layout change of the
     * list dismisses it.
     */
    private MessagePopupWindow popupWindow;
    protected String openFrom = "";

    protected boolean isShowKeyboard = true;
    /**
     * Number of rows per page: the first history load shows 16, and each pull-to-refresh asks the
     * presenter for 16 more, starting at the current visible count.
     */
    private final int pageSize = 16;
    /**
     * Recomputed on every scroll; true while rows remain below the visible part of the list.
     */
    public boolean isShowNewMsg  = false;
    /**
     * Adapter count saved when a refresh starts, so that syncMessageSuccess can work out how many
     * older rows arrived and keep the reading position.
     */
    private int oldSize = 0;

    /**
     * Built when the field is initialised, so the presenter already exists when getExtraData and
     * the lifecycle methods run.
     */
    public final SingleChatPresenter presenter = new SingleChatPresenter(this);
    /**
     * Partner id from the intent, 0 when absent; it also forms part of the per-chat cache key used
     * by the rate prompt.
     */
    private int userID;
    private CustomProgressDialog progressDialog;
    /**
     * When true, initImUserSuccess shows the partner's real user name and hides the send area.
     */
    private boolean isProfileDelete;

    @Override
    protected void getExtraData() {
        // A zero id means no id was passed; together with a null profile this selects the lookup
        // by user name.
        userID = getIntent().getIntExtra("messageUserID", 0);
        String userName = getIntent().getStringExtra("extra_user_name");
        isProfileDelete = getIntent().getBooleanExtra("extra_user_is_delete", false);
        UserProfileItemBean profileBean = (UserProfileItemBean) getIntent().getSerializableExtra("messageUserProfile");
        openFrom = getIntent().getStringExtra("extra_open_from");
        // Example: an intent that carries only extra_user_name "abc" goes to initByUserName; if
        // that name is empty too, nothing is loaded and the screen keeps its initial state.
        if (userID == 0 && profileBean == null) {
            if (!TextUtils.isEmpty(userName)) {
                presenter.initByUserName(userName);
            }
        } else {
            // Content is shown at once because the partner is already known; only the user name
            // path shows loading and error states.
            if (mProgressCombineView != null) {
                mProgressCombineView.showContent();
            }
            presenter.init(userID, profileBean);
            // The title is set from the passed profile straight away; initImUserSuccess sets it
            // again once the IM user is loaded.
            if (profileBean != null) {
                String profileUserName = profileBean.getUsername();
                if (!TextUtils.isEmpty(profileUserName)) {
                    setCenterTitle(profileUserName);
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared by startProgress and the photo-share flows; startProgress creates it again if it
        // is missing.
        progressDialog = new CustomProgressDialog(mContext);

        // set the input stage and keyboard behavior
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every return, because it is only meant to cover the time spent on the
        // partner's profile page opened from the more menu.
        isOpenUserProfile = false;
        if (!isOpenImage) {
            LifeCycleHandler.allowShowLockPage = true;
        }
    }

    @Override
    protected void initUI() {
        // Once the keyboard opens, the list is moved toward its newest rows so the last message
        // stays visible above the input.
        mKeyBoardListener = new KeyBoardListener() {
            @Override
            public void onShowKeyboard(int keyboardHeight) {
                mChatListView.setSelection(mChatListView.getBottom());
            }

            @Override
            public void onHideKeyboard() {
            }
        };
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The list never takes focus, which keeps focus and the keyboard on the input box.
        mChatListView.setFocusable(false);
        mChatListView.setFocusableInTouchMode(false);
        // A drag over the list hides the keyboard; returning false leaves the event to the list so
        // that it still scrolls.
        mChatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ScreenUtils.hideSoftKeyboardIfShow(ChatActivity.this);
                        break;
                }
                return false;
            }
        });

        mMessageRelativeLayout.setListView(mChatListView);

        initHint();
        // The rate-us dialog only appears when the caller set the messageRateUs flag and
        // RateUsUtil allows it.
        if (getIntent().getBooleanExtra("messageRateUs", false) && RateUsUtil.shouldShow(mContext)) {
            RateUsUtil.showRateUsDialog(mContext, ViewUtils.getString(R.string.you_have_got_a_mutual_match));
        }
        mChatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mAdapter == null || mAdapter.getColl() == null) {
                    return;
                }
                // Example: 40 rows in total, first visible row 20 and 10 rows visible gives 20 >
                // 10, so the banner shows; at first row 30 it gives 10 > 10, which is false, so it
                // hides.
                isShowNewMsg = totalItemCount - firstVisibleItem > (visibleItemCount);
                if (isShowNewMsg && newMessageCount > 0) {
                    new_message_rl.setVisibility(View.VISIBLE);
                    // Counts above 10 are shown as "10+"; scrolling to the end only hides the
                    // banner, and the count goes back to zero only when the number is tapped.
                    new_message_tv_num.setText(newMessageCount > 10 ? "10+" : newMessageCount + "");
                } else {
                    new_message_rl.setVisibility(View.GONE);
                }
            }
        });

        new_message_tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the unseen-count banner resets the counter and moves to the newest rows.
                newMessageCount = 0;
                mChatListView.setSelection(mChatListView.getBottom());
                new_message_rl.setVisibility(View.GONE);
            }
        });

        mChatListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Any change of the list's bounds dismisses the recall popup, since the popup was
                // placed against a row view that may have moved.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });

        // The stored stamp is a millisecond time as text. When it falls on an earlier calendar
        // day, the stamp is renewed and the guest first-message flag is removed, so the guest rate
        // prompt in onMessageSendSuccessfullEvent can come up again once per day.
        ACache myACache = ACache.get(mContext, App.getUser_2().getUsr_id());
        String day = myACache.getAsString(CATCH_KEY_IS_SAME_DAY);
        if (TextUtils.isEmpty(day)) {
            myACache.put(CATCH_KEY_IS_SAME_DAY, System.currentTimeMillis() + "");
        } else {
            boolean isSameDay = isSameDay(day);
            if (!isSameDay) {
                myACache.put(CATCH_KEY_IS_SAME_DAY, System.currentTimeMillis() + "");
                myACache.remove(CATCH_KEY_IS_FIRST_MESSAGE_FOR_GUEST);
            }
        }

        // Guarded because EventBus rejects a second registration of the same subscriber; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Turns the stored millisecond text into a Calendar and compares era, year and day of year
     * against now, using the default time zone. Text that is not a number makes Long.parseLong
     * throw NumberFormatException.
     */
    private boolean isSameDay(String day) {
        boolean isSameDay = false;
        Calendar lastCalendar = Calendar.getInstance();
        Calendar nowCalendar = Calendar.getInstance();
        if (lastCalendar != null && nowCalendar != null) {
            Date date = new Date(Long.parseLong(day));
            lastCalendar.setTime(date);
            nowCalendar.setTime(new Date());
            if (lastCalendar.get(Calendar.ERA) == nowCalendar.get(Calendar.ERA)
                    && lastCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                    && lastCalendar.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR)) {
                isSameDay = true;
            }
        }
        return isSameDay;
    }

    public void initHint() {
        // Gold members get a different input hint from standard members.
        inputEditText.setHint(App.getUser_2().isGolden() ? R.string.hint_message_send_gold : R.string.hint_message_send);
    }

    /**
     * Buttons in the first group act without any IM check. After that, every click must pass
     * presenter.checkIMConnection, and only the send, album and camera buttons do anything beyond
     * that point.
     */
    @OnClickEvent(ids = {"sendImageByAlbum", "sendImageByCamera", "sendBtn", "btnFeedback", "btnBrowse", "btnOpenProfile", "tvUpgrade"})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnFeedback) {
            //open feedback page
            openPage("Feedback");
        } else if (id == R.id.btnBrowse) {
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
            finish();
        } else if (id == R.id.btnOpenProfile) {
            openMyProfile();
            // Disabled after one tap so the privacy request is not sent twice; nothing in this
            // class enables it again.
            btnOpenProfile.setEnabled(false);
        } else if (id == R.id.tvUpgrade) {
            // A gold member tapping the banner just hides it. For others, the upgrade pages open
            // only when the banner shows the generic upgrade text, so taps on any other tip text
            // do nothing.
            if (App.getUser_2().isGolden()) {
                tvUpgrade.setVisibility(View.GONE);
            } else if (ViewUtils.getString(R.string.tips_chat_upgrade).equals(tvUpgrade.getText().toString())) {
                AnalyticsHelper.logEvent("Message_Top notes_Upgrade");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "Message_Top notes_Upgrade");
                UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
                // The half-price page is chosen only when the user can get a discount
                // (can_discount == 1), the countdown is still above zero and the build has the
                // half-price flag; any other case opens the regular upgrade page.
                if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0
                        && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                    openPage("HalfPricePayment", bundle);
                } else {
                    openPage("Upgrade", bundle);
                }
            }
        }

        if (!presenter.checkIMConnection(this)) {
            return;
        }
        if (id == R.id.sendBtn) {
            sendMsg();
        } else if (id == R.id.sendImageByAlbum) {
            sendImageByAlbumAndRequestPermission();
        } else if (id == R.id.sendImageByCamera) {
            sendImageByCameraAndRequestPermission();
        }
    }

    public void openMyProfile() {
        // Asks the server to change the profile privacy setting. On success, every local privacy
        // flag is cleared to match. All three outcomes end in showTips, so the banners are worked
        // out again from the stored state whether or not the request worked.
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0").enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);
                LockSharedpreferences.saveHideToAll(mActivity, false);
                LockSharedpreferences.saveMyStateOnly(mActivity, false);
                LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
                LockSharedpreferences.saveHideMyCity(mActivity, false);
                LockSharedpreferences.saveMyCountryOnly(mActivity, false);
                LockSharedpreferences.saveGenderPrivacy(0);
                showTips();
            }

            @Override
            public void onError(BaseBean bean) {
                showTips();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showTips();
            }
        });
    }

    public void showUpgradeDialog(String from) {
        CustomAlertDialogUtil.getGoldenMessageUpgradeDialog(mContext, from).show();
    }

    @Override
    public void onRefresh() {
        // Without an adapter the history has not loaded yet, so the spinner stops at once.
        if (mAdapter == null) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        // The list stays disabled until syncMessageSuccess or syncMessageFailure enables it again,
        // which blocks taps during the page load.
        mChatListView.setEnabled(false);
        oldSize = mAdapter.getCount();
        // Loads older messages starting at the current visible count. Example: with 32 rows shown,
        // it asks for 16 more starting at offset 32.
        presenter.syncMessages(mAdapter.getShowSize(), pageSize);
    }

    @Override
    public void recall(Msg msg) {
        presenter.recall(msg);
    }

    @Override
    public void initImUserSuccess(IMUser user) {
        // Unread marks for this chat are cleared as soon as the partner is known.
        presenter.clearUnread();

        mToolbar.setTitle("");
        // The type comes from the user name. The support types are checked first, then a deleted
        // profile, then a partner blocked by me, and only then the normal case, so for a support
        // account the deleted and blocked states are never checked.
        UserType userType = LibIMUtils.getImUserType(user.getUsername(), ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
        if (userType == UserType.SUPPORT) {
            setCenterTitle(R.string.Support);
            btnFeedback.setVisibility(View.VISIBLE);
            sendRoot.setVisibility(View.GONE);
        } else if (userType == UserType.LIVESUPPORT) {
            setCenterTitle(R.string.Live_Support);
            tvUpgrade.setText(R.string.chat_upgrade_tip_for_livesupport);
            tvUpgrade.setVisibility(View.VISIBLE);
            btnFeedback.setVisibility(View.GONE);

            sendRoot.setVisibility(View.VISIBLE);
        } else if (userType == UserType.MMCOUNSELOR) {
            setCenterTitle(R.string.MM_Counselor);
            tvUpgrade.setText(R.string.chat_upgrade_tip_for_mmcounselor);
            tvUpgrade.setVisibility(View.VISIBLE);
            btnFeedback.setVisibility(View.GONE);

            sendRoot.setVisibility(View.VISIBLE);
        } else if (isProfileDelete) {
            setCenterTitle(user.getReal_username());
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.GONE);
        } else if ("1".equals(user.getBlock_by_me())) {
            setCenterTitle(user.getUsername());
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.GONE);
        } else {
            setCenterTitle(user.getUsername());
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        }

        // The watcher is attached before the draft is restored, so the setText that follows goes
        // through onTextChanged and the send button is enabled when the draft is not empty.
        inputEditText.addTextChangedListener(this);
        inputEditText.setText(presenter.getDraft());
        presenter.cancelChatUserNotifications();
    }

    @Override
    public void loadUserInfoByNameFailure() {
        if (mProgressCombineView != null) {
            // A retry on the network error view runs the user name lookup again.
            mProgressCombineView.showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadUserInfoByUserName();
                }
            });
        }
    }

    @Override
    public void loadUserInfoSuccess() {
        // The menu is turned on only here, after the partner's info has loaded;
        // onCreateOptionsMenu does the same if the menu is built later.
        activateMenu();
        showTips();
        IMUser user = presenter.getChatUser();
        if (user != null) {
            initImUserSuccess(user);
        }
    }

    @Override
    public void loadUserInfoFailure() {
        // A user status of "0" or null takes the success path; any other status only updates the
        // banners.
        if ("0".equals(presenter.getUserStatus()) || presenter.getUserStatus() == null) {
            loadUserInfoSuccess();
        } else {
            showTips();
        }
    }

    @Override
    public void initImUserByUserNameSuccess(IMUser user) {
        initImUserSuccess(user);
    }

    @Override
    public void initImUserByUserNameFailure() {
        // If creating the IM user from the name fails, the screen falls back to loading the
        // profile by that name.
        loadUserInfoByUserName();
    }

    public void loadUserInfoByUserName() {
        // The user name is read again from the intent, so this retry path uses the same name that
        // getExtraData used.
        String userName = getIntent().getStringExtra("extra_user_name");
        if (!TextUtils.isEmpty(userName)) {
            if (mProgressCombineView != null) {
                mProgressCombineView.showLoading();
            }
            presenter.loadUserInfoByUserName(userName);
        }
    }

    @Override
    public void loadUserInfoByNameSuccess() {
        if (mProgressCombineView != null) {
            mProgressCombineView.showContent();
        }
        IMUser user = presenter.getChatUser();
        initImUserSuccess(user);

        loadUserInfoSuccess();
    }

    @Override
    public void initMessageHistorySuccess(RealmResults<Msg> results) {
        // The adapter wraps the Realm results and shows only the first pageSize rows at first,
        // while the newest page is also requested from the server.
        mAdapter = getAdapter(results);
        mAdapter.setShowSize(pageSize);
        mChatListView.setAdapter(mAdapter);
        presenter.syncMessages(0, pageSize);
        // Posted to the handler so that it runs after the adapter is attached: the visible window
        // is raised to one more than the count so every stored row shows, and the list is moved to
        // the last row.
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mAdapter.setShowSize(mAdapter.getCount() + 1);
                mChatListView.setSelection(mAdapter.getCount() - 1);

                mChatListView.smoothScrollToPosition(mChatListView.getBottom());
            }
        });
    }

    public ChatListAdapter getAdapter(RealmResults<Msg> results) {
        // The blocked flag is read once, when the adapter is built. The resend callback checks the
        // presenter again at tap time: while blocked it shows the unblock dialog, and otherwise it
        // runs the retry on the main handler.
        return new ChatListAdapter((BaseActivity) mActivity,
                results, presenter.getChatUser(),
                new ChatListAdapter.MessageChatResend() {
                    @Override
                    public void sendMessageAgain(Msg msg, Runnable actionAgain) {
                        if (presenter.isBlockByMe()) {
                            showBlogDialog();
                        } else {
                            App.getHandler().post(actionAgain);
                        }
                    }
                }, ChatActivity.this, "1".equals(presenter.getChatUser().getBlock_by_me()),
                presenter);
    }

    @Override
    public void messageListChanged(final RealmResults<Msg> element) {
        if (element != null) {
            // The first invalid message ends the whole method, which skips the list refresh below
            // as well.
            for (Msg msg : element) {
                if (!msg.isValid()) {
                    return;
                }
                // The first message with send state 2004 triggers one reload of the partner's info
                // and stops the scan.
                if (msg.getSendState() == 2004) {
                    presenter.loadUserInfo();
                    break;
                } else {
                    // An incoming normal chat message from a gold partner (any type other than the
                    // system, match, album and wink types listed) sets can_reply to 1 on the local
                    // partner, which makes checkSendPermissions pass.
                    if (msg.getFromMe() == 0
                            && !MsgType.TYPE.SYSINFO.toString().equals(msg.getType())
                            && !MsgType.TYPE.MATCH_SUCCESS.toString().equals(msg.getType())
                            && !MsgType.TYPE.ALBUM_ACCEPT.toString().equals(msg.getType())
                            && !MsgType.TYPE.ALBUM_REQUEST.toString().equals(msg.getType())
                            && !MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(msg.getType())
                            && !MsgType.TYPE.WINK.toString().equals(msg.getType())
                            && presenter.isChatUserGold()) {
                        presenter.getChatUser().setCan_reply(1);
                    }
                }
            }
        }
        // The refresh is posted and checks again that the results are still valid, because they
        // may have been closed by the time it runs.
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (element != null && element.isValid()) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void openProfile() {
        showTips();
    }

    @Override
    public void hasANewWink() {
        // Adds one row to the visible window so the new item, which the store has already counted,
        // falls inside it.
        mAdapter.setShowSize(mAdapter.getShowSize() + 1);
        notifyDataChange();
        mChatListView.setSelection(mChatListView.getBottom());
    }

    @Override
    public void hasANewMessage() {
        mAdapter.setShowSize(mAdapter.getShowSize() + 1);
        notifyDataChange();
        mChatListView.setSelection(mChatListView.getBottom());
    }

    private void activateMenu() {
        Menu menu = mToolbar.getMenu();
        // Nothing is set up until the menu exists and has visible items; otherwise
        // onCreateOptionsMenu calls this again later.
        if (menu != null && menu.hasVisibleItems()) {
            MenuItem profileItem = menu.findItem(R.id.action_message_profile);
            if (profileItem != null) {
                profileItem.setEnabled(true);
                // The profile item gets a custom action view, and a click on its first child opens
                // the more-options sheet instead of the normal menu selection.
                profileItem.setActionView(R.layout.menu_chat_layout);
                ((ViewGroup) profileItem.getActionView())
                        .getChildAt(0)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openMoreMenu();
                            }
                        });
            }
            activeFavoriteMenu(menu);
        }
    }

    public void activeFavoriteMenu(Menu menu) {
        // System users get no favorite controls at all.
        if (!presenter.isSystemUser()) {
            MenuItem unFavoriteItem = menu.findItem(R.id.action_message_favorited);
            MenuItem favoriteItem = menu.findItem(R.id.action_message_favorite);

            // Only one of the two items is visible: favorited when isFaved is 1, favorite
            // otherwise.
            if (presenter.getChatUser().getIsFaved() == 1) {
                if (unFavoriteItem != null) {
                    unFavoriteItem.setVisible(true);
                }
                if (favoriteItem != null) {
                    menu.findItem(R.id.action_message_favorite).setVisible(false);
                }
            } else {
                if (unFavoriteItem != null) {
                    menu.findItem(R.id.action_message_favorited).setVisible(false);
                }
                if (favoriteItem != null) {
                    menu.findItem(R.id.action_message_favorite).setVisible(true);
                }
            }

            ((ViewGroup) menu.findItem(R.id.action_message_favorite).getActionView())
                    .getChildAt(0)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // While the partner is blocked by me, the unblock dialog appears
                            // instead. When the profile is hidden from all, the favorite call
                            // waits for the user to confirm opening the profile; in both other
                            // cases the partner is favorited at once.
                            if (!"1".equals(presenter.getChatUser().getBlock_by_me())) {
                                if (LockSharedpreferences.getHideToAll(mContext)) {
                                    showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature),
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    presenter.favoriteChatUser();
                                                }
                                            });
                                } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                                    presenter.favoriteChatUser();
                                } else {
                                    presenter.favoriteChatUser();
                                }
                            } else {
                                showBlogDialog();
                            }
                        }
                    });

            ((ViewGroup) menu.findItem(R.id.action_message_favorited).getActionView())
                    .getChildAt(0)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing a favorite needs confirmation; the text includes the
                            // partner's user name, and OK closes the dialog before calling the
                            // presenter.
                            final CustomAlertDialog unFavoriteDialog = new CustomAlertDialog(mContext);
                            unFavoriteDialog.builder()
                                    .setMsg(String.format(ChatActivity.this.getResources().getString(R.string.remove_user_chat), presenter.getChatUser().getUsername()))
                                    .setTitleColor(R.color.black)
                                    .setPositiveButton(R.string.OK, new OnClickListener() {
                                        @Override
                                        public void onClick(View vPos) {
                                            unFavoriteDialog.dismiss();
                                            presenter.unFavoriteChatUser();
                                        }
                                    })
                                    .setNegativeButton(R.string.Cancel, new OnClickListener() {
                                        @Override
                                        public void onClick(View vPos) {
                                            unFavoriteDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    });
        }
    }

    public void openMoreMenu() {
        // The option labels come from the presenter, and a tap is matched by comparing the chosen
        // label with resource strings.
        final List<String> moreMenuList = getMoreMenuList();
        ActionSheetDialog moreDialog = new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel)).setNeedTitle(false)
                .addItems(moreMenuList.toArray(new String[]{}))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        // Fast repeat taps are ignored so an option cannot run twice.
                        if (ViewUtils.isFastClick()) {
                            return;
                        }
                        String selectedString = moreMenuList.get(which);
                        // For the profile, delete, report and block options, the label is the part
                        // of the resource string after its first underscore; for example, a
                        // resource value "a_b" matches the label "b".
                        if (selectedString.equals(ViewUtils.getString(R.string.message_menu_viewprofile).split("_")[1])) {
                            // Marking the profile as open stops close() from shutting the
                            // presenter while the user is on the profile page; onResume clears the
                            // mark on return.
                            isOpenUserProfile = true;
                            ScreenUtils.hideSoftKeyboardIfShow(ChatActivity.this);
                            IntentUtils.toUserProfile(mContext, presenter.getUserProfileItemBean(), "OPEN_FROM_MESSAGE");
                            AnalyticsHelper.logEvent("Messages_View profile");
                        } else if (selectedString.equals(ViewUtils.getString(R.string.message_menu_deletemessages).split("_")[1])) {
                            showDeleteConfirmDialog();
                            AnalyticsHelper.logEvent("Messages_View Delete");
                        } else if (selectedString.equals(ViewUtils.getString(R.string.message_menu_report).split("_")[1])) {
                            openReport();
                            AnalyticsHelper.logEvent("Messages_View Report");
                        } else if (selectedString.equals(ViewUtils.getString(R.string.message_menu_blockuser).split("_")[1])) {
                            blockUser();
                            AnalyticsHelper.logEvent("Messages_View Block");
                        } else if (selectedString.equals(ViewUtils.getString(R.string.label_unblock))) {
                            unBlockUser();
                            AnalyticsHelper.logEvent("Messages_View unBlock");
                        } else if (selectedString.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                            unSharePhotos();
                            AnalyticsHelper.logEvent("Messages_View unshare photo");
                        } else if (selectedString.equals(ViewUtils.getString(R.string.share_private_photos))) {
                            // When the profile is hidden from all, the dialog's callback is empty,
                            // so the photos are not shared and the user is only told to open the
                            // profile.
                            if (LockSharedpreferences.getHideToAll(mActivity)) {
                                CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }).setMsg(R.string.open_profile_to_use_feature).show();
                            } else {
                                sharePhotos();
                                AnalyticsHelper.logEvent("Messages_View share photo");
                            }
                        }
                    }
                });
        moreDialog.showOrDismissMenu();
    }

    public List<String> getMoreMenuList() {
        return presenter.getMoreMenuList();
    }

    public void showDeleteConfirmDialog() {
        new CustomAlertDialog(this)
                .builder()
                .setMsg(R.string.Message_Confirm_Deletion)
                .setPositiveButton(R.string.btn_delete, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The conversation is deleted and the screen closes with finish rather
                        // than back(), so no draft is stored.
                        presenter.deleteConversion();
                        finish();
                    }
                })
                .setNegativeButton(R.string.label_cancel, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    private void showOpenProfile(String hintInfo, Runnable callback) {

        // The callback runs when the user accepts opening the profile; the hint text describes the
        // feature that is waiting.
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, callback)
                .setMsg(hintInfo)
                .show();
    }

    private void showBlogDialog() {
        // A dialog with a single button that unblocks the partner; tapping outside it closes it
        // without doing anything.
        new CustomAlertDialog(this).builder()
                .setTitle(R.string.unblock_features_index_title)
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.unblock_features_index)
                .setIsThemeSingleButton(true)
                .setNegativeButton(R.string.unlock_features_unblock, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unBlockUser();
                    }
                })
                .show();
    }

    public void openReport() {
        // ReportActivity gets the partner id as text, the report options from resources, the type
        // "message" and whether the partner is blocked by me.
        final String[] reportTypes = ViewUtils.getStringArray(R.array.reportOption);
        Intent intent = new Intent(this, ReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_profile_id", "" + presenter.getChatUser().getUserid());
        bundle.putStringArray("reportList", reportTypes);
        bundle.putString("reportType", "message");
        bundle.putBoolean("USER_PRIFILE_BEAN", "1".equals(presenter.getChatUser().getBlock_by_me()));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void blockUser() {
        new CustomAlertDialog(this).builder()
                .setTitle(R.string.Block_Alert_Tilte)
                .setMsg(R.string.Block_Alert_Message)
                .setPositiveButton(R.string.Block, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If private photos are shared with the partner, sharing is stopped before
                        // the block request is sent.
                        if (presenter.getChatUser().getIsSharePrivatePhotos() == 1) {
                            presenter.unSharePrivatePhotos();
                        }
                        presenter.blockUser();
                    }
                })
                .setNegativeButton(R.string.label_cancel, new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();


    }

    public void unBlockUser() {
        presenter.unBlockUser();
    }

    private void sharePhotos() {
        // The progress dialog shown here is dismissed in the matching share or unshare success
        // callback.
        progressDialog.show();
        presenter.sharePrivatePhotos();
    }

    private void unSharePhotos() {
        progressDialog.show();
        presenter.unSharePrivatePhotos();
    }

    @Override
    protected void initTopBar() {

    }

    @Override
    public void recall(RoomMsg root) {

    }

    @Override
    public void showRecall(View v, Msg msg) {
        // Each long-press builds a new popup; its dismiss listener clears the field so the layout
        // listener does not touch an old one.
        popupWindow = new MessagePopupWindow(this, msg, this);
        popupWindow.show(v);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });
    }

    public void sendMsg() {
        // The input is cleared only after a send, and clearing it disables the send button through
        // onTextChanged.
        if (checkSendPermissions()) {
            presenter.sendMsg(this, inputEditText.getText().toString());
            inputEditText.setText("");
        }
    }

    public boolean checkSendPermissions() {
        // A partner who may reply, or a gold member, can send; every other path opens an upgrade
        // flow and returns false.
        if (presenter.isCanReply() || App.getUser_2().isGolden()) {
            return true;
        }
        if (ViewUtils.getBoolean(R.bool.verify_photo_in_message)) {
            UserBean user = App.getUser_2();
            String gender = user.getGender();
            int isGuest = user.getIsGuest();
            String isPhotoVerify = user.getComplete_profile_info().getVerify_status().getPhoto_verify();
            // With the photo-verify flag on, a user with gender "1", a guest value other than 0
            // and photo_verify "0" gets the unlock dialog offering upgrade, verify or cancel;
            // everyone else gets the upgrade flow.
            if(GENDER_WOMAN.equals(gender) && isGuest != 0 && PHOTO_VERIFY.equals(isPhotoVerify)){
                UnlockFeaturesDialog unlockFeaturesDialog = new UnlockFeaturesDialog(mContext);
                unlockFeaturesDialog.builder()
                        .setUpgradeButton(R.string.unlock_features_upgrade, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsHelper.logEvent("Message_Send button_Upgrade");
                                Bundle bundle = new Bundle();
                                bundle.putString("masonPayItFrom", "Message_Send button_Upgrade");
                                UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
                                if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0
                                        && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                                    // Uses the same discount rule as the banner tap: half price
                                    // only with can_discount 1, a countdown above zero and the
                                    // build flag.
                                    ActivityUtils.getInstance().openPage(ChatActivity.this,"HalfPricePayment", bundle);
                                } else {
                                    ActivityUtils.getInstance().openPage(ChatActivity.this,"Upgrade", bundle);
                                }
                            }
                        })
                        .setVerifyButton(R.string.unlock_features_verify, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // The flag asks the profile page to scroll to the photo-verify
                                // part.
                                bundle.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL_TO_PHOTO_VERIFY", true);
                                ActivityUtils.getInstance().openPage(mContext, "MyProfileActivity", bundle);
                                unlockFeaturesDialog.dismiss();
                            }
                        })
                        .setCancelButton(R.string.unlock_features_cancel, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                unlockFeaturesDialog.dismiss();
                            }
                        })
                        .show();
            }else{
                // The build flag chooses between opening the upgrade page directly and showing the
                // gold upgrade dialog; each route logs a different analytics source.
                if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                    AnalyticsHelper.logEvent("Message_Unlock_Feature_Upgrade");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "Message_Unlock_Feature_Upgrade");
                    UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
                    if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0
                            && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                        ActivityUtils.getInstance().openPage(this, "HalfPricePayment", bundle);
                    } else {
                        ActivityUtils.getInstance().openPage(this, "Upgrade", bundle);
                    }
                } else {
                    showUpgradeDialog("Message_Unlock_Feature_Upgrade");
                }
            }
        }else{
            if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                AnalyticsHelper.logEvent("Message_Unlock_Feature_Upgrade");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "Message_Unlock_Feature_Upgrade");
                UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
                if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0
                        && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                    ActivityUtils.getInstance().openPage(this, "HalfPricePayment", bundle);
                } else {
                    ActivityUtils.getInstance().openPage(this, "Upgrade", bundle);
                }
            } else {
                showUpgradeDialog("Message_Unlock_Feature_Upgrade");
            }
        }

        return false;
    }

    public void sendImageByAlbumAndRequestPermission() {
        // Uses the same reply-right check as text messages; when it passes, the one-time photo tip
        // is shown, then permission is requested, then the album opens.
        if (presenter.isCanReply() || App.getUser_2().isGolden()) {
            showSendImageTips(new Runnable() {
                @Override
                public void run() {
                    requestPermissionForAlbum();
                }
            });
        } else {
            if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                AnalyticsHelper.logEvent("Message_Image_Upgrade");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "Message_Image_Upgrade");
                UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
                if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0
                        && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                    ActivityUtils.getInstance().openPage(this, "HalfPricePayment", bundle);
                } else {
                    ActivityUtils.getInstance().openPage(this, "Upgrade", bundle);
                }
            } else {
                showUpgradeDialog("Message_Image_Upgrade");
            }
        }

    }

    private void requestPermissionForAlbum() {
        final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both grant callbacks open the album, and the version that receives the
        // granted-permission list is left empty.
        requestRunTimePermission(permissions, new BasePermissionListener(ChatActivity.this) {
            @Override
            public void onLessTarget() {
                sendImageByAlbum();
            }

            @Override
            public void onGranted() {
                sendImageByAlbum();
            }

            @Override
            public void onGranted(List<String> grantedPermission) {

            }
        }, PermissionEnum.PHOTO);
    }

    private void sendImageByAlbum() {
        // Asks for any image content; the lock page is turned off while the picker is in front,
        // and onActivityResult ends that state.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        LifeCycleHandler.allowShowLockPage = false;
        isOpenImage = true;
        startActivityForResult(intent, IMAGE_STORE);
    }

    public void sendImageByCameraAndRequestPermission() {

        // Follows the same flow as the album path, with camera permission requested too and a
        // different analytics source.
        if (presenter.isCanReply() || App.getUser_2().isGolden()) {
            showSendImageTips(new Runnable() {
                @Override
                public void run() {
                    requestPermissionForCamera();
                }
            });
        } else {
            if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                AnalyticsHelper.logEvent("Message_Take photo_Upgrade");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "Message_Take photo_Upgrade");
                UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
                if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0
                        && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                    ActivityUtils.getInstance().openPage(this, "HalfPricePayment", bundle);
                } else {
                    ActivityUtils.getInstance().openPage(this, "Upgrade", bundle);
                }
            } else {
                showUpgradeDialog("Message_Take photo_Upgrade");
            }
        }
    }

    private void showSendImageTips(final Runnable runnable) {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        // When the cache returns "0", a tip dialog is shown first and the action runs only after
        // OK; any other value runs the action at once.
        String isShow = CacheUtils.getInstance().getAndSetSendPhoto();
        if ("0".equals(isShow)) {
            new CustomAlertDialog(mContext).builder()
                    .setMsg(R.string.Select_photo_tips)
                    .setPositiveButton(R.string.label_ok, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            runnable.run();
                        }
                    }).show();
        } else {
            runnable.run();
        }
    }

    private void requestPermissionForCamera() {
        final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestRunTimePermission(permissions, new BasePermissionListener(ChatActivity.this) {
            @Override
            public void onLessTarget() {
                sendImageByCamera();
            }

            @Override
            public void onGranted() {
                sendImageByCamera();
            }

            @Override
            public void onGranted(List<String> grantedPermission) {

            }
        }, PermissionEnum.CAMERA);
    }

    private void sendImageByCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no app can handle the capture intent or no temp file could be made.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            photoFile = FileUtil.getTempFile(FileUtil.FileType.IMG);

            if (photoFile != null) {
                // The camera app writes to this provider uri. The read grant and EXTRA_OUTPUT let
                // it reach the file, so the result is found through the saved path rather than
                // through the returned intent.
                fileUri = FileProviderUriUtil.getUriForFileWithIntent(getApplicationContext(), cameraIntent, photoFile);
                mCurrentPhotoPath = photoFile.getAbsolutePath();
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                LifeCycleHandler.allowShowLockPage = false;
                isOpenImage = true;
                startActivityForResult(cameraIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The send button is enabled exactly when the input is not empty.
        if (TextUtils.isEmpty(s)) {
            sendBtn.setEnabled(false);
        } else {
            sendBtn.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            String lastInputStr = s.charAt(s.length() - 1) + "";
            // Input that is only whitespace is wiped out, so a message can never start with blank
            // text.
            if (TextUtils.isEmpty(s.toString().trim())) {
                inputEditText.setText("");
                return;
            }
            // A third newline in a row typed at the end is removed. Example: "hi\n\n" plus Enter
            // gives "hi\n\n\n", which becomes "hi\n\n".
            if ("\n".equals(lastInputStr) && s.toString().contains("\n\n\n")) {
                // The watcher is removed before cutN calls setText so that the change does not run
                // this method again; cutN attaches it again.
                inputEditText.removeTextChangedListener(this);
                cutN(inputEditText, s.toString());
            }
        }
    }

    @Override
    public void sendANewMessage() {
        // Raises the visible window past the count so the sent row shows; the selection is posted
        // so it runs after the list has laid out the new row.
        mAdapter.setShowSize(mAdapter.getCount() + 1);
        mChatListView.post(new Runnable() {
            @Override
            public void run() {
                mChatListView.setSelection(mChatListView.getBottom());
            }
        });
    }

    public void showTips() {
        // Banner priority: system partners get nothing; status "125" shows the disabled notice;
        // blocked-by-me shows the block notice; then upgrade tips; then the hidden-profile tip;
        // otherwise every tip is cleared. Only the first match is applied.
        if (presenter.isSystemUser()) {
            return;
        }
       if ("125".equals(presenter.getUserStatus())) {
            showUserDisable();
        } else if (presenter.isBlockByMe()) {
            showBlockTips();
        } else if (showUpgradeTips()){
            // Upgrade tips replace the top reminder and the hidden-profile tip, but the send area
            // stays visible.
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

    private void showIsHiddenByMeTip() {
    }

    private void showHiddenFromMeTip(){
        // Hides the send area and the tips list and shows the reminder with its text.
        sendRoot.setVisibility(View.GONE);
        lnlTipsContainer.setVisibility(View.GONE);
        mTopReminder.show(ViewUtils.getString(R.string.tips_xmpp_error_2004));
    }

    public void showUserDisable() {
        // The send area and the favorite items are hidden, and the delete item is shown so the
        // conversation can still be removed.
        tvUpgrade.setVisibility(View.GONE);
        lnlTipsContainer.setVisibility(View.GONE);
        mTopReminder.show(ViewUtils.getString(R.string.message_self_remove_member));
        sendRoot.setVisibility(View.GONE);
        if (mToolbar.getMenu() == null || presenter.isSystemUser()) {
            return;
        } else {
            MenuItem profileItem = mToolbar.getMenu().findItem(R.id.action_message_profile);
            if (profileItem != null) {
                profileItem.setVisible(false);
            }
            MenuItem unFavoriteItem = mToolbar.getMenu().findItem(R.id.action_message_favorite);
            if (unFavoriteItem != null) {
                unFavoriteItem.setVisible(false);
            }

            MenuItem favoriteItem = mToolbar.getMenu().findItem(R.id.action_message_favorited);
            if (favoriteItem != null) {
                favoriteItem.setVisible(false);
            }
            MenuItem deleteItem = mToolbar.getMenu().findItem(R.id.action_message_delete);
            if (deleteItem != null) {
                deleteItem.setVisible(true);
            }

        }
    }

    public void showBlockTips() {
        tvUpgrade.setVisibility(View.GONE);
        lnlTipsContainer.setVisibility(View.GONE);
        // Runs after the upgrade banner and the tips list are already hidden, so a system partner
        // ends up with neither tips nor a reminder.
        if (presenter.isSystemUser()) {
            // this is system user. so don't show any tips
            return;
        }

        String hint = ViewUtils.getString(R.string.message_blocked_member, presenter.getChatUser().getUsername());
        SpannableString reminder = new SpannableString(hint);
        mTopReminder.getContent().setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(reminder)) {
            mTopReminder.getTextView().setText(reminder);
            ScreenUtils.hideSoftKeyboardIfShow(this);
            // The link movement method lets clickable spans in the reminder react to taps, and the
            // clear highlight stops a tapped span from being shaded.
            mTopReminder.getTextView().setHighlightColor(Color.TRANSPARENT);
            mTopReminder.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            sendRoot.setVisibility(View.GONE);
        }
        mTopReminder.getIcon().setVisibility(View.GONE);
    }

    public boolean showUpgradeTips() {
        /*
            cases:
            case1: me is gold
                case1.1: chat user is gold -> do not show tips
                case1.2: chat user is standard -> show gold upgrade tips
            case2: me is standard user
                case2.1: canReplay  -> show canReplay type tips
                case2.2: last message type is wink and its come from chat user ->showupgrade sos tips
                case2.3: other case -> show normal upgrade tips
         */

        if (!presenter.isShowUpgradeTips()) {
            // False lets showTips go on to the hidden-profile check or clear all tips.
            return false;
        }
        if (App.getUser_2().isGolden()) {
            if (presenter.isChatUserGold()) {
                tvUpgrade.setVisibility(View.GONE);
                return false;
            } else {
                tvUpgrade.setVisibility(View.VISIBLE);
                tvUpgrade.setText(ViewUtils.getString(R.string.chat_upgrade_tip_for_gold, presenter.getChatUser().getUsername()));
                // Click handling is turned off for this text, so a gold member tapping it gets no
                // reaction from the tvUpgrade branch of onClick.
                tvUpgrade.setClickable(false);
            }

        } else {
            Msg lastMsg = presenter.getLastMsg();
            if (presenter.isCanReply()) {
                // Only when the build flag is set and the last message is a match does a standard
                // member who may reply see the match-specific gold text.
                if (ViewUtils.getBoolean(R.bool.standard_member_match_can_reply_gold_tips) && lastMsg != null && MsgType.TYPE.MATCH_SUCCESS.toString().equals(lastMsg.getType())) {
                    tvUpgrade.setVisibility(View.VISIBLE);
                    tvUpgrade.setText(ViewUtils.getString(R.string.msg_standard_can_reply_match_gold, presenter.getChatUser().getUsername()));
                } else {
                    tvUpgrade.setVisibility(View.VISIBLE);
                    tvUpgrade.setText(ViewUtils.getString(R.string.msg_standard_can_reply, presenter.getChatUser().getUsername()));
                }
            } else if (!presenter.getChatUser().isGold() && !App.getUser_2().isGolden() && lastMsg != null && MsgType.TYPE.WINK.toString().equals(lastMsg.getType()) && lastMsg.getFromMe() == 0) {
                tvUpgrade.setVisibility(View.VISIBLE);
                tvUpgrade.setText(ViewUtils.getString(R.string.tips_chat_upgrade_wink_sos, presenter.getChatUser().getUsername()));
            } else {
                tvUpgrade.setVisibility(View.VISIBLE);
                // Only this generic text makes a banner tap open the upgrade pages in onClick.
                tvUpgrade.setText(R.string.tips_chat_upgrade);
            }
        }
        return true;
    }

    public void showProfileIsHiddenTips() {
        mTopReminder.getContent().setVisibility(View.GONE);
        tvUpgrade.setVisibility(View.GONE);
        lnlTipsContainer.setVisibility(View.VISIBLE);
        sendRoot.setVisibility(View.VISIBLE);
    }

    public boolean isNeedshowProfileIsHideTips() {
        // The tip appears when the profile is hidden from all and the partner is not a system
        // user.
        return LockSharedpreferences.getHideToAll(mContext) && !presenter.isSystemUser();
    }

    @Override
    public void reportPhotoSuccess() {
        new CustomAlertDialog(mActivity).builder()
                .setTitle(ViewUtils.getString(R.string.Reported_common_words))
                .setNegativeButton(R.string.label_ok, new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    @Override
    public void syncMessageSuccess(int size) {
        mChatListView.setEnabled(true);
        // The visible window only grows here, so a smaller reported size never hides rows that are
        // already shown.
        if (mAdapter.getShowSize() < size) {
            mAdapter.setShowSize(size);
        }
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            notifyDataChange();
            mChatListView.clearFocus();
            // Keeps the reading position after loading older rows. Example: oldSize 16 and a new
            // visible size of 32 give 16 new rows, so row 15, the newest of the loaded page, is
            // selected; when nothing new arrived, row 0 is selected.
            int showItemCount = mAdapter.getShowSize() - oldSize;
            if (showItemCount > 0) {
                mChatListView.setSelection(showItemCount - 1);
            } else {
                mChatListView.setSelection(showItemCount);
            }
        } else {
            notifyDataChange();
            // A sync that did not come from a pull, such as the first page after history loads,
            // jumps to the newest rows.
            mChatListView.setSelection(mChatListView.getBottom());
        }

    }

    @Override
    public void syncMessageFailure() {
        // The list is enabled again and the spinner stopped in the same way as on success, so a
        // failed page does not leave the screen locked.
        mChatListView.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(false);
        showTips();
    }

    @Override
    public void startProgress() {
        // Created here if missing; this is the same dialog used by the share and unshare actions.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(mContext);
        }
        progressDialog.show();
    }

    @Override
    public void endProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A second, separate dialog that only covers message recall and is created the first time it
     * is needed.
     */
    private Dialog loadingDialog;

    @Override
    public void retractMessageNeedASync() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void retractMessageSuccess() {
        // Cancelled before the refresh so that the list and banners update with the recalled
        // message already changed.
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
    public void becomeGold() {
        showTips();
    }

    @Override
    public void favoriteChatUserSuccess() {
        // Swaps the two menu items so that the favorited one is the visible one; a missing menu or
        // item is skipped.
        Menu menu = mToolbar.getMenu();
        if (menu != null) {
            MenuItem favoritedMenu = menu.findItem(R.id.action_message_favorited);
            if (favoritedMenu != null) {
                favoritedMenu.setVisible(true);
            }

            MenuItem favoriteMenu = menu.findItem(R.id.action_message_favorite);
            if (favoriteMenu != null) {
                favoriteMenu.setVisible(false);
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
            MenuItem unFavoriteItem = menu.findItem(R.id.action_message_favorited);
            if (unFavoriteItem != null) {
                unFavoriteItem.setVisible(false);
            }

            MenuItem favoriteItem = menu.findItem(R.id.action_message_favorite);
            if (favoriteItem != null) {
                favoriteItem.setVisible(true);
            }
        }
    }

    @Override
    public void unFavoriteChatUserFailure() {
        showNetWorkTips();

    }

    @Override
    public void sharePrivatePhotosSuccess() {
        // Closes the dialog opened in sharePhotos and shows a one-time success toast.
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
    public void initImUserFailure() {

    }

    private void cutN(EditText editText, String content) {
        if (editText != null) {
            // Drops the last character and puts the cursor at the new end: the new text is one
            // character shorter, so content.length() - 1 is its length.
            editText.setText(content.substring(0, content.length() - 1));
            editText.setSelection(content.length() - 1);
            editText.addTextChangedListener(this);
        }
    }

    private void notifyDataChange() {
        // Every list change also runs showTips again, since the upgrade tips depend on the last
        // message's type and sender.
        mAdapter.notifyDataSetChanged();
        showTips();
    }

    private void viewFullImage(String path, String from) {
        // A path that could not be resolved is ignored, so no preview opens.
        if (path == null) {
            return;
        }
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("from", from);
        // The preview returns the path, height and width, which the IMAGE_PREVIEW case reads.
        startActivityForResult(intent, IMAGE_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        isShowKeyboard = false;
        isOpenImage = false;
        switch (requestCode) {
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                // A camera result is checked through the uri saved before launch, because the
                // image was written to the file rather than returned in the intent.
                if (resultCode == RESULT_OK) {
                    if (fileUri != null) {
                        viewFullImage(mCurrentPhotoPath, "" + CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                    }
                }
                break;
            case IMAGE_STORE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Album results are only turned into a file path from Android 4.4 (KitKat)
                    // onward; on older versions nothing is previewed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String path = FileUtil.getFilePath(this, data.getData());
                        viewFullImage(path, "" + IMAGE_STORE);
                    }
                }
                break;
            case IMAGE_PREVIEW:
                if (resultCode == Activity.RESULT_OK) {
                    String path = data.getStringExtra("path");
                    int height = data.getIntExtra("height", 0);
                    int width = data.getIntExtra("width", 0);
                    final File imgFile = new File(path);
                    // Missing or empty files show an error toast and are not sent.
                    if (imgFile.exists() && imgFile.length() > 0) {
                        // 10 MB limit
                        if (imgFile.length() > 10485760L) {
                            // A file of exactly 10485760 bytes is still sent; only larger files
                            // are rejected.
                            ToastUtils.textToast(R.string.chat_file_too_large);
                        } else {
                            presenter.sendPhoto(this, path, height, width);
                        }
                    } else {
                        ToastUtils.textToast(R.string.chat_file_not_exist);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_message, menu);
        // The member's info may have come before the menu was made: its items are set up now.
        if (presenter.getChatUser() != null) {
            activateMenu();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // System partners lose the profile, delete and favorite items. For everyone else the
        // profile item is shown and delete is hidden, while favorite visibility is left to
        // activeFavoriteMenu.
        if (presenter.isSystemUser()) {
            menu.findItem(R.id.action_message_profile).setVisible(false);
            menu.findItem(R.id.action_message_delete).setVisible(false);
            menu.findItem(R.id.action_message_favorite).setVisible(false);
        } else {
            menu.findItem(R.id.action_message_profile).setVisible(true);
            menu.findItem(R.id.action_message_delete).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden before any menu action runs.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            back();
        } else if (itemId == R.id.action_message_delete) {
            // Deletes the conversation, then leaves through back(), which also stores the current
            // input as a draft.
            presenter.deleteConversion();
            back();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void deleteConversationSuccess() {

    }

    @Override
    public void deleteConversationFailure() {

    }

    public void back() {
        // The draft is stored before leaving so initImUserSuccess can restore it the next time
        // this chat opens.
        presenter.storeDraft(inputEditText.getText().toString());
        // When opened from a notification, the main page is opened on the message tab, with the
        // hidden-profile check skipped, before this screen closes.
        if (!TextUtils.isEmpty(openFrom) && openFrom.equals("notification")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MESSAGE);
            bundle.putBoolean("is_ignore_profile_hidden", true);
            openPage("Main", bundle);
            close();
            finish();
        } else {
            close();
            finish();
        }
    }

    private void showNetWorkTips() {
        // Picks one of two offline toasts depending on whether NetworkUtil reports a connection.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    /**
     * While true, close() leaves the presenter open; it is set when the profile opens from the
     * more menu and cleared in onResume.
     */
    private boolean isOpenUserProfile = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters what initUI registered so EventBus stops delivering events to this activity
        // after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        close();
    }

    private void close() {
        // Removing the watcher first stops further input changes from reaching this activity while
        // it shuts down.
        inputEditText.removeTextChangedListener(this);
        if (!isOpenUserProfile) {
            presenter.close();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * Counts incoming messages announced by events; onScroll shows it while the list is not at the
     * end.
     */
    public int newMessageCount = 0;

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageChat(NewMessageCurrentEvent event) {
        // Delivered on the main thread, so the counter is only changed on the UI thread.
        newMessageCount++;
    }


    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSendSuccessfullEvent(MessageSendSuccessfulEvent event) {
        if (mActivity != null && event != null) {
            // Two rate prompts are possible after a send; the follows prompt is checked first, and
            // the guest prompt is only tried when the follows one does not show.
            boolean isFollows = mActivity.getIntent().getBooleanExtra("follows_each_other", false);
            ACache chatCache = ACache.get(App.getInstance(), App.getUser_2().getUsr_id() + "_" + userID);
            String isFirstMessageToAChatUserWhenFollows = chatCache.getAsString(CATCH_KEY_IS_FIRST_MESSAGE_WHEN_FOLLOWS);
            ACache myACache = ACache.get(mContext, App.getUser_2().getUsr_id());
            String isAleadyNotShowDialog = myACache.getAsString("is_allway_show_rate_when_follows");
            MessageRateUsDialog dialog = new MessageRateUsDialog(mContext);
            if (ViewUtils.getBoolean(R.bool.app_pop_rate_show_image_title)) {
                dialog.displayImgTitle(-1);
            }
            dialog.setMessage(R.string.label_follows_rate_msg).setRateButton(R.string.btn_follows_rate)
                    .setNoButton(R.string.btn_follows_rate_no);
            // The follows prompt needs the follows_each_other intent flag, a partner flag that is
            // empty or "true", and a user-level key that is empty or "yes". The partner flag is
            // then set to "false", so it shows at most once per partner, and the dialog is given
            // the user-level key.
            if (isFollows && (TextUtils.isEmpty(isFirstMessageToAChatUserWhenFollows) || "true".equals(isFirstMessageToAChatUserWhenFollows)) && (TextUtils.isEmpty(isAleadyNotShowDialog) || "yes".equals(isAleadyNotShowDialog))) {
                chatCache.put(CATCH_KEY_IS_FIRST_MESSAGE_WHEN_FOLLOWS, "false");
                dialog.setNegativeCacheKey("is_allway_show_rate_when_follows").show();
            } else {
                isAleadyNotShowDialog = myACache.getAsString("is_allway_show_rate_when_free");
                String isFirstMessageToAChatUserForGuest = myACache.getAsString(CATCH_KEY_IS_FIRST_MESSAGE_FOR_GUEST);
                // The guest prompt needs isGuest 1, a daily flag that is empty or "true", a
                // free-message key that is empty or "yes", the build flag and show_5_stars 1.
                // Example: a guest's first send of the day shows it and stores "false", and initUI
                // removes that flag on a later day.
                if (App.getUser_2().getIsGuest() == 1 && (TextUtils.isEmpty(isFirstMessageToAChatUserForGuest) || "true".equals(isFirstMessageToAChatUserForGuest))
                        && (TextUtils.isEmpty(isAleadyNotShowDialog) || "yes".equals(isAleadyNotShowDialog))
                        && ViewUtils.getBoolean(R.bool.app_pop_rate_when_free_message)
                        && getUser_2().getShow_5_stars() == 1) {
                    myACache.put(CATCH_KEY_IS_FIRST_MESSAGE_FOR_GUEST, "false");
                    dialog.setNegativeCacheKey("is_allway_show_rate_when_free").show();
                }
            }
        }
    }
}
