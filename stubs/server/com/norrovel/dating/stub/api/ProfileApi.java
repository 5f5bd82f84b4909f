/*
 * Stand-in for the app's HTTP backend, which can't be had here: profiles (view, edit, lookups for
 * chat), photos and albums (uploads stored and served back, order, moves, private album access),
 * profile comments, rating, gifts, photo verification and profile videos.
 */
package com.norrovel.dating.stub.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.norrovel.dating.stub.api.AccountApi.with;
import static com.norrovel.dating.stub.api.ApiServer.ApiError;
import static com.norrovel.dating.stub.api.ApiServer.Req;
import static com.norrovel.dating.stub.api.ApiServer.obj;
import static com.norrovel.dating.stub.api.ApiServer.ok;

final class ProfileApi {

    static final int MAX_PHOTOS = 20;

    /** update_profile keys that are not free profile answers. */
    private static final String[] ACCOUNT_KEYS = {"gender", "age_year", "age_month", "age_day", "match_gender",
            "match_age_min", "match_age_max", "r_country", "r_country_name", "r_state_id", "r_state", "r_city", "r_zip",
            "gps_lat", "gps_lon", "acache_user_name", "username", "password", "email"};

    private ProfileApi() {
    }

    static void register(ApiServer s) {
        s.on("get_user_profile", true, ProfileApi::userProfile);
        s.on("users_profile", true, ProfileApi::usersProfile);
        s.on("get_im_user_info", true, ProfileApi::imUserInfo);
        s.on("update_profile", true, ProfileApi::updateProfile);
        s.on("upload_photo", true, r -> upload(r, Store.ALBUM_PUBLIC));
        s.on("upload_avatar", true, r -> upload(r, "2"));
        s.on("upload_extra_photo", true, r -> upload(r, r.has("album_type") ? r.s("album_type") : Store.ALBUM_PRIVATE));
        s.on("upload_photo_from_url", true, r -> fromUrl(r, Store.ALBUM_PUBLIC));
        s.on("upload_extra_photo_from_url", true, r -> fromUrl(r, r.has("album_type") ? r.s("album_type") : Store.ALBUM_PRIVATE));
        s.on("can_upload_photo", true, r -> {
            List<Store.Photo> album = r.i("isPrivate", 0) == 1 ? r.me.privatePhotos : r.me.photos;
            boolean can = album.size() < MAX_PHOTOS;
            return with(ok(), "results", can ? 1 : 0, "result", can ? "1" : "0");
        });
        s.on("delete_photo", true, ProfileApi::deletePhoto);
        s.on("delete_deleted_photo", true, r -> {
            Store.Photo p = ownPhoto(r, "item_id");
            r.store.removePhoto(r.me, p);
            return ok();
        });
        s.on("update_picture_desc", true, ProfileApi::photoDesc);
        s.on("update_extra_picture_desc", true, ProfileApi::photoDesc);
        s.on("set_photo_order", true, r -> {
            Store.Photo p = ownPhoto(r, "from_id");
            List<Store.Photo> album = r.store.album(r.me, p.album);
            album.remove(p);
            album.add(0, p);
            return ok();
        });
        s.on("set_album_order", true, ProfileApi::albumOrder);
        s.on("move_photo", true, ProfileApi::movePhoto);
        s.on("request_private_album", true, ProfileApi::requestPrivateAlbum);
        s.on("approve_private_album_request", true, ProfileApi::approvePrivateAlbum);
        s.on("open_private_album_to_user", true, r -> {
            Store.Member t = r.target("prof_id");
            r.store.albumAccess.put(r.me.id, t.id, Store.now());
            r.store.albumRequests.remove(t.id, r.me.id);
            r.store.fire("accept_album", r.me, t, "Private photos shared.");
            return ok();
        });
        s.on("send_photo_request", true, r -> {
            Store.Member t = r.target("prof_id");
            if (t.id == r.me.id) {
                throw new ApiError("102", "You can't ask yourself for photos.");
            }
            r.store.photoRequests.put(r.me.id, t.id, Store.now());
            return ok();
        });
        s.on("delete_photo_request", true, r -> {
            r.store.photoRequests.remove(Store.toInt(r.s("prof_id"), -1), r.me.id);
            return ok();
        });
        s.on("requested_my_photo_list", true, r -> requestList(r, r.store.photoRequests.to(r.me.id), "photo_requests"));
        s.on("who_request_private_photo", true, r -> requestList(r, r.store.albumRequests.to(r.me.id), "album_requests"));
        s.on("who_access_private_photo", true, r -> requestList(r, r.store.albumAccess.from(r.me.id), "album_access"));
        s.on("private_album_requests_all", true, r -> requestList(r, r.store.albumRequests.to(r.me.id), "album_requests"));
        s.on("notify_low_quality", true, r -> {
            Store.Member t = r.target("prof_id");
            for (Store.Photo p : t.photos) {
                if (String.valueOf(p.id).equals(r.s("pic_id")) || r.photoUrl(p).equals(r.s("pic_id"))) {
                    p.lowQualityNotices++;
                }
            }
            return ok();
        });
        s.on("profile_comments", true, ProfileApi::profileComments);
        s.on("post_profile_comment", true, ProfileApi::postProfileComment);
        s.on("delete_profile_comment", true, r -> {
            Store.Comment c = comment(r);
            if (c.poster != r.me.id && c.target != r.me.id) {
                throw new ApiError("102", "You can't delete this comment.");
            }
            r.store.profileComments.remove(c.id);
            return ok();
        });
        s.on("hide_unhide_profile_comment", true, r -> {
            Store.Comment c = comment(r);
            if (c.target != r.me.id) {
                throw new ApiError("102", "You can only hide comments on your own profile.");
            }
            c.hidden = r.s("hide").equals("1");
            return ok();
        });
        s.on("profile_comments_vote", true, r -> {
            Store.Comment c = comment(r);
            if (!c.likes.remove(r.me.id)) {
                c.likes.add(r.me.id);
            }
            return with(ok(), "vote_count", c.likes.size(), "voted", c.likes.contains(r.me.id) ? 1 : 0);
        });
        s.on("rate_profile", true, r -> {
            Store.Member t = r.target("prof_id");
            int rate = r.i("rate", 0);
            if (rate < 1 || rate > 5 || t.id == r.me.id) {
                throw new ApiError("102", "Please give a rating from 1 to 5.");
            }
            r.store.rates.computeIfAbsent(t.id, k -> new java.util.HashMap<>()).put(r.me.id, rate);
            return ok();
        });
        s.on("user_less_like", true, r -> {
            r.store.lessLikes.put(r.me.id, r.target("prof_id").id, Store.now());
            return ok();
        });
        s.on("received_gifts", true, ProfileApi::receivedGifts);
        s.on("buy_gift", true, ProfileApi::buyGift);
        s.on("verify", true, r -> {
            if (r.files.isEmpty()) {
                throw new ApiError("102", "Please add your photos.");
            }
            for (ApiServer.FilePart f : r.files.values()) {
                r.store.addPhoto(r.me, "verify", f.data, f.contentType);
            }
            r.me.photoVerifyRequested = true;
            return ok();
        });
        s.on("get_upload_video_url", true, r -> {
            String key = "v" + r.store.token(8);
            return with(ok(), "url", r.base + "upload/video", "view_url", r.base + "videos/" + key,
                    "fields", obj("key", key, "usr_id", String.valueOf(r.me.id)));
        });
        s.on("video_add", true, r -> {
            if (!r.server.videos.containsKey(r.s("key"))) {
                throw new ApiError("102", "The video was not uploaded.");
            }
            Map<String, String> v = new java.util.HashMap<>(r.p);
            ApiServer.FilePart preview = r.files.get("file");
            if (preview != null) {
                v.put("preview", r.photoUrl(r.store.addPhoto(r.me, "video", preview.data, preview.contentType)));
            }
            r.me.videos.add(v);
            return with(ok(), "video_id", String.valueOf(r.me.videos.size()));
        });
    }

