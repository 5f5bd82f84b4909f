/*
 * Supplies the Capricorn conversation adapter and hides all three top tips after the parent has
 * set them up. It also overrides the options menu with an empty body, so this screen adds no menu
 * items.
 */
package com.norrovel.dating.message.singlechat.fragment.capricorn;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.norrovel.dating.message.singlechat.adapter.capricorn.ConversationAdapterCapricorn;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

public class ConversationFragmentCapricorn extends ConversationFragment  {


    @Override
    protected ConversationBaseAdapter getAdapter() {
        return new ConversationAdapterCapricorn(getActivity(), messageDao, conversationList);
    }

    @Override
    public void showTopTips() {
        super.showTopTips();
        // The parent runs first and may show these tips, so they are hidden afterward.
        mTopHoldToDeleteTips.setVisibility(View.GONE);
        mTopConversationGoldTips.setVisibility(View.GONE);
        mTopConversationUpgradeTips.setVisibility(View.GONE);
    }

    /**
     * The empty body skips the parent's menu setup entirely.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }



}
