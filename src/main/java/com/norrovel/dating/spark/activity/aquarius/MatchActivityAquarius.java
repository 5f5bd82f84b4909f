/*
 * Shows a two-tab screen where toolbar tabs switch between a likes-me fragment and an I-like
 * fragment that share one container. Both fragments are added once in initUI, or found by tag
 * after a restore, and switchPage then hides the fragment in currPage and shows the one matching
 * currentItem, which onToolBarTabChange updates. showOrHideRedPoint runs once at start and again
 * on each NoticeEvent on the main thread, putting a plain dot on tab 0 while the cached like-me
 * count is positive.
 */
package com.norrovel.dating.spark.activity.aquarius;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.fragment.aquarius.LikeYouFragmentAquarius;
import com.norrovel.dating.spark.fragment.aquarius.YouLikeFragmentAquarius;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_match_aquarius")
public class MatchActivityAquarius extends ToolbarActivity {
    private LikeYouFragmentAquarius likeYouFragment;
    private YouLikeFragmentAquarius youLikeFragment;
    /**
     * Fragment currently shown. It is null until the first switchPage, which is why hide is
     * guarded there.
     */
    private BaseFragment            currPage;

    /**
     * Selected toolbar item; switchPage acts only on SPARK_LIKES_ME and SPARK_I_LIKE.
     */
    private MainMenuItemEnum currentItem;

    @Override
    protected void initUI() {
        likeYouFragment = (LikeYouFragmentAquarius) getSupportFragmentManager().findFragmentByTag(LikeYouFragmentAquarius.class.getSimpleName());
        youLikeFragment = (YouLikeFragmentAquarius) getSupportFragmentManager().findFragmentByTag(YouLikeFragmentAquarius.class.getSimpleName());

        // Both fragments are added once and then toggled with hide/show, so each keeps its state
        // when the user switches tabs. Ones the fragment manager restored are not added again.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (youLikeFragment == null) {
            youLikeFragment = new YouLikeFragmentAquarius();
            fragmentTransaction.add(R.id.mContentView, youLikeFragment, YouLikeFragmentAquarius.class.getSimpleName());
        }
        if (likeYouFragment == null) {
            likeYouFragment = new LikeYouFragmentAquarius();
            fragmentTransaction.add(R.id.mContentView, likeYouFragment, LikeYouFragmentAquarius.class.getSimpleName());
        }
        // Leaves only the likes-me fragment visible, which switchPage then shows and records as
        // currPage.
        fragmentTransaction.hide(youLikeFragment);
        fragmentTransaction.commit();
        currentItem = MainMenuItemEnum.SPARK_LIKES_ME;
        switchPage();
        // Called directly with an empty event, since the handler ignores its argument and reads
        // the cached count. This sets the dot before any notice arrives.
        showOrHideRedPoint(new NoticeEvent());
    }

    private void switchPage() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // For any other item nothing is hidden or shown, and an empty transaction is committed.
        if (currentItem == MainMenuItemEnum.SPARK_LIKES_ME) {
            if (currPage != null)
                fragmentTransaction.hide(currPage);
            currPage = likeYouFragment;
            fragmentTransaction.show(currPage);
        } else if (currentItem == MainMenuItemEnum.SPARK_I_LIKE) {
            if (currPage != null)
                fragmentTransaction.hide(currPage);
            currPage = youLikeFragment;
            fragmentTransaction.show(currPage);
        }
        fragmentTransaction.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        if (App.getInstance().cache_noticeBean.getMeet_like_me_count() > 0) {
            showNumber(App.getInstance().cache_noticeBean.getMeet_like_me_count(), 0);
        } else {
            showNumber(0, 0);
        }
    }

    /**
     * index is passed to getTab. The badge is created on first use and kept in the tab view's tag,
     * and it shows only as a dot, never the number.
     */
    protected void showNumber(int num, int index) {
        boolean isShow = num > 0;

        TextView tabView = getTab(index);
        BadgeView badgeView = (BadgeView) tabView.getTag();
        if (badgeView == null) {
            badgeView = createBadgeView(this, tabView);
        }
        if (isShow) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    @Override
    public BadgeView createBadgeView(Context context, View tabView) {
        BadgeView badgeView = new BadgeView(context, tabView);
        tabView.setTag(badgeView);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        // 10dp serves as both height and width. The margins are half of that horizontally and 6dp
        // vertically, and the empty text makes the badge a bare dot.
        int width = ScreenUtils.dip2px(mContext, 10);
        badgeView.setHeight(width);
        badgeView.setWidth(width);
        badgeView.setHasCircle(true);// 边距固定且圆形
        badgeView.setBadgeMargin(width / 2, ScreenUtils.dpToPx(6));
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
        return badgeView;

    }

    @Override
    protected void initTopBar() {
        setCenterTitle("");
        mToolbar.setTitle("");
        // Tab 0 is labelled likes-me and mapped to SPARK_LIKES_ME, the tab whose dot
        // showOrHideRedPoint drives; tab 1 is I-like.
        ToolBarTab youLike = new ToolBarTab(R.string.label_likes_me, MainMenuItemEnum.SPARK_LIKES_ME);
        ToolBarTab likeYou = new ToolBarTab(R.string.label_i_like, MainMenuItemEnum.SPARK_I_LIKE);
        List<ToolBarTab> toolBarTabs = new ArrayList<>();
        toolBarTabs.add(youLike);
        toolBarTabs.add(likeYou);
        addToolBarTab(toolBarTabs, 0);
        showRedPoint(getTab(0), 0);
        showRedPoint(getTab(2), 0);
    }

    @Override
    public void onToolBarTabChange(MainMenuItemEnum item) {
        currentItem = item;
        switchPage();
    }
}
