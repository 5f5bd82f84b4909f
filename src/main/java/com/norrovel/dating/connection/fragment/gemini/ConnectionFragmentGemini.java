/*
 * Builds a four-tab connections screen and keeps each tab's badge count in step with the app-wide
 * notice cache. initData creates the visitor and faved-me list pages and registers this fragment
 * as their listener. It pairs those two pages and the who-likes-me and my-likes pages with title
 * strings in subTabList, then hands that list to a page adapter bound to the tab indicator and
 * view pager. Tab positions follow the order of the adds, and showOrHideRedPoint and
 * hideAllRedPointInThisPage rely on that same order. Badges are redrawn from the cache each time a
 * NoticeEvent arrives, and a ConnectionChangePageEvent moves the pager to a given page.
 */
package com.norrovel.dating.connection.fragment.gemini;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.gemini.ConnectionPageAdapterGemini;
import com.norrovel.dating.connection.fragment.ConnectionFragment;
import com.norrovel.dating.connection.fragment.MyLikesFragment;
import com.norrovel.dating.connection.fragment.WhoLikeMeFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.listener.BaseIndicatorPageChangeListener;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectionFragmentGemini extends ConnectionFragment{

    private MyLikesFragment mMyLikesFragment;
    private WhoLikeMeFragment mFragmentWhoLikeMe;

    @Override
    protected void initData() {
        initPageParam();
        mFragmentVisitor = new VisitorsFragmentGemini();
        // The list pages get this fragment as their listener, so they can call back into the host
        // screen.
        mFragmentVisitor.setListener(this);
        mFragmentFavedMe = new FavedMeFragmentGemini();
        mFragmentFavedMe.setListener(this);

        mMyLikesFragment = new MyLikesFragment();
        mFragmentWhoLikeMe = new WhoLikeMeFragment();

        // The order of these four adds fixes each tab's index: 0 visitors, 1 faved-me, 2
        // who-likes-me, 3 my-likes. The badge indices and the switch in hideAllRedPointInThisPage
        // use these numbers, so reordering the adds means updating both.
        subTabList.add(new SubTabBean(R.string.connection_visitor, mFragmentVisitor));
        subTabList.add(new SubTabBean(R.string.connection_favdme, mFragmentFavedMe));
        subTabList.add(new SubTabBean(R.string.label_who_likes_me, mFragmentWhoLikeMe));
        subTabList.add(new SubTabBean(R.string.label_my_likes, mMyLikesFragment));

        // The adapter takes the hosting activity's fragment manager and the subTabList filled
        // above.
        mViewPagerAdapter = new ConnectionPageAdapterGemini(mContext, getActivity().getSupportFragmentManager(), subTabList);
        // The scroll bar under the tab titles uses the primary text colour and is 1.5 dp tall,
        // converted to pixels for this screen.
        sivConnections.setScrollBar(ViewUtils.getColorBar(sivConnections, ViewUtils.getColor(R.color.theme_primary_text_color), ScreenUtils.dip2px(mContext, 1.5f)));
        mIndicatorViewPager = new IndicatorViewPager(sivConnections, vpConnections);
        // With only four tabs, an offscreen limit of 4 covers every other page, so once a page is
        // created the pager keeps it instead of rebuilding it on each switch.
        mIndicatorViewPager.setPageOffscreenLimit(4);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(new BaseIndicatorPageChangeListener(mIndicatorViewPager) {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // Each tab switch reloads the newly selected page by its index.
                refresh(currentItem);
            }
        });
        // The adapter must be set before the page is selected. The indicator and vpConnections are
        // both moved to currentPage so that the highlighted tab and the visible page agree.
        mIndicatorViewPager.setAdapter(mViewPagerAdapter);
        mIndicatorViewPager.setCurrentItem(currentPage, true);
        vpConnections.setCurrentItem(currentPage);
        // An empty NoticeEvent only triggers a redraw. showOrHideRedPoint never reads the event
        // and takes every count from the cache.
        showOrHideRedPoint(new NoticeEvent());
    }

    @Override
    public void setToolBar() {
        ToolbarActivity baseActivity = (ToolbarActivity) getActivity();
        baseActivity.removeTab();
        baseActivity.setCenterTitle(R.string.label_Admires);
    }

    @Override
    protected void initMenu() {

    }


    //set red point
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent e){
        // viewed_count may be null. A null or non-positive count shows 0, which clears the badge
        // on tab 0. A new_count of 3 shows 3.
        if (App.getInstance().cache_noticeBean.viewed_count != null && App.getInstance().cache_noticeBean.viewed_count.getNew_count() > 0) {
            showNumber(App.getInstance().cache_noticeBean.viewed_count.getNew_count(),0); //view
        }else{
            showNumber(0,0);
        }

        // The same rule applies to interested_count for tab 1.
        if (App.getInstance().cache_noticeBean.interested_count != null && App.getInstance().cache_noticeBean.interested_count.getNew_count() > 0) {
            showNumber(App.getInstance().cache_noticeBean.interested_count.getNew_count(),1);//likeme
        }else{
            showNumber(0,1);//likeme
        }

        // meet_like_me_count is compared directly, with no null check, and drives tab 2. This
        // method never sets a badge for tab 3.
        if(App.getInstance().cache_noticeBean.meet_like_me_count>0){
            showNumber(App.getInstance().cache_noticeBean.meet_like_me_count,2); //who like me
        }else{
            showNumber(0,2); //who like me
        }
    }


    @Override
    public void hideAllRedPointInThisPage(int page){
        // The tab's own badge is cleared first. The page's per-item markers are then cleared only
        // for pages 0 to 2. Page 3 and any other index clear just the tab badge.
        dismissRedPoint(page);
        switch (page){
            case 0:
                mFragmentVisitor.hideAllRedPoint();
                break;

            case 1:
                mFragmentFavedMe.hideAllRedPoint();
                break;

            case 2:
                mFragmentWhoLikeMe.hideAllRedPoint();
                break;

        }
    }

    @Override
    @Subscribe
    public void changeCurrentPage(ConnectionChangePageEvent event) {
        // With no thread mode, EventBus delivers this on the thread that posted the event. The
        // page change is animated.
        mIndicatorViewPager.setCurrentItem(event.page, true);
    }


}
