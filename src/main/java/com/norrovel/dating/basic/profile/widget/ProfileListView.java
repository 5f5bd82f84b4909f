/*
 * Measures its height in AT_MOST mode with a very large limit, so the ListView takes the full
 * height of all its rows.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ProfileListView extends ListView {
    public ProfileListView(Context context) {
        this(context, null);
    }

    public ProfileListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size must fit in the lower 30;
        // Integer.MAX_VALUE >> 2 (536870911) does.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
