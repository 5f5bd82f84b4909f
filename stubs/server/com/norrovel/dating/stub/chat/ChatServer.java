// Stand-in for the app's chat server (XMPP), which cannot be had; see ChatServer.
package com.norrovel.dating.stub.chat;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.charset.CharsetUtil;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.StanzaBuilderFactory;
import org.apache.vysper.mina.codec.StanzaWriterProtocolEncoder;
import org.apache.vysper.xml.decoder.XMPPDecoder;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.Plain;
import org.apache.vysper.xmpp.authorization.SASLMechanism;
import org.apache.vysper.xmpp.delivery.StanzaRelayBroker;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringExternalInboundStanzaRelay;
import org.apache.vysper.xmpp.modules.core.base.BaseStreamStanzaDictionary;
import org.apache.vysper.xmpp.modules.core.bind.BindResourceDictionary;
import org.apache.vysper.xmpp.modules.core.sasl.SASLStanzaDictionary;
import org.apache.vysper.xmpp.modules.core.session.SessionStanzaDictionary;
import org.apache.vysper.xmpp.modules.extension.xep0119_xmppping.XmppPingModule;
import org.apache.vysper.xmpp.modules.extension.xep0202_entity_time.EntityTimeModule;
import org.apache.vysper.xmpp.modules.roster.RosterModule;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.modules.servicediscovery.ServiceDiscoveryModule;
import org.apache.vysper.xmpp.protocol.DefaultHandlerDictionary;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceURIs;
import org.apache.vysper.xmpp.protocol.ProtocolWorker;
import org.apache.vysper.xmpp.protocol.ResponseWriter;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.protocol.StreamErrorCondition;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.ServerFeatures;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.response.ServerErrorResponses;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.stanza.XMPPCoreStanza;
import org.apache.vysper.xmpp.state.resourcebinding.ResourceRegistry;

/**
 * Stands in for the app's chat server (XMPP), which can't be had: Apache Vysper 0.7 embedded,
 * in plain TCP (no TLS, SASL PLAIN), with what the app's Smack client uses on top of it:
 * stream management, message carbons, ping, entity time, private storage for bookmarks, the
 * chat rooms at muc.&lt;domain&gt; (the public room "&lt;site&gt;@muc.&lt;domain&gt;" and private groups), and
 * the app's own IQs (contacts, history, unread, read marks, delete, chatroom history) answered
 * from the messages it routed. A user logs in as "&lt;username&gt;__&lt;site&gt;" with their IM token
 * (a second sign-in closes the first session with a conflict);
 * the accounts belong to the API stand-in, asked through {@link AccountCheck}, which also says
 * whom a user blocked (their messages are refused). The API stand-in also has it pass on winks,
 * private photo requests and grants, and mails as chat messages ({@link #send}) and count a
 * member's unread ones ({@link #unread}).
 */
public class ChatServer {

    /**
     * The site name; the app's IMManager.webName.
     */
    public static final String SITE = "dating";

    /**
     * Appended to a username to give the XMPP username; the app's IMManager.JID.
     */
    public static final String USER_SUFFIX = "__" + SITE;

    public static final String MUC_SUBDOMAIN = "muc";

