/*
 * Builds the message screen's toolbar with two tabs, messages and chat room, adds a menu action
 * that opens group-chat creation, and switches to the group-chat page when an
 * IMGroupChatCreateEvent arrives on the main thread.
 */
package com.norrovel.dating.message.singlechat.fragment.taurus;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.IMGroupChatCreateEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.groupchat.GroupChatCreateActivity;
import com.norrovel.dating.message.singlechat.fragment.MessageFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragmentTaurus extends MessageFragment {

    @Override
    public void setToolBar() {
        setRemoveTab(false);
        setConversationTitle("");

        ToolbarActivity mActivity = (ToolbarActivity) this.mActivity;

        ToolBarTab toolBarTab01 = new ToolBarTab(ViewUtils.getString(R.string.label_messages), MainMenuItemEnum.MESSAGE);
        ToolBarTab toolBarTab02 = new ToolBarTab(ViewUtils.getString(R.string.label_chatroom), MainMenuItemEnum.CHAT_ROOM);
        // The list order fixes tab positions: messages first, chat room second.
        List<ToolBarTab> tabs = new ArrayList<>();
        tabs.add(toolBarTab01);
        tabs.add(toolBarTab02);
        mActivity.addToolBarTab(tabs, 0);

        // Both the toolbar title and the centered title are blanked so only the tabs carry text.
        mToolbar.setTitle("");
        mActivity.setCenterTitle("");

        new MessageDao();
        // Both red points are reset to a count of 0 each time the toolbar is built.
        showRedPoint(mActivity.getTab(0), 0);
        showRedPoint(mActivity.getTab(2), 0);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from the host or earlier passes from staying beside the
        // group-chat action.
        menu.clear();
        inflater.inflate(R.menu.menu_groupchat, menu);
        MenuItem createMenuItem = menu.findItem(R.id.action_create_groupchat);
        if (createMenuItem != null) {
            // The action view is cast to a ViewGroup and its first child takes the click, so
            // menu_groupchat must keep the button as child 0.
            ViewGroup menuItemActionView = (ViewGroup) MenuItemCompat.getActionView(createMenuItem);
            final View btnCreateRoom = menuItemActionView.getChildAt(0);
            btnCreateRoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early when ViewUtils.isFastClick reports a rapid repeat tap.
                    if (ViewUtils.isFastClick()) return;
                    Intent intent = new Intent(getActivity(), GroupChatCreateActivity.class);
                    startActivity(intent);
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupChatCreateEvent(final IMGroupChatCreateEvent event) {
        // Any group-chat creation event switches to the group-chat page, whatever the event holds.
        setCurrentPage(PAGE_INDEX_GROUP_CHAT);
    }
}
