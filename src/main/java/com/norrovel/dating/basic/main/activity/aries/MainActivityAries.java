/*
 * Routes left-menu clicks, top-tab changes, banner taps and event-bus messages to fragment pages
 * inside the single content frame R.id.flContentFrame. Each move calls gotoPage with the page
 * being left and then records the new page in currPage and currentPageStr. The fields
 * targetForTabBrowse, targetForTabBlog and targetForTabMessage remember which sub-page a tab last
 * showed, so reopening that tab returns there. Suspended users are sent to a suspension page.
 * MainActivityHelper owns the banner, tips and dialogs; it is created in initUI, and the resume
 * callback, the event handlers and onStop all rely on it existing.
 */
package com.norrovel.dating.basic.main.activity.aries;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.MainBaseActivity;
import com.norrovel.dating.basic.main.cache.ProfileCompletionPreferences;
import com.norrovel.dating.basic.main.utils.MainActivityHelper;
import com.norrovel.dating.basic.main.widget.LeftMenuView;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.FragmentPageConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.ConnectionRefreshPageEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.event.TopTabChangeEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SimpleImageBanner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主Activity,主要负责控制各个Fragment之间的跳转，左上角Tab的点击。
 */
@BindLayoutById(layoutId = "activity_main_aries")
public class MainActivityAries extends MainBaseActivity implements FragmentPageConfig,
        ActivityIntentConfig, IntentExtraDataKeyConfig {
    /**
     * Fragment returned by the most recent gotoPage; onBackPressed offers the back press to it
     * first.
     */
    private Fragment currPage;
    /**
     * Page that MATCH opens. SEARCH, MATCH_RESET, LET_MEET and openPageForSub rewrite it so the
     * browse tab returns to its last sub-page; setContentBefore sets the starting value.
     */
    private String targetForTabBrowse = "Browse";
    /**
     * Page that the blog menu items open; openPageForSub sets it to BlogMain, Moments or
     * LuxuryShow.
     */
    private String targetForTabBlog = "BlogMain";
    /**
     * Page that MESSAGE opens: either Message or Chatroom, set by MESSAGE_RESET and
     * openPageForSub.
     */
    private String targetForTabMessage = "Message";
    private MainActivityHelper mMainActivityHelper;


    @Override
    protected void setContentBefore() {

        // The default-tab string resource picks the first browse page; a value matching neither
        // the MATCH nor the LET_MEET name leaves "Browse". The suspended flag cached below is read
        // later by onLeftMenuItemClickEvent.
        String tabName = ViewUtils.getString(R.string.app_default_tab);
        if (tabName.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            targetForTabBrowse = "Browse";
        } else if (tabName.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            targetForTabBrowse = "LetsMeet";
        }

        isUserSuspended = MainActivityHelper.isUserSuspended();
    }

    @Override
    protected void initTopBar() {
        // onResume calls initTopBar every time, so a navigation icon set while on another page is
        // cleared when the activity returns.
        mToolbar.setNavigationIcon(null);
        mToolbar.setTitle("");
    }

    @Override
    protected void onToolBarTabChange(MainMenuItemEnum menuEnum) {
        openPageForSub(menuEnum);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Built after super.initUI(); every later use of mMainActivityHelper, from the resume
        // callback to onStop, assumes this has run.
        mMainActivityHelper = new MainActivityHelper(getWindowManager(), mActivity, mToolbar, mLeftMenuView);
        mMainActivityHelper.initBanner();
        mMainActivityHelper.setListener(new MainActivityHelper.OnBannerClickListener() {
            @Override
            public void onBannerClick(SimpleImageBanner.BannerBean bannerBean) {
                // Banner types: 0 opens LetsmeetMatch as a new task; 1 opens Fav when the
                // is_friend resource is true and the connection page otherwise; 2 and 3 open the
                // connection page; any other type is ignored.
                switch (bannerBean.getType()) {
                    case 0:
                        openPage("LetsmeetMatch", Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 1:
                        if (ViewUtils.getBoolean(R.bool.is_friend)) {
                            openPage("Fav");
                        } else {
                            // Going through the menu handler rather than gotoPage means the
                            // suspension check and the connection sub-tab choice both apply.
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
        // The callback is replaced on each resume. It shows the complete-profile dialog only when
        // the browse item is current, the user has agreed to the service and privacy terms, and
        // shouldShow allows it. store is called before the dialog opens, so the next shouldShow
        // check already sees it.
        mRequestProfileSuccessCallback = new RequestProfileSuccessCallback() {
            @Override
            public void requestProfileSuccess(UserProfileBean userProfileBean) {

                if (currentMenuItem == MainMenuItemEnum.MATCH && getUser_2().isAgreeServiceAndPrivacy()) {
                    if (ProfileCompletionPreferences.shouldShow(MainActivityAries.this)) {
                        ProfileCompletionPreferences.store(mContext);
                        mMainActivityHelper.showCompleteProfileDialog(userProfileBean);
                    }
                }
            }
        };
    }

    @Subscribe
    @Override
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent leftMenuItemClickEvent) {
        // NONE and GO_TOP leave everything unchanged, including the toolbar state below.
        if (leftMenuItemClickEvent.menuItem == MainMenuItemEnum.NONE || leftMenuItemClickEvent.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }

        setLeftImgVisible(View.GONE);
        setLeftTextVisible(View.GONE);

        if (leftMenuItemClickEvent == null || leftMenuItemClickEvent.menuItem == null) {
            return;
        }

        // LET_MEET is handled as MATCH. The menu focuses the MATCH item, and the page opened is
        // whatever targetForTabBrowse holds, which may be LetsMeet.
        if (leftMenuItemClickEvent.menuItem == MainMenuItemEnum.LET_MEET) {
            leftMenuItemClickEvent.menuItem = MainMenuItemEnum.MATCH;
        }

        mLeftMenuView.setItemFocus(leftMenuItemClickEvent.menuItem);

        //若用户处于被暂停状态则。跳转到暂停信息的Fragment页面
        if (App.getUser_2() != null && isUserSuspended) {
            if (leftMenuItemClickEvent.menuItem != MainMenuItemEnum.PROFILE
                    && leftMenuItemClickEvent.menuItem != MainMenuItemEnum.PROFILE_WITH_SCROLL) {
                currentMenuItem = leftMenuItemClickEvent.menuItem;
                openSuspendPage();
                return;
            }
        }

        // Every case passes the current currentPageStr to gotoPage as the page being left, and
        // only then overwrites it. Swapping those two steps would pass the new name as the old
        // one.
        switch (leftMenuItemClickEvent.menuItem) {
            case SEARCH://点击左菜单筛选
                currPage = gotoPage(R.id.flContentFrame, "Search", currentPageStr);
                currentPageStr = "Search";
                // Search becomes the browse target, so a later MATCH returns to Search until
                // MATCH_RESET or openPageForSub restores Browse.
                targetForTabBrowse = "Search";
                break;
            case MATCH://点击浏览 Tab
                currPage = gotoPage(R.id.flContentFrame, targetForTabBrowse, currentPageStr);
                currentPageStr = targetForTabBrowse;
                break;
            case MATCH_RESET://底部导航按钮点击
                currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                currentPageStr = "Browse";
                targetForTabBrowse = "Browse";
                break;
            case LET_MEET://点击浏览改为赴约菜单
                currPage = gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr);
                currentPageStr = "Browse";
                targetForTabBrowse = "LetsMeet";
                break;
            case LET_MEET_MATCH://点击赴约 Tab
                openPageForSub(leftMenuItemClickEvent.menuItem);
                break;
            case ACTIVITY://点击活动按钮
                currPage = gotoPage(R.id.flContentFrame, "Moments", currentPageStr);
                currentPageStr = "Moments";
                break;
            case MESSAGE://点击消息 Tab
                currPage = gotoPage(R.id.flContentFrame, targetForTabMessage, currentPageStr);
                currentPageStr = targetForTabMessage;
                break;
            case MESSAGE_RESET://底部导航按钮点击
                currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                currentPageStr = "Message";
                targetForTabMessage = "Message";
                break;
            case CONNECTION://用户请求查看连接按钮时
                //如果已经在查看连接则，刷新页面,若未查看连接则，打开Tab的Tab
                currPage = gotoPage(R.id.flContentFrame, "Connection", currentPageStr);
                // gotoPage runs before this check, but the check reads the old currentPageStr,
                // which is updated only at the end of the case. Already on Connection: post a
                // refresh. Otherwise a sub-tab is chosen from cached notice counts. With
                // is_friend, pending friend requests give index 0; otherwise new views give 1.
                // Without is_friend, new views give 0; otherwise new interested counts give 2.
                // Example: is_friend, 0 requests, 3 new views, so ConnectionChangePageEvent(1) is
                // posted. With all counts at zero no event is posted.
                if ("Connection".equals(currentPageStr)) {
                    EventUtils.post(new ConnectionRefreshPageEvent());
                } else {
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
            case PROFILE://查看自己资料
                currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr);
                currentPageStr = "MyProfile";
                break;
            case PROFILE_WITH_SCROLL:
                // Same page as PROFILE, but the bundle flag asks MyProfile to scroll.
                Bundle bundle = new Bundle();
                bundle.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", true);
                currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr, bundle);
                currentPageStr = "MyProfile";
                break;
            case CHAT_ROOM:
                currPage = gotoPage(R.id.flContentFrame, "Chatroom", currentPageStr);
                currentPageStr = "Chatroom";
                break;
            case BLOG:
            case BLOG_ALL://所有文章
            case BLOG_RECOMMEND://推荐列表
            case BLOG_MOST_ACTIVIE_POSTS://最活跃文章
            case BLOG_MOST_RECENT_POSTS://最迟发表
            case BLOG_MY_BLOG://我的博客
            case BLOG_COMMENTS://评论/回复
                Log.i("DevA Test", "targetForTabBlog=" + targetForTabBlog);
                // Opens whichever blog-area page openPageForSub last chose, so BLOG can land on
                // Moments or LuxuryShow.
                currPage = gotoPage(R.id.flContentFrame, targetForTabBlog, currentPageStr);
                currentPageStr = targetForTabBlog;
                break;
            case BLOG_TO_MY_BLOG:
                Bundle bundleNew = new Bundle();
                // Opens BlogMain on tab 1 and resets the blog target, so later blog items open
                // BlogMain as well.
                bundleNew.putInt("target_tab", 1);

                currPage = gotoPage(R.id.flContentFrame, "BlogMain", currentPageStr, bundleNew);
                targetForTabBlog = "BlogMain";
                currentPageStr = "BlogMain";
                break;
        }

        // Recorded for every item that gets past the early returns, including items with no case
        // above.
        currentMenuItem = leftMenuItemClickEvent.menuItem;
    }


    @Override
    protected void openSuspendPage() {
        currPage = gotoPage(R.id.flContentFrame, "UserSuspended", currentPageStr);
        currentPageStr = "UserSuspended";
    }

    /**
     * Handles toolbar and top-tab changes. Unlike onLeftMenuItemClickEvent, it makes no suspension
     * check and sets no menu focus. It does rewrite each tab's remembered target, so a later menu
     * click on that tab reopens the same sub-page.
     */
    private void openPageForSub(MainMenuItemEnum menuItem) {
        switch (menuItem) {
            case MATCH: //浏览r
                currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                currentPageStr = "Browse";
                targetForTabBrowse = "Browse";
                break;
            case LET_MEET://赴约
                currPage = gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr);
                currentPageStr = "LetsMeet";
                targetForTabBrowse = "LetsMeet";
                break;
            case LET_MEET_MATCH: //相互赴约
                // LET_MEET_MATCH opens a separate page with a label extra and leaves currPage and
                // currentPageStr unchanged.
                Bundle bundle = new Bundle();
                bundle.putInt("Lets_meet_match_activity_lABEL", 1);
                openPage("LetsmeetMatch", bundle);
                break;
            case MESSAGE://消息
                currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                currentPageStr = "Message";
                targetForTabMessage = "Message";
                break;
            case MOMENTS://活动界面
                currPage = gotoPage(R.id.flContentFrame, "Moments", currentPageStr);
                currentPageStr = "Moments";
                targetForTabBlog = "Moments";
                AnalyticsHelper.logEvent("Blogs_Moments");//统计Moments
                break;
            case BLOG:
                // Only BLOG logs this event; it then falls through to the shared BlogMain case.
                AnalyticsHelper.logEvent("Blogs");//统计博客列表
            case BLOG_ALL://所有文章
            case BLOG_RECOMMEND://推荐列表
            case BLOG_MOST_ACTIVIE_POSTS://最活跃文章
            case BLOG_MOST_RECENT_POSTS://最迟发表
            case BLOG_MY_BLOG://我的博客
            case BLOG_COMMENTS://评论/回复
                currPage = gotoPage(R.id.flContentFrame, "BlogMain", currentPageStr);
                currentPageStr = "BlogMain";
                targetForTabBlog = "BlogMain";
                break;
            case CHAT_ROOM:
                currPage = gotoPage(R.id.flContentFrame, "Chatroom", currentPageStr);
                currentPageStr = "Chatroom";
                targetForTabMessage = "Chatroom";
                break;
            case LUXURY_SHOW:
                currPage = gotoPage(R.id.flContentFrame, "LuxuryShow", currentPageStr);
                currentPageStr = "LuxuryShow";
                targetForTabBlog = "LuxuryShow";
                break;
            default:
                break;
        }
    }

    @Override
    protected void openDefault() {

    }

    @Override
    protected void createLeftMenu() {
        mLeftMenuView = new LeftMenuView(this, 2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button has two meanings. On UserProfileFragment it clears the icon and
            // reopens the current menu item's page through the menu handler. Anywhere else it
            // opens an upgrade page, tagged in the bundle with where it came from.
            // HalfPricePayment is chosen only when can_discount is 1, the discount countdown is
            // above 0, and the has_half_price_activity resource is true; otherwise Upgrade opens.
            if (currentPageStr.equals("UserProfileFragment")) {
                mToolbar.setNavigationIcon(null);
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "Main_Activity_Left_Top_SORT_BY_Upgrade");

                UserProfileStatusBean userProfileStatusBean = App.getUser_2().getComplete_profile_info().getStatus();
                if (userProfileStatusBean.getCan_discount() == 1 && userProfileStatusBean.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                    openPage("HalfPricePayment", bundle);
                } else {
                    openPage("Upgrade", bundle);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 1 triggers the tips.
        if (requestCode == 1) {
            mMainActivityHelper.showTips();
        }
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent userGoldServiceEvent) {
    }

    @Subscribe
    public void onTopTabChangeEvent(TopTabChangeEvent topTabChangeEvent) {
        // Top-tab events ignore NONE and GO_TOP, then take the openPageForSub path.
        if (topTabChangeEvent.menuItem == MainMenuItemEnum.NONE || topTabChangeEvent.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }
        openPageForSub(topTabChangeEvent.menuItem);
    }

    @Override
    public void onBackPressed() {
        boolean res = false;
        // The current fragment may consume back, for example to close an inner view; when back()
        // returns true the activity stays. A null page, a page that is not a BaseFragment, or
        // false from back() leaves the default behaviour.
        if (currPage != null && currPage instanceof BaseFragment) {
            res = ((BaseFragment) currPage).back();
        }
        if (res) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void checkNetState(NetworkChangeEvent networkChangeEvent) {
        // The network-lost tip is shown on every page except Chatroom and Message.
        if (!networkChangeEvent.networkAvailable && !currentPageStr.equals("Chatroom") && !currentPageStr.equals("Message")) {
            mMainActivityHelper.showNetWorkTip();
        }
    }

    /**
     * Banner的显示与隐藏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideBanner(ShowOrHideBannerEvent showOrHideBannerEvent) {
        // ThreadMode.MAIN delivers this event on the main thread, so the helper can change the
        // banner view directly.
        mMainActivityHelper.showOrHideBanner(showOrHideBannerEvent);
    }


    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent approvalEvent) {
        mMainActivityHelper.addWaitForApprovalWindow(approvalEvent);
    }


    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // Reads a static field of the event class rather than the event instance; when it equals
        // 1, the failure notice is suppressed.
        if (ImageUploadFailedEvent.PHTOT_FROM == 1) {
            return;
        }
        mMainActivityHelper.showUploadFailed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Banner and tips are dismissed whenever the activity stops; the helper is expected to
        // show them again later.
        mMainActivityHelper.dismissBanner();
        mMainActivityHelper.dismissTips();
    }
}
