package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.MsgServerBean;

import java.util.List;

/**
 * The reply to {@link UnreadMsgSendIQ}: the unread messages, oldest first.
 */
public class UnreadMsgListResultIQ extends ListResultIQ<MsgServerBean> {

    public UnreadMsgListResultIQ(List<MsgServerBean> list) {
        super(UnreadMsgSendIQ.ElementName, UnreadMsgSendIQ.NameSpace, list);
    }
}
