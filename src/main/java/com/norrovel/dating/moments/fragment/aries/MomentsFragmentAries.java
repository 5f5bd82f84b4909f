/*
 * Extends the AllFragment moments list into a standalone screen. It has an add action that calls
 * publishMoments and a notification icon on the host ToolbarActivity whose badge shows the cached
 * count of new moment notifications. The toolbar has a centred title and no tabs, and the
 * empty-list style is always requested with false. The badge is redrawn on each menu preparation
 * and on each NoticeEvent.
 */
package com.norrovel.dating.moments.fragment.aries;

import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.fragment.AllFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentsFragmentAries extends AllFragment {

    /**
     * Set only in onCreateOptionsMenu, so refreshReddot returns early until the menu has been
     * built.
     */
    private View redPointView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_moment_list, menu);
        MenuItem add_menu = menu.findItem(R.id.action_moment_add);
        ViewGroup addMenuGroup = (ViewGroup) MenuItemCompat
                .getActionView(add_menu);
        addMenuGroup.getChildAt(0).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ViewUtils.isFastClick())
                            return;
                        publishMoments();
                    }
                });
        // Cast without a check, so the host must be a ToolbarActivity.
        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
        toolbarActivity.setLeftImgSrc(R.drawable.ic_notification_normal);
        toolbarActivity.setLeftImgVisible(View.VISIBLE);
        toolbarActivity.setOnClickLeftImgListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("NotificationActivity");
            }
        });
        redPointView = toolbarActivity.getLeftImageView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_activity_add) {
            publishMoments();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        refreshReddot();
    }

    /**
     * Clears any tabs left on the shared toolbar before setting the centred title in white.
     */
    @Override
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        activity.removeTab();
        activity.setCenterTitle(R.string.label_activity);
        activity.setCenterTitleColor(R.color.white);
    }

    @Override
    public void onHiddenChanged() {
        if (mActivity == null) {
            return;
        }
        // Reapplies the toolbar only while the fragment is visible and attached.
        if (isVisible) {
            setToolBar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent noticeEvent) {
        refreshReddot();
    }

    @Override
    protected void emptyMomentsStyle(boolean visible) {
        // Ignores the requested value and always passes false to the parent.
        super.emptyMomentsStyle(false);
    }

    protected void refreshReddot() {
        if (redPointView == null) {
            return;
        }
        // The badge keeps the count only when it is positive and the fragment is realVisible();
        // otherwise 0 is passed. For example, a count of 5 while hidden gives 0.
        if (App.getInstance().cache_noticeBean.getMoment_new_notification_count() > 0 && realVisible()) {
            showNumRedPoint(redPointView, App.getInstance().cache_noticeBean.getMoment_new_notification_count());
        } else {
            showNumRedPoint(redPointView, 0);
        }
    }
}
