package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.IMUserServerBean;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * The reply to {@link ContactSendIQ}: the conversations, newest first, each with its last message.
 */
public class ContactResultIQ extends IQ {

    private final List<IMUserServerBean> list;

    public ContactResultIQ(List<IMUserServerBean> list) {
        super(ContactSendIQ.ElementName, ContactSendIQ.NameSpace);
        this.list = list;
    }

    public List<IMUserServerBean> getList() {
        return list;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.setEmptyElement();
        return xml;
    }
}
