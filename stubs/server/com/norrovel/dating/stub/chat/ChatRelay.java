// Stand-in for the app's chat server (XMPP), which cannot be had; see ChatServer.
package com.norrovel.dating.stub.chat;

import java.util.ArrayList;
import java.util.List;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.fragment.XMLText;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.delivery.StanzaRelay;
import org.apache.vysper.xmpp.delivery.failure.DeliveryException;
import org.apache.vysper.xmpp.delivery.failure.DeliveryFailureStrategy;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.protocol.NamespaceURIs;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.MessageStanza;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.PresenceStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.stanza.StanzaErrorCondition;
import org.apache.vysper.xmpp.stanza.XMPPCoreStanza;

/**
 * Part of the chat server stand-in: sits in front of Vysper's stanza relay. Every 1:1 chat
 * message between two users is stored in the archive, given the server's message id
 * (messageid/chat:extend:id) and time (timestamp/jabber:extend:event), and copied to the
 * sender's other sessions that enabled carbons; a retraction marks the stored message. A chat
 * message to a user without an account, or to one who blocked the sender (with the app's error
 * code 2002), comes back to the sender as an error (holding the message's children, so the app
 * finds its message id), and presence errors, which Vysper
 * can't deliver, go straight to the addressed session.
 */
class ChatRelay implements StanzaRelay {

    static final String CARBONS = "urn:xmpp:carbons:2";

    /**
     * The app's error code (its error_codes list) for a member who takes no messages from the
     * sender.
     */
    static final String BLOCKED = "2002";

    private final StanzaRelay inner;
    private final MessageArchive archive;
    private final AccountCheck accounts;
    private final String domain;
    private ServerRuntimeContext context;

    ChatRelay(StanzaRelay inner, MessageArchive archive, AccountCheck accounts, String domain) {
        this.inner = inner;
        this.archive = archive;
        this.accounts = accounts;
        this.domain = domain;
    }

    void setServerRuntimeContext(ServerRuntimeContext context) {
        this.context = context;
    }

    public void relay(Entity receiver, Stanza stanza, DeliveryFailureStrategy failureStrategy) throws DeliveryException {
        if (PresenceStanza.isOfType(stanza) && "error".equals(stanza.getAttributeValue("type"))) {
            SessionContext session = receiver.getResource() == null ? null
                    : context.getResourceRegistry().getSessionContext(receiver.getResource());
            if (session != null) {
                session.getResponseWriter().write(stanza);
            }
            return;
        }
        if (isChatBetweenUsers(stanza)) {
            if (!accounts.exists(Accounts.user(stanza.getTo()))) {
                inner.relay(stanza.getFrom(), refusal(stanza, StanzaErrorCondition.SERVICE_UNAVAILABLE, null),
                        new IgnoreFailureStrategy());
                return;
            }
            if (accounts.refuses(Accounts.user(stanza.getTo()), Accounts.user(stanza.getFrom()))) {
                inner.relay(stanza.getFrom(), refusal(stanza, StanzaErrorCondition.NOT_ACCEPTABLE, BLOCKED),
                        new IgnoreFailureStrategy());
                return;
            }
            String retracted = attribute(child(stanza, "retract", null), "id");
            if (retracted != null) {
                archive.retract(retracted);
            }
            String body = text(child(stanza, "body", null));
            // Offline messages come back through here already stamped
            if (body != null && child(stanza, "messageid", "chat:extend:id") == null) {
                MessageArchive.Item item = archive.add(toItem(stanza, body));
                stanza = stamp(stanza, item);
                sendCarbons(stanza, body);
            }
        }
        inner.relay(receiver, stanza, failureStrategy);
    }

    /**
     * The message back to its sender as an error, holding the message's children (so the app
     * finds its message id); code, when given, is the app's error code, in the error's "by".
     */
    private static Stanza refusal(Stanza message, StanzaErrorCondition condition, String code) {
        StanzaBuilder error = new StanzaBuilder("message", NamespaceURIs.JABBER_CLIENT);
        error.addAttribute("from", message.getTo().getFullQualifiedName());
        error.addAttribute("to", message.getFrom().getFullQualifiedName());
        error.addAttribute("type", "error");
        if (message.getAttributeValue("id") != null) {
            error.addAttribute("id", message.getAttributeValue("id"));
        }
        for (XMLElement child : message.getInnerElements()) {
            error.addPreparedElement(child);
        }
        error.startInnerElement("error", NamespaceURIs.JABBER_CLIENT).addAttribute("type", "cancel");
        if (code != null) {
            // RFC 6120 gives the error's by attribute the address of the entity that raised the
            // error; here it carries the app's error code instead.
            error.addAttribute("by", code);
        }
        error.startInnerElement(condition.value(), NamespaceURIs.URN_IETF_PARAMS_XML_NS_XMPP_STANZAS).endInnerElement()
                .endInnerElement();
        return XMPPCoreStanza.getWrapper(error.build());
    }

