/*
 * Stand-in for the app's HTTP backend, which can't be had here: finding people (browse with the
 * app's filters and sort orders, search by username, online, top lists, recommendations) and what
 * members do to each other (winks, favourites, visits, Let's Meet likes and matches, friends,
 * blocks, reports) with the counters and notifications these make.
 */
package com.norrovel.dating.stub.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norrovel.dating.stub.api.AccountApi.with;
import static com.norrovel.dating.stub.api.ApiServer.ApiError;
import static com.norrovel.dating.stub.api.ApiServer.Req;
import static com.norrovel.dating.stub.api.ApiServer.obj;
import static com.norrovel.dating.stub.api.ApiServer.ok;

final class PeopleApi {

    /** Winks a member without a paid membership may send a day. */
    static final int FREE_WINKS_PER_DAY = 10;

    private PeopleApi() {
    }

    static void register(ApiServer s) {
        s.on("match_filter", true, PeopleApi::browse);
        s.on("search_gold", true, r -> browseList(r, m -> m.golden));
        s.on("certified_millionaires", true, r -> browseList(r, m -> "1".equals(m.field("income_verify"))));
        s.on("who_verified_photo", true, r -> browseList(r, m -> "1".equals(m.field("photo_verified"))
                && (!r.has("gender") || (r.i("gender", 0) & m.gender) != 0)));
        s.on("search_username", true, PeopleApi::searchUsername);
        s.on("online_user_list", true, PeopleApi::online);
        s.on("monthly_top_favorite_user", true, PeopleApi::topFavorites);
        s.on("get_free_chat_per_day_notice_status", true, r -> with(ok(), "res", r.me.golden ? "0" : "1"));
        s.on("meet_recommend", true, PeopleApi::meetRecommend);
        s.on("meet_", true, PeopleApi::meet);
        s.on("set_meet_unmatch", true, r -> {
            Store.Member t = r.target("match_id");
            r.store.likes.remove(r.me.id, t.id);
            if (r.s("remove").equals("1")) {
                r.store.likes.remove(t.id, r.me.id);
            }
            return ok();
        });
        // basic.HttpApiClient.unLike (its declaration is missing from basic.HttpApiService)
        s.on("un_like", true, r -> {
            r.store.likes.remove(r.me.id, r.target("prof_id").id);
            return ok();
        });
        s.on("meet_delete_match", true, r -> {
            Store.Member t = r.target("match_id");
            r.store.likes.remove(t.id, r.me.id);
            r.store.passes.put(r.me.id, t.id, Store.now());
            return likesMe(r);
        });
        s.on("meet_likes_me", true, PeopleApi::likesMe);
        s.on("meet_you_like", true, r -> {
            Map<Integer, Long> m = new LinkedHashMap<>();
            for (Map.Entry<Integer, Long> e : r.store.likes.from(r.me.id).entrySet()) {
                if (!r.store.likes.has(e.getKey(), r.me.id)) {
                    m.put(e.getKey(), e.getValue());
                }
            }
            return list(r, m, "you_like", r.i("from", 0), r.i("offset", 20));
        });
        s.on("meet_mutually_like", true, r -> list(r, matches(r), "matches", pageFrom(r), pageSize(r)));
        s.on("meet_my_matched", true, r -> visitorShape(r, matches(r), "matches"));
        s.on("interested_in_me", true, r -> list(r, r.store.favs.to(r.me.id), "faved_me", pageFrom(r), pageSize(r)));
        s.on("my_favors", true, r -> list(r, r.store.favs.from(r.me.id), "my_favs", pageFrom(r), pageSize(r)));
        s.on("winked_me", true, r -> list(r, r.store.winks.to(r.me.id), "winked_me", pageFrom(r), pageSize(r)));
        s.on("fav_each_other_list", true, PeopleApi::favEachOther);
        s.on("friend_list", true, r -> list(r, r.store.friends.from(r.me.id), "friends", r.i("from", 0), r.i("offset", 20)));
        s.on("friend_requests", true, r -> list(r, r.store.friendRequests.to(r.me.id), "friend_requests", r.i("from", 0), r.i("offset", 20)));
        s.on("friend_my_requests", true, r -> list(r, r.store.friendRequests.from(r.me.id), "friend_my_requests", r.i("from", 0), r.i("offset", 20)));
        s.on("friend_requests_list_all", true, r -> {
            Map<Integer, Long> all = new LinkedHashMap<>(r.store.friendRequests.to(r.me.id));
            all.putAll(r.store.friendRequests.from(r.me.id));
            return list(r, all, "friend_requests", r.i("from", 0), r.i("offset", 20));
        });
        s.on("friend_actions", true, PeopleApi::friendAction);
        s.on("connections", true, r -> connections(r, false));
        s.on("recommend_might_like", true, r -> connections(r, true));
        s.on("recommend_my_match", true, r -> {
            JSONArray out = new JSONArray();
            for (Store.Member m : candidates(r)) {
                if (fitsPreferences(r.me, m) && fitsPreferences(m, r.me) && out.size() < 20) {
                    out.add(Views.item(r, m));
                }
            }
            return with(ok(), "results", out);
        });
        s.on("get_visitor_list", true, r -> visitorShape(r, r.store.visits.to(r.me.id), "visitors"));
        s.on("remove_visitor", true, r -> {
            r.store.visits.remove(Store.toInt(r.s("prof_id"), -1), r.me.id);
            return ok();
        });
        s.on("remove_favor", true, r -> {
            r.store.favs.remove(r.me.id, Store.toInt(r.s("prof_id"), -1));
            return ok();
        });
        s.on("remove_winked_me", true, r -> {
            r.store.winks.remove(Store.toInt(r.s("prof_id"), -1), r.me.id);
            return ok();
        });
        s.on("remove_interested_in_me", true, r -> {
            r.store.favs.remove(Store.toInt(r.s("prof_id"), -1), r.me.id);
            return ok();
        });
        s.on("add_favor", true, PeopleApi::addFavor);
        s.on("add_favor_and_task", true, r -> {
            JSONObject o = addFavor(r);
            o.putAll(ContentApi.taskStatus(r));
            return o;
        });
        s.on("send_wink", true, PeopleApi::wink);
        s.on("send_wink_and_task", true, r -> {
            JSONObject o = wink(r);
            o.put("mail_sent", 1);
            o.putAll(ContentApi.taskStatus(r));
            return o;
        });
        s.on("wink_types", true, r -> winkTypes(Seed.WINKS));
        s.on("wink_types_special", true, r -> winkTypes(r.me.golden ? Seed.SPECIAL_WINKS : new String[0][]));
        s.on("reminder_of_delete_wink", true, r -> {
            int other = Store.toInt(r.s("prof_id"), -1);
            r.store.winks.remove(r.me.id, other);
            r.store.winks.remove(other, r.me.id);
            return ok();
        });
        s.on("block", true, PeopleApi::block);
        s.on("block_list", true, r -> {
            // pages count from 0 (BlockListFragment)
            int page = r.i("page_num", 0);
            List<JSONObject> items = new ArrayList<>();
            for (Map.Entry<Integer, Long> e : r.store.blocks.from(r.me.id).entrySet()) {
                Store.Member m = r.store.member(e.getKey());
                if (m != null) {
                    items.add(Views.item(r, m, e.getValue()));
                }
            }
            return with(ok(), "res", ApiServer.arr(Store.page(items, Math.max(0, page) * 20, 20)));
        });
        s.on("report", true, r -> report(r, null));
        s.on("report_moments", true, r -> report(r, "moment_id"));
        s.on("report_blog", true, r -> report(r, "blog_topic_id"));
        s.on("report_message_photo", true, r -> report(r, null));
        s.on("get_new_messages", true, PeopleApi::newMessages);
    }

