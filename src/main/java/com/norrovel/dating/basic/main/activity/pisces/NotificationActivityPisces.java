/*
 * Sets up the notification screen. The toolbar gets a tinted back icon and a centered title, and
 * the same setup registers the activity on the event bus. The notification list gets its own
 * adapter, and the filter keeps only three notification types.
 */
package com.norrovel.dating.basic.main.activity.pisces;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.NotificationActivity;
import com.norrovel.dating.basic.main.adapter.NotificationBaseAdapter;
import com.norrovel.dating.basic.main.adapter.pisces.NotificationAdapterPisces;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.utils.EventUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivityPisces extends NotificationActivity {

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // The tint is applied only if setting the icon produced a drawable.
        if (mToolbar!=null && mToolbar.getNavigationIcon()!= null){
            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext,R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        mToolbar.setTitle("");
        setCenterTitle(R.string.Activity_notification_title);

        EventUtils.registerEventBus(this);
    }

    @Override
    protected NotificationBaseAdapter getAdapter() {
        return new NotificationAdapterPisces(mContext, notificationList);
    }

    @Override
    protected List<ActivityBlogNotificationBean> filterMomentsData(List<ActivityBlogNotificationBean> list) {
        // Keeps types 21, 22 and 31 in input order. A null or empty list returns null, while a
        // list holding none of those types returns an empty list.
        if (list != null && list.size() >= 1) {
            List<ActivityBlogNotificationBean> blogList = new ArrayList<>();
            for (ActivityBlogNotificationBean bean : list) {
                switch (bean.getNotification_type()) {
                    case "21":
                    case "22":
                    case "31":
                        blogList.add(bean);
                        break;
                    default:
                        break;
                }
            }
            return blogList;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
