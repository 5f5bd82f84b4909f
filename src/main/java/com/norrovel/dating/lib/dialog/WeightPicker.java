/*
 * Lets the user pick a low and a high weight with two NumberPicker spinners that share the range
 * startWeight to endWeight and show each value v as a label of v * 2 lb. The constructor reads the
 * range and layout from styled attributes, inflates the layout, fills both spinners with labels
 * from buildDisplayWeights and puts them in low-then-high order. Each spinner change closes an
 * open soft keyboard, then runs updateSpinnersMinWeight or updateSpinnersMaxWeight to keep low <=
 * high and re-apply the range and labels, then notifies listeners. Both spinner values survive
 * save and restore through SavedState, and isMaxWeightChange picks which update method runs
 * afterwards.
 */
package com.norrovel.dating.lib.dialog;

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

/**
 * A view for selecting low and high Weight value.
 */
public class WeightPicker extends FrameLayout {
    /**
     * The default enabled state of the widget.
     */
    private static final boolean DEFAULT_ENABLED_STATE = true;
    /**
     * Passed as the fallback when reading the spinners-shown attribute and given to
     * setSpinnersShown at the end of the constructor.
     */
    private static final boolean DEFAULT_SPINNERS_SHOWN = true;

    /**
     * Fallback range bounds in spinner units, used when the attributes give none; 1 and 200 map to
     * 2 lb and 400 lb.
     */
    private static int
        DEFAULT_START_Weight_Value = 1,
        DEFAULT_END_Weight_Value = 200;



    /**
     * Container that reorderSpinners fills with the two spinners; setSpinnersShown toggles its
     * visibility.
     */
    private final LinearLayout mSpinners;

    /**
     * Low-weight spinner; its bounds are those last set by the constructor or an update method.
     */
    private final NumberPicker mMinWeightSpinner;

    private final NumberPicker mMaxWeightSpinner;

    /**
     * Text field inside each NumberPicker, found by the library's input id; updateInputState
     * checks these to close the keyboard.
     */
    private final EditText mMinWeightSpinnerInput;

    private final EditText mMaxWeightSpinnerInput;

    /**
     * Callback interface for weight range changes.
     */
    public interface OnDateChangedListener {

        /**
         * @param view The view associated with this listener.
         * @param HighWeight the updated HighWeight
         * @param LowWeight the updated LowWeight
         */
        void onDateChanged(WeightPicker view, int HighWeight, int LowWeight);
    }

    /**
     * Second listener kind, called after OnDateChangedListener with the same values: high first,
     * then low, both in spinner units.
     */
    public interface OnWeightChangedExtendListener{
        void onWeightChanged(int mMaxWeight, int mMinWeight);
    }

    /**
     * Replaces any earlier extended listener; passing null stops these callbacks.
     */
    public void setOnWeightChangedExtendListener(OnWeightChangedExtendListener onWeightChangedExtendListener) {
        this.mOnWeightChangedExtendListener = onWeightChangedExtendListener;
    }

    private OnWeightChangedExtendListener mOnWeightChangedExtendListener;

    /**
     * Tracked here instead of read from the superclass, so setEnabled can skip repeated calls and
     * isEnabled reports this value.
     */
    private boolean mIsEnabled = DEFAULT_ENABLED_STATE;

    /**
     * True when updateSpinnersMaxWeight ran last, false after updateSpinnersMinWeight;
     * onRestoreInstanceState uses it to choose which one to run again. Starts false.
     */
    boolean isMaxWeightChange = false;

    /**
     * Gets high then low spinner values from notifyDateChanged; when null no call is made.
     */
    private OnDateChangedListener mOnWeightChangedListener;


    /**
     * Takes a spinner unit, not lb, so 75 shows as "150 lb". The high spinner is not adjusted
     * here; low <= high is checked again only when an update method next runs.
     */
    public void setCurrentLowWeightValue(int currentWeight) {
        mMinWeightSpinner.setValue(currentWeight);
    }

    /**
     * Same unit as setCurrentLowWeightValue; the low spinner is left as it is.
     */
    public void setCurrentHighWeightValue(int currentWeight) {
        mMaxWeightSpinner.setValue(currentWeight);
    }

