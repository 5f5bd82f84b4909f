package com.norrovel.dating.lib.view.ViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pager of the payment banners; with showTransformer the pages beside the current one are drawn
 * smaller, so the banners look like a row of cards.
 */
public class PaymentViewPager extends android.support.v4.view.ViewPager {

    public PaymentViewPager(Context context) {
        super(context);
    }

    public PaymentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales each page down by up to {@code scale} (0..1) as it moves one page away from the centre.
     */
    public void showTransformer(final float scale) {
        // false draws the pages in their normal order.
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Clamped to one page, so pages further out keep the smallest size. For example,
                // scale 0.2 at position 0.5 gives factor 0.9.
                float distance = Math.min(1f, Math.abs(position));
                float factor = 1f - scale * distance;
                page.setScaleX(factor);
                page.setScaleY(factor);
            }
        });
    }
}
