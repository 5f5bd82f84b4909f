/*
 * Conversation-list variant that, on creation, records two tip keys in
 * ConversationTipsPreferences, titles the toolbar without tabs, and reuses the cancer-package
 * adapter with a vertical divider between rows.
 */
package com.norrovel.dating.message.singlechat.fragment.taurus;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.sharedpreference.ConversationTipsPreferences;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.norrovel.dating.message.singlechat.adapter.cancer.ConversationAdapterCancer;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

public class ConversationFragmentTaurus extends ConversationFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys are stored on every onCreate, which Android runs before the fragment's view is
        // created, so they are in place each time this fragment is built.
        ConversationTipsPreferences.store(getActivity(), "STANDARD_TIPS");
        ConversationTipsPreferences.store(getActivity(), "GOLD_TIPS");
    }

    @Override
    public void setToolBar() {
        ToolbarActivity mActivity = (ToolbarActivity) this.mActivity;
        mActivity.removeTab();
        mActivity.setCenterTitle(ViewUtils.getString(R.string.label_messages));
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // RecyclerViewVerticalDivider takes 2 as its only argument here, unlike the color-based
        // divider of the other variants.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(2));
        mRecyclerView.setLoadingListener(this);
    }

    @Override
    protected ConversationBaseAdapter getAdapter() {
        // The adapter comes from the cancer package, not a Taurus one.
        return new ConversationAdapterCancer(getActivity(), messageDao, conversationList);
    }

}
