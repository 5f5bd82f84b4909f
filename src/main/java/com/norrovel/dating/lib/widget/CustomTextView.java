package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

/**
 * TextView that shows HTML text (e.g. system messages) with working links.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the HTML text; a null text clears the view. */
    public void setTextHtml(String html) {
        // Html.fromHtml turns tags into spans, and links become clickable spans.
        setText(html == null ? "" : Html.fromHtml(html));
        // Without this movement method, link spans do not react to taps. It is set on every call,
        // including when the text is cleared.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
