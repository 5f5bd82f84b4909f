/*
 * Aquarius left-menu sub view shown in the main screen's side panel. Its close button posts a
 * CLOSE_MENU event, it draws centered red-point badges for profile notices, likes and moments when
 * those badge views exist, and it adds notice counts into one total that goes to the listener for
 * the navigation icon.
 */
package com.norrovel.dating.basic.main.activity.aquarius;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.norrovel.dating.basic.main.widget.LeftMenuSubView;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;

public class LeftMenuSubViewAquarius extends LeftMenuSubView {

    public LeftMenuSubViewAquarius(Context context) {
        super(context);
    }

    /**
     * The posted event reaches the activity's onLeftMenuItemClickEvent subscriber, which closes
     * the drawer.
     */
    @OnClickEvent(ids = "left_menu_close_btn")
    public void onCloseMenuClick(View view){
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.CLOSE_MENU));
    }

    @Override
    public void showRedPointProfileRedPoint() {
        if (rpMyProfile != null) {
            showRedPoint(rpMyProfile,profileNoticeNum, Gravity.CENTER);
        }
    }

    @Override
    public void showRedPointSparkLikes() {
        if (rpSparkLikes != null) {
            showRedPoint(rpSparkLikes,matchNum, Gravity.CENTER);
        }
    }

    @Override
    public void showRedPointMoments() {
        if (rpMoment != null) {
            showRedPoint(rpMoment,momentNewNoticeNum, Gravity.CENTER);
        }
    }

    /**
     * Profile notices always count, while viewer and match counts are added only when their rows
     * exist. For example, 2 notices, 5 viewers and 3 matches with both rows present report 10.
     * Nothing is reported without a listener.
     */
    @Override
    public void showRedPointNavigation() {
        int num = 0;
        if (mListener != null) {
            num += profileNoticeNum;
            if (lnlVisitors != null) {
                num += viewedNum;
            }
            if (lnlSparkLikes != null) {
                num += matchNum;
            }

            mListener.onNoticeCountChanged(num);
        }
    }

    @Override
    public void setBadgeViewCenterLeftInfo(BadgeView badgeView) {
        badgeView.setBadgeMargin(ScreenUtils.dip2px(getContext(), 3), ScreenUtils.dip2px(getContext(), 3));
        badgeView.setTextSize(8);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
    }

}
