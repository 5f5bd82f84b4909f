/*
 * Keeps vertical drags inside the text box while its content is taller than the box, giving the
 * parent its intercepting back at the end of each touch.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Multi-line EditText placed inside a scrolling parent: while its own text can scroll, touches stay
 * with it instead of scrolling the parent.
 */
public class EditTextWithScrollView extends AppCompatEditText {

    public EditTextWithScrollView(Context context) {
        super(context);
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When all the text fits, neither direction can scroll and the parent keeps control, so
        // the page still scrolls over a short box.
        if (canScrollVertically(-1) || canScrollVertically(1)) {
            getParent().requestDisallowInterceptTouchEvent(true);
            int action = event.getActionMasked();
            // Released on up or cancel so the next gesture starts with the parent free to
            // intercept again.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(event);
    }
}
