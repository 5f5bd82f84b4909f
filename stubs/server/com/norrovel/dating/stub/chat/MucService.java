// Stand-in for the app's chat server (XMPP), which cannot be had; see ChatServer.
package com.norrovel.dating.stub.chat;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.vysper.xml.fragment.Attribute;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.delivery.failure.DeliveryException;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.protocol.NamespaceURIs;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.components.Component;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.MessageStanza;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.PresenceStanza;
import org.apache.vysper.xmpp.stanza.PresenceStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.stanza.XMPPCoreStanza;
import org.slf4j.LoggerFactory;

import static com.norrovel.dating.stub.chat.ChatRelay.child;
import static com.norrovel.dating.stub.chat.ChatRelay.number;
import static com.norrovel.dating.stub.chat.ChatRelay.text;

/**
 * Part of the chat server stand-in: the multi-user chat service at muc.&lt;domain&gt; (XEP-0045,
 * the parts the app uses). The public chat room always exists; a user creates a private group
 * by entering a new room, configures it through the owner form (name, persistent, members
 * only), invites members (an invitation makes the invitee a member and also carries a
 * jabber:x:conference element and the server time) and grants or revokes affiliations through
 * the admin list. Rooms are non-anonymous; every posted message gets a message id, the server
 * time and the poster's profileId, and is kept for the join history and chatroom-history.
 * Occupants whose session has ended are dropped on the next stanza to their room.
 */
class MucService extends DefaultModule implements Component, StanzaProcessor {

    static final String MUC = "http://jabber.org/protocol/muc";
    static final String MUC_USER = MUC + "#user";
    static final String MUC_ADMIN = MUC + "#admin";
    static final String MUC_OWNER = MUC + "#owner";
    static final String DATA = "jabber:x:data";
    static final String STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas";

    private static class Occupant {
        Entity jid;
        String nick;
        String show;
        String status;
    }

    private static class Room {
        final Entity jid;
        String name;
        String subject = "";
        boolean persistent;
        boolean membersOnly;
        /** Bare JID to owner, admin or member. */
        final Map<String, String> affiliations = new HashMap<>();
        /** Full JID to occupant, in order of entry. */
        final Map<String, Occupant> occupants = new LinkedHashMap<>();
        /** Posted messages as sent to occupants (without to), with their times. */
        final List<Stanza> history = new ArrayList<>();
        final List<Date> historyTimes = new ArrayList<>();

        Room(Entity jid) {
            this.jid = jid;
            this.name = jid.getNode();
        }

        String affiliation(Entity user) {
            String affiliation = affiliations.get(user.getBareJID().getFullQualifiedName());
            return affiliation == null ? "none" : affiliation;
        }
    }

    private final String subdomain;
    private final MessageArchive archive;
    private final Map<String, Room> rooms = new HashMap<>();
    private ServerRuntimeContext context;

    /**
     * @param publicRoom the public chat room's JID, which always exists and is open to all
     */
    MucService(String subdomain, MessageArchive archive, Entity publicRoom) {
        this.subdomain = subdomain;
        this.archive = archive;
        Room room = new Room(publicRoom);
        room.persistent = true;
        rooms.put(publicRoom.getFullQualifiedName(), room);
    }

    @Override
    public void initialize(ServerRuntimeContext serverRuntimeContext) {
        context = serverRuntimeContext;
    }

    @Override
    public String getName() {
        return "chat stand-in rooms";
    }

    @Override
    public String getVersion() {
        return "1";
    }

    public String getSubdomain() {
        return subdomain;
    }

    public StanzaProcessor getStanzaProcessor() {
        return this;
    }

    public void processTLSEstablished(SessionContext sessionContext, SessionStateHolder sessionStateHolder) {
        throw new UnsupportedOperationException("a component has no TLS");
    }

