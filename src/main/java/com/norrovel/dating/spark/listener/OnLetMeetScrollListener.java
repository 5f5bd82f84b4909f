/*
 * Adapts xUtils' PauseOnScrollListener to a RecyclerView. Every scroll-state change is forwarded
 * to it, so bitmap loading through the app-wide BitmapUtils instance follows the pause-on-scroll
 * and pause-on-fling flags.
 */
package com.norrovel.dating.spark.listener;

import android.support.v7.widget.RecyclerView;

import com.norrovel.dating.lib.app.App;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

public class OnLetMeetScrollListener extends RecyclerView.OnScrollListener {


    private PauseOnScrollListener mListener = null;

    public OnLetMeetScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        mListener = new PauseOnScrollListener(BitmapUtils.getInstance(App.getInstance()), pauseOnScroll, pauseOnFling);
    }

    @Override
    public void onScrollStateChanged(RecyclerView src, int scrollState) {
        // Only the scroll state is needed for pausing, so null is passed in place of the list
        // view.
        mListener.onScrollStateChanged(null, scrollState);
    }


}
