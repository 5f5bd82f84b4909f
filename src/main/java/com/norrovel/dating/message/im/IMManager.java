package com.norrovel.dating.message.im;

import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.message.im.Task.IMCommonTaskThread;
import com.norrovel.dating.message.im.iq.ChatroomHistorySendIQ;
import com.norrovel.dating.message.im.iq.ContactSendIQ;
import com.norrovel.dating.message.im.iq.DeleteMsgSendIQ;
import com.norrovel.dating.message.im.iq.HistorySendIQ;
import com.norrovel.dating.message.im.iq.UnreadMsgSendIQ;
import com.norrovel.dating.message.im.provider.ChatroomHistoryProvider;
import com.norrovel.dating.message.im.provider.ContactProvider;
import com.norrovel.dating.message.im.provider.MessageExtensionProvider;
import com.norrovel.dating.message.im.provider.MsgHistoryProvider;
import com.norrovel.dating.message.im.provider.UnreadMsgProvider;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

/**
 * Holds the app's single XMPP connection to the chat server (host, port and domain from
 * HttpConstant, plain TCP without TLS, stream management on) and the IM helpers around it.
 * A user's XMPP name is their username followed by {@link #JID}.
 */
public class IMManager {

    /**
     * The site name: the end of every XMPP username, and the public chat room's name.
     */
    public static final String webName = "dating";

    /**
     * Appended to a username to give the XMPP username, e.g. "alice" + JID + "@domain".
     */
    public static final String JID = "__" + webName;

    /**
     * The public chat room.
     */
    public static final String CHATROMM_JID = webName + "@muc." + HttpConstant.IM_DOMAIN;

    /**
     * Server clock minus device clock in ms, from the last XEP-0202 time reply.
     */
    public static long TimeDifference = 0;

    /**
     * A single instance, made lazily under the class lock in getInstance.
     */
    private static IMManager instance;

    static {
        // Providers are registered once, when the class loads, before any connection exists.
        // Requests that share the element "query" are told apart by namespace. A delete reply is
        // parsed by MsgHistoryProvider.
        MessageExtensionProvider.register();
        ProviderManager.addIQProvider(ContactSendIQ.ElementName, ContactSendIQ.NameSpace, new ContactProvider());
        ProviderManager.addIQProvider(HistorySendIQ.ElementName, HistorySendIQ.NameSpace, new MsgHistoryProvider());
        ProviderManager.addIQProvider(DeleteMsgSendIQ.ElementName, DeleteMsgSendIQ.NameSpace, new MsgHistoryProvider());
        ProviderManager.addIQProvider(UnreadMsgSendIQ.ElementName, UnreadMsgSendIQ.NameSpace, new UnreadMsgProvider());
        ProviderManager.addIQProvider(ChatroomHistorySendIQ.ElementName, ChatroomHistorySendIQ.NameSpace, new ChatroomHistoryProvider());
    }

    private XMPPTCPConnection connection;
    private IMCommonTaskThread commonThread;
    /**
     * One listener for every chat, so adding it again to a chat changes nothing.
     */
    private final MyMessageListener messageListener = new MyMessageListener();

    private IMManager() {
    }

    public static synchronized IMManager getInstance() {
        if (instance == null) {
            instance = new IMManager();
        }
        return instance;
    }

    /**
     * The connection, built on first use and after {@link #closeConnection(boolean)} released it.
     */
    public synchronized XMPPTCPConnection getConnection() {
        if (connection == null) {
            // A new connection starts with no login and no listeners, so callers set these up
            // again after a release.
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setServiceName(HttpConstant.IM_DOMAIN)
                    .setHost(HttpConstant.IM_HOST)
                    .setPort(HttpConstant.IM_PORT)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    // IMConnectionService and the reconnection listener send it themselves
                    .setSendPresence(false)
                    .build();
            connection = new XMPPTCPConnection(config);
            // Stream management lets a resumed stream pick up after a short drop.
            connection.setUseStreamManagement(true);
        }
        return connection;
    }

    /**
     * The current connection, or null when none has been built yet.
     */
    public static XMPPTCPConnection getXMPPTCPConnection() {
        // Not synchronized and never builds a connection, so it can return null.
        return getInstance().connection;
    }

    /**
     * Connected and logged in.
     */
    public boolean isConnected() {
        // The field is read once, so a concurrent release cannot null it between the checks.
        XMPPTCPConnection current = connection;
        return current != null && current.isConnected() && current.isAuthenticated();
    }

    /**
     * Disconnects. With release the connection is also dropped and no longer reconnects by
     * itself, so the next login starts on a new connection.
     */
    public synchronized void closeConnection(boolean release) {
        XMPPTCPConnection current = connection;
        if (current == null) {
            return;
        }
        if (release) {
            // The field is cleared first so getConnection builds a new connection. Reconnection is
            // turned off so the old connection does not come back by itself.
            connection = null;
            ReconnectionManager.getInstanceFor(current).disableAutomaticReconnection();
        }
        // Disconnect is called only on a live connection. Without release, the same object is kept
        // for the next connect.
        if (current.isConnected()) {
            current.disconnect();
        }
    }

    /**
     * The thread that runs IMCommonTasks one after another.
     */
    public synchronized IMCommonTaskThread getCommonThread() {
        // A thread that has ended is replaced by a new one.
        if (commonThread == null || !commonThread.isAlive()) {
            commonThread = new IMCommonTaskThread();
            commonThread.start();
        }
        return commonThread;
    }

    /**
     * The bare JID of a user, e.g. "alice__dating@localhost".
     */
    public static String getJIDName(String username) {
        // A null username gives "null__dating@" plus the domain, since strings are joined as they
        // are.
        return username + JID + "@" + HttpConstant.IM_DOMAIN;
    }

    /**
     * The public chat room, or null while not logged in.
     */
    public static MultiUserChat getMultiUserChat() {
        XMPPTCPConnection current = getXMPPTCPConnection();
        if (current == null || !current.isAuthenticated()) {
            return null;
        }
        return MultiUserChatManager.getInstanceFor(current).getMultiUserChat(CHATROMM_JID);
    }

    /**
     * The IM login has succeeded and the connection is still up.
     */
    public static boolean isIMStatus() {
        // Both must hold: the cached login state alone can be stale after a drop.
        return IMType.IMLOGINTYPE.SUCCESS.toString().equals(CacheUtils.getInstance().isIMLoginState())
                && getInstance().isConnected();
    }

    public static void enableAutoReconnect(boolean enable) {
        // getConnection builds a connection when there is none, so calling this before login
        // creates one.
        ReconnectionManager manager = ReconnectionManager.getInstanceFor(getInstance().getConnection());
        if (enable) {
            manager.enableAutomaticReconnection();
        } else {
            manager.disableAutomaticReconnection();
        }
    }

    /**
     * Announces the user as available.
     */
    public static void sendPresense() throws SmackException.NotConnectedException {
        // Throws NotConnectedException when the connection is down.
        getInstance().getConnection().sendStanza(new Presence(Presence.Type.available));
    }

    /**
     * Hands the messages of every chat, whoever opened it, to the app's MyMessageListener.
     */
    public class ChatManagerListenerPublicImpl implements ChatManagerListener {

        @Override
        public void chatCreated(Chat chat, boolean createdLocally) {
            // The same listener object every time, so each message is handled once per chat.
            chat.addMessageListener(messageListener);
        }
    }
}