    public synchronized void processStanza(ServerRuntimeContext serverRuntimeContext, SessionContext sessionContext,
            Stanza stanza, SessionStateHolder sessionStateHolder) {
        XMPPCoreStanza core = XMPPCoreStanza.getWrapper(stanza);
        if (core == null || core.getTo() == null || core.getFrom() == null || core.isError()) {
            return;
        }
        Room room = rooms.get(core.getTo().getBareJID().getFullQualifiedName());
        try {
            if (room != null) {
                dropEndedSessions(room);
            }
            if (core instanceof PresenceStanza) {
                presence(room, (PresenceStanza) core);
            } else if (core instanceof MessageStanza) {
                message(room, (MessageStanza) core);
            } else if (core instanceof IQStanza) {
                iq(room, (IQStanza) core);
            }
        } catch (DeliveryException | RuntimeException e) {
            LoggerFactory.getLogger(MucService.class).warn("room stanza failed: " + stanza, e);
        }
    }

    // ---- presence: enter, status change, leave

    private void presence(Room room, PresenceStanza presence) throws DeliveryException {
        Entity user = presence.getFrom();
        String nick = presence.getTo().getResource();
        if (presence.getPresenceType() == PresenceStanzaType.UNAVAILABLE) {
            if (room != null) {
                leave(room, user.getFullQualifiedName(), null);
            }
            return;
        }
        if (presence.getPresenceType() != null) {
            return;
        }
        if (nick == null) {
            send(error(presence, presence.getTo(), "modify", "jid-malformed"));
            return;
        }
        boolean created = room == null;
        // In this stub, a newly created room is open to others at once, even though status 201 is
        // sent. XEP-0045 keeps a new room locked until its owner submits a configuration or
        // accepts the default one.
        if (created) {
            room = new Room(presence.getTo().getBareJID());
            room.affiliations.put(user.getBareJID().getFullQualifiedName(), "owner");
            rooms.put(room.jid.getFullQualifiedName(), room);
        }
        Occupant occupant = room.occupants.get(user.getFullQualifiedName());
        String show = text(child(presence, "show", null));
        String status = text(child(presence, "status", null));
        if (occupant != null) {
            occupant.show = show;
            occupant.status = status;
            for (Occupant other : room.occupants.values()) {
                send(occupantPresence(room, occupant, other.jid, false, null));
            }
            return;
        }
        if (room.membersOnly && "none".equals(room.affiliation(user))) {
            send(error(presence, presence.getTo(), "auth", "registration-required"));
            return;
        }
        for (Occupant other : room.occupants.values()) {
            if (other.nick.equals(nick) && !other.jid.getBareJID().equals(user.getBareJID())) {
                send(error(presence, presence.getTo(), "cancel", "conflict"));
                return;
            }
        }
        occupant = new Occupant();
        occupant.jid = user;
        occupant.nick = nick;
        occupant.show = show;
        occupant.status = status;
        for (Occupant other : room.occupants.values()) {
            send(occupantPresence(room, other, user, false, null));
        }
        room.occupants.put(user.getFullQualifiedName(), occupant);
        for (Occupant other : room.occupants.values()) {
            if (other == occupant) {
                send(occupantPresence(room, occupant, user, false, null, "100", "110", created ? "201" : null));
            } else {
                send(occupantPresence(room, occupant, other.jid, false, null));
            }
        }
        sendHistory(room, user, child(child(presence, "x", MUC), "history", null));
        send(StanzaBuilder.createMessageStanza(room.jid, user, MessageStanzaType.GROUPCHAT, null, null)
                .startInnerElement("subject", NamespaceURIs.JABBER_CLIENT).addText(room.subject).endInnerElement()
                .build());
    }

    /**
     * Removes an occupant and tells everyone, the leaver included. An affiliation given is the
     * leaver's new one after a removal (status 321).
     */
    private void leave(Room room, String fullJid, String newAffiliation) throws DeliveryException {
        Occupant gone = room.occupants.remove(fullJid);
        if (gone == null) {
            return;
        }
        String removed = newAffiliation == null ? null : "321";
        send(occupantPresence(room, gone, gone.jid, true, newAffiliation, "110", removed));
        for (Occupant other : room.occupants.values()) {
            send(occupantPresence(room, gone, other.jid, true, newAffiliation, removed));
        }
        if (!room.persistent && room.occupants.isEmpty()) {
            rooms.remove(room.jid.getFullQualifiedName());
        }
    }

