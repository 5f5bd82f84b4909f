// Stand-in for the app's chat server (XMPP), which cannot be had; see ChatServer.
package com.norrovel.dating.stub.chat;

import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Part of the chat server stand-in: every 1:1 and room message the server routed, in memory,
 * with its read marks and per-user deletions. The custom IQs are answered from here.
 */
public class MessageArchive {

    /**
     * One stored message. Users are app usernames; room is the room JID of a room message.
     */
    public static class Item {
        public long id;
        public String from;
        public String to;
        public String room;
        public String nick;
        public Integer senderId;
        public Integer receiverId;
        public String body;
        public String type = "chat";
        public String appMessageId;
        public String link;
        public String emailId;
        public String emailTitle;
        public int ix;
        public int iy;
        public Date time;
        public boolean read;
        public final Set<String> deletedFor = new HashSet<>();
    }

    private final List<Item> items = new ArrayList<>();
    private long lastId;

    /**
     * Stores a message, giving it the next id and the current time (milliseconds, as the app stamps).
     */
    public synchronized Item add(Item item) {
        item.id = ++lastId;
        item.time = new Date();
        items.add(item);
        return item;
    }

    /**
     * Marks the message with this id as retracted.
     */
    public synchronized void retract(String messageId) {
        for (Item item : items) {
            if (String.valueOf(item.id).equals(messageId)) {
                item.type = "retracted";
            }
        }
    }

    /**
     * The newest size messages between the user and the peer (by the peer's user id) before the
     * given time, oldest first.
     */
    public synchronized List<Item> history(String user, Integer peerId, Date before, int size) {
        List<Item> page = new ArrayList<>();
        for (int i = items.size() - 1; i >= 0 && page.size() < size; i--) {
            Item item = items.get(i);
            if (visibleTo(item, user) && peerId.equals(peerIdOf(item, user))
                    && (before == null || item.time.before(before))) {
                page.add(item);
            }
        }
        Collections.reverse(page);
        return page;
    }

    /**
     * The last message of each conversation of the user, newest first, starting after the
     * conversations whose last message is not older than before.
     */
    public synchronized List<Item> contacts(String user, Date before, int size) {
        Map<String, Item> last = new LinkedHashMap<>();
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            if (visibleTo(item, user) && peerIdOf(item, user) != null) {
                String peer = user.equals(item.from) ? item.to : item.from;
                if (!last.containsKey(peer)) {
                    last.put(peer, item);
                }
            }
        }
        List<Item> page = new ArrayList<>();
        for (Item item : last.values()) {
            if (page.size() < size && (before == null || item.time.before(before))) {
                page.add(item);
            }
        }
        return page;
    }

    /**
     * The messages sent to the user and not read yet, oldest first.
     */
    public synchronized List<Item> unread(String user) {
        List<Item> list = new ArrayList<>();
        for (Item item : items) {
            if (visibleTo(item, user) && user.equals(item.to) && !item.read) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Marks every message from sender to the user as read.
     */
    public synchronized void readFrom(String user, String sender) {
        for (Item item : items) {
            if (item.room == null && user.equals(item.to) && sender.equals(item.from)) {
                item.read = true;
            }
        }
    }

    /**
     * Marks one message sent to the user as read.
     */
    public synchronized void read(String user, String messageId) {
        for (Item item : items) {
            if (item.room == null && user.equals(item.to) && String.valueOf(item.id).equals(messageId)) {
                item.read = true;
            }
        }
    }

    /**
     * Hides the whole conversation with the peer from the user.
     */
    public synchronized void delete(String user, Integer peerId) {
        for (Item item : items) {
            if (item.room == null && peerId.equals(peerIdOf(item, user))) {
                item.deletedFor.add(user);
            }
        }
    }

    /**
     * The newest size messages of the room, after since when given, oldest first.
     */
    public synchronized List<Item> room(String room, Date since, int size) {
        List<Item> page = new ArrayList<>();
        for (int i = items.size() - 1; i >= 0 && page.size() < size; i--) {
            Item item = items.get(i);
            if (room.equals(item.room) && (since == null || item.time.after(since))) {
                page.add(item);
            }
        }
        Collections.reverse(page);
        return page;
    }

    private static boolean visibleTo(Item item, String user) {
        return item.room == null && (user.equals(item.from) || user.equals(item.to)) && !item.deletedFor.contains(user);
    }

    /**
     * The other side's user id of a 1:1 message, as the sending app gave it.
     */
    private static Integer peerIdOf(Item item, String user) {
        return user.equals(item.from) ? item.receiverId : item.senderId;
    }

    /**
     * Times on the wire: UTC, milliseconds (XEP-0082 fractions, which the app reads).
     */
    public static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Reads a wire time, or any XEP-0082 time (fractions of a second, a zone offset). Null or
     * empty gives null.
     */
    public static Date parse(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return Date.from(OffsetDateTime.parse(value).toInstant());
    }
}
