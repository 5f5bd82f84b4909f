package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * One tab of a row of tabs: its children from the layout, or a title from the {@code title} attr
 * (CustomTabLayoutTaurus styleable), drawn in the theme colour while the tab is selected, and a
 * red point in the top right corner that tells of something new.
 */
public class CustomTabLayout extends LinearLayout {

    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mPointRadius;
    private TextView mTvTitle;
    private boolean mShowRedPoint;

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setGravity(Gravity.CENTER);
        mPointPaint.setColor(Color.RED);
        mPointRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.5f, getResources().getDisplayMetrics());

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTabLayoutTaurus);
        String title = ta.getString(R.styleable.CustomTabLayoutTaurus_title);
        // The TypedArray is recycled right after reading and must not be touched after this.
        ta.recycle();
        // Without a title no TextView is made. The tab then shows only its layout children, and
        // updateTitleColor does nothing.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle = new TextView(context);
            mTvTitle.setText(title);
            mTvTitle.setGravity(Gravity.CENTER);
            addView(mTvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            updateTitleColor();
        }
    }

    private void updateTitleColor() {
        if (mTvTitle != null) {
            mTvTitle.setTextColor(ContextCompat.getColor(getContext(),
                    isSelected() ? R.color.text_theme : R.color.text_gray));
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The title colour follows every selection change, including one made by a parent.
        updateTitleColor();
    }

    /** Shows or hides the red point. */
    public void showOrHideRedPoint(boolean show) {
        if (mShowRedPoint != show) {
            mShowRedPoint = show;
            // Redraws only when the state actually changes.
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the point lies on top of them.
        super.dispatchDraw(canvas);
        if (mShowRedPoint) {
            // The centre is two radii in from the right and top padding edges. E.g. 3.5dp at
            // density 2 is a 7px radius, centred 14px in from both edges.
            canvas.drawCircle(getWidth() - getPaddingRight() - mPointRadius * 2,
                    getPaddingTop() + mPointRadius * 2, mPointRadius, mPointPaint);
        }
    }
}
