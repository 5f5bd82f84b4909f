/*
 * Shows Let's Meet between rounds, built in code as a title, a countdown text and three buttons.
 * setCoolingType switches which parts are visible and, for the timed type, starts a countdown from
 * the time given earlier to setMaxTime, so setMaxTime must come first. When that countdown ends
 * the view posts LetsMeetCoolingStopEvent and goes back to the start type. The start and matches
 * buttons only post events; the upgrade button opens the upgrade page. The running timer is the
 * one piece of state to release, through recycleResource.
 */
package com.norrovel.dating.spark.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.spark.event.LetsMeetCoolingStopEvent;

import java.util.Locale;

/**
 * Let's Meet between rounds. Type 0: the start screen, whose button starts a round. Type 1: a
 * cooling with a countdown (setMaxTime), after which the start screen comes back. Type 2: a
 * cooling until the next day, with a button to upgrade. The matches button opens the matches.
 */
public class LetsMeetCoolingView extends LinearLayout {

    /** The type shown now (0 start, 1 timed cooling, 2 cooling until tomorrow). */
    public int nowType = 0;

    private final TextView tvCountdown;
    private final TextView btnStart;
    private final TextView btnUpgrade;
    /**
     * Non-null only while a timed cooling counts down.
     */
    private CountDownTimer timer;
    /**
     * Stays 0 until setMaxTime is called.
     */
    private long maxTime;

    public LetsMeetCoolingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 16 dp in pixels, used for the view's padding, around the countdown and, halved
        // vertically, in the buttons.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText(R.string.label_title_meet);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setGravity(Gravity.CENTER);
        addView(title);

        tvCountdown = new TextView(context);
        tvCountdown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        tvCountdown.setGravity(Gravity.CENTER);
        tvCountdown.setPadding(0, pad, 0, pad);
        addView(tvCountdown);

        btnStart = makeButton(R.string.label_start_dating, pad, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view does not change its own type here; the event's receiver decides what
                // follows.
                EventUtils.post(new LeetsmeetCoolingEvent(LeetsmeetCoolingEvent.COOLING_TYPE_START));
            }
        });
        btnUpgrade = makeButton(R.string.label_upgrade, pad, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The upgrade page is given this fixed string under the key as it stands.
                bundle.putString("masonPayItFrom", "Lets_Meet_Cooling_Upgrade");
                ActivityUtils.getInstance().openPage(getContext(), "Upgrade", bundle);
            }
        });
        // Not kept in a field, since it stays visible in every type.
        makeButton(R.string.label_matches, pad, new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtils.post(new LeetsmeetCoolingEvent(LeetsmeetCoolingEvent.COOLING_TYPE_LIKE));
            }
        });
        // maxTime is still 0 here, and type 0 starts no timer.
        setCoolingType(0);
    }

    private TextView makeButton(int textRes, int pad, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(textRes);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.text_theme));
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        button.setOnClickListener(listener);
        addView(button);
        return button;
    }

    /** Time left of a timed cooling, in milliseconds. */
    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public void setCoolingType(int type) {
        nowType = type;
        // Stopping first means two countdowns never run at once and an old one cannot switch the
        // type back later.
        stopTimer();
        btnStart.setVisibility(type == 0 ? VISIBLE : GONE);
        btnUpgrade.setVisibility(type == 2 ? VISIBLE : GONE);
        tvCountdown.setVisibility(type == 1 ? VISIBLE : GONE);
        if (type == 1) {
            // maxTime is read at this point; with 0 the timer finishes at once and the start
            // screen comes back.
            showTime(maxTime);
            // Counts down from maxTime with a tick each 1000 ms, each tick rewriting the text.
            timer = new CountDownTimer(maxTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    showTime(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // Cleared before setCoolingType(0), so its stopTimer finds no timer to cancel.
                    timer = null;
                    // Posted before the view switches to the start type.
                    EventUtils.post(new LetsMeetCoolingStopEvent());
                    setCoolingType(0);
                }
            }.start();
        }
    }

    private void showTime(long millis) {
        // For example, 125,900 ms gives 125 s and the text "02:05"; negative input shows "00:00",
        // and minutes are not capped, so one hour shows "60:00".
        long seconds = Math.max(0, millis / 1000);
        tvCountdown.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    /** The user became gold: the cooling ends and a round can start. */
    public void beGold() {
        // Also cancels a running countdown, through setCoolingType.
        setCoolingType(0);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** Stops the countdown; call it when the view is dropped. */
    public void recycleResource() {
        // Without this a running timer keeps ticking and would post its stop event after the view
        // is gone.
        stopTimer();
    }
}
