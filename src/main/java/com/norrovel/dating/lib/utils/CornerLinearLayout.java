/*
 * Clips every child this LinearLayout draws to a rounded rectangle the size of the layout. The
 * corners come from an eight-value radii array (an x and a y radius for each of the four corners),
 * converted from dp to pixels. drawChild rebuilds the path on every call, so radii set through
 * setRadii apply from the next draw onward.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 将子控件裁剪为圆角矩形的 LinearLayout
 */
public class CornerLinearLayout extends LinearLayout {
    private float[] topRadii = new float[]{ScreenUtils.dip2px(5F), ScreenUtils.dip2px(5F), ScreenUtils.dip2px(5F), ScreenUtils.dip2px(5F),ScreenUtils.dip2px(5F), ScreenUtils.dip2px(5F), ScreenUtils.dip2px(5F), ScreenUtils.dip2px(5F)};

    public CornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        RectF rectF = new RectF(0F, 0F, getWidth(), getHeight());
        Path clipPath = new Path();
        clipPath.addRoundRect(rectF,topRadii,Path.Direction.CCW);
        canvas.clipPath(clipPath);
        return super.drawChild(canvas, child, drawingTime);
    }
    public void setRadii(int radii){
        float radius = radii;
        // An input of 8 becomes dip2px(8) in all eight slots, so every corner gets the same
        // circular radius.
        topRadii = new float[]{ScreenUtils.dip2px(radius), ScreenUtils.dip2px(radius), ScreenUtils.dip2px(radius), ScreenUtils.dip2px(radius),ScreenUtils.dip2px(radius), ScreenUtils.dip2px(radius), ScreenUtils.dip2px(radius), ScreenUtils.dip2px(radius)};
    }
}
