/*
 * Configures the message container with tabs removed and a messages title. It adds a
 * create-group-chat action to the options menu that opens GroupChatCreateActivity. It listens on
 * the main thread for a group-chat-created event and then switches the pager to the group chat
 * page.
 */
package com.norrovel.dating.message.singlechat.fragment.gemini;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.event.IMGroupChatCreateEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.groupchat.GroupChatCreateActivity;
import com.norrovel.dating.message.singlechat.fragment.MessageFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragmentGemini extends MessageFragment {





    @Override
    public void setToolBar() {
        setRemoveTab(true);
        setConversationTitle(ViewUtils.getString(R.string.label_messages));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu first keeps repeated calls from stacking duplicate items.
        menu.clear();
        inflater.inflate(R.menu.menu_groupchat, menu);
        MenuItem conversationMenuItem = menu.findItem(R.id.action_create_groupchat);
        if (conversationMenuItem != null) {
            // The action view must be a ViewGroup whose first child takes the clicks.
            ViewGroup view = (ViewGroup) MenuItemCompat.getActionView(conversationMenuItem);
            view.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rapid repeat taps are ignored, so only one create screen opens.
                    if(ViewUtils.isFastClick()) return;
                    Intent intent = new Intent(getActivity(), GroupChatCreateActivity.class);
                    startActivity(intent);
                }
            });
        }
        // The parent runs after the group chat item is in place, so it sees the inflated menu.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupChatCreateEvent(IMGroupChatCreateEvent imMatchStateEvent) {
        // After a group chat is created, the pager moves to the group chat page.
        setCurrentPage(PAGE_INDEX_GROUP_CHAT);
    }


}
