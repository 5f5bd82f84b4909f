/*
 * Adapts the inherited FavedMeFragment list to one theme. It supplies ConnectionAdapterLibra over
 * the inherited connectionsList and lays out a vertical list with fixed spacing between rows.
 */
package com.norrovel.dating.connection.fragment.libra;

import android.support.v7.widget.LinearLayoutManager;

import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.libra.ConnectionAdapterLibra;
import com.norrovel.dating.connection.fragment.FavedMeFragment;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;

public class FavedMeFragmentLibra extends FavedMeFragment {

    /**
     * Spacing value passed unchanged to RecyclerViewVerticalDivider for each row gap.
     */
    private final int VERTICAL_ITEM_SPACE_LIBRA = 2;

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        return new ConnectionAdapterLibra(getActivity(),connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // addItemDecoration stacks decorations, so running this again on the same RecyclerView
        // would add a second spacer.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE_LIBRA));

    }
}
