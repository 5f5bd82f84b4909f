package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.iq.ContactResultIQ;
import com.norrovel.dating.message.model.IMUserServerBean;
import com.norrovel.dating.message.model.MsgServerBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the reply to ContactSendIQ: one element per conversation, holding the last message as
 * a msg element of {@link MsgHistoryProvider}.
 * <pre>&lt;contact userid="2" username="bob"&gt;&lt;msg …&gt;…&lt;/msg&gt;&lt;/contact&gt;</pre>
 */
public class ContactProvider extends IQProvider<ContactResultIQ> {

    @Override
    public ContactResultIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        List<IMUserServerBean> list = new ArrayList<>();
        IMUserServerBean contact = null;
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG && "contact".equals(parser.getName())) {
                contact = new IMUserServerBean();
                contact.setUserid(Integer.valueOf(parser.getAttributeValue("", "userid")));
                contact.setUsername(parser.getAttributeValue("", "username"));
                list.add(contact);
            } else if (event == XmlPullParser.START_TAG && "msg".equals(parser.getName()) && contact != null) {
                MsgServerBean last = MsgHistoryProvider.parseMsg(parser);
                contact.setMsgServerBean(last);
                contact.setMessageId(last.getMessageid());
                contact.setBody(last.getBody());
                contact.setMessage_type(last.getType());
                contact.setSenderId(last.getSenderid());
                contact.setSenderName(last.getSender());
                contact.setReceiverId(last.getReceiverId());
                contact.setTime(last.getTime());
            } else if (event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                return new ContactResultIQ(list);
            }
        }
    }
}
