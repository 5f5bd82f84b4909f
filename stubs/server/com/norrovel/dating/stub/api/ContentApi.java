/*
 * Stand-in for the app's HTTP backend, which can't be had here: moments with their likes and
 * comments, notifications, blogs, questions and answers, tasks, Google Play purchases (the receipt
 * check answers unpaid unless a test said otherwise), promo codes, the location look-ups, the
 * error texts, app info, feedback and chat picture uploads.
 */
package com.norrovel.dating.stub.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.norrovel.dating.stub.api.AccountApi.with;
import static com.norrovel.dating.stub.api.ApiServer.ApiError;
import static com.norrovel.dating.stub.api.ApiServer.Req;
import static com.norrovel.dating.stub.api.ApiServer.obj;
import static com.norrovel.dating.stub.api.ApiServer.ok;

final class ContentApi {

    private ContentApi() {
    }

    static void register(ApiServer s) {
        // moments
        s.on("activity", true, ContentApi::moments);
        s.on("get_activity_detail", true, r -> {
            Store.Moment mo = moment(r);
            if (mo.owner != r.me.id) {
                mo.views++;
            }
            JSONArray res = new JSONArray();
            res.add(Views.moment(r, mo, Math.max(mo.comments.size(), 0)));
            JSONObject o = with(ok(), "res", res, "page_record_count", 1, "new_comment_cnt", 0);
            if (r.has("activity_comment_id")) {
                // whether the comment a notification points at is still there ("1") or deleted ("0")
                String id = r.s("activity_comment_id");
                boolean there = mo.comments.stream().anyMatch(c -> String.valueOf(c.id).equals(id));
                o.put("activity_comment_status", obj(id, there ? "1" : "0").toJSONString());
            }
            return o;
        });
        s.on("get_activity_comments", true, r -> {
            Store.Moment mo = moment(r);
            List<JSONObject> list = new ArrayList<>();
            for (Store.Comment c : mo.comments) {
                list.add(Views.momentComment(r, mo, c));
            }
            return with(ok(), "res", ApiServer.arr(Store.page(list, r.i("from", 0), r.i("offset", 20))));
        });
        s.on("get_activity_like", true, ContentApi::momentLikes);
        s.on("get_activity_comment_like", true, ContentApi::commentsAndLikes);
        s.on("post_activity_comment", true, ContentApi::comment);
        s.on("post_activity_comment_like", true, r -> {
            Store.Comment c = r.store.momentComments.get(r.i("comment_id", -1));
            if (c == null) {
                throw new ApiError("102", "This comment does not exist.");
            }
            if (!c.likes.remove(r.me.id)) {
                c.likes.add(r.me.id);
            }
            return ok();
        });
        s.on("delete_moment", true, r -> {
            Store.Moment mo = moment(r);
            if (mo.owner != r.me.id) {
                throw new ApiError("102", "You can only delete your own moments.");
            }
            r.store.moments.remove(mo.id);
            r.store.notices.removeIf(n -> n.momentId == mo.id);
            return ok();
        });
        s.on("delete_activity_comment", true, r -> {
            Store.Comment c = r.store.momentComments.get(r.i("comment_id", -1));
            Store.Moment mo = c == null ? null : r.store.moments.get(c.target);
            if (c == null || mo == null) {
                throw new ApiError("102", "This comment does not exist.");
            }
            if (c.poster != r.me.id && mo.owner != r.me.id) {
                throw new ApiError("102", "You can't delete this comment.");
            }
            mo.comments.remove(c);
            r.store.momentComments.remove(c.id);
            return ok();
        });
        s.on("post_activity_like", true, r -> {
            like(r);
            return ok();
        });
        s.on("post_activity_like_and_task", true, r -> {
            Store.Moment mo = like(r);
            JSONObject o = with(ok(), "liked", mo.likes.containsKey(r.me.id) ? 1 : 0, "like_cnt", String.valueOf(mo.likes.size()));
            o.putAll(taskStatus(r));
            o.put("res", obj("liked", mo.likes.containsKey(r.me.id) ? 1 : 0, "like_cnt", String.valueOf(mo.likes.size())));
            return o;
        });
        s.on("upload_moment", true, ContentApi::uploadMoment);
        s.on("upload_moment_text", true, r -> {
            Store.Moment mo = posted(r);
            if (mo != null) {
                return with(ok(), "activity_id", String.valueOf(mo.id), "posted_enable", "1");
            }
            mo = postMoment(r, null);
            return with(ok(), "activity_id", String.valueOf(mo.id), "posted_enable", "0");
        });
        s.on("get_notifications", true, ContentApi::notifications);
        s.on("remove_notification", true, r -> {
            int id = r.i("notification_id", -1);
            boolean removed = r.store.notices.removeIf(n -> n.id == id && n.to == r.me.id);
            if (!removed) {
                throw new ApiError("102", "This notification does not exist.");
            }
            return ok();
        });
        // blogs
        s.on("get_most_blog_owners", true, r -> {
            List<Store.Member> owners = new ArrayList<>();
            for (Store.Member m : PeopleApi.candidates(r)) {
                if (!m.blogName.isEmpty()) {
                    owners.add(m);
                }
            }
            owners.sort((a, b) -> r.store.blogFollows.to(b.id).size() - r.store.blogFollows.to(a.id).size());
            JSONArray res = new JSONArray();
            for (Store.Member m : owners) {
                JSONObject o = Views.item(r, m);
                o.put("isFollow", r.store.blogFollows.has(r.me.id, m.id) ? 1 : 0);
                res.add(o);
            }
            return with(ok(), "res", res);
        });
        s.on("blog_following", true, r -> {
            Store.Member t = r.target("match_id");
            if (r.s("unfollow").equals("1")) {
                r.store.blogFollows.remove(r.me.id, t.id);
            } else {
                r.store.blogFollows.put(r.me.id, t.id, Store.now());
                r.store.notice("33", r.me, t, 0, 0);
            }
            return ok();
        });
        s.on("blog_setting", true, r -> {
            if (!r.has("blog_name")) {
                throw new ApiError("102", "Please name your blog.");
            }
            r.me.blogName = r.s("blog_name");
            r.me.blogDesc = r.s("blog_description");
            return ok();
        });
        // questions
        s.on("question", true, r -> {
            for (String[] q : Seed.PROFILE_QUESTIONS) {
                if (r.me.field(q[0]).isEmpty()) {
                    return with(ok(), "action", q[0], "description", q[1]);
                }
            }
            return with(ok(), "action", "", "description", "");
        });
        s.on("get_question", true, ContentApi::nextQuestion);
        s.on("q_get_questions", true, ContentApi::questionList);
        s.on("q_answer_question", true, r -> {
            Store.Question q = question(r, r.s("question_id"));
            boolean valid = false;
            for (String[] a : q.answers) {
                valid |= a[0].equals(r.s("answer_id"));
            }
            if (!valid) {
                throw new ApiError("102", "Please choose an answer.");
            }
            r.me.answers.put(q.id, r.s("answer_id"));
            r.me.skippedQuestions.remove(q.id);
            JSONObject next = nextQuestionOf(r);
            return with(ok(), "next_question", next, "answered_cnt", r.me.answers.size());
        });
        s.on("q_reset_answered_question", true, r -> {
            question(r, r.s("question_id"));
            r.me.answers.remove(r.s("question_id"));
            return ok();
        });
        // tasks
        s.on("get_task_status", true, r -> {
            JSONObject t = taskStatus(r);
            return with(ok(), "res", t, "task_status", t.get("task_status"), "membership_days", 0);
        });
        s.on("confirm_task_popup_window", true, r -> {
            r.me.confirmedTasks.add(r.i("type_id", -1));
            return ok();
        });
        // payments and coins
        s.on("purchase_history", true, r -> with(ok(), "res", ApiServer.arr(r.store.purchases.getOrDefault(r.me.id, new ArrayList<>()))));
        s.on("google_playstore", true, ContentApi::receipt);
        s.on("google_playstore_v3", true, ContentApi::receipt);
        s.on("payment_note_setting", true, r -> with(ok(), "payment_note", r.me.golden
                ? "Your membership is active." : "Upgrade to chat with everyone.", "free_trial", 0));
        s.on("check_google_recurring_status", true, r -> {
            int months = 0, renewing = 0;
            for (Map<String, Object> p : r.store.purchases.getOrDefault(r.me.id, new ArrayList<>())) {
                if ("1".equals(p.get("subscription")) && (!r.has("package") || r.s("package").equals(p.get("package")))) {
                    renewing = 1;
                    months = Store.toInt(p.get("months"), 1);
                }
            }
            return with(ok(), "autorenewing", renewing, "months", months);
        });
        s.on("record_failed_payment", true, r -> {
            r.store.failedPayments.add(new Object[]{r.me.id, new java.util.HashMap<>(r.p), Store.now()});
            return ok();
        });
        s.on("start_count_down", true, r -> {
            if (!"start_discount_period".equals(r.s("action"))) {
                throw new ApiError("102", "Unknown action.");
            }
            if (r.me.discountStart.isEmpty()) {
                r.me.discountStart = Store.date(Store.now());
            }
            return ok();
        });
        s.on("redeemed_promo_code", true, r -> {
            String code = r.s("code").toUpperCase();
            Integer coins = r.store.promoCodes.get(code);
            if (coins == null) {
                throw new ApiError("134", "This promo code is not valid.");
            }
            if (!r.me.promoCodes.add(code)) {
                throw new ApiError("135", "You have already used this promo code.");
            }
            r.me.coins += coins;
            return with(ok(), "results", 1, "coins", r.me.coins);
        });
        // places and app data
        s.on("check_zip_code", false, ContentApi::zip);
        s.on("get_city_by_state", false, r -> {
            JSONArray res = new JSONArray();
            for (String[] c : cities(r)) {
                res.add(c[1]);
            }
            return with(ok(), "res", res);
        });
        s.on("get_city_with_gps_by_state", false, r -> {
            JSONArray res = new JSONArray();
            for (String[] c : cities(r)) {
                res.add(obj("city_name", c[1], "latitude", c[2], "longitude", c[3]));
            }
            return with(ok(), "res", res);
        });
        s.on("request_register_count", false, r -> with(ok(), "res", obj("members_count", r.store.members.size())));
        s.on("app_settings", false, r -> with(ok(), "isChangeRegisterOneAndTwoPage", 0, "isHideRegisterAboutMe", 0));
        s.on("get_app_info", false, r -> {
            JSONObject v = obj("version_code", r.i("version_code", 0), "title", "", "content", "", "url", "",
                    "mustupdate", 0, "update_type", 0, "webpay", 0, "file_md5", "");
            return with(ok(), "current", v, "latest", r.store.latestVersion != null ? r.store.latestVersion : v);
        });
        s.on("error_codes", false, r -> {
            long since = Store.toInt(r.p.get("timestamp"), 0);
            JSONArray res = new JSONArray();
            for (Object[] e : r.store.errorCodes) {
                if ((Long) e[3] > since) {
                    res.add(obj("errorCode", e[0], "title", e[1], "desc", e[2], "timestamp", e[3]));
                }
            }
            return with(ok(), "res", res);
        });
        s.on("feedback_suggestion", false, r -> {
            if (!r.has("text")) {
                throw new ApiError("102", "Please write your message.");
            }
            Map<String, String> f = new java.util.HashMap<>(r.p);
            if (r.me != null) {
                f.put("usr_id", String.valueOf(r.me.id));
            }
            int shot = 0;
            for (ApiServer.FilePart p : r.files.values()) {
                f.put("screen_shot" + shot++, String.valueOf(r.store.addPhoto(r.me, "feedback", p.data, p.contentType).id));
            }
            r.store.feedback.add(f);
            return ok();
        });
        s.on("faq", true, ContentApi::faq);
        // chat pictures and mails
        s.on("upload_with_p", true, r -> {
            ApiServer.FilePart f = r.files.get("file0");
            Store.Photo p = ProfileApi.savePhoto(r, f, Store.ALBUM_CHAT);
            if (p == null) {
                throw new ApiError("102", "Please choose a picture.");
            }
            return with(ok(), "picture", r.photoUrl(p), "ix", p.width, "iy", p.height, "lifetime", 0,
                    "item_id", String.valueOf(p.id));
        });
        s.on("show_mail", true, r -> {
            Store.Mail m = r.store.mails.get(r.i("message_id", -1));
            if (m == null || (m.to != r.me.id && m.from != r.me.id)) {
                throw new ApiError("102", "This message does not exist.");
            }
            return with(ok(), "email_html", m.html, "has_attachment", "0", "title", m.title);
        });
    }

