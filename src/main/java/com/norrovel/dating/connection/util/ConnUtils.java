/*
 * Shows and hides a small badge dot on a view, keeping the BadgeView in the view's tag so that
 * repeated calls reuse one badge.
 */
package com.norrovel.dating.connection.util;

import android.content.Context;
import android.view.View;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.lib.widget.BadgeView;

public class ConnUtils {


    public static void showLitteRedPoint(Context c, View view, int position, int margin) {
        BadgeView badgeView = (BadgeView) view.getTag();
        // Only the first call builds and sizes the 10dp badge; later calls ignore position and
        // margin and just show it again.
        if (badgeView == null) {
            badgeView = new BadgeView(c, view);
            view.setTag(badgeView);
            badgeView.setBadgePosition(position);
            badgeView.setBadgeMargin(margin);
            int w = (int) ViewUtil.dip2px(c, 10);
            badgeView.setWidth(w);
            badgeView.setHeight(w);
        }
        badgeView.show();
    }

    /**
     * Does nothing if showLitteRedPoint never ran on this view.
     */
    public static void hideRedPoint(View view) {
        BadgeView badgeView = (BadgeView) view.getTag();
        if (badgeView != null) {
            badgeView.hide();
        }
    }
}
