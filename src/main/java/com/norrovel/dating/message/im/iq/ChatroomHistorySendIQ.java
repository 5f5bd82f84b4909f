package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Asks for the latest messages of a room: a room JID, or the site name for the public chat room.
 * With a time given, only the messages after it. The reply is a {@link ChatroomMsgListResultIQ}.
 * <pre>&lt;query xmlns="urn:dating:im:chatroom-history" room="site" since="2020-01-01T10:00:00Z"/&gt;</pre>
 */
public class ChatroomHistorySendIQ extends IQ {

    public static final String ElementName = "query";

    public static final String NameSpace = "urn:dating:im:chatroom-history";

    private final String room;
    private final String since;

    public ChatroomHistorySendIQ(String room, String since) {
        // The type stays Smack's default, get, since nothing is changed on the server.
        super(ElementName, NameSpace);
        this.room = room;
        this.since = since;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("room", room);
        // With no time, the attribute is left out and the latest messages are asked for.
        if (!StringUtils.isNullOrEmpty(since)) {
            xml.attribute("since", since);
        }
        // Written as a self-closing element, as in the example above.
        xml.setEmptyElement();
        return xml;
    }
}