    // ---- moments ----

    /** Moment types as the app asks for them: a post (its photos in a pager), a luxury show photo. */
    static final String TYPE_MOMENT = "2", TYPE_LUXURY = "21";

    static Store.Moment moment(Req r) {
        Store.Moment mo = r.store.moments.get(r.i("activity_id", -1));
        if (mo == null) {
            throw new ApiError("132", "This moment has been deleted.");
        }
        return mo;
    }

    static Store.Moment addMoment(Req r, String type, String title, String desc, Store.Photo photo, String appId) {
        Store.Moment mo = new Store.Moment();
        mo.id = r.store.newItemId();
        mo.owner = r.me.id;
        mo.type = type;
        mo.title = title;
        mo.desc = desc == null ? "" : desc;
        mo.appId = appId == null ? "" : appId;
        mo.time = Store.now();
        if (photo != null) {
            mo.images.add(photo);
        }
        r.store.moments.put(mo.id, mo);
        return mo;
    }

    private static Store.Moment postMoment(Req r, Store.Photo photo) {
        String text = r.has("descrip") ? r.s("descrip") : r.s("about");
        if (text.isEmpty() && photo == null) {
            throw new ApiError("102", "Please write something or add a photo.");
        }
        Store.Moment mo = addMoment(r, TYPE_MOMENT, "posted a moment", text, photo, r.s("app_generated_id"));
        for (Integer fan : r.store.favs.to(r.me.id).keySet()) {
            Store.Member m = r.store.member(fan);
            if (m != null) {
                r.store.notice("31", r.me, m, mo.id, 0);
            }
        }
        return mo;
    }

