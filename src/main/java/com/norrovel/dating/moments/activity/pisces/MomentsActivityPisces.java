/*
 * Hosts the all-activity moments list like its Capricorn counterpart. initUI sends a settings
 * Bundle, with a footer enabled, to CorePageManager's "Moments" page and puts the fragment into
 * rlRootView. EventBus registration spans onCreate to onDestroy. While registered, a NoticeEvent
 * redraws the notification badge, a CloseUserActivityEvent finishes the screen and a matching
 * ApprovalEvent shows a popup under the toolbar. The whole notice action view opens the
 * notification page, and its first child serves as the badge.
 */
package com.norrovel.dating.moments.activity.pisces;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.CloseUserActivityEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.norrovel.dating.moments.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_moments")
public class MomentsActivityPisces extends ToolbarActivity implements IntentExtraDataKeyConfig {
    private View redPointView;
    private String mUserid;
    private String mActivityType;
    private MenuItem mNotificationMenuItem;
    private boolean isBlock;
    /**
     * Sent to the Moments page as EXTRA_FROM_ME and never changed from 1.
     */
    private int mExtraFromVaule = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        Drawable drawable = mToolbar.getNavigationIcon();
        int color = ContextCompat.getColor(mContext, R.color.color_nav_activity);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(R.string.activity_all);
    }

    @Override
    protected void initUI() {
        Bundle params = new Bundle();
        params.putString("activity_type", "2,11,12,21,31,46,47,53");
        params.putString("activity_profile_id", App.getUser_2().getUsr_id());
        params.putBoolean("activity_need_menu", false);
        params.putBoolean("activity_need_title", true);
        params.putInt("EXTRA_FROM_ME", mExtraFromVaule);
        params.putBoolean("profile_blocked", false);
        params.putBoolean("need_footer", true);
        params.putBoolean("is_report", true);
        Fragment f = CorePageManager.getInstance().getPage("Moments", params, true);
        getSupportFragmentManager().beginTransaction().replace(R.id.rlRootView, f).commitAllowingStateLoss();
    }

    /**
     * True only when mUserid and the current user's id are both non-empty and equal; a null user
     * gives false.
     */
    private boolean isMyProfile() {
        if (!TextUtils.isEmpty(mUserid) && App.getUser_2() != null
                && !TextUtils.isEmpty(App.getUser_2().getUsr_id())) {

            return App.getUser_2().getUsr_id().equals(mUserid);
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base menu is built first; its return value is ignored in favour of the true returned
        // below.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_moment, menu);
        MenuItem noticeItem = menu.findItem(R.id.action_notice);
        View noticeView = MenuItemCompat.getActionView(noticeItem);
        // Unlike a dot-only listener, the whole notice view takes the click, and fast repeated
        // taps are ignored.
        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewUtils.isFastClick())
                    return;
                openPage("NotificationActivity");
            }
        });
        redPointView = ((ViewGroup) noticeView).getChildAt(0);
        // Refreshed right away so the badge is correct the first time the menu shows.
        refreshReddot();
        // Returning true lets the inflated menu be shown.
        return true;
    }

    /**
     * Runs on the main thread because it updates a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        refreshReddot();
    }

    protected void refreshReddot() {
        // Before the menu exists redPointView is null, so a NoticeEvent that arrives earlier
        // changes nothing.
        if (redPointView == null) return;
        // A count of 5 shows 5; zero or a negative count shows 0.
        if (App.getInstance().cache_noticeBean.getMoment_new_notification_count() > 0) {
            showNumRedPoint(redPointView, App.getInstance().cache_noticeBean.getMoment_new_notification_count());
        } else {
            showNumRedPoint(redPointView, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if registered, matching the register in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    /**
     * With no thread mode, EventBus calls this on the posting thread.
     */
    @Subscribe
    public void closeUserActivity(CloseUserActivityEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addWait_for_approvalWindow(ApprovalEvent event) {
        // A null event or any tag other than this activity's approval tag is ignored.
        if (event != null && event.getApprovalTag() == ApprovalEvent.MomentsActivityApproval) {
            String wait_for_approval;
            // needPending picks the wait-for-approval text; otherwise the upload-success text is
            // shown.
            if (event.needPending)
                wait_for_approval = ViewUtils.getString(R.string.successful_please_wait_for_approval);
            else
                wait_for_approval = ViewUtils.getString(R.string.tips_upload_photo_successful_ins_fb);
            SnackTopPopup popup = new SnackTopPopup(this, wait_for_approval);
            popup.setContentBackground(R.color.wait_for_approval_color);
            popup.showAsDropDown(mToolbar);
        }
    }
}
