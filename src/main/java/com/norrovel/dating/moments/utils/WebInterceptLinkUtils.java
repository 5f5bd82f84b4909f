package com.norrovel.dating.moments.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Patterns;
import android.view.View;

import java.util.regex.Matcher;

/**
 * Makes the web addresses in a moment's text tappable: each one becomes a {@link Clickable} span
 * that opens the address in the browser. The text view needs LinkMovementMethod for the taps.
 */
public class WebInterceptLinkUtils {
    private final Context mContext;
    private final String mText;

    public WebInterceptLinkUtils(Context context, String text) {
        mContext = context;
        mText = text;
    }

    /**
     * The text with a link span on every web address it contains.
     */
    public SpannableString makeSpanText() {
        // Built over the same text, so the matcher's start and end are the span's offsets.
        SpannableString spannableString = new SpannableString(mText);
        Matcher matcher = Patterns.WEB_URL.matcher(mText);
        // A text with no address comes back with no spans.
        while (matcher.find()) {
            // final because the listener captures it; each span opens its own address.
            final String url = matcher.group();
            // EXCLUSIVE_EXCLUSIVE: text inserted right before or after an address is not pulled
            // into its link.
            spannableString.setSpan(new Clickable(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(url);
                }
            }), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private void openUrl(String url) {
        // An address written without a scheme ("www.example.com") is opened as http.
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is required when mContext is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
