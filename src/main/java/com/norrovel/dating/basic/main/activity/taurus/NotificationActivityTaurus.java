/*
 * Notification list screen that reuses NotificationActivity and supplies its own layout, toolbar
 * style, list adapter and a filter on notification types. The base class calls filterMomentsData
 * and getAdapter, and the adapter is built over the same notificationList field that the base
 * activity fills.
 */
package com.norrovel.dating.basic.main.activity.taurus;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.NotificationActivity;
import com.norrovel.dating.basic.main.adapter.NotificationBaseAdapter;
import com.norrovel.dating.basic.main.adapter.taurus.NotificationAdapterTaurus;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

import java.util.ArrayList;
import java.util.List;

@BindLayoutById(layoutId = "activity_notification_taurus")
public class NotificationActivityTaurus extends NotificationActivity {

    @Override
    protected void initTopBar() {
        // The icon is set before the null checks, so mToolbar must already exist when this runs;
        // the tint then applies to that icon.
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar != null) {
            if (mToolbar.getNavigationIcon() != null) {
                mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
            }
        }
        mToolbar.setTitle("");
        setCenterTitle(R.string.Activity_notification_title);
        // The event bus is registered here in the top bar setup, not in a lifecycle method.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected NotificationBaseAdapter getAdapter() {
        return new NotificationAdapterTaurus(mContext, notificationList);
    }

    @Override
    protected List<ActivityBlogNotificationBean> filterMomentsData(List<ActivityBlogNotificationBean> dataList) {

        // A null or empty list returns null, not an empty list. Otherwise items keep their order
        // and only types "9", "23", "24", "25", "33" and "38" are kept; each maps to a c value
        // from 0 to 5, and any other type maps to -1 and is dropped.
        if (dataList != null && dataList.size() >= 1) {

            List<ActivityBlogNotificationBean> newList = new ArrayList<>();
            for (ActivityBlogNotificationBean activityBlogNotificationBean : dataList) {
                String notification_type = activityBlogNotificationBean.getNotification_type();
                int c;
                switch (notification_type) {
                    case "23":
                        c = 1;
                        break;
                    case "24":
                        c = 2;
                        break;
                    case "25":
                        c = 3;
                        break;
                    case "33":
                        c = 4;
                        break;
                    case "38":
                        c = 5;
                        break;
                    case "9":
                        c = 0;
                        break;
                    default:
                        c = -1;
                        break;
                }
                // 非以下type，不显示
                if (c == 0 || c == 1 || c == 2 || c == 3 || c == 4 || c == 5) {
                    newList.add(activityBlogNotificationBean);
                }
            }
            return newList;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Only calls the base teardown; the bus registered in initTopBar is not released in this
        // class.
        super.onDestroy();
    }
}