    private boolean isChatBetweenUsers(Stanza stanza) {
        if (!MessageStanza.isOfType(stanza)
                || ((MessageStanza) XMPPCoreStanza.getWrapper(stanza)).getMessageType() != MessageStanzaType.CHAT) {
            return false;
        }
        Entity from = stanza.getFrom();
        Entity to = stanza.getTo();
        return from != null && to != null && domain.equals(from.getDomain()) && domain.equals(to.getDomain())
                && Accounts.user(from) != null && Accounts.user(to) != null;
    }

    private static MessageArchive.Item toItem(Stanza stanza, String body) {
        MessageArchive.Item item = new MessageArchive.Item();
        item.from = Accounts.user(stanza.getFrom());
        item.to = Accounts.user(stanza.getTo());
        item.body = body;
        item.senderId = number(text(child(stanza, "senderid", null)));
        item.receiverId = number(text(child(stanza, "receiverid", null)));
        XMLElement extInfo = child(stanza, "ext-info", "chat:xmpp:extend");
        String type = text(child(extInfo, "type", null));
        if (type != null) {
            item.type = type;
        }
        item.emailId = text(child(extInfo, "msgid", null));
        XMLElement x = child(stanza, "x", "jabber:x:event");
        item.emailTitle = text(child(x, "mail_title", null));
        item.appMessageId = text(child(child(x, "clientid", null), "androidxmppid", null));
        XMLElement image = child(x, "image", null);
        if (image != null) {
            item.link = text(child(image, "link", null));
            Integer ix = number(text(child(image, "ix", null)));
            Integer iy = number(text(child(image, "iy", null)));
            item.ix = ix == null ? 0 : ix;
            item.iy = iy == null ? 0 : iy;
        }
        return item;
    }

    private static Stanza stamp(Stanza stanza, MessageArchive.Item item) {
        StanzaBuilder builder = StanzaBuilder.createClone(stanza, true, null);
        builder.startInnerElement("messageid", "chat:extend:id").addText(String.valueOf(item.id)).endInnerElement();
        builder.startInnerElement("timestamp", "jabber:extend:event").addText(MessageArchive.format(item.time))
                .endInnerElement();
        return XMPPCoreStanza.getWrapper(builder.build());
    }

    /**
     * XEP-0280 sent carbons. The copy also carries the body, because the app skips messages
     * without one before it looks for the carbon inside.
     */
    private void sendCarbons(Stanza message, String body) throws DeliveryException {
        Entity sender = message.getFrom();
        Entity bare = sender.getBareJID();
        List<String> resources = new ArrayList<>(context.getResourceRegistry().getBoundResources(bare, false));
        for (String resource : resources) {
            SessionContext session = context.getResourceRegistry().getSessionContext(resource);
            if (resource.equals(sender.getResource()) || session == null || session.getAttribute(CARBONS) == null) {
                continue;
            }
            Entity copyTo = new EntityImpl(bare, resource);
            StanzaBuilder copy = StanzaBuilder.createMessageStanza(bare, copyTo, MessageStanzaType.CHAT, null, body);
            copy.startInnerElement("sent", CARBONS).startInnerElement("forwarded", "urn:xmpp:forward:0")
                    .addPreparedElement(message).endInnerElement().endInnerElement();
            inner.relay(copyTo, XMPPCoreStanza.getWrapper(copy.build()), new IgnoreFailureStrategy());
        }
    }

    /**
     * The first inner element with this name (and namespace, when given), or null.
     */
    static XMLElement child(XMLElement parent, String name, String namespace) {
        if (parent == null) {
            return null;
        }
        for (XMLElement element : parent.getInnerElements()) {
            if (name.equals(element.getName()) && (namespace == null || namespace.equals(element.getNamespaceURI()))) {
                return element;
            }
        }
        return null;
    }

    static String text(XMLElement element) {
        if (element == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (XMLText part : element.getInnerTexts()) {
            text.append(part.getText());
        }
        return text.toString();
    }

    static String attribute(XMLElement element, String name) {
        return element == null ? null : element.getAttributeValue(name);
    }

    /**
     * A user id as the app writes it, or null when there is none.
     */
    static Integer number(String value) {
        return value != null && value.trim().matches("-?\\d+") ? Integer.valueOf(value.trim()) : null;
    }
}
