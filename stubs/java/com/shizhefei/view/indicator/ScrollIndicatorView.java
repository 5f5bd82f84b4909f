// Stands in for the ViewPagerIndicator library's scrolling tab row (com.shizhefei.view.indicator),
// which no registry serves.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * Tabs as wide as their content that scroll sideways when they do not fit; when they do fit they
 * spread over the width. The selected tab is scrolled into view.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final TabStrip strip;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context, null, false);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getItemView(int position) {
        return strip.getItemView(position);
    }

    @Override
    public int getCurrentItem() {
        return strip.getCurrentItem();
    }

    @Override
    public void setCurrentItem(int position) {
        strip.setCurrentItem(position);
        final View tab = strip.getItemView(position);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void setScrollBar(ColorBar scrollBar) {
        strip.setScrollBar(scrollBar);
    }

    @Override
    public void setAdapter(TabAdapter adapter) {
        strip.setAdapter(adapter);
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        strip.setOnItemSelectListener(listener);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        strip.onPageScrolled(position, positionOffset);
    }
}
