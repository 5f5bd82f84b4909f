/*
 * Main screen activity for the Aquarius layout. It hosts a start drawer whose panel holds a
 * LeftMenuSubViewAquarius, and it maps menu clicks, banner taps and notification intents either to
 * fragments swapped into flContentFrame or to separate pages. Clicks arrive from the event bus or
 * from direct calls and pass through onLeftMenuItemClickEvent, which updates focus, calls runEvent
 * and then closes the drawer after a delay. currPage and currentPageStr track the shown fragment,
 * so gotoPage can switch away from it and back presses reach it first. The drawer callbacks keep
 * isDrawer in step, so touches on the page content go to the side panel while the drawer moves.
 */
package com.norrovel.dating.basic.main.activity.aquarius;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.MainBaseActivity;
import com.norrovel.dating.basic.main.utils.MainActivityHelper;
import com.norrovel.dating.basic.main.widget.LeftMenuSubView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.FragmentPageConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.PostBlogEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.event.TopTabChangeEvent;
import com.norrovel.dating.lib.google.fcm.FCMMessageConstant;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.SimpleImageBanner;
import com.facebook.login.LoginManager;
import com.githang.statusbar.StatusBarCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The annotation binds layout activity_main_aquarius. The interfaces let the activity act as its
 * own drawer listener, as touch listener for the page content and as notice-count listener for the
 * side panel.
 */