    /**
     * The member's moment already posted under the app's id for this post (app_generated_id), or
     * null: a post sent again (a retry) is answered posted_enable "1" and not stored twice.
     */
    static Store.Moment posted(Req r) {
        if (r.has("app_generated_id")) {
            for (Store.Moment mo : r.store.moments.values()) {
                if (mo.owner == r.me.id && mo.appId.equals(r.s("app_generated_id"))) {
                    return mo;
                }
            }
        }
        return null;
    }

    private static JSONObject uploadMoment(Req r) {
        Store.Moment mo = posted(r);
        if (mo != null) {
            return with(ok(), "posted_enable", "1", "activity_id", String.valueOf(mo.id));
        }
        Store.Photo p = ProfileApi.savePhoto(r, r.files.get("file"), Store.ALBUM_MOMENT);
        mo = postMoment(r, p);
        JSONObject o = with(ok(), "posted_enable", "0", "activity_id", String.valueOf(mo.id));
        if (p != null) {
            o.put("picture", Views.picture(r, p));
        }
        return o;
    }

    private static JSONObject moments(Req r) {
        Store st = r.store;
        Set<Integer> hidden = st.hiddenMoments.getOrDefault(r.me.id, new HashSet<>());
        List<Store.Moment> list = new ArrayList<>();
        Store.Member owner = r.has("prof_id") ? st.member(r.s("prof_id")) : null;
        if (r.has("prof_id") && owner == null) {
            throw new ApiError("125", "This profile has been deleted.");
        }
        for (Store.Moment mo : st.moments.values()) {
            Store.Member m = st.member(mo.owner);
            if (m == null || hidden.contains(mo.id)) {
                continue;
            }
            if (owner != null ? mo.owner != owner.id : (m.id != r.me.id && !st.visibleTo(r.me, m))) {
                continue;
            }
            if (r.has("activity_type") && !Arrays.asList(r.s("activity_type").split(",")).contains(mo.type)) {
                continue;
            }
            if (owner == null) {
                // without a gender in the request (0), the gender the member looks for (the filter saves it)
                int gender = r.i("match_gender", 0) > 0 ? r.i("match_gender", 0) : r.me.matchGender;
                if (m.id != r.me.id && gender > 0 && (gender & m.gender) == 0) {
                    continue;
                }
                int age = m.getAge();
                if (age < r.i("match_min_age", 0) || age > r.i("match_max_age", 200)) {
                    continue;
                }
                if (r.s("photo_only").equals("1") && mo.images.isEmpty()) {
                    continue;
                }
            }
            list.add(mo);
        }
        if (r.s("sort_by").equals("1")) {
            list.sort((a, b) -> b.likes.size() + b.comments.size() - a.likes.size() - a.comments.size());
        } else {
            list.sort((a, b) -> Long.compare(b.time, a.time));
        }
        int comments = r.i("comment_cnt", 3);
        JSONArray res = new JSONArray();
        for (Store.Moment mo : Store.page(list, PeopleApi.pageFrom(r), PeopleApi.pageSize(r))) {
            res.add(Views.moment(r, mo, comments));
        }
        int newComments = 0;
        for (Store.Notice n : unseenNotices(r)) {
            newComments += "22".equals(n.type) ? 1 : 0;
        }
        return with(ok(), "res", res, "page_record_count", res.size(), "new_comment_cnt", newComments,
                "activity_comment_status", "1");
    }

