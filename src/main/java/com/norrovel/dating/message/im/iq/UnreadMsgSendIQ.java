package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks for every message sent to the sender that is not read yet, oldest first. The reply is an
 * {@link UnreadMsgListResultIQ}.
 * <pre>&lt;query xmlns="urn:dating:im:unread"/&gt;</pre>
 */
public class UnreadMsgSendIQ extends IQ {

    public static final String ElementName = "query";

    public static final String NameSpace = "urn:dating:im:unread";

    public UnreadMsgSendIQ() {
        super(ElementName, NameSpace);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.setEmptyElement();
        return xml;
    }
}