    private void dropEndedSessions(Room room) throws DeliveryException {
        for (Occupant occupant : new ArrayList<>(room.occupants.values())) {
            String resource = occupant.jid.getResource();
            if (resource == null || context.getResourceRegistry().getSessionContext(resource) == null) {
                leave(room, occupant.jid.getFullQualifiedName(), null);
            }
        }
    }

    private Stanza occupantPresence(Room room, Occupant about, Entity to, boolean unavailable, String affiliation,
            String... codes) {
        String itemAffiliation = affiliation != null ? affiliation : room.affiliation(about.jid);
        StanzaBuilder builder = StanzaBuilder.createPresenceStanza(new EntityImpl(room.jid, about.nick), to, null,
                unavailable ? PresenceStanzaType.UNAVAILABLE : null, unavailable ? null : about.show,
                unavailable ? null : about.status);
        builder.startInnerElement("x", MUC_USER).startInnerElement("item", MUC_USER)
                .addAttribute("affiliation", itemAffiliation)
                .addAttribute("role", unavailable ? "none" : role(itemAffiliation))
                .addAttribute("jid", about.jid.getFullQualifiedName()).endInnerElement();
        for (String code : codes) {
            if (code != null) {
                builder.startInnerElement("status", MUC_USER).addAttribute("code", code).endInnerElement();
            }
        }
        return builder.endInnerElement().build();
    }

    private static String role(String affiliation) {
        return "owner".equals(affiliation) || "admin".equals(affiliation) ? "moderator" : "participant";
    }

    /**
     * Sends the posted messages a join asks for (since, seconds, maxstanzas); none when it asks
     * for no history.
     */
    private void sendHistory(Room room, Entity user, XMLElement history) throws DeliveryException {
        // Only a maxchars of 0 is honoured in this stub; any other maxchars value sets no
        // character limit. In XEP-0045, maxchars caps the characters of history that are sent.
        if (history == null || "0".equals(history.getAttributeValue("maxchars"))) {
            return;
        }
        Date since = MessageArchive.parse(history.getAttributeValue("since"));
        Integer seconds = number(history.getAttributeValue("seconds"));
        if (seconds != null) {
            since = new Date(System.currentTimeMillis() - seconds * 1000L);
        }
        List<Integer> chosen = new ArrayList<>();
        for (int i = 0; i < room.history.size(); i++) {
            if (since == null || !room.historyTimes.get(i).before(since)) {
                chosen.add(i);
            }
        }
        Integer max = number(history.getAttributeValue("maxstanzas"));
        if (max != null && chosen.size() > max) {
            chosen = chosen.subList(chosen.size() - max, chosen.size());
        }
        for (int i : chosen) {
            send(StanzaBuilder.createClone(room.history.get(i), true, attributes("to", user.getFullQualifiedName()))
                    .startInnerElement("delay", "urn:xmpp:delay").addAttribute("from", room.jid.getFullQualifiedName())
                    .addAttribute("stamp", MessageArchive.format(room.historyTimes.get(i))).endInnerElement().build());
        }
    }

    // ---- messages: posts, subject, invitations

