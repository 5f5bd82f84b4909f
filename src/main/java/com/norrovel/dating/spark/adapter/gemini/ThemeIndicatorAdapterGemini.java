/*
 * Feeds an indicator view pager from a list of sub-tab beans, where each bean supplies the label
 * drawn in the tab strip and the fragment shown as that page. The constructor keeps the caller's
 * list reference instead of copying it. A caller can change that list and then call
 * notifyDataSetChanged. getItemPosition makes every page rebuild, so the new fragments appear.
 */
package com.norrovel.dating.spark.adapter.gemini;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.spark.R;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class ThemeIndicatorAdapterGemini extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    protected LayoutInflater layoutInflater;
    protected List<SubTabBean> subTabList;

    public ThemeIndicatorAdapterGemini(Context context, FragmentManager fragmentManager, List<SubTabBean> subTabList) {
        super(fragmentManager);
        this.subTabList = subTabList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero tabs, so the pager shows nothing instead of failing on
        // size().
        return subTabList == null ? 0 : subTabList.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused when the indicator passes one. Only a new view is
        // inflated, using the container for layout params but not attaching to it.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_sub_tab_gemini, container, false);
        }
        TextView textView = (TextView) ViewUtils.findViewById(convertView, R.id.tvSubTab);
        textView.setText(subTabList.get(position).title);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Returns null without a list; getCount reports zero tabs in that case.
        if (subTabList == null) {
            return null;
        }
        // The fragment instance lives in the bean itself, so every call for a position returns the
        // same object.
        return subTabList.get(position).pageFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning PagerAdapter.POSITION_NONE makes the pager drop and rebuild every page on
        // notifyDataSetChanged, so swapped fragments show up.
        return PagerAdapter.POSITION_NONE;
    }
}
