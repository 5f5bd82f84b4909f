package net.simonvt.weight;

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
 * A pair of spinners choosing a low and a high weight from the same range, where every shown label
 * is twice the spinner's integer value; listeners get the raw values.
 */
public class WeightPicker extends FrameLayout {
	
	private static final boolean DEFAULT_ENABLED_STATE = true;
	private static final boolean DEFAULT_SPINNERS_SHOWN = true;
	//体重显示起点
	private static int DEFAULT_START_Weight_Value = 1;
	//体重显示终点
	private static int DEFAULT_END_Weight_Value = 200;

	private final LinearLayout mSpinners;

	private final NumberPicker mMinWeightSpinner;
	private final EditText mMinWeightSpinnerInput;

	private final NumberPicker mMaxWeightSpinner;
	private final EditText mMaxWeightSpinnerInput;

	private OnDateChangedListener mOnWeightChangedListener;

	private boolean mIsEnabled = DEFAULT_ENABLED_STATE;
	
	boolean isMaxWeightChange = false;

	public WeightPicker(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.datePickerStyle);
	}

	public WeightPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray attributesArray = context.obtainStyledAttributes(attrs,
				R.styleable.WeightPicker, defStyle, 0);
		// the attribute is read but the spinners are always shown
		attributesArray.getBoolean(
				R.styleable.WeightPicker_dp_spinnersShown_weight,
				DEFAULT_SPINNERS_SHOWN);
		// The range is read once here; the setters further down change startWeight and endWeight
		// and the displayed labels are rebuilt when one of the updateSpinners methods next runs.
		startWeight = attributesArray.getInt(R.styleable.WeightPicker_dp_startWeight, DEFAULT_START_Weight_Value);
		endWeight = attributesArray.getInt(R.styleable.WeightPicker_dp_endWeight, DEFAULT_END_Weight_Value);

		int layoutResourceId = attributesArray.getResourceId(
				R.styleable.WeightPicker_dp_internalLayout_weight,
				R.layout.weight_picker_holo);
		attributesArray.recycle();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutResourceId, this, true);

		// Order matters: the keyboard is closed first, then the high spinner is raised to the low
		// one if needed, and only then are listeners told, so they never see low above high.
		NumberPicker.OnValueChangeListener onChangeListener = new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				updateInputState();
				updateSpinnersMinWeight();
				notifyDateChanged();
			}
		};

		// Mirror of the low listener: the low spinner is lowered to the high one before listeners
		// are told.
		NumberPicker.OnValueChangeListener onMaxWeightListener = new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				updateInputState();
				updateSpinnersMaxWeight();
				notifyDateChanged();
			}
		};

		mSpinners = (LinearLayout) findViewById(R.id.pickers);

		// displayed labels are twice the picker value
		StringBuilder sb = new StringBuilder();
		// For the default range 1..200 this yields "2,4,...,400", 200 labels, one per value, as
		// the displayed values must match maxValue - minValue + 1.
		for (int j = startWeight; j <= endWeight; j++) {
			sb.append(j *2 + ",");
		}
		// The trailing comma leaves no empty last element because String.split drops trailing
		// empty strings.
		String[] weightRange = sb.toString().split(",");

		mMinWeightSpinner = (NumberPicker) findViewById(R.id.minWeight);
		mMinWeightSpinner.setMinValue(startWeight);
		mMinWeightSpinner.setMaxValue(endWeight);
		mMinWeightSpinner.setWrapSelectorWheel(false);
		mMinWeightSpinner.setDisplayedValues(weightRange);
		// The low spinner steps every 200 ms on long press and the high spinner every 100 ms.
		mMinWeightSpinner.setOnLongPressUpdateInterval(200);
		mMinWeightSpinner.setOnValueChangedListener(onChangeListener);
		mMinWeightSpinnerInput = (EditText) mMinWeightSpinner
				.findViewById(R.id.np__numberpicker_input);

		mMaxWeightSpinner = (NumberPicker) findViewById(R.id.maxWeight);
		mMaxWeightSpinner.setMinValue(startWeight);
		mMaxWeightSpinner.setMaxValue(endWeight);
		mMaxWeightSpinner.setOnLongPressUpdateInterval(100);
		mMaxWeightSpinner.setWrapSelectorWheel(false);
		mMaxWeightSpinner.setDisplayedValues(weightRange);
		mMaxWeightSpinner.setOnValueChangedListener(onMaxWeightListener);
		mMaxWeightSpinnerInput = (EditText) mMaxWeightSpinner
				.findViewById(R.id.np__numberpicker_input);

		// set the spinner visibility
		setSpinnersShown(DEFAULT_SPINNERS_SHOWN);

		// Must run after both spinners exist, since it re-adds them to mSpinners and sets their
		// IME actions.
		reorderSpinners();

		setContentDescriptions();

	}

	int startWeight;
	int endWeight;

	/**
	 * Sets the start weight supported by this {@link WeightPicker}.
	 * 
	 * @param weightValue
	 *            The start weight, ignored unless positive.
	 */
	public void setStartWeightValue(int weightValue) {
		// Zero and negative values are ignored; the new bound only reaches the spinners when one
		// of the updateSpinners methods next runs.
		if (weightValue > 0) {
			startWeight = weightValue;
		}
	}

	public void setEndWeghtValue(int weightValue) {
		if (weightValue > 0) {
			endWeight = weightValue;
		}
	}

	public void setOnWeightChangedExtendListener(OnWeightChangedExtendListener listener) {
		mOnWeightChangedExtendListener = listener;
	}
	
	/**
	 * Sets the current low weight value.
	 * 
	 * @param weight
	 *            The low current weight
	 */
	public void setCurrentLowWeightValue(int weight) {
		// The value is the raw spinner value, so 35 shows as the label 70.
		mMinWeightSpinner.setValue(weight);
	}
	
	/**
	 * Sets the current high weight value.
	 * 
	 * @param weight
	 *            The high current weight
	 */
	public void setCurrentHighWeightValue(int weight) {
		mMaxWeightSpinner.setValue(weight);
	}

	private OnWeightChangedExtendListener mOnWeightChangedExtendListener;

	/**
	 * Notifies the listeners that the selected weights changed.
	 */
	private void notifyDateChanged() {
		sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
		if (mOnWeightChangedListener != null) {
			// Arguments are passed high first, then low, matching the listener's parameter order.
			mOnWeightChangedListener.onDateChanged(this, getMaxWeight(),
					getMinWeight());
		}

		if (mOnWeightChangedExtendListener != null) {
			mOnWeightChangedExtendListener.onWeightChanged(getMaxWeight(), getMinWeight());
		}
	}

	/**
	 * @return The selected high weight value.
	 */
	public int getMaxWeight() {
		return mMaxWeightSpinner.getValue();
	}

	/**
	 * @return The selected low weight value.
	 */
	public int getMinWeight() {
		return mMinWeightSpinner.getValue();
	}

	/**
	 * Clears the focus of an active input and hides the soft keyboard.
	 */
	private void updateInputState() {
		// Make sure that if the user changes the value and the IME is active
		// for one of the inputs if this widget, the IME is closed.
		InputMethodManager inputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			// Only one input is handled per call, the high one taking precedence when both report
			// active.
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
		// Returns early when nothing changes, so the child spinners are only touched on a real
		// transition.
		if (mIsEnabled == enabled) {
			return;
		}
		super.setEnabled(enabled);
		mMinWeightSpinner.setEnabled(enabled);
		mMaxWeightSpinner.setEnabled(enabled);
		mIsEnabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return mIsEnabled;
	}

	@Override
	protected void dispatchRestoreInstanceState(
			SparseArray<Parcelable> container) {
		// Only this view's own state is restored, so the inner spinners and inputs do not restore
		// theirs separately.
		dispatchThawSelfOnly(container);
	}

	/**
	 * Used to save / restore state of weight picker
	 */
	private static class SavedState extends BaseSavedState {

		/**
		 * Despite the names, these hold the high and low weight in that order, as written by
		 * onSaveInstanceState.
		 */
		private final int mYear;
		private final int mMonth;
		private SavedState(Parcelable superState, int year,
				int month) {
			super(superState);
			mYear = year;
			mMonth = month;
		}

		private SavedState(Parcel in) {
			super(in);
			mYear = in.readInt();
			mMonth = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			// Read order in the Parcel constructor must match this write order.
			dest.writeInt(mYear);
			dest.writeInt(mMonth);
		}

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

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		return new SavedState(superState, getMaxWeight(), getMinWeight());
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		mMaxWeightSpinner.setValue(ss.mYear);
		mMinWeightSpinner.setValue(ss.mMonth);
		// The saved values are put back into the spinners; this then re-applies the range and
		// the low-not-above-high rule for the side that changed last.
		if (isMaxWeightChange) {
			updateSpinnersMaxWeight();
		} else {
			updateSpinnersMinWeight();
		}
	}
	/**
	 * Lowers the low weight to the high weight if needed and resets the
	 * spinner ranges after the high weight changed.
	 */
	private void updateSpinnersMaxWeight() {
		// Keeps low <= high by pulling the low spinner down to the new high value.
		if (getMaxWeight() < getMinWeight()) {
			mMinWeightSpinner.setValue(getMaxWeight());
		}
		mMaxWeightSpinner.setDisplayedValues(null);
		mMinWeightSpinner.setDisplayedValues(null);

		mMaxWeightSpinner.setMinValue(startWeight);
		mMaxWeightSpinner.setMaxValue(endWeight);
		mMaxWeightSpinner.setWrapSelectorWheel(false);

		mMinWeightSpinner.setMinValue(startWeight);
		mMinWeightSpinner.setMaxValue(endWeight);
		mMinWeightSpinner.setWrapSelectorWheel(false);

		String[] weightRange = buildWeightRange();
		mMaxWeightSpinner.setDisplayedValues(weightRange);
		mMinWeightSpinner.setDisplayedValues(weightRange);
		isMaxWeightChange = true;
	}
	/**
	 * Raises the high weight to the low weight if needed and resets the
	 * spinner ranges after the low weight changed.
	 */
	private void updateSpinnersMinWeight() {
		// Keeps low <= high by pushing the high spinner up to the new low value.
		if (getMinWeight() > getMaxWeight()) {
			mMaxWeightSpinner.setValue(getMinWeight());
		}
		mMaxWeightSpinner.setDisplayedValues(null);
		mMinWeightSpinner.setDisplayedValues(null);
		
		mMaxWeightSpinner.setMinValue(startWeight);
		mMaxWeightSpinner.setMaxValue(endWeight);
		mMaxWeightSpinner.setWrapSelectorWheel(false);

		mMinWeightSpinner.setMinValue(startWeight);
		mMinWeightSpinner.setMaxValue(endWeight);
		mMinWeightSpinner.setWrapSelectorWheel(false);
		
		String[] weightRange = buildWeightRange();
		mMaxWeightSpinner.setDisplayedValues(weightRange);
		mMinWeightSpinner.setDisplayedValues(weightRange);
		isMaxWeightChange = false;
	}

	private String[] buildWeightRange() {
		StringBuilder sb = new StringBuilder();
		for (int j = startWeight; j <= endWeight; j++) {
			sb.append(j * 2 + ",");
		}
		return sb.toString().split(",");
	}

	public void setSpinnersShown(boolean shown) {
		mSpinners.setVisibility(shown ? VISIBLE : GONE);
	}

	private void setImeOptions(NumberPicker spinner, int spinnerCount,
			int spinnerIndex) {
		final int imeOptions;
		// Every spinner but the last gets "Next" so the keyboard moves on; the last gets "Done".
		if (spinnerIndex < spinnerCount - 1) {
			imeOptions = EditorInfo.IME_ACTION_NEXT;
		} else {
			imeOptions = EditorInfo.IME_ACTION_DONE;
		}
		TextView input = (TextView) spinner
				.findViewById(R.id.np__numberpicker_input);
		input.setImeOptions(imeOptions);
	}
	public interface OnDateChangedListener {

		/**
		 * Called upon a weight change.
		 * 
		 * @param view
		 *            The view associated with this listener.
		 * @param currentWeight
		 *            The selected high weight value.
		 * @param lastWeight
		 *            The selected low weight value.
		 */
		void onDateChanged(WeightPicker view, int currentWeight, int lastWeight);
	}

	public interface OnWeightChangedExtendListener {

		/**
		 * The method is called when the weights of the picker have been
		 * changed.
		 * 
		 * @param currentWeight
		 *            The selected high weight value.
		 * @param lastWeight
		 *            The selected low weight value.
		 */
		void onWeightChanged(int currentWeight, int lastWeight);
	}
	
	/**
	 * Adds the spinners in low, high order.
	 */
	private void reorderSpinners() {
		mSpinners.removeAllViews();
		// Low comes first, so it gets IME_ACTION_NEXT and high gets IME_ACTION_DONE; any other
		// letter throws.
		char field[] = { 'L', 'H' };
		int spinnerCount = field.length;
		for (int i = 0; i < spinnerCount; i++) {
			switch (field[i]) {
			case 'H':
				mSpinners.addView(mMaxWeightSpinner);
				setImeOptions(mMaxWeightSpinner, spinnerCount, i);
				break;
			case 'L':
				mSpinners.addView(mMinWeightSpinner);
				setImeOptions(mMinWeightSpinner, spinnerCount, i);
				break;
			default:
				throw new IllegalArgumentException();
			}
		}
	}

	/**
	 * Tries to set the content description of a given view.
	 */
	private void trySetContentDescription(View root, int viewId,
			int contentDescResId) {
		View target = root.findViewById(viewId);
		if (target != null) {
			target.setContentDescription(getContext().getString(
					contentDescResId));
		}

	}

	private void setContentDescriptions() {
	}

}
