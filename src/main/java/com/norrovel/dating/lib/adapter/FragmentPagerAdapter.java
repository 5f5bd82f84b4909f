/*
 * Pages a fixed list of fragments through a state-saving pager adapter, with optional tab titles
 * kept in a parallel list.
 */
package com.norrovel.dating.lib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentPagerAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> list;
	private List<String> titleList;
	
	public FragmentPagerAdapter(FragmentManager fm,List<Fragment> list) {
		super(fm);
		this.list=list;
	}
	
	/**
	 * titleList is indexed like the fragment list, so it needs at least as many entries as there
	 * are pages.
	 */
	public FragmentPagerAdapter(FragmentManager fm,List<Fragment> list,List<String> titleList) {
		super(fm);
		this.list=list;
		this.titleList=titleList;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (titleList!=null) {
			return titleList.get(position);
		}
		// Without titles, the base adapter's default title is used.
		return super.getPageTitle(position);
	}
}
