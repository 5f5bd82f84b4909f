// Stand-in for the app's chat server (XMPP), which cannot be had; see ChatServer.
package com.norrovel.dating.stub.chat;

import java.util.List;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.response.ServerErrorResponses;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.stanza.StanzaErrorCondition;
import org.apache.vysper.xmpp.stanza.StanzaErrorType;

/**
 * Part of the chat server stand-in: the app's own IQs (element query, namespace
 * urn:dating:im:&lt;name&gt;, as the app's message.im.iq classes write them), answered from the
 * message archive for the logged-in user. Every answer carries a query element, empty where
 * there is nothing to list; a message is
 * <pre>&lt;msg messageid="17" appmessageid="…" type="chat" senderid="1" sender="alice" receiverid="2"
 *      time="2020-01-01T10:00:00Z" unread="0" fromme="1" ix="0" iy="0" picture="…" emailid="…"
 *      emailtitle="…"&gt;body&lt;/msg&gt;</pre>
 */
class ArchiveIQHandler extends DefaultIQHandler {

    static final String PREFIX = "urn:dating:im:";

    /**
     * Room messages given for a chatroom-history request.
     */
    private static final int ROOM_HISTORY = 50;

    private final MessageArchive archive;
    private final String mucDomain;

    ArchiveIQHandler(MessageArchive archive, String mucDomain) {
        this.archive = archive;
        this.mucDomain = mucDomain;
    }

    @Override
    protected boolean verifyNamespace(Stanza stanza) {
        XMLElement query = stanza.getFirstInnerElement();
        return query != null && query.getNamespaceURI().startsWith(PREFIX);
    }

    @Override
    protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext serverRuntimeContext, SessionContext sessionContext) {
        return answer(stanza, sessionContext);
    }

    @Override
    protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext serverRuntimeContext, SessionContext sessionContext) {
        return answer(stanza, sessionContext);
    }

    private Stanza answer(IQStanza stanza, SessionContext sessionContext) {
        String user = Accounts.user(sessionContext.getInitiatingEntity());
        XMLElement query = stanza.getFirstInnerElement();
        String namespace = query.getNamespaceURI();
        StanzaBuilder reply = StanzaBuilder.createIQStanza(sessionContext.getServerJID(), stanza.getFrom(),
                IQStanzaType.RESULT, stanza.getID());
        reply.startInnerElement("query", namespace);
        String name = namespace.substring(PREFIX.length());
        if ("contacts".equals(name)) {
            List<MessageArchive.Item> last = archive.contacts(user, MessageArchive.parse(query.getAttributeValue("before")),
                    Integer.parseInt(query.getAttributeValue("size")));
            for (MessageArchive.Item item : last) {
                boolean sent = user.equals(item.from);
                reply.startInnerElement("contact", namespace)
                        .addAttribute("userid", String.valueOf(sent ? item.receiverId : item.senderId))
                        .addAttribute("username", sent ? item.to : item.from);
                msg(reply, namespace, item, user);
                reply.endInnerElement();
            }
        } else if ("history".equals(name)) {
            for (MessageArchive.Item item : archive.history(user, Integer.valueOf(query.getAttributeValue("userid")),
                    MessageArchive.parse(query.getAttributeValue("before")),
                    Integer.parseInt(query.getAttributeValue("size")))) {
                msg(reply, namespace, item, user);
            }
        } else if ("unread".equals(name)) {
            for (MessageArchive.Item item : archive.unread(user)) {
                msg(reply, namespace, item, user);
            }
        } else if ("chatroom-history".equals(name)) {
            String room = query.getAttributeValue("room");
            if (!room.contains("@")) {
                room = room + "@" + mucDomain;
            }
            for (MessageArchive.Item item : archive.room(room, MessageArchive.parse(query.getAttributeValue("since")),
                    ROOM_HISTORY)) {
                msg(reply, namespace, item, user);
            }
        } else if ("delete".equals(name)) {
            archive.delete(user, Integer.valueOf(query.getAttributeValue("userid")));
        } else if ("readuser".equals(name)) {
            archive.readFrom(user, Accounts.user(EntityImpl.parseUnchecked(query.getAttributeValue("user"))));
        } else if ("read".equals(name)) {
            archive.read(user, query.getAttributeValue("messageid"));
        } else {
            return ServerErrorResponses.getStanzaError(StanzaErrorCondition.FEATURE_NOT_IMPLEMENTED, stanza,
                    StanzaErrorType.CANCEL, null, null, null);
        }
        reply.endInnerElement();
        return reply.build();
    }

    private static void msg(StanzaBuilder reply, String namespace, MessageArchive.Item item, String user) {
        boolean fromMe = user.equals(item.from);
        reply.startInnerElement("msg", namespace)
                .addAttribute("messageid", String.valueOf(item.id))
                .addAttribute("type", item.type)
                .addAttribute("sender", item.from)
                .addAttribute("time", MessageArchive.format(item.time))
                .addAttribute("unread", fromMe || item.read || item.room != null ? "1" : "0")
                .addAttribute("fromme", fromMe ? "1" : "0")
                .addAttribute("ix", String.valueOf(item.ix))
                .addAttribute("iy", String.valueOf(item.iy));
        if (item.appMessageId != null) {
            reply.addAttribute("appmessageid", item.appMessageId);
        }
        if (item.senderId != null) {
            reply.addAttribute("senderid", String.valueOf(item.senderId));
        }
        if (item.receiverId != null) {
            reply.addAttribute("receiverid", String.valueOf(item.receiverId));
        }
        if (item.link != null) {
            reply.addAttribute("picture", item.link);
        }
        if (item.emailId != null) {
            reply.addAttribute("emailid", item.emailId).addAttribute("emailtitle", item.emailTitle);
        }
        reply.addText(item.body).endInnerElement();
    }
}
