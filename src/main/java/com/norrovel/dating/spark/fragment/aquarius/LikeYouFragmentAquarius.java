/*
 * Supplies the likes list with its own adapter over the inherited bean list, laid out vertically
 * with a fixed gap between rows.
 */
package com.norrovel.dating.spark.fragment.aquarius;

import android.support.v7.widget.LinearLayoutManager;

import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.norrovel.dating.spark.adapter.aquarius.LetsmeetLastRoundAdapterAquarius;
import com.norrovel.dating.spark.fragment.LikesYouFragment;

public class LikeYouFragmentAquarius extends LikesYouFragment {
    /**
     * Gap between rows in dp; initLayoutManager converts it to pixels for the current screen
     * density before building the divider.
     */
    protected final int VERTICAL_ITEM_SPACE = 10;

    @Override
    protected BaseAdapter getAdapter() {
        return new LetsmeetLastRoundAdapterAquarius(mContext, mListBean);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(linearLayoutManager);
        mListView.addItemDecoration(new RecyclerViewVerticalDivider(ScreenUtils.dip2px(mContext, VERTICAL_ITEM_SPACE)));
    }

}
