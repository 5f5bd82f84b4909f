// Stand-in for the app's chat server (XMPP), which cannot be had; see ChatServer.
package com.norrovel.dating.stub.chat;

import java.util.Arrays;
import java.util.List;

import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.protocol.DefaultHandlerDictionary;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.StanzaHandler;

/**
 * Part of the chat server stand-in: registers its own IQ handlers with Vysper (the app's
 * archive IQs, carbons, private storage).
 */
class ChatModule extends DefaultModule {

    private final List<StanzaHandler> handlers;

    ChatModule(StanzaHandler... handlers) {
        this.handlers = Arrays.asList(handlers);
    }

    @Override
    public String getName() {
        return "chat stand-in";
    }

    @Override
    public String getVersion() {
        return "1";
    }

    @Override
    protected void addHandlerDictionaries(List<HandlerDictionary> dictionary) {
        dictionary.add(new DefaultHandlerDictionary(handlers));
    }
}