    private void message(Room room, MessageStanza message) throws DeliveryException {
        Entity user = message.getFrom();
        if (room == null) {
            send(error(message, message.getTo(), "cancel", "item-not-found"));
            return;
        }
        Occupant sender = room.occupants.get(user.getFullQualifiedName());
        if (message.getMessageType() != MessageStanzaType.GROUPCHAT) {
            XMLElement x = child(message, "x", MUC_USER);
            if (x != null && sender != null) {
                for (XMLElement invite : x.getInnerElementsNamed("invite")) {
                    invite(room, sender, invite);
                }
            }
            return;
        }
        if (sender == null) {
            send(error(message, room.jid, "modify", "not-acceptable"));
            return;
        }
        Entity from = new EntityImpl(room.jid, sender.nick);
        String subject = text(child(message, "subject", null));
        String body = text(child(message, "body", null));
        StanzaBuilder post = StanzaBuilder.createClone(message, true, attributes("from", from.getFullQualifiedName()));
        Date time = null;
        if (subject != null && body == null) {
            room.subject = subject;
        } else if (body != null) {
            MessageArchive.Item item = new MessageArchive.Item();
            item.room = room.jid.getFullQualifiedName();
            item.from = Accounts.user(user);
            item.nick = sender.nick;
            item.senderId = number(text(child(message, "senderid", null)));
            item.body = body;
            archive.add(item);
            post.startInnerElement("messageid", "chat:extend:id").addText(String.valueOf(item.id)).endInnerElement();
            post.startInnerElement("timestamp", "jabber:extend:event").addText(MessageArchive.format(item.time))
                    .endInnerElement();
            if (item.senderId != null) {
                post.startInnerElement("profileId", NamespaceURIs.JABBER_CLIENT).addText(String.valueOf(item.senderId))
                        .endInnerElement();
            }
            time = item.time;
        }
        String retracted = ChatRelay.attribute(child(message, "retract", null), "id");
        if (retracted != null) {
            archive.retract(retracted);
        }
        Stanza posted = post.build();
        if (time != null) {
            room.history.add(posted);
            room.historyTimes.add(time);
        }
        for (Occupant occupant : room.occupants.values()) {
            send(StanzaBuilder.createClone(posted, true, attributes("to", occupant.jid.getFullQualifiedName())).build());
        }
    }

    private void invite(Room room, Occupant sender, XMLElement invite) throws DeliveryException {
        Entity invitee = EntityImpl.parseUnchecked(invite.getAttributeValue("to"));
        String reason = text(child(invite, "reason", null));
        if ("none".equals(room.affiliation(invitee))) {
            room.affiliations.put(invitee.getBareJID().getFullQualifiedName(), "member");
        }
        StanzaBuilder message = StanzaBuilder.createMessageStanza(room.jid, invitee, null, null);
        message.startInnerElement("x", MUC_USER).startInnerElement("invite", MUC_USER)
                .addAttribute("from", sender.jid.getFullQualifiedName());
        if (reason != null) {
            message.startInnerElement("reason", MUC_USER).addText(reason).endInnerElement();
        }
        message.endInnerElement().endInnerElement();
        message.startInnerElement("x", "jabber:x:conference").addAttribute("jid", room.jid.getFullQualifiedName());
        if (reason != null) {
            message.addAttribute("reason", reason);
        }
        message.endInnerElement();
        message.startInnerElement("timestamp", "jabber:extend:event").addText(MessageArchive.format(new Date()))
                .endInnerElement();
        send(message.build());
    }

    // ---- IQs: owner form, affiliation lists

    private void iq(Room room, IQStanza iq) throws DeliveryException {
        XMLElement query = iq.getFirstInnerElement();
        String namespace = query == null ? "" : query.getNamespaceURI();
        if (room == null) {
            send(error(iq, iq.getTo(), "cancel", "item-not-found"));
        } else if (MUC_OWNER.equals(namespace)) {
            owner(room, iq, query);
        } else if (MUC_ADMIN.equals(namespace)) {
            admin(room, iq, query);
        } else if (iq.getIQType() == IQStanzaType.GET || iq.getIQType() == IQStanzaType.SET) {
            send(error(iq, room.jid, "cancel", "feature-not-implemented"));
        }
    }

