/*
 * Specializes the shared conversation list screen with three overrides. It replaces the host
 * toolbar's tabs with a centered messages title. It lays the list out vertically with a divider
 * and registers this fragment for the list's loading callbacks. It supplies the Cancer adapter,
 * built on the parent's message DAO and conversation list.
 */
package com.norrovel.dating.message.singlechat.fragment.cancer;

import android.support.v7.widget.LinearLayoutManager;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.norrovel.dating.message.singlechat.adapter.cancer.ConversationAdapterCancer;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

public class ConversationFragmentCancer extends ConversationFragment {



    @Override
    public void setToolBar() {
        // The host activity is cast to ToolbarActivity, so this fragment must be attached to one.
        ToolbarActivity mActivity=((ToolbarActivity)this.mActivity);
        mActivity.removeTab();
        mActivity.setCenterTitle(ViewUtils.getString(R.string.label_messages));
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(2));
        // This fragment is passed as the list's loading listener, so its parent's load callbacks
        // handle pull and load events.
        mRecyclerView.setLoadingListener(this);
    }

    @Override
    protected ConversationBaseAdapter getAdapter() {
        return new ConversationAdapterCancer(getActivity(), messageDao, conversationList);
    }


}
