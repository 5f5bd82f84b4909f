/*
 * Aquarius left menu. Its notice refresh reloads the counts, then marks the message and spark
 * items with their counts, but only when the red-point position is 2.
 */
package com.norrovel.dating.basic.main.activity.aquarius;

import android.content.Context;

import com.norrovel.dating.basic.main.widget.LeftMenuView;

public class LeftMenuViewAquarius extends LeftMenuView {

    public LeftMenuViewAquarius(Context context, int redPointPositon) {
        super(context, redPointPositon);
    }

    @Override
    protected void showNotice() {
        getNewNoticeNum();
        // red points are shown on the bottom tab view
        if (redPointPos == 2) {
            showRedPoint(ivMessage, newMessageNum, redPointPos);
            showRedPoint(ivSpark, matchNum, redPointPos);
        }
    }

}
