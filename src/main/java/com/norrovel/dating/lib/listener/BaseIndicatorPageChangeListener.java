/*
 * Recolors indicator tabs when the pager's page changes. The tab being left gets the primary text
 * color and the newly selected tab gets the theme color, each through its tvSubTab child.
 */
package com.norrovel.dating.lib.listener;

import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

public class BaseIndicatorPageChangeListener implements IndicatorViewPager.OnIndicatorPageChangeListener {
    private IndicatorViewPager mIndicatorViewPager = null;

    public BaseIndicatorPageChangeListener(IndicatorViewPager indicatorViewPager) {
        this.mIndicatorViewPager = indicatorViewPager;
    }

    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        Indicator indicatorView = mIndicatorViewPager.getIndicatorView();
        // Each position is null-checked on its own, so a missing item view for one still lets the
        // other be recolored. The cast assumes every item view holds a TextView with id tvSubTab.
        if (indicatorView != null && indicatorView.getItemView(preItem) != null) {
            ((TextView) ViewUtils.findViewById(indicatorView.getItemView(preItem), R.id.tvSubTab)).setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        }
        if (indicatorView != null && indicatorView.getItemView(currentItem) != null) {
            ((TextView) ViewUtils.findViewById(indicatorView.getItemView(currentItem), R.id.tvSubTab)).setTextColor(ViewUtils.getColor(R.color.text_theme));
        }
    }
}
