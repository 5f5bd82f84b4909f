package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;

/**
 * Marks one received message, by its server message id, as read.
 * <pre>&lt;query xmlns="urn:dating:im:read" messageid="17"/&gt;</pre>
 */
public class ReadSendIQ extends IQ {

    public static final String ElementName = "query";

    public static final String NameSpace = "urn:dating:im:read";

    private String messageID;

    public ReadSendIQ() {
        super(ElementName, NameSpace);
        setType(Type.set);
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("messageid", messageID);
        xml.setEmptyElement();
        return xml;
    }
}
