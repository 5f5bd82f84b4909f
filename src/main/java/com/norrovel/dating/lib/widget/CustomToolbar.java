/*
 * Closes the soft keyboard of its ToolbarActivity whenever a touch gesture starts on the toolbar.
 * setActivity must be called first; until then touches pass through with no effect.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.norrovel.dating.lib.app.ToolbarActivity;

/**
 * Toolbar of a {@link ToolbarActivity}: a touch on it closes the activity's soft keyboard.
 */
public class CustomToolbar extends Toolbar {

    private ToolbarActivity mActivity;

    public CustomToolbar(Context context) {
        super(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActivity(ToolbarActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN counts, so the keyboard is closed once per gesture; a finishing
        // activity is skipped.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mActivity != null && !mActivity.isFinishing()) {
            mActivity.closeKeyBoard();
        }
        // Returning the superclass result keeps normal touch handling, so the toolbar's buttons
        // still get their touches.
        return super.onInterceptTouchEvent(ev);
    }
}
