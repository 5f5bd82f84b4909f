/*
 * A bottom-anchored dialog for choosing an age range with a CustomAgePicker. The constructor
 * inflates the layout, sizes the window to the full screen width and the content's natural height,
 * and routes clicks from all four buttons to onClick. A forward tap (next icon or done text)
 * closes the dialog and reports the picker's min and max ages to the age listener. A backward tap
 * (previous icon or back text) closes it and fires the previous listener. setHasPrevious and
 * setHasNext choose which of each icon/text pair is shown, so the dialog can act as one step in a
 * sequence of screens.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.widget.CustomAgePicker;

public class AgePickerDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the chosen range on a forward tap; it may stay null, and then the tap only closes
     * the dialog.
     */
    private onAgeSetListner mOnAgeSetListner;

    private OnPreviousClickListener mOnPreviousClickListener;

    public TextView btnBack;

    private TextView mSave;

    private TextView mTitle;

    public CustomAgePicker mAgePicker;

    private ImageView ivPrevious;

    private ImageView ivNext;

    private ViewGroup lnlContent;

    public void setOnAgeSetListener(onAgeSetListner mOnAgeSetListner) {
        this.mOnAgeSetListner = mOnAgeSetListner;
    }

    public AgePickerDialog(Context context) {
        this(context, R.style.AppTheme_MustacheDialog);
    }

    public AgePickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Inflated with a null parent, so the window size comes from setLayout below and not from
        // the layout's root parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_age_picker, null);
        setContentView(view);
        mAgePicker = (CustomAgePicker) view.findViewById(R.id.datePicker);
        btnBack = (TextView) view.findViewById(R.id.ibBack);
        lnlContent = (ViewGroup) view.findViewById(R.id.lnlContent);
        mSave = (TextView) view.findViewById(R.id.ibDone);
        mTitle = (TextView) view.findViewById(R.id.tvTitle);
        ivPrevious = (ImageView) view.findViewById(R.id.ivPrevious);
        ivNext = (ImageView) view.findViewById(R.id.ivNext);
        mTitle.setText(getContext().getString(R.string.label_age_range));
        mSave.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);

        int width = ScreenUtils.getScreenWidth(getContext());
        //measure height
        lnlContent.measure(0, 0);
        int height = lnlContent.getMeasuredHeight();

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(width, height);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivNext || id == R.id.ibDone) {
            // cancel() also fires any cancel listener, and the dialog is closed before the
            // callback runs, so the callback can open the next screen.
            cancel();
            if (mOnAgeSetListner != null) {
                mOnAgeSetListner.onAgeSet(mAgePicker, mAgePicker.getMinAge(), mAgePicker.getMaxAge());
            }
        } else if (id == R.id.ivPrevious || id == R.id.ibBack) {
            // dismiss() closes the dialog without firing a cancel listener, which keeps going back
            // separate from confirming.
            dismiss();
            if (mOnPreviousClickListener != null) {
                mOnPreviousClickListener.OnPreviousClick();
            }
        }
    }

    public interface onAgeSetListner {

        void onAgeSet(CustomAgePicker datePicker, int minAge, int maxAge);
    }

    public interface OnPreviousClickListener {

        void OnPreviousClick();
    }

    public void setOnPreviousClickListener(OnPreviousClickListener mOnPreviousClickListener) {
        this.mOnPreviousClickListener = mOnPreviousClickListener;
    }

    public void setHasPrevious(Boolean hasPrevious) {
        // Exactly one control of the pair is shown, so there is always one way back. The argument
        // must not be null, because it is unboxed here.
        if (hasPrevious) {
            btnBack.setVisibility(View.GONE);
            ivPrevious.setVisibility(View.VISIBLE);
        } else {
            btnBack.setVisibility(View.VISIBLE);
            ivPrevious.setVisibility(View.GONE);
        }
    }

    public void setHasNext(Boolean hasNext) {
        // Same pairing for the forward control: the next icon when another step follows, otherwise
        // the done text.
        if (hasNext) {
            mSave.setVisibility(View.GONE);
            ivNext.setVisibility(View.VISIBLE);
        } else {
            mSave.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.GONE);
        }
    }
}
