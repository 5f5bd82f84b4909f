/*
 * Lets the user choose an age range with two NumberPickers inflated from a layout: a low age and a
 * max age that share one bounded range. When either picker moves, its listener closes any open
 * soft keyboard, pushes the other picker so that low never exceeds max, and then reports both ages
 * to the listeners. Ages are always read back by parsing the pickers' input text fields, not from
 * the pickers' values. The range bounds come from XML attributes, can later be changed with
 * setStartAge/setEndAge, and are reapplied to both pickers on every update. Instance state stores
 * max and min and re-clamps them on restore.
 */
package net.simonvt.datepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.R;

public class AgePicker extends FrameLayout {
    // The layout's month and year spinners are reused as the low age spinner ({@link #mLowAgeSpinner})
    // and the max age spinner ({@link #mMaxAgeSpinner}).
    private static final boolean DEFAULT_ENABLED_STATE = true;

    /**
     * Passed to setSpinnersShown in the constructor, so the picker row always starts visible.
     */
    private static final boolean DEFAULT_SPINNERS_SHOWN = true;

    /**
     * Holds both pickers; reorderSpinners empties and refills it, and setSpinnersShown toggles its
     * visibility.
     */
    private final LinearLayout mSpinners;

    private final NumberPicker mLowAgeSpinner;

    /**
     * Text field inside the low picker; getMinAge parses its text, so this is where the reported
     * low age comes from.
     */
    private final EditText mLowAgeSpinnerInput;

    private final NumberPicker mMaxAgeSpinner;

    private final EditText mMaxAgeSpinnerInput;

    /**
     * Called from notifyDateChanged with this view, then the max age, then the low age.
     */
    private OnDateChangedListener mOnAgeChangedListener;
    private OnAgeChangedExtendListener mOnAgeChangedExtendListener;

    /**
     * Cached so that setEnabled can return early when the state does not change, and isEnabled
     * reports this flag.
     */
    private boolean mIsEnabled = DEFAULT_ENABLED_STATE;
    /**
     * Despite the constant-style name, this is the current lower bound for both pickers; the
     * dp_startAge attribute and setStartAge replace it.
     */
    private int DEFAULT_START_AGE = 18;
    /**
     * Current upper bound for both pickers; the dp_endAge attribute and setEndAge replace it.
     */
    private int DEFAULT_END_AGE = 99;


    /**
     * Records which clamp ran last: true after updateSpinnersMaxAge, false after
     * updateSpinnersMinAge. onRestoreInstanceState reads it to choose which clamp to repeat.
     */
    boolean isMaxAgeChange = false;

    public AgePicker(Context context) {
        this(context, null);
    }

    public AgePicker(Context context, AttributeSet attrs) {
        // Uses the theme's datePickerStyle attribute as the default style source.
        this(context, attrs, R.attr.datePickerStyle);
    }