    // ---- profiles ----

    private static JSONObject userProfile(Req r) {
        Store.Member t = r.has("prof_id") ? r.store.member(r.s("prof_id")) : r.store.memberByLogin(r.s("username"));
        if (t == null || (t.disabled && t != r.me)) {
            throw new ApiError("125", "This profile has been deleted.");
        }
        if (t != r.me && r.s("update_viewed").equals("1") && !"1".equals(r.me.priv("anonymous"))
                && !r.store.blocks.has(t.id, r.me.id)) {
            r.store.visits.put(r.me.id, t.id, Store.now());
        }
        return Views.profile(r, t);
    }

    /** Strips a chat suffix ("name__site@domain") down to the account name. */
    static Store.Member byChatName(Store store, String name) {
        Store.Member m = store.memberByLogin(name);
        if (m == null && name.contains("@")) {
            m = store.memberByLogin(name.substring(0, name.indexOf('@')));
        }
        if (m == null && name.contains("__")) {
            m = store.memberByLogin(name.substring(0, name.indexOf("__")));
        }
        return m;
    }

    private static JSONObject usersProfile(Req r) {
        JSONArray data = new JSONArray();
        JSONArray deleted = new JSONArray();
        boolean byId = r.has("prof_ids");
        String list = byId ? r.s("prof_ids") : r.s("users");
        int limit = r.i("limit", Integer.MAX_VALUE);
        for (String one : list.split(",")) {
            one = one.trim();
            if (one.isEmpty() || data.size() >= limit) {
                continue;
            }
            Store.Member m = byId ? r.store.member(one) : byChatName(r.store, one);
            if (m == null || m.disabled) {
                deleted.add(one);
            } else {
                data.add(Views.item(r, m));
            }
        }
        return with(ok(), "data", data, "deleted_usr_id", deleted);
    }

