/*
 * Subclasses ChatListAdapter without overriding or adding anything; the constructor only forwards
 * its arguments, so rows, resends and pop-up callbacks behave as the parent defines them.
 */
package com.norrovel.dating.message.singlechat.adapter.scorpio;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;

import java.util.List;

/**
 * Message list adapter of the Scorpio chat page; rows as ChatListAdapter builds them.
 */
public class ChatListAdapterScorpio extends ChatListAdapter {

    /**
     * Arguments reach the parent in the order received, the blocked-by-me flag included.
     */
    public ChatListAdapterScorpio(BaseActivity context, List<Msg> messageList, IMUser user, MessageChatResend chatResend,
                            MessagePopupWindow.MessagePopCallBack popCallBack, boolean blockByMe) {
        super(context, messageList, user, chatResend, popCallBack, blockByMe);
    }
}
