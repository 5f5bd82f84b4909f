// Part of the stand-in for the ViewPagerIndicator library (com.shizhefei.view.indicator): the tab row
// that both indicator views are made of.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * A horizontal row of tabs that marks the selected one and draws the bar under it.
 */
class TabStrip extends LinearLayout implements Indicator {

    private final boolean equalWidths;
    private ColorBar scrollBar;
    private OnItemSelectedListener listener;
    private int currentItem;
    private int scrollPosition;
    private float scrollOffset;

    TabStrip(Context context, AttributeSet attrs, boolean equalWidths) {
        super(context, attrs);
        this.equalWidths = equalWidths;
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    @Override
    public View getItemView(int position) {
        return position >= 0 && position < getChildCount() ? getChildAt(position) : null;
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void setCurrentItem(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        currentItem = position;
        scrollPosition = position;
        scrollOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(TabAdapter adapter) {
        int count = adapter == null ? 0 : adapter.getCount();
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View tab = adapter.getView(i, i < old.length ? old[i] : null, this);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // the listener turns the pager, which then selects the tab
                        listener.onItemSelected(v, position, currentItem);
                    } else {
                        setCurrentItem(position);
                    }
                }
            });
            LayoutParams lp = equalWidths ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
            addView(tab, lp);
        }
        setCurrentItem(Math.min(currentItem, Math.max(0, count - 1)));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getItemView(scrollPosition);
        if (scrollBar == null || tab == null) {
            return;
        }
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        int width = tab.getWidth();
        View next = getItemView(scrollPosition + 1);
        if (next != null && scrollOffset > 0) {
            center += ((next.getLeft() + next.getRight()) / 2f - center) * scrollOffset;
            width += (int) ((next.getWidth() - width) * scrollOffset);
        }
        scrollBar.draw(canvas, center, getHeight(), width, getHeight());
    }
}
