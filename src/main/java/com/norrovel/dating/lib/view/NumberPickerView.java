/*
 * Draws a vertical list of values with the selected row centred between two divider lines, and
 * scrolls it by touch. Drawing and touch handling both work from one pixel offset, scrollPos,
 * which is the value index times the row height. The row height comes from the view's height
 * divided by the number of shown rows. A drag moves scrollPos directly, and on release settle()
 * animates it to the nearest whole row. When that animation completes, changeValue() stores the
 * new value and calls the listener; setValue() and the bounds setters move scrollPos at once
 * without calling it.
 */
package com.norrovel.dating.lib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.norrovel.dating.lib.R;

/**
 * Vertical number picker drawn as a list of values with the selected one in the middle between two
 * divider lines. The values are minValue..maxValue, shown through the displayed values when set.
 * Dragging or flinging moves the list; it settles on the nearest value and the listener hears
 * the change.
 */
public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    /**
     * Rows visible at once; the content height is split into this many equal rows, so 500 px of
     * content gives rows 100 px high.
     */
    private static final int SHOWN_COUNT = 5;

    private int minValue = 0;
    private int maxValue = 0;
    private int value = 0;
    private String[] displayedValues;
    private OnValueChangeListener onValueChangeListener;

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();

    /** Scroll position in pixels: value index times the item height. */
    private float scrollPos;
    /**
     * Y of the previous touch event, used to turn each move into a delta.
     */
    private float lastY;
    /**
     * Obtained on the first event of a gesture and recycled at its end.
     */
    private VelocityTracker velocityTracker;
    /**
     * The running settle animation, or null; cancelled when a new touch starts or a value is set.
     */
    private ValueAnimator animator;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        selectedPaint.setTextSize(22 * sp);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(getResources().getColor(R.color.text_theme));
        normalPaint.setTextSize(16 * sp);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(getResources().getColor(R.color.text_gray));
        dividerPaint.setColor(getResources().getColor(R.color.text_theme));
        dividerPaint.setStrokeWidth(Math.max(1, sp));
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.onValueChangeListener = listener;
    }

    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        invalidate();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        if (value < minValue) {
            setValue(minValue);
        }
        // The offset counts rows from minValue, so changing the minimum would shift which row sits
        // in the middle unless the offset is rebuilt.
        scrollPos = (value - minValue) * getItemHeight();
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (value > maxValue) {
            setValue(maxValue);
        }
        invalidate();
    }

    public void setValue(int value) {
        // Stopping a settle first keeps its next frame from overwriting the offset set below; no
        // listener is called from here.
        stopAnimation();
        this.value = Math.max(minValue, Math.min(maxValue, value));
        scrollPos = (this.value - minValue) * getItemHeight();
        invalidate();
    }

    public int getValue() {
        return value;
    }

    private float getItemHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the height is zero, so the row height falls back to twice the selected
        // text's line height, the same row size onMeasure asks for.
        if (height <= 0) {
            Paint.FontMetrics fm = selectedPaint.getFontMetrics();
            return (fm.descent - fm.ascent) * 2;
        }
        return height / (float) SHOWN_COUNT;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The row height follows the view's height, so the offset is rebuilt to keep the same
        // value centred.
        scrollPos = (value - minValue) * getItemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        Paint.FontMetrics fm = selectedPaint.getFontMetrics();
        // Asks for five rows of twice the selected line height plus padding; the width is taken
        // from the spec as given.
        int height = (int) ((fm.descent - fm.ascent) * 2 * SHOWN_COUNT) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private String getText(int val) {
        int index = val - minValue;
        // Falls back to the number itself when no labels are set or the label array is shorter
        // than the range.
        if (displayedValues != null && index >= 0 && index < displayedValues.length) {
            return displayedValues[index];
        }
        return String.valueOf(val);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getItemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        // The dividers sit half a row above and below the centre, framing the selected row.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        // Draws rows a little beyond the visible ones so rows sliding in are already there.
        // Example: row height 100 and scrollPos 230 give first = 2 - 2 - 1 = -1 and last = 6;
        // indexes outside the range are skipped below.
        int first = (int) Math.floor(scrollPos / itemHeight) - SHOWN_COUNT / 2 - 1;
        int last = first + SHOWN_COUNT + 2;
        for (int i = first; i <= last; i++) {
            int val = minValue + i;
            if (val < minValue || val > maxValue) {
                continue;
            }
            float y = centerY + i * itemHeight - scrollPos;
            // The row whose centre is within half a row of the middle gets the larger selected
            // paint; in the example above index 2 lands 30 px above the centre and is drawn
            // selected.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? selectedPaint : normalPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifting the baseline by half of ascent plus descent centres the glyphs vertically
            // on y.
            canvas.drawText(getText(val), centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                lastY = event.getY();
                // Keeps a scrolling parent from taking the drag while the list moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up lowers Y and raises scrollPos, bringing larger values to
                // the middle; the offset is kept within the range.
                scrollPos = clampScroll(scrollPos + lastY - event.getY());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second; an upward fling is negative, so subtracting it
                // moves on to larger values. Example: -1500 px/s adds 300 px, three rows of 100.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A fling carries on for a fifth of a second's worth of its speed.
                settle(clampScroll(scrollPos - velocity / 5));
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
        }
        // Returns true for every action so the view receives the whole gesture.
        return true;
    }

    private float clampScroll(float pos) {
        // Zero puts minValue in the middle and (max - min) rows puts maxValue there.
        return Math.max(0, Math.min((maxValue - minValue) * getItemHeight(), pos));
    }

    private void settle(float target) {
        float itemHeight = getItemHeight();
        // Rounds to the nearest row: a target of 330 px with 100 px rows snaps to row 3.
        final int newIndex = Math.round(target / itemHeight);
        animator = ValueAnimator.ofFloat(scrollPos, newIndex * itemHeight);
        // Duration grows with the distance to the unsnapped target, 150 ms plus a quarter
        // millisecond per pixel, capped at 600; a 300 px fling takes 225 ms.
        animator.setDuration(Math.min(600, 150 + (long) Math.abs(target - scrollPos) / 4));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the offset changes while animating; value is written when the animation
                // completes.
                scrollPos = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new CompletedAnimatorListener() {
            @Override
            protected void onAnimationCompleted() {
                changeValue(minValue + newIndex);
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void changeValue(int newValue) {
        int oldValue = value;
        value = newValue;
        // The listener hears only real changes, so settling back onto the same row stays silent.
        if (oldValue != newValue && onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, oldValue, newValue);
        }
    }
}
