/*
 * Conversation fragment variant whose toolbar setup makes the host activity's toolbar visible and
 * centers the messages label as its title.
 */
package com.norrovel.dating.message.singlechat.fragment.virgo;

import android.view.View;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

public class ConversationFragmentVirgo extends ConversationFragment{

    @Override
    public void setToolBar() {
        // Throws ClassCastException unless the host activity is a ToolbarActivity.
        ToolbarActivity mActivity = (ToolbarActivity) this.mActivity;
        mActivity.getToolBar().setVisibility(View.VISIBLE);
        mActivity.setCenterTitle(R.string.label_messages);
    }
}
