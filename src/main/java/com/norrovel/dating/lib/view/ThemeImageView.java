package com.norrovel.dating.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.norrovel.dating.lib.R;

/**
 * ImageView whose image is tinted: with the theme colour when needTheme is set, otherwise with
 * fixedColor when one is given (attrs of the ThemeImageView styleable).
 */
public class ThemeImageView extends AppCompatImageView {

    private boolean needTheme;
    private int fixedColor;

    public ThemeImageView(Context context) {
        super(context);
    }

    public ThemeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads only the XML attributes and styleable defaults; defStyleAttr is not used for these
        // two attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThemeImageView);
        needTheme = typedArray.getBoolean(R.styleable.ThemeImageView_needTheme, false);
        // A colour of 0 means no fixed colour, so fully transparent black cannot be chosen as
        // fixedColor.
        fixedColor = typedArray.getColor(R.styleable.ThemeImageView_fixedColor, 0);
        typedArray.recycle();
        applyTint();
    }

    /** Turns theme tinting on or off; off leaves no tint unless a fixed colour is set. */
    public void setNeedTheme(boolean needTheme) {
        this.needTheme = needTheme;
        applyTint();
    }

    /** Tints the image with this colour (when theme tinting is off). */
    public void setFixedColor(int fixedColor) {
        this.fixedColor = fixedColor;
        applyTint();
    }

    private void applyTint() {
        // Theme tinting wins over fixedColor. SRC_IN keeps the image's alpha and replaces its
        // colour, so the image shows as a one-colour shape.
        if (needTheme) {
            setColorFilter(ContextCompat.getColor(getContext(), R.color.text_theme), PorterDuff.Mode.SRC_IN);
        } else if (fixedColor != 0) {
            setColorFilter(fixedColor, PorterDuff.Mode.SRC_IN);
        } else {
            // Removes a tint left by an earlier setter call.
            clearColorFilter();
        }
    }
}
