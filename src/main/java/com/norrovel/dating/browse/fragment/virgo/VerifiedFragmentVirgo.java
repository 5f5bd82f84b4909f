/*
 * Shows the verified-members list, keeping CertifiedFragment's loading flow but changing its look
 * and its request. The progress view has no background, rows use BrowseAdapterVirgo in a vertical
 * spaced list, and pages come from getVerifiedPhotoMembersList. OnlineListFragmentVirgo extends
 * this class and reuses its look.
 */
package com.norrovel.dating.browse.fragment.virgo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.virgo.BrowseAdapterVirgo;
import com.norrovel.dating.browse.fragment.CertifiedFragment;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.browse.listener.RecyclerViewScrollingListener;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.utils.ViewUtils;

import retrofit2.Call;

public class VerifiedFragmentVirgo extends CertifiedFragment {

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view,savedInstanceState);
        // Called after super so the inherited progress view exists before its background is
        // removed.
        mProgressCombineView.setBackground(null);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollingListener(linearLayoutManager));
        mRecyclerView.setLayoutManager(linearLayoutManager);
        int dp5 = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, dp5, 0, 0));
    }

    @Override
    protected BaseAdapter getAdapter() {
        adapter = new BrowseAdapterVirgo(mContext, userProfileList);
        return adapter;
    }

    @Override
    protected Call getBrowserListRequest() {
        // Passes the current mPageNum and mOffset, with null as the third argument.
        // OnlineListFragmentVirgo overrides this method to send a different request.
        return HttpApiClient.getVerifiedPhotoMembersList(mPageNum, mOffset, null);
    }
}