    /**
     * The layout defaults to {@link R.layout#age_picker_holo} and can be
     * replaced through the {@code dp_internalLayout_age} attribute.
     * @param context
     * @param attrs
     * @param defStyle
     */
    public AgePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AgePicker,
                defStyle, 0);
        a.getBoolean(R.styleable.AgePicker_dp_spinnersShown_age,
                DEFAULT_SPINNERS_SHOWN);
        // With no attributes set, the range stays 18..99; a set attribute replaces the matching
        // field before either picker is configured.
        int startAge = a.getInt(R.styleable.AgePicker_dp_startAge, DEFAULT_START_AGE);
        int endAge = a.getInt(R.styleable.AgePicker_dp_endAge, DEFAULT_END_AGE);
        DEFAULT_START_AGE = startAge;
        DEFAULT_END_AGE = endAge;
        int layoutResourceId = a.getResourceId(R.styleable.AgePicker_dp_internalLayout_age,
                R.layout.age_picker_holo);

        // The values were already copied into locals, so the array can be recycled before
        // inflation.
        a.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below can reach them.
        inflater.inflate(layoutResourceId, this, true);

        // Order matters: close the keyboard, raise max to the new low if needed, then notify, so
        // listeners only ever see a clamped pair.
        NumberPicker.OnValueChangeListener onChangeListener = new NumberPicker.OnValueChangeListener() {

            public void onValueChange(NumberPicker spinner, int oldVal, int newVal) {
                updateInputState();
                updateSpinnersMinAge();
                notifyDateChanged();
            }
        };

        // Mirrors the low-age listener, but lowers the low age to the new max when needed.
        NumberPicker.OnValueChangeListener onHighAgeChangeListener = new NumberPicker.OnValueChangeListener() {

            public void onValueChange(NumberPicker spinner, int oldVal, int newVal) {
                updateInputState();
                updateSpinnersMaxAge();
                notifyDateChanged();
            }
        };

        mSpinners = (LinearLayout) findViewById(R.id.pickers);

        // low age
        mLowAgeSpinner = (NumberPicker) findViewById(R.id.month);
        // Both pickers get the same range, and wrapping is off, so the wheel stops at the bounds
        // instead of jumping from endAge to startAge.
        mLowAgeSpinner.setMinValue(startAge);
        mLowAgeSpinner.setMaxValue(endAge);
        mLowAgeSpinner.setWrapSelectorWheel(false);
        mLowAgeSpinner.setOnLongPressUpdateInterval(200);
        mLowAgeSpinner.setOnValueChangedListener(onChangeListener);
        mLowAgeSpinnerInput = (EditText) mLowAgeSpinner.findViewById(R.id.np__numberpicker_input);
        // The field stays the source that getMinAge parses, even though it cannot take focus.
        mLowAgeSpinnerInput.setFocusable(false);

        // max age
        mMaxAgeSpinner = (NumberPicker) findViewById(R.id.year);
        mMaxAgeSpinner.setMinValue(startAge);
        mMaxAgeSpinner.setMaxValue(endAge);
        mMaxAgeSpinner.setOnLongPressUpdateInterval(100);
        mMaxAgeSpinner.setWrapSelectorWheel(false);
        mMaxAgeSpinner.setOnValueChangedListener(onHighAgeChangeListener);
        mMaxAgeSpinnerInput = (EditText) mMaxAgeSpinner.findViewById(R.id.np__numberpicker_input);
        mMaxAgeSpinnerInput.setFocusable(false);

        // Set up content descriptions.
        setContentDescriptions();

        // Initialise state
        setSpinnersShown(DEFAULT_SPINNERS_SHOWN);
        // Puts the pickers in low-then-max order and gives them NEXT/DONE IME actions.
        reorderSpinners();


    }

    /**
     * Accepted only if positive and below the current end; with end 99, calls with 0 or 99 are
     * ignored and 21 is taken. No listener is notified here.
     */
    public void setStartAge(int startAge) {
        if (startAge > 0 && startAge < DEFAULT_END_AGE) {
            DEFAULT_START_AGE = startAge;
            updateSpinnersMinAge();
        }
    }

    /**
     * Only has to exceed the current start; there is no upper limit. It goes through
     * updateSpinnersMaxAge, so isMaxAgeChange becomes true.
     */
    public void setEndAge(int endAge) {
        if (endAge > DEFAULT_START_AGE) {
            DEFAULT_END_AGE = endAge;
            updateSpinnersMaxAge();
        }
    }


    public void setOnAgeChangedExtendListener(OnAgeChangedExtendListener listener) {
        mOnAgeChangedExtendListener = listener;
    }

    public void setCurrentLowAgeValue(int age) {
        // This method itself neither clamps against the max picker nor notifies listeners.
        mLowAgeSpinner.setValue(age);
    }


    public void setCurrentHighAgeValue(int age) {
        mMaxAgeSpinner.setValue(age);
    }

    /**
     * Each ordering reads the ages fresh from the input fields, so they reflect any clamp done
     * just before.
     */
    private void notifyDateChanged() {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (mOnAgeChangedListener != null) {
            mOnAgeChangedListener.onDateChanged(AgePicker.this, getMaxAge(), getMinAge());
        }
        if (mOnAgeChangedExtendListener != null) {
            mOnAgeChangedExtendListener.onAgeChanged(getMaxAge(), getMinAge());
        }
    }

    /**
     * @return The currently hight age.
     */
    public int getMaxAge() {
        // Integer.parseInt throws NumberFormatException if the field's text is empty or not an
        // integer.
        return Integer.parseInt(mMaxAgeSpinnerInput.getText().toString());
    }

    /**
     * @return The currently low age.
     */
    public int getMinAge() {
        return Integer.parseInt(mLowAgeSpinnerInput.getText().toString());
    }

    private void updateInputState() {
        // Make sure that if the user changes the value and the IME is active
        // for one
        // of the inputs if this widget, the IME is closed. If the user changed
        // the value via the IME and there is a next input the IME will be shown,
        // otherwise the user chose another means of changing the value and
        // having the IME up makes no sense.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The max input is checked first, and at most one input loses focus per call.
        if (inputMethodManager != null) {
            if (inputMethodManager.isActive(mMaxAgeSpinnerInput)) {
                mMaxAgeSpinnerInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            } else if (inputMethodManager.isActive(mLowAgeSpinnerInput)) {
                mLowAgeSpinnerInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Skipping an unchanged state avoids re-enabling or re-disabling the child pickers.
        if (mIsEnabled == enabled) {
            return;
        }
        super.setEnabled(enabled);

        mLowAgeSpinner.setEnabled(enabled);
        mMaxAgeSpinner.setEnabled(enabled);

        mIsEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return mIsEnabled;
    }


    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Thaws only this view, not its children, so the pickers' values come back solely through
        // onRestoreInstanceState below.
        dispatchThawSelfOnly(container);
    }

    /**
     * Parcel layout is the super state, then maxAge, then minAge; the read order in the Parcel
     * constructor must match writeToParcel.
     */
    private static class SavedState extends BaseSavedState {

        private final int maxAge;
        private final int minAge;

        /**
         * Constructor called from {@link AgePicker#onSaveInstanceState()}
         */
        private SavedState(Parcelable superState, int maxAge, int minAge) {
            super(superState);
            this.maxAge = maxAge;
            this.minAge = minAge;
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            this.maxAge = in.readInt();
            this.minAge = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(maxAge);
            dest.writeInt(minAge);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild SavedState from a Parcel.
         */
        @SuppressWarnings("all")
        // suppress unused and hiding
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Called when the state of the widget is saved.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Both ages are parsed from the input texts at save time.
        return new SavedState(superState, getMaxAge(), getMinAge());
    }

    /**
     * Called when the widget state is restored.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState; any other Parcelable type throws
        // ClassCastException.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Set the state of the spinners
        mMaxAgeSpinner.setValue(ss.maxAge);
        mLowAgeSpinner.setValue(ss.minAge);
        // Example: saved max 30 and min 25 with the flag false run updateSpinnersMinAge; since 25
        // ≤ 30, only the bounds are reapplied.
        if (isMaxAgeChange) {
            updateSpinnersMaxAge();
        } else {
            updateSpinnersMinAge();
        }
    }

    /**
     * Updates the maxAge spinners to reflect the current state.
     */
    private void updateSpinnersMaxAge() {
        // the low age should be no higher than the max age
        if (getMaxAge() < getMinAge()) {
            // Example: low is 40 and max is scrolled to 35, so low is set to 35.
            mLowAgeSpinner.setValue(getMaxAge());
        }
        // Reapplying the bounds from the fields lets a changed start or end age take effect.
        // Wrapping is switched off again after each bounds change.
        mMaxAgeSpinner.setMinValue(DEFAULT_START_AGE);
        mMaxAgeSpinner.setMaxValue(DEFAULT_END_AGE);
        mMaxAgeSpinner.setWrapSelectorWheel(false);
        mLowAgeSpinner.setMinValue(DEFAULT_START_AGE);
        mLowAgeSpinner.setMaxValue(DEFAULT_END_AGE);
        mLowAgeSpinner.setWrapSelectorWheel(false);
        isMaxAgeChange = true;
    }


    /**
     * Updates the minAge spinners to reflect the current state.
     */
    private void updateSpinnersMinAge() {
        // the max age should be no lower than the low age
        if (getMinAge() > getMaxAge()) {
            // Example: max is 45 and low is scrolled to 50, so max is raised to 50.
            mMaxAgeSpinner.setValue(getMinAge());
        }
        mMaxAgeSpinner.setMinValue(DEFAULT_START_AGE);
        mMaxAgeSpinner.setMaxValue(DEFAULT_END_AGE);
        mMaxAgeSpinner.setWrapSelectorWheel(false);
        mLowAgeSpinner.setMinValue(DEFAULT_START_AGE);
        mLowAgeSpinner.setMaxValue(DEFAULT_END_AGE);
        mLowAgeSpinner.setWrapSelectorWheel(false);
        isMaxAgeChange = false;
    }


    /**
     * Sets whether the spinners are shown.
     *
     * @param shown
     *            {@code true} if the spinners should be shown.
     */
    public void setSpinnersShown(boolean shown) {
        // GONE takes the row out of layout entirely rather than just hiding it.
        mSpinners.setVisibility(shown ? VISIBLE : GONE);
    }

    private void setImeOptions(NumberPicker spinner, int spinnerCount, int spinnerIndex) {
        final int imeOptions;
        // Every picker but the last gets NEXT and the last gets DONE; with two pickers, index 0
        // gets NEXT and index 1 gets DONE.
        if (spinnerIndex < spinnerCount - 1) {
            imeOptions = EditorInfo.IME_ACTION_NEXT;
        } else {
            imeOptions = EditorInfo.IME_ACTION_DONE;
        }
        TextView input = (TextView) spinner.findViewById(R.id.np__numberpicker_input);
        input.setImeOptions(imeOptions);
    }

    private void reorderSpinners() {
        // Clearing first lets the pickers be re-added in the order given by the array below.
        mSpinners.removeAllViews();
        // 'L' adds the low picker and 'H' adds the max picker; any other character throws.
        char[] order = { 'L', 'H' };
        int spinnerCount = order.length;
        for (int i = 0; i < spinnerCount; i++) {
            switch (order[i]) {
                case 'L':
                    mSpinners.addView(mLowAgeSpinner);
                    setImeOptions(mLowAgeSpinner, spinnerCount, i);
                    break;
                case 'H':
                    mSpinners.addView(mMaxAgeSpinner);
                    setImeOptions(mMaxAgeSpinner, spinnerCount, i);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    private void setContentDescriptions() {
    }

    /**
     * Looks the view up under root and sets its description from a string resource; ids that are
     * not found are skipped.
     */
    private void trySetContentDescription(View root, int viewId, int contDescResId) {
        View target = root.findViewById(viewId);
        if (target != null) {
            target.setContentDescription(getContext().getString(contDescResId));
        }
    }

    /**
     * Ages arrive high first, then low, matching notifyDateChanged.
     */
    public interface OnDateChangedListener {

        /**
         * @param view
         *            The view associated with this listener.
         * @param highAge
         *            The selected hight age
         * @param lowAge
         *            The selected low age
         */
        void onDateChanged(AgePicker view, int highAge, int lowAge);
    }

    /**
     * Same argument order as OnDateChangedListener, without the view.
     */
    public interface OnAgeChangedExtendListener {

        /**
         * @param highAge
         *            The selected hight age
         * @param lowAge
         *            The selected low age
         */
        void onAgeChanged(int highAge, int lowAge);
    }
}
