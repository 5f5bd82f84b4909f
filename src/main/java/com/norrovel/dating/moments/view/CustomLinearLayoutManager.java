package com.norrovel.dating.moments.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager whose vertical scrolling can be switched off, for lists laid out in full
 * inside a scrolling page.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * The answer is read on each scroll attempt, so the switch applies to the next gesture.
     */
    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Only narrows the parent's answer, so a horizontal manager still never scrolls
        // vertically.
        return isScrollEnabled && super.canScrollVertically();
    }
}
