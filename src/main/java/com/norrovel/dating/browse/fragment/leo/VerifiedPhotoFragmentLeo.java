/*
 * Verified-photo members page that keeps LastLoginFragment's list loading but uses VerifiedAdapter
 * and the verified-photo members request.
 */
package com.norrovel.dating.browse.fragment.leo;

import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.VerifiedAdapter;
import com.norrovel.dating.browse.fragment.LastLoginFragment;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class VerifiedPhotoFragmentLeo extends LastLoginFragment {

    @Override
    protected BaseAdapter getAdapter() {
        adapter = new VerifiedAdapter(mContext, userProfileList, false);
        return adapter;
    }

    @Override
    protected Call getBrowserListRequest() {
        return HttpApiClient.getVerifiedPhotoMembersList(mPageNum, mOffset, "1024");
    }

    /**
     * The empty body means a posted browse filter refresh leaves this list unchanged.
     */
    @Override
    @Subscribe
    public void doFilterRefresh(BrowseRefreshEvent event) {
    }
}
