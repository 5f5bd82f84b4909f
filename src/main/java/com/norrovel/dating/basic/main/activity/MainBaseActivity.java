/*
 * Hosts the main screens and sends every request to show a page through the abstract
 * onLeftMenuItemClickEvent. A request can come from the intent, a notification bundle, a toolbar
 * tab or a change in suspension. initUI runs once in a fixed order: event bus registration, the
 * left menu, the first page, the terms dialog, then two background loads (wink texts and the app
 * version). managerMessage is the single dispatcher, and it consumes the notification bundle only
 * after the terms are accepted, so the dialog's callback can replay it later. Each resume reloads
 * the own profile, cancelling any earlier request, and passes the result to the optional callback
 * and then to the subclass hook.
 */
package com.norrovel.dating.basic.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.main.dialog.ServicePrivacyDialog;
import com.norrovel.dating.basic.main.widget.LeftMenuView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.VersionBean;
import com.norrovel.dating.lib.bean.VersionListBean;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.google.fcm.FCMMessageConstant;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.service.DownloadService;
import com.norrovel.dating.lib.service.UpdateNoticeService;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.Utils;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Base of the Main activities: the shell that shows one page of the main menu at a time in
 * R.id.flContentFrame. It reads the menu item to open from the intent
 * ("extra_taeget_menu_item"), builds the left menu, opens the first page, asks a member who has
 * not accepted the terms to do so, dispatches the pushes that come back through a notification
 * ("bundle_extra" with type and sender) and refreshes the own profile and the notice counts on
 * every resume. Subclasses switch the pages in onLeftMenuItemClickEvent.
 */
public abstract class MainBaseActivity extends ToolbarActivity {
    private static final String TAG = "MainBaseActivity";

    /**
     * Told each time the own profile has been loaded; subclasses set it in onResume.
     */
    public interface RequestProfileSuccessCallback {
        void requestProfileSuccess(UserProfileBean userProfileBean);
    }

    /**
     * Route name (and fragment tag) of the page shown in the content frame, "" before the first.
     */
    protected String currentPageStr = "";
    /**
     * The menu item whose page is shown or about to be shown; never null after getExtraData, which
     * falls back to MATCH.
     */
    protected MainMenuItemEnum currentMenuItem;
    /**
     * Built by the subclass in createLeftMenu; if it stays null, setLeftMenuFocus does nothing.
     */
    protected LeftMenuView mLeftMenuView;
    /**
     * Null when the layout has no R.id.flLeftMenuFrame; the menu is then focused but not attached
     * here.
     */
    protected FrameLayout flLeftMenuFrame;
    /**
     * Read before the layout is set (setContentBefore of the subclasses), and again on
     * UserSuspendedEvent.
     */
    protected boolean isUserSuspended = false;
    /**
     * Set by callers that open Main on purpose while the profile is hidden.
     */
    protected boolean isIgnoreProfileHidden = false;
    /**
     * Read on each successful profile load, so it can be set or cleared at any time; it is told
     * before onRequestUserProfileSuccessfully.
     */
    protected RequestProfileSuccessCallback mRequestProfileSuccessCallback;

