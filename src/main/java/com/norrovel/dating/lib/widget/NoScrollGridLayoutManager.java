package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * GridLayoutManager whose scrolling can be turned off, for grids shown in full inside a scrolling
 * page.
 */
public class NoScrollGridLayoutManager extends GridLayoutManager {

    private boolean isEnableScroll = true;

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.isEnableScroll = enableScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // When off, drags and flings are left to the outer page. When on, the grid's own
        // orientation decides.
        return isEnableScroll && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isEnableScroll && super.canScrollHorizontally();
    }
}