    private static JSONObject imUserInfo(Req r) {
        Store.Member t = r.has("prof_id") ? r.store.member(r.s("prof_id")) : byChatName(r.store, r.s("username"));
        if (t == null || t.disabled) {
            throw new ApiError("125", "This profile has been deleted.");
        }
        Store st = r.store;
        int me = r.me.id;
        JSONObject o = ok();
        o.putAll(obj("usr_id", t.id, "username", t.username, "real_username", t.realUsername,
                "gender", String.valueOf(t.gender), "age", String.valueOf(t.getAge()), "country", t.countryName,
                "state", t.stateName, "city", t.city, "online", Views.flag(t.online(Store.now())),
                "isGuest", Views.flag(!t.golden), "isFavorited", Views.flag(st.favs.has(me, t.id)),
                "isWinked", Views.flag(st.winks.has(me, t.id)), "block_by_me", Views.flag(st.blocks.has(me, t.id)),
                "block_by_user", Views.flag(st.blocks.has(t.id, me)), "hide_by_me", "0", "hide_from_me", "0",
                "can_reply", t.golden ? 1 : 0, "photo_verify", "0", "income_verify", "0",
                "photos_count", String.valueOf(t.photos.size()), "relationship_status", t.field("marital"),
                "log_time", Store.date(t.lastActive), "log_timestamp", String.valueOf(t.lastActive / 1000),
                "isOpenProfile", Views.flag(!"1".equals(t.priv("hidden_from_all"))),
                "user_can_access_my_private_ablum", st.albumAccess.has(me, t.id) ? 1 : 0, "is_chatted", 0));
        JSONObject pic = Views.mainPicture(r, t);
        if (pic != null) {
            o.put("picture", pic);
        }
        o.put("private_pictures", Views.canSeePrivate(st, r.me, t) ? Views.pictures(r, t.privatePhotos) : new JSONArray());
        return o;
    }

    private static JSONObject updateProfile(Req r) {
        Store.Member m = r.me;
        Map<String, String> p = r.p;
        if (p.containsKey("age_year")) {
            int y = r.i("age_year", 0), mo = r.i("age_month", m.ageMonth), d = r.i("age_day", m.ageDay);
            int age = Store.age(y, mo, d);
            if (age < 18 || age > 99) {
                throw new ApiError("102", "You must be at least 18 years old.", true);
            }
            m.ageYear = y;
            m.ageMonth = mo;
            m.ageDay = d;
        }
        if (p.containsKey("title") && r.s("title").length() > 60) {
            throw new ApiError("102", "The headline can't be longer than 60 characters.", true);
        }
        for (String k : new String[]{"about", "match_about", "perfect_date", "my_hobby"}) {
            if (p.containsKey(k) && r.s(k).length() > 2000) {
                throw new ApiError("102", "The text can't be longer than 2000 characters.", true);
            }
        }
        if (p.containsKey("gender") && r.i("gender", 0) > 0) {
            m.gender = r.i("gender", m.gender);
        }
        if (p.containsKey("match_gender")) {
            m.matchGender = r.i("match_gender", m.matchGender);
        }
        if (p.containsKey("match_age_min")) {
            m.matchAgeMin = Math.max(18, r.i("match_age_min", m.matchAgeMin));
        }
        if (p.containsKey("match_age_max")) {
            m.matchAgeMax = Math.min(99, r.i("match_age_max", m.matchAgeMax));
        }
        if (m.matchAgeMin > m.matchAgeMax) {
            throw new ApiError("102", "The minimum age must not be above the maximum age.", true);
        }
        AccountApi.setLocation(m, r);
        outer:
        for (Map.Entry<String, String> e : p.entrySet()) {
            for (String k : ACCOUNT_KEYS) {
                if (k.equals(e.getKey())) {
                    continue outer;
                }
            }
            String key = e.getKey().equals("income") ? "type" : e.getKey().equals("height_all") ? "height" : e.getKey();
            m.fields.put(key, e.getValue() == null ? "" : e.getValue().trim());
        }
        return Views.profile(r, m);
    }

