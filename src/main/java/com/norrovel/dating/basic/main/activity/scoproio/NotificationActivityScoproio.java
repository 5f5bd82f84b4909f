/*
 * Customizes the shared notification screen: it tints the back arrow, registers the activity on
 * the event bus, supplies its own adapter over the base class's notificationList, and filters
 * incoming notifications. Only types "21", "22" and "31" are kept, and only when their activity
 * data carries at least one new image.
 */
package com.norrovel.dating.basic.main.activity.scoproio;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.NotificationActivity;
import com.norrovel.dating.basic.main.adapter.NotificationBaseAdapter;
import com.norrovel.dating.basic.main.adapter.scopropio.NotificationAdapterScopropjo;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.utils.EventUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivityScoproio extends NotificationActivity {

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // SRC_IN keeps the icon's shape and alpha but replaces its colors with color_nav_activity.
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(R.string.Activity_notification_title);
        EventUtils.registerEventBus(this);
    }

    @Override
    protected NotificationBaseAdapter getAdapter() {
        return new NotificationAdapterScopropjo(mContext, notificationList);
    }

    @Override
    protected List<ActivityBlogNotificationBean> filterMomentsData(List<ActivityBlogNotificationBean> list) {
        // Null or empty input yields null, not an empty list, so callers must handle both null and
        // empty results.
        if (list == null || list.size() < 1) return null;
        List<ActivityBlogNotificationBean> ll = new ArrayList<>();
        ActivityBlogNotificationBean temp;

        for (ActivityBlogNotificationBean bean : list) {
            temp = bean;
            // Any type other than the three cases falls through the switch and is dropped. For
            // example, input [type 21 with 2 images, type 31 with no images, type 40] returns only
            // the first entry.
            switch (bean.getNotification_type()) {
                case "21":
                case "22":
                case "31":
                    List<PictureBean> pictureBeanList = bean.getActivity_data().getNew_images();
                    if (pictureBeanList == null || pictureBeanList.size() <= 0) {
                        continue;
                    }
                    ll.add(temp);
            }
        }

        return ll;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
