/*
 * Builds six numeric EditText boxes in a centred horizontal row and stores them in mPins in
 * display order. Each box gets two listeners. A text watcher moves focus to the next box once a
 * digit arrives and reports a user change. A key listener turns delete on an empty box into
 * clearing and focusing the previous one. clearValue raises mSettingValue around its resets so the
 * watchers stay silent, then reports one non-user change.
 */
package com.norrovel.dating.lib.psinput.pinview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A row of six one-digit boxes for a verification code. Typing moves on to the next box, delete
 * on an empty box moves back. The listener hears of every change.
 */
public class Pinview extends LinearLayout {
    private static final int PIN_COUNT = 6;

    private final EditText[] mPins = new EditText[PIN_COUNT];
    private PinViewEventListener mListener;
    /** True while the code changes the boxes, so the listener is told the change is not the user's. */
    private boolean mSettingValue;

    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Sizes are dp converted to pixels: at density 2.0 each box is 80 px square with 8 px side
        // margins.
        int size = Math.round(40 * context.getResources().getDisplayMetrics().density);
        int margin = Math.round(4 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < PIN_COUNT; i++) {
            // Final copy of the loop index, captured by both listeners so each knows its own box
            // position.
            final int index = i;
            EditText pin = new EditText(context);
            pin.setGravity(Gravity.CENTER);
            pin.setInputType(InputType.TYPE_CLASS_NUMBER);
            // At most one character per box, so getValue returns at most six.
            pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            pin.setBackground(defaultPinBackground(context));
            pin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Skips the resets done by clearValue, which would otherwise report each
                    // cleared box as user input.
                    if (mSettingValue) {
                        return;
                    }
                    // Focus advances only after text is added and never past the last box;
                    // emptying a box leaves focus where it is.
                    if (s.length() > 0 && index < PIN_COUNT - 1) {
                        mPins[index + 1].requestFocus();
                    }
                    notifyListener(true);
                }
            });
            pin.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acts once per key press, on key down only, and only on an empty box that is
                    // not the first; otherwise it returns false so the box deletes its own digit.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && mPins[index].length() == 0 && index > 0) {
                        // This clear runs the previous box's watcher with mSettingValue false: the
                        // empty text moves no focus, but the listener hears a user change.
                        mPins[index - 1].setText("");
                        mPins[index - 1].requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(pin, params);
            mPins[i] = pin;
        }
    }

    private static GradientDrawable defaultPinBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(Math.round(context.getResources().getDisplayMetrics().density), Color.GRAY);
        return drawable;
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        mListener = listener;
    }

    /**
     * The digits entered so far, in box order.
     */
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (EditText pin : mPins) {
            // Empty boxes add nothing, so a gap shortens the result: digits only in boxes 1 and 3
            // give a two-character string.
            value.append(pin.getText());
        }
        return value.toString();
    }

    /**
     * Empties every box and puts the focus on the first.
     */
    public void clearValue() {
        mSettingValue = true;
        for (EditText pin : mPins) {
            pin.setText("");
        }
        mSettingValue = false;
        mPins[0].requestFocus();
        notifyListener(false);
    }

    /**
     * Replaces the default grey-stroke drawable on every box with the given resource.
     */
    public void setPinBackgroundRes(int resId) {
        for (EditText pin : mPins) {
            pin.setBackgroundResource(resId);
        }
    }

    private void notifyListener(boolean fromUser) {
        if (mListener != null) {
            mListener.onDataEntered(this, fromUser);
        }
    }
}
