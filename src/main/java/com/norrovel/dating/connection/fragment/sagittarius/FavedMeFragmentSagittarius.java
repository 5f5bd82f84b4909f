/*
 * Specializes FavedMeFragment with its own layout, ConnectionAdapterSagittarius and a custom empty
 * state. Once loading has finished, showView shows either the list or an empty tip. It hides the
 * list and shows the tip only when there are no items and the new count is "0".
 */
package com.norrovel.dating.connection.fragment.sagittarius;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.sagittarius.ConnectionAdapterSagittarius;
import com.norrovel.dating.connection.fragment.FavedMeFragment;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;

public class FavedMeFragmentSagittarius extends FavedMeFragment {

    /**
     * Row spacing passed to RecyclerViewVerticalDivider; 0 adds no gap.
     */
    private int VERTICAL_ITEM_SPACE_C = 0;

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The boolean and the number 3 go to the adapter unchanged; sibling fragments pass 1, 2
        // and 4 to the same adapter.
        return new ConnectionAdapterSagittarius(getActivity(),connectionsList,true,3);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the inherited layout; that layout must include the views showView uses,
        // including empty_tip inside the progress view.
        return inflater.inflate(R.layout.fragment_faved_me_sagittarius,container,false);
    }

    @Override
    public void showView() {
        String avatarFile = getNewCount();
        // Does nothing while detached, before the adapter exists, or while the progress view is
        // still loading.
        if (getActivity() != null && mBaseAdapter != null && !mProgressCombineView.isLoading()) {
            // Example: zero items with new count "0" shows the empty tip; zero items with count
            // "2" still shows content. getNewCount must not return null, since equals is called on
            // it.
            if (mBaseAdapter.getItemCount() == 0 && avatarFile.equals("0")) {
                mRecyclerView.setVisibility(View.GONE);
                mProgressCombineView.showCustom();
                TextView emptyTip = (TextView) mProgressCombineView.findViewById(R.id.empty_tip);
                emptyTip.setText(ViewUtils.getString(R.string.connection_nobody_favdme));
            } else {
                mProgressCombineView.showContent();
                // The list is made visible again after an empty load hid it.
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Spacing 0 is handed to RecyclerViewVerticalDivider.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE_C));
    }

}
