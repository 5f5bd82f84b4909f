/*
 * Feeds a tab indicator and its pager from one list of SubTabBean. Each tab view shows the bean's
 * title, and each page is that bean's prebuilt pageFragment. Tab clicks are passed by position to
 * an optional MatchActivity listener. A null list gives zero tabs and null pages.
 */
package com.norrovel.dating.spark.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.spark.activity.MatchActivity;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class MatchThemeIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

	protected List<SubTabBean> subTabList;
	protected LayoutInflater layoutInflater;

	/**
	 * Stays null when the three-argument constructor is used, and tab clicks then do nothing.
	 */
	private MatchActivity.IndicatorClickListener clickListener;

	public MatchThemeIndicatorAdapter(Context context, FragmentManager fm, List<SubTabBean> subTabList,
									  MatchActivity.IndicatorClickListener clickListener) {
		super(fm);
		this.subTabList = subTabList;
		layoutInflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
	}

	public MatchThemeIndicatorAdapter(Context context, FragmentManager fm, List<SubTabBean> subTabList) {
		super(fm);
		this.subTabList = subTabList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the indicator shows no tabs instead of failing.
		return subTabList == null ? 0 : subTabList.size();
	}

	@Override
	public View getViewForTab(final int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_sub_tab, container, false);
		}
		TextView textView = (TextView) ViewUtils.findViewById(convertView, R.id.tvSubTab);

		textView.setText(subTabList.get(position).title);

		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(position);
				}
			}
		});

		return convertView;
	}

	@Override
	public Fragment getFragmentForPage(int position) {
		if (subTabList == null) {
			return null;
		}

		// Returns the fragment stored in the bean, so this adapter creates no fragments and the
		// same instance comes back on each call.
		return subTabList.get(position).pageFragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// Tells the pager that no page ever moves or disappears, so notifyDataSetChanged does not
		// rebuild existing pages after the list is changed.
		return PagerAdapter.POSITION_UNCHANGED;
	}
}
