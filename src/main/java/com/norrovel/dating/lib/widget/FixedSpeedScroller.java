package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that runs every scroll for the same time, whatever the distance; put into a ViewPager
 * so that its page changes move at one speed.
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * Milliseconds.
     */
    private static final int DURATION = 500;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is ignored, so the ViewPager's own distance-based duration is
        // replaced by DURATION.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
