// Starts the stand-ins for the app's servers, which can't be had here: the HTTP API server and the
// chat (XMPP) server, on this machine, at the ports of the app's setting res/values/server.xml.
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
            });
            chat.start();
        }
        return api;
    }

    public static synchronized ApiServer api() {
        return api;
    }
}
