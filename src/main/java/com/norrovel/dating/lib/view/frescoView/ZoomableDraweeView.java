/*
 * Zooms and pans the drawee's picture with a single matrix: the scale first, then a translation,
 * applied around super.onDraw. Pinch gestures and double taps go through zoomTo, which keeps the
 * focus point fixed on screen. Drags change the translation directly, and both paths end in
 * applyMatrix, which clamps the picture so it keeps covering the view. onTouchEvent feeds every
 * event to both detectors and always consumes it.
 */
package com.norrovel.dating.lib.view.frescoView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Drawee view whose picture can be zoomed with two fingers or a double tap (1x/2x) and moved
 * while zoomed. Taps are passed to the listener given by setTapListener. While zoomed in, the
 * view keeps the touches from a parent pager.
 */
public class ZoomableDraweeView extends SimpleDraweeView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Rebuilt by applyMatrix from mScale, mTransX and mTransY; onDraw only concatenates it.
     */
    private final Matrix mMatrix = new Matrix();
    private float mScale = 1f;
    /**
     * Translations in view pixels. When zoomed they lie between (1 − scale) × size and 0; at 1x
     * they are 0.
     */
    private float mTransX = 0f;
    private float mTransY = 0f;
    /**
     * Optional; without it, taps and long presses are ignored, while double taps still zoom.
     */
    private GestureDetector.SimpleOnGestureListener mTapListener;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ZoomableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init(context);
    }

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the last scale event, so it is multiplied
                // onto the current scale; zoomTo clamps the result.
                zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mTapListener != null && mTapListener.onSingleTapUp(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mTapListener != null && mTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mTapListener != null) {
                    mTapListener.onLongPress(e);
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: any zoom above 1x goes back to 1x, otherwise the picture zooms to 2x
                // around the tap point.
                zoomTo(mScale > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x there is nothing to pan, so the scroll is not consumed.
                if (mScale <= 1f) {
                    return false;
                }
                // The detector's distance is the previous position minus the current one, so it is
                // subtracted to follow the finger.
                mTransX -= distanceX;
                mTransY -= distanceY;
                applyMatrix();
                return true;
            }
        });
    }

    /** Receives the single taps, confirmed taps and long presses on the picture. */
    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        mTapListener = tapListener;
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // Clamps to the range 1 to 4 and scales the translation about the focus point. From 1x
        // with no translation, zooming to 2x at focusX 100 gives mTransX = 100 − 100 × 2 = −100,
        // and the content point at 100 still lands at 100 × 2 − 100 = 100.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale));
        float factor = newScale / mScale;
        // Keep the point under the focus where it is.
        mTransX = focusX - (focusX - mTransX) * factor;
        mTransY = focusY - (focusY - mTransY) * factor;
        mScale = newScale;
        applyMatrix();
    }

    /** Keeps the zoomed picture over the whole view and redraws. */
    private void applyMatrix() {
        // At 1x the translation is cleared, so the picture returns to its normal place.
        if (mScale <= 1f) {
            mScale = 1f;
            mTransX = 0f;
            mTransY = 0f;
        } else {
            // For a 400-pixel-wide view at 2x, minX is −400, so mTransX stays between −400 and 0
            // and no blank edge shows.
            float minX = getWidth() - getWidth() * mScale;
            float minY = getHeight() - getHeight() * mScale;
            mTransX = Math.max(minX, Math.min(0f, mTransX));
            mTransY = Math.max(minY, Math.min(0f, mTransY));
        }
        mMatrix.setScale(mScale, mScale);
        mMatrix.postTranslate(mTransX, mTransY);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // A parent may intercept only while the picture is at 1x and a single finger is down,
            // so swiping between pages works until the user zooms.
            getParent().requestDisallowInterceptTouchEvent(mScale > 1f || event.getPointerCount() > 1);
        }
        // The base class still sees the event, but its result is ignored; returning true keeps the
        // rest of the gesture coming to this view.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The matrix is applied only for the super.onDraw call and then undone, so later drawing
        // on the same canvas is not transformed.
        int saveCount = canvas.save();
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
