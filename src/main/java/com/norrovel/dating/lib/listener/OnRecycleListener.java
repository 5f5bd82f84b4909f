/*
 * Adapts xUtils' PauseOnScrollListener to a RecyclerView, so bitmap loading through the shared
 * BitmapUtils can pause while scrolling or flinging, as the constructor flags choose.
 */
package com.norrovel.dating.lib.listener;

import android.support.v7.widget.RecyclerView;

import com.norrovel.dating.lib.app.App;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

public class OnRecycleListener extends RecyclerView.OnScrollListener {
    private PauseOnScrollListener mListener = null;

    public OnRecycleListener(boolean pauseOnScroll, boolean pauseOnFling) {
        mListener = new PauseOnScrollListener(BitmapUtils.getInstance(App.getInstance()), pauseOnScroll, pauseOnFling);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The wrapped listener expects an AbsListView, so null is passed and only newState is
        // forwarded.
        mListener.onScrollStateChanged(null, newState);
    }
}
