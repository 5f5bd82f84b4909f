/*
 * Supplies tabs and pages for an indicator view pager from a list of SubTabBean entries. Each tab
 * is an inflated label showing the entry's title, and each page is the fragment already held in
 * the same entry.
 */
package com.norrovel.dating.lib.adapter;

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
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class ThemeIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    protected List<SubTabBean> subTabList;
    protected LayoutInflater layoutInflater;

    public ThemeIndicatorAdapter(Context context, FragmentManager fragmentManager, List<SubTabBean> subTabList) {
        super(fragmentManager);
        this.subTabList = subTabList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero tabs, so the other methods are called only with a non-null list.
        return subTabList == null ? 0 : subTabList.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A tab view passed back in is reused, and only its text is updated.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_sub_tab, container, false);
        }
        TextView textView = (TextView) ViewUtils.findViewById(convertView, R.id.tvSubTab);
        textView.setText(subTabList.get(position).title);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return subTabList == null ? null : subTabList.get(position).pageFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Always answering POSITION_UNCHANGED tells the pager to keep its existing pages when
        // notifyDataSetChanged is called, even if subTabList has changed.
        return PagerAdapter.POSITION_UNCHANGED;
    }

}
