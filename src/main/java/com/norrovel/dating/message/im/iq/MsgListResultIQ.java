package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.MsgServerBean;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * The reply to {@link HistorySendIQ} (a page of 1:1 messages, oldest first) and, empty, to {@link DeleteMsgSendIQ}.
 */
public class MsgListResultIQ extends IQ {

    private final List<MsgServerBean> list;

    public MsgListResultIQ(List<MsgServerBean> list) {
        super(HistorySendIQ.ElementName, HistorySendIQ.NameSpace);
        this.list = list;
    }

    public List<MsgServerBean> getList() {
        return list;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.setEmptyElement();
        return xml;
    }
}