    // ---- finding people ----

    interface Filter {
        boolean test(Store.Member m);
    }

    /** Visible members other than me. */
    static List<Store.Member> candidates(Req r) {
        List<Store.Member> out = new ArrayList<>();
        for (Store.Member m : r.store.members.values()) {
            if (r.store.visibleTo(r.me, m)) {
                out.add(m);
            }
        }
        return out;
    }

    /** Whether m is of the gender and age a looks for. */
    static boolean fitsPreferences(Store.Member a, Store.Member m) {
        int age = m.getAge();
        return (a.matchGender == 0 || (a.matchGender & m.gender) != 0) && age >= a.matchAgeMin && age <= a.matchAgeMax;
    }

    private static boolean mask(Req r, String key, int value) {
        if (!r.has(key)) {
            return true;
        }
        int mask = r.i(key, 0);
        return mask == 0 || (mask & value) != 0;
    }

    private static boolean browseMatch(Req r, Store.Member m, double[] ref) {
        int age = m.getAge();
        if (r.has("match_gender") && r.i("match_gender", 0) > 0 && (r.i("match_gender", 0) & m.gender) == 0) {
            return false;
        }
        if (age < r.i("match_age_min", 0) || age > r.i("match_age_max", 200)) {
            return false;
        }
        if (r.has("keywords")) {
            String k = r.s("keywords").toLowerCase();
            if (!(m.username + " " + m.field("title") + " " + m.field("about") + " " + m.field("my_hobby")).toLowerCase().contains(k)) {
                return false;
            }
        }
        String[][] masks = {{"match_ethnicity", "ethnicity"}, {"match_body", "body"}, {"match_religion", "religion"},
                {"match_smoker", "smoker"}, {"kink_type", "kink_type"}, {"role_type", "role_type"},
                {"match_disability", "disability"}, {"match_m_type", "marital"}};
        for (String[] k : masks) {
            if (!mask(r, k[0], m.intField(k[1]))) {
                return false;
            }
        }
        if (r.has("match_disability_excluded") && (r.i("match_disability_excluded", 0) & m.intField("disability")) != 0) {
            return false;
        }
        if ((r.s("income_verify").equals("1") || r.s("certified_millionaires").equals("1")) && !"1".equals(m.field("income_verify"))) {
            return false;
        }
        if (r.has("type") && r.i("type", 0) != 0 && !r.s("type").equals(m.field("type"))) {
            return false;
        }
        long lastOnline = lastOnlineMillis(r.s("last_online"));
        if (lastOnline > 0 && Store.now() - m.lastActive > lastOnline) {
            return false;
        }
        if (r.has("search_photo") && r.i("search_photo", 0) > 0 && m.photos.isEmpty()) {
            return false;
        }
        int h = m.intField("height");
        if ((r.has("match_height_min_all") && h < r.i("match_height_min_all", 0))
                || (r.has("match_height_max_all") && r.i("match_height_max_all", 0) > 0 && h > r.i("match_height_max_all", 0))) {
            return false;
        }
        if (r.has("r_country") && !r.s("r_country").equals(m.country)) {
            return false;
        }
        if (r.has("match_r_state_id") && !r.s("match_r_state_id").equals(m.stateId)) {
            return false;
        }
        if (r.has("r_city") && !r.s("r_city").equalsIgnoreCase(m.city)) {
            return false;
        }
        int radius = miles(r.s("nearby_search").equals("1") && r.has("custom_distance") ? r.s("custom_distance") : r.s("distance"));
        if (radius > 0 && ref != null) {
            return m.located && Views.miles(ref[0], ref[1], m.lat, m.lon) <= radius;
        }
        return true;
    }

