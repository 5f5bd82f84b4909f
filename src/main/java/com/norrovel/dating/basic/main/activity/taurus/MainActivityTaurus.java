/*
 * Hosts the main screen: a toolbar, a left drawer menu and a content frame whose fragment is
 * swapped in place of the previous one by name through gotoPage. Menu clicks, top-tab changes,
 * banner taps and bus events all end in the same step: gotoPage into R.id.flContentFrame, then a
 * rewrite of currentPageStr so the next swap knows what it replaces. currPage keeps the returned
 * fragment for back handling, and currentMenuItem keeps the active menu entry. target_tab_for_blog
 * remembers the last blog tab so any blog menu entry returns to it. Drawer callbacks slide the
 * page content with the drawer and forward touches to the side panel while it is moving.
 */
package com.norrovel.dating.basic.main.activity.taurus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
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
import com.norrovel.dating.basic.main.cache.ProfileCompletionPreferences;
import com.norrovel.dating.basic.main.utils.MainActivityHelper;
import com.norrovel.dating.basic.main.widget.LeftMenuSubView;
import com.norrovel.dating.basic.main.widget.LeftMenuView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.FragmentPageConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.PostBlogDailog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.ConnectionRefreshPageEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.PostBlogEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.event.TopTabChangeEvent;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.SimpleImageBanner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_main_taurus")
public class MainActivityTaurus extends MainBaseActivity implements NavigationView.OnNavigationItemSelectedListener, FragmentPageConfig, ActivityIntentConfig
        , IntentExtraDataKeyConfig, View.OnTouchListener, DrawerLayout.DrawerListener, LeftMenuSubView.OnNoticeCountChangedListener {
    /**
     * Root drawer; its first child is the view shifted sideways while the drawer slides.
     */
    @BindViewById
    private DrawerLayout mDrawerLayout;
    @BindViewById
    private LinearLayout lnlPageContent;
    /**
     * Container for the LeftMenuSubView built in initUI; it receives the touches forwarded by
     * onTouch.
     */
    @BindViewById
    private FrameLayout nvTabLeft;
    /**
     * Set true on any drawer slide and false only when the drawer closes fully, so touch
     * forwarding stays on for the whole drag and while the drawer is open.
     */
    private boolean isDrawer = false;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private MainActivityHelper mMainActivityHelper;
    private LeftMenuSubView menuSubView;
    private Fragment currPage;
    /**
     * Fragment name reopened by every blog menu entry; it starts on the main blog page and changes
     * with tab switches and new posts.
     */
    private String target_tab_for_blog = "BlogMain";

    @Override
    protected void setContentBefore() {
        // Reads the suspension state before the content view exists; onLeftMenuItemClickEvent
        // depends on it to divert navigation.
        isUserSuspended = MainActivityHelper.isUserSuspended();
    }

    @Override
    public View setToolbarContent(View contentView) {
        // Wraps the inflated screen in the activity_main frame so the toolbar can be loaded around
        // it.
        mContentView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_main, null, false);
        // -1 is MATCH_PARENT for both width and height, so the page fills the wrapper frame.
        contentView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        mContentView.addView(contentView);
        loadToolBar(mContentView);
        return mContentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button has two roles: leaving the user profile page, or opening the upgrade
        // page anywhere else.
        if (item.getItemId() == android.R.id.home) {
            if (currentPageStr.equals("UserProfileFragment")) {
                // Clears the back arrow and replays the stored menu item, which rebuilds the page
                // that was showing before the profile.
                mToolbar.setNavigationIcon(null);
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
            } else {
                openPage("Upgrade", new Bundle());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar() {
        // Drops the toolbar's own navigation icon and uses the tinted left image instead; onResume
        // calls this again, which restores the icon after the home button clears it.
        mToolbar.setNavigationIcon(null);
        setLeftImgSrc(R.drawable.ic_navigation);
        mLeftImg.setColorFilter(ViewUtils.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        setLeftImgVisible(View.VISIBLE);
        mLeftImg.setNeedTheme(false);
        // Toggles the start drawer, so one tap opens it and the next closes it.
        setOnClickLeftImgListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        mToolbar.setTitle("");
    }

    @Override
    protected void onToolBarTabChange(MainMenuItemEnum menuItem) {
        openPageForSub(menuItem);
    }

    /**
     * Handles toolbar tab changes for the blog only; every other item falls to the empty default
     * and does nothing. Each case also stores the tab in target_tab_for_blog, so picking a blog
     * entry from the menu later returns to this same tab.
     */
    private void openPageForSub(MainMenuItemEnum menuItem) {
        switch (menuItem) {
            case BLOG_MOST_RECENT_POSTS:
                currPage = gotoPage(R.id.flContentFrame,
                        "BlogMostRecent", currentPageStr);
                currentPageStr = "BlogMostRecent";
                target_tab_for_blog = "BlogMostRecent";
                break;
            case BLOG_MOST_ACTIVIE_POSTS:
                currPage = gotoPage(R.id.flContentFrame,
                        "BlogMostActive", currentPageStr);
                currentPageStr = "BlogMostActive";
                target_tab_for_blog = "BlogMostActive";
                break;
            case BLOG:
            case BLOG_ALL:
                currPage = gotoPage(R.id.flContentFrame,
                        "BlogMain", currentPageStr);
                currentPageStr = "BlogMain";
                target_tab_for_blog = "BlogMain";
                break;
            default:
        }
    }

    @Override
    protected void initLeftMenu() {
        // The left menu view must exist before it is set up and added below.
        createLeftMenu();
        flLeftMenuFrame = (FrameLayout) bindViewById(R.id.flLeftMenuFrame);
        UserBean userBean = getUser_2();

        // Precedence makes this hide-to-all OR (favorites-only AND a privacy block whose
        // profile_any_hidden is "1"); the null checks on the user apply only to the second branch,
        // and isIgnoreProfileHidden turns the whole test off.
        if (!isIgnoreProfileHidden && (LockSharedpreferences.getHideToAll(this)
                || LockSharedpreferences.getShowtofavoriteonly(this) && userBean != null && userBean.getComplete_profile_info() != null && userBean.getComplete_profile_info().getPrivacy() != null
                && "1".equals(userBean.getComplete_profile_info().getPrivacy().getProfile_any_hidden()))) {
            // A hidden profile still selects MATCH in the menu but then opens the user's own
            // profile activity on top.
            currentMenuItem = MainMenuItemEnum.MATCH;
            mLeftMenuView.initItems(currentMenuItem);
            flLeftMenuFrame.addView(mLeftMenuView);
            openPage("MyProfileActivity");
        } else {
            setLeftMenuFocus();
        }

    }

    @Override
    protected void pushOpenMyProfile() {
        // Puts the browse page in the frame first, so it is the page showing once the profile
        // activity is closed.
        currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
        currentPageStr = "Browse";
        openPage("MyProfileActivity");
    }

    @Override
    public void setLeftMenuFocus() {
        currentMenuItem = MainMenuItemEnum.MATCH;
        mLeftMenuView.initItems(currentMenuItem);
        flLeftMenuFrame.addView(mLeftMenuView);
    }

    @Override
    protected void initUI() {
        super.initUI();

        // The helper keeps the toolbar and left menu view handed to it here, so both must be set
        // before this call, which is why super.initUI runs first.
        mMainActivityHelper = new MainActivityHelper(getWindowManager(), mActivity, mToolbar, mLeftMenuView);
        mMainActivityHelper.initBanner();
        mMainActivityHelper.setListener(new MainActivityHelper.OnBannerClickListener() {
            @Override
            public void onBannerClick(SimpleImageBanner.BannerBean bean) {
                // Banner types map to targets: 0 opens the match page in a new task; 1 opens
                // favorites when is_friend is set and otherwise the Connection page; 2 and 3
                // always go to Connection; any other type does nothing.
                switch (bean.getType()) {
                    case 0:
                        openPage("LetsmeetMatch", Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 1:
                        if (ViewUtils.getBoolean(R.bool.is_friend)){
                            openPage("Fav");
                        }else {
                            currentMenuItem = MainMenuItemEnum.CONNECTION;
                            // 跳转Connection
                            onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                        }

                        break;
                    case 2:
                    case 3:
                        currentMenuItem = MainMenuItemEnum.CONNECTION;
                        // 跳转Connection
                        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                        break;
                }
            }
        });
        menuSubView = new LeftMenuSubView(mContext);
        // This activity receives the side panel's notice counts, which become the badge on the
        // menu icon.
        menuSubView.setListener(this);
        nvTabLeft.addView(menuSubView);
        initDrawer();
    }

    private void initDrawer() {

        // The toggle is registered as a drawer listener and then synced so its icon state matches
        // whether the drawer is open.
        mActionBarDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // A transparent scrim and zero elevation let the content move with the drawer instead of
        // being dimmed and covered by it.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.setDrawerElevation(0);
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        mActionBarDrawerToggle.syncState();

        lnlPageContent.setOnTouchListener(this);

        // Registered as a second listener so onDrawerSlide can move the content alongside the
        // toggle's own updates.
        mDrawerLayout.addDrawerListener(this);
    }

    private void transContent(View drawView, float slideOffset) {
        float w = drawView.getMeasuredWidth();
        // The expression reduces to width times slideOffset; with a 300 px drawer at offset 0.5
        // the content moves 150 px, and at offset 1 it moves the full width.
        float transContentX = w * (1 - (1 - slideOffset));

        mDrawerLayout.getChildAt(0).setTranslationX(transContentX);
    }

    @Override
    protected void createLeftMenu() {
        mLeftMenuView = new LeftMenuView(this, 2);
    }

    @Override
    @Subscribe
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent event) {
        // NONE and GO_TOP never navigate. Every other item hides the left text, may move the menu
        // focus, closes the drawers, and then either diverts a suspended user or changes page.
        if (event.menuItem != MainMenuItemEnum.NONE && event.menuItem != MainMenuItemEnum.GO_TOP) {
            setLeftTextVisible(View.GONE);
            if (event != null && event.menuItem != null) {
                // Direction 2 and the publish action leave the menu highlight where it is, since
                // publishing opens a dialog and does not replace the page.
                if (event.getDirection() != 2 && event.menuItem != MainMenuItemEnum.BLOG_PUBLISH) {
                    mLeftMenuView.setItemFocus(event.menuItem);
                }
                mDrawerLayout.closeDrawers();

                if (App.getUser_2() != null && isUserSuspended) {
                    //即使用户已经被suspend,需要跳转到自己的资料页
                    if (event.menuItem != MainMenuItemEnum.PROFILE && event.menuItem != MainMenuItemEnum.PROFILE_WITH_SCROLL && event.menuItem != MainMenuItemEnum.SETTING) {
                        currentMenuItem = event.menuItem;
                        openSuspendPage();
                        return;
                    }
                }

                switch (event.menuItem) {
                    // Every blog entry opens the remembered blog tab, not a fixed page; for
                    // example, after the most-active tab was picked, BLOG_COMMENTS opens
                    // BlogMostActive.
                    case BLOG:
                    case BLOG_ALL:
                    case BLOG_RECOMMEND:

                    case BLOG_MOST_ACTIVIE_POSTS:
                    case BLOG_MOST_RECENT_POSTS:

                    case BLOG_MY_BLOG:
                    case BLOG_COMMENTS:
                        currPage = gotoPage(R.id.flContentFrame,
                                target_tab_for_blog, currentPageStr);
                        currentPageStr = target_tab_for_blog;
                        break;
                    case SEARCH:
                        currPage = gotoPage(R.id.flContentFrame,
                                "Search", currentPageStr);
                        currentPageStr = "Search";
                        break;
                    case MATCH:
                        currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                        currentPageStr = "Browse";
                        break;
                    case MATCH_RESET:
                        currPage = gotoPage(R.id.flContentFrame,
                                "Browse", currentPageStr);
                        currentPageStr = "Browse";
                        break;
                    case LET_MEET:
                    case LET_MEET_MATCH:
                        currPage = gotoPage(R.id.flContentFrame,
                                "LetsMeet", currentPageStr);
                        currentPageStr = "LetsMeet";
                        break;
                    case MESSAGE:
                        currPage = gotoPage(R.id.flContentFrame,
                                "Message", currentPageStr);
                        currentPageStr = "Message";
                        break;
                    case MESSAGE_RESET:
                        currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                        currentPageStr = "Message";
                        break;
                    case CONNECTION:
                        // The frame swap happens before currentPageStr changes, so the check below
                        // still sees the page that was showing before the click.
                        currPage = gotoPage(R.id.flContentFrame, "Connection", currentPageStr);
                        // Pressing Connection while already on it refreshes the page instead of
                        // changing its tab.
                        if ("Connection".equals(currentPageStr)) {
                            EventUtils.post(new ConnectionRefreshPageEvent());
                        } else {
                            // Picks the starting tab from cached counts. With is_friend, pending
                            // friend requests select tab 0, or, with none, new views select tab 1.
                            // Without it, new views select tab 0, or, with none, new interest
                            // selects tab 2. If no count applies, no tab event is sent.
                            if (getResources().getBoolean(R.bool.is_friend)) {
                                if (App.getInstance().cache_noticeBean.friend_request_count > 0) {
                                    EventUtils.post(new ConnectionChangePageEvent(0));
                                } else if (App.getInstance().cache_noticeBean.friend_request_count == 0 && App.getInstance().cache_noticeBean.viewed_count.getNew_count() > 0) {
                                    EventUtils.post(new ConnectionChangePageEvent(1));
                                }
                            } else {
                                if (App.getInstance().cache_noticeBean.viewed_count.getNew_count() > 0) {
                                    EventUtils.post(new ConnectionChangePageEvent(0));
                                } else if (App.getInstance().cache_noticeBean.viewed_count.getNew_count() == 0 && App.getInstance().cache_noticeBean.interested_count.getNew_count() > 0) {
                                    EventUtils.post(new ConnectionChangePageEvent(2));
                                }
                            }
                        }
                        currentPageStr = "Connection";
                        break;
                    case CONNECTION_VISITORS:
                        Bundle connectionVisitoresBundle = new Bundle();
                        connectionVisitoresBundle.putSerializable("target_tab", MainMenuItemEnum.CONNECTION);
                        openPage("ConnectionActivity", connectionVisitoresBundle);
                        break;
                    case CONNECTION_FAVES: // Faves
                        Bundle connectionFavesBundle = new Bundle();
                        connectionFavesBundle.putSerializable("target_tab", MainMenuItemEnum.CONNECTION_FAVES);
                        openPage("ConnectionActivity", connectionFavesBundle);
                        break;
                    case PROFILE:
                        openPage("MyProfileActivity");
                        break;
                    case UPGRADE:
                        // Golden users return here without opening anything, so currentMenuItem
                        // keeps its old value.
                        if (App.getUser_2() != null && App.getUser_2().isGolden()) {
                            return;
                        }
                        openPage("Upgrade", new Bundle());
                        break;
                    case PROFILE_WITH_SCROLL:
                        // The flag asks the profile fragment to scroll once opened.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", true);
                        currPage = gotoPage(R.id.flContentFrame,
                                "MyProfile", currentPageStr, bundle);
                        currentPageStr = "MyProfile";
                        break;
                    case CHAT_ROOM:
                        currPage = gotoPage(R.id.flContentFrame, "Chatroom", currentPageStr);
                        currentPageStr = "Chatroom";
                        break;
                    case BLOG_TO_MY_BLOG:
                        // target_tab 1 selects the second tab inside the main blog page, and the
                        // remembered tab goes back to BlogMain.
                        Bundle blobTabTwo = new Bundle();
                        blobTabTwo.putInt("target_tab", 1);
                        currPage = gotoPage(R.id.flContentFrame,
                                "BlogMain", currentPageStr, blobTabTwo);
                        target_tab_for_blog = "BlogMain";
                        currentPageStr = "BlogMain";
                        break;
                    case BLOG_PUBLISH:
                        PostBlogDailog postBlogDailog = new PostBlogDailog(mContext);
                        postBlogDailog.show();
                        break;
                    case QUIZ:
                        openPage("Quiz");
                        break;
                    case STORIES:
                        openPage("Stories");
                        break;
                    case SETTING:
                        openPage("Settings");
                        break;
                    default:
                        break;
                }
                // Only reached by items that did not return early; it is the value replayed by the
                // home button and checked in the profile callback.
                currentMenuItem = event.menuItem;
            }
        }
    }

    @Override
    protected void openSuspendPage() {
        // Replaces the frame content so the suspended page takes the spot of whatever page was
        // active.
        currPage = gotoPage(R.id.flContentFrame, "UserSuspended", currentPageStr);
        currentPageStr = "UserSuspended";
    }

    @Override
    protected void onResume() {
        super.onResume();
        initTopBar();

        // Rebuilt on each resume. After a profile load, the completion dialog is shown only on the
        // MATCH page, for a user who has agreed to the service and privacy terms, when the
        // preferences allow it; store is called before the dialog is shown.
        mRequestProfileSuccessCallback = new RequestProfileSuccessCallback() {
            @Override
            public void requestProfileSuccess(UserProfileBean userProfileBean) {
                if (currentMenuItem == MainMenuItemEnum.MATCH && getUser_2().isAgreeServiceAndPrivacy() && ProfileCompletionPreferences.shouldShow(mContext)) {
                    ProfileCompletionPreferences.store(mContext);
                    mMainActivityHelper.showCompleteProfileDialog(userProfileBean);
                }
            }
        };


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
        // The offline tip is not shown on the chat room or message pages.
        if (!event.networkAvailable && !currentPageStr.equals("Chatroom") && !currentPageStr.equals("Message")) {
            mMainActivityHelper.showNetWorkTip();
        }
    }

    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent mApprovalEvent) {
        mMainActivityHelper.addWaitForApprovalWindow(mApprovalEvent);
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // Reads the static PHTOT_FROM field, not data on the event, and shows the failure notice
        // unless it is 1 or 3.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1
                && ImageUploadFailedEvent.PHTOT_FROM != 3) {
            mMainActivityHelper.showUploadFailed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogChangedTapEvent(PostBlogEvent event) {
        if (event == null) {
            return;
        }
        // A new post always goes to the main blog page and resets the remembered tab there; an
        // edit reopens whichever blog tab was remembered. The menu highlight moves to BLOG in both
        // cases.
        if(!event.isPostEditBlog){
            currPage = gotoPage(R.id.flContentFrame,
                    "BlogMain", currentPageStr);
            currentPageStr = "BlogMain";
            this.target_tab_for_blog = "BlogMain";
        }else {
            currPage = gotoPage(R.id.flContentFrame, target_tab_for_blog, currentPageStr);
            currentPageStr = target_tab_for_blog;
        }
        if (mLeftMenuView != null) {
            mLeftMenuView.setItemFocus(MainMenuItemEnum.BLOG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Request code 1 shows tips whatever the result code or data.
            case 1:
                mMainActivityHelper.showTips();
                break;

            default:
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment's back() decides first: false means it handled the press, so nothing else
        // happens. Otherwise an open drawer is closed; only after that, or for a null or
        // non-BaseFragment page, does the default back run.
        if (currPage != null && currPage instanceof BaseFragment) {
            if (!((BaseFragment) currPage).back()) {
                return;
            }
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
                return;
            }
        }
        super.onBackPressed();
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        mDrawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the drawer is moving or open, touches on the page content are passed to the side
        // panel, and the return value reports whether it handled them.
        if (isDrawer) {
            return nvTabLeft.dispatchTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        isDrawer = true;
        transContent(drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Hides the soft keyboard once the drawer is fully open so it does not cover the menu.
        ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        isDrawer = false;
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onNoticeCountChanged(int count) {

        // Shows the count as a badge on the left menu icon.
        showNumRedPoint(mLeftImg, count);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The side panel is released after the base teardown; it exists only once initUI has run.
        menuSubView.recycle();
    }

    @Subscribe
    public void onTopTabChangeEvent(TopTabChangeEvent event) {
        // Turns a top-tab change into a menu click so it follows the same path, including the
        // suspension check and the menu focus change.
        if (event.menuItem != MainMenuItemEnum.NONE && event.menuItem != MainMenuItemEnum.GO_TOP) {
            MainMenuItemClickEvent mainMenuItemClickEvent = new MainMenuItemClickEvent(event.menuItem);
            onLeftMenuItemClickEvent(mainMenuItemClickEvent);
        }
    }
}