    private final String domain;
    private final int port;
    private final AccountCheck accounts;
    private final MessageArchive archive = new MessageArchive();
    private NioSocketAcceptor endpoint;
    private final ScheduledExecutorService closer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "chat-stand-in-closer");
        t.setDaemon(true);
        return t;
    });
    private ChatRelay relay;

    /**
     * @param domain the XMPP domain, the app's server_im_domain setting
     * @param port the port, the app's server_im_port setting
     */
    public ChatServer(String domain, int port, AccountCheck accounts) {
        this.domain = domain;
        this.port = port;
        this.accounts = accounts;
    }

    public void start() throws Exception {
        Entity server = EntityImpl.parse(domain);
        ResourceRegistry resources = new ResourceRegistry() {
            // One sign-in per account (the app's is_multiple_login is off): a new one closes the
            // older sessions with the stream error conflict, as XMPP servers do. The stream ends a
            // moment after the error: Vysper's close drops a write that is still queued.
            @Override
            public String bindSession(SessionContext session) {
                for (SessionContext older : getSessions(session.getInitiatingEntity())) {
                    ResponseWriter.writeResponse(older, ServerErrorResponses.getStreamError(
                            StreamErrorCondition.CONFLICT, older.getXMLLang(), "Signed in elsewhere", null));
                    closer.schedule(() -> older.endSession(SessionContext.SessionTerminationCause.STREAM_ERROR), 1,
                            TimeUnit.SECONDS);
                }
                return super.bindSession(session);
            }
        };
        Accounts users = new Accounts(accounts);
        OfflineStore offline = new OfflineStore();
        OpenStorageProviderRegistry storage = new OpenStorageProviderRegistry();
        storage.add(users);
        storage.add(offline);
        storage.add(new MemoryRosterManager());

        OrderedInboundRelay internal = new OrderedInboundRelay(server, resources, users, offline);
        DeliveringExternalInboundStanzaRelay external = new DeliveringExternalInboundStanzaRelay();
        StanzaRelayBroker broker = new StanzaRelayBroker();
        broker.setInternalRelay(internal);
        broker.setExternalRelay(external);
        relay = new ChatRelay(broker, archive, accounts, domain);

        ServerFeatures features = new ServerFeatures();
        features.setStartTLSRequired(false);
        features.setAuthenticationMethods(Arrays.<SASLMechanism>asList(new Plain()));

        // Vysper's core dictionaries, and a stream start that skips TLS and offers stream management
        List<HandlerDictionary> dictionaries = new ArrayList<>();
        dictionaries.add(new DefaultHandlerDictionary(new PlainStreamStartHandler()));
        dictionaries.add(new BaseStreamStanzaDictionary());
        dictionaries.add(new SASLStanzaDictionary());
        dictionaries.add(new BindResourceDictionary());
        dictionaries.add(new SessionStanzaDictionary());

        DefaultServerRuntimeContext context = new DefaultServerRuntimeContext(server, relay, features, dictionaries,
                resources) {
            // Each connection's stanzas are handled in order, on its own I/O thread
            private final StanzaProcessor processor = new StreamManagement(new ProtocolWorker());

            @Override
            public StanzaProcessor getStanzaProcessor() {
                return processor;
            }
        };
        context.setStorageProviderRegistry(storage);
        broker.setServerRuntimeContext(context);
        internal.setServerRuntimeContext(context);
        external.setServerRuntimeContext(context);
        relay.setServerRuntimeContext(context);

        String mucDomain = MUC_SUBDOMAIN + "." + domain;
        context.addModule(new ServiceDiscoveryModule());
        context.addModule(new RosterModule());
        context.addModule(new XmppPingModule());
        context.addModule(new EntityTimeModule());
        context.addModule(new ChatModule(new ArchiveIQHandler(archive, mucDomain), new CarbonsIQHandler(),
                new PrivateStorageIQHandler()));
        context.addModule(new MucService(MUC_SUBDOMAIN, archive, EntityImpl.parse(SITE + "@" + mucDomain)));

        // Vysper's TCP endpoint, except that its codec's one UTF-8 decoder and encoder, which all
        // connections share, decode and encode one at a time, or stanzas arriving together garble
        // each other.
        endpoint = new NioSocketAcceptor();
        endpoint.getFilterChain().addLast("xmppCodec", new ProtocolCodecFilter(new StanzaWriterProtocolEncoder() {
            @Override
            public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
                synchronized (CharsetUtil.class) {
                    super.encode(session, message, out);
                }
            }
        }, new XMPPDecoder(new StanzaBuilderFactory()) {
            @Override
            public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
                synchronized (CharsetUtil.class) {
                    super.decode(session, in, out);
                }
            }
        }));
        XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter();
        handler.setServerRuntimeContext(context);
        endpoint.setHandler(handler);
        endpoint.setReuseAddress(true);
        endpoint.bind(new InetSocketAddress(port));
    }

    /**
     * Sends a chat message of the given type (e.g. "wink") from one user to another on the
     * server's behalf, as the API server asks when a member winks: it is stored and delivered like
     * a message the sender wrote. Users are app usernames with their user ids.
     */
    public void send(String type, String from, int fromId, String to, int toId, String body) throws Exception {
        send(type, from, fromId, to, toId, body, null, null);
    }

    /**
     * Sends a message as {@link #send(String, String, int, String, int, String)} does; a mail
     * (type "email") also carries its id (ext-info msgid) and title (x mail_title), as the app
     * reads a mail from a chat message.
     */
    public void send(String type, String from, int fromId, String to, int toId, String body, String mailId,
            String mailTitle) throws Exception {
        Entity sender = EntityImpl.parse(from + USER_SUFFIX + "@" + domain);
        Entity receiver = EntityImpl.parse(to + USER_SUFFIX + "@" + domain);
        StanzaBuilder message = StanzaBuilder.createMessageStanza(sender, receiver, MessageStanzaType.CHAT, null, body);
        message.startInnerElement("senderid", NamespaceURIs.JABBER_CLIENT).addText(String.valueOf(fromId))
                .endInnerElement();
        message.startInnerElement("receiverid", NamespaceURIs.JABBER_CLIENT).addText(String.valueOf(toId))
                .endInnerElement();
        message.startInnerElement("ext-info", "chat:xmpp:extend").startInnerElement("type", "chat:xmpp:extend")
                .addText(type).endInnerElement();
        if (mailId != null) {
            message.startInnerElement("msgid", "chat:xmpp:extend").addText(mailId).endInnerElement().endInnerElement()
                    .startInnerElement("x", "jabber:x:event").startInnerElement("mail_title", "jabber:x:event")
                    .addText(mailTitle).endInnerElement();
        }
        message.endInnerElement();
        relay.relay(receiver, XMPPCoreStanza.getWrapper(message.build()), new IgnoreFailureStrategy());
    }

    /**
     * How many 1:1 messages to the user are not read yet.
     */
    public int unread(String user) {
        return archive.unread(user).size();
    }

    public void stop() {
        if (endpoint != null) {
            endpoint.unbind();
            endpoint.dispose();
            endpoint = null;
        }
    }

    /**
     * Runs the server alone: ChatServer &lt;domain&gt; &lt;port&gt; [user:token ...].
     */
    public static void main(String[] args) throws Exception {
        final Map<String, String> tokens = new HashMap<>();
        for (int i = 2; i < args.length; i++) {
            String[] pair = args[i].split(":", 2);
            tokens.put(pair[0], pair[1]);
        }
        new ChatServer(args[0], Integer.parseInt(args[1]), new AccountCheck() {
            public boolean check(String user, String token) {
                return token != null && token.equals(tokens.get(user));
            }

            public boolean exists(String user) {
                return tokens.containsKey(user);
            }

            public boolean refuses(String user, String sender) {
                return false;
            }
        }).start();
    }
}