    /**
     * Miles of a distance choice: its key in the app's distance lists is a code whose text holds
     * the miles ("-3=25 miles"); a key with no text is taken as miles when positive.
     */
    static int miles(String key) {
        if (key.isEmpty()) {
            return 0;
        }
        String label = Seed.label("distance_filter.mustache", key);
        if (label == null) {
            label = Seed.label("distance.mustache", key);
        }
        if (label != null) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)").matcher(label);
            return m.find() ? Integer.parseInt(m.group(1)) : 0;
        }
        return Math.max(0, Store.toInt(key, 0));
    }

    /** How recently a member must have been active for a last-online choice (0 = any time). */
    static long lastOnlineMillis(String key) {
        String label = Seed.label("last_online.mustache", key);
        String l = label == null ? "" : label.toLowerCase();
        int k = Store.toInt(key, 0);
        if (l.contains("now") || (label == null && k == 1)) {
            return 15 * 60_000L;
        }
        if (l.contains("24 hours") || l.contains("day") || (label == null && k == 2)) {
            return 86_400_000L;
        }
        if (l.contains("week") || (label == null && k == 3)) {
            return 7 * 86_400_000L;
        }
        if (l.contains("month") || (label == null && k == 4)) {
            return 30 * 86_400_000L;
        }
        return 0;
    }

    /** The point distances are measured from: the chosen city, the phone's GPS, else my own place. */
    private static double[] reference(Req r) {
        try {
            if (r.has("city_lat") && r.has("city_lon")) {
                return new double[]{Double.parseDouble(r.s("city_lat")), Double.parseDouble(r.s("city_lon"))};
            }
            if (r.has("gps_lat") && r.has("gps_lon")) {
                return new double[]{Double.parseDouble(r.s("gps_lat")), Double.parseDouble(r.s("gps_lon"))};
            }
        } catch (NumberFormatException ignored) {
        }
        return r.me.located ? new double[]{r.me.lat, r.me.lon} : null;
    }

    private static JSONObject browse(Req r) {
        double[] ref = reference(r);
        List<Store.Member> list = new ArrayList<>();
        for (Store.Member m : candidates(r)) {
            if (browseMatch(r, m, ref)) {
                list.add(m);
            }
        }
        int sort = r.i("sort_by", 0);
        if (sort == 1 && ref != null) {
            list.sort(Comparator.comparingDouble(m -> m.located ? Views.miles(ref[0], ref[1], m.lat, m.lon) : Double.MAX_VALUE));
        } else if (sort == 2) {
            list.sort((a, b) -> Long.compare(b.created, a.created));
        } else {
            list.sort((a, b) -> Long.compare(b.lastActive, a.lastActive));
        }
        return browseAnswer(r, list);
    }

    private static JSONObject browseList(Req r, Filter f) {
        List<Store.Member> list = new ArrayList<>();
        for (Store.Member m : candidates(r)) {
            if (f.test(m) && browseMatch(r, m, null)) {
                list.add(m);
            }
        }
        list.sort((a, b) -> Long.compare(b.lastActive, a.lastActive));
        return browseAnswer(r, list);
    }

    static int pageSize(Req r) {
        return r.i("offset", 20) > 0 ? r.i("offset", 20) : 20;
    }

    /** Start index of page_num (counted from 0, as the browse lists send it). */
    static int pageFrom(Req r) {
        return Math.max(0, r.i("page_num", 0)) * pageSize(r);
    }

    private static JSONObject browseAnswer(Req r, List<Store.Member> list) {
        JSONArray items = new JSONArray();
        for (Store.Member m : Store.page(list, pageFrom(r), pageSize(r))) {
            items.add(Views.item(r, m));
        }
        int hst = r.i("hst_id", 0) > 0 ? r.i("hst_id", 0) : ++r.store.searchIds;
        return with(ok(), "list", items, "page_record_count", items.size(), "hst_id", hst,
                "just_registered", Store.now() - r.me.created < 86_400_000L ? 1 : 0, "not_active", 0, "search_expired", "0");
    }

    private static JSONObject searchUsername(Req r) {
        String q = r.s("username").toLowerCase();
        if (q.isEmpty()) {
            throw new ApiError("102", "Please enter a username.");
        }
        List<Store.Member> list = new ArrayList<>();
        for (Store.Member m : r.store.members.values()) {
            boolean self = m.id == r.me.id;
            if ((self && r.s("exclude_self").equals("1")) || (!self && !r.store.visibleTo(r.me, m))) {
                continue;
            }
            if (m.username.toLowerCase().contains(q) || m.realUsername.toLowerCase().contains(q)) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparing((Store.Member m) -> !m.username.equalsIgnoreCase(q)).thenComparing(m -> m.username.toLowerCase()));
        return browseAnswer(r, list);
    }

    private static JSONObject online(Req r) {
        long now = Store.now();
        List<JSONObject> items = new ArrayList<>();
        for (Store.Member m : candidates(r)) {
            if (m.online(now)) {
                items.add(obj("user_item", Views.item(r, m)));
            }
        }
        return with(ok(), "res", ApiServer.arr(Store.page(items, pageFrom(r), pageSize(r))));
    }

    private static JSONObject topFavorites(Req r) {
        long since = Store.now() - 30 * 86_400_000L;
        List<Object[]> ranked = new ArrayList<>();
        for (Store.Member m : candidates(r)) {
            int n = r.store.countSince(r.store.favs.to(m.id), since);
            if (n > 0) {
                ranked.add(new Object[]{m, n});
            }
        }
        ranked.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
        JSONArray res = new JSONArray();
        int order = 1;
        for (Object[] x : Store.page(ranked, pageFrom(r), pageSize(r))) {
            Store.Member m = (Store.Member) x[0];
            res.add(obj("usr_id", String.valueOf(m.id), "order", pageFrom(r) + order++, "cnt", x[1], "user_item", Views.item(r, m)));
        }
        return with(ok(), "res", res);
    }

    // ---- lists of relations ----

    /** A FavoriteBean-shaped list of members with the time of the relation; marks the list seen. */
    static JSONObject list(Req r, Map<Integer, Long> who, String name, int from, int size) {
        long since = r.store.lastSeen(r.me, name);
        List<JSONObject> items = new ArrayList<>();
        JSONArray unseen = new JSONArray();
        for (Map.Entry<Integer, Long> e : who.entrySet()) {
            Store.Member m = r.store.member(e.getKey());
            if (m == null || m.disabled || r.store.blocks.has(r.me.id, m.id)) {
                continue;
            }
            JSONObject o = Views.item(r, m, e.getValue());
            o.put("seen", e.getValue() <= since);
            items.add(o);
            if (e.getValue() > since) {
                unseen.add(obj("usr_id", String.valueOf(m.id)));
            }
        }
        r.store.markSeen(r.me, name);
        return with(ok(), "res", ApiServer.arr(Store.page(items, from, size)), "unsee_list", unseen,
                "friend_request_count", r.store.friendRequests.to(r.me.id).size(),
                "meet_likes_me_count", String.valueOf(pendingLikes(r).size()));
    }

    /** A VisitorBean: entries not seen before (un_see) and the rest (had_see). */
    private static JSONObject visitorShape(Req r, Map<Integer, Long> who, String name) {
        long since = r.store.lastSeen(r.me, name);
        JSONArray unSee = new JSONArray(), hadSee = new JSONArray(), unseeList = new JSONArray();
        List<Map.Entry<Integer, Long>> entries = Store.page(new ArrayList<>(who.entrySet()), r.i("from", 0), 50);
        for (Map.Entry<Integer, Long> e : entries) {
            Store.Member m = r.store.member(e.getKey());
            if (m == null || m.disabled || r.store.blocks.has(r.me.id, m.id)) {
                continue;
            }
            JSONObject o = Views.item(r, m, e.getValue());
            if (e.getValue() > since) {
                o.put("seen", false);
                unSee.add(o);
                unseeList.add(obj("usr_id", String.valueOf(m.id)));
            } else {
                hadSee.add(o);
            }
        }
        r.store.markSeen(r.me, name);
        return with(ok(), "un_see", unSee, "had_see", hadSee, "unsee_list", unseeList, "count", who.size());
    }

    private static Map<Integer, Long> matches(Req r) {
        Map<Integer, Long> m = new LinkedHashMap<>();
        for (Map.Entry<Integer, Long> e : r.store.likes.from(r.me.id).entrySet()) {
            if (r.store.likes.has(e.getKey(), r.me.id)) {
                m.put(e.getKey(), Math.max(e.getValue(), r.store.likes.time(e.getKey(), r.me.id)));
            }
        }
        return m;
    }

    /** Members who liked me and got no answer yet. */
    private static Map<Integer, Long> pendingLikes(Req r) {
        Map<Integer, Long> m = new LinkedHashMap<>();
        for (Map.Entry<Integer, Long> e : r.store.likes.to(r.me.id).entrySet()) {
            if (!r.store.likes.has(r.me.id, e.getKey()) && !r.store.passes.has(r.me.id, e.getKey())) {
                m.put(e.getKey(), e.getValue());
            }
        }
        return m;
    }

    private static JSONObject likesMe(Req r) {
        return list(r, pendingLikes(r), "likes_me", r.i("from", 0), r.i("offset", 20));
    }

    private static JSONObject favEachOther(Req r) {
        JSONArray res = new JSONArray();
        List<Integer> ids = new ArrayList<>();
        for (Integer id : r.store.favs.from(r.me.id).keySet()) {
            if (r.store.favs.has(id, r.me.id)) {
                ids.add(id);
            }
        }
        for (Integer id : Store.page(ids, pageFrom(r), pageSize(r))) {
            Store.Member m = r.store.member(id);
            if (m != null && !m.disabled) {
                res.add(obj("user_item", Views.item(r, m)));
            }
        }
        return with(ok(), "results", res);
    }

    private static JSONObject connections(Req r, boolean recommend) {
        Map<Integer, Long> who = new LinkedHashMap<>();
        if (recommend) {
            for (Store.Member m : candidates(r)) {
                if (fitsPreferences(r.me, m) && !r.store.favs.has(r.me.id, m.id)) {
                    who.put(m.id, m.lastActive);
                }
            }
        } else {
            who.putAll(r.store.favs.from(r.me.id));
            who.putAll(r.store.favs.to(r.me.id));
            who.putAll(matches(r));
            who.putAll(r.store.friends.from(r.me.id));
        }
        JSONArray out = new JSONArray();
        for (Integer id : Store.page(new ArrayList<>(who.keySet()), r.i("from", 0), r.i("offset", 50))) {
            Store.Member m = r.store.member(id);
            if (m != null && !m.disabled && !r.store.blocks.has(r.me.id, id) && !r.store.blocks.has(id, r.me.id)) {
                out.add(Views.item(r, m));
            }
        }
        return with(ok(), "results", out);
    }

    // ---- Let's Meet ----

    /** Up to "offset" people to meet, those who already like the member first. */
    private static JSONObject meetRecommend(Req r) {
        JSONArray res = new JSONArray();
        List<Store.Member> people = candidates(r);
        people.sort((a, b) -> Boolean.compare(r.store.likes.has(b.id, r.me.id), r.store.likes.has(a.id, r.me.id)));
        for (Store.Member m : people) {
            if (!r.store.likes.has(r.me.id, m.id) && !r.store.passes.has(r.me.id, m.id) && fitsPreferences(r.me, m)
                    && !m.photos.isEmpty()) {
                JSONObject o = Views.item(r, m);
                o.put("like_me", r.store.likes.has(m.id, r.me.id));
                o.put("is_hide_living_with", Store.toInt(m.priv("is_hide_living_with"), 0));
                res.add(o);
            }
        }
        return with(ok(), "res", ApiServer.arr(Store.page(res, 0, r.i("offset", 20))));
    }

    private static JSONObject meet(Req r) {
        Store st = r.store;
        JSONArray matched = new JSONArray();
        // match_id and pass_id each name one member or several (the app resends the ones it could not send)
        if (r.has("match_id")) {
            if (r.me.photos.isEmpty()) {
                throw new ApiError("401", "Please add a photo of yourself first.");
            }
            for (Store.Member t : targets(r, "match_id")) {
                if (st.blocks.has(t.id, r.me.id) || st.blocks.has(r.me.id, t.id)) {
                    throw new ApiError("102", "This member is not available.");
                }
                st.passes.remove(r.me.id, t.id);
                boolean wasMatched = st.matched(r.me.id, t.id);
                st.likes.put(r.me.id, t.id, Store.now());
                if (st.matched(r.me.id, t.id) && !wasMatched) {
                    JSONObject o = Views.item(r, t);
                    o.put("like_me", true);
                    matched.add(o);
                    st.fire("match_success", r.me, t, "");
                } else if (!wasMatched) {
                    st.fire("likeme", r.me, t, "");
                }
            }
        }
        if (r.has("pass_id")) {
            for (Store.Member t : targets(r, "pass_id")) {
                st.likes.remove(r.me.id, t.id);
                st.passes.put(r.me.id, t.id, Store.now());
            }
        }
        if (!r.has("match_id") && !r.has("pass_id")) {
            throw new ApiError("102", "Nobody chosen.");
        }
        return with(ok(), "api_ver", "5.0", "matched_list", matched);
    }

    /** The members named by a comma-separated list of ids. */
    private static List<Store.Member> targets(Req r, String key) {
        List<Store.Member> out = new ArrayList<>();
        for (String id : r.s(key).split(",")) {
            Store.Member m = r.store.member(id.trim());
            if (m == null) {
                throw new ApiError("125", "This profile has been deleted.");
            }
            out.add(m);
        }
        return out;
    }

    // ---- favourites, winks, friends, blocks ----

    private static JSONObject addFavor(Req r) {
        Store.Member t = r.target("prof_id");
        if (t.id == r.me.id) {
            throw new ApiError("102", "You can't add yourself.");
        }
        if (r.store.blocks.has(t.id, r.me.id)) {
            throw new ApiError("102", "This member is not available.");
        }
        r.store.favs.put(r.me.id, t.id, Store.now());
        return with(ok(), "is_favorite_each_other", r.store.favs.has(t.id, r.me.id) ? 1 : 0);
    }

    private static JSONObject winkTypes(String[][] types) {
        JSONArray res = new JSONArray();
        for (String[] w : types) {
            res.add(obj("wink_type", w[0], "wink_text", w[1]));
        }
        return with(ok(), "res", res);
    }

    static String winkText(String type) {
        for (String[][] list : new String[][][]{Seed.WINKS, Seed.SPECIAL_WINKS}) {
            for (String[] w : list) {
                if (w[0].equals(type)) {
                    return w[1];
                }
            }
        }
        return null;
    }

    private static JSONObject wink(Req r) {
        Store st = r.store;
        Store.Member t = r.target("prof_id");
        if (t.id == r.me.id) {
            throw new ApiError("99", "You can't wink at yourself.");
        }
        if ("1".equals(r.me.priv("hidden_from_all"))) {
            throw new ApiError("97", "Please make your profile visible before winking.");
        }
        if (st.blocks.has(t.id, r.me.id) || st.blocks.has(r.me.id, t.id)) {
            throw new ApiError("99", "You can't wink at this member.");
        }
        if ("1".equals(t.priv("not_accepting_flirting"))) {
            throw new ApiError("99", "This member is not accepting winks.");
        }
        String type = r.has("winktype") ? r.s("winktype") : "12";
        String text = winkText(type);
        if (text == null) {
            throw new ApiError("99", "Unknown wink.");
        }
        boolean special = false;
        for (String[] w : Seed.SPECIAL_WINKS) {
            special |= w[0].equals(type);
        }
        if (special && !r.me.golden) {
            throw new ApiError("99", "Special winks are for members with a paid membership.");
        }
        long now = Store.now();
        String today = Store.day(now);
        if (st.winks.has(r.me.id, t.id) && today.equals(Store.day(st.winks.time(r.me.id, t.id)))) {
            throw new ApiError("98", "You already winked at this member today.");
        }
        int sentToday = 0;
        for (long time : st.winks.from(r.me.id).values()) {
            if (today.equals(Store.day(time))) {
                sentToday++;
            }
        }
        if (!r.me.golden && sentToday >= FREE_WINKS_PER_DAY) {
            throw new ApiError("99", "You have sent all " + FREE_WINKS_PER_DAY + " winks for today.");
        }
        st.winks.put(r.me.id, t.id, now);
        st.fire("wink", r.me, t, text);
        return with(ok(), "content", text, "results", 1, "mail_sent", "1");
    }

    private static JSONObject friendAction(Req r) {
        Store st = r.store;
        Store.Member t = r.target("match_id");
        int me = r.me.id;
        switch (r.s("action")) {
            case "add_friend":
                if (st.friendRequests.has(t.id, me)) {
                    makeFriends(st, me, t.id);
                } else if (!st.friends.has(me, t.id)) {
                    if (st.blocks.has(t.id, me)) {
                        throw new ApiError("102", "This member is not available.");
                    }
                    st.friendRequests.put(me, t.id, Store.now());
                }
                break;
            case "accept_friend_request":
                if (!st.friendRequests.has(t.id, me)) {
                    throw new ApiError("102", "There is no request from this member.");
                }
                makeFriends(st, me, t.id);
                break;
            case "decline_friend_request":
                st.friendRequests.remove(t.id, me);
                break;
            case "cancel_friend":
                st.friends.remove(me, t.id);
                st.friends.remove(t.id, me);
                st.friendRequests.remove(t.id, me);
                st.friendRequests.remove(me, t.id);
                break;
            case "hide_friend_my_request":
            case "cancel_friend_request":
                st.friendRequests.remove(me, t.id);
                break;
            default:
                throw new ApiError("102", "Unknown action.");
        }
        return ok();
    }

    private static void makeFriends(Store st, int a, int b) {
        st.friendRequests.remove(a, b);
        st.friendRequests.remove(b, a);
        long now = Store.now();
        st.friends.put(a, b, now);
        st.friends.put(b, a, now);
    }

    private static JSONObject block(Req r) {
        Store.Member t = r.target("prof_id");
        if (t.id == r.me.id) {
            throw new ApiError("102", "You can't block yourself.");
        }
        if ("un_block".equals(r.s("action")) || "unblock".equals(r.s("action"))) {
            r.store.blocks.remove(r.me.id, t.id);
        } else {
            r.store.blocks.put(r.me.id, t.id, Store.now());
            r.store.favs.remove(r.me.id, t.id);
            r.store.albumAccess.remove(r.me.id, t.id);
            r.store.friends.remove(r.me.id, t.id);
            r.store.friends.remove(t.id, r.me.id);
        }
        return ok();
    }

    private static JSONObject report(Req r, String itemKey) {
        Store.Member t = r.target("prof_id");
        Store.Report rep = new Store.Report();
        rep.from = r.me.id;
        rep.about = t.id;
        rep.params.putAll(r.p);
        rep.time = Store.now();
        for (ApiServer.FilePart f : r.files.values()) {
            rep.screenshots.add(r.store.addPhoto(r.me, "report", f.data, f.contentType));
        }
        r.store.reports.add(rep);
        JSONObject o = ok();
        if ("moment_id".equals(itemKey)) {
            // the reporter no longer sees the moment
            Store.Moment mo = r.store.moments.get(r.i("moment_id", -1));
            if (mo != null) {
                r.store.hiddenMoments.computeIfAbsent(r.me.id, k -> new java.util.HashSet<>()).add(mo.id);
            }
            o.put("reported_removed", mo != null ? 1 : 0);
        } else if (itemKey != null) {
            o.put("reported_removed", 0);
        }
        return o;
    }

    // ---- counters ----

    private static JSONObject newMessages(Req r) {
        Store st = r.store;
        Store.Member me = r.me;
        JSONObject o = ok();
        Map<Integer, Long> visits = st.visits.to(me.id), favsToMe = st.favs.to(me.id);
        o.put("viewed_count", obj("new_count", st.countSince(visits, st.lastSeen(me, "visitors")), "total", visits.size()));
        o.put("interested_count", obj("new_count", st.countSince(favsToMe, st.lastSeen(me, "faved_me")), "total", favsToMe.size()));
        o.put("my_favorites_count", st.favs.from(me.id).size());
        Map<Integer, Long> matches = matches(r), likes = pendingLikes(r);
        o.put("new_meet_count", st.countSince(matches, st.lastSeen(me, "matches")));
        o.put("meet_like_me_count", st.countSince(likes, st.lastSeen(me, "likes_me")));
        o.put("meet_likes_me_count_total", likes.size());
        o.put("requested_private_album_count", st.albumRequests.to(me.id).size());
        o.put("new_request_my_photo_num", st.countSince(st.photoRequests.to(me.id), st.lastSeen(me, "photo_requests")));
        o.put("friend_request_count", st.friendRequests.to(me.id).size());
        int notices = ContentApi.unseenNotices(r).size();
        o.put("new_notification_count", notices);
        o.put("new_notification_cnt", notices);
        o.put("moment_new_notification_count", notices);
        o.put("new_blog_comment_count", 0);
        int comments = 0;
        for (Store.Comment c : st.profileComments.values()) {
            if (c.target == me.id && c.time > st.lastSeen(me, "profile_comments")) {
                comments++;
            }
        }
        o.put("profile_comments_cnt_new", comments);
        int gifts = 0;
        for (Store.Gift g : st.gifts) {
            if (g.to == me.id && g.time > st.lastSeen(me, "gifts")) {
                gifts++;
            }
        }
        o.put("new_gift_count", gifts);
        o.put("message_count", st.unreadCounter.unread(me));
        JSONObject newList = new JSONObject(true);
        putFirst(r, newList, "viewed", visits);
        putFirst(r, newList, "meet_like_me", likes);
        putFirst(r, newList, "favorite_me", favsToMe);
        o.put("new_list", newList);
        o.putAll(ContentApi.taskStatus(r));
        return o;
    }

    private static void putFirst(Req r, JSONObject into, String key, Map<Integer, Long> who) {
        for (Integer id : who.keySet()) {
            Store.Member m = r.store.member(id);
            if (m != null && !m.disabled) {
                into.put(key, Views.brief(r, m));
                return;
            }
        }
    }
}
