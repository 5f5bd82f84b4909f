package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Asks the chat server for the conversation list: one entry per peer with its last message,
 * newest first. The reply is a {@link ContactResultIQ}.
 * <pre>&lt;query xmlns="urn:dating:im:contacts" size="10" before="2020-01-01T10:00:00Z"/&gt;</pre>
 */
public class ContactSendIQ extends IQ {

    public static final String ElementName = "query";

    public static final String NameSpace = "urn:dating:im:contacts";

    /**
     * Time of the last message of the oldest conversation already shown (the server's time
     * format); empty for the first page.
     */
    private final String messageCts;

    private final int size;

    /**
     * messageCts must already be in the server's time format. It is sent as given.
     */
    public ContactSendIQ(String messageCts, int size) {
        super(ElementName, NameSpace);
        this.messageCts = messageCts;
        this.size = size;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Size is always sent. For example, 10 asks for up to ten conversations.
        xml.attribute("size", size);
        // Left out for the first page, so the newest conversations come back.
        if (!StringUtils.isNullOrEmpty(messageCts)) {
            xml.attribute("before", messageCts);
        }
        xml.setEmptyElement();
        return xml;
    }
}
