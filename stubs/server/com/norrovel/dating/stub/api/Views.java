/*
 * Stand-in for the app's HTTP backend, which can't be had here: turns stored members, photos and
 * moments into the JSON shapes the app's beans parse (keys = bean property names), as seen by the
 * member who asks.
 */
package com.norrovel.dating.stub.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.norrovel.dating.stub.api.ApiServer.obj;

final class Views {

    private Views() {
    }

    static JSONObject picture(ApiServer.Req r, Store.Photo p) {
        boolean priv = Store.ALBUM_PRIVATE.equals(p.album);
        String url = r.photoUrl(p);
        return obj("item_id", String.valueOf(p.id), "picture", url, "icon", url, "ix", p.width, "iy", p.height,
                "desc", p.desc, "active", 1, "picno", String.valueOf(p.id), "private", priv,
                "type", Store.toInt(p.album, 1), "notified_low_quality", p.lowQualityNotices > 0 ? 1 : 0);
    }

    static JSONArray pictures(ApiServer.Req r, List<Store.Photo> list) {
        JSONArray a = new JSONArray();
        for (Store.Photo p : list) {
            a.add(picture(r, p));
        }
        return a;
    }

    static JSONObject mainPicture(ApiServer.Req r, Store.Member m) {
        return m.photos.isEmpty() ? null : picture(r, m.photos.get(0));
    }

