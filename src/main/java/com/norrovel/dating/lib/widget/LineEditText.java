package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * EditText drawn as a single line under the text, in the text colour. A tap on its right drawable
 * (e.g. an eye for a password) switches an open state and tells the listener.
 */
public class LineEditText extends AppCompatEditText {

    /** Told when the right drawable is tapped; isOpen is the new state, first true. */
    public interface DrawableRightListener {
        void onDrawableRightClick(View view, boolean isOpen);
    }

    private final Paint mLinePaint = new Paint();
    private DrawableRightListener mDrawableRightListener;
    private boolean mIsOpen = false;

    public LineEditText(Context context) {
        this(context, null);
    }

    public LineEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.editTextStyle);
    }

    public LineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        // No background, so the default underline is gone and only the line drawn in onDraw shows.
        setBackground(null);
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        mDrawableRightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP, and only while a listener is set. Without a listener, taps on the
        // drawable act like taps on the text.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mDrawableRightListener != null) {
            // Index 2 is the right drawable (left, top, right, bottom).
            Drawable right = getCompoundDrawables()[2];
            // Hit area: the drawable's width in from the right padding, over the full height.
            if (right != null && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
                // Toggled before the call, so the first tap reports true.
                mIsOpen = !mIsOpen;
                mDrawableRightListener.onDrawableRightClick(this, mIsOpen);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read on every draw, so the line follows the text colour's state changes.
        mLinePaint.setColor(getCurrentTextColor());
        // Adds getScrollY because the canvas moves with scrolled text. Without it the line would
        // leave the bottom edge.
        float y = getHeight() - mLinePaint.getStrokeWidth() + getScrollY();
        canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, mLinePaint);
    }
}
