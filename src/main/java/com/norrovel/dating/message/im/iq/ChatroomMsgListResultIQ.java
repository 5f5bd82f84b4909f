package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.MsgServerBean;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * The reply to {@link ChatroomHistorySendIQ}: room messages, oldest first.
 */
public class ChatroomMsgListResultIQ extends IQ {

    private final List<MsgServerBean> list;

    public ChatroomMsgListResultIQ(List<MsgServerBean> list) {
        super(ChatroomHistorySendIQ.ElementName, ChatroomHistorySendIQ.NameSpace);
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
