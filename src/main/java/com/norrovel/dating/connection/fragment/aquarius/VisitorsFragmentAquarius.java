/*
 * Reuses VisitorsFragment's list logic but sets the toolbar's centre title to "VISITORS" when the
 * view is created and again each time the fragment is shown. It also uses a vertical list with
 * thin gray dividers and the Aquarius connection adapter.
 */
package com.norrovel.dating.connection.fragment.aquarius;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.aquarius.ConnectionAdapterAquarius;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;

public class VisitorsFragmentAquarius extends VisitorsFragment {

    @Override
    protected void viewCreated(View v, Bundle savedInstanceState){
        super.viewCreated(v,savedInstanceState);
        setToolBar();
    }

    @Override
    protected void onHiddenChanged() {
        if(!isHidden()){
            setToolBar();
        }
    }

    public void setToolBar(){
        // The cast throws ClassCastException if the host activity is not a ToolbarActivity.
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        activity.setCenterTitle(ViewUtils.getString(R.string.VISITORS));
    }


    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Adds a 1-pixel-thick gray line between rows, using the horizontal-orientation divider
        // with the vertical list.
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 1,R.color.gray_line));
    }

    @Override
        protected ConnectionBaseAdapter getAdapter() {
            return new ConnectionAdapterAquarius(getActivity(),connectionsList);
        }
}
