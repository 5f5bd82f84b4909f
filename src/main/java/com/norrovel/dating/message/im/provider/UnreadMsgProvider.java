package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.iq.UnreadMsgListResultIQ;

import java.io.IOException;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the reply to UnreadMsgSendIQ; the msg elements are those of {@link MsgHistoryProvider}.
 */
public class UnreadMsgProvider extends IQProvider<UnreadMsgListResultIQ> {

    @Override
    public UnreadMsgListResultIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        return new UnreadMsgListResultIQ(MsgHistoryProvider.parseMsgList(parser, initialDepth));
    }
}