    /**
     * The pending own-profile request, kept so a new resume or onDestroy can cancel it; at most
     * one is in flight.
     */
    private Call<UserProfileBean> mProfileCall;

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Anything that is not a MainMenuItemEnum, including a missing extra, is ignored and
            // leaves the fallback below in charge.
            Object item = intent.getSerializableExtra("extra_taeget_menu_item");
            if (item instanceof MainMenuItemEnum) {
                currentMenuItem = (MainMenuItemEnum) item;
            }
            isIgnoreProfileHidden = intent.getBooleanExtra("is_ignore_profile_hidden", false);
        }
        // Guarantees that later calls such as new MainMenuItemClickEvent(currentMenuItem) never
        // get null.
        if (currentMenuItem == null) {
            currentMenuItem = MainMenuItemEnum.MATCH;
        }
    }

    @Override
    protected void initUI() {
        // Registered first, so the subscriptions (UserSuspendedEvent and whatever a subclass adds)
        // are live before the first page opens.
        EventUtils.registerEventBus(this);
        // The menu is built and focused on currentMenuItem before any page is shown.
        initLeftMenu();
        openDefault();
        // Runs after openDefault: if the terms are not yet accepted, managerMessage left
        // bundle_extra in the intent, and the dialog's callback dispatches it once the member
        // accepts.
        askServiceAndPrivacy();
        // Both loads run in the background and their failures are ignored, so neither can hold the
        // screen back.
        loadWinkMessages();
        checkAppVersion();
    }

    /**
     * Offers the server's latest version when it is newer than this app: yes downloads it
     * (DownloadService); a must-update has no "later" and can't be cancelled.
     */
    private void checkAppVersion() {
        // The installed version code is sent to the server and compared again with the answer, so
        // a reply naming the same or an older version shows nothing.
        RestClient.getAppInfo(PackageUtils.getVersionCode(this)).enqueue(new CustomCallBack<VersionListBean>() {
            @Override
            public void onSuccess(Call<VersionListBean> call, VersionListBean bean) {
                final VersionBean latest = bean.getLatest();
                // isFinished keeps a dialog from opening after the activity went away while the
                // request was in flight. Example: installed 40 and latest 41 shows the dialog;
                // latest 40 returns here.
                if (latest == null || latest.getVersion_code() <= PackageUtils.getVersionCode(mContext) || isFinished()) {
                    return;
                }
                // Only exactly 1 forces the update; any other value lets the member cancel or
                // choose later.
                boolean mustUpdate = latest.getMustupdate() == 1;
                CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder().setCancelable(!mustUpdate)
                        .setTitle(latest.getTitle()).setMsg(latest.getContent())
                        .setPositiveButton(R.string.label_yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The version code, turned into text, is sent as the app name
                                // extra, next to the URL and the file's MD5.
                                startService(new Intent(mContext, DownloadService.class)
                                        .putExtra("EXTRA_DOWNLOADURL", latest.getUrl())
                                        .putExtra("EXTRA_DOWNLOADURL_MD5", latest.getFile_md5())
                                        .putExtra("EXTRA_DOWNLOADURL_APPNAME", String.valueOf(latest.getVersion_code())));
                            }
                        });
                // A forced update gets only the yes button.
                if (!mustUpdate) {
                    dialog.setNegativeButton(R.string.later, null);
                }
                dialog.show();
            }

            @Override
            public void onError(BaseBean error) {
            }
        });
    }

    /**
     * The preset wink texts (App.winkMessageList, and the paid members' special ones) that the
     * wink pickers offer.
     */
    private void loadWinkMessages() {
        HttpApiClient.getWinkMessageList().enqueue(new CustomCallBack<HttpWinkResBean>() {
            @Override
            public void onSuccess(Call<HttpWinkResBean> call, HttpWinkResBean bean) {
                // A null res keeps whatever list App already held; an empty list does replace it.
                if (bean.getRes() != null) {
                    App.getInstance().winkMessageList = bean.getRes();
                }
            }

            @Override
            public void onError(BaseBean error) {
            }
        });
        // Independent of the first request; either may finish first, and each writes only its own
        // list.
        HttpApiClient.getSpecialWinkMessage().enqueue(new CustomCallBack<HttpWinkResBean>() {
            @Override
            public void onSuccess(Call<HttpWinkResBean> call, HttpWinkResBean bean) {
                if (bean.getRes() != null) {
                    App.getInstance().specialWinkMessageList = bean.getRes();
                }
            }

            @Override
            public void onError(BaseBean error) {
            }
        });
    }

    /**
     * A member who has not accepted the current terms is asked first; once accepted, a push the
     * intent carries is dispatched (managerMessage holds pushes back until then).
     */
    private void askServiceAndPrivacy() {
        UserBean user = getUser_2();
        // Nothing is asked without a signed-in member (a non-empty id), or once the terms are
        // already accepted.
        if (user == null || TextUtils.isEmpty(user.getUsr_id()) || user.isAgreeServiceAndPrivacy()) {
            return;
        }
        ServicePrivacyDialog dialog = new ServicePrivacyDialog(this);
        dialog.setAgreeServiceListener(new ServicePrivacyDialog.AgreeServiceListener() {
            @Override
            public void agreeService() {
                // The extra is still present only when managerMessage skipped it for lack of
                // acceptance, so accepting dispatches that push now instead of waiting for a new
                // intent.
                if (!isFinished() && getIntent().hasExtra("bundle_extra")) {
                    managerMessage(getIntent());
                }
            }
        });
        dialog.show();
    }

    /**
     * The toolbar tabs of Browse: Let's Meet opens the LetsMeet page in the content frame, Browse
     * brings Browse back.
     */
    @Override
    protected void onToolBarTabChange(MainMenuItemEnum menuItem) {
        // Any item but LET_MEET returns to Browse.
        String page = menuItem == MainMenuItemEnum.LET_MEET ? "LetsMeet" : "Browse";
        // The current page string is passed as the page being left, which is why currentPageStr is
        // updated only after the switch.
        gotoPage(R.id.flContentFrame, page, currentPageStr);
        currentPageStr = page;
    }

    /**
     * Creates the menu and shows it in R.id.flLeftMenuFrame when the layout has one.
     */
    protected void initLeftMenu() {
        // The subclass must build mLeftMenuView first; the frame lookup and focusing below depend
        // on it.
        createLeftMenu();
        flLeftMenuFrame = (FrameLayout) bindViewById(R.id.flLeftMenuFrame);
        setLeftMenuFocus();
    }

    protected void setLeftMenuFocus() {
        if (mLeftMenuView == null) {
            return;
        }
        mLeftMenuView.initItems(currentMenuItem);
        // The getParent check stops the menu from being added twice, since Android refuses a child
        // that already has a parent; repeated calls only refocus the items.
        if (flLeftMenuFrame != null && mLeftMenuView.getParent() == null) {
            flLeftMenuFrame.addView(mLeftMenuView);
        }
    }

    /**
     * Opens the first page: the one a push asks for, else the menu item of the intent.
     */
    protected void openDefault() {
        // With no push in the intent this shows currentMenuItem, as chosen in getExtraData.
        managerMessage(getIntent());
    }

    /**
     * Main is opened again (a notification, or a page asking for a menu item): the new intent's
     * menu item or push is shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls, such as the terms dialog's callback, see this
        // intent's bundle and not the launching one.
        setIntent(intent);
        // A missing or foreign extra keeps the menu item already shown.
        Object item = intent.getSerializableExtra("extra_taeget_menu_item");
        if (item instanceof MainMenuItemEnum) {
            currentMenuItem = (MainMenuItemEnum) item;
        }
        // Unlike getExtraData, an intent without the flag keeps the previous value instead of
        // resetting it to false.
        isIgnoreProfileHidden = intent.getBooleanExtra("is_ignore_profile_hidden", isIgnoreProfileHidden);
        managerMessage(intent);
    }

    /**
     * Dispatches a push notification's intent: "bundle_extra" holds the push type and the sender.
     * Without one (or before the member has accepted the terms), the current menu item is shown.
     */
    public void managerMessage(Intent intent) {
        Bundle extra = intent == null ? null : intent.getBundleExtra("bundle_extra");
        UserBean user = getUser_2();
        // Each of these cases shows the current menu item and leaves bundle_extra in the intent,
        // so askServiceAndPrivacy can dispatch it after acceptance.
        if (extra == null || user == null || !user.isAgreeServiceAndPrivacy()) {
            onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
            return;
        }
        // Consumed: a later recreation with the same intent opens the plain page.
        intent.removeExtra("bundle_extra");
        int type = extra.getInt("type", 2);
        Log.i(TAG, "push type " + type);
        switch (type) {
            case FCMMessageConstant.MESSAGE_TYPE_MESSAGE:  // chat message
            case FCMMessageConstant.MESSAGE_TYPE_PRIVACY_APPROVED:  // private album shared with me
            case FCMMessageConstant.MESSAGE_TYPE_LETSMEET:  // new match
                // -1 marks a missing sender: no chat is opened, but the messages page is still
                // shown.
                int sender = extra.getInt("sender", -1);
                if (sender != -1) {
                    // Without a message manager the chat is skipped and only the page changes.
                    MessageManager messageManager = Utils.getMessageManager();
                    if (messageManager != null) {
                        messageManager.openChat(mContext, sender, extra.getString("message_user_name"));
                    }
                }
                // For all three push kinds the messages page is shown after the chat has been
                // asked to open.
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.MESSAGE));
                break;
            case FCMMessageConstant.MESSAGE_TYPE_VERIFY: // verification result
            case FCMMessageConstant.MESSAGE_TYPE_UNHIDE_PROFILE: // profile shown again
                pushOpenMyProfile();
                // The page asks for the fresh profile once it is up.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventUtils.post(new RequestMyProfileEvent());
                    }
                }, 1500);
                break;
            case FCMMessageConstant.MESSAGE_TYPE_VISITOR: // visitor
            case FCMMessageConstant.MESSAGE_TYPE_SOMEONE_VISIT_YOU:
                pushOpenConnection(0);
                break;
            case FCMMessageConstant.MESSAGE_TYPE_SOMEONE_WINK_YOU: // wink
                pushOpenConnection(1);
                break;
            case FCMMessageConstant.MESSAGE_TYPE_FAVORITE:  // faved me
                pushOpenConnection(2);
                break;
            case FCMMessageConstant.MESSAGE_TYPE_LIKE_ME: // likes me
                pushOpenLikeMe();
                break;
            case FCMMessageConstant.MESSAGE_TYPE_PRIVACY_REQUEST:  // private album requested
                Bundle bundle = new Bundle();
                bundle.putString("extra_open_from", "notification");
                // ManageAccess opens on top and is told it came from a notification, while the
                // main frame still gets the default page beneath it.
                openPage("ManageAccess", bundle);
                pushOpenDefault();
                break;
            default:
                pushOpenDefault();
                break;
        }
    }

    /**
     * The page of a push that names no page.
     */
    protected void pushOpenDefault() {
        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
    }

    protected void pushOpenMyProfile() {
        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE));
    }

    /**
     * Connections, on the given tab (0 visitors, 1 winks, 2 faved me, 3 my faves).
     */
    protected void pushOpenConnection(int page) {
        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.CONNECTION));
        // The tab event is posted only after the page switch has been requested, so the order must
        // stay page first, then tab.
        EventUtils.post(new ConnectionChangePageEvent(page));
    }

    protected void pushOpenLikeMe() {
        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.SPARK_LIKES));
    }

    /**
     * Refreshes the own profile and the counts of new notices (the menu's badges) on every
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume too, right after initUI, and again each time the member
        // returns.
        requestUserProfile();
        // Started on every resume; starting a service that is already running only delivers
        // another start request to it.
        startService(new Intent(this, UpdateNoticeService.class));
    }

    /**
     * Loads the own profile, stores it in the user and tells the subclass.
     */
    private void requestUserProfile() {
        final UserBean user = getUser_2();
        // No request is made without a member id.
        if (user == null || TextUtils.isEmpty(user.getUsr_id())) {
            return;
        }
        // Without this, a quick pause and resume would leave two loads racing; cancelling the
        // older one means only the newest result is applied.
        if (mProfileCall != null) {
            mProfileCall.cancel();
        }
        mProfileCall = RestClient.getUserProfile(user.getUsr_id());
        mProfileCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                // A null body or a finished activity drops the result without touching the stored
                // user.
                if (bean == null || isFinished()) {
                    return;
                }
                UserBean current = getUser_2();
                // The user is updated and saved before the callback and the hook run, so both also
                // find the fresh profile through getUser_2.
                current.setComplete_profile_info(bean);
                saveUser();
                if (mRequestProfileSuccessCallback != null) {
                    mRequestProfileSuccessCallback.requestProfileSuccess(bean);
                }
                onRequestUserProfileSuccessfully(bean);
            }

            @Override
            public void onError(BaseBean error) {
                // Failures are only logged; the previously stored profile stays in use.
                Log.w(TAG, "own profile: " + error.getErrmsg());
            }
        });
    }

    /**
     * The suspension was lifted or set (App.saveUser): the current menu item is shown again, with
     * the toolbar that the suspended page hides.
     */
    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        // Acts only on a real change. Example: not suspended and userSuspended 1 sets the flag,
        // shows the toolbar and re-shows the current item; a second event with 1 is then ignored.
        if (isUserSuspended != (event.userSuspended == 1)) {
            isUserSuspended = event.userSuspended == 1;
            mToolbar.setVisibility(View.VISIBLE);
            onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
        }
    }

    /**
     * Called after each load of the own profile.
     */
    protected void onRequestUserProfileSuccessfully(UserProfileBean userProfileBean) {
    }

    @Override
    protected void onDestroy() {
        // Cancelling first keeps the profile callback off a destroyed activity, and unregistering
        // before super stops further event deliveries.
        if (mProfileCall != null) {
            mProfileCall.cancel();
        }
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * Creates mLeftMenuView.
     */
    protected abstract void createLeftMenu();

    /**
     * Shows the page of a menu item; also the subscriber of MainMenuItemClickEvent.
     */
    public abstract void onLeftMenuItemClickEvent(MainMenuItemClickEvent event);

    /**
     * Shows the page telling a suspended member what to do.
     */
    protected abstract void openSuspendPage();
}
