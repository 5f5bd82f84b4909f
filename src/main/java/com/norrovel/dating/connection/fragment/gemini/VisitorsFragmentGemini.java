/*
 * Gives the visitors list its own layout, a ConnectionAdapterGemini over the parent's
 * connectionsList, and a vertical linear list. The list rows are separated by an 18 dp gap drawn
 * by RecyclerViewVerticalDivider.
 */
package com.norrovel.dating.connection.fragment.gemini;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.gemini.ConnectionAdapterGemini;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;

public class VisitorsFragmentGemini extends VisitorsFragment {

    protected final int VERTICAL_ITEM_SPACE = 18;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitors_gemini, container, false);
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The adapter is given the connectionsList that the parent class fills.
        return new ConnectionAdapterGemini(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        // The list scrolls vertically, one row per connection.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The 18 dp gap is converted to pixels for the screen. Each call to addItemDecoration adds
        // one more divider, so this method should run only once per RecyclerView.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(ScreenUtils.dip2px(mContext, 18.0f)));
    }
}
