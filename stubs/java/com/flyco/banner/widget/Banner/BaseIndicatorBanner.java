// Stands in for the FlycoBanner library's banner with dots (com.flyco.banner.widget.Banner), which no
// registry serves.
package com.flyco.banner.widget.Banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.banner.anim.BaseAnimator;
import com.flyco.banner.widget.Banner.base.BaseBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner with one dot per page in its bottom bar; the shown page's dot is filled and plays the
 * select animation.
 */
public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {

    private final LinearLayout mIndicator;
    private final List<View> mDots = new ArrayList<>();
    private Class<? extends BaseAnimator> mSelectAnimClass;

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIndicator = new LinearLayout(context);
        mBottomBar.addView(mIndicator);
    }

    @SuppressWarnings("unchecked")
    public T setSelectAnimClass(Class<? extends BaseAnimator> selectAnimClass) {
        mSelectAnimClass = selectAnimClass;
        return (T) this;
    }

    /** The title stays empty unless a subclass fills it. */
    @Override
    public void onTitleSlect(TextView tv, int position) {
    }

    @Override
    public void startScroll() {
        mIndicator.removeAllViews();
        mDots.clear();
        // Each dot is a fixed 6 dp circle, set one dot-width apart. The library sets indicator
        // width, height, gap and style from its attributes and setters.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size;
            mIndicator.addView(dot, lp);
            mDots.add(dot);
        }
        super.startScroll();
    }

    @Override
    protected void onPageShown(int position) {
        super.onPageShown(position);
        for (int i = 0; i < mDots.size(); i++) {
            View dot = mDots.get(i);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.WHITE : Color.argb(0x88, 0xFF, 0xFF, 0xFF));
            dot.setBackground(circle);
            dot.setScaleX(1f);
            dot.setScaleY(1f);
        }
        if (mSelectAnimClass != null && position < mDots.size()) {
            try {
                mSelectAnimClass.newInstance().playOn(mDots.get(position));
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
