/*
 * A text view that draws its text and one compound drawable centred as a group, and tints that
 * drawable. The drawable slot, theming flag and fixed colour come from ThemeImageView attributes
 * read once in the constructor. onDraw takes the drawable in the configured slot and shifts the
 * canvas so drawable plus text sit in the middle, horizontally for slot 0 and vertically for slot
 * 1. It then applies the fixed colour and, when theming is on, the highlight colour for pressed,
 * selected or disabled. setPressed, setSelected and setEnabled reapply the tint at once on the
 * drawable cached by the last onDraw.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

public class DrawableCenterTextView extends TextView {

    /**
     * Cached by onDraw and null until the first draw, so the state setters below change nothing
     * before then.
     */
    private Drawable drawable;
    private Boolean needTheme = false;
    private TypedArray typedArray;
    /**
     * Index into getCompoundDrawables (left, top, right, bottom); it must be 0 to 3, and only 0
     * and 1 get centring while 2 and 3 are only tinted.
     */
    private int position;
    /**
     * Zero means no fixed colour, so a fully transparent black cannot serve as a fixed colour.
     */
    private int fixedColor;

    public DrawableCenterTextView(Context context) {
        this(context, null, -1);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The TypedArray is recycled right after these reads and must not be used again.
        typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ThemeImageView);
        needTheme = typedArray.getBoolean(R.styleable.ThemeImageView_needTheme, false);
        position = typedArray.getInt(R.styleable.ThemeImageView_drawablePosition, 0);
        fixedColor = typedArray.getColor(R.styleable.ThemeImageView_fixedColor, 0);
        typedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            drawable = drawables[position];

            if (drawable != null) {
                Drawable drawable = drawables[position];
                if (position == 0) {//左边drawable
                    float textWidth = getPaint().measureText(getText().toString());
                    int drawablePadding = getCompoundDrawablePadding();
                    int drawableWidth = drawable.getIntrinsicWidth();
                    float allContentWidth = textWidth + drawablePadding + drawableWidth + getPaddingLeft() + getPaddingRight();
                    // Example: width 300, text 100, drawable padding 8, drawable 24, side paddings
                    // 10 and 10 give content 152 and a shift of 74; super.onDraw then draws
                    // drawable and text at the shifted position.
                    float offsetX = (getWidth() - allContentWidth) / 2;
                    canvas.translate(offsetX, 0);
                } else if (position == 1) {
                    Rect bounds = new Rect();
                    getPaint().getTextBounds(getText().toString(), 0, getText().toString().length(), bounds);
                    int textHeight = bounds.height();
                    int drawablePadding = getCompoundDrawablePadding();
                    int drawableHeight = drawable.getIntrinsicHeight();
                    float allContentHeight = textHeight + drawablePadding + drawableHeight + getPaddingTop() + getPaddingBottom();
                    // Same centring on the vertical axis, using the tight text bounds instead of
                    // the line height.
                    float offsetY = (getHeight() - allContentHeight) / 2;
                    canvas.translate(0, offsetY);
                }
                //如果设置了固定颜色
                if (fixedColor!=0) {
                    // The fixed colour is set first so the theming step below can override it.
                    drawable.setColorFilter(fixedColor, PorterDuff.Mode.SRC_IN);
                }
                if (needTheme) {
                    // With theming on, the normal state clears every filter, fixed colour
                    // included.
                    if (isPressed() || isSelected() || !isEnabled()) {
                        drawable.setColorFilter(ViewUtils.getColor(R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
                    } else {
                        drawable.clearColorFilter();
                    }
                }
            }
        }
        super.onDraw(canvas);
    }

    public void setFixedColor(int fixedColor) {
        this.fixedColor = fixedColor;
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        // setPressed runs on every touch change, so the tint follows the finger without waiting
        // for a redraw.
        super.setPressed(pressed);
        if (drawable != null && needTheme) {
            if (pressed) {
                drawable.setColorFilter(ViewUtils.getColor(R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
            } else {
                //如果没有被选中就不管了，如果被选中的就不能把颜色去掉
                if (!isSelected()) {
                    // On release the highlight stays while the view is selected.
                    drawable.clearColorFilter();
                }
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (drawable != null && needTheme) {
            //作为一个可以选中的按钮，选中和没有选中的图片是不一样
            if (selected) {
                // Deselecting clears the tint even if the view is disabled; the next onDraw
                // recomputes it from all three states.
                drawable.setColorFilter(ViewUtils.getColor(R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
            } else {
                drawable.clearColorFilter();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (drawable != null && needTheme) {
            // Disabled views get the same highlight colour as pressed or selected ones.
            if (!enabled) {
                drawable.setColorFilter(ViewUtils.getColor(R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
            } else {
                drawable.clearColorFilter();
            }
        }
    }
}
