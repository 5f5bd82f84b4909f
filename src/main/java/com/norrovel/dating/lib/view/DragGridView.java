/*
 * Lets the user reorder grid items with a long press and a drag. dispatchTouchEvent sees every
 * touch first: on down it records the item under the finger and schedules mLongClickRunnable, and
 * a move past the touch slop, an up or a cancel before the delay removes it. When the runnable
 * runs, it copies the item to a bitmap, hides the item and sets isDrag, after which
 * onInterceptTouchEvent claims the gesture. onTouchEvent then follows the finger and reports each
 * position change to OnChanageListener, and dispatchDraw paints the bitmap under the finger.
 * stopDrag, on up, cancel or setDrag(false), shows the item again and frees the bitmap; the
 * listener is the one that reorders the data.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * GridView whose items can be reordered by dragging: a press held for the drag response time on a
 * draggable item lifts a copy of it, which follows the finger; each time the finger enters another
 * draggable position the listener is told to move the item there.
 */
public class DragGridView extends GridView {

    /** Told when the dragged item moves from one position to another. */
    public interface OnChanageListener {
        void onChange(int from, int to);
    }

    /**
     * Delay in milliseconds between the down event and the start of the drag; one second unless
     * set.
     */
    private long dragResponseMS = 1000;
    private boolean isEnable = true;
    private boolean isDrag = false;
    /**
     * Never null, since setUndragPositions turns null into an empty array, so isUndrag can loop
     * without a check.
     */
    private int[] undragPositions = new int[0];
    private OnChanageListener onChanageListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int mTouchSlop;
    /**
     * mDown is where the touch began, for the slop test; mMove is the latest finger point, used to
     * place the floating bitmap.
     */
    private int mDownX, mDownY, mMoveX, mMoveY;
    /**
     * Adapter position the dragged item now sits at; onSwapItem moves it to each new target, so
     * later moves are compared with the item's current slot.
     */
    private int mDragPosition = INVALID_POSITION;
    private View mDragView;
    private Bitmap mDragBitmap;
    /**
     * Finger offset inside the item at touch down, so the copy keeps the same point under the
     * finger; down at (150, 90) on a child at (100, 60) gives (50, 30), and a move to (300, 200)
     * draws the bitmap at (250, 170).
     */
    private int mOffsetX, mOffsetY;

    /**
     * Runs on the main thread once the press has been held for dragResponseMS; it does nothing if
     * dragging is off or no child was found under the finger.
     */
    private final Runnable mLongClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isEnable || mDragView == null) {
                return;
            }
            mDragView.setDrawingCacheEnabled(true);
            Bitmap cache = mDragView.getDrawingCache();
            // The cache is copied because destroyDrawingCache below frees it; a null cache leaves
            // mDragBitmap null, and the drag then goes on with nothing drawn under the finger.
            mDragBitmap = cache == null ? null : Bitmap.createBitmap(cache);
            mDragView.destroyDrawingCache();
            mDragView.setDrawingCacheEnabled(false);
            mDragView.setVisibility(View.INVISIBLE);
            isDrag = true;
            // Keeps a scrolling parent from taking over the gesture during the drag; stopDrag
            // releases it.
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Movement within this distance still counts as a held press.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnChangeListener(OnChanageListener onChanageListener) {
        this.onChanageListener = onChanageListener;
    }

    /** How long a press must be held before the item can be dragged. */
    public void setDragResponseMS(long dragResponseMS) {
        this.dragResponseMS = dragResponseMS;
    }

    /** Positions that can neither be dragged nor be dropped on. */
    public void setUndragPositions(int[] undragPositions) {
        this.undragPositions = undragPositions == null ? new int[0] : undragPositions;
    }

    /** Turns dragging on or off. */
    public void setEnabale(boolean enable) {
        this.isEnable = enable;
        if (!enable) {
            mHandler.removeCallbacks(mLongClickRunnable);
        }
    }

    /** Sets whether a drag is in progress; false ends the current drag. */
    public void setDrag(boolean drag) {
        // Only a change from true to false runs stopDrag; setting true makes no bitmap and hides
        // no view.
        if (!drag && isDrag) {
            stopDrag();
        }
        this.isDrag = drag;
    }

    private boolean isUndrag(int position) {
        for (int p : undragPositions) {
            if (p == position) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the event reaches the children or the grid's own handling, so the long-press
        // timer sees every event.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                mMoveX = mDownX;
                mMoveY = mDownY;
                mDragPosition = pointToPosition(mDownX, mDownY);
                if (mDragPosition != INVALID_POSITION && isEnable && !isUndrag(mDragPosition)) {
                    // Child indexes count from the first visible item: position 7 with position 4
                    // first on screen is child 3.
                    mDragView = getChildAt(mDragPosition - getFirstVisiblePosition());
                    if (mDragView != null) {
                        mOffsetX = mDownX - mDragView.getLeft();
                        mOffsetY = mDownY - mDragView.getTop();
                        mHandler.postDelayed(mLongClickRunnable, dragResponseMS);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger leaves the slop square before the delay, the gesture is left as
                // a scroll or tap and no drag starts.
                if (!isDrag && (Math.abs(ev.getX() - mDownX) > mTouchSlop
                        || Math.abs(ev.getY() - mDownY) > mTouchSlop)) {
                    mHandler.removeCallbacks(mLongClickRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mLongClickRunnable);
                break;
            default:
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a drag every event is taken from the children and goes to onTouchEvent.
        return isDrag || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDrag) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mMoveX = (int) ev.getX();
                mMoveY = (int) ev.getY();
                onSwapItem(mMoveX, mMoveY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
        }
        // All events are consumed during the drag, so the grid does not scroll under the finger.
        return true;
    }

    private void onSwapItem(int x, int y) {
        int target = pointToPosition(x, y);
        // Nothing is reported between items, over the item's own slot or over a fixed position; a
        // move from 2 into 5 reports onChange(2, 5) once, and further moves inside 5 report
        // nothing.
        if (target == INVALID_POSITION || target == mDragPosition || isUndrag(target)) {
            return;
        }
        if (onChanageListener != null) {
            onChanageListener.onChange(mDragPosition, target);
        }
        mDragPosition = target;
        if (mDragView != null) {
            // After the data change the old slot holds another item, so its view is shown again.
            mDragView.setVisibility(View.VISIBLE);
        }
        // The adapter re-binds after the change; hide the view now at the dragged position.
        post(new Runnable() {
            @Override
            public void run() {
                // The drag may have ended before this posted runnable runs.
                if (isDrag) {
                    mDragView = getChildAt(mDragPosition - getFirstVisiblePosition());
                    if (mDragView != null) {
                        mDragView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    private void stopDrag() {
        isDrag = false;
        if (mDragView != null) {
            mDragView.setVisibility(View.VISIBLE);
        }
        if (mDragBitmap != null) {
            // The bitmap is this view's own copy from the runnable, so it can be recycled here;
            // dispatchDraw skips it once it is null.
            mDragBitmap.recycle();
            mDragBitmap = null;
        }
        getParent().requestDisallowInterceptTouchEvent(false);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The copy is drawn after the children so it sits on top of them.
        super.dispatchDraw(canvas);
        if (isDrag && mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, mMoveX - mOffsetX, mMoveY - mOffsetY, mPaint);
        }
    }
}
