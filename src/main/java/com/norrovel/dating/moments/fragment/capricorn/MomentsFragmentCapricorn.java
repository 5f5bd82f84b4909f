/*
 * Customises AllFragment with its own layout and list adapter, an options menu with notice and
 * filter action views, and a notice count badge. onCreateOptionsMenu stores the first child of the
 * notice action view as noticeRedPointView. refreshReddot then fills that badge from the cached
 * notification count when the menu is prepared or when a NoticeEvent arrives on the main thread.
 * The menu and toolbar setup are skipped when needMenu is false.
 */
package com.norrovel.dating.moments.fragment.capricorn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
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
import com.norrovel.dating.moments.activity.FilterActivity;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.adapter.capricorn.ActivityAdapterCapricorn;
import com.norrovel.dating.moments.fragment.AllFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentsFragmentCapricorn extends AllFragment {
    /**
     * Null until the options menu has been created, so refreshReddot does nothing before then.
     */
    private View noticeRedPointView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moments, container, false);
    }

    @Override
    protected ActivityAdapter getAdapter() {
        return new ActivityAdapterCapricorn(mActivity, true, MOMENTTAG, activityList, profileId, false, needFooter, true, false, mToolbar);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // super.onCreateOptionsMenu still runs when needMenu is false; only this fragment's own
        // items are skipped.
        if (!needMenu) {
            return;
        }

        inflater.inflate(R.menu.menu_moment, menu);
        // notice

        MenuItem itemNotice = menu.findItem(R.id.action_notice);
        View noticeView = MenuItemCompat.getActionView(itemNotice);
        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops repeated taps, so one quick double tap opens a single page.
                if (ViewUtils.isFastClick())
                    return;
                openPage("NotificationActivity");
            }
        });
        MenuItem itemFilter = menu.findItem(R.id.action_filter);
        View filterView  = MenuItemCompat.getActionView(itemFilter);
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils.isFastClick())
                    return;
                // The request code REQUEST_CODE_FILTER lets the filter result be told apart from
                // other results when it comes back.
                startActivityForResult(new Intent(mContext, FilterActivity.class), REQUEST_CODE_FILTER);
            }
        });

        // The badge is the first child of the notice action view, so the action layout must keep
        // the badge view at index 0.
        noticeRedPointView = ((ViewGroup) noticeView).getChildAt(0);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        refreshReddot();
    }

    @Override
    public void setToolBar() {
        if (!needMenu) {
            return;
        }
        ToolbarActivity toolbarActivity = (ToolbarActivity) mActivity;
        toolbarActivity.setLeftToolText(ViewUtils.getString(R.string.Shots));
        toolbarActivity.setLeftTextVisible(View.VISIBLE);
    }

    @Override
    public void onHiddenChanged() {
        // Before the fragment is attached, mActivity is null and there is no toolbar to update.
        if (mActivity == null) {
            return;
        }
        if (isVisible) {
            setToolBar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        refreshReddot();
    }

    protected void refreshReddot() {
        if ( noticeRedPointView != null) {
            // The cached count is passed as it is, so a count of 0 clears the badge.
            showNumRedPoint(noticeRedPointView, App.getInstance().cache_noticeBean.getMoment_new_notification_count());
        }
    }
}
