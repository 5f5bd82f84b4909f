/*
 * Customises AllFragment with a publish action in the options menu, a notification icon in the
 * toolbar's left image with a count badge, and a two-tab toolbar. onCreateOptionsMenu builds the
 * menu and the icon only when both needMenu and menuValid are true, and stores the left image view
 * as redPointView. refreshReddot updates that badge when the menu is prepared and when a
 * NoticeEvent is posted on the main thread. onOptionsItemSelected handles the publish and filter
 * item ids and passes any other id to the parent class.
 */
package com.norrovel.dating.moments.fragment.gemini;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.FilterActivity;
import com.norrovel.dating.moments.fragment.AllFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentsFragmentGemini extends AllFragment {
    private MenuItem filterMenuItem;

    private View filterView;
    private View filterTextView;

    private View redPointView;

    private boolean menuValid = true;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (needMenu && menuValid) {
            inflater.inflate(R.menu.menu_moment_list, menu);
            filterMenuItem = menu.findItem(R.id.action_moment_add);
            filterView = MenuItemCompat.getActionView(filterMenuItem);
            // The click listener is attached to the first child of the action view, not to the
            // action view itself, so the layout must keep the tappable view at index 0.
            filterTextView = ((ViewGroup) filterView).getChildAt(0);
            filterTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewUtils.isFastClick())
                        return;

                    publishMoments();
                }
            });

            // notification
            ToolbarActivity activity = ((ToolbarActivity) getActivity());
            // The left icon is set up inside menu creation, so it is set again each time the
            // options menu is rebuilt.
            activity.setLeftImgSrc(R.drawable.ic_notification_normal);
            activity.setLeftImgVisible(View.VISIBLE);
            activity.setOnClickLeftImgListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openPage("NotificationActivity");
                    AnalyticsHelper.logEvent("Blogs_Moments_Notifications");
                }
            });

            // The same left image view is the target for the notification count badge.
            redPointView = activity.getLeftImageView();
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The same condition as in onCreateOptionsMenu applies here; when it fails, the badge is
        // not refreshed.
        if (needMenu && menuValid) {
            refreshReddot();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_activity_add) {
            publishMoments();
            return true;
        } else if (i == R.id.action_filter) {
            startActivityForResult(new Intent(mContext, FilterActivity.class), REQUEST_CODE_FILTER);
            return true;
        }
        // Item ids other than these two fall through to AllFragment's handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setToolBar() {
        ToolbarActivity _activity = (ToolbarActivity) getActivity();
        _activity.getToolBar().setTitle("");
        ToolBarTab blog = new ToolBarTab(R.string.label_blogs, MainMenuItemEnum.BLOG);
        ToolBarTab activity = new ToolBarTab(R.string.left_menu_label_activity, MainMenuItemEnum.ACTIVITY);
        List<ToolBarTab> tabList = new ArrayList();
        tabList.add(blog);
        tabList.add(activity);
        _activity.addToolBarTab(tabList, 2);

        _activity.setCenterTitle("");

        showRedPoint(_activity.getTab(0), 0);
        showRedPoint(_activity.getTab(2), 0);

        // A page view is logged on every call, including each time the fragment becomes visible
        // again.
        AnalyticsHelper.logEvent("Moments_Page_View");
    }

    @Override
    public void onHiddenChanged() {
        if (isVisible)
            setToolBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        refreshReddot();
    }

    protected void refreshReddot() {
        if (redPointView == null)
            return;
        // The badge shows the count only when it is above zero and the fragment is really visible;
        // otherwise it is set to 0. For example, a count of 5 while the fragment is hidden shows
        // 0.
        if (App.getInstance().cache_noticeBean.getMoment_new_notification_count() > 0 && realVisible())
            showNumRedPoint(redPointView, App.getInstance().cache_noticeBean.getMoment_new_notification_count());
        else
            showNumRedPoint(redPointView, 0);

    }
}
