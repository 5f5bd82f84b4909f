package com.norrovel.dating.basic.profile.adapter.virgo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norrovel.dating.lib.app.BaseFragment;

import java.util.List;

/**
 * Pager adapter over a fixed list of pages (the tabs of the own photos and own profile info); the
 * tab titles are set by the host.
 */
public class FragmentPagerAdapterVirgo extends FragmentPagerAdapter {
    /**
     * Used as given; after the list changes, notifyDataSetChanged must be called for getCount to
     * take effect.
     */
    private final List<BaseFragment> mFragmentList;

    public FragmentPagerAdapterVirgo(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm);
        this.mFragmentList = fragmentList;
    }

    /**
     * The pager asks for a page only when the fragment manager does not hold it yet.
     */
    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
