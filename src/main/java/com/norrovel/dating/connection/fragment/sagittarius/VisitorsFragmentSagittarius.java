/*
 * Specializes VisitorsFragment with its own layout, ConnectionAdapterSagittarius and gold-status
 * handling. getAdapter keeps the created adapter in mAdapter, and both initAdapter and
 * updateGoldStatus use that instance, so getAdapter must run first. showView picks between the
 * list and an empty tip, and it sets the visit tip according to the user's gold flag. A
 * UserGoldServiceEvent rebinds the rows and reruns showView, so the screen follows the new status.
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
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;

import org.greenrobot.eventbus.Subscribe;

public class VisitorsFragmentSagittarius extends VisitorsFragment {

    private int VERTICAL_ITEM_SPACE_C = 0;

    private ConnectionAdapterSagittarius mAdapter;

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The boolean and 1 are passed through to the adapter as given.
        mAdapter = new ConnectionAdapterSagittarius(getActivity(), connectionsList,true, 1);
        return mAdapter;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitors_sagittarius,container,false);
    }

    @Override
    public void showView() {
        // New count as a string; it is compared with "0" below, so it must not be null.
        String avatarFile = getNewCount();
        // Nothing happens while detached, before the adapter exists, or during loading.
        if (getActivity() != null && mBaseAdapter != null && !mProgressCombineView.isLoading()) {
            // Here at most one item counts as empty, unlike the zero-item test in
            // FavedMeFragmentSagittarius. Example: one item with count "0" shows the empty tip;
            // one item with count "3" shows the list.
            if (mBaseAdapter.getItemCount() <= 1 && avatarFile.equals("0")) {
                mRecyclerView.setVisibility(View.GONE);
                mProgressCombineView.showCustom();
                TextView emptyTip = (TextView) mProgressCombineView.findViewById(R.id.empty_tip);
                emptyTip.setText(ViewUtils.getString(R.string.connection_no_vistor_title));
                // The upgrade button is hidden in this branch and in both branches below, so every
                // path through showView leaves it hidden.
                btnUpgrade.setVisibility(View.GONE);
            } else {
                mProgressCombineView.showContent();
                // The list is made visible again after an empty load hid it.
                if (getUser() != null && getUser().isGolden()) {
                    btnUpgrade.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    // Only non-golden users get the no_new_visitor tip text; for golden users
                    // tvVisitTip keeps whatever it already held.
                    tvVisitTip.setText(ViewUtils.getString(R.string.no_new_visitor_tip));
                    btnUpgrade.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        }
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
        // Uses mAdapter from getAdapter; if initAdapter ran first, mAdapter would still be null
        // here.
        mAdapter.setOnClickListener(new ConnectionAdapterSagittarius.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only golden users open a profile; other taps return with no effect. getUser must
                // be non-null when a row is tapped.
                if (getUser().isGolden()) {
                    UserProfileItemBean user = connectionsList.get(position);
                    // Passes null as the second argument, where MyLikesFragmentSagittarius passes
                    // the position.
                    goToUserProfile(user, null);
                } else {
                    return;
                }
            }

            @Override
            public void onUpgradeBtnClick() {
                // The same event name is both logged and put under masonPayItFrom in the bundle
                // given to the Upgrade page.
                AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
                Bundle b = new Bundle();
                b.putString("masonPayItFrom","EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
                openPage("Upgrade", b);
            }

            @Override
            public void onItemLongClick(int position) {
                // A long tap passes that row's user to the inherited showDeleteDialog, whatever
                // the gold status.
                UserProfileItemBean user = connectionsList.get(position);
                showDeleteDialog(user );
            }
        });

    }

    /**
     * Event-bus handler: notifyDataSetChanged rebinds every row so gold-dependent rows redraw,
     * then showView refreshes the empty state and tips.
     */
    @Override
    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        mAdapter.notifyDataSetChanged();
        showView();
    }


}
