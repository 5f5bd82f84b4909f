/*
 * Shows a short text prompt in a popup placed over the top of an anchor view and closes it
 * automatically after five seconds. The constructor stores the activity and message and calls
 * init, which inflates popup_snack_top; initUI then writes the message into tvPrompt.
 * showAsDropDown posts the display to the anchor and starts the countdown, and dismiss stops it.
 */
package com.norrovel.dating.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class SnackTopPopup extends PopupBase {
    @BindViewById
    private TextView tvPrompt;
    @BindViewById(id = "content_layout")
    private View mContentLayout;
    /**
     * Counts 5000 ms in 1000 ms ticks, ignores the ticks and dismisses on finish unless the
     * activity is finishing.
     */
    private CountDownTimer timer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (mActivity != null && !mActivity.isFinishing()) {
                dismiss();
            }
        }
    };

    private String message;

    public SnackTopPopup(Activity activity, String message) {
        mActivity = activity;
        this.message = message;
        init();
    }

    public SnackTopPopup(Activity activity, int resourceId) {
        this(activity, activity.getResources().getString(resourceId));
    }

    @Override
    public void init() {
        // With a null activity nothing is inflated and no content view is set.
        if (mActivity != null) {
            contentView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                    .popup_snack_top, null);
            contentView.setClickable(true);
            setContentView(contentView);
            super.init();
        }
    }

    @Override
    public void initUI() {
        tvPrompt.setText(message);
    }

    @Override
    public void showAsDropDown(final View anchor) {
        if (mActivity != null) {
            // Requires the activity to be a BaseActivity; any other Activity throws
            // ClassCastException here.
            final BaseActivity activity = (BaseActivity) mActivity;
            if (!activity.isFinished()) {
                if (anchor != null) {
                    // The display runs from the anchor's message queue, so the finished check is
                    // repeated there. The negative y offset equal to the anchor's height lifts the
                    // popup from below the anchor onto the anchor's own top edge.
                    anchor.post(new Runnable() {
                        public void run() {
                            if (!activity.isFinished()) {
                                // 固定在顶部显示
                                SnackTopPopup.this.showAsDropDown(anchor, 0, -anchor.getHeight());
                            }
                        }
                    });
                }
                // 时间到后，关闭popupwindow
                timer.start();
            }
        }
    }

    public void setReportMessage(String message) {
        tvPrompt.setText(message);
    }

    @Override
    public void dismiss() {
        // Cancelling first keeps onFinish from calling dismiss again after a manual close.
        timer.cancel();
        super.dismiss();
    }

    public void setContentBackground(int resourceId) {
        mContentLayout.setBackgroundResource(resourceId);
    }
}
