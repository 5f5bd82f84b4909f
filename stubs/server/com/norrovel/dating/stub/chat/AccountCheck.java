// Stand-in for the app's chat server (XMPP), which cannot be had; see ChatServer.
package com.norrovel.dating.stub.chat;

/**
 * Part of the chat server stand-in: how it asks the owner of the accounts (the API stand-in)
 * about users. A user is the app's real username, without the XMPP suffix.
 */
public interface AccountCheck {

    /**
     * True when the token is the user's current IM token.
     */
    boolean check(String user, String token);

    /**
     * True when the user has an account, so messages to them are kept while they are offline.
     */
    boolean exists(String user);

    /**
     * True when the user takes no messages from the sender (the user blocked them).
     */
    boolean refuses(String user, String sender);
}
