// Stands in for the NumberPicker backport library (net.simonvt.numberpicker), which no registry
// serves: picks a whole number in a range with up and down buttons around a text field.
package net.simonvt.numberpicker;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The text field (id {@code np__numberpicker_input}) shows the value, or its displayed value when
 * displayed values are set; a value typed there is taken when the IME action is pressed. Holding a
 * button repeats the step every long-press interval. Only changes made by the user reach the
 * {@link OnValueChangeListener}.
 */
public class NumberPicker extends LinearLayout {

    public interface OnValueChangeListener {

        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private final EditText input;
    private int minValue;
    private int maxValue;
    private int value;
    private boolean wrapSelectorWheel = true;
    private long longPressUpdateInterval = 300;
    private String[] displayedValues;
    private OnValueChangeListener onValueChangeListener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        addView(stepButton(context, "\u25B2", 1));
        input = new EditText(context);
        input.setId(R.id.np__numberpicker_input);
        input.setGravity(Gravity.CENTER);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME action commits here; the library also commits when the field loses
                // focus.
                commitInput();
                return false;
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(stepButton(context, "\u25BC", -1));
        showValue();
    }

    private Button stepButton(Context context, String label, final int step) {
        final Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setText(label);
        final Runnable repeat = new Runnable() {
            @Override
            public void run() {
                changeValueByUser(step);
                button.postDelayed(this, longPressUpdateInterval);
            }
        };
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeValueByUser(step);
            }
        });
        button.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                repeat.run();
                return true;
            }
        });
        button.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    button.removeCallbacks(repeat);
                }
                return false;
            }
        });
        return button;
    }

    public void setMinValue(int minValue) {
        // Unlike the library, a negative minimum gives no IllegalArgumentException, and a larger
        // minimum also raises the maximum.
        this.minValue = minValue;
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        setValue(value);
    }

    /** Sets the value, kept within the range, without telling the listener. */
    public void setValue(int value) {
        // This always clamps; with wrapping on, the library wraps an out-of-range value instead.
        this.value = Math.max(minValue, Math.min(maxValue, value));
        showValue();
    }

    public int getValue() {
        return value;
    }

    /** With wrapping, stepping past one end goes to the other. */
    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
    }

    /** Milliseconds between steps while a button is held. */
    public void setOnLongPressUpdateInterval(long intervalMillis) {
        longPressUpdateInterval = intervalMillis;
    }

    /** Texts shown for minValue..maxValue, in order; null to show the numbers. */
    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        input.setInputType(displayedValues == null ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        showValue();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
    }

    private void changeValueByUser(int step) {
        int next = value + step;
        if (next > maxValue) {
            next = wrapSelectorWheel ? minValue : maxValue;
        } else if (next < minValue) {
            next = wrapSelectorWheel ? maxValue : minValue;
        }
        setValueByUser(next);
    }

    private void setValueByUser(int newValue) {
        int old = value;
        setValue(newValue);
        if (old != value && onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, old, value);
        }
    }

    private void commitInput() {
        String text = input.getText().toString().trim();
        if (displayedValues != null) {
            for (int i = 0; i < displayedValues.length; i++) {
                // This needs a whole, case-insensitive match; the library takes the first value
                // that starts with the typed text.
                if (displayedValues[i].equalsIgnoreCase(text)) {
                    setValueByUser(minValue + i);
                    return;
                }
            }
        } else {
            try {
                setValueByUser(Integer.parseInt(text));
                return;
            } catch (NumberFormatException ignored) {
                // falls through to show the current value again
            }
        }
        showValue();
    }

    private void showValue() {
        int index = value - minValue;
        if (displayedValues != null && index >= 0 && index < displayedValues.length) {
            input.setText(displayedValues[index]);
        } else {
            input.setText(String.valueOf(value));
        }
    }
}
