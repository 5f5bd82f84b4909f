/*
 * Draws a horizontal line at one fixed y between two x positions, used to join the pins of a range
 * bar. The constructor builds a single Paint once and every draw call reuses it. Only the x ends
 * change from call to call, and they are read at draw time, so the line follows the pins as they
 * move.
 */
package com.norrovel.dating.lib.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

public class ConnectingLine {

    private final float mY;
    private final Paint mPaint;

    public ConnectingLine(Context context,
                          float y,
                          float lineThickness,
                          int lineColor) {

        // The thickness arrives in dp and is turned into pixels for this screen's density, so the
        // line looks equally thick on any display.
        final float lineThicknessPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                lineThickness, context.getResources().getDisplayMetrics());

        mPaint = new Paint();
        mPaint.setColor(lineColor);
        mPaint.setStrokeWidth(lineThicknessPx);
        // Round caps add half the stroke width past each end, so the line reaches just under the
        // pin centres.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);

        mY = y;
    }

    public void draw(Canvas canvas,
                     PinView leftPinView,
                     PinView rightPinView) {
        canvas.drawLine(
                leftPinView.getX(),
                mY,
                rightPinView.getX(),
                mY,
                mPaint);
    }

    /**
     * This overload takes a raw x for the left end instead of a pin's position.
     */
    public void draw(Canvas canvas,
                     float leftPinX,
                     PinView rightPinView) {
        canvas.drawLine(
                leftPinX,
                mY,
                rightPinView.getX(),
                mY,
                mPaint);
    }
}
