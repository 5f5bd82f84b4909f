// Stand-in for the app's chat server (XMPP), which cannot be had; see ChatServer.
package com.norrovel.dating.stub.chat;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Part of the chat server stand-in: XEP-0280 enable and disable; the session keeps the choice,
 * and {@link ChatRelay} sends the copies.
 */
class CarbonsIQHandler extends DefaultIQHandler {

    @Override
    protected boolean verifyNamespace(Stanza stanza) {
        XMLElement child = stanza.getFirstInnerElement();
        return child != null && ChatRelay.CARBONS.equals(child.getNamespaceURI());
    }

    @Override
    protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext serverRuntimeContext, SessionContext sessionContext) {
        // Any child but enable turns carbons off; XEP-0280 defines only enable and disable.
        boolean enable = "enable".equals(stanza.getFirstInnerElement().getName());
        sessionContext.putAttribute(ChatRelay.CARBONS, enable ? Boolean.TRUE : null);
        return StanzaBuilder.createIQStanza(sessionContext.getServerJID(), stanza.getFrom(), IQStanzaType.RESULT,
                stanza.getID()).build();
    }
}