    private void owner(Room room, IQStanza iq, XMLElement query) throws DeliveryException {
        if (!"owner".equals(room.affiliation(iq.getFrom()))) {
            send(error(iq, room.jid, "auth", "forbidden"));
            return;
        }
        StanzaBuilder reply = StanzaBuilder.createIQStanza(room.jid, iq.getFrom(), IQStanzaType.RESULT, iq.getID());
        if (iq.getIQType() == IQStanzaType.GET) {
            reply.startInnerElement("query", MUC_OWNER).startInnerElement("x", DATA).addAttribute("type", "form");
            field(reply, "FORM_TYPE", "hidden", MUC + "#roomconfig");
            field(reply, "muc#roomconfig_roomname", "text-single", room.name);
            field(reply, "muc#roomconfig_persistentroom", "boolean", room.persistent ? "1" : "0");
            field(reply, "muc#roomconfig_maxusers", "list-single", "0");
            field(reply, "muc#roomconfig_membersonly", "boolean", room.membersOnly ? "1" : "0");
            field(reply, "muc#roomconfig_enablelogging", "boolean", "1");
            field(reply, "x-muc#roomconfig_canchangenick", "boolean", "1");
            field(reply, "x-muc#roomconfig_registration", "boolean", "1");
            reply.endInnerElement().endInnerElement();
        } else {
            XMLElement form = child(query, "x", DATA);
            if (form != null && "submit".equals(form.getAttributeValue("type"))) {
                // Of the submitted fields, only the room name, persistent and members-only are
                // applied; maxusers, enablelogging and the other offered fields are accepted and
                // ignored. The form always reports maxusers as 0.
                for (XMLElement field : form.getInnerElementsNamed("field")) {
                    String value = text(child(field, "value", null));
                    String var = field.getAttributeValue("var");
                    if ("muc#roomconfig_roomname".equals(var) && value != null) {
                        room.name = value;
                    } else if ("muc#roomconfig_persistentroom".equals(var)) {
                        room.persistent = "1".equals(value) || "true".equals(value);
                    } else if ("muc#roomconfig_membersonly".equals(var)) {
                        room.membersOnly = "1".equals(value) || "true".equals(value);
                    }
                }
            }
        }
        send(reply.build());
    }

    private static void field(StanzaBuilder form, String var, String type, String value) {
        form.startInnerElement("field", DATA).addAttribute("var", var).addAttribute("type", type);
        form.startInnerElement("value", DATA).addText(value).endInnerElement();
        if ("list-single".equals(type)) {
            for (String option : new String[] {"0", "10", "20", "30", "50", "100"}) {
                form.startInnerElement("option", DATA).startInnerElement("value", DATA).addText(option)
                        .endInnerElement().endInnerElement();
            }
        }
        form.endInnerElement();
    }

    private void admin(Room room, IQStanza iq, XMLElement query) throws DeliveryException {
        Entity requester = iq.getFrom();
        StanzaBuilder reply = StanzaBuilder.createIQStanza(room.jid, requester, IQStanzaType.RESULT, iq.getID());
        if (iq.getIQType() == IQStanzaType.GET) {
            reply.startInnerElement("query", MUC_ADMIN);
            for (XMLElement asked : query.getInnerElementsNamed("item")) {
                String affiliation = asked.getAttributeValue("affiliation");
                for (Map.Entry<String, String> entry : room.affiliations.entrySet()) {
                    if (entry.getValue().equals(affiliation)) {
                        reply.startInnerElement("item", MUC_ADMIN).addAttribute("affiliation", affiliation)
                                .addAttribute("jid", entry.getKey());
                        Occupant occupant = occupantOf(room, entry.getKey());
                        if (occupant != null) {
                            reply.addAttribute("nick", occupant.nick).addAttribute("role", role(affiliation));
                        }
                        reply.endInnerElement();
                    }
                }
            }
            send(reply.endInnerElement().build());
            return;
        }
        String own = room.affiliation(requester);
        boolean manager = "owner".equals(own) || "admin".equals(own);
        List<XMLElement> items = query.getInnerElementsNamed("item");
        for (XMLElement item : items) {
            String jid = item.getAttributeValue("jid");
            String affiliation = item.getAttributeValue("affiliation");
            if (jid == null || affiliation == null) {
                continue;
            }
            Entity target = EntityImpl.parseUnchecked(jid).getBareJID();
            boolean self = target.equals(requester.getBareJID()) && "none".equals(affiliation);
            boolean ownerChange = "owner".equals(room.affiliation(target)) || "owner".equals(affiliation);
            if (!self && (!manager || (ownerChange && !"owner".equals(own)))) {
                send(error(iq, room.jid, "auth", "forbidden"));
                return;
            }
        }
        for (XMLElement item : items) {
            String jid = item.getAttributeValue("jid");
            String affiliation = item.getAttributeValue("affiliation");
            if (jid != null && affiliation != null) {
                setAffiliation(room, EntityImpl.parseUnchecked(jid).getBareJID(), affiliation);
            }
        }
        send(reply.build());
    }

