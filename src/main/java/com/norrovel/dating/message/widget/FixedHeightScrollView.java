/*
 * A ScrollView whose height is capped at 100dp. onMeasure replaces the parent's height spec with
 * an AT_MOST limit, so short content shrinks to fit and longer content scrolls.
 */
package com.norrovel.dating.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.norrovel.dating.lib.utils.ScreenUtils;

public class FixedHeightScrollView extends ScrollView {

    public FixedHeightScrollView(Context context) {
        super(context);
    }

    public FixedHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // 100dp is converted to pixels for the current screen density; if the conversion
            // throws, the parent's original spec is used instead.
            int height = ScreenUtils.dip2px(getContext(), 100);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
