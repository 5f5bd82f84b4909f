package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.im.provider.MsgHistoryProvider;

import java.util.Date;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks for one page of the 1:1 history with a peer: the pageSize messages before minDate (the
 * newest ones when minDate is null). The reply is a {@link MsgListResultIQ}.
 * <pre>&lt;query xmlns="urn:dating:im:history" userid="123" size="20" before="2020-01-01T10:00:00Z"/&gt;</pre>
 */
public class HistorySendIQ extends IQ {

    public static final String ElementName = "query";

    public static final String NameSpace = "urn:dating:im:history";

    private final Integer peerUserId;
    private final Date minDate;
    private final int pageSize;

    public HistorySendIQ(Integer peerUserId, Date minDate, int pageSize) {
        super(ElementName, NameSpace);
        this.peerUserId = peerUserId;
        this.minDate = minDate;
        this.pageSize = pageSize;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("userid", String.valueOf(peerUserId));
        xml.attribute("size", pageSize);
        if (minDate != null) {
            xml.attribute("before", MsgHistoryProvider.formatTime(minDate));
        }
        xml.setEmptyElement();
        return xml;
    }
}