@BindLayoutById(layoutId = "activity_main_aquarius")
public class MainActivityAquarius extends MainBaseActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        FragmentPageConfig,
        ActivityIntentConfig,
        IntentExtraDataKeyConfig,
        View.OnTouchListener,
        DrawerLayout.DrawerListener,
        LeftMenuSubView.OnNoticeCountChangedListener {


    @BindViewById
    private DrawerLayout mDrawerLayout;

    /**
     * Created in initDrawer, it keeps the toolbar's drawer indicator in step with the drawer's
     * open state.
     */
    private ActionBarDrawerToggle mActionBarDrawerToggle;


    /**
     * Side panel container. It receives the sub view in initUI and, while isDrawer is set, the
     * touches forwarded from the page content.
     */
    @BindViewById
    private FrameLayout nvTabLeft;

    @BindViewById
    private LinearLayout lnlPageContent;

    /**
     * Added to nvTabLeft in initUI. Its notice total comes back through onNoticeCountChanged, and
     * it is recycled in onDestroy.
     */
    private LeftMenuSubView menuSubView;

    /**
     * Set on each drawer slide and cleared when the drawer closes. onTouch forwards content
     * touches only while it is true.
     */
    private boolean isDrawer = false;
    /**
     * Fragment key used when a blog edit is posted. It starts as BlogMain and is set to BlogMain
     * again on each new post.
     */
    private String targetForTabBlog = "BlogMain";

    /**
     * Assigned from each gotoPage result. onBackPressed offers the back press to it first when it
     * is a BaseFragment.
     */
    private Fragment currPage;//当前显示的Fragment

    /**
     * Built in initUI. The banner, network tip, approval window, upload failure and result tips
     * all go through it, so the event handlers that use it depend on initUI having run.
     */
    private MainActivityHelper mMainActivityHelper;

    @Override
    protected void setContentBefore() {
        // Read before any menu click, so runEvent can send a suspended user to the suspended page
        // from the first item.
        isUserSuspended = MainActivityHelper.isUserSuspended();
    }

    /**
     * Inflates activity_main as a new frame, makes the given view fill it, and loads the toolbar
     * from that frame. The parameter shadows the field, so this.mContentView is the new wrapper
     * and bare mContentView is the passed view.
     */
    @Override
    public View setToolbarContent(View mContentView) {
        this.mContentView = (FrameLayout) LayoutInflater.from(this)
                .inflate(R.layout.activity_main, null, false);
        mContentView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.mContentView.addView(mContentView);
        loadToolBar(this.mContentView);
        return this.mContentView;
    }




    /**
     * The home button leaves UserProfileFragment by clearing the navigation icon and replaying
     * currentMenuItem. On any other page it opens Upgrade. currentPageStr must be non-null because
     * equals is called on it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if(currentPageStr.equals("UserProfileFragment")){
                mToolbar.setNavigationIcon(null);
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
            }else{
                openPage("Upgrade", new Bundle());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs at setup and on every resume. It drops the toolbar's own navigation icon, shows a
     * tinted custom left image that toggles the start drawer, and clears the title.
     */
    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(null);
        setLeftImgSrc(R.drawable.ic_navigation);
        // SRC_IN recolors every non-transparent pixel of the icon with color_nav_activity.
        mLeftImg.setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        setLeftImgVisible(View.VISIBLE);
        mLeftImg.setNeedTheme(false);
        setOnClickLeftImgListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START))
                    mDrawerLayout.closeDrawer(Gravity.START);
                else
                    mDrawerLayout.openDrawer(Gravity.START);
            }
        });
        mToolbar.setTitle("");
    }

    /**
     * Builds the menu, then picks its start state. The profile counts as hidden when it is hidden
     * to all, or when it is shown to favorites only and the user's profile_any_hidden flag is "1";
     * a null user or a null nested field counts as not hidden. A hidden profile selects MATCH and
     * also opens MyProfileActivity, and isIgnoreProfileHidden skips the whole check.
     */
    @Override
    protected void initLeftMenu() {
        createLeftMenu();
        // The frame must be bound before either branch, since both branches add the menu view to
        // it.
        flLeftMenuFrame = (FrameLayout) bindViewById(R.id.flLeftMenuFrame);
        UserBean user = getUser_2();
        if (!isIgnoreProfileHidden && (LockSharedpreferences.getHideToAll(this) ||
                (LockSharedpreferences.getShowtofavoriteonly(this) &&
                        user != null && user.getComplete_profile_info() != null
                        && user.getComplete_profile_info().getPrivacy() != null
                        && "1".equals(user.getComplete_profile_info().getPrivacy().getProfile_any_hidden())))) {

            currentMenuItem = MainMenuItemEnum.MATCH;
            mLeftMenuView.initItems(currentMenuItem);
            flLeftMenuFrame.addView(mLeftMenuView);
            openPage("MyProfileActivity");
        } else {
            setLeftMenuFocus();
        }
    }

    /**
     * Must run only once per menu view, because addView throws when the view already has a parent.
     */
    @Override
    public void setLeftMenuFocus() {
        currentMenuItem = MainMenuItemEnum.MATCH;
        mLeftMenuView.initItems(currentMenuItem);
        flLeftMenuFrame.addView(mLeftMenuView);
    }

    /**
     * Order matters here: the base setup, then the helper and banner built on the toolbar and
     * menu, then the sub view, then initDrawer, whose callbacks call into menuSubView.
     */
    @Override
    protected void initUI() {
        super.initUI();
        mMainActivityHelper = new MainActivityHelper(getWindowManager(), mActivity, mToolbar, mLeftMenuView);
        mMainActivityHelper.initBanner();
        mMainActivityHelper.setListener(new MainActivityHelper.OnBannerClickListener() {
            @Override
            public void onBannerClick(SimpleImageBanner.BannerBean mBannerBean) {
                // banner type
                switch (mBannerBean.getType()) {
                    // Type 0 opens the likes page in a new task. Type 1 opens Fav when the
                    // is_friend flag is set and otherwise acts like types 2 and 3, which switch to
                    // CONNECTION through the normal menu path. Other types do nothing.
                    case 0:
                        openPage("LetsmeetMatch", Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 1:
                        if (ViewUtils.getBoolean(R.bool.is_friend)) {
                            openPage("Fav");
                        } else {
                            currentMenuItem = MainMenuItemEnum.CONNECTION;
                            onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                        }

                        break;
                    case 2:
                    case 3:
                        currentMenuItem = MainMenuItemEnum.CONNECTION;
                        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                        break;
                }
            }
        });

        // Its notice totals come back through onNoticeCountChanged, which puts a badge on the
        // toolbar's left image.
        menuSubView = new LeftMenuSubViewAquarius(mContext);
        menuSubView.setListener(this);
        nvTabLeft.addView(menuSubView);


        initDrawer();
    }

    /**
     * Registers two drawer listeners. The toggle keeps the toolbar indicator in step, and this
     * activity handles isDrawer, the keyboard and the status bar color.
     */
    private void initDrawer() {
        mActionBarDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Set the scrimImg color to transparent for the content to move without dimming in the back
        mDrawerLayout.setScrimColor(0);
        mDrawerLayout.setDrawerElevation(0);
        // Add the custom DrawerListener created above.
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        mActionBarDrawerToggle.syncState();

        // Content touches go to onTouch, which passes them to the side panel while the drawer is
        // moving.
        lnlPageContent.setOnTouchListener(this);
        mDrawerLayout.addDrawerListener(this);
    }

    /**
     * Position 2 makes LeftMenuViewAquarius.showNotice draw the message and spark red points.
     */
    @Override
    protected void createLeftMenu() {

        mLeftMenuView = new LeftMenuViewAquarius(this, 2);

    }

    MainMenuItemClickEvent newEvent;

    /**
     * Central menu dispatcher; the event must be non-null because menuItem is read in the first
     * test. NONE and GO_TOP are ignored, CLOSE_MENU only closes the drawer, and UNHIDE_MY_PROFILE
     * and SIGN_OUT run without touching focus or the drawer. Any other item moves focus, runs,
     * becomes currentMenuItem and closes the drawer 200 ms later.
     */
    @Subscribe
    @Override
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent event) {

        if (event.menuItem == MainMenuItemEnum.NONE || event.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }


        setLeftTextVisible(View.GONE);
        if (event != null && event.menuItem != null) {

            if (MainMenuItemEnum.CLOSE_MENU == event.menuItem) {
                newEvent = null;
                mDrawerLayout.closeDrawers();
            } else if (MainMenuItemEnum.UNHIDE_MY_PROFILE == event.menuItem || MainMenuItemEnum.SIGN_OUT == event.menuItem) {
                runEvent(event);
            } else {
                // Direction 2 keeps the current focus but still runs the item.
                if (event.getDirection() != 2) {
                    mLeftMenuView.setItemFocus(event.menuItem);
                }


                runEvent(event);
                currentMenuItem = event.menuItem;


                App.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        newEvent = null;
                        mDrawerLayout.closeDrawers();
                    }
                }, 200);
            }
        }
    }

    /**
     * For a suspended, logged-in user, every item except PROFILE, PROFILE_WITH_SCROLL and SIGN_OUT
     * is stored as currentMenuItem and replaced by the suspended page. Otherwise the fragment
     * cases update currPage and currentPageStr, while the page and dialog cases leave both alone.
     * Unlisted items do nothing.
     */
    private void runEvent(MainMenuItemClickEvent event) {
        if (App.getUser_2() != null && isUserSuspended && event.menuItem != MainMenuItemEnum.PROFILE &&
                event.menuItem != MainMenuItemEnum.PROFILE_WITH_SCROLL && event.menuItem != MainMenuItemEnum.SIGN_OUT) {
            currentMenuItem = event.menuItem;
            openSuspendPage();
            return;
        }

        switch (event.menuItem) {
            case MATCH:
            case MATCH_RESET:
                // gotoPage receives the old key so it can switch from that page, so the key must
                // be updated only after the call.
                currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                currentPageStr = "Browse";
                break;
            case LET_MEET_MATCH:
            case LET_MEET:
                currPage = gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr);
                currentPageStr = "LetsMeet";
                break;
            case MESSAGE:
            case MESSAGE_RESET:
                currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                currentPageStr = "Message";
                break;
            case SPARK_LIKES:
                openPage("LetsmeetMatch");
                break;
            case MEET_UP:
                openPage("Meetup");
                break;
            case SHOUT_OUT:
                openPage("Shoutout");
                break;
            case PROFILE:
                openPage("MyProfileActivity");
                break;
            case PROFILE_WITH_SCROLL:
                Bundle bundle = new Bundle();
                bundle.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", true);
                // Only this case passes arguments: EXTRA_MY_PROFILE_NEED_SCROLL set to true for
                // the MyProfile fragment.
                currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr, bundle);
                currentPageStr = "MyProfile";
                break;
            case UPGRADE:
                // Golden users get no Upgrade page.
                if (App.getUser_2() != null && App.getUser_2().isGolden()) {
                    return;
                }
                openPage("Upgrade", new Bundle());
                break;
            case SETTING:
                openPage("Settings");
                break;
            case UNHIDE_MY_PROFILE:
                CustomAlertDialogUtil.openProfile(this, null);
                break;
            case SIGN_OUT:
                doSignOut();
                break;

        }
    }


    /**
     * Turns a notification intent into navigation. With no intent, no bundle_extra bundle, or no
     * agreement to the service and privacy terms, it just replays currentMenuItem. Otherwise the
     * bundle's type, which defaults to 2, picks the target, and unknown types do nothing.
     * getUser_2() must be non-null once the first two checks pass.
     */
    @Override
    public void managerMessage(Intent intent) {
        if (intent == null || null == intent.getBundleExtra("bundle_extra") || !getUser_2().isAgreeServiceAndPrivacy()) {
            onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
            return;
        }
        // notification type
        int type = intent.getBundleExtra("bundle_extra").getInt("type", 2);
        switch (type) {
            case FCMMessageConstant.MESSAGE_TYPE_VERIFY:
            case FCMMessageConstant.MESSAGE_TYPE_UNHIDE_PROFILE:
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE));

                // RequestMyProfileEvent is posted 1.5 s after the profile opens, on a Handler tied
                // to the calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventUtils.post(new RequestMyProfileEvent());
                    }
                }, 1500);

                break;
            case FCMMessageConstant.MESSAGE_TYPE_WINK:
            case FCMMessageConstant.MESSAGE_TYPE_MESSAGE:
            case FCMMessageConstant.MESSAGE_TYPE_PRIVACY_APPROVED:
            case FCMMessageConstant.MESSAGE_TYPE_LETSMEET:
            case FCMMessageConstant.MESSAGE_TYPE_VISITOR:
                // A missing sender defaults to -1 and opens no chat, while a sender of 42 with a
                // message manager opens chat 42. The Message page is selected and shown in every
                // case of this group.
                int sender = intent.getBundleExtra("bundle_extra").getInt("sender", -1);
                if (sender != -1) {
                    MessageManager messageManager = Utils.getMessageManager();
                    if (messageManager != null) {
                        messageManager.openChat(mContext, sender, "");
                    }
                }
                mLeftMenuView.initItems(MainMenuItemEnum.MESSAGE);
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.MESSAGE));
                break;
            case FCMMessageConstant.MESSAGE_TYPE_PRIVACY_REQUEST:

                Bundle mBundle = new Bundle();
                mBundle.putString("extra_open_from", "notification");
                openPage("ManageAccess", mBundle);
                break;
            case FCMMessageConstant.MESSAGE_TYPE_LIKE_ME:
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.SPARK_LIKES));
                break;
            case FCMMessageConstant.MESSAGE_TYPE_CHATUSER_ONLINE:
            case FCMMessageConstant.MESSAGE_TYPE_FOLLOWING_BLOG:
                mLeftMenuView.initItems(MainMenuItemEnum.MATCH);
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
                break;
            default:
                break;
        }
    }

    /**
     * Swaps in the UserSuspended fragment in place of the current page and keeps currPage and
     * currentPageStr in step.
     */
    @Override
    protected void openSuspendPage() {
        currPage = gotoPage(R.id.flContentFrame, "UserSuspended", currentPageStr);
        currentPageStr = "UserSuspended";
    }

    /**
     * Asks for confirmation first. On confirm, a payment the service reports as unhandled replaces
     * sign-out with a tips dialog and a restart of payment setup. Otherwise the Facebook login
     * session is cleared and Utils.logout goes to Login with disabilitySplash set.
     */
    private void doSignOut() {
        final CustomAlertDialog confirmDialog = new CustomAlertDialog(this);
        confirmDialog
                .builder()
                .setCanceledOnTouchOutside(true)
                .setTitle(R.string.logout_dialog_title)
                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.btn_sign_out, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        PaymentService paymentService = Utils.getPaymentService();
                        if (paymentService != null && paymentService.isUnhandPayment()) {
                            showPayingTipsDialog(R.string.tips_paying);
                            paymentService.startSetup();
                        } else {
                            LoginManager.getInstance().logOut();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("disabilitySplash", true);
                            Utils.logout(mContext, bundle, "Login", true);
                        }
                    }
                }).show();
    }

    private void showPayingTipsDialog(int tipsTitle) {
        // The activity itself is passed as the OK button's click handler.
        new CustomAlertDialog(mContext).builder().setMsg(tipsTitle).setPositiveButton(R.string.label_ok, this).show();
    }

    /**
     * initTopBar runs on every resume, not only at creation, so the left icon's tint and drawer
     * toggle are set again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initTopBar();

        mRequestProfileSuccessCallback = new RequestProfileSuccessCallback() {
            @Override
            public void requestProfileSuccess(UserProfileBean bean) {

            }
        };
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver this on the main thread, whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideBanner(ShowOrHideBannerEvent event) {
        mMainActivityHelper.showOrHideBanner(event);
    }


    /**
     * The offline tip is shown unless Chatroom or Message is the current page. Getting the network
     * back shows nothing.
     */
    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        if (event == null) return;
        if (!event.networkAvailable && !currentPageStr.equals("Chatroom") && !currentPageStr.equals("Message")) {
            mMainActivityHelper.showNetWorkTip();
        }
    }

    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent approvalEvent) {
        mMainActivityHelper.addWaitForApprovalWindow(approvalEvent);
    }

    /**
     * The source is read from the static PHTOT_FROM, not from the event. Sources 1 and 3 show no
     * failure notice.
     */
    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        if (ImageUploadFailedEvent.PHTOT_FROM != 1 && ImageUploadFailedEvent.PHTOT_FROM != 3) {
            mMainActivityHelper.showUploadFailed();
        }
    }

    /**
     * A new post switches to BlogMain and stores it as the blog target, while an edit returns to
     * targetForTabBlog. In both cases the BLOG item gets focus if the menu exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogChangedTapEvent(PostBlogEvent event) {
        if (event == null) return;

        if (!event.isPostEditBlog) {
            currPage = gotoPage(R.id.flContentFrame, "BlogMain", currentPageStr);
            currentPageStr = "BlogMain";
            targetForTabBlog = "BlogMain";
        } else {
            currPage = gotoPage(R.id.flContentFrame, targetForTabBlog, currentPageStr);
            currentPageStr = targetForTabBlog;
        }
        if (mLeftMenuView != null) {
            mLeftMenuView.setItemFocus(MainMenuItemEnum.BLOG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 1 show the helper's tips; any other code is handled only by
        // the base class.
        if (requestCode == 1) {
            mMainActivityHelper.showTips();
        }
    }

    /**
     * The current BaseFragment gets the back press first. If back() returns false, nothing more
     * happens. If it returns true, an open drawer is closed; with the drawer shut, the activity's
     * default back runs. Any other page goes straight to the default.
     */
    @Override
    public void onBackPressed() {
        if (currPage != null && currPage instanceof BaseFragment) {
            if (((BaseFragment) currPage).back()) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                    return;
                }
            } else {
                return;
            }
        }


        super.onBackPressed();

    }

    /**
     * Every selected item just closes the drawer and is reported as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Close the navigation drawer when an item is selected.
        mDrawerLayout.closeDrawer(Gravity.START);

        return true;
    }

    /**
     * While isDrawer is set, content touches go to the side panel and its result is returned.
     * Otherwise false lets the content handle them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isDrawer) {
            return nvTabLeft.dispatchTouchEvent(event);
        }
        return false;
    }


    /**
     * Each slide step marks the drawer as moving and lets the sub view update.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        isDrawer = true;
        menuSubView.onStateChanged();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Hides the keyboard and sets the status bar to the menu background color; onDrawerClosed
     * restores text_theme.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        ScreenUtils.hideSoftKeyboardIfShow(((Activity) mContext));
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.left_menu_bg), false);
    }

    /**
     * Clearing isDrawer stops touch forwarding. Any pending newEvent runs once and is then
     * cleared.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        isDrawer = false;
        if (null != newEvent) {
            runEvent(newEvent);
        }
        newEvent = null;
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.text_theme), false);
    }


    /**
     * The count is the total built in LeftMenuSubViewAquarius.showRedPointNavigation.
     */
    @Override
    public void onNoticeCountChanged(int count) {
        showNumRedPoint(mLeftImg, count);
    }

    /**
     * menuSubView is assigned in initUI, which must therefore have run before this teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        menuSubView.recycle();
    }


    /**
     * Any top-tab change other than NONE or GO_TOP returns to MATCH, whichever tab was chosen.
     */
    @Subscribe
    public void onTopTabChangeEvent(TopTabChangeEvent event) {
        if (event.menuItem == MainMenuItemEnum.NONE || event.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }

        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
    }

    @Override
    protected void onRequestUserProfileSuccessfully(UserProfileBean profileBean) {

    }
}
