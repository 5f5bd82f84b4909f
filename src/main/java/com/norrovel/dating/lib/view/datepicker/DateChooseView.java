/*
 * Lets the user pick a birth date on three wheels (year, month, day), limited to dates between
 * maxAge years ago and one day before the date minAge years ago. The wheels exist only after
 * inflation in onFinishInflate, so init must be called after that. init builds the year, month and
 * day lists, attaches listeners and positions the wheels. Each listener updates the shared
 * selection fields and keeps them in range. The day list is rebuilt whenever the month length
 * changes. Every change is reported to the OnDateChangedListener.
 */
package com.norrovel.dating.lib.view.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.ArrayWheelAdapter;
import com.norrovel.dating.lib.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateChooseView extends RelativeLayout {
    private View contentView;
    private WheelView mYearView;
    private WheelView mMonthView;
    private WheelView mDayView;
    private List<String> dayList = new ArrayList<>();
    private List monthlist = new ArrayList<>();

    private List<String> yearList = new ArrayList<>();
    private int selectYear;
    private int selectMonth;
    private int selectDay;
    private Context mContext;
    private String monthName;
    /**
     * Number of days offered for the selected year and month; the day wheel is rebuilt when this
     * differs from dayList's size.
     */
    private int selectDaySize;
    private int init_year;
    private int init_month;
    private int init_day;
    /**
     * Latest allowed birth date, with a 1-based month, computed in init.
     */
    private int minYear;
    private int minMonth;
    private int minDay;
    private int minAge;
    private int maxAge;
    private long minTimeMillis;
    private long maxTimeMillis;
    private OnDateChangedListener mOnDateChangeListener;

    public DateChooseView(Context context) {
        super(context);
    }

    public DateChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public DateChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * initView reloads both ages from integer resources during inflation, so these setters only
     * take effect when called after inflation and before init.
     */
    public void setMaxAge(int age) {
        this.maxAge = age;
    }

    public void setMinAge(int age) {
        this.minAge = age;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Passing this as the root attaches the layout's children to this view, which initView
        // then looks up by id.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_datechoose_view, this);
        initView(contentView);
    }

    private void setWheelStyle(WheelView wheelview) {
        wheelview.setDividerColor(this.getResources().getColor(R.color.text_theme));
        wheelview.setDividerWidth(ScreenUtils.dip2px(2));
        wheelview.setItemsVisibleCount(3);
        wheelview.setTextColorCenter(this.getResources().getColor(R.color.color_272629));
        wheelview.setTextColorOut(this.getResources().getColor(R.color.color_272629));
        wheelview.setTextSize(20);
        wheelview.setLineSpacingMultiplier(3);
        wheelview.setAlphaGradient(true);
    }

    /**
     * Refills the days 1..selectDaySize and clamps the selection: with day 31 selected and a new
     * 30-day month, selectDay becomes 30 and the wheel moves to index 29.
     */
    private void updateDayiew() {
        dayList.clear();
        for (int i = 1; i <= selectDaySize; i++) {
            dayList.add("" + i);
        }
        mDayView.setAdapter(new ArrayWheelAdapter(dayList));
        if (dayList.size() > 0 && selectDay> dayList.size()) {
            mDayView.setCurrentItem(dayList.size() - 1);
            selectDay = Integer.parseInt(dayList.get(dayList.size() - 1));
        }else if(selectDay >0){
            mDayView.setCurrentItem(selectDay - 1);
        }
    }


    /**
     * Uses minDay in the latest allowed month, so days after the limit are not offered; otherwise
     * uses the real month length.
     */
    private int getDayFromYearAndMonth() {
        if (selectYear == minYear && selectMonth == minMonth) {
            selectDaySize = minDay;
        } else {
            Calendar calendar = Calendar.getInstance();
            // selectMonth is 1-based, so as a Calendar month it is the next month, and day 0 rolls
            // back to that month's last day; selectMonth 2 in a leap year gives February, with 29
            // days.
            calendar.set(selectYear, selectMonth,0);
            selectDaySize = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        return selectDaySize;
    }


    /**
     * False only when the latest allowed year is selected with a month after minMonth, which would
     * be later than the minimum-age date.
     */
    private boolean isInAgeRang() {
        if (selectYear == minYear && selectMonth > minMonth) {
            return false;
        } else {
            return true;
        }
    }

    private void initView(View view) {
        mMonthView = (WheelView) view.findViewById(R.id.monthView);
        mMonthView.setCyclic(true);

        mDayView = (WheelView) view.findViewById(R.id.dayView);
        mDayView.setCyclic(true);
        mYearView = (WheelView) view.findViewById(R.id.yearView);
        mYearView.setCyclic(false);

        minAge = getResources().getInteger(R.integer.age_picker_min_age);
        maxAge = getResources().getInteger(R.integer.age_picker_max_age);

    }

    public int getYear() {
        return selectYear;
    }

    public int getMonth() {
        return selectMonth;
    }

    public int getDayOfMonth() {
        return selectDay;
    }


    /**
     * monthOfYear is 0-based and stored 1-based. The lists are appended to without clearing, so a
     * second call would duplicate year and month entries.
     */
    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener onDateChangedListener) {
        mOnDateChangeListener = onDateChangedListener;

        Calendar calendar1 = Calendar.getInstance();


        Calendar defaultCalendar = Calendar.getInstance();
        defaultCalendar.add(Calendar.YEAR, -minAge);
        // One day before the date minAge years ago, the same cut-off as minCalendar below.
        defaultCalendar.setTimeInMillis(defaultCalendar.getTime().getTime() - 24 * 60 * 60 * 1000);
        init_year = defaultCalendar.get(Calendar.YEAR);
        init_month = defaultCalendar.get(Calendar.MONTH) + 1;
        init_day = defaultCalendar.get(Calendar.DAY_OF_MONTH);


        Calendar minTimeCalendar = Calendar.getInstance();
        minTimeCalendar.add(Calendar.YEAR, -minAge);
        minTimeMillis = minTimeCalendar.getTime().getTime() - 24 * 60 * 60 * 1000;

        monthName = mContext.getResources().getString(R.string.date_choose_string_month);
        // The month wheel's labels come from one comma-separated string resource, one entry per
        // month.
        String[] month = monthName.split(",");

        monthlist.addAll(Arrays.asList(month));

        Calendar minCalendar =Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -minAge);
        // The latest allowed date is one day before today's date minAge years ago, so on the 1st
        // it falls on the last day of the previous month.
        minCalendar.add(Calendar.DAY_OF_MONTH, -1);
        minMonth = minCalendar.get(Calendar.MONTH) + 1;
        minYear = minCalendar.get(Calendar.YEAR);
        minDay = minCalendar.get(Calendar.DAY_OF_MONTH);

        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.YEAR, -maxAge);
        int maxYear = maxCalendar.get(Calendar.YEAR);
        // With maxAge 60 and minAge 18 in year Y, this gives Y-60 through Y-18, or through Y-19
        // when the one-day shift crosses into the previous year.
        for (int i = maxYear; i <= minYear; i++) {
            yearList.add("" + i);
        }

        selectMonth = monthOfYear + 1;
        selectYear = year;
        selectDay = dayOfMonth;

        getDayFromYearAndMonth();
        for (int i = 1; i <= selectDaySize; i++) {
            dayList.add("" + i);
        }

        // 实况监听
        mMonthView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectMonth = index + 1;

                if (!isInAgeRang()) {
                    // Moves the year back one entry to the second-to-last year, where every month
                    // is allowed.
                    mYearView.setCurrentItem(yearList.size() - 2);
                    selectYear = Integer.parseInt(yearList.get(yearList.size() - 2));
                }

                getDayFromYearAndMonth();

                // Rebuilds only when the month length changes, which also keeps the day selection
                // unless it must be clamped.
                if(selectDaySize != dayList.size()){
                    updateDayiew();
                }

                if (mOnDateChangeListener != null) {
                    mOnDateChangeListener.onDateChanged(selectYear, selectMonth, selectDay);
                }
            }
        });
        mYearView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectYear = Integer.parseInt(yearList.get(index));
                if (!isInAgeRang()) {
                    // Here the month is pulled back to the limit instead of moving the year.
                    mMonthView.setCurrentItem(minMonth - 1);
                    selectMonth = minMonth;
                }

                getDayFromYearAndMonth();

                if(selectDaySize != dayList.size()){
                    updateDayiew();
                }
                if (mOnDateChangeListener != null) {
                    mOnDateChangeListener.onDateChanged(selectYear, selectMonth, selectDay);
                }

            }
        });

        mDayView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Day labels are "1".."n", so the parsed label equals index + 1.
                selectDay = Integer.parseInt(dayList.get(index));
                if (mOnDateChangeListener != null) {
                    mOnDateChangeListener.onDateChanged(selectYear, selectMonth, selectDay);
                }
            }
        });

        try{
            // getDeclaredField looks only at the runtime class. Any failure, such as a missing
            // field, is logged and the style steps below still run.
            Field field=mDayView.getClass().getDeclaredField("SCALE_CONTENT");
            field.setAccessible(true);
            field.set(mDayView,1f);
            Log.e("tagaa",""+field.get(field));
            mDayView.invalidate();
        }catch(Exception e){
            Log.e("tagaa",e.getMessage());
        }
        setWheelStyle(mMonthView);
        setWheelStyle(mYearView);
        setWheelStyle(mDayView);


        mMonthView.setAdapter(new ArrayWheelAdapter(monthlist));
        mYearView.setAdapter(new ArrayWheelAdapter(yearList));
        mDayView.setAdapter(new ArrayWheelAdapter(dayList));
        // monthOfYear is already 0-based and matches the month list index. The day index is
        // dayOfMonth - 1.
        mMonthView.setCurrentItem(monthOfYear);
        mDayView.setCurrentItem(dayOfMonth - 1);
        // Matches the year by its text. If the year is outside the list, the year wheel keeps its
        // default position while selectYear still holds the passed year.
        for (int i = 0; i < yearList.size(); i++) {
            if (yearList.get(i).equals("" + year)) {
                mYearView.setCurrentItem(i);
            }
        }

    }


    public interface OnDateChangedListener {
        void onDateChanged(int year, int month, int dayOfMonth);
    }
}
