// Stands in for the IndicatorSeekBar library (com.warkiz.widget), which no registry serves: a seek bar
// of whole numbers that shows the current value above its thumb.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The range and start come from the layout attributes {@code isb_min}, {@code isb_max} and
 * {@code isb_progress} (18, 99 and the minimum when absent).
 */
public class IndicatorSeekBar extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final int min;
    private final int max;
    private int progress;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.rgb(0xE0, 0x40, 0x60));
        thumbPaint.setStrokeWidth(4 * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The default range of 18 to 99 belongs to this stub; the library defaults to 0 to 100 and
        // can keep fractional progress, which is always rounded to a whole number here.
        min = Math.round(attrValue(attrs, "isb_min", 18));
        max = Math.max(min, Math.round(attrValue(attrs, "isb_max", 99)));
        progress = clamp(Math.round(attrValue(attrs, "isb_progress", min)));
    }

    private static float attrValue(AttributeSet attrs, String name, float defValue) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (name.equals(attrs.getAttributeName(i))) {
                    try {
                        // Only a literal number is read, and a resource reference or other value
                        // falls back to the default, unlike the library, which resolves its
                        // attributes through its declared styleable.
                        return Float.parseFloat(attrs.getAttributeValue(i));
                    } catch (NumberFormatException e) {
                        return defValue;
                    }
                }
            }
        }
        return defValue;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    /** Moves the thumb, within the range; a change is reported to the listener. */
    public void setProgress(float progress) {
        update(clamp(Math.round(progress)));
    }

    private int clamp(int value) {
        return Math.max(min, Math.min(max, value));
    }

    private void update(int value) {
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            // The SeekParams here carries only the new progress, whereas the library's also
            // reports whether the user made the change, among other details.
            listener.onSeeking(new SeekParams(value));
        }
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius - textPaint.ascent() + textPaint.descent())
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() - getPaddingBottom() - thumbRadius;
        float x = barLeft() + (max == min ? 0 : (progress - min) / (float) (max - min) * barWidth());
        canvas.drawLine(barLeft(), cy, barLeft() + barWidth(), cy, barPaint);
        canvas.drawLine(barLeft(), cy, x, cy, thumbPaint);
        canvas.drawCircle(x, cy, thumbRadius, thumbPaint);
        canvas.drawText(String.valueOf(progress), x, cy - thumbRadius - textPaint.descent(), textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                seekTo(event.getX());
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void seekTo(float x) {
        float fraction = Math.max(0, Math.min(1, (x - barLeft()) / barWidth()));
        update(clamp(Math.round(min + fraction * (max - min))));
    }
}
