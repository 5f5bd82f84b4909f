package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;

/**
 * Marks every message the given user (a JID) sent to the sender as read.
 * <pre>&lt;query xmlns="urn:dating:im:readuser" user="bob__site@host"/&gt;</pre>
 */
public class ReadUserSendIQ extends IQ {

    public static final String ElementName = "query";

    public static final String NameSpace = "urn:dating:im:readuser";

    private String userName;

    public ReadUserSendIQ() {
        super(ElementName, NameSpace);
        setType(Type.set);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("user", userName);
        xml.setEmptyElement();
        return xml;
    }
}
