// Stand-in for the app's chat server (XMPP), which cannot be had; see ChatServer.
package com.norrovel.dating.stub.chat;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.delivery.OfflineStanzaReceiver;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringInternalInboundStanzaRelay;
import org.apache.vysper.xmpp.state.resourcebinding.ResourceRegistry;

/**
 * Part of the chat server stand-in: Vysper's local delivery, on one thread instead of a pool,
 * so stanzas reach users and the chat rooms in the order they were sent (a room join after a
 * leave, a room's presences before its history).
 */
class OrderedInboundRelay extends DeliveringInternalInboundStanzaRelay {

    OrderedInboundRelay(Entity serverEntity, ResourceRegistry resourceRegistry, AccountManagement accounts,
            OfflineStanzaReceiver offline) {
        super(serverEntity, resourceRegistry, accounts, offline);
        executor.shutdown();
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "chat-delivery");
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}