    private static JSONObject momentLikes(Req r) {
        List<JSONObject> list = new ArrayList<>();
        List<Store.Moment> of = new ArrayList<>();
        if (r.has("activity_id")) {
            of.add(moment(r));
        } else {
            Store.Member owner = r.target("prof_id");
            for (Store.Moment mo : r.store.moments.values()) {
                if (mo.owner == owner.id) {
                    of.add(mo);
                }
            }
        }
        for (Store.Moment mo : of) {
            for (Map.Entry<Integer, Long> e : mo.likes.entrySet()) {
                Store.Member u = r.store.member(e.getKey());
                if (u != null) {
                    list.add(obj("usr_id", String.valueOf(u.id), "activity_id", String.valueOf(mo.id),
                            "date", Store.date(e.getValue()), "user_item", Views.brief(r, u),
                            "activity", obj("activity_desc", mo.desc, "activity_title", mo.title)));
                }
            }
        }
        return with(ok(), "res", ApiServer.arr(Store.page(list, r.i("from", 0), r.i("offset", 20))));
    }

    /** Comments and likes on a member's moments, newest first. */
    private static JSONObject commentsAndLikes(Req r) {
        Store.Member owner = r.has("prof_id") ? r.target("prof_id") : r.me;
        List<Object[]> items = new ArrayList<>();
        for (Store.Moment mo : r.store.moments.values()) {
            if (mo.owner != owner.id || (r.has("activity_id") && mo.id != r.i("activity_id", -1))) {
                continue;
            }
            for (Store.Comment c : mo.comments) {
                items.add(new Object[]{c.time, Views.momentComment(r, mo, c)});
            }
            for (Map.Entry<Integer, Long> e : mo.likes.entrySet()) {
                Store.Member u = r.store.member(e.getKey());
                if (u != null) {
                    items.add(new Object[]{e.getValue(), obj("usr_id", String.valueOf(u.id), "activity_id", String.valueOf(mo.id),
                            "date", Store.date(e.getValue()), "user_item", Views.brief(r, u), "type", "like")});
                }
            }
        }
        items.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        List<Object> res = new ArrayList<>();
        for (Object[] x : Store.page(items, r.i("from", 0), r.i("offset", 20))) {
            res.add(x[1]);
        }
        return with(ok(), "res", ApiServer.arr(res), "unsee_list", new JSONArray(), "comment_cnt", String.valueOf(items.size()));
    }

