/*
 * Shows the list of the user's profile visitors, with the shared connection adapter over a flush
 * vertical list and its own layout. After each successful refresh, showView picks the empty tip
 * when there are no items and no new count, the upgrade panel plus the inherited btnUpgrade for
 * users who are not golden, or the list for golden users. The browse button opens the Main page on
 * the match menu item and posts that item as an event.
 */
package com.norrovel.dating.connection.fragment.scorpio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.scorpio.ConnectionAdapterScorpio;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class VisitorFragmentScorpio extends VisitorsFragment {

    @BindViewById
    private FrameLayout mNewUpgradeLayout;

    /**
     * Row gap passed to the divider; 0 means rows sit flush.
     */
    private final int VERTICAL_ITEM_SPACE_LIBRA = 0;

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // Built over the inherited connectionsList that the base class fills.
        return new ConnectionAdapterScorpio(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE_LIBRA));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitor_scorpio, container, false);
    }

    @Override
    protected void onRefreshSuccess(FavoriteBean result) {
        super.onRefreshSuccess(result);
        // Runs after super so the adapter already holds the new result when showView counts its
        // items.
        showView();
    }

    @Override
    public void showView() {
        // New-visitor count as a string; "0" means none.
        String newCount = getNewCount();
        // Skips all view changes when detached or before the adapter exists.
        if (getActivity() != null && mBaseAdapter != null) {
            // Example: 0 items with newCount "0" shows the empty tip, while 0 items with newCount
            // "2" goes to the else branch and a non-golden user sees the upgrade panel.
            if (mBaseAdapter.getItemCount() == 0 && newCount.equals("0")) {
                mRecyclerView.setVisibility(View.GONE);
                mProgressCombineView.showCustom();
                TextView tipsView = mProgressCombineView
                        .findViewById(R.id.empty_tip);
                tipsView.setText(ViewUtils.getString(R.string.connection_empty_tip));
                // Unlike the favourites list, this screen also has the inherited btnUpgrade, which
                // is hidden in the empty state.
                btnUpgrade.setVisibility(View.GONE);
                mNewUpgradeLayout.setVisibility(View.GONE);
            } else {
                mProgressCombineView.showContent();
                // A null user is treated the same as a non-golden one, so it gets the upgrade
                // button and panel and no list.
                if (getUser() == null || !getUser().isGolden()) {
                    btnUpgrade.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mNewUpgradeLayout.setVisibility(View.VISIBLE);
                } else {
                    btnUpgrade.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mNewUpgradeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    @OnClickEvent(ids = "btnBrowse")
    public void onClick(View v) {
        if (v.getId() == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH);
            CorePageManager.getInstance().openPage(mContext, "Main", bundle,
                    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
        }
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Only delegates to the base class and adds no setup of its own.
        super.viewCreated(view, savedInstanceState);
    }
}
