/*
 * Shows the list of people the user has favourited, with the shared connection adapter over a
 * flush vertical list. Its browse button sends the user to the Main page's match menu item.
 */
package com.norrovel.dating.connection.fragment.scorpio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.scorpio.ConnectionAdapterScorpio;
import com.norrovel.dating.connection.fragment.MyFavesFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class MyFavesFragmentScorpio extends MyFavesFragment {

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
}
