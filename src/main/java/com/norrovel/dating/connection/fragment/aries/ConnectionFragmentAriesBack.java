/*
 * Variant of the connection pager with visitors at index 0, winked-at-me at 1 and friends at 2,
 * opening on whatever page initPageParam set. Badges come from the cached notice counts on each
 * NoticeEvent, and a FriendRefreshNoticeBean event overwrites the friends badge directly. Tab
 * changes use the shared ViewUtils listener, so badges are cleared only through
 * hideAllRedPointInThisPage.
 */
package com.norrovel.dating.connection.fragment.aries;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionPagerAdapter;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.fragment.ConnectionFragment;
import com.norrovel.dating.connection.fragment.FriendsFragment;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.connection.fragment.WinkedMeFragment;
import com.norrovel.dating.connection.model.FriendRefreshNoticeBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectionFragmentAriesBack extends ConnectionFragment implements OnPageLoadedListener
{

	private FriendsFragment mFriendsFragment;

	@Override
	protected void initData()
	{
		initPageParam();
		mFragmentVisitor = new VisitorsFragment();
		mFragmentVisitor.setListener(this);
		mFragmentWinkedMe = new WinkedMeFragment();
		mFriendsFragment = new FriendsFragment();
		subTabList.add(new SubTabBean(R.string.connection_visitor, mFragmentVisitor));
		subTabList.add(new SubTabBean(R.string.connection_winked_at_me, mFragmentWinkedMe));
		subTabList.add(new SubTabBean(R.string.connection_friends, mFriendsFragment));
		vpConnections.setCurrentItem(currentPage);
		mViewPagerAdapter = new ConnectionPagerAdapter(mContext, getActivity().getSupportFragmentManager(), subTabList);
		mViewPagerAdapter.isFriend = true;
		sivConnections.setScrollBar(ViewUtils.getColorBar(sivConnections));
		mIndicatorViewPager = new IndicatorViewPager(sivConnections, vpConnections);
		mIndicatorViewPager.setPageOffscreenLimit(3);
		mIndicatorViewPager.setCurrentItem(currentPage, true);
		mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(mIndicatorViewPager));
		mIndicatorViewPager.setAdapter(mViewPagerAdapter);
		// Called again after setAdapter so the opening page is selected once pages exist.
		mIndicatorViewPager.setCurrentItem(currentPage, true);
		ViewUtils.setSelectTab(mIndicatorViewPager, 0);
		showOrHideRedPoint(new NoticeEvent());
	}

	@Override
	public void onPageLoaded(NoticeEvent event)
	{
		super.onPageLoaded(event);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	@Override
	public void showOrHideRedPoint(NoticeEvent event)
	{

		// These are the same counts as in the other pager, remapped to this tab order: viewed
		// count to index 0 and friend requests to index 2.
		if (App.getInstance().cache_noticeBean.viewed_count != null && App.getInstance().cache_noticeBean.viewed_count.getNew_count() > 0)
		{
			showNumber(App.getInstance().cache_noticeBean.viewed_count.getNew_count(), 0);
		}
		else
			showNumber(0, 0);
		if (App.getInstance().cache_noticeBean.friend_request_count > 0)
			showNumber(App.getInstance().cache_noticeBean.friend_request_count, 2);
		else
			showNumber(0, 2);
	}

	/**
	 * Uses the request count carried by the event rather than the cached friend_request_count, so
	 * the badge and the cache can differ until the next NoticeEvent.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshNotice(FriendRefreshNoticeBean evt)
	{
		showNumber(evt.requestNum, 2);
	}

	/**
	 * Index 0 clears both the tab badge and the visitor page's markers, index 1 clears only the
	 * tab badge, and the friends tab at index 2 is left untouched.
	 */
	@Override
	public void hideAllRedPointInThisPage(int currentItem)
	{
		switch (currentItem)
		{
			case 0:
				dismissRedPoint(currentItem);
				mFragmentVisitor.hideAllRedPoint();
				break;
			case 1:
				dismissRedPoint(currentItem);
				break;
			case 2:
				break;
		}
	}
}
