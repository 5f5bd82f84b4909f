package com.norrovel.dating.lib.view.ViewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.norrovel.dating.lib.R;

/**
 * Row of dots under a pager, one per page; the dot of the current page is drawn in the theme
 * colour. For a pager that repeats its pages endlessly the page count is given, and the current
 * item is taken modulo that count.
 */
public class ViewPageRoundView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private int mCount;
    private int mSelected;
    private android.support.v4.view.ViewPager mViewPager;

    /**
     * A single listener instance, so it can be removed from the previous pager on re-attach.
     */
    private final android.support.v4.view.ViewPager.OnPageChangeListener mListener =
            new android.support.v4.view.ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    select(position);
                }
            };

    public ViewPageRoundView(Context context) {
        this(context, null);
    }

    public ViewPageRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dots have a 3dp radius, and the gap between dots is three radii.
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mGap = mRadius * 3;
    }

    /** Follows the pager, with as many dots as its adapter has pages. */
    public void attach2ViewPage(android.support.v4.view.ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter there are no dots.
        attach2ViewPage(viewPager, adapter == null ? 0 : adapter.getCount());
    }

    /** Follows the pager with {@code count} dots. */
    public void attach2ViewPage(android.support.v4.view.ViewPager viewPager, int count) {
        // Detached from the old pager, so it no longer moves the selection.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mListener);
        }
        mViewPager = viewPager;
        mCount = count;
        viewPager.addOnPageChangeListener(mListener);
        select(viewPager.getCurrentItem());
        // The dot count sets the measured width.
        requestLayout();
    }

    private void select(int position) {
        // Positions of an endless pager wrap onto the dots: 12 with 5 pages gives 2. A count of 0
        // avoids division by zero.
        mSelected = mCount > 0 ? position % mCount : 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots plus the gaps between them. At a 3px radius, 5 dots give 30 + 4*9 = 66px, plus
        // padding.
        int width = (int) (mCount * mRadius * 2 + Math.max(0, mCount - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single page draws no dots, but the view still takes its measured space.
        if (mCount <= 1) {
            return;
        }
        float total = mCount * mRadius * 2 + (mCount - 1) * mGap;
        // The row is centred in the view, and x is the centre of the first dot; padding is not
        // applied when drawing.
        float x = (getWidth() - total) / 2f + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(ContextCompat.getColor(getContext(), i == mSelected ? R.color.text_theme : R.color.gray_line));
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += mRadius * 2 + mGap;
        }
    }
}
