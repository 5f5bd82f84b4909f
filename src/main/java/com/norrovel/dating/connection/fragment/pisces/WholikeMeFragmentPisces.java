/*
 * Adapts the inherited WhoLikeMeFragment list to one theme: it supplies ConnectionAdapterPisces
 * over connectionsList and shows it as a vertical list with thin gray dividers.
 */
package com.norrovel.dating.connection.fragment.pisces;

import android.support.v7.widget.LinearLayoutManager;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.pisces.ConnectionAdapterPisces;
import com.norrovel.dating.connection.fragment.WhoLikeMeFragment;
import com.norrovel.dating.lib.view.RecyclerViewDivider;

public class WholikeMeFragmentPisces extends WhoLikeMeFragment {

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Rows are split by a 1-unit gray_line divider; the HORIZONTAL argument goes to
        // RecyclerViewDivider as given, while the list itself scrolls vertically.
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(),
                LinearLayoutManager.HORIZONTAL, 1, R.color.gray_line));
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        return new ConnectionAdapterPisces(getActivity(), connectionsList);
    }
}
