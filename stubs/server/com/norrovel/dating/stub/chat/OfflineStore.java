// Stand-in for the app's chat server (XMPP), which cannot be had; see ChatServer.
package com.norrovel.dating.stub.chat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.AbstractOfflineStorageProvider;
import org.apache.vysper.xmpp.stanza.Stanza;

/**
 * Part of the chat server stand-in: keeps messages for users who are offline; Vysper hands them
 * out on the user's next available presence.
 */
class OfflineStore extends AbstractOfflineStorageProvider {

    private final Map<String, List<Stanza>> stored = new HashMap<>();

    @Override
    protected synchronized void storeStanza(Stanza stanza) {
        String bareJID = stanza.getTo().getBareJID().getFullQualifiedName();
        List<Stanza> list = stored.get(bareJID);
        if (list == null) {
            list = new ArrayList<>();
            stored.put(bareJID, list);
        }
        list.add(stanza);
    }

    public synchronized Collection<Stanza> getStanzasForBareJID(String bareJID) {
        List<Stanza> list = stored.remove(bareJID);
        return list == null ? Collections.<Stanza>emptyList() : list;
    }
}
