/*
 * Builds a three-tab pager of friend requests (index 0), visitors (1) and winked-at-me (2), picks
 * the opening tab from the notice counts cached on App, and keeps the number badges on the tabs in
 * step with those counts. initData wires up the pages, adapter and indicator, then paints the
 * badges once, and showOrHideRedPoint repaints them on each NoticeEvent. A tab change runs
 * hideAllRedPointInThisPage and then refresh for the newly shown page.
 */
package com.norrovel.dating.connection.fragment.aries;

import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionPagerAdapter;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.fragment.AllFriendRequestFragment;
import com.norrovel.dating.connection.fragment.ConnectionFragment;
import com.norrovel.dating.connection.fragment.DataLoadFragment;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.connection.fragment.WinkedMeFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.listener.BaseIndicatorPageChangeListener;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectionFragmentAries extends ConnectionFragment implements OnPageLoadedListener
{

	private DataLoadFragment mFriendsFragment;

	@Override
	protected void initData()
	{
		initPageParam();
		mFragmentVisitor = new VisitorsFragment();
		mFragmentVisitor.setListener(this);
		mFragmentWinkedMe = new WinkedMeFragment();
		mFriendsFragment = new AllFriendRequestFragment();
		subTabList.add(new SubTabBean(R.string.connection_friends, mFriendsFragment));
		subTabList.add(new SubTabBean(R.string.connection_visitor, mFragmentVisitor));
		subTabList.add(new SubTabBean(R.string.connection_winked_at_me, mFragmentWinkedMe));
		// Pending friend requests force the friends tab. With none, a new interested count opens
		// index 1; otherwise currentPage keeps whatever initPageParam set. For example,
		// friend_request_count 0 with interested new_count 2 gives page 1.
		if (App.getInstance().cache_noticeBean.friend_request_count > 0)
			currentPage = 0;
		else if (App.getInstance().cache_noticeBean.friend_request_count == 0 && App.getInstance().cache_noticeBean.interested_count.getNew_count() > 0)
			currentPage = 1;
		vpConnections.setCurrentItem(currentPage);
		mViewPagerAdapter = new ConnectionPagerAdapter(mContext, getActivity().getSupportFragmentManager(), subTabList);
		mViewPagerAdapter.isFriend = true;
		sivConnections.setScrollBar(ViewUtils.getColorBar(sivConnections));
		mIndicatorViewPager = new IndicatorViewPager(sivConnections, vpConnections);
		// A limit of 3 is more than the two neighbours any of the three tabs can have, so every
		// page stays loaded while switching.
		mIndicatorViewPager.setPageOffscreenLimit(3);
		mIndicatorViewPager.setCurrentItem(currentPage, true);
		mIndicatorViewPager.setOnIndicatorPageChangeListener(new BaseIndicatorPageChangeListener(mIndicatorViewPager)
		{
			@Override
			public void onIndicatorPageChange(int preItem, int currentItem)
			{
				super.onIndicatorPageChange(preItem, currentItem);
				ConnectionFragmentAries.this.hideAllRedPointInThisPage(currentItem);
				ConnectionFragmentAries.this.refresh(currentItem);
			}
		});
		mIndicatorViewPager.setAdapter(mViewPagerAdapter);
		// Repeated after setAdapter, when the pager has pages to select, this time without
		// animation.
		mIndicatorViewPager.setCurrentItem(currentPage, false);
		ViewUtils.setSelectTab(mIndicatorViewPager, 0);
		showOrHideRedPoint(new NoticeEvent());
	}

	@Override
	public void onPageLoaded(NoticeEvent event)
	{
		super.onPageLoaded(event);
	}

	/**
	 * Only index 1 changes state, and only when no user is cached or the user is golden. It zeroes
	 * the cached viewed count, clears the badge and posts a NoticeEvent, and does none of this
	 * when the count is already 0, so revisiting a read tab posts nothing.
	 */
	@Override
	protected void dismissRedPoint(int currentItem)
	{
		Indicator indicator = mIndicatorViewPager.getIndicatorView();
		if (indicator != null && indicator.getItemView(currentItem) != null)
		{
			UserBean userBean = App.getUser_2();
			if (userBean != null && !userBean.isGolden())
			{
				return;
			}
			TextView tvSubTab = ViewUtils.findViewById(indicator.getItemView(currentItem), R.id.tvSubTab);
			if (currentItem == 1)
			{
				if (App.getInstance().cache_noticeBean.viewed_count.getNew_count() != 0)
				{
					App.getInstance().cache_noticeBean.viewed_count.setNew_count(0);
					showNumRedPoint(tvSubTab, 0);
					EventBus.getDefault().post(new NoticeEvent());
				}
			}
		}
	}

	/**
	 * The visitors badge (index 1) shows the new count of viewed_count and the friends badge
	 * (index 0) shows friend_request_count. A zero count or a missing viewed_count passes 0.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	@Override
	public void showOrHideRedPoint(NoticeEvent event)
	{

		if (App.getInstance().cache_noticeBean.viewed_count != null && App.getInstance().cache_noticeBean.viewed_count.getNew_count() > 0)
		{
			showNumber(App.getInstance().cache_noticeBean.viewed_count.getNew_count(), 1);
		}
		else
			showNumber(0, 1);
		if (App.getInstance().cache_noticeBean.friend_request_count > 0)
			showNumber(App.getInstance().cache_noticeBean.friend_request_count, 0);
		else
			showNumber(0, 0);
	}

	/**
	 * Each case clears the child page's own markers along with the tab badge. Since
	 * dismissRedPoint acts only on index 1, the child call is what takes effect for 0 and 2.
	 */
	@Override
	public void hideAllRedPointInThisPage(int currentItem)
	{
		switch (currentItem)
		{
			case 1:
				dismissRedPoint(currentItem);
				mFragmentVisitor.hideAllRedPoint();
				break;
			case 2:
				dismissRedPoint(currentItem);
				mFragmentWinkedMe.hideAllRedPoint();
				break;
			case 0:
				mFriendsFragment.hideAllRedPoint();
				dismissRedPoint(currentItem);
				break;
		}
	}
}
