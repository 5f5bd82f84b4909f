package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView that is as tall as all its items and does not scroll itself, for lists shown in
 * full inside a scrolling page.
 */
public class NoScrollRecyclerView extends RecyclerView {

    public NoScrollRecyclerView(Context context) {
        super(context);
    }

    public NoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Leaves flings to the outer scrolling parent. The one-argument constructor does not turn
        // this off.
        setNestedScrollingEnabled(false);
    }

    public NoScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The same huge AT_MOST height lays out every item at once, so all items are bound
        // together.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Taps still reach the items; drags are left to the scrolling parent.
        return false;
    }

    /** Lets go of the adapter and its views when the host goes away. */
    public void onDestroy() {
        // The adapter goes first so its views are removed, then the layout manager is let go.
        setAdapter(null);
        setLayoutManager(null);
    }
}
