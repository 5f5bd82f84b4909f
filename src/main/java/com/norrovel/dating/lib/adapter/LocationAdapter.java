/*
 * Pages through a list of views the caller has already built; each page's key object is the view
 * itself. instantiateItem adds the view to the pager and destroyItem removes it. Returning
 * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so edits to
 * mListViews appear after that call. No page state is saved or restored.
 */
package com.norrovel.dating.lib.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class LocationAdapter extends PagerAdapter {

    /**
     * getCount and instantiateItem read this list each time they run, so a caller can change it
     * and then notify the adapter.
     */
    public List<View> mListViews;

    public LocationAdapter(List<View> list) {
        this.mListViews = list;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // This removes the page object itself, even when the list has shrunk or shifted.
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(mListViews.get(position), 0);
        return mListViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Since the view is returned as the key, a page matches its key only when both are the
        // same object.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
