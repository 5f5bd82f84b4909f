/*
 * Shows a WeightPicker in a dialog pinned to the bottom of the screen, with a Back and a Done text
 * button. The constructor inflates the layout, wires both buttons and sizes the window to the
 * screen width and to the smaller of the content height and half the screen height. Done closes
 * the dialog and hands the low and high weights, converted to lb, to the listener; Back only
 * closes it.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;

/**
 * A simple dialog containing a {@link WeightPicker}.
 */

public class WeightPickerDialog extends Dialog {
    /**
     * Null until setOnWeightSetListener is called; Done checks it before calling.
     */
    private onWeightSetListener mOnWeightSetListener;

    private ViewGroup lnlContent;
    public WeightPicker mWeigthPicker;
    TextView mBtnDone;
    public TextView btnBack;



    /**
     * The callback used to indicate the user is done filling in
     * the Weight they want to set.
     */
    public interface onWeightSetListener {

        /**
         * @param view the view associated with this listener
         * @param LowWeight is LowWeight value * 2 => real LowWeight
         * @param HighWeight is HighWeight value * 2 => real HighWeight
         */
        void onWeightSet(WeightPicker view, int LowWeight, int HighWeight);
    }

    public void setOnWeightSetListener(onWeightSetListener listener) {
        this.mOnWeightSetListener = listener;
    }

    public WeightPickerDialog(Context context) {
        this(context, R.style.AppTheme_MustacheDialog);
    }

    public WeightPickerDialog(Context context, int themeResId) {
        super(context,themeResId);


        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, then made the dialog's content view.
        View view = inflater.inflate(R.layout.weight_picker_dialog, null);
        setContentView(view);

        mWeigthPicker = (WeightPicker) view.findViewById(R.id.datePicker);
        btnBack = (TextView)view.findViewById(R.id.ibBack);
        mBtnDone = (TextView) view.findViewById(R.id.ibDone);
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() also fires any OnCancelListener, unlike the dismiss() used by Back; the
                // picker values stay readable for the call that follows.
                WeightPickerDialog.this.cancel();
                if(mOnWeightSetListener != null){
                    // Low comes before high here, and both are doubled to lb: spinner values 75
                    // and 90 arrive as 150 and 180.
                    mOnWeightSetListener.onWeightSet(mWeigthPicker, mWeigthPicker.getMinWeight() *2, mWeigthPicker.getMaxWeight() * 2);
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeightPickerDialog.this.dismiss();
            }
        });

        lnlContent = (ViewGroup) view.findViewById(R.id.lnlContent);
        //Gets metric from ScreenUtils
        int mWidth = ScreenUtils.getScreenWidth(getContext());
        // Integer math: a screen height of 1921 gives a cap of 960.
        int mMaxHeight = ScreenUtils.getScreenHeight(getContext()) * 1 / 2;
        //get content height
        lnlContent.measure(0, 0);
        int mContentHeight = lnlContent.getMeasuredHeight();
        // Content 700 with a cap of 960 gives 700; content 1200 gives 960.
        int dialogHeight = mContentHeight < mMaxHeight ? mContentHeight : mMaxHeight;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(mWidth, dialogHeight);
        // A touch outside the window cancels the dialog without a Done callback.
        this.setCanceledOnTouchOutside(true);

    }


}
