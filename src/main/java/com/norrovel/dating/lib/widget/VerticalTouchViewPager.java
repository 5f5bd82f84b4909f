/*
 * View pager that decides for each drag whether its parent may take the gesture. It blocks parent
 * interception at touch-down. Once a move passes the touch slop, it keeps blocking for
 * horizontal-leaning moves and releases the parent for vertical ones. Every event still goes on to
 * the normal pager dispatch.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalTouchViewPager extends ViewPager {

    private static final String TAG = "VerticalTouchViewPager";
    /**
     * System minimum distance in pixels before a move counts as a drag, scaled for screen density.
     */
    private int touchSlop;
    /**
     * Raw screen coordinates of the gesture's DOWN point, then of its last decided move.
     */
    int lastX = -1, lastY = -1;

    public VerticalTouchViewPager(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int dealtX = 0;
        int dealtY = 0;
        // 保存当前X,Y坐标
        int curX = (int) ev.getRawX();
        // Raw screen coordinates are used, so the reference point does not depend on where this
        // view sits on screen.
        int curY = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 让父控件不拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                // Because interception is blocked at touch-down, the parent gets the gesture only
                // if a later move releases it.
                lastX = curX;
                lastY = curY;
                break;
            }

            case MotionEvent.ACTION_MOVE:
                // Distances are taken from the reference point, which moves only when a step
                // crosses the slop. Small moves therefore build up until one axis passes it.
                dealtX += Math.abs(curX - lastX);
                dealtY += Math.abs(curY - lastY);

                // 任一方向超过阈值时，按移动较大的方向决定是否让父控件拦截
                if (Math.abs(dealtX) > touchSlop
                        || Math.abs(dealtY) > touchSlop) {
                    lastX = curX;
                    lastY = curY;

                    // Ties count as horizontal. With a slop of 8, a move of 12 across and 3 down
                    // keeps the parent out, while 2 across and 10 down lets it intercept.
                    if (dealtX >= dealtY) {
                        Log.i(TAG, "dealtX:=左右");
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        Log.i(TAG, "dealtY:=上下");
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
