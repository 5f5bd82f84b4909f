/*
 * A text view that draws one compound drawable and its text centred as a group and tints the
 * drawable, but takes no part in press handling. It reads the drawable slot and theming flag from
 * ThemeImageView attributes, and it reads the fixed colour only in the two-argument constructor.
 * onDraw caches the drawable in the configured slot. It shifts the canvas so content is centred
 * horizontally for slot 0 or vertically for slot 1, then applies the fixed colour and, with
 * theming on, the highlight for selected or disabled. setSelected and setEnabled retint the cached
 * drawable at once, while setPressed discards press changes.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

public class DrawableCenterWithoutPressTextView extends TextView {
    private Drawable drawable;
    private Boolean needTheme = false;
    private TypedArray typedArray;
    private int position;
    private int fixedColor;

    public DrawableCenterWithoutPressTextView(Context context) {
        // No attributes are read here, so slot 0 is used with no theming and no fixed colour.
        super(context);
    }

    public DrawableCenterWithoutPressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ThemeImageView);
        needTheme = typedArray.getBoolean(R.styleable.ThemeImageView_needTheme, false);
        position = typedArray.getInt(R.styleable.ThemeImageView_drawablePosition, 0);
        fixedColor = typedArray.getColor(R.styleable.ThemeImageView_fixedColor, 0);
    }

    public DrawableCenterWithoutPressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ThemeImageView);
        needTheme = typedArray.getBoolean(R.styleable.ThemeImageView_needTheme, false);
        // fixedColor is not read in this constructor and stays 0, so no fixed colour applies.
        position = typedArray.getInt(R.styleable.ThemeImageView_drawablePosition, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // The slot index must be 0 to 3; the drawable is cached for setSelected and
            // setEnabled.
            drawable = drawables[position];

            if (drawable != null) {
                Drawable drawable = drawables[position];
                if (position == 0) {//左边drawable
                    float textWidth = getPaint().measureText(getText().toString());
                    int drawablePadding = getCompoundDrawablePadding();
                    int drawableWidth = drawable.getIntrinsicWidth();
                    float allContentWidth = textWidth + drawablePadding + drawableWidth + getPaddingLeft() + getPaddingRight();
                    // Example: width 200, text 80, drawable padding 4, drawable 16, no side
                    // padding give content 100 and a shift of 50.
                    float offsetX = (getWidth() - allContentWidth) / 2;
                    canvas.translate(offsetX, 0);
                } else if (position == 1) {
                    Rect bounds = new Rect();
                    getPaint().getTextBounds(getText().toString(), 0, getText().toString().length(), bounds);
                    int textHeight = bounds.height();
                    int drawablePadding = getCompoundDrawablePadding();
                    int drawableHeight = drawable.getIntrinsicHeight();
                    float allContentHeight = textHeight + drawablePadding + drawableHeight + getPaddingTop() + getPaddingBottom();
                    // Vertical centring uses the tight text bounds rather than the line height.
                    float offsetY = (getHeight() - allContentHeight) / 2;
                    canvas.translate(0, offsetY);
                }
                //如果设置了固定颜色
                if (fixedColor!=0) {
                    drawable.setColorFilter(fixedColor, PorterDuff.Mode.SRC_IN);
                }
                if (needTheme) {
                    // Because setPressed below ignores press changes, in practice selection and
                    // the disabled state drive this highlight.
                    if (isPressed() || isSelected() || !isEnabled()) {
                        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
                    } else {
                        drawable.clearColorFilter();
                    }
                }
            }
        }
        super.onDraw(canvas);
    }


    @Override
    public void setPressed(boolean pressed) {
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (drawable != null && needTheme) {
            //作为一个可以选中的按钮，选中和没有选中的图片是不一样
            if (selected) {
                drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
            } else {
                // Deselecting clears the tint even while disabled until the next onDraw recomputes
                // it.
                drawable.clearColorFilter();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (drawable != null && needTheme) {
            if (!enabled) {
                // Disabled views use the same highlight colour as selected ones.
                drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
            } else {
                drawable.clearColorFilter();
            }
        }
    }
}
