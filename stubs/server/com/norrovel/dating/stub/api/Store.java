/*
 * Stand-in for the app's HTTP backend, which can't be had here: the data of the API stand-in
 * (accounts, sessions, profiles, photos, relations between members, moments, questions, ...),
 * all in memory. Every handler works on this one object under its lock.
 */
package com.norrovel.dating.stub.api;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Store {

    /** Gender keys the app uses (MustacheGender): 1 woman, 2 man. */
    public static final int FEMALE = 1, MALE = 2;

    /** Album types as the app names them. */
    public static final String ALBUM_PUBLIC = "1", ALBUM_PRIVATE = "11", ALBUM_MOMENT = "25", ALBUM_CHAT = "chat";

    /** A member account with its profile. */
    public static final class Member {
        public final int id;
        String username;          // shown name ("nickname")
        String realUsername;      // login name and chat name
        String email = "", password = "";
        int gender;
        int matchGender;
        int matchAgeMin = 18, matchAgeMax = 99;
        int ageYear, ageMonth = 1, ageDay = 1;
        String country = "", countryName = "", stateId = "", stateShort = "", stateName = "", city = "", zip = "";
        double lat, lon;
        boolean located;
        /** Profile answers by the key the app sends (about, title, body, height_all, ...). */
        final Map<String, String> fields = new HashMap<>();
        final List<Photo> photos = new ArrayList<>();
        final List<Photo> privatePhotos = new ArrayList<>();
        final Map<String, List<Photo>> extraAlbums = new TreeMap<>();
        final List<Photo> deniedPhotos = new ArrayList<>();
        final List<String> oldRealUsernames = new ArrayList<>();
        long created, lastLogin, lastActive;
        boolean disabled;
        int suspended;
        /** The suspended member's steps back in (user_suspended_verify_process): 0 the phone, 1 Facebook, 2 done. */
        int suspendVerify;
        boolean golden;
        final Set<String> imTokens = new HashSet<>();
        String deviceId = "", facebookId = "", facebookToken = "", phone = "";
        boolean emailVerified, phoneVerified, photoVerifyRequested;
        String emailCode = "";
        final Map<String, String> notify = new LinkedHashMap<>();
        final Map<String, String> privacy = new LinkedHashMap<>();
        int coins;
        String lastFreeGiftDay = "";
        boolean agreedGuidelines, agreedTerms;
        String blogName = "", blogDesc = "";
        int failedLogins;
        String captchaKey = "", captchaCode = "";
        final Map<String, Long> seen = new HashMap<>();
        final Map<String, String> answers = new LinkedHashMap<>();
        final Set<String> skippedQuestions = new HashSet<>();
        final Set<String> promoCodes = new HashSet<>();
        final List<Map<String, String>> videos = new ArrayList<>();
        final Set<Integer> confirmedTasks = new HashSet<>();
        long onlineSeconds;
        String discountStart = "";

        Member(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getRealUsername() {
            return realUsername;
        }

        public int getGender() {
            return gender;
        }

        public int getAge() {
            return Store.age(ageYear, ageMonth, ageDay);
        }

        public String getCity() {
            return city;
        }

        public boolean isDisabled() {
            return disabled;
        }

        /** The main photo's id, or 0. */
        public int getMainPhotoId() {
            return photos.isEmpty() ? 0 : photos.get(0).id;
        }

        String field(String key) {
            String v = fields.get(key);
            return v == null ? "" : v;
        }

        int intField(String key) {
            return toInt(fields.get(key), 0);
        }

        String priv(String key) {
            String v = privacy.get(key);
            return v == null ? "0" : v;
        }

        boolean online(long now) {
            return !disabled && now - lastActive < 15 * 60 * 1000L && !"1".equals(priv("hidden_online"));
        }
    }

    /** An uploaded image. */
    public static final class Photo {
        final int id;
        final int owner;
        String album;
        byte[] data;
        String contentType = "image/jpeg";
        int width, height;
        String desc = "";
        long time;
        int lowQualityNotices;

        Photo(int id, int owner, String album) {
            this.id = id;
            this.owner = owner;
            this.album = album;
        }

        public byte[] getData() {
            return data;
        }

        public String getContentType() {
            return contentType;
        }
    }

    /** A posted moment (activity). */
    static final class Moment {
        int id, owner;
        String type, title, desc, appId = "";
        final List<Photo> images = new ArrayList<>();
        long time;
        final Map<Integer, Long> likes = new LinkedHashMap<>();
        final List<Comment> comments = new ArrayList<>();
        int views;
    }

    /** A comment on a moment or on a profile. */
    static final class Comment {
        int id, target, poster, mentioned;
        String text;
        long time;
        boolean hidden;
        final Set<Integer> likes = new HashSet<>();
    }

    static final class Gift {
        int id, from, to, type;
        long time;
    }

    static final class Notice {
        int id, to, from, momentId, commentId;
        String type;
        long time;
        boolean seen;
    }

    static final class Report {
        int from, about;
        final Map<String, String> params = new HashMap<>();
        final List<Photo> screenshots = new ArrayList<>();
        long time;
    }

    static final class Question {
        final String id, text;
        final String[][] answers; // {answer_id, text}

        Question(String id, String text, String[][] answers) {
            this.id = id;
            this.text = text;
            this.answers = answers;
        }
    }

    static final class Mail {
        int id, from, to;
        String title, html;
        long time;
    }

    /** Directed relations a -> b, each with the time it was made. */
    static final class Edges {
        private final Map<Integer, Map<Integer, Long>> out = new HashMap<>();
        private final Map<Integer, Map<Integer, Long>> in = new HashMap<>();

        void put(int a, int b, long time) {
            out.computeIfAbsent(a, k -> new HashMap<>()).put(b, time);
            in.computeIfAbsent(b, k -> new HashMap<>()).put(a, time);
        }

        boolean has(int a, int b) {
            Map<Integer, Long> m = out.get(a);
            return m != null && m.containsKey(b);
        }

        long time(int a, int b) {
            Map<Integer, Long> m = out.get(a);
            Long t = m == null ? null : m.get(b);
            return t == null ? 0 : t;
        }

        boolean remove(int a, int b) {
            Map<Integer, Long> m = out.get(a);
            boolean had = m != null && m.remove(b) != null;
            Map<Integer, Long> r = in.get(b);
            if (r != null) {
                r.remove(a);
            }
            return had;
        }

        void removeAll(int id) {
            for (Integer b : new ArrayList<>(from(id).keySet())) {
                remove(id, b);
            }
            for (Integer a : new ArrayList<>(to(id).keySet())) {
                remove(a, id);
            }
        }

        /** Targets of a, newest first. */
        LinkedHashMap<Integer, Long> from(int a) {
            return sorted(out.get(a));
        }

        /** Sources pointing at b, newest first. */
        LinkedHashMap<Integer, Long> to(int b) {
            return sorted(in.get(b));
        }

        private static LinkedHashMap<Integer, Long> sorted(Map<Integer, Long> m) {
            LinkedHashMap<Integer, Long> r = new LinkedHashMap<>();
            if (m == null) {
                return r;
            }
            List<Map.Entry<Integer, Long>> list = new ArrayList<>(m.entrySet());
            list.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
            for (Map.Entry<Integer, Long> e : list) {
                r.put(e.getKey(), e.getValue());
            }
            return r;
        }
    }

    /** Something the chat stand-in may want to pass on as a message (a wink, a match). */
    public interface Listener {
        void onEvent(String type, Member from, Member to, String body);
    }

    // ---- state ----
    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<Integer, Photo> photoById = new HashMap<>();
    final Edges winks = new Edges(), favs = new Edges(), visits = new Edges(), likes = new Edges(),
            passes = new Edges(), blocks = new Edges(), friendRequests = new Edges(), friends = new Edges(),
            albumRequests = new Edges(), albumAccess = new Edges(), lessLikes = new Edges(),
            photoRequests = new Edges(), blogFollows = new Edges(), hiddenFromMe = new Edges();
    final Map<Integer, Map<Integer, Integer>> rates = new HashMap<>();
    final Map<Integer, Moment> moments = new LinkedHashMap<>();
    final Map<Integer, Comment> momentComments = new HashMap<>();
    /** Moments a member reported and no longer sees. */
    final Map<Integer, Set<Integer>> hiddenMoments = new HashMap<>();
    final Map<Integer, Comment> profileComments = new LinkedHashMap<>();
    final List<Gift> gifts = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    final Map<Integer, Mail> mails = new HashMap<>();
    final Map<String, Integer> promoCodes = new HashMap<>();
    /** The last code or text "sent" to a phone number or e-mail address. */
    final Map<String, String> outbox = new HashMap<>();
    final Map<String, String> verifiedPhones = new HashMap<>();
    final Map<String, String[]> captchas = new HashMap<>();
    final List<Question> questions = new ArrayList<>();
    final Map<Integer, List<Map<String, Object>>> purchases = new HashMap<>();
    final List<Object[]> errorCodes = new ArrayList<>();
    final List<Object[]> failedPayments = new ArrayList<>();
    final List<Listener> listeners = new ArrayList<>();
    boolean paid;
    /** The newer version of the app that get_app_info offers (ApiServer.setLatestVersion), or null: none. */
    Map<String, Object> latestVersion;
    /** The chat address form: login name + suffix + "@" + domain (IMManager.JID, server_im_domain). */
    String jidSuffix = "__dating", imDomain = "localhost";
    int searchIds;
    private int nextId = 1000, nextPhoto = 1, nextItem = 1;
    private final SecureRandom random = new SecureRandom();

    Store() {
        Seed.fill(this);
    }

    // ---- ids, times ----
    synchronized int newMemberId() {
        return nextId++;
    }

    synchronized int newItemId() {
        return nextItem++;
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(t));
    }

    static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(t));
    }

    /** The "dd-MMM-yy" form the app parses for sent_date. */
    static String shortDate(long t) {
        return new SimpleDateFormat("dd-MMM-yy", Locale.US).format(new Date(t));
    }

    static int age(int year, int month, int day) {
        if (year <= 0) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        int age = c.get(Calendar.YEAR) - year;
        int m = c.get(Calendar.MONTH) + 1;
        if (m < month || (m == month && c.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    static int toInt(Object v, int def) {
        if (v == null) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- members and sessions ----
    Member addMember() {
        Member m = new Member(newMemberId());
        m.created = m.lastLogin = m.lastActive = now();
        m.notify.put("message_notice_on", "1");
        m.notify.put("connection_notice_on", "1");
        m.notify.put("private_album_req_notice_on", "1");
        m.notify.put("no_mail_to_real_email", "0");
        for (String k : new String[]{"blog_status", "favorite_me_status", "liked_me_status", "matches_status",
                "message_status", "private_photo_status", "view_me_status", "winked_me_status"}) {
            m.notify.put(k, "1");
        }
        members.put(m.id, m);
        return m;
    }

    /** A member by login name, shown name, old login name or e-mail, ignoring case. */
    public synchronized Member memberByUsername(String name) {
        if (name == null) {
            return null;
        }
        for (Member m : members.values()) {
            if (name.equalsIgnoreCase(m.realUsername)) {
                return m;
            }
        }
        return null;
    }

    Member memberByLogin(String name) {
        Member m = memberByUsername(name);
        if (m != null) {
            return m;
        }
        for (Member x : members.values()) {
            if (name.equalsIgnoreCase(x.email) || name.equalsIgnoreCase(x.username)) {
                return x;
            }
        }
        return null;
    }

    Member memberByOldName(String name) {
        for (Member m : members.values()) {
            for (String old : m.oldRealUsernames) {
                if (old.equalsIgnoreCase(name)) {
                    return m;
                }
            }
        }
        return null;
    }

    public synchronized Member member(int id) {
        return members.get(id);
    }

    Member member(String id) {
        return members.get(toInt(id, -1));
    }

    public synchronized List<Member> allMembers() {
        return new ArrayList<>(members.values());
    }

    String openSession(Member m) {
        String s = "s" + token(16);
        sessions.put(s, m.id);
        m.lastLogin = m.lastActive = now();
        String im = token(12);
        m.imTokens.add(im);
        return s;
    }

    Member bySession(String session) {
        if (session == null) {
            return null;
        }
        Integer id = sessions.get(session);
        Member m = id == null ? null : members.get(id);
        return m == null || m.disabled ? null : m;
    }

    void closeSessions(Member m) {
        sessions.values().removeIf(id -> id == m.id);
        m.imTokens.clear();
    }

    /** The IM token last issued to the member, for the login answer. */
    static String lastToken(Member m) {
        String last = "";
        for (String t : m.imTokens) {
            last = t;
        }
        return last;
    }

    /**
     * Checks the password the chat server is given: an IM token issued to this member (login or
     * getSig), or a live session id without its first character (the app's fallback).
     */
    public synchronized boolean checkImToken(String username, String token) {
        Member m = memberByUsername(username);
        if (m == null || m.disabled || token == null || token.isEmpty()) {
            return false;
        }
        if (m.imTokens.contains(token)) {
            return true;
        }
        for (Map.Entry<String, Integer> e : sessions.entrySet()) {
            if (e.getValue() == m.id && e.getKey().substring(1).equals(token)) {
                return true;
            }
        }
        return false;
    }

    /** The member's chat address. */
    public synchronized String jid(Member m) {
        return m.realUsername + jidSuffix + "@" + imDomain;
    }

    /** Sets the chat address form (the chat stand-in knows IMManager.JID and its domain). */
    public synchronized void setJidFormat(String suffix, String domain) {
        jidSuffix = suffix == null ? "" : suffix;
        imDomain = domain == null ? "localhost" : domain;
    }

    /** Counts a member's unread chat messages for get_new_messages; the chat stand-in may set it. */
    public interface UnreadCounter {
        int unread(Member m);
    }

    UnreadCounter unreadCounter = m -> 0;

    public synchronized void setUnreadCounter(UnreadCounter c) {
        unreadCounter = c;
    }

    /** Whether a blocked b (the chat stand-in refuses messages then). */
    public synchronized boolean isBlocked(int a, int b) {
        return blocks.has(a, b);
    }

    /**
     * Whether member a did one thing to member b (usernames), for tests: "wink", "fav", "visit",
     * "like", "block", "friend_request", "friend".
     */
    public synchronized boolean did(String a, String what, String b) {
        Edges e = what.equals("wink") ? winks : what.equals("fav") ? favs : what.equals("visit") ? visits
                : what.equals("like") ? likes : what.equals("block") ? blocks
                : what.equals("friend_request") ? friendRequests : what.equals("friend") ? friends : null;
        if (e == null) {
            throw new IllegalArgumentException(what);
        }
        return e.has(memberByUsername(a).id, memberByUsername(b).id);
    }

    /** The stars member a gave member b (usernames), 0 for none; for tests. */
    public synchronized int rating(String a, String b) {
        Map<Integer, Integer> r = rates.get(memberByUsername(b).id);
        Integer stars = r == null ? null : r.get(memberByUsername(a).id);
        return stars == null ? 0 : stars;
    }

    /** Something that passes a stored mail on to its receiver. */
    public interface MailTeller {
        void tell(Member from, Member to, int id, String title, String text);
    }

    /** Tells each stored mail (its text without the markup). */
    public synchronized void tellMails(MailTeller t) {
        for (Mail m : mails.values()) {
            t.tell(member(m.from), member(m.to), m.id, m.title, m.html.replaceAll("<[^>]*>", ""));
        }
    }

    public synchronized void addListener(Listener l) {
        listeners.add(l);
    }

    void fire(String type, Member from, Member to, String body) {
        for (Listener l : new ArrayList<>(listeners)) {
            try {
                l.onEvent(type, from, to, body);
            } catch (RuntimeException ignored) {
            }
        }
    }

    // ---- photos ----
    Photo addPhoto(Member owner, String album, byte[] data, String contentType) {
        Photo p = new Photo(nextPhoto++, owner == null ? 0 : owner.id, album);
        p.data = data;
        if (contentType != null && contentType.startsWith("image/")) {
            p.contentType = contentType;
        }
        int[] size = Images.size(data);
        p.width = size[0];
        p.height = size[1];
        p.time = now();
        photoById.put(p.id, p);
        return p;
    }

    /** The list of an album of the member. */
    List<Photo> album(Member m, String type) {
        if (ALBUM_PUBLIC.equals(type) || "2".equals(type) || type == null || type.isEmpty()) {
            return m.photos;
        }
        if (ALBUM_PRIVATE.equals(type)) {
            return m.privatePhotos;
        }
        return m.extraAlbums.computeIfAbsent(type, k -> new ArrayList<>());
    }

    Photo findOwnPhoto(Member m, String id) {
        Photo p = photoById.get(toInt(id, -1));
        return p != null && p.owner == m.id ? p : null;
    }

    void removePhoto(Member m, Photo p) {
        m.photos.remove(p);
        m.privatePhotos.remove(p);
        m.deniedPhotos.remove(p);
        for (List<Photo> l : m.extraAlbums.values()) {
            l.remove(p);
        }
        photoById.remove(p.id);
    }

    public synchronized Photo photo(int id) {
        return photoById.get(id);
    }

    // ---- relations ----
    /** a can see b in lists: neither blocked, b not hidden from a by b's privacy. */
    boolean visibleTo(Member viewer, Member m) {
        if (m.disabled || viewer.id == m.id) {
            return false;
        }
        if (blocks.has(viewer.id, m.id) || blocks.has(m.id, viewer.id) || hiddenFromMe.has(viewer.id, m.id)) {
            return false;
        }
        if ("1".equals(m.priv("hidden_from_all"))) {
            return false;
        }
        if ("1".equals(m.priv("only_favorite_cansee")) && !favs.has(m.id, viewer.id)) {
            return false;
        }
        if ("1".equals(m.priv("hide_from_same_city")) && !m.city.isEmpty() && m.city.equalsIgnoreCase(viewer.city)) {
            return false;
        }
        if ("1".equals(m.priv("only_same_country_can_see")) && !m.country.equals(viewer.country)) {
            return false;
        }
        if ("1".equals(m.priv("only_same_state_can_see")) && !m.stateId.equals(viewer.stateId)) {
            return false;
        }
        int genderMask = toInt(m.priv("privacy"), 0);
        return (genderMask & viewer.gender) == 0;
    }

    boolean matched(int a, int b) {
        return likes.has(a, b) && likes.has(b, a);
    }

    void notice(String type, Member from, Member to, int momentId, int commentId) {
        if (from.id == to.id) {
            return;
        }
        Notice n = new Notice();
        n.id = newItemId();
        n.type = type;
        n.from = from.id;
        n.to = to.id;
        n.momentId = momentId;
        n.commentId = commentId;
        n.time = now();
        notices.add(n);
    }

    /** Items of a list made after the member last opened it; opening it marks them seen. */
    long lastSeen(Member m, String list) {
        Long t = m.seen.get(list);
        return t == null ? 0 : t;
    }

    void markSeen(Member m, String list) {
        m.seen.put(list, now());
    }

    int countSince(Map<Integer, Long> items, long since) {
        int n = 0;
        for (long t : items.values()) {
            if (t > since) {
                n++;
            }
        }
        return n;
    }

    /** Forgets everything about a deleted account. */
    void deleteMember(Member m) {
        closeSessions(m);
        for (Edges e : new Edges[]{winks, favs, visits, likes, passes, blocks, friendRequests, friends,
                albumRequests, albumAccess, lessLikes, photoRequests, blogFollows, hiddenFromMe}) {
            e.removeAll(m.id);
        }
        moments.values().removeIf(x -> x.owner == m.id);
        profileComments.values().removeIf(c -> c.target == m.id || c.poster == m.id);
        notices.removeIf(n -> n.to == m.id || n.from == m.id);
        for (Photo p : new ArrayList<>(photoById.values())) {
            if (p.owner == m.id) {
                photoById.remove(p.id);
            }
        }
        members.remove(m.id);
    }

    static <T> List<T> page(List<T> all, int from, int size) {
        if (size <= 0) {
            size = 20;
        }
        if (from < 0 || from >= all.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
