/*
 * A bottom-anchored dialog fragment for choosing an age on a number picker whose index 0 stands
 * for the minimum-age resource. The starting age comes from the Facebook birthday when one is set
 * (clamped and written to RegisterBean), otherwise from RegisterBean, otherwise from the
 * default-age resource. Picker changes are recorded as indices. Back and previous report the
 * starting age and the last picked value with showOldVal true. Done, next and save report the last
 * change pair with showOldVal false. Before reaching the listener, indices are turned back into
 * ages by adding the minimum.
 */
package com.norrovel.dating.basic.sign.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.view.NumberPickerView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class AgePickDialog extends DialogFragment implements NumberPickerView.OnValueChangeListener {

    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private TextView ibBack;
    @BindViewById
    private TextView ibDone;
    @BindViewById
    private ImageView ivPrevious;
    @BindViewById
    private ImageView ivNext;
    @BindViewById
    private LinearLayout lnlContent;
    @BindViewById
    private NumberPickerView mNumberPicker;

    /**
     * Read from the arguments in onCreate; true swaps the text buttons for the arrow icons.
     */
    private Boolean hasPrevious;
    private Boolean hasNext;
    /**
     * Starting age in years, not a picker index; the back path reports it as the old value.
     */
    private Integer cachedAge;
    private Context mContext;
    /**
     * Picker indices: index i means age defaultMiniAge + i. oldVal stays 0 until onValueChange
     * runs, so done without scrolling reports the minimum age as old.
     */
    private int oldVal;
    private int newVal;
    /**
     * Handed to the listener; it is set true only on the back/previous path.
     */
    private boolean showOldVal = true;
    private OnDataPickedListener mListener;
    private int defaultMiniAge;

    public AgePickDialog() {
        hasPrevious = hasNext = false;
    }

    public void setListener(OnDataPickedListener listener) {
        mListener = listener;
    }

    /**
     * The flags travel in the arguments bundle, which onCreate reads back into the fields.
     */
    public static AgePickDialog getInstance(Boolean hasPrevious, Boolean hasNext) {
        AgePickDialog dialog = new AgePickDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasPrevious", hasPrevious);
        bundle.putBoolean("hasNext", hasNext);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_MustacheDialog);
        Bundle bundle = getArguments();
        hasPrevious = bundle.getBoolean("hasPrevious", false);
        hasNext = bundle.getBoolean("hasNext", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_age_number_picker, container);
        // Fills the @BindViewById fields from the inflated view; onViewCreated and onStart rely on
        // them being bound.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        tvTitle.setText(R.string.label_my_age);
        setHasPrevious(hasPrevious);
        setHasNext(hasNext);
        initNumberPicker();
    }

    private void initNumberPicker() {
        // The picker takes half the screen height minus the toolbar minimum height.
        mNumberPicker.getLayoutParams().height = ScreenUtils.getScreenHeight(getContext()) / 2 -
                getResources().getDimensionPixelSize(R.dimen.toolbar_min_height);
        mNumberPicker.setOnValueChangedListener(this);
        defaultMiniAge = getResources().getInteger(R.integer.age_picker_min_age);
        int maxAge = getResources().getInteger(R.integer.age_picker_max_age);
        // One label per age, inclusive at both ends. If the resources gave 18 and 60, there would
        // be 43 labels, "18" to "60".
        String[] display = new String[maxAge - defaultMiniAge + 1];
        for (int i = 0, j = display.length; i < j; i++) {
            display[i] = (defaultMiniAge + i) + "";
        }

        // birthday is expected as MM/dd/yyyy
        String dateOfBirth = FacebookBean.getInstance().getBirthday();
        if (!TextUtils.isEmpty(dateOfBirth)) {
            // Month is the first two characters and year the last four; day is read from the two
            // characters ending five before the end, which matches MM/dd/yyyy. A shorter or
            // non-numeric birthday leaves the default age.
            try {
                // For "05/17/1990" (length 10): month = 5, year = substring(6,10) = 1990, day =
                // substring(3,5) = 17.
                int month = Integer.parseInt(dateOfBirth.substring(0, 2));
                int year = Integer.parseInt(dateOfBirth.substring(dateOfBirth.length() - 4, dateOfBirth.length()));
                int day = Integer.parseInt(dateOfBirth.substring(dateOfBirth.length() - 7, dateOfBirth.length() - 5));
                cachedAge = Utils.calculateAge(year, month, day);
                // The clamped age is stored in RegisterBean so it is available as the registration
                // age.
                if (cachedAge < defaultMiniAge) {
                    cachedAge = defaultMiniAge;
                } else if (cachedAge > maxAge) {
                    cachedAge = maxAge;
                }

                RegisterBean.getInstance().setAge(cachedAge);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            cachedAge = RegisterBean.getInstance().getAge();
        }

        if (cachedAge == null) {
            cachedAge = getResources().getInteger(R.integer.age_picker_default_age);
        }
        showOldVal = false;
        // Seeding newVal with the starting index makes done or back without scrolling report the
        // starting age. For example, age 25 with minimum 18 gives index 7.
        newVal = cachedAge - defaultMiniAge;
        mNumberPicker.setDisplayedValues(display);
        mNumberPicker.setMinValue(0);
        mNumberPicker.setMaxValue(maxAge - defaultMiniAge);
        // The index is negative when a stored or default age is below the minimum; then no value
        // is set.
        if (newVal >= 0) {
            mNumberPicker.setValue(newVal);
        }
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ScreenUtils.getScreenWidth(getContext());
            int height = ScreenUtils.getScreenHeight(getContext()) / 2;
            // measure(0, 0) measures unconstrained, giving the content's natural height, which is
            // then capped at half the screen height.
            lnlContent.measure(0, 0);
            int measuredHeight = lnlContent.getMeasuredHeight();
            height = measuredHeight < height ? measuredHeight : height;

            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }

            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(width, height);
            }
        }
    }

    @OnClickEvent(ids = {"ibBack", "ibDone", "ivPrevious", "ivNext", "btnSave"})
    public void onClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.ibBack || id == R.id.ivPrevious) {
            showOldVal = true;
            clearSelected();
            // The old value is the starting index, not the last oldVal, so the listener can
            // restore the age shown when the dialog opened.
            dealValueChange(cachedAge - defaultMiniAge, newVal);
        } else if (id == R.id.ibDone || id == R.id.ivNext || id == R.id.btnSave) {
            showOldVal = false;
            clearSelected();
            // Reports the pair from the most recent picker change.
            dealValueChange(oldVal, newVal);
        }
    }

    private void clearSelected() {
        dismiss();
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        this.oldVal = oldVal;
        this.newVal = newVal;
        showOldVal = false;
    }

    private void dealValueChange(int oldVal, int newVal) {
        if (mListener != null) {
            // Adds the same minimum-age resource used to build the labels, turning indices back
            // into ages.
            int defaultValue = getResources().getInteger(R.integer.age_picker_min_age);
            mListener.onDataPicked(oldVal + defaultValue, newVal + defaultValue, showOldVal);
        }
    }

    public interface OnDataPickedListener {
        void onDataPicked(int oldVal, int newVal, boolean showOldVal);
    }

    /**
     * Needs the bound views, so it is only usable after onCreateView has injected them.
     */
    public void setHasPrevious(Boolean hasPre) {
        if (hasPre) {
            ibBack.setVisibility(View.GONE);
            ivPrevious.setVisibility(View.VISIBLE);
        } else {
            ibBack.setVisibility(View.VISIBLE);
            ivPrevious.setVisibility(View.GONE);
        }
    }

    public void setHasNext(Boolean hasNext) {
        if (hasNext) {
            ibDone.setVisibility(View.GONE);
            ivNext.setVisibility(View.VISIBLE);
        } else {
            ibDone.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.GONE);
        }
    }
}
