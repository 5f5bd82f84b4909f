/*
 * Specializes MyLikesFragment with ConnectionAdapterSagittarius and its own row handling.
 * getAdapter stores the adapter it creates in mAdapter, and initAdapter attaches a listener to
 * that same instance, so getAdapter must run before initAdapter. Row taps open the tapped user's
 * profile, while long taps and upgrade taps do nothing. needDealWithTime is cleared after the
 * inherited view setup.
 */
package com.norrovel.dating.connection.fragment.sagittarius;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.sagittarius.ConnectionAdapterSagittarius;
import com.norrovel.dating.connection.fragment.MyLikesFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;

public class MyLikesFragmentSagittarius extends MyLikesFragment {

    private int VERTICAL_ITEM_SPACE_C = 0;

    /**
     * Typed reference to the adapter returned by getAdapter, kept so its own OnClickListener type
     * can be set.
     */
    private ConnectionAdapterSagittarius mAdapter;

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // Each call replaces mAdapter, so the listener attaches to whichever adapter was built
        // last.
        mAdapter = new ConnectionAdapterSagittarius(getActivity(), connectionsList,false, 4);
        return mAdapter;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE_C));
    }

    @Override
    protected void initAdapter() {
        mAdapter.setOnClickListener(new ConnectionAdapterSagittarius.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes connectionsList directly, so it must match the adapter's item
                // order.
                UserProfileItemBean user = connectionsList.get(position);
                // Unlike VisitorsFragmentSagittarius, which passes null, this passes the row
                // position along with the user.
                goToUserProfile(user, position);
            }
            @Override
            public void onItemLongClick(int position) {}
            @Override
            public void onUpgradeBtnClick() {}
        });
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Set after super.viewCreated, so it overrides whatever the base setup left in
        // needDealWithTime.
        needDealWithTime = false;

    }
}
