/*
 * Adapts the inherited VisitorsFragment to one theme. It keeps the base view setup, then sets the
 * activity's centre title, and sets that title again each time the fragment is shown. Rows use
 * ConnectionAdapterPisces in a vertical list with thin gray dividers.
 */
package com.norrovel.dating.connection.fragment.pisces;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.pisces.ConnectionAdapterPisces;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;

public class VisitorsFragmentPisces extends VisitorsFragment {

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The inherited setup runs first; the title is set after it.
        super.viewCreated(view, savedInstanceState);
        setToolBar();
    }

    @Override
    protected void onHiddenChanged() {
        // Only the shown transition re-sets the title; hiding leaves it to whichever screen
        // appears next.
        if(!isHidden()){
            setToolBar();
        }
    }

    /**
     * Casts the inherited mActivity to ToolbarActivity, so a null activity or another host type
     * fails here.
     */
    public void setToolBar() {
        ((ToolbarActivity)mActivity).setCenterTitle(ViewUtils.getString(R.string.VISITORS));
    }



    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // A 1-unit gray_line divider between rows; HORIZONTAL is the argument passed to
        // RecyclerViewDivider, not the list orientation.
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(
                getActivity(), LinearLayoutManager.HORIZONTAL, 1, R.color.gray_line));
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        return new ConnectionAdapterPisces(getActivity(),connectionsList);
    }
}