    private static JSONObject comment(Req r) {
        Store.Moment mo = moment(r);
        String text = r.s("comment");
        if (text.isEmpty()) {
            throw new ApiError("102", "Please write a comment.");
        }
        Store.Member owner = r.store.member(mo.owner);
        if (owner != null && r.store.blocks.has(owner.id, r.me.id)) {
            throw new ApiError("102", "You can't comment on this moment.");
        }
        Store.Comment c = new Store.Comment();
        c.id = r.store.newItemId();
        c.target = mo.id;
        c.poster = r.me.id;
        c.text = text;
        c.time = Store.now();
        mo.comments.add(c);
        r.store.momentComments.put(c.id, c);
        if (owner != null) {
            r.store.notice("22", r.me, owner, mo.id, c.id);
        }
        // "@name" in the text tells the named member
        for (String word : text.split("\\s+")) {
            if (word.startsWith("@") && word.length() > 1) {
                Store.Member named = r.store.memberByLogin(word.substring(1).replaceAll("[^A-Za-z0-9_.-]", ""));
                if (named != null && named != owner) {
                    r.store.notice("32", r.me, named, mo.id, c.id);
                }
            }
        }
        return with(ok(), "comment_id", String.valueOf(c.id));
    }

    /** Likes a moment, or takes the like back when given again. */
    private static Store.Moment like(Req r) {
        Store.Moment mo = moment(r);
        if (mo.likes.remove(r.me.id) == null) {
            mo.likes.put(r.me.id, Store.now());
            Store.Member owner = r.store.member(mo.owner);
            if (owner != null) {
                r.store.notice("21", r.me, owner, mo.id, 0);
            }
        } else {
            r.store.notices.removeIf(n -> "21".equals(n.type) && n.momentId == mo.id && n.from == r.me.id);
        }
        return mo;
    }

