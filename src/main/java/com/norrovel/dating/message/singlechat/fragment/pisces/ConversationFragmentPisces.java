/*
 * Conversation-list variant that titles the toolbar with the messages string, draws gray dividers
 * between vertical rows and keeps the top tips header hidden.
 */
package com.norrovel.dating.message.singlechat.fragment.pisces;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.norrovel.dating.message.singlechat.adapter.pisces.ConversationAdapterPisces;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

public class ConversationFragmentPisces extends ConversationFragment {
    @Override
    public void setToolBar() {
        ToolbarActivity mActivity = (ToolbarActivity) this.mActivity;
        mActivity.setCenterTitle(ViewUtils.getString(R.string.MESSAGES));
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 1, R.color.gray_line));
        mRecyclerView.setLoadingListener(this);
    }

    @Override
    public void showTopTips(){
        // Calls initTopHeaderAllTips first so mTopHeaderAllTips is set up, then hides it, so this
        // variant never shows the header.
        initTopHeaderAllTips();
        mTopHeaderAllTips.setVisibility(View.GONE);
    }

    @Override
    protected ConversationBaseAdapter getAdapter() {
        return new ConversationAdapterPisces(getActivity(), messageDao, conversationList);
    }

    /**
     * Empty body, so requests to show or hide the left menu do nothing in this variant.
     */
    @Override
    public void showOrHideLeftMenu(){
    }


}
