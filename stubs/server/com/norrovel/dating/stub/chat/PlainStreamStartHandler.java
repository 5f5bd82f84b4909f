// Stand-in for the app's chat server (XMPP), which cannot be had; see ChatServer.
package com.norrovel.dating.stub.chat;

import java.util.ArrayList;
import java.util.List;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.fragment.XMLElementBuilder;
import org.apache.vysper.xml.fragment.XMLFragment;
import org.apache.vysper.xmpp.modules.core.base.handler.StreamStartHandler;
import org.apache.vysper.xmpp.protocol.ResponseStanzaContainer;
import org.apache.vysper.xmpp.protocol.ResponseStanzaContainerImpl;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Part of the chat server stand-in: Vysper's stream start for a server without TLS. A new
 * stream goes straight to SASL (the app connects in plain TCP), and the features after login
 * also offer stream management.
 */
class PlainStreamStartHandler extends StreamStartHandler {

    /**
     * Any stream opening; Vysper's own check never matches the parsed stream element, which is
     * why Vysper falls back to a fresh handler of its own.
     */
    @Override
    public boolean verify(Stanza stanza) {
        return stanza != null && getName().equals(stanza.getName());
    }

    @Override
    public ResponseStanzaContainer execute(Stanza stanza, ServerRuntimeContext serverRuntimeContext,
            boolean isOutboundStanza, SessionContext sessionContext, SessionStateHolder sessionStateHolder) {
        if (sessionStateHolder.getState() == SessionState.INITIATED) {
            // Vysper offers STARTTLS before SASL on a new stream; marking it ENCRYPTED here skips
            // TLS, so SASL is offered at once over plain TCP.
            sessionStateHolder.setState(SessionState.ENCRYPTED);
        }
        boolean authenticated = sessionStateHolder.getState() == SessionState.AUTHENTICATED;
        ResponseStanzaContainer response = super.execute(stanza, serverRuntimeContext, isOutboundStanza,
                sessionContext, sessionStateHolder);
        if (!authenticated || response == null || response.getResponseStanza() == null) {
            return response;
        }
        Stanza opener = response.getResponseStanza();
        XMLElement features = opener.getFirstInnerElement();
        if (features == null || !"features".equals(features.getName())) {
            return response;
        }
        XMLElementBuilder withSm = new XMLElementBuilder("features", features.getNamespaceURI(),
                features.getNamespacePrefix());
        for (XMLElement feature : features.getInnerElements()) {
            withSm.addPreparedElement(feature);
        }
        withSm.startInnerElement("sm", StreamManagement.NS).endInnerElement();
        List<XMLFragment> inner = new ArrayList<>();
        inner.add(withSm.build());
        return new ResponseStanzaContainerImpl(new StanzaBuilder(opener.getName(), opener.getNamespaceURI(),
                opener.getNamespacePrefix(), opener.getAttributes(), opener.getDeclaredNamespaces(), inner).build());
    }
}
