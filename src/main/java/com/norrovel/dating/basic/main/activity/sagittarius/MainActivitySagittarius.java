/*
 * Hosts the main screen for this variant: a left menu, a toolbar with sub-tabs and one content
 * frame whose fragment is swapped by page name. Menu events, toolbar tab changes and banner clicks
 * mostly end in gotoPage calls that update currPage and currentPageStr. Those two fields later
 * drive back handling, the home button and network tips. The status-bar color follows the active
 * item. EventBus subscribers pass banner, tip and dialog work to the MainActivityHelper created in
 * initUI.
 */
package com.norrovel.dating.basic.main.activity.sagittarius;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.MainBaseActivity;
import com.norrovel.dating.basic.main.cache.ProfileCompletionPreferences;
import com.norrovel.dating.basic.main.utils.MainActivityHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.FragmentPageConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SimpleImageBanner;
import com.githang.statusbar.StatusBarCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_main_aries")
public class MainActivitySagittarius extends MainBaseActivity implements FragmentPageConfig, ActivityIntentConfig, IntentExtraDataKeyConfig {
    /**
     * The fragment last returned by gotoPage. onBackPressed asks it first whether back may
     * proceed.
     */
    private Fragment currPage;

    /**
     * Remembers whether the Message or Chatroom sub-tab was last opened, so the left-menu MESSAGE
     * item reopens that same sub-tab.
     */
    private String targetForTabMessage = "Message";
    private String targetForTabBrowse = "Browse";
    private MainActivityHelper mMainActivityHelper;

    @Override
    protected void getExtraData() {
        if (getIntent() != null) {
            currentMenuItem = (MainMenuItemEnum) getIntent().getSerializableExtra("extra_taeget_menu_item");
            isIgnoreProfileHidden = getIntent().getBooleanExtra("is_ignore_profile_hidden", false);
        }
        // If the intent is missing or has no target item, the screen starts on MATCH.
        if (currentMenuItem == null) {
            currentMenuItem = MainMenuItemEnum.MATCH;
        }
    }

