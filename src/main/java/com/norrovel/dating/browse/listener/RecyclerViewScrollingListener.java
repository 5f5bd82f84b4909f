/*
 * Starts the banner animations of the last fully visible row in the browse list on every scroll
 * event. It asks the layout manager for that row's position and finds its holder; when the holder
 * is a BrowseAdapter.ItemViewHolder, it calls startAnimation on upiLeft and upiRight.
 */
package com.norrovel.dating.browse.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norrovel.dating.browse.adapter.BrowseAdapter;

public class RecyclerViewScrollingListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager mLayoutManger = null;

    public RecyclerViewScrollingListener(LinearLayoutManager manager){
        mLayoutManger = manager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // This runs on every scroll step, so the same row is asked to animate many times; any
        // limit on repeats has to come from startAnimation itself.
        int position = mLayoutManger.findLastCompletelyVisibleItemPosition();
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);

        if(holder != null && holder instanceof BrowseAdapter.ItemViewHolder){
            ((BrowseAdapter.ItemViewHolder) holder).upiLeft.startAnimation();
            ((BrowseAdapter.ItemViewHolder) holder).upiRight.startAnimation();
        }
    }
}
