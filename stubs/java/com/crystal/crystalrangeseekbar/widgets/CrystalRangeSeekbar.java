// Stands in for the CrystalRangeSeekbar library (com.crystal.crystalrangeseekbar.widgets), which no
// registry serves: a bar with two thumbs that selects a range of whole numbers.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

/**
 * The bounds come from the layout attributes {@code min_value} and {@code max_value} (18 and 99
 * when absent). Start values and the smallest gap between the thumbs take effect on {@link #apply()}.
 * Values are reported as Integers.
 */
public class CrystalRangeSeekbar extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float minValue;
    private final float maxValue;
    private float minStartValue;
    private float maxStartValue;
    private float gap;
    private int selectedMin;
    private int selectedMax;
    /** -1 none, 0 the min thumb, 1 the max thumb */
    private int pressedThumb = -1;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        // Bar and thumb styling is fixed here: plain circles and lines in set colours. Any layout
        // attribute other than min_value and max_value is ignored. The library also takes bar and
        // thumb colours, thumb images and steps from attributes such as bar_color and steps.
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(Color.rgb(0xE0, 0x40, 0x60));
        rangePaint.setStrokeWidth(4 * density);
        minValue = attrValue(attrs, "min_value", 18);
        maxValue = Math.max(minValue, attrValue(attrs, "max_value", 99));
        minStartValue = minValue;
        maxStartValue = maxValue;
        selectedMin = Math.round(minValue);
        selectedMax = Math.round(maxValue);
    }

    private static float attrValue(AttributeSet attrs, String name, float defValue) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (name.equals(attrs.getAttributeName(i))) {
                    try {
                        return Float.parseFloat(attrs.getAttributeValue(i));
                    } catch (NumberFormatException e) {
                        return defValue;
                    }
                }
            }
        }
        return defValue;
    }

    /** Reports the current range to the new listener at once. */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
        if (listener != null) {
            listener.valueChanged(selectedMin, selectedMax);
        }
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    public CrystalRangeSeekbar setMinStartValue(float value) {
        minStartValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float value) {
        maxStartValue = value;
        return this;
    }

    /** The smallest distance kept between the two values. */
    public CrystalRangeSeekbar setGap(float gap) {
        this.gap = Math.max(0, Math.min(gap, maxValue - minValue));
        return this;
    }

    /**
     * Moves the thumbs to the start values, within the bounds and the gap, and reports the range.
     */
    public void apply() {
        float max = clamp(maxStartValue, minValue + gap, maxValue);
        float min = clamp(minStartValue, minValue, max - gap);
        selectedMin = Math.round(min);
        selectedMax = Math.round(max);
        invalidate();
        if (changeListener != null) {
            changeListener.valueChanged(selectedMin, selectedMax);
        }
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }

    private float xOf(float value) {
        float span = maxValue - minValue;
        return barLeft() + (span == 0 ? 0 : (value - minValue) / span * barWidth());
    }

    private float valueAt(float x) {
        return minValue + clamp((x - barLeft()) / barWidth(), 0, 1) * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(barLeft(), cy, barLeft() + barWidth(), cy, barPaint);
        float left = xOf(selectedMin);
        float right = xOf(selectedMax);
        canvas.drawLine(left, cy, right, cy, rangePaint);
        canvas.drawCircle(left, cy, thumbRadius, rangePaint);
        canvas.drawCircle(right, cy, thumbRadius, rangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(x - xOf(selectedMin));
                float toMax = Math.abs(x - xOf(selectedMax));
                // with both thumbs together, the side of the touch picks the one that can move
                pressedThumb = toMin < toMax || (toMin == toMax && x < xOf(selectedMin)) ? 0 : 1;
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb >= 0) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb >= 0) {
                    moveThumb(x);
                    pressedThumb = -1;
                    if (finalValueListener != null) {
                        finalValueListener.finalValue(selectedMin, selectedMax);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        int oldMin = selectedMin;
        int oldMax = selectedMax;
        float value = valueAt(x);
        if (pressedThumb == 0) {
            selectedMin = Math.round(clamp(value, minValue, selectedMax - gap));
        } else {
            selectedMax = Math.round(clamp(value, selectedMin + gap, maxValue));
        }
        if (oldMin != selectedMin || oldMax != selectedMax) {
            invalidate();
            if (changeListener != null) {
                changeListener.valueChanged(selectedMin, selectedMax);
            }
        }
    }
}
