package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.MsgServerBean;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * The reply to {@link UnreadMsgSendIQ}: the unread messages, oldest first.
 */
public class UnreadMsgListResultIQ extends IQ {

    private final List<MsgServerBean> list;

    public UnreadMsgListResultIQ(List<MsgServerBean> list) {
        super(UnreadMsgSendIQ.ElementName, UnreadMsgSendIQ.NameSpace);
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
