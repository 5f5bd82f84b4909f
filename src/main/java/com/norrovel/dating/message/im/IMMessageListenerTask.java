/*
 * Runs as an IMCommonTask whose execute receives the MessageDao. It drops a message already stored
 * under its app or server id, gives it an app id if it lacks one, merges the sender's conversation
 * record into the stored one and saves both. Only then does it post EventBus events, so the unread
 * total it recounts includes this message.
 */
package com.norrovel.dating.message.im;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.event.IMChatUIEvent;
import com.norrovel.dating.lib.event.IMContactUIEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.Task.IMCommonTask;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;

import org.greenrobot.eventbus.EventBus;

/**
 * Stores one received (or carbon-copied) message on the IM thread: the message, and its
 * conversation's last message and unread count. Then tells the chat screen, the conversation
 * list and, for a message from the peer, the unread badge.
 */
public class IMMessageListenerTask extends IMCommonTask {

    private final Msg msg;

    public IMMessageListenerTask(Msg msg) {
        this.msg = msg;
    }

    @Override
    public void execute(MessageDao messageDao) {
        // The same message can arrive twice (offline delivery, unread pull); it is kept once.
        if (messageDao.getMsgByAppMessageIdOrMsgID(msg.getAppmessageid(), msg.getMessageid()) != null) {
            return;
        }
        if (TextUtils.isEmpty(msg.getAppmessageid())) {
            // The app id falls back to the server message id, then to getMyID; e.g. an empty app
            // id with server id "m7" becomes "m7".
            msg.setAppmessageid(TextUtils.isEmpty(msg.getMessageid()) ? msg.getMyID() : msg.getMessageid());
        }
        // A fromMe of 0 means the peer sent it. Any other value, such as a carbon copy of the
        // user's own message, is stored with is_from_me "1".
        boolean fromPeer = msg.getFromMe() == 0;

        IMUser received = msg.getImUser();
        IMUser stored = messageDao.getIMUser(received.getImUserID());
        // A stored conversation keeps its unread count and names. The incoming user only fills
        // names the stored one lacks, and is used as is when none is stored.
        IMUser user = stored == null ? received : stored;
        if (TextUtils.isEmpty(user.getReal_username())) {
            user.setReal_username(received.getReal_username());
        }
        if (TextUtils.isEmpty(user.getUsername())) {
            user.setUsername(received.getUsername());
        }
        user.setBody(msg.getBody());
        user.setTime(msg.getTime());
        user.setMessage_type(msg.getType());
        user.setMessageId(msg.getMessageid());
        user.setAppmessageid(msg.getAppmessageid());
        user.setIs_from_me(fromPeer ? "0" : "1");
        if (fromPeer) {
            // Only peer messages raise the count; e.g. 2 becomes 3.
            user.setNewMsgCount(user.getNewMsgCount() + 1);
        }
        // The message is linked to the merged record, which is saved before the message.
        msg.setImUser(user);
        messageDao.saveOrUpdate(user);
        messageDao.saveMsg(msg);

        if (fromPeer) {
            int unread = messageDao.getAllUnreadMsgCount();
            App.getInstance().cache_noticeBean.message_count = unread;
            NoticeEvent noticeEvent = new NoticeEvent();
            noticeEvent.messagePoint = unread;
            EventBus.getDefault().post(noticeEvent);
        }
        IMChatUIEvent chatEvent = new IMChatUIEvent();
        chatEvent.chatUserID = user.getUserid();
        chatEvent.msgType = msg.getType();
        chatEvent.isNewMessage = true;
        EventBus.getDefault().post(chatEvent);
        IMContactUIEvent contactEvent = new IMContactUIEvent(IMContactUIEvent.IM_CONTACT_REFRESH);
        contactEvent.isUpdated = true;
        EventBus.getDefault().post(contactEvent);
    }
}
