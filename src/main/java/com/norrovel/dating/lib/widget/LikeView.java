/*
 * Draws a heart beside the view's text as its left compound drawable, sized 18dp and tinted with
 * the theme colour. Selecting the view switches the heart from outline to filled, through
 * setSelected and HeartDrawable.setFilled. doAnimationLike scales the whole view up and back, and
 * release cancels that animation and restores normal scale. The heart is a Path rebuilt inside its
 * bounds on every draw.
 */
package com.norrovel.dating.lib.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.norrovel.dating.lib.R;

/**
 * Like button: a heart left of its text (e.g. the like count). The heart is filled while the view
 * is selected (liked) and outlined otherwise; doAnimationLike makes it pop.
 */
public class LikeView extends AppCompatTextView {

    private final HeartDrawable mHeart;
    private AnimatorSet mAnimator;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        mHeart = new HeartDrawable(size, ContextCompat.getColor(context, R.color.text_theme));
        setCompoundDrawablesWithIntrinsicBounds(mHeart, null, null, null);
        // Gap between heart and text is a third of the heart size: 54px at three pixels per dp
        // gives 18px.
        setCompoundDrawablePadding(size / 3);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Guards a call made while the superclass constructor runs, when mHeart is not yet
        // assigned.
        if (mHeart != null) {
            mHeart.setFilled(selected);
        }
    }

    public void setLikeTextColor(ColorStateList colors) {
        setTextColor(colors);
    }

    /** Colour of the heart. */
    public void setIvColor(int color) {
        mHeart.setColor(color);
    }

    /** Makes the view pop once, as a like is given. */
    public void doAnimationLike() {
        // Cancelling first means a second tap restarts from normal size instead of running two
        // animators on the same properties.
        release();
        mAnimator = new AnimatorSet();
        // Scales the whole view, text included, from 1 up to 1.25 and back to 1 over 300 ms.
        mAnimator.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.25f, 1f),
                ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.25f, 1f));
        mAnimator.setDuration(300);
        mAnimator.start();
    }

    /** Stops a running animation. */
    public void release() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Scale is reset because a cancelled animator can stop partway and leave the view
        // enlarged.
        setScaleX(1f);
        setScaleY(1f);
    }

    /** A heart drawn with a path, filled or outlined. */
    private static class HeartDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int size;
        private boolean filled;

        HeartDrawable(int size, int color) {
            this.size = size;
            paint.setColor(color);
            // Stroke is a tenth of the size but at least 1px: a 54px heart gets a 5.4px stroke.
            paint.setStrokeWidth(Math.max(1f, size / 10f));
            paint.setStyle(Paint.Style.STROKE);
        }

        void setFilled(boolean filled) {
            this.filled = filled;
            // FILL_AND_STROKE keeps the filled heart's outer edge where the stroked outline was,
            // so liking does not shrink the heart.
            paint.setStyle(filled ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            invalidateSelf();
        }

        void setColor(int color) {
            paint.setColor(color);
            invalidateSelf();
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void draw(Canvas canvas) {
            // All points are fractions of the current bounds, so the heart follows whatever bounds
            // the TextView gives it.
            float w = getBounds().width();
            float h = getBounds().height();
            float left = getBounds().left;
            float top = getBounds().top;
            path.reset();
            // The path starts at the bottom tip, 90% down the centre line; two curves meet again
            // at the top dip, 28% down, one per lobe.
            path.moveTo(left + w / 2, top + h * 0.9f);
            // Control points lie slightly outside the bounds (x at -0.1w, y at -0.05h) to round
            // out the left lobe; the next line mirrors them for the right.
            path.cubicTo(left - w * 0.1f, top + h * 0.45f, left + w * 0.2f, top - h * 0.05f, left + w / 2, top + h * 0.28f);
            path.cubicTo(left + w * 0.8f, top - h * 0.05f, left + w * 1.1f, top + h * 0.45f, left + w / 2, top + h * 0.9f);
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            // A later setColor replaces this alpha with the alpha of the new colour.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because only the heart's shape is painted and the rest of the bounds
            // stays clear.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
