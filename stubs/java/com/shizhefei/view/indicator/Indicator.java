// Stands in for the ViewPagerIndicator library (com.shizhefei.view.indicator), which no registry
// serves: a row of tabs that follows a ViewPager.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * A row of tab views, one of them selected, with an optional bar under the selected tab.
 */
public interface Indicator {

    /** @return the tab view at the position, or null when there is none */
    View getItemView(int position);

    int getCurrentItem();

    void setCurrentItem(int position);

    void setScrollBar(ColorBar scrollBar);

    /** Builds the tabs from the adapter, reusing the current tab views as convert views. */
    void setAdapter(TabAdapter adapter);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    /** Moves the bar part of the way from the tab at position to the next one. */
    void onPageScrolled(int position, float positionOffset);

    /** Supplies the tab views. */
    interface TabAdapter {

        int getCount();

        View getView(int position, View convertView, ViewGroup parent);
    }

    interface OnItemSelectedListener {

        /** A tab was tapped. */
        void onItemSelected(View selectItemView, int select, int preSelect);
    }
}