    /**
     * Changes an affiliation and tells the occupants. Someone who loses it leaves the room (status
     * 321); for someone not in the room, the occupants still get an unavailable presence with
     * affiliation none, so they can drop the member.
     */
    private void setAffiliation(Room room, Entity target, String affiliation) throws DeliveryException {
        String key = target.getFullQualifiedName();
        // In this stub, an outcast only loses its affiliation, and no ban list is kept. The user
        // can therefore enter again unless the room is members-only, whereas XEP-0045 bars
        // outcasts from entering.
        boolean removed = "none".equals(affiliation) || "outcast".equals(affiliation);
        if (removed) {
            room.affiliations.remove(key);
        } else {
            room.affiliations.put(key, affiliation);
        }
        Occupant occupant = occupantOf(room, key);
        if (removed && occupant == null) {
            Occupant absent = new Occupant();
            absent.jid = target;
            absent.nick = Accounts.user(target) != null ? Accounts.user(target) : target.getNode();
            for (Occupant other : room.occupants.values()) {
                send(occupantPresence(room, absent, other.jid, true, "none", "321"));
            }
            return;
        }
        while (occupant != null) {
            if (removed) {
                leave(room, occupant.jid.getFullQualifiedName(), "none");
            } else {
                for (Occupant other : room.occupants.values()) {
                    send(occupantPresence(room, occupant, other.jid, false, null));
                }
            }
            occupant = removed ? occupantOf(room, key) : null;
        }
    }

    private static Occupant occupantOf(Room room, String bareJid) {
        for (Occupant occupant : room.occupants.values()) {
            if (occupant.jid.getBareJID().getFullQualifiedName().equals(bareJid)) {
                return occupant;
            }
        }
        return null;
    }

    // ---- helpers

    private void send(Stanza stanza) throws DeliveryException {
        context.getStanzaRelay().relay(stanza.getTo(), stanza, new IgnoreFailureStrategy());
    }

    private static List<Attribute> attributes(String name, String value) {
        List<Attribute> attributes = new ArrayList<>();
        attributes.add(new Attribute(name, value));
        return attributes;
    }

    /**
     * An error reply from the given address, holding the MUC element as XEP-0045 asks for
     * presence errors.
     */
    private static Stanza error(XMPPCoreStanza request, Entity from, String type, String condition) {
        StanzaBuilder error = new StanzaBuilder(request.getName(), NamespaceURIs.JABBER_CLIENT)
                .addAttribute("from", from.getFullQualifiedName())
                .addAttribute("to", request.getFrom().getFullQualifiedName()).addAttribute("type", "error");
        if (request.getID() != null) {
            error.addAttribute("id", request.getID());
        }
        if (request instanceof PresenceStanza) {
            error.startInnerElement("x", MUC).endInnerElement();
        }
        return error.startInnerElement("error", NamespaceURIs.JABBER_CLIENT).addAttribute("type", type)
                .startInnerElement(condition, STANZAS).endInnerElement().endInnerElement().build();
    }
}
