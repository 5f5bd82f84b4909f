/*
 * Shows an age range as two side-by-side number wheels, lowest age on the left and highest on the
 * right, split by a dash. Both wheels share one bound range, held in startAge and endAge and
 * pushed to both wheels by applyRange. Each wheel's change listener, and each of the two setters
 * for the current values, raises the high wheel or lowers the low wheel so that low never ends
 * above high. getMinAge and getMaxAge read the chosen values straight from the wheels.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.view.NumberPickerView;

/**
 * Age range picker: two number wheels, the lowest and the highest age, side by side. The lowest
 * age never goes above the highest; moving one wheel past the other pulls the other along.
 */
public class CustomAgePicker extends LinearLayout {

    private static final int DEFAULT_START_AGE = 18;
    private static final int DEFAULT_END_AGE = 99;

    private final NumberPickerView mLowAgePicker;
    private final NumberPickerView mHighAgePicker;
    /**
     * Bounds of both wheels, not the chosen ages; setStartAge and setEndAge keep startAge below
     * endAge.
     */
    private int startAge = DEFAULT_START_AGE;
    private int endAge = DEFAULT_END_AGE;

    public CustomAgePicker(Context context) {
        this(context, null);
    }

    public CustomAgePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mLowAgePicker = new NumberPickerView(context);
        mHighAgePicker = new NumberPickerView(context);
        TextView divider = new TextView(context);
        divider.setText("-");
        divider.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        divider.setGravity(Gravity.CENTER);

        // Both wheels get width 0 and weight 1, so they split the width left over after the dash
        // equally.
        addView(mLowAgePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(divider, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mHighAgePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The range is applied before the starting values so that 18 and 99 already lie inside
        // each wheel's min and max.
        applyRange();
        mLowAgePicker.setValue(startAge);
        mHighAgePicker.setValue(endAge);

        mLowAgePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // Scrolling low past high drags high along: with high at 30, moving low to 35 sets
                // high to 35.
                if (newVal > mHighAgePicker.getValue()) {
                    mHighAgePicker.setValue(newVal);
                }
            }
        });
        mHighAgePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                if (newVal < mLowAgePicker.getValue()) {
                    mLowAgePicker.setValue(newVal);
                }
            }
        });
    }

    private void applyRange() {
        mLowAgePicker.setMinValue(startAge);
        mLowAgePicker.setMaxValue(endAge);
        mHighAgePicker.setMinValue(startAge);
        mHighAgePicker.setMaxValue(endAge);
    }

    /** Youngest age on the wheels. */
    public void setStartAge(int startAge) {
        // Accepts only a positive value below endAge: with endAge 99, both 0 and 99 are ignored.
        if (startAge > 0 && startAge < endAge) {
            this.startAge = startAge;
            applyRange();
        }
    }

    /** Oldest age on the wheels. */
    public void setEndAge(int endAge) {
        // There is no upper limit, only the rule that endAge stays above startAge.
        if (endAge > startAge) {
            this.endAge = endAge;
            applyRange();
        }
    }

    public void setCurrentLowAgeValue(int age) {
        mLowAgePicker.setValue(age);
        // Compares the value the wheel now holds, read back with getValue, rather than the
        // argument.
        if (mHighAgePicker.getValue() < mLowAgePicker.getValue()) {
            mHighAgePicker.setValue(mLowAgePicker.getValue());
        }
    }

    public void setCurrentHighAgeValue(int age) {
        mHighAgePicker.setValue(age);
        if (mLowAgePicker.getValue() > mHighAgePicker.getValue()) {
            mLowAgePicker.setValue(mHighAgePicker.getValue());
        }
    }

    /**
     * Returns the chosen low value, not startAge.
     */
    public int getMinAge() {
        return mLowAgePicker.getValue();
    }

    public int getMaxAge() {
        return mHighAgePicker.getValue();
    }
}
