/*
 * Builds a horizontal bar in code: a small spinner, then the message taking the remaining width,
 * then an icon, all inside a frame. show and dismiss change the visibility of that bar, not of the
 * frame itself. setTheme only recolours the bar's background and can be called at any time, shown
 * or hidden. The getters hand out inner views so callers can change them directly.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * Banner at the top of a chat page with a message, an optional icon and an optional small progress
 * spinner (e.g. "connecting…"). It is hidden until shown. Themes: 1 the theme colour, 2 an error
 * (red), 3 a notice (grey).
 */
public class TopReminder extends FrameLayout {

    private final LinearLayout mContent;
    private final ProgressBar mProgress;
    private final ImageView mIcon;
    private final TextView mTextView;

    public TopReminder(Context context) {
        this(context, null);
    }

    public TopReminder(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels, truncated. It sets the padding and margins, and the spinner and icon are
        // twice this size.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        int iconSize = pad * 2;

        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.HORIZONTAL);
        mContent.setGravity(Gravity.CENTER);
        mContent.setPadding(pad, pad, pad, pad);

        // Uses the platform's small spinner style, and the layout params then fix its size to
        // iconSize.
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        progressParams.rightMargin = pad;
        mContent.addView(mProgress, progressParams);

        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 gives the text the space between the spinner and the icon, so the
        // icon keeps its place at the right.
        mContent.addView(mTextView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        mIcon = new ImageView(context);
        // The default icon is a platform sync image; getIcon lets callers replace it.
        mIcon.setImageResource(android.R.drawable.ic_popup_sync);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.leftMargin = pad;
        mContent.addView(mIcon, iconParams);

        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts on theme 1 and hidden, so nothing shows until show is called.
        setTheme(1);
        mContent.setVisibility(GONE);
    }

    /** 1 theme colour, 2 error, 3 notice. */
    public void setTheme(int theme) {
        int color;
        // Any value other than 2 or 3, including 1, falls through to the theme colour.
        switch (theme) {
            case 2:
                color = Color.parseColor("#E53935");
                break;
            case 3:
                color = Color.parseColor("#9E9E9E");
                break;
            default:
                color = ContextCompat.getColor(getContext(), R.color.text_theme);
        }
        mContent.setBackgroundColor(color);
    }

    /** Shows the message without icon or spinner. */
    public void show(String text) {
        show(text, false, false);
    }

    /**
     * Each call sets both optional parts, so a later show(text) hides an icon or spinner that an
     * earlier call showed.
     */
    public void show(String text, boolean showIcon, boolean showProgress) {
        mTextView.setText(text);
        mIcon.setVisibility(showIcon ? VISIBLE : GONE);
        mProgress.setVisibility(showProgress ? VISIBLE : GONE);
        mContent.setVisibility(VISIBLE);
    }

    public void dismiss() {
        mContent.setVisibility(GONE);
    }

    /** The banner itself; hiding it hides the reminder. */
    public View getContent() {
        return mContent;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public ImageView getIcon() {
        return mIcon;
    }
}