    // ---- photos ----

    static Store.Photo ownPhoto(Req r, String key) {
        Store.Photo p = r.store.findOwnPhoto(r.me, r.s(key));
        if (p == null) {
            throw new ApiError("102", "This photo does not exist.");
        }
        return p;
    }

    /** Stores an uploaded image after its checks (md5, size); null if none was sent. */
    static Store.Photo savePhoto(Req r, ApiServer.FilePart f, String album) {
        if (f == null || f.data == null || f.data.length == 0) {
            return null;
        }
        if (r.has("md5") && !r.s("md5").equalsIgnoreCase(AccountApi.md5(f.data))) {
            throw new ApiError("122", "The photo was damaged in upload, please try again.");
        }
        int[] size = Images.size(f.data);
        if (size[0] > 0 && (size[0] < 100 || size[1] < 100)) {
            throw new ApiError("122", "This photo is too small. Please choose one of at least 100 x 100 pixels.");
        }
        Store.Photo p = r.store.addPhoto(r.me, album, f.data, f.contentType);
        p.desc = r.s("descrip");
        return p;
    }

    private static void addToAlbum(Req r, Store.Photo p, String album) {
        List<Store.Photo> list = r.store.album(r.me, album);
        if (list.size() >= MAX_PHOTOS) {
            r.store.photoById.remove(p.id);
            throw new ApiError("102", "This album is full.");
        }
        if ("2".equals(album)) {
            p.album = Store.ALBUM_PUBLIC;
            list.add(0, p);
        } else {
            list.add(p);
        }
        if (Store.ALBUM_PUBLIC.equals(p.album)) {
            ContentApi.addMoment(r, "2", "uploaded a new photo", p.desc, p, "");
        } else if ("9".equals(p.album)) {
            // the luxury album is shown in the luxury show feed
            ContentApi.addMoment(r, ContentApi.TYPE_LUXURY, "posted a luxury photo", p.desc, p, r.s("app_generated_id"));
        }
    }

    private static JSONObject upload(Req r, String album) {
        // a luxury show photo sent again under the same app id is not stored twice
        if ("9".equals(album) && ContentApi.posted(r) != null) {
            return with(ok(), "posted_enable", "1");
        }
        Store.Photo p = savePhoto(r, r.files.get("file"), album);
        if (p == null) {
            throw new ApiError("102", "Please choose a photo.");
        }
        addToAlbum(r, p, album);
        return with(ok(), "picture", Views.picture(r, p), "posted_enable", "0");
    }

    /** Stores each photo of picture_url, the picked photos' URLs joined by commas. */
    private static JSONObject fromUrl(Req r, String album) {
        JSONArray list = new JSONArray();
        for (String url : r.s("picture_url").split(",")) {
            byte[] data = null;
            java.util.regex.Matcher own = java.util.regex.Pattern.compile("/photos/(\\d+)\\.jpg").matcher(url);
            if (own.find() && r.store.photo(Integer.parseInt(own.group(1))) != null) {
                data = r.store.photo(Integer.parseInt(own.group(1))).data;
            } else if (url.startsWith("http")) {
                data = fetch(url);
            }
            if (data == null) {
                throw new ApiError("131", "The photo could not be downloaded.");
            }
            ApiServer.FilePart f = new ApiServer.FilePart();
            f.data = data;
            Store.Photo p = savePhoto(r, f, album);
            addToAlbum(r, p, album);
            list.add(Views.picture(r, p));
        }
        return with(ok(), "picture", list);
    }

