/*
 * Hosts the all-activity moments list: initUI fills a Bundle of settings, asks CorePageManager for
 * the "Moments" page fragment and puts it into rlRootView. The screen registers with EventBus in
 * onCreate and unregisters in onDestroy. In between, a CloseUserActivityEvent finishes it, and an
 * ApprovalEvent tagged for this activity shows a popup under the toolbar. The options menu hides
 * the filter dot and keeps the notice view's first child as redPointView, and onPrepareOptionsMenu
 * redraws it from the cached moment notification count.
 */
package com.norrovel.dating.moments.activity.capricorn;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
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
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.norrovel.dating.moments.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_moments")
public class MomentsActivityCapricorn extends ToolbarActivity implements IntentExtraDataKeyConfig {
    /**
     * Null until onCreateOptionsMenu sets it, which is why refreshRedDot checks for null first.
     */
    private View redPointView;
    /**
     * Sent to the Moments page as EXTRA_FROM_ME; nothing here changes it from 1.
     */
    private int mExtraFromVaule = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; without it the @Subscribe handlers below get no
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        Drawable drawable = mToolbar.getNavigationIcon();
        int color = ContextCompat.getColor(mContext, R.color.white);
        // SRC_IN paints the back icon fully white while keeping its alpha shape.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(R.string.activity_all);

    }

    @Override
    protected void initUI() {
        Bundle params = new Bundle();
        // The type filter goes over as one comma-separated string.
        params.putString("activity_type", "2,11,12,21,31,46,47,53");
        // Needs App.getUser_2() to be non-null by the time the UI is built.
        params.putString("activity_profile_id", App.getUser_2().getUsr_id());
        params.putBoolean("activity_need_menu", false);
        params.putBoolean("activity_need_title", true);
        params.putInt("EXTRA_FROM_ME", mExtraFromVaule);
        params.putBoolean("profile_blocked", false);
        params.putBoolean("need_footer", false);
        params.putBoolean("is_report", true);
        Fragment f = CorePageManager.getInstance().getPage("Moments", params, true);
        // commitAllowingStateLoss lets the replace run even after state has been saved, at the
        // cost of the transaction not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.rlRootView, f).commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_moment, menu);
        MenuItem item = menu.findItem(R.id.action_filter);
        View filterView = MenuItemCompat.getActionView(item);
        // Treats the filter action view as a ViewGroup whose first child is a dot, and always
        // hides it.
        View vFilterReddot = ((ViewGroup) filterView).getChildAt(0);
        vFilterReddot.setVisibility(View.GONE);
        MenuItem noticeItem = menu.findItem(R.id.action_notice);
        View noticeView = MenuItemCompat.getActionView(noticeItem);
        // The click listener goes on this child dot view, not on the whole notice view.
        redPointView = ((ViewGroup) noticeView).getChildAt(0);
        redPointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps return early so the notification page is not opened twice.
                if (ViewUtils.isFastClick())
                    return;
                openPage("NotificationActivity");
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Redrawn on each prepare so the badge matches the cached count whenever the menu is
        // re-prepared.
        refreshRedDot();
        return super.onPrepareOptionsMenu(menu);
    }

    private void refreshRedDot() {
        if (redPointView == null) return;
        // A count of 3 shows 3; zero or a negative count shows 0.
        if (App.getInstance().cache_noticeBean.getMoment_new_notification_count() > 0) {
            showNumRedPoint(redPointView, App.getInstance().cache_noticeBean.getMoment_new_notification_count());
        } else {
            showNumRedPoint(redPointView, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if still registered, matching the register in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread.
     */
    @Subscribe
    public void closeUserActivity(CloseUserActivityEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addWait_for_approvalWindow(ApprovalEvent event) {
        // Only approvals tagged for this moments activity show a popup; a null event or another
        // tag is ignored.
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
