package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.iq.ChatroomMsgListResultIQ;

import java.io.IOException;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the reply to ChatroomHistorySendIQ; the msg elements are those of
 * {@link MsgHistoryProvider}, sender being the poster's username.
 */
public class ChatroomHistoryProvider extends IQProvider<ChatroomMsgListResultIQ> {

    @Override
    public ChatroomMsgListResultIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        return new ChatroomMsgListResultIQ(MsgHistoryProvider.parseMsgList(parser, initialDepth));
    }
}
