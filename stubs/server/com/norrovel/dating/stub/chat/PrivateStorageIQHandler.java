// Stand-in for the app's chat server (XMPP), which cannot be had; see ChatServer.
package com.norrovel.dating.stub.chat;

import java.util.HashMap;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Part of the chat server stand-in: XEP-0049 private XML storage, where the app keeps its group
 * chats as XEP-0048 bookmarks. One element per user, name and namespace, in memory.
 */
class PrivateStorageIQHandler extends DefaultIQHandler {

    static final String NS = "jabber:iq:private";

    private final Map<String, XMLElement> stored = new HashMap<>();

    @Override
    protected boolean verifyNamespace(Stanza stanza) {
        return verifyInnerNamespace(stanza, NS);
    }

    @Override
    protected synchronized Stanza handleGet(IQStanza stanza, ServerRuntimeContext serverRuntimeContext,
            SessionContext sessionContext) {
        XMLElement asked = stanza.getFirstInnerElement().getFirstInnerElement();
        XMLElement data = stored.get(key(sessionContext, asked));
        StanzaBuilder reply = StanzaBuilder.createIQStanza(sessionContext.getServerJID(), stanza.getFrom(),
                IQStanzaType.RESULT, stanza.getID()).startInnerElement("query", NS);
        if (data != null) {
            reply.addPreparedElement(data);
        } else {
            reply.startInnerElement(asked.getName(), asked.getNamespaceURI()).endInnerElement();
        }
        return reply.endInnerElement().build();
    }

    @Override
    protected synchronized Stanza handleSet(IQStanza stanza, ServerRuntimeContext serverRuntimeContext,
            SessionContext sessionContext) {
        for (XMLElement data : stanza.getFirstInnerElement().getInnerElements()) {
            stored.put(key(sessionContext, data), data);
        }
        return StanzaBuilder.createIQStanza(sessionContext.getServerJID(), stanza.getFrom(), IQStanzaType.RESULT,
                stanza.getID()).build();
    }

    /**
     * Keys only on the sender's bare JID and ignores the stanza's to address, so a request aimed
     * at another account reads or writes the sender's own data; XEP-0049 answers such a request
     * with a forbidden error.
     */
    private static String key(SessionContext sessionContext, XMLElement data) {
        return sessionContext.getInitiatingEntity().getBareJID().getFullQualifiedName() + " " + data.getName() + " "
                + data.getNamespaceURI();
    }
}