    /**
     * Seconds left of the member's half-price offer, which lasts a day from its start
     * (start_count_down) while the member has no membership; 0 when there is none.
     */
    static long discountLeft(Store.Member m, long now) {
        if (m.golden || m.discountStart.isEmpty()) {
            return 0;
        }
        try {
            long start = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(m.discountStart).getTime();
            return Math.max(0, (start + 86_400_000L - now) / 1000);
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    /** Miles between two members, -1 when either has no location. */
    static double miles(Store.Member a, Store.Member b) {
        if (a == null || b == null || !a.located || !b.located) {
            return -1;
        }
        return miles(a.lat, a.lon, b.lat, b.lon);
    }

    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static boolean canSeePrivate(Store store, Store.Member viewer, Store.Member m) {
        return viewer != null && (viewer.id == m.id || store.albumAccess.has(m.id, viewer.id));
    }

    static JSONObject about(Store.Member m) {
        return obj("headline", m.field("title"), "about_me", m.field("about"), "about_my_match", m.field("match_about"),
                "match_gender", String.valueOf(m.matchGender), "match_age_min", String.valueOf(m.matchAgeMin),
                "match_age_max", String.valueOf(m.matchAgeMax), "relationship_status", m.field("marital"),
                "M_type", m.field("marital"), "looking_for", m.field("relation"), "my_hobby", m.field("my_hobby"),
                "firstidea", m.field("perfect_date"), "distance", m.field("distance"),
                "match_weight_min", m.field("match_weight_min"), "match_weight_max", m.field("match_weight_max"),
                "disability", m.field("disability"), "positive_for", m.field("positive_for"));
    }

    static JSONObject matchStats(Store store, Store.Member m) {
        int matched = 0;
        for (Integer b : store.likes.from(m.id).keySet()) {
            if (store.likes.has(b, m.id)) {
                matched++;
            }
        }
        return obj("matched_cnt", String.valueOf(matched), "liked_cnt", String.valueOf(store.likes.to(m.id).size()),
                "disliked_cnt", String.valueOf(store.passes.to(m.id).size()));
    }

    /** A member as a list item (UserProfileItemBean). */
    static JSONObject item(ApiServer.Req r, Store.Member m) {
        Store store = r.store;
        Store.Member me = r.me;
        long now = Store.now();
        int myId = me == null ? -1 : me.id;
        JSONObject o = obj("usr_id", String.valueOf(m.id), "username", m.username, "real_username", m.realUsername,
                "age", String.valueOf(m.getAge()), "gender", String.valueOf(m.gender), "country", m.countryName,
                "state", m.stateName, "city", m.city, "online", flag(m.online(now)),
                "online_recently", flag(now - m.lastActive < 24 * 3_600_000L), "headline", m.field("title"),
                "profile_title", m.field("title"), "isGuest", flag(!m.golden), "photo_verify", "0", "income_verify", "0",
                "log_time", Store.date(m.lastActive), "log_timestamp", String.valueOf(m.lastActive / 1000),
                "numberofpictures", String.valueOf(m.photos.size()),
                "number_of_private_pictures", String.valueOf(m.privatePhotos.size()),
                "isFavorited", store.favs.has(myId, m.id) ? 1 : 0, "is_favorite", store.favs.has(myId, m.id) ? 1 : 0,
                "isWinked", store.winks.has(myId, m.id) ? 1 : 0, "user_is_winked", store.winks.has(m.id, myId) ? 1 : 0,
                "like_me", store.likes.has(m.id, myId) ? 1 : 0, "i_like", store.likes.has(myId, m.id) ? 1 : 0,
                "mutually_like", store.matched(myId, m.id) ? 1 : 0,
                "is_blocked_by_me", flag(store.blocks.has(myId, m.id)), "blocked", store.blocks.has(myId, m.id),
                "blockMe", store.blocks.has(m.id, myId),
                "hide_profile", "1".equals(m.priv("hidden_from_all")) ? 1 : 0, "profile_hidden", 0,
                "isProfileHidden", String.valueOf("1".equals(m.priv("hidden_from_all"))), "isProfileApproved", "true",
                "approved", 1, "not_accepting_flirting", m.priv("not_accepting_flirting"),
                "user_can_access_my_private_ablum", store.albumAccess.has(myId, m.id) ? 1 : 0,
                "status", friendStatus(store, myId, m.id),
                "marital", m.field("marital"), "body", m.field("body"), "education", m.field("education"),
                "occupation", m.field("occupation"), "height", m.field("height"), "drinker", m.field("drinker"),
                "astrological_sign", m.field("astrological_sign"), "income", m.field("type"),
                "can_send_free_gift", me != null && (me.golden || !Store.day(now).equals(me.lastFreeGiftDay)) ? 1 : 0,
                "unanswered_question_cnt", Math.max(0, store.questions.size() - m.answers.size()),
                "about", about(m), "matched_statistic", matchStats(store, m));
        JSONObject pic = mainPicture(r, m);
        if (pic != null) {
            o.put("picture", pic);
            o.put("icon", pic.getString("icon"));
        }
        o.put("pictures", pictures(r, m.photos));
        double d = miles(me, m);
        if (d >= 0) {
            o.put("distance", String.format(java.util.Locale.US, "%.1f", d));
            o.put("distance_miles", (int) Math.round(d));
        }
        return o;
    }

    /** An item with the date fields of a list entry made at the given time. */
    static JSONObject item(ApiServer.Req r, Store.Member m, long time) {
        JSONObject o = item(r, m);
        o.put("sent_date", Store.shortDate(time));
        o.put("sent_date_2", Store.date(time));
        o.put("sent_date_utc", Store.date(time));
        o.put("sent_date_timestamp", String.valueOf(time / 1000));
        o.put("visit_date", Store.date(time));
        o.put("added_date", Store.date(time));
        o.put("added_time", Store.date(time));
        o.put("added_timestamp", String.valueOf(time / 1000));
        o.put("meet_time", Store.date(time));
        o.put("meet_timestamp", String.valueOf(time / 1000));
        o.put("org_date", Store.date(time));
        return o;
    }

    /** The short member record moments, comments and notifications carry (user_item). */
    static JSONObject brief(ApiServer.Req r, Store.Member m) {
        JSONObject o = obj("usr_id", String.valueOf(m.id), "username", m.username, "gender", String.valueOf(m.gender),
                "age", String.valueOf(m.getAge()), "country", m.countryName, "state", m.stateName, "city", m.city,
                "isGuest", flag(!m.golden), "is_profile_hidden", "1".equals(m.priv("hidden_from_all")) ? 1 : 0,
                "isFavorited", flag(r.me != null && r.store.favs.has(r.me.id, m.id)), "photo_verify", "0",
                "R_state_id", m.stateId, "hide_profile", m.priv("hidden_from_all"), "hide_photo", "0");
        JSONObject pic = mainPicture(r, m);
        if (pic != null) {
            o.put("picture", pic);
        }
        return o;
    }

    static JSONObject detail(Store.Member m) {
        JSONObject basics = obj("height", m.field("height"), "body_type", m.field("body"), "ethnicity", m.field("ethnicity"),
                "eyes_color", m.field("eyes"), "hair_color", m.field("hair"), "weight", m.field("weight"),
                "role_type", m.field("role_type"), "kink_type", m.field("kink_type"),
                "transgender_type", m.field("transgender_type"));
        JSONObject personal = obj("education", m.field("education"), "occupation", m.field("occupation"),
                "religion", m.field("religion"), "language", m.field("language"), "personality", m.field("personality"),
                "political", m.field("political_beliefs"), "astrological_sign", m.field("astrological_sign"),
                "enjoy_music", m.field("enjoy_music"));
        JSONObject lifestyle = obj("smoking", m.field("smoker"), "drinking", m.field("drinker"),
                "have_children", m.field("have_children"), "want_children", m.field("want_children"),
                "have_pets", m.field("pets"));
        JSONObject worth = obj("income", m.field("type"), "net_worth", m.field("net_worth"));
        JSONObject other = obj("car_owner", m.field("car_owner"), "learned_from_experience", m.field("learned_from_experience"));
        JSONObject adhoc = obj("custom_filed_first", m.field("custom_filed_first"), "cuple_my_age", m.field("cuple_my_age"),
                "cuple_my_gender", m.field("cuple_my_gender"), "cuple_age", m.field("cuple_age"),
                "cuple_gender", m.field("cuple_gender"));
        return obj("basics", basics, "personalinfo", personal, "lifestyle", lifestyle, "worth", worth, "other", other,
                "user_adhoc_property", adhoc);
    }

    static int completion(Store.Member m) {
        String[] keys = {"title", "about", "match_about", "height", "body", "ethnicity", "education", "occupation",
                "smoker", "drinker", "my_hobby", "marital"};
        int n = m.photos.isEmpty() ? 0 : 1;
        for (String k : keys) {
            if (!m.field(k).isEmpty()) {
                n++;
            }
        }
        return n * 100 / (keys.length + 1);
    }

    static int friendStatus(Store store, int me, int other) {
        if (store.friends.has(me, other)) {
            return 3;
        }
        if (store.friendRequests.has(other, me)) {
            return 2;
        }
        return store.friendRequests.has(me, other) ? 1 : 0;
    }

    /** A member's whole profile as the asking member may see it (UserProfileBean). */
    static JSONObject profile(ApiServer.Req r, Store.Member m) {
        Store store = r.store;
        Store.Member me = r.me;
        int myId = me == null ? -1 : me.id;
        boolean self = myId == m.id;
        long now = Store.now();
        JSONObject o = ApiServer.ok();
        o.put("account", obj("usr_id", String.valueOf(m.id), "username", m.username, "real_username", m.realUsername,
                "gender", String.valueOf(m.gender), "age", String.valueOf(m.getAge()), "city", m.city,
                "country_name", m.countryName, "state_name", m.stateName,
                "reg_days", String.valueOf((now - m.created) / 86_400_000L)));
        o.put("about", about(m));
        o.put("detail", detail(m));
        Integer myRate = store.rates.containsKey(m.id) ? store.rates.get(m.id).get(myId) : null;
        JSONObject status = obj("online", flag(m.online(now)), "online_recently", flag(now - m.lastActive < 86_400_000L),
                "isFavorite", flag(store.favs.has(myId, m.id)), "isWinked", flag(store.winks.has(myId, m.id)),
                "user_is_winked", store.winks.has(m.id, myId) ? 1 : 0, "like", flag(store.likes.has(myId, m.id)),
                "like_me", flag(store.likes.has(m.id, myId)), "mutually_like", flag(store.matched(myId, m.id)),
                "less_like", flag(store.lessLikes.has(myId, m.id)), "isBlocked", flag(store.blocks.has(myId, m.id)),
                "block_by_user", flag(store.blocks.has(m.id, myId)),
                "requsted_private_album", flag(store.albumRequests.has(myId, m.id)),
                "requested_private_album_approved", flag(store.albumAccess.has(m.id, myId)),
                "user_can_access_my_private_ablum", flag(store.albumAccess.has(myId, m.id)),
                "isGuest", flag(!m.golden), "income_verify", "0", "photo_verify", 0,
                "photo_verify_request_sent", m.photoVerifyRequested ? 1 : 0, "income_verify_request_sent", 0,
                "facebook_connected", m.facebookId.isEmpty() ? 0 : 1, "is_membership_expired", 0,
                "profile_completion_rate", completion(m), "need_complete_profile", completion(m) < 50 ? 1 : 0,
                "phoneVerify", m.phoneVerified ? 1 : 0, "pending", 0, "can_reply", m.golden ? 1 : 0, "is_chatted", 0, "isChatted", 0,
                "messaged_me", 0, "can_discount", discountLeft(m, now) > 0 ? 1 : 0, "discount_countdown", discountLeft(m, now), "is_changed_gender", 0,
                "log_timestamp", m.lastActive / 1000);
        o.put("status", status);
        JSONObject hidden = obj("hidden_from_all", Store.toInt(m.priv("hidden_from_all"), 0),
                "only_same_country_can_see", Store.toInt(m.priv("only_same_country_can_see"), 0),
                "hide_from_same_city", Store.toInt(m.priv("hide_from_same_city"), 0),
                "only_same_state_can_see", Store.toInt(m.priv("only_same_state_can_see"), 0),
                "only_favorite_can_see", Store.toInt(m.priv("only_favorite_cansee"), 0),
                "hidden_by_gender", Store.toInt(m.priv("privacy"), 0),
                "hidden_account_from_guest", Store.toInt(m.priv("hidden_account_from_guest"), 0));
        boolean anyHidden = false;
        for (Object v : hidden.values()) {
            anyHidden |= !Integer.valueOf(0).equals(v);
        }
        o.put("privacy", obj("hidden_status", hidden, "profile_any_hidden", flag(anyHidden),
                "hidden_online", m.priv("hidden_online"), "not_accepting_flirting", m.priv("not_accepting_flirting"),
                "isBlocked", flag(store.blocks.has(myId, m.id)), "isPhotoHidden", "0", "isOpenProfile", flag(!anyHidden),
                "requsted_private_album", flag(store.albumRequests.has(myId, m.id)),
                "requested_private_album_approved", flag(store.albumAccess.has(m.id, myId)),
                "user_can_access_my_private_ablum", flag(store.albumAccess.has(myId, m.id))));
        JSONObject pic = mainPicture(r, m);
        if (pic != null) {
            o.put("photo", pic);
        }
        o.put("pictures", pictures(r, m.photos));
        o.put("latest_pictures", pictures(r, m.photos.subList(0, Math.min(3, m.photos.size()))));
        // to a viewer without access too: the app counts them, blurs the first and offers the request
        o.put("private_pictures", pictures(r, m.privatePhotos));
        JSONObject extra = new JSONObject(true);
        for (Map.Entry<String, List<Store.Photo>> e : m.extraAlbums.entrySet()) {
            extra.put(e.getKey(), pictures(r, e.getValue()));
        }
        o.put("extra_pictures", extra);
        if (self) {
            o.put("deleted_pictures", pictures(r, m.deniedPhotos));
        }
        o.put("numberofpictures", m.photos.size());
        o.put("number_of_private_pictures", m.privatePhotos.size());
        o.put("number_of_pending_pictures", 0);
        o.put("number_of_pending_private_pics", 0);
        o.put("log_time", Store.date(m.lastActive));
        double d = miles(me, m);
        o.put("distance_from_me", d < 0 ? 0 : (float) d);
        o.put("verify_status", obj("income_verify", "0", "photo_verify", "0", "occupation_verify", "0",
                "education_verify", "0", "age_verify", "0", "driving_licence_verify", "0"));
        o.put("verified_email", m.emailVerified ? 1 : 0);
        o.put("profile_approved", 1);
        o.put("user_suspended", m.suspended);
        o.put("user_suspended_verify_process", m.suspendVerify);
        o.put("friend_status", friendStatus(store, myId, m.id));
        o.put("has_blog", m.blogName.isEmpty() ? 0 : 1);
        o.put("answer_question_cnt", String.valueOf(m.answers.size()));
        o.put("unanswer_question_cnt", Math.max(0, store.questions.size() - m.answers.size()));
        JSONObject question = question(store, m, self);
        if (question != null) {
            o.put("question", question);
        }
        // album requests and access
        o.put("requested_private_album_count", String.valueOf(store.albumRequests.to(m.id).size()));
        o.put("private_album_request_num", String.valueOf(store.albumRequests.to(m.id).size()));
        o.put("approved_private_album_count", String.valueOf(store.albumAccess.from(m.id).size()));
        o.put("private_album_access_shared_num", String.valueOf(store.albumAccess.from(m.id).size()));
        o.put("public_photo_request_num", String.valueOf(store.photoRequests.to(m.id).size()));
        o.put("new_request_my_photo_num", String.valueOf(store.countSince(store.photoRequests.to(m.id), store.lastSeen(m, "photo_requests"))));
        Long lastReq = store.albumRequests.to(m.id).values().stream().findFirst().orElse(null);
        o.put("last_request_private_album_time", lastReq == null ? "" : Store.date(lastReq));
        // comments
        List<Store.Comment> comments = new ArrayList<>();
        int newComments = 0;
        for (Store.Comment c : store.profileComments.values()) {
            if (c.target == m.id && (!c.hidden || self)) {
                comments.add(0, c);
                if (c.time > store.lastSeen(m, "profile_comments")) {
                    newComments++;
                }
            }
        }
        JSONArray pc = new JSONArray();
        for (Store.Comment c : comments.subList(0, Math.min(3, comments.size()))) {
            pc.add(profileComment(r, c));
        }
        o.put("profile_comments", pc);
        o.put("profile_comments_cnt", comments.size());
        o.put("profile_comments_cnt_new", self ? newComments : 0);
        // gifts and rating
        Map<Integer, Integer> byType = new TreeMap<>();
        for (Store.Gift g : store.gifts) {
            if (g.to == m.id) {
                byType.merge(g.type, 1, Integer::sum);
            }
        }
        JSONArray gifts = new JSONArray();
        for (Map.Entry<Integer, Integer> e : byType.entrySet()) {
            gifts.add(obj("type_id", e.getKey(), "cnt", e.getValue()));
        }
        o.put("received_gift", gifts);
        o.put("coins", self ? m.coins : 0);
        o.put("can_send_free_gift", me != null && (me.golden || !Store.day(now).equals(me.lastFreeGiftDay)) ? 1 : 0);
        Map<Integer, Integer> rates = store.rates.get(m.id);
        int avg = 0;
        if (rates != null && !rates.isEmpty()) {
            avg = (int) Math.round(rates.values().stream().mapToInt(Integer::intValue).average().orElse(0));
        }
        o.put("rate", avg);
        o.put("rate_by_me", myRate == null ? 0 : myRate);
        // latest moments, on other members' profiles only: the app stores its own profile
        // serialised, and the moments page (ActivityBean) isn't serialisable
        if (!self) {
            JSONArray acts = new JSONArray();
            for (Store.Moment mo : store.moments.values()) {
                if (mo.owner == m.id) {
                    acts.add(0, moment(r, mo, 3));
                }
            }
            o.put("latest_activity", obj("res", acts, "page_record_count", acts.size()));
        }
        o.put("expireDays", "0");
        o.put("bill_stop_date", "");
        o.put("can_trial_subscription", 0);
        o.put("task_enabled", 0);
        return o;
    }

    /**
     * The profile's question (QuestionResBean): on the own profile the next one to answer, else
     * (and on a member's profile) the last answered one with its answer; null when there is none.
     */
    static JSONObject question(Store store, Store.Member m, boolean self) {
        Store.Question shown = null;
        for (Store.Question q : store.questions) {
            if (self && !m.answers.containsKey(q.id) && !m.skippedQuestions.contains(q.id)) {
                return ContentApi.questionJson(q, store.questions.indexOf(q) + 1, null);
            }
            if (m.answers.containsKey(q.id)) {
                shown = q;
            }
        }
        return shown == null ? null : ContentApi.questionJson(shown, store.questions.indexOf(shown) + 1, m.answers.get(shown.id));
    }

    static JSONObject profileComment(ApiServer.Req r, Store.Comment c) {
        Store.Member poster = r.store.member(c.poster);
        JSONObject o = obj("comment_id", String.valueOf(c.id), "id", String.valueOf(c.id), "about_id", String.valueOf(c.target),
                "poster_id", String.valueOf(c.poster), "usr_id", String.valueOf(c.poster), "text", c.text,
                "active", c.hidden ? "2" : "1", "author_active", "1", "vote_count", c.likes.size(),
                "voted", r.me != null && c.likes.contains(r.me.id) ? 1 : 0,
                "reply_to", c.mentioned > 0 ? String.valueOf(c.mentioned) : "", "date", Store.date(c.time));
        if (poster != null) {
            o.put("user_item", item(r, poster));
        }
        return o;
    }

    /** A moment (ActivityItemBean) with up to the given number of its latest comments. */
    static JSONObject moment(ApiServer.Req r, Store.Moment mo, int comments) {
        Store.Member owner = r.store.member(mo.owner);
        int myId = r.me == null ? -1 : r.me.id;
        JSONObject o = obj("activity_id", String.valueOf(mo.id), "usr_id", String.valueOf(mo.owner),
                "activity_type", mo.type, "activity_title", mo.title, "activity_desc", mo.desc,
                "timestamp", Store.date(mo.time), "like_cnt", String.valueOf(mo.likes.size()),
                "comment_cnt", String.valueOf(mo.comments.size()), "liked", flag(mo.likes.containsKey(myId)),
                "viewd_times", String.valueOf(mo.views), "new_images", pictures(r, mo.images));
        boolean commented = false;
        for (Store.Comment c : mo.comments) {
            commented |= c.poster == myId;
        }
        o.put("commented", commented);
        if (owner != null) {
            o.putAll(obj("username", owner.username, "age", String.valueOf(owner.getAge()), "gender", String.valueOf(owner.gender),
                    "country", owner.countryName, "state", owner.stateName, "state_id", owner.stateId, "city", owner.city,
                    "online", flag(owner.online(Store.now())), "isGuest", flag(!owner.golden), "headline", owner.field("title"),
                    "income_verify", "0", "numberofpictures", String.valueOf(owner.photos.size()),
                    "isFavorited", flag(r.store.favs.has(myId, owner.id)),
                    "hide_profile", "1".equals(owner.priv("hidden_from_all")) ? 1 : 0));
            JSONObject pic = mainPicture(r, owner);
            if (pic != null) {
                o.put("picture", pic);
            }
        }
        JSONArray cl = new JSONArray();
        for (int i = Math.max(0, mo.comments.size() - comments); i < mo.comments.size(); i++) {
            cl.add(momentComment(r, mo, mo.comments.get(i)));
        }
        o.put("comment_list", cl);
        JSONArray ll = new JSONArray();
        for (Map.Entry<Integer, Long> e : mo.likes.entrySet()) {
            Store.Member u = r.store.member(e.getKey());
            if (u != null) {
                ll.add(obj("usr_id", String.valueOf(u.id), "activity_id", String.valueOf(mo.id), "date", Store.date(e.getValue()),
                        "user_item", brief(r, u)));
            }
        }
        o.put("like_list", ll);
        return o;
    }

    static JSONObject momentComment(ApiServer.Req r, Store.Moment mo, Store.Comment c) {
        Store.Member u = r.store.member(c.poster);
        JSONObject o = obj("id", String.valueOf(c.id), "activity_id", String.valueOf(mo.id), "usr_id", String.valueOf(c.poster),
                "text", c.text, "date", Store.date(c.time), "timestamp", Store.date(c.time),
                "like_cnt", String.valueOf(c.likes.size()), "liked", flag(r.me != null && c.likes.contains(r.me.id)),
                "is_profile_hidden", u != null && "1".equals(u.priv("hidden_from_all")) ? 1 : 0);
        if (u != null) {
            o.put("user_item", brief(r, u));
            o.put("username", u.username);
        }
        return o;
    }

    /** The logged-in member's own record (UserBean). */
    static JSONObject user(ApiServer.Req r, Store.Member m, String session) {
        JSONObject o = ApiServer.ok();
        o.putAll(obj("usr_id", String.valueOf(m.id), "session_id", session, "username", m.username,
                "realUsername", m.realUsername, "email", m.email,
                "gender", String.valueOf(m.gender), "age", String.valueOf(m.getAge()),
                "age_year", String.valueOf(m.ageYear), "age_month", String.valueOf(m.ageMonth),
                "age_day", String.valueOf(m.ageDay), "country", m.country, "country_name", m.countryName,
                "state", m.stateId, "state_name", m.stateName, "state_short_name", m.stateShort, "city", m.city,
                "city_name", m.city, "zip", m.zip, "match_gender", String.valueOf(m.matchGender),
                "match_age_min", m.matchAgeMin, "match_age_max", m.matchAgeMax, "isGuest", m.golden ? 0 : 1,
                "user_suspended", m.suspended, "im_token", Store.lastToken(m),
                "jid", r.store.jid(m), "facebookId", m.facebookId,
                "agree_guideline", m.agreedGuidelines ? 1 : 0, "agreeServiceAndPrivacy", m.agreedTerms,
                "show_5_stars", 0, "pushed_appsflyer_usr_id", String.valueOf(m.id), "can_trial_subscription", 0));
        o.putAll(m.notify);
        Store.Member saved = r.me;
        r.me = m;
        o.put("complete_profile_info", profile(r, m));
        r.me = saved;
        return o;
    }
}
