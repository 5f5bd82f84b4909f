// Stands in for the ViewPagerIndicator library's fixed tab row (com.shizhefei.view.indicator),
// which no registry serves.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tabs that share the view's width equally.
 */
public class FixedIndicatorView extends TabStrip {

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
