/*
 * Shows the list of people who favourited the user, built with the shared connection adapter over
 * a vertical list with no gap between rows. After each successful refresh, showView picks one of
 * three states: the empty tip when there are no items and no new count, the upgrade panel for
 * users who are not golden, or the list itself for golden users. The browse button opens the Main
 * page on the match menu item and also posts that item as a MainMenuItemClickEvent.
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
import com.norrovel.dating.connection.fragment.FavedMeFragment;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class FavedMeFragmentScorpio extends FavedMeFragment {

    @BindViewById
    private FrameLayout mNewUpgradeLayout;

    /**
     * Row gap passed to the divider; 0 means rows sit flush.
     */
    private final int VERTICAL_ITEM_SPACE_LIBRA = 0;

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The adapter is built over the inherited connectionsList that the base class fills.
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
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faved_me_scorpio, container, false);
    }

    @Override
    public void showView() {
        // getNewCount gives the new-item count as a string, so "0" below means no new favourites.
        String newCount = getNewCount();
        // Skips all view changes when the fragment is detached or the adapter does not exist yet.
        if (getActivity() != null && mBaseAdapter != null) {
            // Example: 0 items and newCount "3" is not empty, so it falls through to the else
            // branch, where a non-golden user sees the upgrade panel instead of the list.
            if (mBaseAdapter.getItemCount() == 0 && newCount.equals("0")) {
                mRecyclerView.setVisibility(View.GONE);
                mProgressCombineView.showCustom();
                TextView tipsView = mProgressCombineView
                        .findViewById(R.id.empty_tip);
                tipsView.setText(ViewUtils.getString(R.string.connection_empty_tip));
                mNewUpgradeLayout.setVisibility(View.GONE);
            } else {
                mProgressCombineView.showContent();
                // A null user is treated the same as a non-golden one.
                if (getUser() == null || !getUser().isGolden()) {
                    mRecyclerView.setVisibility(View.GONE);
                    mNewUpgradeLayout.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mNewUpgradeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onRefreshSuccess(FavoriteBean result) {
        super.onRefreshSuccess(result);
        // super runs first, so the adapter holds the new result before showView counts its items.
        showView();
    }

    @Override
    @OnClickEvent(ids = "btnBrowse")
    public void onClick(View v) {
        if (v.getId() == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            // The key and MATCH value tell the Main page which menu item to open on.
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH);
            CorePageManager.getInstance().openPage(mContext, "Main", bundle,
                    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // Also posts the same menu item as an event for subscribers already listening for menu
            // changes.
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
        }
    }
}
