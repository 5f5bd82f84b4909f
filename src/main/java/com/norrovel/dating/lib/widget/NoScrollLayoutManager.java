package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager whose scrolling can be turned off, for lists shown in full inside a
 * scrolling page.
 */
public class NoScrollLayoutManager extends LinearLayoutManager {

    private boolean isEnableScroll = true;

    public NoScrollLayoutManager(Context context) {
        super(context);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.isEnableScroll = enableScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // When off, the list never scrolls itself and leaves gestures to the page. When on, its
        // orientation decides.
        return isEnableScroll && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isEnableScroll && super.canScrollHorizontally();
    }
}
