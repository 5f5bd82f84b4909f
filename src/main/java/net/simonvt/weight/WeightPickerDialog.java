package net.simonvt.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import net.simonvt.numberpicker.R;

public class WeightPickerDialog extends Dialog {
	
	private onWeightSetListener mOnWeightSetListener;
	/**
	 * The callback interface used to indicate the user is done selecting the
	 * weights (they clicked on the 'Done' button).
	 */
	public interface onWeightSetListener {

		/**
		 * @param mWeigthPicker
		 *            The view associated with this listener.
		 * @param minWeight
		 *            The low weight that was set.
		 * @param maxWeight
		 *            The high weight that was set.
		 */
		void onWeightSet(WeightPicker mWeigthPicker, int minWeight, int maxWeight);
	}
	public void setOnWeightSetListener(onWeightSetListener listener) {
		mOnWeightSetListener = listener;
	}

	public WeightPicker mWeigthPicker;
	public ImageView btnBack;
	Button mBtnDone;
	public WeightPickerDialog(Context context) {
		this(context, R.style.Theme_dialog);
	}
	
	public WeightPickerDialog(Context context, int themeResId) {
		super(context, themeResId);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.weight_picker_dialog, null);
		setContentView(view);
		mWeigthPicker = (WeightPicker) view.findViewById(R.id.datePicker);
		
		btnBack = (ImageView) view.findViewById(R.id.dialog_btn_back);
		mBtnDone = (Button) view.findViewById(R.id.dialog_btn_done);
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The dialog is cancelled before the listener runs, yet the picker's values stay
            	// readable inside the callback.
            	cancel();
                if (mOnWeightSetListener != null) {
                	// Values are doubled to match the labels the picker shows, so a low spinner
                	// value of 35 is reported as 70; low is passed before high here, unlike the
                	// picker's own listeners.
                	mOnWeightSetListener.onWeightSet(mWeigthPicker, mWeigthPicker.getMinWeight() * 2, mWeigthPicker.getMaxWeight() * 2);
                }
            }
        });
		btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without calling the listener, so no weight is reported.
                dismiss();
            }
        });
	}
	
}
