package com.norrovel.dating.lib.clickable;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable piece of text in its own colour, with or without an underline.
 */
public class MasonClickableSpan extends ClickableSpan {
    private final int mColor;
    private final boolean mUnderline;
    private final OnClickListener mListener;

    public MasonClickableSpan(int color, boolean underline, OnClickListener listener) {
        mColor = color;
        mUnderline = underline;
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        // A null listener leaves the text coloured but does nothing on click.
        if (mListener != null) {
            mListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Overrides ClickableSpan's own drawing without calling super, so the theme's link colour
        // and the default underline never apply.
        ds.setColor(mColor);
        ds.setUnderlineText(mUnderline);
    }

    /**
     * The text with the span on the first occurrence of clickable; unchanged when it does not
     * occur. (The TextView showing it needs a LinkMovementMethod for clicks to arrive.)
     */
    public static SpannableString getSpannableString(String text, String clickable, MasonClickableSpan span) {
        SpannableString spannable = new SpannableString(text);
        // Only the first match is marked. An empty clickable matches at 0 and gives a zero-length
        // span; a null one throws.
        int start = text.indexOf(clickable);
        if (start >= 0) {
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
            spannable.setSpan(span, start, start + clickable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public interface OnClickListener {
        void onClick(View widget);
    }
}
