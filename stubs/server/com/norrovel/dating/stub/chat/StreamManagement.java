// Stand-in for the app's chat server (XMPP), which cannot be had; see ChatServer.
package com.norrovel.dating.stub.chat;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.stanza.XMPPCoreStanza;

/**
 * Part of the chat server stand-in: XEP-0198 stream management in front of Vysper's stanza
 * processing. It counts the stanzas a session sent after enabling and answers ack requests, so
 * the app sees its messages acknowledged. Resumption is offered (the app reads the resumption
 * time) but never granted: a resume attempt fails and the client binds anew.
 */
class StreamManagement implements StanzaProcessor {

    static final String NS = "urn:xmpp:sm:3";

    /**
     * The resumption time offered, in seconds.
     */
    static final String MAX_RESUMPTION = "60";

    private static final String HANDLED = NS + "#handled";

    private final StanzaProcessor inner;

    StreamManagement(StanzaProcessor inner) {
        this.inner = inner;
    }

    public void processStanza(ServerRuntimeContext serverRuntimeContext, SessionContext sessionContext, Stanza stanza,
            SessionStateHolder sessionStateHolder) {
        if (NS.equals(stanza.getNamespaceURI())) {
            String name = stanza.getName();
            if ("enable".equals(name)) {
                sessionContext.putAttribute(HANDLED, new AtomicLong());
                sessionContext.getResponseWriter().write(new StanzaBuilder("enabled", NS)
                        .addAttribute("id", sessionContext.getSessionId()).addAttribute("resume", "true")
                        .addAttribute("max", MAX_RESUMPTION).build());
            } else if ("r".equals(name)) {
                AtomicLong handled = (AtomicLong) sessionContext.getAttribute(HANDLED);
                sessionContext.getResponseWriter().write(new StanzaBuilder("a", NS)
                        .addAttribute("h", String.valueOf(handled == null ? 0 : handled.get())).build());
            } else if ("resume".equals(name)) {
                // Every resume fails with item-not-found, though the enabled answer offers
                // resumption for MAX_RESUMPTION seconds; the client always has to bind a new
                // session.
                sessionContext.getResponseWriter().write(new StanzaBuilder("failed", NS)
                        .startInnerElement("item-not-found", "urn:ietf:params:xml:ns:xmpp-stanzas").endInnerElement()
                        .build());
            }
            return;
        }
        AtomicLong handled = (AtomicLong) sessionContext.getAttribute(HANDLED);
        if (handled != null && XMPPCoreStanza.getWrapper(stanza) != null) {
            handled.incrementAndGet();
        }
        inner.processStanza(serverRuntimeContext, sessionContext, stanza, sessionStateHolder);
    }

    public void processTLSEstablished(SessionContext sessionContext, SessionStateHolder sessionStateHolder) {
        inner.processTLSEstablished(sessionContext, sessionStateHolder);
    }
}
