/*
 * Bottom-anchored age picker dialog. The constructor inflates the layout, routes all four buttons
 * to onClick, sizes the window, and limits the wheel to 18–99 through initData. Callers chain
 * setTitle, setDefaultAge and setOnAgeSetListener, then show the dialog. Next or done cancels it
 * and passes the wheel's current value to the age listener. Previous or back dismisses it and
 * calls the previous-page listener when one is present.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ScreenUtils;

import net.simonvt.numberpicker.NumberPicker;

public class CouplePickerDialog extends Dialog implements View.OnClickListener {
    private ImageView ivPrevious;
    private ImageView ivNext;
    public TextView btnBack;

    public NumberPicker np_picker;
    private ViewGroup lnlContent;

    //取消完成按钮
    private TextView mSave;
    private TextView mTitle;

    private int defaultAge;

    public CouplePickerDialog(Context context) {
        this(context, R.style.AppTheme_MustacheDialog);
    }

    public CouplePickerDialog(Context context, int theme) {
        super(context, theme);

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_coupe_agepicker, null);
        setContentView(v);


        np_picker = (NumberPicker) v.findViewById(R.id.np_picker);

        btnBack = (TextView) v.findViewById(R.id.ibBack);
        lnlContent = (ViewGroup) v.findViewById(R.id.lnlContent);
        mSave = (TextView) v.findViewById(R.id.ibDone);

        mTitle = (TextView) v.findViewById(R.id.tvTitle);
        ivPrevious = (ImageView) v.findViewById(R.id.ivPrevious);
        ivNext = (ImageView) v.findViewById(R.id.ivNext);

        mSave.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);


        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural height. The
        // window takes that height, capped at half the screen. For a 1920-pixel screen the cap is
        // 960, so 600-pixel content gives a 600-pixel window, while 1200-pixel content is cut to
        // 960.
        int width = ScreenUtils.getScreenWidth(getContext());
        int relHeight = (ScreenUtils.getScreenHeight(getContext()) * 1 / 2);
        lnlContent.measure(0, 0);
        int measuredHeight = lnlContent.getMeasuredHeight();
        int height = (measuredHeight < relHeight) ? measuredHeight : relHeight;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(width, height);
        this.setCanceledOnTouchOutside(true);
        // Runs after the views are looked up, so np_picker is set, and before any setDefaultAge
        // call, so the 18–99 range is already in place.
        initData();
    }

    /**
     * 设置标题
     */
    public CouplePickerDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    private void initData() {
        np_picker.setMaxValue(99);
        np_picker.setMinValue(18);
        // With wrapping off, scrolling stops at 18 and 99 instead of jumping from 99 back round to
        // 18.
        np_picker.setWrapSelectorWheel(false);
        // While a step control is held down, the value steps again every 200 milliseconds.
        np_picker.setOnLongPressUpdateInterval(200);
        np_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only real wheel moves update the age. onAgeSet reports the wheel's shown value.
                defaultAge = newVal;
            }
        });

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // cancel comes before the callback, so a cancel listener on the dialog runs before
        // onAgeSet does.
        if (id == R.id.ivNext || id == R.id.ibDone) {
            cancel();

            if (mOnAgeSetListner != null) {
                mOnAgeSetListner.onAgeSet(np_picker.getValue());
            }
        } else if (id == R.id.ivPrevious || id == R.id.ibBack) {
            // dismiss does not fire a cancel listener, so going back is not reported as a
            // cancellation. The previous-page listener is null-checked because nothing here
            // requires it to be set.
            dismiss();

            if (mOnPreviousClickListener != null) {
                mOnPreviousClickListener.OnPreviousClick();
            }
        }

    }

    /**
     * Sets both the stored age and the wheel, and returns this so the call can be chained with the
     * other setters before show.
     */
    public CouplePickerDialog setDefaultAge(int age) {
        this.defaultAge = age;
        np_picker.setValue(age);
        return this;
    }


    private onAgeSetListner mOnAgeSetListner;

    public CouplePickerDialog setOnAgeSetListener(onAgeSetListner mOnAgeSetListner) {
        this.mOnAgeSetListner = mOnAgeSetListner;
        return this;
    }

    public interface onAgeSetListner {
        /**
         * @param age 选中的年龄
         */
        void onAgeSet(int age);
    }


    /**
     * 前一页
     */
    private OnPreviousClickListener mOnPreviousClickListener;


    public interface OnPreviousClickListener {
        void OnPreviousClick();
    }

}
