/*
 * Extends GridView to report taps that land on empty space between or after the items. A caller
 * registers a listener; when a touch lifts at a point that maps to no item, the listener gets the
 * event, and normal GridView handling still runs afterwards.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 带点击空白位置回调的{@link GridView}.
 */
public class ClickableGridView extends GridView {
    private OnTouchBlankPositionListener mTouchBlankPosListener;
    private float mTouchX;
    private float mTouchY;

    public interface OnTouchBlankPositionListener {
        void onTouchBlank(MotionEvent event);
    }

    public ClickableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClickableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableGridView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchBlankPosListener != null) {
            // Returns without calling super, so a disabled grid with a listener neither reports
            // blank taps nor runs GridView's handling.
            if (!isEnabled()) {

                // A disabled view that is clickable still consumes the touch
                // events, it just doesn't respond to them.
                return isClickable() || isLongClickable();
            }

            final int action = event.getActionMasked();
            final int position = pointToPosition((int) event.getX(), (int) event.getY());

            // pointToPosition gives INVALID_POSITION when the point hits no item, so only a finger
            // lifting over empty space fires the callback.
            if (position == INVALID_POSITION && action == MotionEvent.ACTION_UP) {
                mTouchY = mTouchX = 0;

                mTouchBlankPosListener.onTouchBlank(event);
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 设置点击空白位置监听回调
     */
    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        mTouchBlankPosListener = listener;
    }
}
