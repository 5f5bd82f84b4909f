/*
 * Shows an age-range picker in a themed dialog: the done button closes it and passes the picker's
 * minimum and maximum ages to an optional listener, while the back image only closes it.
 */
package net.simonvt.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import net.simonvt.numberpicker.R;

public class AgePickerDialog extends Dialog {
    public AgePicker mAgePicker;
    public ImageView btnBack;
    Button mBtnDone;
    /**
     * Null until setOnAgeSetListener is called; in that case done still closes the dialog but
     * reports nothing.
     */
    private onAgeSetListner mOnAgeSetListner;

    public interface onAgeSetListner {
        void onAgeSet(AgePicker view, int minAge, int maxAge);
    }

    public AgePickerDialog(Context context) {
        this(context, R.style.Theme_dialog);
    }

    public void setOnAgeSetListener(onAgeSetListner listener) {
        mOnAgeSetListner = listener;
    }

    public AgePickerDialog(Context context, int theme) {
        super(context, theme);
        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so it is attached through setContentView below.
        View layout = inflater.inflate(
                R.layout.age_picker_dialog,
                null);
        setContentView(layout);
        // All three ids must exist in age_picker_dialog, since the click wiring below uses these
        // views directly.
        mAgePicker = (AgePicker) layout.findViewById(R.id.datePicker);
        btnBack = (ImageView) layout.findViewById(R.id.dialog_btn_back);
        mBtnDone = (Button) layout.findViewById(R.id.dialog_btn_done);
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel runs before the callback, so any cancel listener fires first; the ages
                // are then read from the picker view this dialog still holds.
                cancel();
                if (mOnAgeSetListner != null) {
                    mOnAgeSetListner.onAgeSet(mAgePicker, mAgePicker.getMinAge(), mAgePicker.getMaxAge());
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss rather than cancel, so no cancel listener runs and no ages are reported.
                dismiss();
            }
        });
    }
}