    @Override
    protected void setContentBefore() {
        // Caches the suspension state once, before the layout is set; later menu clicks read this
        // cached flag.
        isUserSuspended = MainActivityHelper.isUserSuspended();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow only acts on UserProfileFragment, where it hides itself and reloads the
        // current menu item. On other pages it is consumed and does nothing, since true is still
        // returned.
        if (item.getItemId() == android.R.id.home) {
            if (currentPageStr.equals("UserProfileFragment")) {
                mToolbar.setNavigationIcon(null);
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(null);
        mToolbar.setTitle("");
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The helper needs the toolbar and left menu, so this must run after super.initUI().
        mMainActivityHelper = new MainActivityHelper(getWindowManager(), mActivity, mToolbar, mLeftMenuView);
        mMainActivityHelper.initBanner();
        mMainActivityHelper.setListener(new MainActivityHelper.OnBannerClickListener() {
            @Override
            public void onBannerClick(SimpleImageBanner.BannerBean item) {
                // Type 0 opens LetsmeetMatch in a new task. Type 1 depends on the is_friend flag.
                // Types 2 and 3 always switch to CONNECTION, and any other type is ignored.
                switch (item.getType()) {
                    case 0:
                        openPage("LetsmeetMatch", Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 1:
                        if (ViewUtils.getBoolean(R.bool.is_friend)) {
                            openPage("Fav");
                        } else {
                            // CONNECTION has no case in the page switch below, so this only moves
                            // menu focus and updates currentMenuItem, unless the user is
                            // suspended.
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        initTopBar();
        // The callback is replaced on each resume. It shows the complete-profile dialog only on
        // MATCH, after the service and privacy terms are agreed and while the preferences allow
        // it. It calls store before showing.
        mRequestProfileSuccessCallback = new RequestProfileSuccessCallback() {
            @Override
            public void requestProfileSuccess(final UserProfileBean profile) {
                if ((currentMenuItem == MainMenuItemEnum.MATCH)
                        && getUser_2().isAgreeServiceAndPrivacy()
                        && ProfileCompletionPreferences.shouldShow(MainActivitySagittarius.this)) {
                    //设置 显示了
                    ProfileCompletionPreferences.store(mContext);
                    //弹出完成reg的提示框
                    mMainActivityHelper.showCompleteProfileDialog(profile);
                }
            }
        };
        // On API 23 and up, the status bar uses the theme toolbar color with light icons. Let's
        // Meet uses white with the light-status flag, which gives dark icons. Older versions
        // always get black.
        int color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.theme_tool_bar_bg : R.color.black;
        boolean isLightHoto = false;
        if (currentMenuItem == MainMenuItemEnum.LET_MEET) {
            color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.white : R.color.black;
            isLightHoto = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        }
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(color), isLightHoto);
    }

    @Override
    protected void setLeftMenuFocus() {
        // This ignores any item read from the intent and marks MATCH in the menu before the menu
        // view is attached to its frame.
        currentMenuItem = MainMenuItemEnum.MATCH;
        mLeftMenuView.initItems(currentMenuItem);
        flLeftMenuFrame.addView(mLeftMenuView);
    }

    @Override
    public void onToolBarTabChange(MainMenuItemEnum item) {
        openPageForSub(item);
    }

    /**
     * Toolbar sub-tabs swap the content fragment and record which sub-page each tab last used.
     * LET_MEET_MATCH opens a separate page instead, so currPage and currentPageStr stay unchanged.
     */
    private void openPageForSub(MainMenuItemEnum item) {
        switch (item) {
            case MATCH:
                Bundle browseArguments = new Bundle();
                browseArguments.putBoolean("EXTRA_BROWSE_NEED_SET_TOOLBAR", false);
                // The previous page name is passed first and currentPageStr is updated afterwards,
                // so gotoPage always receives the outgoing page.
                currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr, browseArguments);
                currentPageStr = "Browse";
                targetForTabBrowse = "Browse";
                break;
            case LET_MEET:
                currPage = gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr);
                currentPageStr = "LetsMeet";
                targetForTabBrowse = "LetsMeet";
                break;
            case LET_MEET_MATCH:
                Bundle args = new Bundle();
                args.putInt("Lets_meet_match_activity_lABEL", 1);
                openPage("LetsmeetMatch", args);
                break;
            case MESSAGE:
                currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                currentPageStr = "Message";
                targetForTabMessage = "Message";
                break;
            case CHAT_ROOM:
                currPage = gotoPage(R.id.flContentFrame, "Chatroom", currentPageStr);
                currentPageStr = "Chatroom";
                targetForTabMessage = "Chatroom";
                break;
        }
    }


    @Override
    @Subscribe
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent event) {
        // NONE and GO_TOP change nothing: not the left header items, not focus, not the page.
        if (event.menuItem == MainMenuItemEnum.NONE
                || event.menuItem == MainMenuItemEnum.GO_TOP) { // 忽略NONE和GO_TOP事件
            return;
        }
        setLeftImgVisible(View.GONE);
        setLeftTextVisible(View.GONE);
        if ((event == null) || (event.menuItem == null)) {
            return;
        }
        mLeftMenuView.setItemFocus(event.menuItem);
        // A suspended user can still reach profile pages, but every other item shows the suspend
        // page. currentMenuItem still records the requested item.
        if ((App.getUser_2() != null)
                && isUserSuspended
                && (event.menuItem != MainMenuItemEnum.PROFILE)
                && (event.menuItem != MainMenuItemEnum.PROFILE_WITH_SCROLL)) {
            currentMenuItem = event.menuItem;
            openSuspendPage();
            return;
        }
        // Resets to the default status-bar color first, so that leaving Let's Meet or Random
        // restores it. Only those two cases override it below.
        int color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.theme_tool_bar_bg : R.color.black;
        boolean isLightHoto = false;
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(color), isLightHoto);
        switch (event.menuItem) {
            case LET_MEET:
                color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.white : R.color.black;
                isLightHoto = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
                StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(color), isLightHoto);
                currPage = gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr);
                currentPageStr = "LetsMeet";
                break;
            case RANDOM:
                color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.white : R.color.black;
                isLightHoto = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
                StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(color), isLightHoto);
                currPage = gotoPage(R.id.flContentFrame, "RandomMatch", currentPageStr);
                currentPageStr = "RandomMatch";
                break;
            case MATCH:
                currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                currentPageStr = "Browse";
                break;
            case SEARCH:
                currPage = gotoPage(R.id.flContentFrame, "Search", currentPageStr);
                currentPageStr = "Search";
                break;
            case MATCH_RESET:
                currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                currentPageStr = "Browse";
                break;
            case MESSAGE:
                // Reopens whichever message sub-tab was used last. MESSAGE_RESET forces Message
                // and resets that memory.
                currPage = gotoPage(R.id.flContentFrame, targetForTabMessage, currentPageStr);
                currentPageStr = targetForTabMessage;
                break;
            case MESSAGE_RESET:
                currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                currentPageStr = "Message";
                targetForTabMessage = "Message";
                break;
            case PROFILE:
                currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr);
                currentPageStr = "MyProfile";
                break;
            case PROFILE_WITH_SCROLL:
                Bundle bundle = new Bundle();
                // This flag asks MyProfile to scroll; plain PROFILE opens it without the flag.
                bundle.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", true);
                currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr, bundle);
                currentPageStr = "MyProfile";
                break;
        }
        // Updated after the switch, so items with no case still become the current item.
        currentMenuItem = event.menuItem;
    }

    @Override
    protected void openSuspendPage() {
        currPage = gotoPage(R.id.flContentFrame, "UserSuspended", currentPageStr);
        currentPageStr = "UserSuspended";
    }

    @Override
    protected void createLeftMenu() {
        // Mode 2 is the only value for which LeftMenuViewSagittarius draws red dots.
        mLeftMenuView = new LeftMenuViewSagittarius(this, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 shows the tips whatever the result code is.
            case 1:
                mMainActivityHelper.showTips();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // If the current fragment's back() returns false, it has handled the press itself and the
        // activity stays open.
        if ((currPage != null) && (currPage instanceof BaseFragment)) {
            if (!((BaseFragment) currPage).back()) {
                return;
            }
        }
        super.onBackPressed();
    }


    /*--------------------------Event----------------------------*/
    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        // Chat pages are skipped, so the network-lost tip shows only on other pages.
        if (!event.networkAvailable && !currentPageStr.equals("Chatroom") && !currentPageStr.equals("Message")) {
            mMainActivityHelper.showNetWorkTip();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideBanner(ShowOrHideBannerEvent event) {
        mMainActivityHelper.showOrHideBanner(event);
    }

    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent event) {
        mMainActivityHelper.addWaitForApprovalWindow(event);
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // No upload-failure notice is shown while the static PHTOT_FROM on the event class equals
        // 1.
        if (ImageUploadFailedEvent.PHTOT_FROM == 1) {
            return;
        }
        mMainActivityHelper.showUploadFailed();
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event){
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The banner and tips are dismissed whenever the activity leaves the screen, so none stay
        // attached while it is stopped.
        mMainActivityHelper.dismissBanner();
        mMainActivityHelper.dismissTips();
    }
}
