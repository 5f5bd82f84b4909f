/*
 * Scroll view for use inside another scrolling container that decides, on every move, whether the
 * parent may take over the drag. It tracks whether its content is at the top or the bottom from
 * scroll and layout changes. On each move it lets the parent intercept only when the drag pushes
 * past the end the content already sits at.
 */
package com.norrovel.dating.moments.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scrolling text panel inside a scrolling list: it keeps the drag while its text can still move
 * that way, and hands the drag to the list once it is at its top (dragging down) or its bottom
 * (dragging up).
 */
public class TextScrollView extends ScrollView {

    /**
     * Starts at the top; the bottom flag is settled on the first layout.
     */
    private boolean isScrolledToTop = true;
    private boolean isScrolledToBottom = false;
    private float mLastY;

    public TextScrollView(Context context) {
        super(context);
    }

    public TextScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrolledToTop(boolean scrolledToTop) {
        isScrolledToTop = scrolledToTop;
    }

    public void setScrolledToBottom(boolean scrolledToBottom) {
        isScrolledToBottom = scrolledToBottom;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        isScrolledToTop = t <= 0;
        // Example: 800 px of content in a 300 px view reaches the bottom at offset 500; with no
        // child it counts as at the bottom.
        isScrolledToBottom = child == null || t + getHeight() >= child.getHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View child = getChildAt(0);
        // Content shorter than the view counts as at the bottom right away; the top flag is left
        // to scroll changes.
        isScrolledToBottom = child == null || getScrollY() + getHeight() >= child.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                // Claims the gesture from the start; the decision is revisited on each move.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // A positive dy is the finger moving down, which pulls toward the top of the
                // content.
                boolean handOver = (dy > 0 && isScrolledToTop) || (dy < 0 && isScrolledToBottom);
                getParent().requestDisallowInterceptTouchEvent(!handOver);
                break;
            default:
                // Up, cancel and other actions give control back to the parent.
                getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
