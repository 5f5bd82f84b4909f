/*
 * A ListView that also reports short taps. It stores the time of ACTION_DOWN, and on ACTION_UP, if
 * no more than ViewConfiguration.getPressedStateDuration() has passed, it calls the custom
 * listener. Only time is checked, not how far the finger moved. Every event still reaches
 * ListView.
 */
package com.norrovel.dating.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class ChatListView extends ListView {

    long durationTime = 0;

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    //判断按下和抬起事件得时间间隔，注意，这里不会影响到原事件的响应
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                durationTime = System.currentTimeMillis();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Without a listener set, taps are timed but nothing is called.
                if (System.currentTimeMillis() - durationTime <= ViewConfiguration.getPressedStateDuration() && onClickListener != null) {
                    onClickListener.onClick();
                }
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private onCustomClickListener onClickListener;

    public void setOnCustomClickListener(onCustomClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface onCustomClickListener {
        void onClick();
    }

}
