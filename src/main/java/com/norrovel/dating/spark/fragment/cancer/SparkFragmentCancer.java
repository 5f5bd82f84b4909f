/*
 * Adjusts the base spark screen's toolbar, options menu and panel. setToolBar shows a title and a
 * white-tinted settings icon that opens the LetsmeetFilter page. onHiddenChanged reapplies the
 * toolbar while visible and hides that icon otherwise. A menu action opens MEET_ACTIVITY, ignoring
 * rapid repeat taps, and a red-dot refresh recomputes new-item counts from the app's cached notice
 * data.
 */
package com.norrovel.dating.spark.fragment.cancer;

import android.graphics.PorterDuff;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.fragment.SparkFragment;

public class SparkFragmentCancer extends SparkFragment {
    private View mMeetActionView;

    /**
     * Totals filled by getNewNumber. connectionNum sums the new interested and viewed counts;
     * matchNum sums new meets and meet likes.
     */
    protected int connectionNum = 0;
    protected int interestedNum = 0;
    protected int viewedNum = 0;
    protected int matchNum = 0;

    @Override
    public void setToolBar() {
        ToolbarActivity mActivity = (ToolbarActivity) this.mActivity;
        //刷新LetsMeetFilter筛选按钮.
        if(mActivity != null){
            mActivity.setCenterTitle(R.string.label_title_meet);
            mActivity.setLeftImgSrc(R.drawable.icon_meet_setting);
            ThemeImageView themeImageView = (ThemeImageView) mActivity.getLeftImageView();
            if(themeImageView != null){
                themeImageView.setNeedTheme(false);
                // Theming is switched off on the view and the icon is tinted white with SRC_IN, so
                // only the icon's shape keeps the white color.
                themeImageView.setColorFilter(ViewUtils.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            }
            mActivity.setLeftImgVisible(View.VISIBLE);
            mActivity.setOnClickLeftImgListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.getInstance().openPage(mContext, "LetsmeetFilter");
                }
            });
        }
    }

    @Override
    protected void onHiddenChanged() {
        if (isVisible) {
            setToolBar();
        } else {
            ((ToolbarActivity) mActivity).setLeftImgVisible(View.GONE);
        }

    }

    @Override
    protected void initLeftTopMenu() {
        if(isHidden){
        }
    }

    @Override
    protected void prepareOptionsMenu(Menu menu) {
        if (menu != null) {
            MenuItem mMenuItem = menu.findItem(R.id.action_spark_like);
            if (mMenuItem != null) {
                View actionView = mMenuItem.getActionView();
                if (actionView != null) {
                    ViewGroup iconRl = (ViewGroup) actionView;
                    // Expects the action view to be a ViewGroup whose first child is the tappable
                    // icon.
                    View iconView = iconRl.getChildAt(0);
                    iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps that ViewUtils flags as too fast are dropped, so repeated taps
                            // do not open the page twice.
                            if (ViewUtils.isFastClick())
                                return;
                            ActivityUtils.getInstance().openPage(mContext, "MEET_ACTIVITY");
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void refreshReddot(View view) {
        // The passed view is not used; only the count fields are recomputed.
        getNewNumber();
    }

    private void getNewNumber() {
        NoticeBean cache_noticeBean = App.getInstance().cache_noticeBean;
        // connectionNum and matchNum are reset on each call. interestedNum and viewedNum keep
        // their previous values when the matching count object is null. For example, interested 3,
        // viewed 2, new_meet 1 and meet_like_me 4 give connectionNum 5 and matchNum 5.
        connectionNum = 0;
        matchNum = 0;
        if (null != cache_noticeBean.interested_count) {
            interestedNum = cache_noticeBean.interested_count.getNew_count();
            connectionNum += interestedNum;
        }
        if (null != cache_noticeBean.viewed_count) {
            viewedNum = cache_noticeBean.viewed_count.getNew_count();
            connectionNum += viewedNum;
        }
        matchNum = cache_noticeBean.new_meet_count + cache_noticeBean.meet_like_me_count;
    }

    @Override
    protected void initLetsMeetFrameLayoutViewConfig() {
        // Shows the panel's bottom view and hides its animation icon and center card image.
        letsMeetFrameLayoutView.setPanelBottomViewVisible(true);
        letsMeetFrameLayoutView.setPanelAnimationIconVisible(false);
        letsMeetFrameLayoutView.setPanelCardCenterImgVisible(false);
    }

}
