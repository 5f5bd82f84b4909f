/*
 * Bottom-anchored birthday picker dialog built around a DateChooseView. The constructor seeds the
 * view with a year, a 0-based month and a day, registers this dialog as its change listener, wires
 * the done and back buttons, and sizes the window. Each change the view reports, and each press of
 * done, passes the view's current year, month and day to the OnDateSetListener. Done then cancels,
 * while back only dismisses. The date is saved into and restored from the instance-state bundle
 * under three keys, and two helpers turn a date into an age or an English display string.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.view.datepicker.DateChooseView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.numberpicker.R;

public class DatePickerDialog extends Dialog implements DateChooseView.OnDateChangedListener {

    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";
    public DateChooseView mDatePicker;
    private final TextView btnBack;
    private final OnDateSetListener mCallBack;
    private final Calendar mCalendar;
    private final TextView mTvTitle;

    /**
     * 完成按钮
     */
    private final TextView mBtnDone;
    private ViewGroup lnlContent;


    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface OnDateSetListener {

        /**
         * @param view        The view associated with this listener.
         * @param year        The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility
         *                    with {@link java.util.Calendar}.
         * @param dayOfMonth  The day of the month that was set.
         */
        void onDateSet(DateChooseView view, int year, int monthOfYear, int dayOfMonth);
    }

    public DatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        // Below KitKat the numberpicker library's alert theme is used. From KitKat on the theme id
        // is 0, so Dialog falls back to the context's default dialog theme.
        this(context, Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? R.style.Theme_Dialog_Alert : 0, callBack, year, monthOfYear, dayOfMonth);
    }

    public DatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme);

        mCallBack = callBack;
        mCalendar = Calendar.getInstance();

        final LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        // Layout and id references are fully qualified with the app's own R, because the R
        // imported in this file belongs to the numberpicker library.
        View view = inflater.inflate(com.norrovel.dating.basic.R.layout.date_picker_dialog, null);
        setContentView(view);

        mDatePicker = (DateChooseView) view.findViewById(com.norrovel.dating.basic.R.id.datePicker);
        btnBack = ((TextView) view.findViewById(com.norrovel.dating.basic.R.id.ibBack));


        // Registering this dialog here means onDateChanged(int, int, int) runs on each change the
        // view reports.
        mDatePicker.init(year, monthOfYear, dayOfMonth, this);

        mTvTitle = (TextView) view.findViewById(com.norrovel.dating.basic.R.id.tvTitle);

        mBtnDone = (TextView) view.findViewById(com.norrovel.dating.basic.R.id.ibDone);
        mBtnDone.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback runs before cancel, while the view still holds the chosen date.
                tryNotifyDateSet();

                cancel();
            }
        });

        btnBack.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Looked up on the dialog rather than on the inflated view. This works because
        // setContentView has already attached that view.
        lnlContent = (ViewGroup) findViewById(com.norrovel.dating.basic.R.id.lnlContent);

        // The window height is the smaller of the content's unconstrained height and half the
        // screen. For example, content of 700 pixels on a 1280-pixel screen is cut to 640.
        int width = ScreenUtils.getScreenWidth(getContext());
        int height = ScreenUtils.getScreenHeight(getContext()) * 1 / 2;
        lnlContent.measure(0, 0);
        int measuredHeight = lnlContent.getMeasuredHeight();
        int contentHeight = (measuredHeight < height) ? measuredHeight : height;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(width, contentHeight);
        this.setCanceledOnTouchOutside(true);

    }

    /**
     * Re-seeds the view with the given date and keeps this dialog as its listener.
     */
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        mDatePicker.init(year, month, day, this);
    }

    public DateChooseView getDatePicker() {
        return mDatePicker;
    }

    public void setDialogTitle(String s) {
        mTvTitle.setText(s);
    }

    private void tryNotifyDateSet() {
        // Nothing is reported without a callback. The month passed on is the view's 0-based month,
        // as the interface documents.
        if (mCallBack != null) {
            mDatePicker.clearFocus();
            mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(),
                    mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        }
    }

    private boolean mTitleNeedsUpdate = true;

    private void updateTitle(int year, int month, int day) {
    }

    public void updateDate(int year, int month, int day) {
    }

    @Override
    public Bundle onSaveInstanceState() {
        // Adds the date under YEAR, MONTH and DAY to the superclass bundle. onRestoreInstanceState
        // reads the same keys back.
        Bundle state = super.onSaveInstanceState();
        state.putInt(YEAR, mDatePicker.getYear());
        state.putInt(MONTH, mDatePicker.getMonth());
        state.putInt(DAY, mDatePicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        final int year = savedInstanceState.getInt(YEAR);
        final int month = savedInstanceState.getInt(MONTH);
        final int day = savedInstanceState.getInt(DAY);
        // Re-initialising, rather than only setting values, also re-registers this dialog as the
        // listener.
        mDatePicker.init(year, month, day, this);
    }

    /**
     * Takes a 0-based month, as the picker gives it, and adds one to compare with today's 1-based
     * month. A date after today returns -1. Otherwise the age is the year difference, lowered by
     * one when this year's birthday has not yet come. For example, with a year difference of 30, a
     * birth month index of 6 (month 7) and a current month of 6 give 29. A current month of 7 with
     * a day at or past the birth day gives 30.
     */
    public static int calculateAge(int year, int month, int day) {

        Calendar calendar = Calendar.getInstance();
        int yearInCalendar = calendar.get(Calendar.YEAR);
        int monthInCalendar = calendar.get(Calendar.MONTH) + 1;
        int dayInCalendar = calendar.get(Calendar.DAY_OF_MONTH);
        month += 1;
        if (year > yearInCalendar || (year == yearInCalendar && month > monthInCalendar)
                || (year == yearInCalendar && month == monthInCalendar && day > dayInCalendar)) {
            return -1;
        }
        int age = yearInCalendar - year;
        // The empty branch covers a birthday already passed or falling today, so the age stays as
        // the year difference.
        if (monthInCalendar > month || (monthInCalendar == month && dayInCalendar >= day)) {
        } else {
            age--;
        }
        return age;
    }

    /**
     * Builds "year-month-day" text, parses it with the pattern yyyy-M-d, and reformats it as an
     * English short month, day and year. The month is read exactly as passed, so 3 and 9 give "Mar
     * 9, " followed by the year. Returns null when parsing throws.
     */
    public String catBirthdayText(int year, int month, int day) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d");
        String format = null;
        try {
            Date date = simpleDateFormat.parse(year + "-" + month + "-" + day);
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
            format = simpleDateFormat2.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format;
    }

    @Override
    public void onDateChanged(int year, int monthOfYear, int dayOfMonth) {
        // The DateChooseView calls this on every change, so the listener hears each intermediate
        // date, not only the one confirmed by done.
        tryNotifyDateSet();
    }
}
