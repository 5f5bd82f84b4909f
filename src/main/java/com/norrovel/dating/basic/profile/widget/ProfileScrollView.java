/*
 * Consumes all touch events while canScroll is false (the default), so neither it nor its children
 * react. Once enabled, it dispatches events as a normal ScrollView.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ProfileScrollView extends ScrollView {
    private boolean canScroll = false;

    public ProfileScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProfileScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileScrollView(Context context) {
        this(context, null);
    }


    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (canScroll) {
            try {
                return super.dispatchTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return true;
            }
        } else {
            // Returning true marks the event handled without dispatching it, so child views get no
            // touches either.
            return true;
        }
    }
}