    // ---- notifications ----

    static List<Store.Notice> unseenNotices(Req r) {
        List<Store.Notice> out = new ArrayList<>();
        for (Store.Notice n : r.store.notices) {
            if (n.to == r.me.id && !n.seen) {
                out.add(n);
            }
        }
        return out;
    }

    private static JSONObject notifications(Req r) {
        List<String> types = r.has("custom_type") ? Arrays.asList(r.s("custom_type").split(",")) : null;
        JSONArray res = new JSONArray(), unseen = new JSONArray();
        List<Store.Notice> mine = new ArrayList<>();
        for (Store.Notice n : r.store.notices) {
            if (n.to == r.me.id && (types == null || types.contains(n.type))) {
                mine.add(0, n);
            }
        }
        for (Store.Notice n : mine) {
            Store.Member from = r.store.member(n.from);
            if (from == null) {
                continue;
            }
            JSONObject o = obj("notification_id", String.valueOf(n.id), "notification_type", n.type,
                    "date", Store.date(n.time), "seen", n.seen ? "1" : "0", "usr_id", String.valueOf(from.id),
                    "user_item", Views.brief(r, from));
            Store.Moment mo = r.store.moments.get(n.momentId);
            if (mo != null) {
                JSONObject data = Views.moment(r, mo, 0);
                if (n.commentId > 0) {
                    data.put("activity_comment_id", String.valueOf(n.commentId));
                }
                o.put("activity_data", data);
            }
            res.add(o);
            if (!n.seen) {
                unseen.add(o);
            }
            n.seen = true;
        }
        return with(ok(), "res", res, "unsee_list", unseen, "comment_cnt", String.valueOf(unseen.size()));
    }

    // ---- questions ----

    private static Store.Question question(Req r, String id) {
        for (Store.Question q : r.store.questions) {
            if (q.id.equals(id)) {
                return q;
            }
        }
        throw new ApiError("102", "This question does not exist.");
    }

    static JSONObject questionJson(Store.Question q, int order, String selected) {
        JSONArray answers = new JSONArray();
        for (int i = 0; i < q.answers.length; i++) {
            answers.add(obj("answer_id", q.answers[i][0], "text", q.answers[i][1], "aorder", i + 1));
        }
        return obj("question_id", q.id, "question", q.text, "qorder", String.valueOf(order), "answers", answers,
                "selectedAnswerId", selected == null ? "" : selected);
    }

