package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;

/**
 * Deletes the whole conversation with a peer on the server, for the sender only. The reply is an
 * empty {@link MsgListResultIQ}.
 * <pre>&lt;query xmlns="urn:dating:im:delete" userid="123"/&gt;</pre>
 */
public class DeleteMsgSendIQ extends IQ {

    public static final String ElementName = "query";

    public static final String NameSpace = "urn:dating:im:delete";

    private final String peerUserId;

    public DeleteMsgSendIQ(String peerUserId) {
        super(ElementName, NameSpace);
        this.peerUserId = peerUserId;
        // The type is set because the server deletes data. The default would be get.
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The peer id is always written, as given.
        xml.attribute("userid", peerUserId);
        xml.setEmptyElement();
        return xml;
    }
}
