/*
 * A text view that tints the compound drawable in one configured slot at draw time, without moving
 * it or the text. The slot, theming flag and fixed colour come from ThemeImageView attributes. In
 * each onDraw the fixed colour is applied first. With theming on, it is then replaced by the
 * highlight colour when the view is pressed, selected or disabled, or cleared otherwise.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

public class DrawableColorTextView extends TextView {
    /**
     * Holds the drawable from whichever slot position names, not only the left one.
     */
    private Drawable drawableLeft;
    private Boolean needTheme = false;
    private TypedArray typedArray;
    private int position;
    private int fixedColor;
    public DrawableColorTextView(Context context) {
        // No attributes are read, so slot 0 is used with no tint.
        super(context);
    }

    public DrawableColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);


        typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ThemeImageView);
        needTheme = typedArray.getBoolean(R.styleable.ThemeImageView_needTheme, false);
        position = typedArray.getInt(R.styleable.ThemeImageView_drawablePosition, 0);
        fixedColor = typedArray.getColor(R.styleable.ThemeImageView_fixedColor, 0);
    }

    /**
     * fixedColor is not read here and stays 0.
     */
    public DrawableColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ThemeImageView);
        needTheme = typedArray.getBoolean(R.styleable.ThemeImageView_needTheme, false);
        position = typedArray.getInt(R.styleable.ThemeImageView_drawablePosition, 0);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // position must be 0 to 3; the tint is recomputed on every draw because nothing else
            // updates it.
            drawableLeft=drawables[position];
            if (null != drawableLeft) {
                //如果设置了固定颜色
                if (fixedColor!=0) {
                    drawableLeft.setColorFilter(fixedColor, PorterDuff.Mode.SRC_IN);
                }
                if(needTheme){
                    if (isPressed()||isSelected()||!isEnabled()){
                        drawableLeft.setColorFilter(ContextCompat.getColor(getContext(),R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
                    }else {
                        // Clearing also removes the fixed colour set just above.
                        drawableLeft.clearColorFilter();
                    }
                }
            }
        }
        super.onDraw(canvas);
    }
}
