package com.norrovel.dating.lib.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Thumb of a range bar: a filled circle whose centre is at getX() and the y given at init.
 * It is drawn by its bar rather than laid out as a child.
 */
public class PinView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mY;
    private float mRadius;
    private boolean mPressed;

    public PinView(Context context) {
        super(context);
    }

    public void init(float x, float y, float radius, int color) {
        // The centre x is kept as the view's x, so getX() gives the centre.
        setX(x);
        mY = y;
        mRadius = radius;
        mPaint.setColor(color);
    }

    public boolean isInTargetZone(float x, float y) {
        // The touch zone is a square reaching twice the radius on each side. With a radius of 10
        // px, a touch up to 20 px away on either axis hits.
        return Math.abs(x - getX()) <= mRadius * 2 && Math.abs(y - mY) <= mRadius * 2;
    }

    public boolean isPinPressed() {
        return mPressed;
    }

    public void press() {
        mPressed = true;
    }

    public void release() {
        mPressed = false;
    }

    public void drawPin(Canvas canvas) {
        // A pressed thumb is drawn 20% larger.
        canvas.drawCircle(getX(), mY, mPressed ? mRadius * 1.2f : mRadius, mPaint);
    }
}