    /**
     * Current range in spinner units; the constructor fills it from attributes or the defaults.
     */
    int startWeight, endWeight;

    public void setStartWeightValue(int start){
        // Values of zero or below are ignored and the previous bound is kept.
        if(start>0) this.startWeight = start;
    }

    public void setEndWeghtValue(int end){
        // Values of zero or below are ignored and the previous bound is kept.
        if(end>0) this.endWeight = end;
    }


    /**
     * Uses the number picker library's date picker style attribute as the default style.
     */
    public WeightPicker(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.datePickerStyle);
    }

    public WeightPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.WeightPicker, defStyleAttr, 0);
        a.getBoolean(R.styleable.WeightPicker_dp_spinnersShown_weight,
                DEFAULT_SPINNERS_SHOWN);
        // dp_startWeight and dp_endWeight fall back to 1 and 200 when not set.
        startWeight = a.getInt(R.styleable.WeightPicker_dp_startWeight, DEFAULT_START_Weight_Value);
        endWeight = a.getInt(R.styleable.WeightPicker_dp_endWeight, DEFAULT_END_Weight_Value);
        int layoutResourceId = a.getResourceId(R.styleable.WeightPicker_dp_internalLayout_weight,
                R.layout.weight_picker_holo);


        // Recycled once every needed value has been copied into a field or local.
        a.recycle();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below can reach them.
        inflater.inflate(layoutResourceId, this, true);

        NumberPicker.OnValueChangeListener minWeightListener = new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The keyboard is closed first, then the high spinner is raised if needed, so the
                // listeners see the corrected pair.
                updateInputState();
                updateSpinnersMinWeight();
                notifyDateChanged();
            }
        };

        NumberPicker.OnValueChangeListener maxWeightListener = new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Mirror of the low listener: if the new high is below the low value, the low
                // spinner is lowered before listeners are told.
                updateInputState();
                updateSpinnersMaxWeight();
                notifyDateChanged();
            }
        };



        mSpinners = (LinearLayout) findViewById(R.id.pickers);

        // weight labels; each spinner value is shown as value * 2 lb
        // The range is read here in the constructor; startWeight and endWeight set later through
        // the setters reach the spinner bounds and these labels in the update methods.
        // Spinner values run from startWeight to endWeight, so the label list must hold exactly
        // endWeight - startWeight + 1 entries, one per value; the trailing comma on the last entry
        // is dropped by split. With the defaults 1 and 200 this gives 200 labels, "2 lb or blow"
        // up to "400 lb or above".
        final String[] displayWeights = buildDisplayWeights();

        // Now hook up Low Weight spinner to callback
        mMinWeightSpinner = (NumberPicker) findViewById(R.id.minWeight);
        mMinWeightSpinner.setMinValue(this.startWeight);
        mMinWeightSpinner.setMaxValue(this.endWeight);
        mMinWeightSpinner.setWrapSelectorWheel(false);
        mMinWeightSpinner.setDisplayedValues(displayWeights);
        // When held, the low spinner steps every 200 ms and the high one every 100 ms.
        mMinWeightSpinner.setOnLongPressUpdateInterval(200);
        mMinWeightSpinner.setOnValueChangedListener(minWeightListener);
        mMinWeightSpinnerInput = (EditText) mMinWeightSpinner.findViewById(R.id.np__numberpicker_input);

        // Now hook up High Weight spinner to callback
        mMaxWeightSpinner = (NumberPicker) findViewById(R.id.maxWeight);
        mMaxWeightSpinner.setMinValue(this.startWeight);
        mMaxWeightSpinner.setMaxValue(this.endWeight);
        mMaxWeightSpinner.setOnLongPressUpdateInterval(100);
        mMaxWeightSpinner.setWrapSelectorWheel(false);
        mMaxWeightSpinner.setDisplayedValues(displayWeights);
        mMaxWeightSpinner.setOnValueChangedListener(maxWeightListener);
        mMaxWeightSpinnerInput = (EditText) mMaxWeightSpinner.findViewById(R.id.np__numberpicker_input);

        // Shows the container at construction; callers can hide it later through setSpinnersShown.
        setSpinnersShown(DEFAULT_SPINNERS_SHOWN);

        // order the spinners: low weight first, then high weight
        reorderSpinners();

        // accessibility
        setContentDescriptions();

    }




    private void setContentDescriptions() {
    }

    /**
     * Looks up viewId under root and sets its description from a string resource; a view that is
     * not found is skipped.
     */
    private void trySetContentDescription(View root, int viewId, int contDescResId) {
        View target = root.findViewById(viewId);
        if (target != null) {
            target.setContentDescription(getContext().getString(contDescResId));
        }
    }


    private void notifyDateChanged() {
        // A selection accessibility event is sent on each change before any listener runs.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (mOnWeightChangedListener != null) {
            // Both listeners get high first, then low, in spinner units; with low 40 and high 60
            // this call is (this, 60, 40), shown as 120 lb and 80 lb.
            mOnWeightChangedListener.onDateChanged(this, getMaxWeight(), getMinWeight());
        }
        if (mOnWeightChangedExtendListener != null){
            mOnWeightChangedExtendListener.onWeightChanged(getMaxWeight(), getMinWeight());
        }
    }

    /**
     * Gets the current high weight value.
     *
     * @return the spinner value; the displayed weight in lb is this value * 2
     */
    public int getMaxWeight() {
        return mMaxWeightSpinner.getValue();
    }


    /**
     * Low spinner value in spinner units; the lb label is this value * 2.
     */
    public int getMinWeight() {
        return mMinWeightSpinner.getValue();
    }



    private void updateInputState() {
        // Make sure that if the user changes the value and the IME is active
        // for one of the inputs of this widget, the IME is closed.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Only one input is handled per call: the high spinner's field is checked first, and
            // the keyboard is hidden through this view's window token.
            if (inputMethodManager.isActive(mMaxWeightSpinnerInput)) {
                mMaxWeightSpinnerInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            } else if (inputMethodManager.isActive(mMinWeightSpinnerInput)) {
                mMinWeightSpinnerInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }






    @Override
    public void setEnabled(boolean enabled) {
        // An unchanged state returns early, so the superclass and spinners are not set again.
        if (mIsEnabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        // Low weight and weight spinners


        mMinWeightSpinner.setEnabled(enabled);
        mMaxWeightSpinner.setEnabled(enabled);

        // Stored last, once the superclass and both spinners have the new state.
        mIsEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return mIsEnabled;
    }






    // override to prevent thawing of any views created
    // from the super class
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view's own state; the spinners get their values from SavedState in
        // onRestoreInstanceState.
        dispatchThawSelfOnly(container);
    }

    /**
     * Class for managing state storing/restoring.
     */
    private static class SavedState extends BaseSavedState {
        /**
         * Spinner values, not lb.
         */
        private final int maxWeight;
        private final int minWeight;

        private SavedState(Parcelable superState, int maxWeight, int minWeight){
            super(superState);
            this.maxWeight = maxWeight;
            this.minWeight = minWeight;

        }

        private SavedState(Parcel in) {
            super(in);
            // Read order must match writeToParcel: max first, then min.
            maxWeight = in.readInt();
            minWeight = in.readInt();

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(maxWeight);
            dest.writeInt(minWeight);
        }

        /**
         * Parcelable needs this static CREATOR to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }



    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only the two spinner values are stored alongside the superclass state.
        return new SavedState(superState, getMaxWeight(), getMinWeight());
    }


    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state was produced by onSaveInstanceState above.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // High is set before low, and the update method that follows corrects any low > high pair.
        // isMaxWeightChange is not part of SavedState, so a freshly created view takes the
        // low-spinner path.
        mMaxWeightSpinner.setValue(ss.maxWeight);
        mMinWeightSpinner.setValue(ss.minWeight);
        // re-apply the range constraint for whichever spinner changed last
        if(isMaxWeightChange)
            updateSpinnersMaxWeight();
        else
            updateSpinnersMinWeight();

    }

    /**
     * Runs after the high spinner moves. With low 60 and high moved to 50, low becomes 50, so both
     * show 100 lb.
     */
    private void updateSpinnersMaxWeight() {
        // make sure low Weight is <= max Weight
        if (getMaxWeight() < getMinWeight()){
            mMinWeightSpinner.setValue(getMaxWeight());

        }
        // Labels are cleared before the bounds change so no spinner pairs the new range with
        // labels built for the old one; new labels are set only after both ranges are in place.
        mMaxWeightSpinner.setDisplayedValues(null);
        mMinWeightSpinner.setDisplayedValues(null);
       mMaxWeightSpinner.setMinValue(this.startWeight);
        mMaxWeightSpinner.setMaxValue(this.endWeight);
        mMaxWeightSpinner.setWrapSelectorWheel(false);
        mMinWeightSpinner.setMinValue(this.startWeight);
        mMinWeightSpinner.setMaxValue(this.endWeight);
        mMinWeightSpinner.setWrapSelectorWheel(false);
        String[] displayWeights = buildDisplayWeights();
        mMaxWeightSpinner.setDisplayedValues(displayWeights);
        mMinWeightSpinner.setDisplayedValues(displayWeights);
        // Recorded for onRestoreInstanceState.
        isMaxWeightChange = true;
    }

    /**
     * Runs after the low spinner moves: low 80 with high 70 raises high to 80. The remaining steps
     * match updateSpinnersMaxWeight one for one.
     */
    private void updateSpinnersMinWeight() {
        // make sure max Weight is >= low Weight
        if (getMinWeight() > getMaxWeight()){
            mMaxWeightSpinner.setValue(getMinWeight());
        }
        mMaxWeightSpinner.setDisplayedValues(null);
        mMinWeightSpinner.setDisplayedValues(null);
        mMaxWeightSpinner.setMinValue(this.startWeight);
        mMaxWeightSpinner.setMaxValue(this.endWeight);
        mMaxWeightSpinner.setWrapSelectorWheel(false);
        mMinWeightSpinner.setMinValue(this.startWeight);
        mMinWeightSpinner.setMaxValue(this.endWeight);
        mMinWeightSpinner.setWrapSelectorWheel(false);
        String[] displayWeights = buildDisplayWeights();
        mMaxWeightSpinner.setDisplayedValues(displayWeights);
        mMinWeightSpinner.setDisplayedValues(displayWeights);
        isMaxWeightChange = false;
    }

    /**
     * Builds one label per value from startWeight to endWeight, joined by commas and split again.
     * With range 1..3 the text is "2 lb or blow,4 lb,6 lb or above", giving three labels. When
     * start equals end only the first branch runs, so the single label ends in "or blow".
     */
    private String[] buildDisplayWeights() {
        StringBuilder strWeights = new StringBuilder();
        for (int i= this.startWeight; i<=this.endWeight;i++){
            if(i == this.startWeight){
                strWeights.append(i*2 + " lb or blow,");
            }else if(i == this.endWeight){
                strWeights.append(i*2 + " lb or above");
            }else{
                strWeights.append(i*2 + " lb,");
            }
        }
        return strWeights.toString().split(",");
    }



    private void setImeOptions(NumberPicker spinner, int spinnerCount, int spinnerIndex) {
        final int imeOptions;
        // The last spinner gets Done, the others Next; with two spinners the low one gets Next and
        // the high one Done.
        if (spinnerIndex < spinnerCount - 1) {
            imeOptions = EditorInfo.IME_ACTION_NEXT;
        } else {
            imeOptions = EditorInfo.IME_ACTION_DONE;
        }
        TextView input = (TextView) spinner.findViewById(R.id.np__numberpicker_input);
        input.setImeOptions(imeOptions);
    }

    private void reorderSpinners() {
        // Emptied first so each spinner is added exactly once, in the order of the array below.
        mSpinners.removeAllViews();
        // L maps to the low spinner and H to the high one; array order is the on-screen order.
        char[] hourFormat = {'L', 'H'};
        int spinnerCount = hourFormat.length;
        for (int i = 0; i < spinnerCount; i++) {
            switch (hourFormat[i]) {
                case 'L':
                    mSpinners.addView(mMinWeightSpinner);
                    setImeOptions(mMinWeightSpinner, spinnerCount, i);
                    break;
                case 'H':
                    mSpinners.addView(mMaxWeightSpinner);
                    setImeOptions(mMaxWeightSpinner, spinnerCount, i);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    public void setSpinnersShown(boolean shown) {
        // GONE also frees the container's layout space; VISIBLE shows it.
        mSpinners.setVisibility(shown ? VISIBLE : GONE);
    }


}
