/*
 * Conversation screen whose toolbar shows a Messages tab and a Chat room tab in place of a title,
 * passing index 0 when the tabs are added. After that it sets an empty center title and calls
 * showRedPoint with a count of zero on the tabs at index 0 and 2.
 */
package com.norrovel.dating.message.singlechat.fragment.aries;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragmentAries extends ConversationFragment {

    @Override
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        ToolBarTab messageTab = new ToolBarTab(ViewUtils.getString(R.string.label_messages), MainMenuItemEnum.MESSAGE);
        ToolBarTab chatRoomTab = new ToolBarTab(ViewUtils.getString(R.string.label_chatroom), MainMenuItemEnum.CHAT_ROOM);
        List<ToolBarTab> toolBarTabs = new ArrayList<>();
        toolBarTabs.add(messageTab);
        toolBarTabs.add(chatRoomTab);
        activity.addToolBarTab(toolBarTabs, 0);
        activity.setCenterTitle("");
        showRedPoint(activity.getTab(0), 0);
        showRedPoint(activity.getTab(2), 0);
    }



}
