package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.MsgServerBean;

import java.util.List;

/**
 * The reply to {@link ChatroomHistorySendIQ}: room messages, oldest first.
 */
public class ChatroomMsgListResultIQ extends ListResultIQ<MsgServerBean> {

    public ChatroomMsgListResultIQ(List<MsgServerBean> list) {
        // It shares the request's element and namespace, so ChatroomHistoryProvider parses it.
        super(ChatroomHistorySendIQ.ElementName, ChatroomHistorySendIQ.NameSpace, list);
    }
}