    private static JSONObject nextQuestionOf(Req r) {
        List<Store.Question> open = new ArrayList<>();
        for (Store.Question q : r.store.questions) {
            if (!r.me.answers.containsKey(q.id) && !r.me.skippedQuestions.contains(q.id)) {
                open.add(q);
            }
        }
        if (open.isEmpty()) {
            return null;
        }
        Store.Question q = open.get(0);
        JSONObject o = questionJson(q, r.store.questions.indexOf(q) + 1, null);
        o.put("is_last_question", open.size() == 1 ? 1 : 0);
        return o;
    }

    private static JSONObject nextQuestion(Req r) {
        if (r.s("skip").equals("1") && r.has("question_id")) {
            r.me.skippedQuestions.add(question(r, r.s("question_id")).id);
        }
        JSONObject q = nextQuestionOf(r);
        JSONObject o = ok();
        if (q == null) {
            o.put("is_last_question", 1);
            o.put("question_id", "");
        } else {
            o.putAll(q);
        }
        return o;
    }

    private static JSONObject questionList(Req r) {
        Store.Member t = r.has("prof_id") ? r.target("prof_id") : r.me;
        boolean answered = r.i("status", 1) != 0;
        JSONArray res = new JSONArray();
        int order = 1;
        String myIcon = r.me.photos.isEmpty() ? "" : r.photoUrl(r.me.photos.get(0));
        String theirIcon = t.photos.isEmpty() ? "" : r.photoUrl(t.photos.get(0));
        for (Store.Question q : r.store.questions) {
            if (t.answers.containsKey(q.id) == answered) {
                JSONObject o = questionJson(q, order++, t.answers.get(q.id));
                o.put("mySelectedAnswerId", r.me.answers.getOrDefault(q.id, ""));
                o.put("lastAnswerDate", "");
                o.put("targetGender", String.valueOf(t.gender));
                o.put("targetPictureIcon", theirIcon);
                o.put("gender", String.valueOf(r.me.gender));
                o.put("pictureIcon", myIcon);
                res.add(o);
            }
        }
        return with(ok(), "res", res, "profile_info", obj("target", compareMember(r, t), "me", compareMember(r, r.me)));
    }

    private static JSONObject compareMember(Req r, Store.Member m) {
        JSONObject o = Views.brief(r, m);
        o.put("isWinked", r.store.winks.has(r.me.id, m.id) ? 1 : 0);
        o.put("isGuest", m.golden ? 0 : 1);
        o.put("numberofpictures", String.valueOf(m.photos.size()));
        o.put("r_country", m.country);
        o.put("r_state_id", m.stateId);
        o.put("active", "1");
        o.put("active_normal", 1);
        o.put("membership", m.golden ? "1" : "0");
        o.put("isFavorited", r.store.favs.has(r.me.id, m.id) ? 1 : 0);
        return o;
    }

    // ---- tasks ----

    /** {task_status:{basic_tasks, daily_tasks}, popup_task_window} worked out from what the member did. */
    static JSONObject taskStatus(Req r) {
        Store st = r.store;
        Store.Member me = r.me;
        String today = Store.day(Store.now());
        int winks = 0, likes = 0, favs = 0;
        for (long t : st.winks.from(me.id).values()) {
            winks += today.equals(Store.day(t)) ? 1 : 0;
        }
        for (long t : st.favs.from(me.id).values()) {
            favs += today.equals(Store.day(t)) ? 1 : 0;
        }
        for (Store.Moment mo : st.moments.values()) {
            Long t = mo.likes.get(me.id);
            likes += t != null && today.equals(Store.day(t)) ? 1 : 0;
        }
        int[][] basic = {{1, me.photos.size(), 1}, {2, Views.completion(me), 80}, {3, me.emailVerified ? 1 : 0, 1}};
        int[][] daily = {{4, winks, 3}, {5, likes, 3}, {6, favs, 3}};
        JSONArray b = new JSONArray(), d = new JSONArray();
        int popup = 0;
        for (int[][] group : new int[][][]{basic, daily}) {
            for (int[] t : group) {
                boolean done = t[1] >= t[2];
                boolean confirmed = me.confirmedTasks.contains(t[0]);
                if (done && !confirmed) {
                    popup = t[0];
                }
                (group == basic ? b : d).add(obj("type_id", t[0], "number", t[1], "finished", done ? 1 : 0,
                        "free_days", 0, "can_add_free", 0, "confirmed_popup_window", confirmed ? 1 : 0));
            }
        }
        return obj("task_status", obj("basic_tasks", b, "daily_tasks", d), "popup_task_window", popup);
    }

