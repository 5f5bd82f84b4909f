/*
 * Bottom-anchored dialog with two wheel pickers over the same list of string labels, used to
 * choose a minimum and a maximum entry. getInstance stores the labels and the preset indices in
 * the arguments, onCreate reads them back, onCreateView inflates the layout and binds the
 * annotated views, onViewCreated fills both pickers, and onStart sizes the window. The two change
 * listeners push each other so the minimum index never ends up above the maximum after a scroll.
 * Pressing Done reports the two selected indices, not the label strings, to the listener set
 * through setListener.
 */
package com.norrovel.dating.browse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;

import net.simonvt.numberpicker.NumberPicker;

public class MinAndMaxDataPicker extends DialogFragment {
    @BindViewById
    private NumberPicker npMin, npMax;
    @BindViewById
    private LinearLayout lnlContent;
    @BindViewById
    private TextView tvTitle;
    private Context mContext;
    private OnDataPickedListener mListener;
    private ArrayList<String> dataList;
    /**
     * -1 means no preset, so the picker is left at the value it has after its range is set.
     */
    private int minValue = -1, maxValue = -1;

    /**
     * minValue and maxValue are indices into data, or -1 for none.
     */
    public static MinAndMaxDataPicker getInstance(ArrayList<String> data, int minValue, int maxValue) {
        MinAndMaxDataPicker picker = new MinAndMaxDataPicker();
        Bundle args = new Bundle();
        args.putStringArrayList("data", data);
        args.putInt("minValue", minValue);
        args.putInt("maxValue", maxValue);
        picker.setArguments(args);
        return picker;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_MustacheDialog);
        Bundle args = getArguments();
        dataList = args.getStringArrayList("data");
        // getInstance always writes both keys; getInt would give 0 for a missing key, which would
        // preselect the first entry.
        minValue = args.getInt("minValue");
        maxValue = args.getInt("maxValue");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request and the transparent background make the inflated layout the only
        // visible frame of the dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.dialog_min_and_max_data_picker, container);
        // The annotated view fields and the OnClickEvent handler are bound only by this injection,
        // so they are null until it has run.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ScreenUtils.getScreenWidth(getContext());
            // The height is capped at half the screen: on a 1920 px tall screen the cap is 960, so
            // content measuring 600 gets 600 and content measuring 1200 gets 960.
            int height = ScreenUtils.getScreenHeight(getContext()) * 1 / 2;
            // measure(0, 0) passes unspecified specs, giving the content's natural height with no
            // limit from the parent.
            lnlContent.measure(0, 0);
            int contentH = lnlContent.getMeasuredHeight();
            height = contentH < height ? contentH : height;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The title is always the height label, whatever labels were passed in.
        tvTitle.setText(R.string.label_height);
        getDialog().setCanceledOnTouchOutside(true);
        initData();
    }

    private void initData() {
        // Picker values are indices 0 to size-1, and the copied array supplies the label shown for
        // each index.
        String[] values = new String[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            values[i] = dataList.get(i);
        }
        npMin.setMinValue(0);
        npMin.setMaxValue(dataList.size() - 1);
        npMin.setDisplayedValues(values);
        npMin.setOnLongPressUpdateInterval(200);
        npMin.setWrapSelectorWheel(false);
        // Turning off click and focus on the picker and on its inner input field stops typed
        // entry, so values change only by scrolling the wheel.
        npMin.setClickable(false);
        npMin.setFocusable(false);
        EditText editText = npMin.findViewById(R.id.np__numberpicker_input);
        editText.setFocusable(false);
        npMin.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Scrolling the minimum past the maximum drags the maximum along: with the maximum
                // at 3, moving the minimum to 5 sets the maximum to 5.
                if (npMax.getValue() < newVal)
                    npMax.setValue(newVal);
            }
        });
        // The minimum preset is applied here and the maximum preset only after npMax is configured
        // below.
        if (minValue != -1) {
            npMin.setValue(minValue);
        }
        npMax.setMinValue(0);
        npMax.setMaxValue(dataList.size() - 1);
        npMax.setDisplayedValues(values);
        npMax.setOnLongPressUpdateInterval(200);
        npMax.setWrapSelectorWheel(false);
        npMax.setClickable(false);
        npMax.setFocusable(false);
        EditText editText2 = npMax.findViewById(R.id.np__numberpicker_input);
        editText2.setFocusable(false);
        npMax.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // The mirror rule: scrolling the maximum below the minimum pulls the minimum down
                // to the same index.
                if (npMin.getValue() > newVal)
                    npMin.setValue(newVal);
            }
        });
        if (maxValue != -1) {
            npMax.setValue(maxValue);
        }
    }

    public void setListener(OnDataPickedListener listener) {
        mListener = listener;
    }

    @OnClickEvent(ids = {"ibBack", "ibDone"})
    public void onButtonClick(View v) {
        int id = v.getId();
        // Back closes the dialog without telling the listener.
        if (id == R.id.ibBack) {
            dismiss();
        } else if (id == R.id.ibDone) {
            if (mListener != null) {
                // The caller gets indices and must map them back to its own label list.
                mListener.onDataPicked(npMin.getValue(), npMax.getValue());
            }
            dismiss();
        }
    }

    public interface OnDataPickedListener {
        void onDataPicked(int minValue, int maxValue);
    }
}
