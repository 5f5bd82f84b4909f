/*
 * Adapts the inherited MyFavesFragment list to one theme. It builds ConnectionAdapterLibra over
 * the inherited connectionsList and shows it as a vertical list with fixed spacing between rows.
 */
package com.norrovel.dating.connection.fragment.libra;

import android.support.v7.widget.LinearLayoutManager;

import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.libra.ConnectionAdapterLibra;
import com.norrovel.dating.connection.fragment.MyFavesFragment;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;

public class MyFavesFragmentLibra extends MyFavesFragment {

    /**
     * Spacing value handed as is to RecyclerViewVerticalDivider.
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
        // Decorations accumulate on a RecyclerView, so calling this twice on one view would double
        // the spacing.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE_LIBRA));
    }
}
