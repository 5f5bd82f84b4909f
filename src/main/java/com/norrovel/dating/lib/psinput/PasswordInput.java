/*
 * The code entry field removes the EditText's own background and cursor and limits it to six
 * digits. onDraw then replaces the normal rendering: it fits a centred row of square rounded boxes
 * into the padded area and draws each typed character centred in its box. super.onDraw is never
 * called, so the text appears only inside the boxes. The default sizes come from dp values scaled
 * by the display density. Each setter stores a value and calls invalidate, so the change shows on
 * the next draw.
 */
package com.norrovel.dating.lib.psinput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * A code entry field drawn as a row of boxes, one character per box. The box of the next
 * character to type gets the focused border colour while the field has focus.
 */
public class PasswordInput extends AppCompatEditText {
    /**
     * This one constant sets both the number of boxes drawn and the LengthFilter cap on input.
     */
    private static final int BOX_COUNT = 6;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mBorderNotFocusedColor = Color.LTGRAY;
    private int mBorderFocusedColor = Color.DKGRAY;
    private boolean mFocusColorChangeEnable = true;
    private int mBorderWidth;
    private int mBoxMarge;
    private int mBoxRadius;

    public PasswordInput(Context context) {
        this(context, null);
    }

    public PasswordInput(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The defaults are 1dp for the border, 8dp for the gap and 4dp for the radius, rounded to
        // pixels; at density 2.0 they become 2, 16 and 8 px.
        float density = context.getResources().getDisplayMetrics().density;
        mBorderWidth = Math.round(density);
        mBoxMarge = Math.round(8 * density);
        mBoxRadius = Math.round(4 * density);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The boxes drawn in onDraw take the place of the background and the blinking cursor.
        setBackground(null);
        setCursorVisible(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter stops input at six characters, one per box.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(BOX_COUNT)});
    }

    public void setBorderNotFocusedColor(int color) {
        mBorderNotFocusedColor = color;
        invalidate();
    }

    public void setBorderFocusedColor(int color) {
        mBorderFocusedColor = color;
        invalidate();
    }

    /**
     * Whether the next box is marked in the focused colour.
     */
    public void setFocusColorChangeEnable(boolean enable) {
        mFocusColorChangeEnable = enable;
        invalidate();
    }

    /**
     * The width is in pixels and is drawn centred on the box outline; see the half-width inset in
     * onDraw.
     */
    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    /**
     * Gap between boxes in pixels.
     */
    public void setBoxMarge(int boxMarge) {
        mBoxMarge = boxMarge;
        invalidate();
    }

    public void setBoxRadius(int boxRadius) {
        mBoxRadius = boxRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Boxes are square: each one takes an equal share of the width left after the five gaps,
        // capped by the height. For example, a width of 400 with a 16 px gap gives (400-80)/6 ≈
        // 53.3, and a height of 40 caps it at 40.
        float boxWidth = Math.min((width - mBoxMarge * (BOX_COUNT - 1f)) / BOX_COUNT, height);
        // Before layout, or when the view is too small, the size is zero or negative and nothing
        // is drawn.
        if (boxWidth <= 0) {
            return;
        }
        float rowWidth = boxWidth * BOX_COUNT + mBoxMarge * (BOX_COUNT - 1f);
        // The row is centred in the padded area; in the example above rowWidth = 6·40 + 5·16 =
        // 320, so it starts 40 px right of the left padding.
        float left = getPaddingLeft() + (width - rowWidth) / 2;
        float top = getPaddingTop() + (height - boxWidth) / 2;
        CharSequence text = getText() == null ? "" : getText();
        mBorderPaint.setStrokeWidth(mBorderWidth);
        // The text paint follows the EditText's own text colour and size, so those attributes
        // still apply to the digits.
        mTextPaint.setColor(getCurrentTextColor());
        mTextPaint.setTextSize(getTextSize());
        // A stroke straddles its path, so insetting the rect by half the border width keeps the
        // whole border inside the box.
        float half = mBorderWidth / 2f;
        for (int i = 0; i < BOX_COUNT; i++) {
            float boxLeft = left + i * (boxWidth + mBoxMarge);
            mRect.set(boxLeft + half, top + half, boxLeft + boxWidth - half, top + boxWidth - half);
            // The highlighted box is the one for the next character, clamped to the last box when
            // full: after 3 digits it is box 3 (the fourth), and after 6 it stays on box 5.
            boolean current = mFocusColorChangeEnable && isFocused() && i == Math.min(text.length(), BOX_COUNT - 1);
            mBorderPaint.setColor(current ? mBorderFocusedColor : mBorderNotFocusedColor);
            canvas.drawRoundRect(mRect, mBoxRadius, mBoxRadius, mBorderPaint);
            if (i < text.length()) {
                // Ascent is negative and descent positive, so this baseline centres the glyph
                // vertically on the box centre.
                float baseline = mRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
                canvas.drawText(String.valueOf(text.charAt(i)), mRect.centerX(), baseline, mTextPaint);
            }
        }
    }
}
