// Starts the stand-ins for the app's servers, which can't be had here: the API server (HTTPS) and
// the chat (XMPP) server, on this machine, at the ports of the app's setting res/values/server.xml.
package com.norrovel.dating.stub;

import com.norrovel.dating.stub.api.ApiServer;
import com.norrovel.dating.stub.api.Store;
import com.norrovel.dating.stub.chat.AccountCheck;
import com.norrovel.dating.stub.chat.ChatServer;

/**
 * Both servers share the API stand-in's accounts: the chat server lets a member in with the IM
 * token that the API stand-in issued. They stay up for the rest of the process.
 */
public final class StandIns {
    private static ApiServer api;
    private static ChatServer chat;

    private StandIns() {
    }

    public static synchronized ApiServer start() throws Exception {
        if (api == null) {
            api = ApiServer.start();
            String domain = ApiServer.setting("string", "server_im_domain");
            int port = Integer.parseInt(ApiServer.setting("integer", "server_im_port"));
            chat = new ChatServer(domain, port, new AccountCheck() {
                @Override
                public boolean check(String user, String token) {
                    return ApiServer.store().checkImToken(user, token);
                }

                @Override
                public boolean exists(String user) {
                    Store store = ApiServer.store();
                    return store.memberByUsername(user) != null;
                }

                @Override
                public boolean refuses(String user, String sender) {
                    Store store = ApiServer.store();
                    Store.Member m = store.memberByUsername(user);
                    Store.Member from = store.memberByUsername(sender);
                    return m != null && from != null && store.isBlocked(m.getId(), from.getId());
                }
            });
            chat.start();
            Store store = api.getStore();
            // The message count of get_new_messages is what the chat server holds unread
            store.setUnreadCounter(m -> chat.unread(m.getRealUsername()));
            // A wink, a request for private photos and their grant reach the other member as a chat
            // message of that type from the first
            store.addListener((type, from, to, body) -> {
                if ("wink".equals(type) || "request_album".equals(type) || "accept_album".equals(type)) {
                    try {
                        chat.send(type, from.getRealUsername(), from.getId(), to.getRealUsername(), to.getId(), body);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
            // A stored mail reaches its receiver as a chat message of type email from the sender
            store.tellMails((from, to, id, title, text) -> {
                try {
                    chat.send("email", from.getRealUsername(), from.getId(), to.getRealUsername(), to.getId(), text,
                            String.valueOf(id), title);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        return api;
    }

    public static synchronized ApiServer api() {
        return api;
    }
}
