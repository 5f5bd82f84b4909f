/*
 * Supplies both halves of a tabbed pager from one list of IndicatorTabBean entries: each entry
 * gives its tab a title and icon and gives its page a fragment. The indicator library asks
 * getCount for the number of tabs, then getViewForTab and getFragmentForPage for each position, so
 * one list index serves both the tab and its page.
 */
package com.norrovel.dating.basic.profile.adapter.taurus;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.IndicatorTabBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class MyProFileIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private List<IndicatorTabBean> indicatorTabBeanList;

    protected LayoutInflater layoutInflater;

    public MyProFileIndicatorAdapter(Context context, FragmentManager fragmentManager, List<IndicatorTabBean> indicatorTabBeanList) {
        super(fragmentManager);
        this.indicatorTabBeanList = indicatorTabBeanList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero tabs, so the other two methods are not asked for any position.
        return indicatorTabBeanList == null ? 0 : indicatorTabBeanList.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused as is; only a missing one is inflated, and its title and
        // icon are overwritten below.
        if (convertView == null)
            convertView = layoutInflater.inflate(R.layout.custom_tablayout_indicator, container, false);

        TextView tvTitle = (TextView) ViewUtils.findViewById(convertView, R.id.tvTitle);
        ImageView imgTitle = (ImageView) ViewUtils.findViewById(convertView, R.id.img_top);
        ImageView imgIndicator = (ImageView) ViewUtils.findViewById(convertView, R.id.icon_indicator);

        IndicatorTabBean bean = indicatorTabBeanList.get(position);
        // A null entry leaves the view showing whatever title and icon it already had.
        if (bean != null) {
            tvTitle.setText(bean.getTitle());
            imgTitle.setImageDrawable(bean.getTitleIcon());
        }

        return convertView;
    }


    @Override
    public Fragment getFragmentForPage(int position) {
        // With no list, this returns null instead of throwing; getCount already reports zero in
        // that case.
        if (indicatorTabBeanList == null)
            return null;

        return indicatorTabBeanList.get(position).getPageFragment();
    }
}
