package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * Container of a page's content (its children from the layout) that can instead show the loading,
 * empty or network error state over the content; the error state has a retry button. The content
 * states (showContent, showCustom) leave the children as the page has set them, except the page's
 * own empty view, the child tagged "custom" in the layout: showCustom shows it, showContent hides
 * it. An "offline" bar can be shown at the top.
 * <p>
 * isLoading tells whether a loading runs over content the page has shown (a reload). The page's
 * first loading, and one started from the error state, is the page's wait for its answer: the
 * page replaces it with the state its answer calls for, so isLoading is false there.
 */
public class ProgressCombineView extends RelativeLayout {

    private LinearLayout mStateView;
    private ProgressBar mProgressBar;
    private ImageView mIvState;
    private TextView mTvTitle;
    private TextView mTvMessage;
    private TextView mBtnRetry;
    private TextView mOfflineBar;
    private boolean isLoading = false;
    /** Whether the last state was the page's content (showContent or showCustom). */
    private boolean isContentShown = false;

    public ProgressCombineView(Context context) {
        super(context);
    }

    public ProgressCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressCombineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Truncates to int, e.g. 16dp at density 1.5 gives 24 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The state views are made on first use and laid over the content. */
    private void ensureStateView() {
        if (mStateView != null) {
            return;
        }
        Context context = getContext();
        mStateView = new LinearLayout(context);
        mStateView.setOrientation(LinearLayout.VERTICAL);
        mStateView.setGravity(Gravity.CENTER);
        mStateView.setBackgroundColor(Color.WHITE);
        // Touches stop here so the hidden content below cannot be used.
        mStateView.setClickable(true);
        int pad = dp(16);
        mStateView.setPadding(pad, pad, pad, pad);

        mProgressBar = new ProgressBar(context);
        mStateView.addView(mProgressBar);
        mIvState = new ImageView(context);
        mStateView.addView(mIvState, new LinearLayout.LayoutParams(dp(96), dp(96)));
        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTvTitle.setTextColor(Color.BLACK);
        mTvTitle.setGravity(Gravity.CENTER);
        mStateView.addView(mTvTitle);
        mTvMessage = new TextView(context);
        mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvMessage.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        mTvMessage.setGravity(Gravity.CENTER);
        mTvMessage.setPadding(0, pad / 2, 0, pad / 2);
        mStateView.addView(mTvMessage);
        mBtnRetry = new TextView(context);
        mBtnRetry.setText(R.string.message_retry);
        mBtnRetry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mBtnRetry.setTextColor(ContextCompat.getColor(context, R.color.text_theme));
        mBtnRetry.setPadding(pad, pad / 2, pad, pad / 2);
        mStateView.addView(mBtnRetry);

        addView(mStateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void showState(boolean loading, Drawable icon, String title, String message, final OnClickListener retry) {
        ensureStateView();
        // Clears the tap listener that showCustom(listener) may have set, so a tap on the
        // container no longer triggers a reload while a state is shown.
        setOnClickListener(null);
        setClickable(false);
        // Must be read before isContentShown is reset on the next line. A loading counts as a
        // reload only when it starts over shown content. A loading started from the error or empty
        // state, or as the page's first, leaves isLoading false.
        isLoading = loading && isContentShown;
        isContentShown = false;
        mProgressBar.setVisibility(loading ? VISIBLE : GONE);
        mIvState.setImageDrawable(icon);
        mIvState.setVisibility(icon != null ? VISIBLE : GONE);
        mTvTitle.setText(title);
        // An empty title or message is hidden rather than left as a blank line, so the remaining
        // views stay centred together.
        mTvTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        mTvMessage.setText(message);
        mTvMessage.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        mBtnRetry.setVisibility(retry != null ? VISIBLE : GONE);
        mBtnRetry.setOnClickListener(retry);
        mStateView.setVisibility(VISIBLE);
        // Puts the state view above the layout's own children, which were added before it. It also
        // goes above an offline bar shown earlier.
        mStateView.bringToFront();
    }

    private void hideState() {
        // Any state change away from the state view ends a reload, so isLoading is false whenever
        // the content is shown.
        isLoading = false;
        if (mStateView != null) {
            mStateView.setVisibility(GONE);
        }
    }

    public void showLoading() {
        showState(true, null, null, null, null);
    }

    public boolean isLoading() {
        return isLoading;
    }

    /** Shows the content. */
    public void showContent() {
        setOnClickListener(null);
        setClickable(false);
        hideState();
        isContentShown = true;
        // The page's empty view ("custom") is hidden, so only the content proper shows.
        showCustomView(false);
    }

    /** Shows the content as the page has arranged it, with its own empty view. */
    public void showCustom() {
        // showContent hides the custom view first, and the next line shows it again. The result is
        // the content with the page's empty view visible.
        showContent();
        showCustomView(true);
    }

    /** Shows the page's own arrangement; a tap on it calls the listener (e.g. to load again). */
    public void showCustom(OnClickListener listener) {
        // The listener is set last, after hideState. setOnClickListener also makes the container
        // clickable, and showState and showContent turn that off again.
        hideState();
        isContentShown = true;
        showCustomView(true);
        setOnClickListener(listener);
    }

    private void showCustomView(boolean shown) {
        View custom = findViewWithTag("custom");
        if (custom != null) {
            custom.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    /** Shows an empty state with an optional icon, title and message over the content. */
    public void showEmpty(Drawable icon, String title, String message) {
        showState(false, icon, title, message, null);
    }

    /** Shows the network error state; its retry button calls the listener. */
    public void showNetworkError(OnClickListener retry) {
        showState(false, ContextCompat.getDrawable(getContext(), R.drawable.loading_failed), null,
                getResources().getString(R.string.Oops_Loading_failed), retry);
    }

    public void showNetworkError(Drawable icon, String title, String message, OnClickListener retry) {
        showState(false, icon, title, message, retry);
    }

    /** Shows a "network unavailable" bar at the top while the device is offline. */
    public void showOrHideOff(boolean isOffline) {
        if (mOfflineBar == null) {
            // No bar is created only to be hidden. Calls with false before the first offline state
            // do nothing.
            if (!isOffline) {
                return;
            }
            mOfflineBar = new TextView(getContext());
            mOfflineBar.setText(R.string.network_unavailable);
            mOfflineBar.setTextColor(Color.WHITE);
            mOfflineBar.setBackgroundColor(Color.parseColor("#E53935"));
            mOfflineBar.setGravity(Gravity.CENTER);
            int pad = dp(8);
            mOfflineBar.setPadding(pad, pad, pad, pad);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_TOP);
            addView(mOfflineBar, params);
        }
        mOfflineBar.setVisibility(isOffline ? View.VISIBLE : View.GONE);
        if (isOffline) {
            // The bar is brought above the state view, which may have been added or brought
            // forward since the bar was made.
            mOfflineBar.bringToFront();
        }
    }
}
