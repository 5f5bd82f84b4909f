/*
 * Adapts the inherited MyLikesFragment list to one theme by supplying ConnectionAdapterPisces over
 * connectionsList, shown as a vertical list with thin gray dividers.
 */
package com.norrovel.dating.connection.fragment.pisces;

import android.support.v7.widget.LinearLayoutManager;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.pisces.ConnectionAdapterPisces;
import com.norrovel.dating.connection.fragment.MyLikesFragment;
import com.norrovel.dating.lib.view.RecyclerViewDivider;

public class MyLikesFragmentPisces extends MyLikesFragment {

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Rows are separated by a 1-unit divider in gray_line; the HORIZONTAL constant is what
        // RecyclerViewDivider receives, not the list's own orientation, which is vertical.
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(
                getActivity(), LinearLayoutManager.HORIZONTAL, 1, R.color.gray_line));
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        return new ConnectionAdapterPisces(getActivity(), connectionsList);
    }
}
