package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.iq.MsgListResultIQ;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.model.Picture;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the chat server's 1:1 history reply (also the empty reply to a delete) into a
 * {@link MsgListResultIQ}. Every message of the custom IQs travels as one element:
 * <pre>&lt;msg messageid="17" appmessageid="…" type="chat" senderid="1" sender="alice"
 *      receiverid="2" time="2020-01-01T10:00:00Z" unread="0" fromme="1" ix="0" iy="0"
 *      picture="http://…" emailid="…" emailtitle="…" errmsg="…"&gt;body&lt;/msg&gt;</pre>
 * Times are UTC in the form yyyy-MM-dd'T'HH:mm:ss'Z'.
 */
public class MsgHistoryProvider extends IQProvider<MsgListResultIQ> {

    public static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    @Override
    public MsgListResultIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        return new MsgListResultIQ(parseMsgList(parser, initialDepth));
    }

    public static String formatTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Reads every msg element up to the end of the element at initialDepth.
     */
    public static List<MsgServerBean> parseMsgList(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        List<MsgServerBean> list = new ArrayList<>();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG && "msg".equals(parser.getName())) {
                list.add(parseMsg(parser));
            } else if (event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                return list;
            }
        }
    }

    /**
     * Reads one msg element; the parser stands on its start tag and ends on its end tag.
     */
    public static MsgServerBean parseMsg(XmlPullParser parser) throws XmlPullParserException, IOException {
        MsgServerBean bean = new MsgServerBean();
        bean.setMessageid(parser.getAttributeValue("", "messageid"));
        bean.setAppmessageid(parser.getAttributeValue("", "appmessageid"));
        bean.setType(parser.getAttributeValue("", "type"));
        bean.setSenderid(integer(parser.getAttributeValue("", "senderid")));
        bean.setSender(parser.getAttributeValue("", "sender"));
        bean.setReceiverId(integer(parser.getAttributeValue("", "receiverid")));
        bean.setTime(parser.getAttributeValue("", "time"));
        bean.setUnread(number(parser.getAttributeValue("", "unread")));
        bean.setFromMe(number(parser.getAttributeValue("", "fromme")));
        bean.setIx(number(parser.getAttributeValue("", "ix")));
        bean.setIy(number(parser.getAttributeValue("", "iy")));
        bean.setEmailId(parser.getAttributeValue("", "emailid"));
        bean.setEmailTitle(parser.getAttributeValue("", "emailtitle"));
        bean.setErrMsg(parser.getAttributeValue("", "errmsg"));
        String uri = parser.getAttributeValue("", "picture");
        if (uri != null) {
            Picture picture = new Picture();
            picture.setId(UUID.randomUUID().toString());
            picture.setUri(uri);
            picture.setIx(bean.getIx());
            picture.setIy(bean.getIy());
            picture.setMessageid(bean.getMessageid());
            bean.setPicture(picture);
        }
        bean.setBody(parser.nextText());
        return bean;
    }

    private static Integer integer(String value) {
        return value == null ? null : Integer.valueOf(value);
    }

    private static int number(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }
}
