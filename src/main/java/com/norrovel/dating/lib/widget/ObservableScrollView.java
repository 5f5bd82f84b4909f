/*
 * Passes every scroll change to an optional listener. When a zoom view is set, a downward drag at
 * the top of the scroll becomes a scale of that view. Move events at scroll 0 record where the
 * pull began, and the distance since then sets the scale. Lifting or cancelling resets that start
 * and animates the scale back to 1. The pull start and the current scale are fields shared by the
 * touch handler, setZoom and the animator.
 */
package com.norrovel.dating.lib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scrolls to a listener. A zoom view (e.g. the photo header) grows
 * when the page is pulled down at its top, and shrinks back when let go.
 */
public class ObservableScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Upper bound on the scale, however far the user pulls.
     */
    private static final float MAX_ZOOM = 1.5f;

    private ScrollViewListener mScrollViewListener;
    private View mZoomView;
    /**
     * A negative value means no pull is in progress; the next move at the top records its y here.
     */
    private float mPullStartY = -1;
    private float mZoom = 1f;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        mScrollViewListener = listener;
    }

    public void setZoomView(View zoomView) {
        mZoomView = zoomView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mZoomView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A pull only counts while the content is at its top. Further down, moves go
                    // to the ScrollView as usual.
                    if (getScrollY() <= 0) {
                        if (mPullStartY < 0) {
                            mPullStartY = ev.getY();
                        }
                        // Example: the pull starts at y = 100 and the finger is now at 250, with a
                        // zoom view 300 high. The pull is 150, so the scale is 1 + 150 / 2 / 300 =
                        // 1.25. At y = 700 the formula gives 2, which the min caps at 1.5.
                        float pulled = ev.getY() - mPullStartY;
                        // A view with no height yet would cause a division by zero, so it is not
                        // zoomed. Returning true keeps the move from the ScrollView, so the
                        // content does not also scroll. Upward moves fall through to normal
                        // scrolling.
                        if (pulled > 0 && mZoomView.getHeight() > 0) {
                            setZoom(Math.min(MAX_ZOOM, 1f + pulled / 2f / mZoomView.getHeight()));
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Reset first so the next gesture starts a fresh pull.
                    mPullStartY = -1;
                    if (mZoom > 1f) {
                        // Runs for 200 ms from the current scale back to 1. Each frame goes
                        // through setZoom, so mZoom follows the animation.
                        ValueAnimator animator = ValueAnimator.ofFloat(mZoom, 1f).setDuration(200);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                setZoom((float) animation.getAnimatedValue());
                            }
                        });
                        animator.start();
                    }
                    break;
                default:
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setZoom(float zoom) {
        mZoom = zoom;
        mZoomView.setPivotX(mZoomView.getWidth() / 2f);
        // The pivot is the top centre, so the view grows downward and to both sides while its top
        // edge stays in place.
        mZoomView.setPivotY(0);
        mZoomView.setScaleX(zoom);
        mZoomView.setScaleY(zoom);
    }
}
