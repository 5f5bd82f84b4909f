/*
 * Drives the left menu's badge counts. The match count is read from the app's cached notice bean.
 * Centered red-point badges are drawn for visitors, spark likes and messages, and a separate badge
 * for the profile avatar. A combined notice total goes to the registered listener: the profile
 * count plus the visitor, match and message counts of whichever menu rows exist. Two event-bus
 * handlers recompute the profile badge and the total. One fires on a private-no-photo event and
 * subtracts the private request count. The other fires after a photo upload leaves exactly one
 * private picture.
 */
package com.norrovel.dating.basic.main.activity.pisces;

import android.content.Context;
import android.view.Gravity;

import com.norrovel.dating.basic.main.widget.LeftMenuSubView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.NoPhotoEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.LinkedList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeftMenuSubViewPisces extends LeftMenuSubView {
    public LeftMenuSubViewPisces(Context context) {
        super(context);
    }

    @Override
    protected void getNewNoticeNum() {
        super.getNewNoticeNum();
        // Runs after the base refresh, so matchNum ends up holding the cached meet-like-me count
        // whatever the base call set.
        matchNum = App.getInstance().cache_noticeBean.meet_like_me_count;
    }

    @Override
    public void showRedPointVisitors() {
        if (rpVisitors != null) {
            showRedPoint(rpVisitors, viewedNum, Gravity.CENTER);
        }
    }

    @Override
    public void showRedPointSparkLikes() {
        if (rpSparkLikes != null){
            showRedPoint(rpSparkLikes, matchNum, Gravity.CENTER);
        }
    }

    @Override
    public void showRedPointMessages() {
        if (rpMessages != null){
            showRedPoint(rpMessages, newMessageNum, Gravity.CENTER);
        }
    }

    @Override
    public void showRedPointNavigation() {
        // No badge is drawn here; the profile count is passed on so the listener receives the
        // combined total instead.
        showNoticeCountChangCallBack(profileNoticeNum);
    }

    /**
     * Adds a count only for rows whose layout exists. For example, visitors 2, no spark-likes row,
     * messages 3 and profile 1 report 6. Nothing happens without a listener.
     */
    private void showNoticeCountChangCallBack(int profileNotice){
        if (mListener!=null){
            int menuNoticeNum = 0;
            if (lnlVisitors != null){
                menuNoticeNum = viewedNum;
            }
            if (lnlSparkLikes != null){
                menuNoticeNum = menuNoticeNum + matchNum;
            }
            if (lnlMessages != null){
                menuNoticeNum = menuNoticeNum + newMessageNum;
            }

            profileNotice = profileNotice + menuNoticeNum;

            mListener.onNoticeCountChanged(profileNotice);
        }
    }

    @Override
    public void setBadgeViewCenterLeftInfo(BadgeView badgeView) {
        badgeView.setBadgeMargin(ScreenUtils.dip2px(getContext(), 3), ScreenUtils.dip2px(getContext(), 3));
        badgeView.setTextSize(8F);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
    }

    @Subscribe
    public void onNoPhotoEvent(NoPhotoEvent event) {
        if (event != null && event.isPrivateNoPhoto()) {
            // Takes the private request count out of the profile figure. For example, profile 5
            // with 2 private requests shows 3 on the avatar and reports 3 plus the menu counts.
            showNoticeCountChangCallBack(profileNoticeNum-mPrivateRequestNum);
            showRedPointProfileRedPoint(profileNoticeNum-mPrivateRequestNum);
        }
    }

    @Override
    public void showRedPointProfileRedPoint(){
        showRedPointProfileRedPoint(profileNoticeNum);
    }

    /**
     * This overload lets callers show an adjusted count. It passes 2 as showRedPoint's third
     * argument, where the menu rows pass Gravity.CENTER.
     */
    public void showRedPointProfileRedPoint(int numProfile){
       if (sdvProfile != null){
           showRedPoint(sdvProfile, numProfile, 2);
       }
    }

    /**
     * Runs on the main thread. Each step returns early on a missing event, user, profile or
     * picture list, and the refresh happens only when the private picture list holds exactly one
     * entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        if (event == null) return;
        UserBean user = App.getUser_2();
        if (user == null) return;
        UserProfileBean userProfile = user.getComplete_profile_info();
        if (userProfile == null) return;
        LinkedList<PictureBean> plist = userProfile.getPrivate_pictures();
        if (plist == null || plist.size() != 1) return;
        showRedPointProfileRedPoint();
        showNoticeCountChangCallBack(profileNoticeNum);
    }
}
