/*
 * Reuses NearbyFragment's list behaviour and changes only its look: the progress view loses its
 * background, rows use BrowseAdapterVirgo, and the list uses a vertical LinearLayoutManager with
 * item spacing.
 */
package com.norrovel.dating.browse.fragment.virgo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.virgo.BrowseAdapterVirgo;
import com.norrovel.dating.browse.fragment.NearbyFragment;
import com.norrovel.dating.browse.listener.RecyclerViewScrollingListener;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.utils.ViewUtils;

public class NearbyFragmentVirgo extends NearbyFragment {


    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view,savedInstanceState);
        // Runs after super so the inherited progress view already exists; passing null removes its
        // background drawable.
        mProgressCombineView.setBackground(null);
    }

    @Override
    protected BaseAdapter getAdapter() {
        // Stores the adapter in the inherited field as well as returning it, so both refer to one
        // instance built over userProfileList.
        adapter = new BrowseAdapterVirgo(mContext, userProfileList);
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The same manager feeds the scroll listener and the RecyclerView, so the listener reads
        // positions from the layout actually in use.
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollingListener(linearLayoutManager));
        mRecyclerView.setLayoutManager(linearLayoutManager);
        int dp5 = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, dp5, 0, 0));
    }
}
