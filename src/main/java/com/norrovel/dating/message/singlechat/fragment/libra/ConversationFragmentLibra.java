/*
 * Customizes the shared conversation-list fragment for one variant: it hides the host toolbar,
 * lays the list out vertically with a one-unit divider, and supplies its own adapter built over
 * the same DAO and conversation list the base fragment holds.
 */
package com.norrovel.dating.message.singlechat.fragment.libra;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.norrovel.dating.message.singlechat.adapter.libra.ConversationAdapterLibra;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

public class ConversationFragmentLibra extends ConversationFragment{

    @Override
    public void setToolBar() {
        // The cast assumes the host activity is a ToolbarActivity; any other host throws
        // ClassCastException here.
        ToolbarActivity mActivity = (ToolbarActivity) this.mActivity;
        mActivity.getToolBar().setVisibility(View.GONE);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(mActivity, 0, 1, R.color.color_conversion_divider));
        mRecyclerView.setLoadingListener(this);
    }

    @Override
    protected ConversationBaseAdapter getAdapter() {
        return new ConversationAdapterLibra(getActivity(), messageDao, conversationList);
    }

}
