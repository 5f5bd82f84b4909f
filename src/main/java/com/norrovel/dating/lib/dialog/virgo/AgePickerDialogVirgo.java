/*
 * Shows a bottom-anchored dialog with a CustomAgePicker for choosing an age range. It reports the
 * chosen minimum and maximum through onAgeSetListner when the done or next control is tapped. The
 * constructor inflates the layout, routes all four controls to the shared onClick, and sizes the
 * window to the full screen width and the content's natural height, capped at half the screen.
 * setHasPrevious and setHasNext swap which control of each pair is visible, so the dialog can
 * stand alone or act as one step in a sequence.
 */
package com.norrovel.dating.lib.dialog.virgo;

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

public class AgePickerDialogVirgo extends Dialog implements View.OnClickListener {

    /**
     * Public so callers can preset or read the range directly, besides receiving it through
     * onAgeSetListner.
     */
    public CustomAgePicker mAgePicker;
    private ViewGroup lnlContent;
    private TextView mSave;
    private TextView mTitle;
    public TextView btnBack;
    private ImageView ivPrevious;
    private ImageView ivNext;
    private onAgeSetListner mOnAgeSetListner;
    private OnPreviousClickListener mOnPreviousClickListener;


    public interface onAgeSetListner {
        void onAgeSet(
                CustomAgePicker datePicker, int min, int max);
    }

    public void setOnAgeSetListener(onAgeSetListner listener) {
        mOnAgeSetListner = listener;
    }

    public AgePickerDialogVirgo(Context context) {
        this(context, R.style.AppTheme_MustacheDialog);

    }

    public AgePickerDialogVirgo(Context context, int theme) {
        super(context, theme);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_age_picker, null);
        setContentView(view);
        mAgePicker = (CustomAgePicker) view.findViewById(R.id.datePicker);
        btnBack = (TextView) view.findViewById(R.id.ibBack);
        lnlContent = (ViewGroup) view.findViewById(R.id.lnlContent);
        mSave = (TextView) view.findViewById(R.id.ibDone);
        mTitle = (TextView) view.findViewById(R.id.tvTitle);
        ivPrevious = (ImageView)view.findViewById(R.id.ivPrevious);
        ivNext = (ImageView)view.findViewById(R.id.ivNext);
        mTitle.setText(getContext().getString(R.string.label_age_range));
        mSave.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);

        int width = ScreenUtils.getScreenWidth(getContext());
        // Integer arithmetic, so an odd screen height rounds down (1081 gives 540).
        int maxHeight = ScreenUtils.getScreenHeight(getContext()) * 1 / 2;
        int height;

        // Both specs of 0 mean UNSPECIFIED with no size, so lnlContent reports its natural height
        // even though the window is not yet laid out.
        lnlContent.measure(0,0);
        int contentHeight = lnlContent.getMeasuredHeight();
        // With a 1920-pixel screen, maxHeight is 960: content measured at 700 keeps 700, while
        // content at 1200 is cut to 960.
        height = contentHeight < maxHeight ? contentHeight : maxHeight;

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(width, height);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Done and next close the dialog the same way, so whichever of each pair setHasNext shows,
        // the result is delivered the same way.
        if (id == R.id.ivNext || id == R.id.ibDone) {
            // cancel() also fires any OnCancelListener set on the dialog; the age listener runs
            // after this, and mAgePicker still holds the last values.
            cancel();
            if (mOnAgeSetListner != null) {
                mOnAgeSetListner.onAgeSet(mAgePicker, mAgePicker.getMinAge(), mAgePicker.getMaxAge());
            }
        } else if (id == R.id.ivPrevious || id == R.id.ibBack) {
            // dismiss() rather than cancel(), so going back does not fire an OnCancelListener.
            dismiss();
            if (null != mOnPreviousClickListener) {
                mOnPreviousClickListener.OnPreviousClick();
            }
        }
    }

    public interface OnPreviousClickListener{
        void OnPreviousClick();
    }

    public void setOnPreviousClickListener(OnPreviousClickListener listener){
        this.mOnPreviousClickListener = listener;
    }

    /**
     * The Boolean is unboxed, so passing null throws a NullPointerException; true shows the arrow
     * and hides the text button.
     */
    public void setHasPrevious(Boolean hasPrevious){
        if (hasPrevious){
            btnBack.setVisibility(View.GONE);
            ivPrevious.setVisibility(View.VISIBLE);
        }else {
            btnBack.setVisibility(View.VISIBLE);
            ivPrevious.setVisibility(View.GONE);
        }
    }

    public void setHasNext(Boolean hasNext){
        if (hasNext){
            mSave.setVisibility(View.GONE);
            ivNext.setVisibility(View.VISIBLE);
        }else {
            mSave.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.GONE);
        }
    }

}
