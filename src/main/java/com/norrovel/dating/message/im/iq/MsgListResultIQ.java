package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.MsgServerBean;

import java.util.List;

/**
 * The reply to {@link HistorySendIQ} (a page of 1:1 messages, oldest first) and, empty, to {@link DeleteMsgSendIQ}.
 */
public class MsgListResultIQ extends ListResultIQ<MsgServerBean> {

    public MsgListResultIQ(List<MsgServerBean> list) {
        super(HistorySendIQ.ElementName, HistorySendIQ.NameSpace, list);
    }
}
