/*
 * Standalone two-tab pager for favourites: index 0 lists who faved the user and index 1 lists the
 * user's own faves, with a number badge only on index 0, driven by the cached interested count.
 * viewCreated registers for events, binds views, sets the toolbar and then runs initData, which
 * needs the bound pager views. Badges are BadgeView objects stored in each tab label's tag,
 * created on first use and recreated when a single-digit badge must change. Whenever the fragment
 * becomes visible, users whose isGolden() is true have the current tab's badge dismissed, which
 * for index 0 zeroes the cached count.
 */
package com.norrovel.dating.connection.fragment.aries;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionPagerAdapter;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.fragment.FavedMeFragment;
import com.norrovel.dating.connection.fragment.MyFavesFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavFragmentAries extends BaseFragment implements OnPageLoadedListener
{
	protected ConnectionPagerAdapter mViewPagerAdapter;
	protected IndicatorViewPager mIndicatorViewPager;
	protected ViewPager vpConnections;
	protected ScrollIndicatorView sivConnections;

	private MyFavesFragment mFragmentMyFaved;
	private FavedMeFragment mFragmentFavedMe;
	protected int currentPage;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_connection, container, false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState)
	{
		EventUtils.registerEventBus(this);
		// bindView must come before initData, which dereferences vpConnections and sivConnections.
		bindView();
		setToolBar();
		initData();
	}

	private void bindView()
	{
		vpConnections = bindViewById(R.id.vpConnections);
		sivConnections = bindViewById(R.id.sivConnections);
	}

	public void setToolBar()
	{
		ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
		toolbarActivity.removeTab();
		toolbarActivity.setCenterTitle(R.string.connection_settings_faves);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility hints can arrive before the fragment is attached. setToolBar casts
		// getActivity(), so it is skipped until mActivity is set.
		if (mActivity == null)
		{
			return;
		}
		if (isVisibleToUser)
		{
			setToolBar();
			if (mIndicatorViewPager != null && App.getUser_2().isGolden())
				hideAllRedPointInThisPage(mIndicatorViewPager.getCurrentItem());
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if (!hidden)
		{
			setToolBar();
			if (mIndicatorViewPager != null && App.getUser_2().isGolden())
				hideAllRedPointInThisPage(mIndicatorViewPager.getCurrentItem());
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
	}

	protected void initData()
	{
		initPageParam();
		mFragmentFavedMe = new FavedMeFragment();
		mFragmentFavedMe.setListener(this);
		mFragmentMyFaved = new MyFavesFragment();
		List<SubTabBean> subTabList = new ArrayList<>(4);
		subTabList.add(new SubTabBean(R.string.connection_favdme, mFragmentFavedMe));
		subTabList.add(new SubTabBean(R.string.connection_favorite, mFragmentMyFaved));
		mViewPagerAdapter = new ConnectionPagerAdapter(mContext, getActivity().getSupportFragmentManager(), subTabList);
		sivConnections.setScrollBar(ViewUtils.getColorBar(sivConnections));
		mIndicatorViewPager = new IndicatorViewPager(sivConnections, vpConnections);
		mIndicatorViewPager.setPageOffscreenLimit(4);
		mIndicatorViewPager.setCurrentItem(currentPage, true);
		mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(mIndicatorViewPager));
		mIndicatorViewPager.setAdapter(mViewPagerAdapter);
		mIndicatorViewPager.setCurrentItem(currentPage, true);
		ViewUtils.setSelectTab(mIndicatorViewPager, 0);
		vpConnections.setCurrentItem(currentPage);
		// Paints the index-0 badge from the cache at once.
		showOrHideRedPoint(new NoticeEvent());
	}

	/**
	 * Without arguments, or without the key, currentPage stays 0, the faved-me tab.
	 */
	protected void initPageParam()
	{
		if (getArguments() != null)
			currentPage = getArguments().getInt("EXTRA_CONNECTION_SHOW_PAGE", 0);
	}

	@Override
	public void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showOrHideRedPoint(NoticeEvent event)
	{
		if (App.getInstance().cache_noticeBean.interested_count != null && App.getInstance().cache_noticeBean.interested_count.getNew_count() > 0)
		{
			showNumber(App.getInstance().cache_noticeBean.interested_count.getNew_count(), 0);
		}
		else
		{
			showNumber(0, 0);
		}
	}

	/**
	 * No threadMode is given, so EventBus delivers this on the posting thread. event.page is used
	 * unchecked as the tab index.
	 */
	@Subscribe
	public void changeCurrentPage(ConnectionChangePageEvent event)
	{
		mIndicatorViewPager.setCurrentItem(event.page, true);
	}

	/**
	 * The tab badge is always dismissed; only index 0 also tells the faved-me page to clear its
	 * own markers.
	 */
	public void hideAllRedPointInThisPage(int currentItem)
	{
		dismissRedPoint(currentItem);
		if (currentItem == 0)
		{
			mFragmentFavedMe.hideAllRedPoint();
		}
	}

	/**
	 * Looks up the tab label, reuses the BadgeView stored in its tag or creates one, then sets
	 * text and visibility. A missing indicator or tab view makes this a no-op.
	 */
	private void showNumber(int num_msg, int itemPosition)
	{
		boolean hasMsg = num_msg > 0;
		Indicator indicator = mIndicatorViewPager.getIndicatorView();
		if (indicator != null && indicator.getItemView(itemPosition) != null)
		{
			TextView tvSubTab = ViewUtils.findViewById(indicator.getItemView(itemPosition), R.id.tvSubTab);
			BadgeView tvMsg = (BadgeView) tvSubTab.getTag();
			if (tvMsg == null)
			{
				tvMsg = createBadgeView(getContext(), tvSubTab);
			}
			// Counts 1 to 9 fix the width at 16dp for a round single-digit badge. Otherwise, if
			// the current text is a number under 10, that fixed-width badge is hidden and replaced
			// by a fresh one. For example, going from 5 to 12 gets a new badge for "12". Text
			// containing '+' skips the parse.
			if (num_msg < 10 && num_msg > 0)
			{
				tvMsg.setWidth(ScreenUtils.dip2px(mContext, 16));
			}
			else if ((!TextUtils.isEmpty(tvMsg.getText()) && !tvMsg.getText().toString().contains("+")) &&
					Integer.parseInt(tvMsg.getText().toString()) < 10)
			{
				tvMsg.hide();
				tvMsg = createBadgeView(getContext(), tvSubTab);
			}
			// Above 99 the text becomes the message_number_max string instead of the digits.
			if (num_msg <= 99)
				tvMsg.setText(num_msg + "");
			else
			{
				tvMsg.setText(R.string.message_number_max);
			}
			// Zero or negative counts still set the text but hide the badge.
			if (hasMsg)
				tvMsg.show();
			else
				tvMsg.hide();

		}
	}

	/**
	 * Attaches a new badge to the tab label and saves it in the label's tag, which is how
	 * showNumber finds it again. The badge starts with empty text.
	 */
	@Override
	public BadgeView createBadgeView(Context context, View tvSubTab)
	{
		BadgeView tvMsg;
		tvMsg = new BadgeView(context, tvSubTab);
		tvSubTab.setTag(tvMsg);
		// The top-right position with a half-height top margin (8dp for a 16dp badge) offsets the badge from
		// the tab label.
		tvMsg.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		int size = ScreenUtils.dip2px(mContext, 16);
		tvMsg.setHeight(size);
		tvMsg.setHasCircle(true);
		tvMsg.setBadgeMargin(0, size / 2);
		tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
		tvMsg.setGravity(Gravity.CENTER);
		tvMsg.setText("");
		return tvMsg;
	}

	/**
	 * Index 0 resets interested_count, and index 2 matches no tab on this
	 * two-tab screen.
	 */
	protected void dismissRedPoint(int currentItem)
	{
		Indicator indicator = mIndicatorViewPager.getIndicatorView();
		if (indicator != null && indicator.getItemView(currentItem) != null)
		{
			TextView tvSubTab = ViewUtils.findViewById(indicator.getItemView(currentItem), R.id.tvSubTab);
			if (currentItem == 0)
			{
				// Zeroing the cached count keeps the next showOrHideRedPoint from showing the
				// badge again.
				if (App.getInstance().cache_noticeBean.interested_count != null)
					App.getInstance().cache_noticeBean.interested_count.setNew_count(0);
				showNumRedPoint(tvSubTab, 0);
			}
			else if (currentItem == 2)
			{
				App.getInstance().cache_noticeBean.interested_count.setNew_count(0);
				showNumRedPoint(tvSubTab, 0);
			}
		}
	}

	/**
	 * Recomputes this screen's badge, then posts a NoticeEvent so other NoticeEvent subscribers
	 * update from the same cache.
	 */
	@Override
	public void onPageLoaded(NoticeEvent event)
	{
		showOrHideRedPoint(event);
		EventBus.getDefault().post(new NoticeEvent());
	}
}
