/*
 * Activity-notification screen. initTopBar sets a centred title and registers this activity on the
 * event bus. The filter keeps only notification types "21", "22", "31" and "32". onResume and
 * onStop log the same analytics event name, bracketing the time the screen is visible.
 */
package com.norrovel.dating.basic.main.activity.aries;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.NotificationActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.utils.EventUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动通知消息
 */
public class NotificationActivityAries extends NotificationActivity{
    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        setCenterTitle(R.string.Activity_notification_title);
        EventUtils.registerEventBus(this);
    }

    @Override
    protected List<ActivityBlogNotificationBean> filterMomentsData(List<ActivityBlogNotificationBean> beans) {
        // Null or empty input returns null, not an empty list. A non-empty list with no matching
        // types returns an empty list.
        if (beans != null && beans.size() >= 1) {
            List<ActivityBlogNotificationBean> beanList = new ArrayList<>();
            for (ActivityBlogNotificationBean bean : beans) {
                switch (bean.getNotification_type()) {
                    case "21":
                    case "22":
                    case "31":
                    case "32":
                        beanList.add(bean);
                        break;
                }
            }
            return beanList;
        }

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The true flag is passed only here; onStop logs the same name without it, so the two
        // calls pair up around each visible period.
        AnalyticsHelper.logEvent("Notifications_stay_time", true);

    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsHelper.logEvent("Notifications_stay_time");
    }
}
