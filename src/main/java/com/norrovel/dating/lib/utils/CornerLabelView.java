/*
 * onDraw takes the shorter side as size, fills a band between two diagonals and draws LABEL along
 * it on a canvas rotated by -45 degrees about the band's middle.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.norrovel.dating.lib.R;

/**
 * A diagonal ribbon across the top-left corner of its bounds, in the theme colour, reading
 * "MAIN"; it marks the main photo in the album grids.
 */
public class CornerLabelView extends View {
    private static final String LABEL = "MAIN";

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public CornerLabelView(Context context) {
        this(context, null);
    }

    public CornerLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFillPaint.setColor(context.getResources().getColor(R.color.text_theme));
        mFillPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The band runs between the lines x + y = size / 2 and x + y = size.
        float inner = size / 2;
        mPath.reset();
        // With size 120 the band is the quadrilateral (60,0), (120,0), (0,120), (0,60).
        mPath.moveTo(inner, 0);
        mPath.lineTo(size, 0);
        mPath.lineTo(0, size);
        mPath.lineTo(0, inner);
        mPath.close();
        canvas.drawPath(mPath, mFillPaint);

        mTextPaint.setTextSize(size / 6);
        // The point (3size/8, 3size/8) lies on x + y = 3size/4, midway between the band's edges;
        // size 120 gives 45.
        float center = size * 3 / 8;
        // Saved so that restore undoes the rotation before any later drawing.
        canvas.save();
        canvas.rotate(-45, center, center);
        // Shifting the baseline by half of ascent plus descent centres the text vertically on that
        // point.
        canvas.drawText(LABEL, center, center - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        canvas.restore();
    }
}
