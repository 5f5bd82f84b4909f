// Stands in for the ViewPagerIndicator library's colour bar (com.shizhefei.view.indicator.slidebar),
// which no registry serves.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A solid bar of one colour drawn along the bottom of the selected tab.
 */
public class ColorBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private int width;

    public ColorBar(Context context, int color, int height) {
        this.height = height;
        paint.setColor(color);
    }

    /** Gives the bar a fixed width instead of the tab's. */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @param tabWidth the selected tab's width
     * @return the bar's width: the fixed width when set, else the whole tab
     */
    public int getWidth(int tabWidth) {
        return width > 0 ? width : tabWidth;
    }

    /**
     * @param tabHeight the selected tab's height
     * @return the bar's height
     */
    public int getHeight(int tabHeight) {
        return Math.min(height, tabHeight);
    }

    /**
     * Draws the bar centred on centerX with its bottom at bottom.
     */
    public void draw(Canvas canvas, float centerX, int bottom, int tabWidth, int tabHeight) {
        float half = getWidth(tabWidth) / 2f;
        canvas.drawRect(centerX - half, bottom - getHeight(tabHeight), centerX + half, bottom, paint);
    }
}
