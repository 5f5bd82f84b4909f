/*
 * Grid layout manager whose vertical scrolling stays off until setCanVerScroll(true) is called.
 * Once enabled, it defers to the normal grid answer, so a caller can switch one grid between a
 * fixed block and a scrollable list at runtime.
 */
package com.norrovel.dating.basic.profile.stickscrollview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class NoSlideGridLayoutManager extends GridLayoutManager {


    /**
     * Defaults to false, so a new instance reports no vertical scrolling until it is explicitly
     * enabled.
     */
    private boolean isCanVerScroll;

    public NoSlideGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NoSlideGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NoSlideGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setCanVerScroll(boolean isCanVerScroll){
        this.isCanVerScroll = isCanVerScroll ;
    }

    @Override
    public boolean canScrollVertically() {
        return isCanVerScroll?super.canScrollVertically():false;
    }
}
