/*
 * Overlays two children centred in a full-size frame. One is a progress spinner, visible from
 * construction; the other is a hidden column with a failure message and a reload text.
 * startAnimation and loadFailed swap which of the two shows, so exactly one is visible after
 * either call. The reload text switches back to loading itself before telling the listener, so a
 * caller only needs to call loadFailed again if the retry fails. The message can be replaced by a
 * string or a resource id.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * Stand-in shown while a page's data is requested: a spinning progress while loading, and when
 * the request fails a message with a reload button that tells the listener.
 */
public class NetworkRequestView extends FrameLayout {

    /** Told when the reload button is tapped. */
    public interface ReloadOnClickListener {
        /**
         * Takes no arguments; the listener learns only that reload was pressed.
         */
        void onClickListener();
    }

    /** Message shown when loading failed. */
    public final TextView loadingFailedTextView;
    private final ProgressBar progressBar;
    private final LinearLayout failedLayout;
    private ReloadOnClickListener reloadOnClickListener;

    public NetworkRequestView(Context context) {
        this(context, null);
    }

    public NetworkRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These params fill the parent when the view is added in code; params given when it is
        // added replace them.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(context);
        // The spinner starts visible, so a new view already shows loading without a call to
        // startAnimation.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        failedLayout = new LinearLayout(context);
        failedLayout.setOrientation(LinearLayout.VERTICAL);
        failedLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        loadingFailedTextView = new TextView(context);
        loadingFailedTextView.setText(R.string.Oops_Loading_failed);
        loadingFailedTextView.setGravity(Gravity.CENTER);
        loadingFailedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        failedLayout.addView(loadingFailedTextView);
        TextView reload = new TextView(context);
        reload.setText(R.string.message_retry);
        reload.setTextColor(ContextCompat.getColor(context, R.color.text_theme));
        reload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        reload.setPadding(pad, pad, pad, pad);
        reload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading state is set before the listener runs. A listener that fails at once
                // by calling loadFailed therefore leaves the failed state showing, not loading.
                startAnimation();
                if (reloadOnClickListener != null) {
                    reloadOnClickListener.onClickListener();
                }
            }
        });
        failedLayout.addView(reload);
        // Hidden at first; only loadFailed shows it.
        failedLayout.setVisibility(GONE);
        addView(failedLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setReloadOnClickListener(ReloadOnClickListener listener) {
        this.reloadOnClickListener = listener;
    }

    /** Shows the loading state. */
    public void startAnimation() {
        failedLayout.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    /** Shows the failed state with the reload button. */
    public void loadFailed() {
        progressBar.setVisibility(GONE);
        failedLayout.setVisibility(VISIBLE);
    }

    /**
     * Same effect as showErrorText(String). Neither one changes which state is visible, so the
     * text can be set before or after loadFailed.
     */
    public void setLoadingFailedTextView(String text) {
        loadingFailedTextView.setText(text);
    }

    public void showErrorText(String text) {
        loadingFailedTextView.setText(text);
    }

    /**
     * textId is a string resource id, looked up in the current resources.
     */
    public void showErrorText(int textId) {
        loadingFailedTextView.setText(textId);
    }
}
