/*
 * Passes each scroll change to an optional raw listener, then recomputes whether the view is at
 * its top or its bottom and compares that with the flags from the previous call. Because of this
 * comparison, the second listener hears only the moment the view arrives at the top or bottom, not
 * every scroll while it stays there. Both flags start with the view counted as at the top and not
 * at the bottom.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll, and tells when it reaches its top or its bottom (e.g. to
 * load more moments at the bottom of a profile).
 */
public class MomentsScrollView extends ScrollView {

    public interface OnScrollChangeListener {
        void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }

    private OnScrollChangeListener mScrollChangeListener;
    private ISmartScrollChangedListener mSmartScrollChangedListener;
    /**
     * Starts true, so leaving the top and coming back is what fires onScrolledToTop, not the first
     * layout.
     */
    private boolean isScrolledToTop = true;
    private boolean isScrolledToBottom = false;

    public MomentsScrollView(Context context) {
        super(context);
    }

    public MomentsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MomentsScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollChangeListener(OnScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener listener) {
        mSmartScrollChangedListener = listener;
    }

    public boolean isScrolledToTop() {
        return isScrolledToTop;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
        boolean wasTop = isScrolledToTop;
        boolean wasBottom = isScrolledToBottom;
        // Offsets below 0 also count as the top.
        isScrolledToTop = t <= 0;
        View child = getChildAt(0);
        // The inner height is the view height minus vertical padding, and the bottom is reached
        // once the offset plus that height covers the first child. For example, with a height of
        // 800, no padding and a 2000-high child, the bottom is reached at t = 1200. With no child,
        // the view is never at the bottom.
        isScrolledToBottom = child != null && t + getHeight() - getPaddingTop() - getPaddingBottom() >= child.getHeight();
        if (mSmartScrollChangedListener != null) {
            // Only a change into a state fires. When one scroll arrives at both the top and the
            // bottom at once, only onScrolledToTop is called.
            if (isScrolledToTop && !wasTop) {
                mSmartScrollChangedListener.onScrolledToTop();
            } else if (isScrolledToBottom && !wasBottom) {
                mSmartScrollChangedListener.onScrolledToBottom();
            }
        }
    }
}
