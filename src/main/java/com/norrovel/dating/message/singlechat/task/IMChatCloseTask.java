/*
 * Queued IM task that closes one Smack chat when run and ignores the message DAO it is handed.
 */
package com.norrovel.dating.message.singlechat.task;

import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.Task.IMCommonTask;

import org.jivesoftware.smack.chat.Chat;

public class IMChatCloseTask extends IMCommonTask {
    private Chat mChat;

    public IMChatCloseTask(Chat chat) {
        mChat = chat;
    }

    @Override
    public void execute(MessageDao dao) {
        mChat.close();
        // After this the chat reference is gone, so the task runs only once.
        mChat = null;
    }
}
