package com.norrovel.dating.lib.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable span drawn without the default underline; the link colour of the text is kept.
 * Subclasses give onClick and may change the colour in updateDrawState.
 */
public abstract class NoLineSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the link colour and the underline, so the underline can only be switched
        // off after it.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