    private static byte[] fetch(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return ApiServer.readAll(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject deletePhoto(Req r) {
        Store.Photo p = ownPhoto(r, "item_id");
        r.store.removePhoto(r.me, p);
        for (Store.Moment mo : new ArrayList<>(r.store.moments.values())) {
            if (mo.images.remove(p) && mo.images.isEmpty() && "2".equals(mo.type)) {
                r.store.moments.remove(mo.id);
            }
        }
        return ok();
    }

    private static JSONObject photoDesc(Req r) {
        Store.Photo p = ownPhoto(r, "photo_id");
        p.desc = r.s("desc");
        return ok();
    }

    private static JSONObject albumOrder(Req r) {
        List<Store.Photo> album = r.store.album(r.me, r.s("album_type"));
        if (!r.has("order")) {
            return ok();
        }
        List<Store.Photo> ordered = new ArrayList<>();
        for (Object id : JSON.parseArray(r.s("order"))) {
            Store.Photo p = r.store.findOwnPhoto(r.me, String.valueOf(id));
            if (p != null && album.contains(p) && !ordered.contains(p)) {
                ordered.add(p);
            }
        }
        for (Store.Photo p : album) {
            if (!ordered.contains(p)) {
                ordered.add(p);
            }
        }
        album.clear();
        album.addAll(ordered);
        return ok();
    }

    private static JSONObject movePhoto(Req r) {
        Store.Photo p = ownPhoto(r, "item_id");
        String to = "to_extra".equals(r.s("action")) || "to_private".equals(r.s("action")) ? Store.ALBUM_PRIVATE : Store.ALBUM_PUBLIC;
        if (to.equals(p.album)) {
            return ok();
        }
        List<Store.Photo> from = r.store.album(r.me, p.album), target = r.store.album(r.me, to);
        Store.Photo replace = r.has("replace") ? r.store.findOwnPhoto(r.me, r.s("replace")) : null;
        if (replace != null && target.contains(replace)) {
            int at = target.indexOf(replace), was = from.indexOf(p);
            target.set(at, p);
            from.set(was, replace);
            replace.album = from == r.me.photos ? Store.ALBUM_PUBLIC : p.album;
        } else {
            if (target.size() >= MAX_PHOTOS) {
                throw new ApiError("102", "This album is full.");
            }
            from.remove(p);
            target.add(p);
        }
        p.album = to;
        return ok();
    }

    // ---- private album ----

    private static JSONObject requestPrivateAlbum(Req r) {
        Store.Member t = r.target("prof_id");
        if ("1".equals(r.me.priv("hidden_from_all"))) {
            throw new ApiError("200", "Please make your profile visible before asking for private photos.");
        }
        if (r.store.blocks.has(t.id, r.me.id)) {
            throw new ApiError("102", "This member is not available.");
        }
        if (t.id == r.me.id || r.store.albumAccess.has(t.id, r.me.id)) {
            return ok();
        }
        r.store.albumRequests.put(r.me.id, t.id, Store.now());
        r.store.fire("request_album", r.me, t, "Private photos requested.");
        return ok();
    }

    private static JSONObject approvePrivateAlbum(Req r) {
        Store.Member t = r.target("prof_id");
        Store st = r.store;
        if (r.s("delete").equals("1")) {
            st.albumRequests.remove(t.id, r.me.id);
        } else if (r.s("approve").equals("0")) {
            st.albumAccess.remove(r.me.id, t.id);
            st.albumRequests.remove(t.id, r.me.id);
        } else {
            st.albumAccess.put(r.me.id, t.id, Store.now());
            st.albumRequests.remove(t.id, r.me.id);
            st.fire("accept_album", r.me, t, "Private photos shared.");
        }
        return with(ok(), "result", "1", "results", 1);
    }

    /** A PhotoRequestResBean list of the given members; items newer than the last look are unseen. */
    static JSONObject requestList(Req r, Map<Integer, Long> who, String list) {
        long since = r.store.lastSeen(r.me, list);
        List<JSONObject> items = new ArrayList<>();
        JSONArray unseen = new JSONArray();
        for (Map.Entry<Integer, Long> e : who.entrySet()) {
            Store.Member m = r.store.member(e.getKey());
            if (m == null || m.disabled) {
                continue;
            }
            JSONObject o = Views.item(r, m, e.getValue());
            o.put("hadSeen", e.getValue() <= since);
            o.put("hidden_by_owner", 0);
            o.put("status", r.store.albumAccess.has(r.me.id, m.id) ? 1 : 0);
            items.add(o);
            if (e.getValue() > since) {
                unseen.add(obj("usr_id", String.valueOf(m.id)));
            }
        }
        int from = r.i("from", 0), size = r.i("offset", 20);
        r.store.markSeen(r.me, list);
        return with(ok(), "res", ApiServer.arr(Store.page(items, from, size)), "unsee_list", unseen);
    }

    // ---- comments ----

    private static Store.Comment comment(Req r) {
        Store.Comment c = r.store.profileComments.get(r.i("comment_id", -1));
        if (c == null) {
            throw new ApiError("102", "This comment does not exist.");
        }
        return c;
    }

    private static JSONObject profileComments(Req r) {
        // The own profile's comments page sends an empty about_id.
        Store.Member t = r.s("about_id").isEmpty() ? r.me : r.target("about_id");
        boolean own = t.id == r.me.id;
        List<JSONObject> list = new ArrayList<>();
        for (Store.Comment c : r.store.profileComments.values()) {
            if (c.target == t.id && (own || !c.hidden)) {
                list.add(0, Views.profileComment(r, c));
            }
        }
        if (own) {
            r.store.markSeen(r.me, "profile_comments");
        }
        return with(ok(), "res", ApiServer.arr(Store.page(list, r.i("from", 0), r.i("offset", 20))));
    }

    private static JSONObject postProfileComment(Req r) {
        Store.Member t = r.target("about_id");
        String text = r.s("comment");
        if (text.isEmpty()) {
            throw new ApiError("102", "Please write a comment.");
        }
        if (r.store.blocks.has(t.id, r.me.id)) {
            throw new ApiError("102", "You can't comment on this profile.");
        }
        Store.Comment c = new Store.Comment();
        c.id = r.store.newItemId();
        c.target = t.id;
        c.poster = r.me.id;
        c.text = text;
        c.mentioned = r.i("mentioned_usr_id", 0);
        c.time = Store.now();
        r.store.profileComments.put(c.id, c);
        return with(ok(), "comment_id", String.valueOf(c.id));
    }

    // ---- gifts ----

    private static JSONObject receivedGifts(Req r) {
        Store.Member t = r.target("prof_id");
        // One row for each sender and kind of gift: the latest, with the number of them received.
        Map<String, JSONObject> rows = new java.util.LinkedHashMap<>();
        for (Store.Gift g : r.store.gifts) {
            Store.Member from = r.store.member(g.from);
            if (g.to == t.id && from != null) {
                JSONObject user = Views.brief(r, from);
                JSONObject earlier = rows.remove(g.from + "/" + g.type);
                int amount = earlier == null ? 1 : earlier.getJSONObject("gift").getIntValue("gift_amount") + 1;
                rows.put(g.from + "/" + g.type, obj("gift", obj("type_id", g.type, "gift_amount", amount, "sent_date", giftDate(g.time)),
                        "user", user));
            }
        }
        List<JSONObject> list = new ArrayList<>(rows.values());
        java.util.Collections.reverse(list);
        return with(ok(), "res", ApiServer.arr(Store.page(list, r.i("from", 0), r.i("offset", 20))));
    }

    /** The "MM/dd/yyyy HH:mm:ss" form in which the app's gift list parses sent_date. */
    private static String giftDate(long t) {
        return new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss", java.util.Locale.US).format(new java.util.Date(t));
    }

    /** The gift type of the single rose (the app's GiftType.ROSE_1). */
    private static final int GIFT_ONE_ROSE = 7;

    private static JSONObject buyGift(Req r) {
        Store.Member t = r.target("match_id");
        int type = r.i("type", 0);
        if (type <= 0 || t.id == r.me.id) {
            throw new ApiError("102", "Please choose a gift.");
        }
        if (r.store.blocks.has(t.id, r.me.id)) {
            throw new ApiError("102", "This member is not available.");
        }
        int price = Seed.giftPrice(type);
        if (price < 0) {
            throw new ApiError("102", "This gift does not exist.");
        }
        // The single rose is free: once a day, or always for a member with a membership.
        String today = Store.day(Store.now());
        if (type == GIFT_ONE_ROSE && (r.me.golden || !today.equals(r.me.lastFreeGiftDay))) {
            r.me.lastFreeGiftDay = today;
        } else if (r.me.coins >= price) {
            r.me.coins -= price;
        } else {
            throw new ApiError("133", "You don't have enough coins for this gift.");
        }
        Store.Gift g = new Store.Gift();
        g.id = r.store.newItemId();
        g.from = r.me.id;
        g.to = t.id;
        g.type = type;
        g.time = Store.now();
        r.store.gifts.add(g);
        return with(ok(), "coins", r.me.coins);
    }
}
