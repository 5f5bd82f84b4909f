/*
 * Shows Let's Meet while it fetches recommended people, built in code as a progress bar, a state
 * text and a row of two buttons. The constructor starts the first request at once, so creating the
 * view begins the fetch. Each request asks the server for 20 people, records whether it is running
 * and whether people came back, and posts the answer as an event; a failure hides the progress and
 * shows an error text, and tapping that text retries. closeHttp cancels a running request, and the
 * buttons forward taps to the listener set by the page.
 */
package com.norrovel.dating.spark.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.event.LeetsmeetLoadingEvent;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;

import retrofit2.Call;

/**
 * Let's Meet while it looks for people: a progress, and buttons to the matches page and the
 * filter. On creation it asks the server for recommended people and posts the answer as a
 * LeetsmeetLoadingEvent (with null when nobody was found); a failed request can be retried.
 */
public class LetsMeetLoadingView extends LinearLayout {

    /** Told when a button of the view is tapped. */
    public interface LetsMeetLoadingViewListener {
        /**
         * Called by the matches button.
         */
        void onMeetClick();

        /**
         * Called by the filter button.
         */
        void onFilterClick();
    }

    /** How many people to ask for at a time. */
    private static final int RECOMMEND_COUNT = 20;

    private final ProgressBar progressBar;
    private final TextView tvState;
    private LetsMeetLoadingViewListener listener;
    /**
     * Kept so closeHttp can cancel it.
     */
    private Call<LetsMeetGameListBean> call;
    /**
     * Set when a request starts; cleared on success, on failure and by closeHttp.
     */
    private boolean isRequest;
    /**
     * Set only by a successful answer that holds at least one person.
     */
    private boolean hasData;

    public LetsMeetLoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);

        progressBar = new ProgressBar(context);
        addView(progressBar);
        tvState = new TextView(context);
        tvState.setText(R.string.loading);
        tvState.setGravity(Gravity.CENTER);
        tvState.setPadding(0, pad, 0, pad);
        tvState.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries only when no request runs and the last one found nobody; during a
                // request or after a success it does nothing.
                if (!isRequest && !hasData) {
                    request();
                }
            }
        });
        addView(tvState);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        buttons.addView(makeButton(R.string.label_matches, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMeetClick();
                }
            }
        }, pad));
        buttons.addView(makeButton(R.string.label_filter, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFilterClick();
                }
            }
        }, pad));
        addView(buttons);

        // Runs last, after every view the request touches exists.
        request();
    }

    /**
     * Unlike the other views' helpers, the button is not added here; the caller puts it in the
     * button row.
     */
    private TextView makeButton(int textRes, OnClickListener onClickListener, int pad) {
        TextView button = new TextView(getContext());
        button.setText(textRes);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.text_theme));
        button.setPadding(pad, pad / 2, pad, pad / 2);
        button.setOnClickListener(onClickListener);
        return button;
    }

    public void setLetsMeetLoadingViewListener(LetsMeetLoadingViewListener listener) {
        this.listener = listener;
    }

    /** Whether the request for people is running. */
    public boolean isRequest() {
        return isRequest;
    }

    /** Whether the last request found people. */
    public boolean hasData() {
        return hasData;
    }

    /** Cancels a running request; its answer is then not posted. */
    public void closeHttp() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        // Cleared even when no call was running, so a later tap on the state text can retry if no
        // data came.
        isRequest = false;
    }

    private void request() {
        isRequest = true;
        // A retry follows a failure, which hid the progress and changed the text, so both are
        // reset.
        progressBar.setVisibility(VISIBLE);
        tvState.setText(R.string.loading);
        call = HttpApiClient.meetRecommend(RECOMMEND_COUNT);
        call.enqueue(new CustomCallBack<LetsMeetGameListBean>() {
            @Override
            public void onSuccess(Call<LetsMeetGameListBean> call, LetsMeetGameListBean response) {
                isRequest = false;
                // An answer with no people counts as no data, so the event carries null; on
                // success the view itself is left as it is.
                hasData = response != null && !response.getRes().isEmpty();
                EventUtils.post(new LeetsmeetLoadingEvent(hasData ? response : null));
            }

            @Override
            public void onError(BaseBean errorBean) {
                // An error answer from the server is handled like a failed connection.
                onRequestFailed();
            }

            @Override
            public void onFailure(Call<LetsMeetGameListBean> call, Throwable t) {
                // The base handling runs first; a call cancelled by closeHttp shows no error text.
                super.onFailure(call, t);
                if (!call.isCanceled()) {
                    onRequestFailed();
                }
            }
        });
    }

    /**
     * The state text is now the retry control, and hasData is left unchanged.
     */
    private void onRequestFailed() {
        isRequest = false;
        progressBar.setVisibility(GONE);
        tvState.setText(R.string.Oops_Loading_failed);
    }
}
