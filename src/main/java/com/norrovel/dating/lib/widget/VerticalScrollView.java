/*
 * Scroll view that leaves mostly horizontal drags to its children and reports every scroll change
 * to an optional listener. The down point recorded in onInterceptTouchEvent is the reference for
 * each later move in the same gesture.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

    /**
     * Coordinates of the last DOWN event, relative to this view.
     */
    private float mDownPosX = 0;
    private float mDownPosY = 0;


    public interface OnScrollChangeListener {
        void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

    }

    public OnScrollChangeListener mScrollChangeListener ;

    public void setScrollChangeListener(OnScrollChangeListener scrollChangeListener) {
        mScrollChangeListener = scrollChangeListener;
    }

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPosX = x;
                mDownPosY = y;
                break;
            case MotionEvent.ACTION_MOVE:

                // Distances are measured from the DOWN point, not from the previous move. A drag
                // of 30 across and 10 down returns false, so a child keeps the gesture; a tie goes
                // on to the normal scroll view check.
                float absDx = Math.abs(x - mDownPosX);
                float absDy = Math.abs(y - mDownPosY);
                if (absDx > absDy) {
                    return false;
                }

        }
        // DOWN, vertical-leaning moves and every other action fall through to the standard
        // interception.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is optional, and the callback runs after the base class has updated its
        // scroll state.
        if (mScrollChangeListener!= null) {
            mScrollChangeListener.onScrollChange(this,l, t, oldl, oldt);
        }
    }
}
