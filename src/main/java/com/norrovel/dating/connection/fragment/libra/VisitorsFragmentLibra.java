/*
 * Adapts the inherited VisitorsFragment list to one theme. It returns ConnectionAdapterLibra over
 * the inherited connectionsList and arranges rows vertically with fixed spacing between them.
 */
package com.norrovel.dating.connection.fragment.libra;

import android.support.v7.widget.LinearLayoutManager;

import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.libra.ConnectionAdapterLibra;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;

public class VisitorsFragmentLibra extends VisitorsFragment {

    /**
     * Spacing value given unchanged to RecyclerViewVerticalDivider.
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
        // Each addItemDecoration call adds another decoration, so this should run once per
        // RecyclerView.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE_LIBRA));
    }
}
