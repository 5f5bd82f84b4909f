/*
 * Hosts the main screen: a drawer layout whose left panel holds a LeftMenuSubViewPisces and whose
 * content area swaps fragments in flContentFrame by page name. Menu clicks arrive as
 * MainMenuItemClickEvent. Some are held in newEvent until the drawer finishes closing; others run
 * at once through runEvent, which sends suspended users to the suspended page and otherwise picks
 * the fragment or screen to open. currPage and currentPageStr track the shown fragment for back
 * handling and the network tip. The sub-view's notice total returns through onNoticeCountChanged
 * and is drawn on the toolbar's left image.
 */
package com.norrovel.dating.basic.main.activity.pisces;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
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
import com.norrovel.dating.basic.main.widget.LeftMenuView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.FragmentPageConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.SimpleImageBanner;
import com.facebook.login.LoginManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_main_pisces")
public class MainActivityPisces extends MainBaseActivity implements NavigationView.OnNavigationItemSelectedListener
        , FragmentPageConfig, ActivityIntentConfig, IntentExtraDataKeyConfig, View.OnTouchListener
        , DrawerLayout.DrawerListener, LeftMenuSubView.OnNoticeCountChangedListener {

    @BindViewById
    private DrawerLayout mDrawerLayout;
    @BindViewById
    private LinearLayout lnlPageContent;
    private ActionBarDrawerToggle mActionBarDrawerToggle;

    @BindViewById
    private FrameLayout nvTabLeft;
    private LeftMenuSubView menuSubView;
    private Fragment currPage;
    private MainActivityHelper mMainActivityHelper;
    /**
     * Set on every slide step and cleared when the drawer closes; while set, touches on the page
     * content are forwarded to the left panel.
     */
    private boolean isDrawer = false;
    /**
     * Distance the content moves down when the drawer is fully open.
     */
    private int toolbarMinHeight = ViewUtils.getDimensionPixelSize(R.dimen.toolbar_min_height);
    /**
     * Menu click waiting for the drawer to finish closing. onDrawerClosed runs it once and then
     * clears it.
     */
    MainMenuItemClickEvent newEvent;
    @Override
    protected void setContentBefore() {
        // Read before the content is set, so runEvent can already redirect a suspended user.
        isUserSuspended = MainActivityHelper.isUserSuspended();
    }

    @Override
    public View setToolbarContent(View contentView) {
        // The returned frame, not contentView, becomes the screen content. contentView is
        // stretched to fill it, and the toolbar is loaded into the same frame.
        mContentView = (FrameLayout) LayoutInflater.from(this)
                .inflate(R.layout.activity_main, null, false);
        contentView.setLayoutParams(
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        );
        mContentView.addView(contentView);
        loadToolBar(mContentView);    // 工具栏信息
        return mContentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button toggles the drawer instead of going back.
        if (id == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)){
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }else {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(null);
        mToolbar.setTitle("");
        setLeftImgVisible(View.VISIBLE);
        setLeftImgSrc(R.drawable.ic_navigation);
        mLeftImg.setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mLeftImg.setNeedTheme(false);
        // The left image toggles the drawer only when the current page is a BaseFragment whose
        // back() returns true. A false back() leaves the drawer as it is, and nothing happens when
        // there is no such page.
        setOnClickLeftImgListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currPage != null && currPage instanceof BaseFragment){
                    if (!((BaseFragment) currPage).back()){
                        return;
                    }
                    if (mDrawerLayout.isDrawerOpen(GravityCompat.START)){
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        return;
                    }
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
    }

    @Override
    protected void initLeftMenu() {
        createLeftMenu();
    }

    @Override
    protected void initUI() {
        super.initUI();

        // 获取banner追加数据
        mMainActivityHelper = new MainActivityHelper(getWindowManager(), mActivity, mToolbar, mLeftMenuView);
        // The helper is built after super.initUI(), so it receives the toolbar and the left menu
        // view already created.
        mMainActivityHelper.initBanner();
        mMainActivityHelper.setListener(new MainActivityHelper.OnBannerClickListener() {
            @Override
            public void onBannerClick(SimpleImageBanner.BannerBean data) {
                // Type 0 opens LetsmeetMatch as a new task. Type 1 opens Fav when is_friend is set
                // and otherwise takes the CONNECTION menu path, as types 2 and 3 do. Other types
                // are ignored.
                switch (data.getType()) {
                    case 0:
                        openPage("LetsmeetMatch", Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 1:
                        if (ViewUtils.getBoolean(R.bool.is_friend)){
                            openPage("Fav");
                        }else {
                            currentMenuItem = MainMenuItemEnum.CONNECTION;
                            onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                        }

                        break;
                    case 2:
                    case 3:
                        currentMenuItem = MainMenuItemEnum.CONNECTION;
                        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                        break;
                    default:
                        break;
                }
            }
        });

        // The sub-view reports notice totals back to this activity, which shows them on the left
        // image.
        menuSubView = new LeftMenuSubViewPisces(mContext);
        menuSubView.setListener(this);
        nvTabLeft.addView(menuSubView);

        initDrawer();
    }

    private void initDrawer(){
        mActionBarDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, mToolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // A transparent scrim and zero elevation keep the content fully visible beside the drawer
        // while transContent shifts it.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.setDrawerElevation(0);
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        mActionBarDrawerToggle.syncState();

        // Routes content touches to onTouch, which passes them to the left panel while the drawer
        // is sliding.
        lnlPageContent.setOnTouchListener(this);
        mDrawerLayout.addDrawerListener(this);
    }

    // Shift the content along with the drawer as it slides open
    private void transContent(View drawerView, float slideOffset) {
        // Child 0 of the drawer layout is taken as the content. Because scale is 1 - slideOffset,
        // both shifts are proportional to the offset. For example, a 600px drawer at offset 0.5
        // moves the content 300px right and half of toolbarMinHeight down.
        View content = mDrawerLayout.getChildAt(0);
        float scale = 1 - slideOffset;

        float translationX = drawerView.getMeasuredWidth() * (1 - scale);
        content.setTranslationX(translationX);
        float translationY = toolbarMinHeight * (1 - scale);
        content.setTranslationY(translationY);
    }

    @Override
    protected void createLeftMenu() {
        mLeftMenuView = new LeftMenuView(this, 2);
    }

    @Subscribe
    @Override
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent event) {
        // Items NONE and GO_TOP are ignored.
        if (event.menuItem != MainMenuItemEnum.NONE && event.menuItem != MainMenuItemEnum.GO_TOP
                && event != null && event.menuItem != null) {
            // With the drawer open, these six items are stored and run only from onDrawerClosed,
            // so the page switch follows the close. Upgrade with the drawer closed falls to the
            // next branch.
            if ((MainMenuItemEnum.SEARCH == event.menuItem
                    || MainMenuItemEnum.MESSAGE == event.menuItem
                    || MainMenuItemEnum.CONNECTION_VISITORS == event.menuItem
                    || MainMenuItemEnum.SPARK_LIKES == event.menuItem
                    || MainMenuItemEnum.UPGRADE == event.menuItem
                    || MainMenuItemEnum.PROFILE == event.menuItem)
                    && mDrawerLayout.isDrawerOpen(GravityCompat.START)){
                newEvent = event;
                mDrawerLayout.closeDrawers();
            }else if (MainMenuItemEnum.SETTING == event.menuItem ||
                    MainMenuItemEnum.UPGRADE == event.menuItem) {
                // Setting, and upgrade when the drawer is closed, run immediately. They also clear
                // any pending event so that onDrawerClosed cannot run a stale one.
                newEvent = null;
                runEvent(event);
                mDrawerLayout.closeDrawers();
            }else {
                runEvent(event);
            }
            // Recorded even when the event is still deferred.
            currentMenuItem = event.menuItem;
        }
    }

    private void runEvent(MainMenuItemClickEvent event){
        if (App.getUser_2() != null){
            // With a user present and suspended, every item except the two profile items opens the
            // suspended page. With no user there is no redirect.
            if (isUserSuspended && event.menuItem != MainMenuItemEnum.PROFILE && event.menuItem != MainMenuItemEnum.PROFILE_WITH_SCROLL){
                currentMenuItem = event.menuItem;
                openSuspendPage();
                return;
            }
        }
        // Page items swap flContentFrame from currentPageStr to the target name and record the new
        // name. Upgrade, settings, unhide and sign-out open screens or dialogs and leave currPage
        // unchanged.
        switch (event.menuItem) {
            case SEARCH:
            case MATCH:
            case MATCH_RESET:
                currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                currentPageStr = "Browse";
                break;
            case SPARK_LIKES:
                currPage = gotoPage(R.id.flContentFrame, "Likes", currentPageStr);
                currentPageStr = "Likes";
                break;
            case CONNECTION_VISITORS:
                currPage = gotoPage(R.id.flContentFrame, "Visitors", currentPageStr);
                currentPageStr = "Visitors";
                break;
            case MESSAGE:
            case MESSAGE_RESET:
                currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                currentPageStr = "Message";
                break;
            case PROFILE:
                currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr);
                currentPageStr = "MyProfile";
                break;
            case UPGRADE:
                // Golden users get no upgrade screen.
                if (App.getUser_2() != null && App.getUser_2().isGolden()){
                    return;
                }
                openPage("Upgrade", new Bundle());
                break;
            case SETTING:
                openPage("Settings", null);
                break;
            case UNHIDE_MY_PROFILE:
                CustomAlertDialogUtil.openProfile(this, null);
                break;
            case SIGN_OUT:
                doSignOut();
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushOpenDefault() {
        // Default push target; the connection and like-me pushes below also land here.
        currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
        currentPageStr = "Browse";
    }

    @Override
    protected void pushOpenMyProfile() {
        currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr);
        currentPageStr = "MyProfile";
    }

    @Override
    protected void openSuspendPage() {
        currPage = gotoPage(R.id.flContentFrame, "UserSuspended", currentPageStr);
        currentPageStr = "UserSuspended";
    }

    @Override
    protected void onRequestUserProfileSuccessfully(UserProfileBean userProfileBean) {

    }

    /**
     * The argument is not used; the Browse page opens regardless.
     */
    @Override
    protected void pushOpenConnection(int i) {
        pushOpenDefault();
    }

    @Override
    protected void pushOpenLikeMe() {
        pushOpenDefault();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the theme status bar color; onDrawerOpened switches it to gray.
        StatusBarUtil.setColor(this, ViewUtils.getColor(R.color.text_theme));
    }
    /**
     * 用户选择退出账号处理
     */
    private void doSignOut() {
        // When a payment is still unhandled, sign-out stops: a paying tip is shown and payment
        // setup is restarted. Otherwise the Facebook login session ends and Utils.logout goes to
        // Login with disabilitySplash set.
        final CustomAlertDialog confirmDialog = new CustomAlertDialog(this);
        confirmDialog.builder().setCanceledOnTouchOutside(true)
                .setTitle(R.string.logout_dialog_title)
                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.btn_sign_out, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        PaymentService paymentService = Utils.getPaymentService();
                        if(paymentService != null && paymentService.isUnhandPayment()){
                            int showID = R.string.tips_paying;
                            showPayingTipsDialog(showID);
                            paymentService.startSetup();
                            return;
                        }
                        LoginManager.getInstance().logOut();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("disabilitySplash", true);
                        Utils.logout(MainActivityPisces.this.mContext, bundle, "Login",true);
                    }
                })
                .show();
    }

    private void showPayingTipsDialog(int showID){
        // The activity itself is passed as the OK button's click listener.
        new CustomAlertDialog(mContext).builder().setMsg(showID)
                .setPositiveButton(R.string.label_ok,MainActivityPisces.this).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideBanner(ShowOrHideBannerEvent event) {
        mMainActivityHelper.showOrHideBanner(event);
    }

    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        if (event == null) {
            return;
        }
        // chatroom and message,not show
        if (!event.networkAvailable && !(currentPageStr.equals("Chatroom"))
                && !currentPageStr.equals("Message")) {
            mMainActivityHelper.showNetWorkTip();
        }
    }

    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent event) {
        mMainActivityHelper.addWaitForApprovalWindow(event);
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // Reads the static PHTOT_FROM, not a value from the event; when it is 1 or 3 no failure
        // notice is shown.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1 && ImageUploadFailedEvent.PHTOT_FROM != 3) {
            mMainActivityHelper.showUploadFailed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 shows the helper's tips whatever the result code.
        if (requestCode == 1){
            mMainActivityHelper.showTips();
        }
    }

    @Override
    public void onBackPressed() {
        // A BaseFragment page whose back() returns false consumes the press. Otherwise an open
        // drawer is closed first, and only a later press reaches the default back. Other pages go
        // straight to the default.
        if (currPage != null && currPage instanceof BaseFragment){
            if (!((BaseFragment) currPage).back()){
                return;
            }
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)){
                mDrawerLayout.closeDrawer(GravityCompat.START);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the drawer is sliding, the touch is replayed on the left panel and its result
        // returned; otherwise the touch is left unhandled.
        if (isDrawer) {
            return nvTabLeft.dispatchTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Each slide step marks the drawer as active, moves the content and notifies the sub-view.
        isDrawer = true;
        transContent(drawerView, slideOffset);
        menuSubView.onStateChanged();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Any visible soft keyboard is hidden so it does not cover the opened drawer.
        ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
        StatusBarUtil.setColor(this, ViewUtils.getColor(R.color.gray));
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Runs a deferred menu event if there is one, clears it and restores the theme status bar
        // color.
        isDrawer = false;
        if (newEvent != null){
            runEvent(newEvent);
        }
        newEvent = null;
        StatusBarUtil.setColor(this,ViewUtils.getColor(R.color.text_theme));
    }

    @Override
    public void onNoticeCountChanged(int count) {
        // The combined count from the sub-view is drawn as a badge on the toolbar's left image.
        showNumRedPoint(mLeftImg,count);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the sub-view after the base teardown.
        menuSubView.recycle();
    }

    @Override
    public void setLeftMenuFocus() {

    }
}
