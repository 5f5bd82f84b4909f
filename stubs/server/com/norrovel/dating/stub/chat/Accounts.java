// Stand-in for the app's chat server (XMPP), which cannot be had; see ChatServer.
package com.norrovel.dating.stub.chat;

import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountCreationException;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;

/**
 * Part of the chat server stand-in: Vysper's view of the accounts, which belong to the API
 * stand-in. An XMPP username is the app username followed by {@link ChatServer#USER_SUFFIX}; the
 * password is the user's IM token.
 */
class Accounts implements UserAuthorization, AccountManagement {

    private final AccountCheck accounts;

    Accounts(AccountCheck accounts) {
        this.accounts = accounts;
    }

    /**
     * The app username of a user JID, or null for any other JID.
     */
    static String user(Entity jid) {
        String node = jid == null ? null : jid.getNode();
        if (node == null || !node.endsWith(ChatServer.USER_SUFFIX)) {
            return null;
        }
        return node.substring(0, node.length() - ChatServer.USER_SUFFIX.length());
    }

    public boolean verifyCredentials(Entity jid, String passwordCleartext, Object credentials) {
        String user = user(jid);
        return user != null && accounts.check(user, passwordCleartext);
    }

    public boolean verifyCredentials(String username, String passwordCleartext, Object credentials) {
        return verifyCredentials(EntityImpl.parseUnchecked(username), passwordCleartext, credentials);
    }

    public boolean verifyAccountExists(Entity jid) {
        String user = user(jid);
        return user != null && accounts.exists(user);
    }

    public void addUser(Entity username, String password) throws AccountCreationException {
        throw new AccountCreationException("accounts are made by the API server");
    }

    public void changePassword(Entity username, String password) throws AccountCreationException {
        throw new AccountCreationException("accounts are made by the API server");
    }
}
