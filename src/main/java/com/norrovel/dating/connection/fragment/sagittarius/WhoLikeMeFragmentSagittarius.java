/*
 * Specializes WhoLikeMeFragment with its own layout, ConnectionAdapterSagittarius and gold-aware
 * behaviour. getAdapter stores its adapter in mAdapter, which initAdapter and updateGoldStatus
 * then use, so getAdapter has to run first. showView chooses between the list and an empty tip
 * once loading is done, and it hides the upgrade layout on every path. Row taps open profiles only
 * for golden users, and a UserGoldServiceEvent redraws the rows and reruns showView.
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
import com.norrovel.dating.connection.fragment.WhoLikeMeFragment;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;

import org.greenrobot.eventbus.Subscribe;

public class WhoLikeMeFragmentSagittarius extends WhoLikeMeFragment {

    private int VERTICAL_ITEM_SPACE_C = 0;

    private ConnectionAdapterSagittarius mAdapter;

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The boolean and 2 reach the adapter unchanged; the other sibling fragments pass 1, 3 and
        // 4.
        mAdapter = new ConnectionAdapterSagittarius(getActivity(), connectionsList,true, 2);
        return mAdapter;
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the inherited layout; it must contain the views used below, such as empty_tip
        // inside the progress view.
        return inflater.inflate(R.layout.fragment_who_like_me_sagittarius,container,false);
    }

    @Override
    public void showView() {
        // Compared with "0" below, so getNewCount must not return null.
        String avatarFile = getNewCount();
        // Skipped while detached, before the adapter exists, or while still loading.
        if (getActivity() != null && mBaseAdapter != null && !mProgressCombineView.isLoading()) {
            // At most one item counts as empty. Example: one item with count "0" shows the
            // empty_who_likes_you tip; one item with count "1" shows the list.
            if (mBaseAdapter.getItemCount() <= 1 && avatarFile.equals("0")) {
                mRecyclerView.setVisibility(View.GONE);
                mProgressCombineView.showCustom();
                TextView emptyTip = (TextView) mProgressCombineView.findViewById(R.id.empty_tip);
                emptyTip.setText(ViewUtils.getString(R.string.empty_who_likes_you));
                // The upgrade layout is set GONE here and in both branches below, so it ends
                // hidden whichever path runs.
                mNewUpgradeLayout.setVisibility(View.GONE);
            } else {
                mProgressCombineView.showContent();
                // A null user falls to the else branch; both branches currently set the same
                // visibility.
                if (getUser() != null && getUser().isGolden()) {
                    mNewUpgradeLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }else{
                    mNewUpgradeLayout.setVisibility(View.GONE);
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
        // Zero spacing passed to RecyclerViewVerticalDivider.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE_C));
    }

    @Override
    protected void initAdapter() {
        // Relies on mAdapter from getAdapter; it is null if initAdapter runs first.
        mAdapter.setOnClickListener(new ConnectionAdapterSagittarius.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only golden users open a profile; other taps return with no effect. getUser must
                // be non-null when a row is tapped.
                if (getUser().isGolden()) {
                    UserProfileItemBean user = connectionsList.get(position);
                    // Unlike the visitors and my-likes variants, this calls the one-argument
                    // goToUserProfile.
                    goToUserProfile(user);
                } else {
                    return;
                }
            }

            @Override
            public void onItemLongClick(int position) {

            }

            @Override
            public void onUpgradeBtnClick() {
                // The event name is both logged and put under masonPayItFrom in the bundle given
                // to the Upgrade page.
                AnalyticsHelper.logEvent("EVENT_UPGRADE_LETSMEET_SEE_WHO_LIKES_YOU");
                Bundle b = new Bundle();
                b.putString("masonPayItFrom","EVENT_UPGRADE_LETSMEET_SEE_WHO_LIKES_YOU");
                openPage("Upgrade", b);
            }
        });
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Set after the inherited setup, so it overrides the base value of needDealWithTime.
        needDealWithTime = false;

    }

    @Override
    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        // Event-bus handler: rebinding every row lets gold-dependent rows redraw before showView
        // recomputes the empty state.
        mAdapter.notifyDataSetChanged();
        showView();
    }
}
