/*
 * Draws a grey horizontal bar with two round thumbs and the theme-coloured line between them, and
 * moves the thumbs by touch. Thumb positions are kept as fractions of the bar, with mLeftFraction
 * never above mRightFraction, and turned into pixels by xOf(). onSizeChanged() rebuilds the line
 * and places the thumbs from those fractions, so a resize keeps the range. A touch picks a thumb
 * on down, moves it on each move, and releases both on up.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.rangebar.ConnectingLine;
import com.norrovel.dating.lib.rangebar.PinView;

/**
 * Horizontal bar with two thumbs that mark a range; the part between them is drawn with a
 * {@link ConnectingLine} in the theme colour. The thumbs are dragged and cannot pass each other.
 */
public class RangeBar extends View {

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PinView mLeftPin;
    private final PinView mRightPin;
    private ConnectingLine mConnectingLine;
    /**
     * Thumb radius, 10 dp; the bar is inset by it at both ends so a thumb at 0 or 1 stays inside
     * the view.
     */
    private final float mPinRadius;
    /** Thumb positions as fractions of the bar, 0..1. */
    private float mLeftFraction = 0f;
    private float mRightFraction = 1f;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPinRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        mBarPaint.setColor(getResources().getColor(R.color.gray_line));
        mBarPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        mLeftPin = new PinView(context);
        mRightPin = new PinView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three thumb radii tall plus padding, leaving room for a thumb centred on the bar.
        int height = (int) (mPinRadius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float barLeft() {
        return getPaddingLeft() + mPinRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - mPinRadius;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float y = h / 2f;
        int color = getResources().getColor(R.color.text_theme);
        // The line and pins are set up here because they need the vertical centre, known only once
        // the size is; until then onDraw skips the line.
        mConnectingLine = new ConnectingLine(getContext(), y, 3, color);
        mLeftPin.init(xOf(mLeftFraction), y, mPinRadius, color);
        mRightPin.init(xOf(mRightFraction), y, mPinRadius, color);
    }

    private float xOf(float fraction) {
        // Maps 0..1 onto the inset bar. Example: width 300, no padding, radius 30 gives 30 to 270,
        // so 0.5 lands at x 150.
        return barLeft() + (barRight() - barLeft()) * fraction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(barLeft(), y, barRight(), y, mBarPaint);
        if (mConnectingLine != null) {
            mConnectingLine.draw(canvas, mLeftPin, mRightPin);
        }
        mLeftPin.drawPin(canvas);
        mRightPin.drawPin(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The right thumb wins a shared hit, except when both sit at the far right: there
                // the right thumb could not move, being held at 1 and at the left thumb, so the
                // left one is taken to drag the range open.
                if (mRightPin.isInTargetZone(x, event.getY())
                        && !(mLeftFraction >= 1f && mLeftPin.isInTargetZone(x, event.getY()))) {
                    mRightPin.press();
                } else if (mLeftPin.isInTargetZone(x, event.getY())) {
                    mLeftPin.press();
                } else {
                    // No thumb was hit, so the gesture is left to other views.
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                float width = barRight() - barLeft();
                // Clamps the touch to the bar; a zero or negative width yields 0 rather than
                // dividing by it.
                float fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - barLeft()) / width));
                if (mLeftPin.isPinPressed()) {
                    // Each thumb stops at the other, so they can meet but never cross.
                    mLeftFraction = Math.min(fraction, mRightFraction);
                    mLeftPin.setX(xOf(mLeftFraction));
                } else if (mRightPin.isPinPressed()) {
                    mRightFraction = Math.max(fraction, mLeftFraction);
                    mRightPin.setX(xOf(mRightFraction));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLeftPin.release();
                mRightPin.release();
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
