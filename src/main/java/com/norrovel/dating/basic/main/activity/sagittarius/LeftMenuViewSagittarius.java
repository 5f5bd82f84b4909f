/*
 * Red-dot badge logic for this variant's left menu, with each icon's count built by adding up
 * several notice counters.
 */
package com.norrovel.dating.basic.main.activity.sagittarius;

import android.content.Context;

import com.norrovel.dating.basic.main.widget.LeftMenuView;

public class LeftMenuViewSagittarius extends LeftMenuView {


    public LeftMenuViewSagittarius(Context context) {
        super(context);
    }

    public LeftMenuViewSagittarius(Context context, int redPointPos) {
        super(context, redPointPos);
    }

    @Override
    protected void showNotice() {
        getNewNoticeNum();
        // Badges show only in position mode 2, the value MainActivitySagittarius passes. Spark
        // gets connections plus matches, for example 3 + 2 = 5.
        if (redPointPos == 2) {
            showRedPoint(ivMessage, newMessageNum, redPointPos);
            showRedPoint(ivSpark, connectionNum + matchNum, redPointPos);
            showRedPoint(ivProfile, momentNewNoticeNum + mPrivateRequestNum, redPointPos);
        }
    }
}