    // ---- purchases ----

    /**
     * The Google Play receipt check. It answers unpaid unless a test switched the server to paid
     * (ApiServer.setPaid); only then is the purchase recorded and membership or coins given.
     */
    private static JSONObject receipt(Req r) {
        if (!r.has("token") || !r.has("sku")) {
            throw new ApiError("901", "The purchase could not be verified.");
        }
        if (!r.store.paid) {
            throw new ApiError("901", "The purchase could not be verified: no payment was received.");
        }
        String pid = "P" + r.store.newItemId();
        boolean subscription = r.s("subscription").equals("1");
        Map<String, Object> p = new java.util.LinkedHashMap<>();
        p.put("kind", subscription ? "subscription" : "coins");
        p.put("trans_id", r.has("orderid") ? r.s("orderid") : pid);
        p.put("payment_id", pid);
        p.put("price", r.s("amount"));
        p.put("currency", "USD");
        p.put("payment_date", Store.date(Store.now()));
        p.put("description", r.s("sku"));
        p.put("package", r.s("package"));
        p.put("subscription", subscription ? "1" : "0");
        p.put("result", "1");
        int months = 1;
        java.util.regex.Matcher mm = java.util.regex.Pattern.compile("(\\d+)").matcher(r.s("sku"));
        if (mm.find()) {
            months = Math.max(1, Integer.parseInt(mm.group(1)));
        }
        p.put("months", String.valueOf(months));
        if (subscription) {
            r.me.golden = true;
            p.put("expire_date", Store.date(Store.now() + months * 30L * 86_400_000L));
        } else {
            r.me.coins += months * 10;
        }
        r.store.purchases.computeIfAbsent(r.me.id, k -> new ArrayList<>()).add(p);
        return with(ok(), "pid", pid);
    }

    // ---- places ----

    private static List<String[]> cities(Req r) {
        List<String[]> out = new ArrayList<>();
        for (String[] c : Seed.CITIES) {
            String[] st = Seed.state(c[0]);
            if (c[0].equals(r.s("stt_id")) && (!r.has("cou_id") || st[1].equals(r.s("cou_id")))) {
                out.add(c);
            }
        }
        return out;
    }

    /** The FAQ page: answers made from this server's own rules, so they hold for what it does. */
    private static JSONObject faq(Req r) {
        List<String> countries = new ArrayList<>();
        for (String[] c : Seed.COUNTRIES) {
            countries.add(c[1]);
        }
        JSONArray res = new JSONArray();
        res.add(obj("title", "Account", "list", Arrays.asList(
                obj("question", "What can my username contain?",
                        "answer", "3 to 20 letters, digits, dots, dashes or underscores."),
                obj("question", "Why am I asked for a verification code when I log in?",
                        "answer", "After " + AccountApi.CAPTCHA_AFTER + " wrong passwords in a row, a log-in also needs the code shown in the picture."))));
        res.add(obj("title", "Members", "list", Arrays.asList(
                obj("question", "Where are the members from?", "answer", String.join(", ", countries) + "."),
                obj("question", "How many winks can I send?",
                        "answer", PeopleApi.FREE_WINKS_PER_DAY + " a day; gold members send as many as they like."),
                obj("question", "How many photos can I upload?",
                        "answer", "Up to " + ProfileApi.MAX_PHOTOS + " in each album."))));
        return with(ok(), "res", res);
    }

    private static JSONObject zip(Req r) {
        for (String[] c : Seed.CITIES) {
            String[] st = Seed.state(c[0]);
            if (c[4].equalsIgnoreCase(r.s("r_zip")) && (!r.has("r_country") || st[1].equals(r.s("r_country")))) {
                return with(ok(), "city", c[1], "state", st[3], "state_id", st[0], "state2", st[2], "zip_code", c[4]);
            }
        }
        throw new ApiError("110", "This zip code was not found.");
    }
}
