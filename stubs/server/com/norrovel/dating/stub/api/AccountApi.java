/*
 * Stand-in for the app's HTTP backend, which can't be had here: accounts and sessions
 * (register with its checks, login and its errcodes, captcha, phone and e-mail codes, IM token;
 * a Facebook account only with an access token that the Facebook stand-in issued for it)
 * and the account settings (password, e-mail, usernames, privacy, notifications, delete).
 */
package com.norrovel.dating.stub.api;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.stub.facebook.FacebookStandIn;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import static com.norrovel.dating.stub.api.ApiServer.ApiError;
import static com.norrovel.dating.stub.api.ApiServer.Req;
import static com.norrovel.dating.stub.api.ApiServer.obj;
import static com.norrovel.dating.stub.api.ApiServer.ok;

/**
 * Each handler is registered on ApiServer under the request's action name. The handler reads the
 * request through Req and changes Store members in place. It answers with ok(), extended by
 * with(), or refuses by throwing ApiError with an errcode. The second argument of on is false for
 * actions that must work without a session. Of those, log_out tests r.me for null before using it.
 * The handlers passed true use r.me freely, as the member of the request's session.
 */
final class AccountApi {

    /**
     * matches() must cover the whole name: "ab" (too short) and "a b c" (space) are both refused,
     * while "my.name_1" passes.
     */
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_.-]{3,20}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /** Failed password logins after which a captcha is asked for (errcode 129). */
    static final int CAPTCHA_AFTER = 3;

    /** The app's privacy switches (FieldTypeUtils.ProfilePrivacyType) and the keys they are stored under. */
    private static final Map<String, String> PRIVACY_KEYS = new HashMap<>();

    static {
        // Each pair is a name the app may send, then the key it is stored under. Several names
        // lead to "privacy". Names not listed here are stored under their own spelling by
        // changePrivacy.
        String[][] aliases = {
                {"OnlyFavoriteCanSee", "only_favorite_cansee"}, {"HideFromAll", "hidden_from_all"},
                {"HideOnline", "hidden_online"}, {"HideFromMyCity", "hide_from_same_city"},
                {"OnlySameCountryCanSee", "only_same_country_can_see"}, {"OnlyMyStateCanSee", "only_same_state_can_see"},
                {"GenderPrivacy", "privacy"}, {"LivingWith", "is_hide_living_with"},
                {"BlockWinkMessage", "not_accepting_flirting"}, {"ShowLocation", "hide_gps_info"},
                {"RecommendOnly", "recommend_only"}, {"only_favorite_can_see", "only_favorite_cansee"},
                {"hidden_by_gender", "privacy"}, {"gender_privacy", "privacy"},
        };
        for (String[] a : aliases) {
            // Lowercasing here, together with the lowercased lookup in changePrivacy, makes the
            // names case-insensitive: "hideonline" or "HIDEONLINE" both land on "hidden_online".
            // Two aliases that differ only in case would keep the later one.
            PRIVACY_KEYS.put(a[0].toLowerCase(), a[1]);
        }
    }

    private AccountApi() {
    }

    static void register(ApiServer s) {
        s.on("register", false, AccountApi::registerMember);
        s.on("check_account", false, AccountApi::checkAccount);
        s.on("login", false, AccountApi::login);
        s.on("get_captcha", false, AccountApi::captcha);
        s.on("enable_account", false, AccountApi::enableAccount);
        s.on("forgot_password", false, AccountApi::forgotPassword);
        s.on("sms_verify", false, AccountApi::smsVerify);
        s.on("verify_phone", true, AccountApi::verifyPhone);
        s.on("verify_email_sent", true, AccountApi::verifyEmailSent);
        s.on("verify_email_by_code", true, AccountApi::verifyEmailByCode);
        // ends the session if there is one: the app logs out right after disabling or deleting
        // the account, whose sessions are already closed then
        s.on("log_out", false, AccountApi::logOut);
        // Each call adds a fresh 12-character token to the member's imTokens and removes none, so
        // tokens handed out earlier stay in the list.
        s.on("get_sig", true, r -> {
            String t = r.store.token(12);
            r.me.imTokens.add(t);
            return with(ok(), "sig", t);
        });
        s.on("update_device_id", true, r -> {
            r.me.deviceId = r.s("device_id");
            return ok();
        });
        s.on("add_user_online_time", true, r -> {
            // A negative or missing online_time adds nothing, so the total only grows.
            r.me.onlineSeconds += Math.max(0, r.i("online_time", 0));
            return ok();
        });
        s.on("misc", true, AccountApi::misc);
        s.on("change_nickname", true, AccountApi::changeNickname);
        s.on("change_username", true, AccountApi::changeUsername);
        s.on("reset_password", true, AccountApi::resetPassword);
        s.on("reset_email", true, AccountApi::resetEmail);
        s.on("disable_account", true, AccountApi::disableAccount);
        s.on("profile_privacy", true, AccountApi::profilePrivacy);
        s.on("change_profile_privacy", true, AccountApi::changePrivacy);
        s.on("change_anonymous_browse", true, r -> {
            // Only the exact value "1" turns anonymous browsing on. Any other value stores "0".
            r.me.privacy.put("anonymous", r.s("anonymous").equals("1") ? "1" : "0");
            return ok();
        });
        s.on("notification_setting", true, AccountApi::notificationSetting);
        s.on("user_notify_settings", true, AccountApi::userNotifySettings);
        s.on("fb_connect_account", true, AccountApi::facebookConnect);
        s.on("disconnect_facebook", true, r -> {
            r.me.facebookId = "";
            r.me.facebookToken = "";
            return ok();
        });
        s.on("check_service_and_privacy", true, r -> {
            // Agreement is only ever set here, never cleared. need_agree and pp_sa_updated both
            // stay 1 until a call with update=1.
            if (r.s("update").equals("1")) {
                r.me.agreedTerms = true;
            }
            return with(ok(), "need_agree", r.me.agreedTerms ? 0 : 1, "pp_sa_updated", r.me.agreedTerms ? 0 : 1);
        });
        s.on("agree_guidelines", true, r -> {
            r.me.agreedGuidelines = true;
            return ok();
        });
        s.on("settings", true, r -> with(ok(), "dating_tips_count", 0));
    }

    /**
     * Adds the key-value pairs to o itself and returns that same object, so a handler can write
     * with(ok(), ...). Since it goes through putAll, a key already in o is overwritten.
     */
    static JSONObject with(JSONObject o, Object... kv) {
        o.putAll(obj(kv));
        return o;
    }

    // ---- register ----

    /** Checks of a new account's name and e-mail; both taken gives one message naming both. */
    private static void checkNameAndEmail(Req r, String username, String email, boolean needEmail) {
        Store st = r.store;
        // A name counts as taken when it is another member's current username or an old name
        // someone gave up. An empty name never counts as taken.
        boolean nameTaken = !username.isEmpty() && (st.memberByUsername(username) != null || st.memberByOldName(username) != null);
        boolean emailTaken = false;
        if (!email.isEmpty()) {
            // Compared case-insensitively against every member. An empty e-mail is not compared at
            // all, so it is never taken.
            for (Store.Member m : st.members.values()) {
                emailTaken |= email.equalsIgnoreCase(m.email);
            }
        }
        // The order of checks decides which single message the app shows. For example, a taken
        // name with a malformed but unused e-mail gets "This username is already taken.", because
        // the format check on the e-mail comes later.
        if (nameTaken && emailTaken) {
            throw new ApiError("102", "The email and username are already taken.", true);
        }
        if (username.isEmpty()) {
            throw new ApiError("102", "Please enter a username.", true);
        }
        if (!USERNAME.matcher(username).matches()) {
            throw new ApiError("102", "The username must be 3 to 20 letters, digits, '_', '.' or '-'.", true);
        }
        if (nameTaken) {
            throw new ApiError("102", "This username is already taken.", true);
        }
        // needEmail is the only thing that makes an empty e-mail an error: check_account passes
        // false, and register passes true unless a facebook_id is sent.
        if (email.isEmpty() && needEmail) {
            throw new ApiError("102", "Please enter your email address.", true);
        }
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) {
            throw new ApiError("102", "The email address is not valid.", true);
        }
        if (emailTaken) {
            throw new ApiError("102", "This email address is already registered.", true);
        }
    }

    private static JSONObject checkAccount(Req r) {
        // Only validates; nothing is stored. The same checks run again when register is called.
        checkNameAndEmail(r, r.s("username"), r.s("email"), false);
        return ok();
    }

    private static JSONObject registerMember(Req r) {
        Store st = r.store;
        String username = r.s("username"), email = r.s("email"), password = r.p.getOrDefault("password", "");
        boolean facebook = r.has("facebook_id");
        // A Facebook sign-up needs no e-mail and, through the check below, no password either.
        checkNameAndEmail(r, username, email, !facebook);
        // An already linked Facebook id is refused before its token is checked.
        if (facebook && memberByFacebook(st, r.s("facebook_id")) != null) {
            throw new ApiError("102", "This Facebook account is already registered.", true);
        }
        if (facebook) {
            checkFacebook(r);
        }
        if (!facebook && password.length() < 6) {
            throw new ApiError("102", "The password must be at least 6 characters.", true);
        }
        int gender = r.i("gender", 0);
        if (gender <= 0) {
            throw new ApiError("102", "Please choose your gender.", true);
        }
        int year = r.i("age_year", 0), month = r.i("age_month", 1), day = r.i("age_day", 1);
        // With age_year above 0 the age comes from the birth date, where a missing month or day
        // counts as 1. Otherwise the plain age parameter is used.
        int age = year > 0 ? Store.age(year, month, day) : r.i("age", 0);
        if (age <= 0) {
            throw new ApiError("102", "Please enter your birthday.", true);
        }
        // Together with the bounds around it, only ages 18 to 99 inclusive are accepted.
        if (age < 18) {
            throw new ApiError("102", "You must be at least 18 years old to join.", true);
        }
        if (age > 99) {
            throw new ApiError("102", "Please enter a valid birthday.", true);
        }
        boolean phoneVerified = false;
        // Sending either verify_code or p_id triggers the check. What is compared is the code in
        // the outbox for the phone (key lowercased) against verify_code.
        if (r.has("verify_code") || r.has("p_id")) {
            String code = st.outbox.get(r.s("phone").toLowerCase());
            if (code == null || !code.equals(r.s("verify_code"))) {
                throw new ApiError("102", "The phone verification code is incorrect.", true);
            }
            phoneVerified = true;
        }
        ApiServer.FilePart file = r.files.get("file");
        // The upload is compared with its checksum only when both the file and md5 are sent. The
        // hex comparison ignores case.
        if (file != null && r.has("md5") && !r.s("md5").equalsIgnoreCase(md5(file.data))) {
            throw new ApiError("122", "The photo was damaged in upload, please try again.", true);
        }

        // Every check above runs before addMember, so a request refused by any of them adds no
        // member.
        Store.Member m = st.addMember();
        m.realUsername = username;
        m.username = username;
        m.email = email;
        m.password = password;
        m.gender = gender;
        // The default match is the opposite sex: MALE gets FEMALE, and any other gender gets MALE.
        m.matchGender = r.i("match_gender", gender == Store.MALE ? Store.FEMALE : Store.MALE);
        m.matchAgeMin = r.i("match_age_min", 18);
        m.matchAgeMax = r.i("match_age_max", 99);
        if (year > 0) {
            m.ageYear = year;
            m.ageMonth = month;
            m.ageDay = day;
        } else {
            // When only an age is known, just the birth year is set: current year minus age. Month
            // and day keep whatever the new member starts with.
            m.ageYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - age;
        }
        setLocation(m, r);
        // Request key, then stored key. Only height_all (stored as height) and m_type (stored as
        // marital) are renamed. Keys not sent leave their fields unset.
        String[][] keys = {{"body", "body"}, {"ethnicity", "ethnicity"}, {"height_all", "height"}, {"m_type", "marital"},
                {"type", "type"}, {"role_type", "role_type"}, {"disability", "disability"},
                {"custom_filed_first", "custom_filed_first"}, {"positive_for", "positive_for"}};
        for (String[] k : keys) {
            if (r.has(k[0])) {
                m.fields.put(k[1], r.s(k[0]));
            }
        }
        m.facebookId = r.s("facebook_id");
        m.facebookToken = r.s("facebook_token");
        m.deviceId = r.s("device_id");
        if (phoneVerified) {
            m.phone = r.s("phone");
            m.phoneVerified = true;
        }
        // An empty upload adds no photo, even though it passed the md5 check.
        if (file != null && file.data.length > 0) {
            m.photos.add(st.addPhoto(m, Store.ALBUM_PUBLIC, file.data, file.contentType));
        }
        String session = st.openSession(m);
        return Views.user(r, m, session);
    }

    /** Country, state, city and coordinates as the app sends them (r_* and gps_*). */
    static void setLocation(Store.Member m, Req r) {
        // Only parameters that are present change the member. The country name comes from
        // r_country_name if sent, else from the Seed row, else stays as it was.
        if (r.has("r_country")) {
            m.country = r.s("r_country");
            String[] c = Seed.country(m.country);
            m.countryName = r.has("r_country_name") ? r.s("r_country_name") : c != null ? c[1] : m.countryName;
        }
        // r_state_id goes before r_state on purpose. A state id fills both names from Seed, then
        // an explicit r_state overrides the short name and is also used as the long name while
        // that is still empty.
        if (r.has("r_state_id")) {
            m.stateId = r.s("r_state_id");
            String[] s = Seed.state(m.stateId);
            if (s != null) {
                m.stateName = s[2];
                m.stateShort = s[3];
            }
        }
        if (r.has("r_state")) {
            m.stateShort = r.s("r_state");
            if (m.stateName.isEmpty()) {
                m.stateName = m.stateShort;
            }
        }
        if (r.has("r_zip")) {
            m.zip = r.s("r_zip");
        }
        if (r.has("r_city")) {
            m.city = r.s("r_city");
            String[] c = Seed.city(m.city);
            // Coordinates come from Seed's city row only when no gps_lat is sent, so the GPS block
            // below takes precedence. If gps_lat is sent without gps_lon, neither source sets
            // coordinates.
            if (c != null && !r.has("gps_lat")) {
                m.lat = Double.parseDouble(c[2]);
                m.lon = Double.parseDouble(c[3]);
                m.located = true;
            }
        }
        if (r.has("gps_lat") && r.has("gps_lon")) {
            try {
                m.lat = Double.parseDouble(r.s("gps_lat"));
                m.lon = Double.parseDouble(r.s("gps_lon"));
                m.located = true;
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * Returns 32 lowercase hex digits. The mask 0xff prints negative bytes as 80 to ff rather than
     * with a sign. Every Java platform is required to provide MD5, so the catch is not expected to
     * run.
     */
    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- login ----

    /** The Facebook account sent must be the one that the Facebook stand-in issued the token sent for. */
    private static void checkFacebook(Req r) {
        // facebook_id must equal the account that FacebookStandIn.accountOf gives for
        // facebook_token. A token issued for any other account gets errcode 190.
        if (!r.s("facebook_id").equals(FacebookStandIn.accountOf(r.s("facebook_token")))) {
            throw new ApiError("190", "The Facebook session is not valid, please log in to Facebook again.");
        }
    }

    /**
     * An empty id never matches, so members who have no Facebook link, and whose facebookId is "",
     * are not found through it. The first match in members' iteration order is returned.
     */
    static Store.Member memberByFacebook(Store st, String id) {
        for (Store.Member m : st.members.values()) {
            if (!id.isEmpty() && id.equals(m.facebookId)) {
                return m;
            }
        }
        return null;
    }

    private static JSONObject login(Req r) {
        Store st = r.store;
        Store.Member m;
        // A Facebook login checks neither a password nor a captcha. It stores the newly sent token
        // in place of the old one.
        if (r.has("facebook_id")) {
            checkFacebook(r);
            m = memberByFacebook(st, r.s("facebook_id"));
            if (m == null) {
                throw new ApiError("109", "No account is linked to this Facebook account.");
            }
            if (m.disabled) {
                throw new ApiError("107", "This account has been disabled.");
            }
            m.facebookToken = r.s("facebook_token");
        } else {
            String name = r.s("username");
            m = st.memberByLogin(name);
            if (m == null) {
                // Login with a name that was given up gets errcode 128, with the new username
                // appended to the message.
                Store.Member renamed = st.memberByOldName(name);
                if (renamed != null) {
                    throw new ApiError("128", "Your username has been changed to:" + renamed.realUsername);
                }
                throw new ApiError("109", "This account does not exist.");
            }
            // Once failedLogins reaches 3, every password login must carry confirm_number. It must
            // also send the GDSI-Key header that get_captcha issued, and the code must belong to
            // this member. Each captcha is removed after a single match, even when the password
            // that follows is wrong.
            if (m.failedLogins >= CAPTCHA_AFTER) {
                if (!r.has("confirm_number")) {
                    throw new ApiError("129", "Please enter the verification code.");
                }
                String[] c = st.captchas.get(r.header("GDSI-Key"));
                if (c == null || !c[0].equals(r.s("confirm_number")) || !c[1].equals(String.valueOf(m.id))) {
                    throw new ApiError("127", "The verification code is incorrect.");
                }
                st.captchas.remove(r.header("GDSI-Key"));
            }
            // Example of the counter: the 1st and 2nd wrong passwords raise failedLogins to 1 and
            // 2 and get 108. The 3rd raises it to 3 and gets 129, and from then on each attempt
            // needs a captcha.
            if (!m.password.equals(r.p.getOrDefault("password", ""))) {
                m.failedLogins++;
                if (m.failedLogins >= CAPTCHA_AFTER) {
                    throw new ApiError("129", "Too many failed attempts. Please enter the verification code.");
                }
                throw new ApiError("108", "The password is incorrect.");
            }
            // Disabled is checked only after the password, so a wrong password gets 108 and a
            // right one gets 107. Failed logins are not reset in either case.
            if (m.disabled) {
                throw new ApiError("107", "This account has been disabled.");
            }
        }
        // Only a successful login resets the counter. device_id is replaced only when sent, and
        // every success opens a new session.
        m.failedLogins = 0;
        if (r.has("device_id")) {
            m.deviceId = r.s("device_id");
        }
        setLocation(m, r);
        return Views.user(r, m, st.openSession(m));
    }

    private static JSONObject captcha(Req r) {
        Store.Member m = r.store.memberByLogin(r.s("username"));
        if (m == null) {
            throw new ApiError("109", "This account does not exist.");
        }
        // The 8-character key pairs a 4-digit code with the member id. The app gets the key in the
        // GDSI-Key header and must return it at login, where login looks up the same captchas
        // entry.
        String key = r.store.token(8), code = r.store.digits(4);
        r.store.captchas.put(key, new String[]{code, String.valueOf(m.id)});
        r.outHeaders.put("GDSI-Key", key);
        r.outHeaders.put("GDSI-Time", String.valueOf(Store.now() / 1000));
        return with(ok(), "data", r.base + "captcha/" + key + ".jpg");
    }

    /**
     * Checks only the password: no captcha, and a wrong password does not count toward
     * failedLogins. Success reverses disable_account and opens a session.
     */
    private static JSONObject enableAccount(Req r) {
        Store.Member m = r.store.memberByLogin(r.s("username"));
        if (m == null) {
            throw new ApiError("109", "This account does not exist.");
        }
        if (!m.password.equals(r.p.getOrDefault("password", ""))) {
            throw new ApiError("108", "The password is incorrect.");
        }
        m.disabled = false;
        m.failedLogins = 0;
        return Views.user(r, m, r.store.openSession(m));
    }

    private static JSONObject forgotPassword(Req r) {
        String email = r.s("email");
        for (Store.Member m : r.store.members.values()) {
            if (!email.isEmpty() && email.equalsIgnoreCase(m.email)) {
                // The first member with that e-mail (ignoring case) gets a new 4-character
                // password. It is put in the outbox under the lowercased e-mail, replacing any
                // earlier entry there.
                m.password = r.store.token(4);
                r.store.outbox.put(email.toLowerCase(), m.password);
                return with(ok(), "results", 1);
            }
        }
        throw new ApiError("109", "No account uses this email address.");
    }

    // ---- phone and e-mail codes ----

    private static JSONObject smsVerify(Req r) {
        String phone = r.s("phone_number");
        if (phone.isEmpty()) {
            throw new ApiError("102", "Please enter your phone number.");
        }
        switch (r.s("action")) {
            case "check":
                // The check answers through results 0 or 1 inside an ok() reply, rather than
                // through an ApiError.
                for (Store.Member m : r.store.members.values()) {
                    if (phone.equals(m.phone)) {
                        return with(ok(), "results", 0, "errmsg", "This phone number is already registered.");
                    }
                }
                return with(ok(), "results", 1);
            case "send":
                // Sending again replaces the earlier code, so only the latest of the 6 digits
                // works. The lowercased key matches the lookups in verify, verify_phone and
                // register.
                r.store.outbox.put(phone.toLowerCase(), r.store.digits(6));
                return with(ok(), "results", 1);
            case "verify":
                String code = r.store.outbox.get(phone.toLowerCase());
                if (code != null && code.equals(r.s("verify_code"))) {
                    String pid = r.store.token(8);
                    r.store.verifiedPhones.put(pid, phone);
                    // The suspended flow's phone step carries no session: it is the step of the
                    // member whose app called last, when that member is suspended and at this step.
                    Store.Member last = Collections.max(r.store.members.values(), Comparator.comparingLong(m -> m.lastActive));
                    // suspendVerify marks the steps of lifting a suspension: 0 becomes 1 here once
                    // the phone is verified, and facebookConnect turns 1 into 2 and clears
                    // suspended.
                    if (last.suspended == 1 && last.suspendVerify == 0) {
                        last.phone = phone;
                        last.phoneVerified = true;
                        last.suspendVerify = 1;
                    }
                    // The returned id lets verify_phone accept the phone later without the code.
                    return with(ok(), "results", 1, "id", pid);
                }
                return with(ok(), "results", 0, "errmsg", "The verification code is incorrect.");
            default:
                throw new ApiError("102", "Unknown action.");
        }
    }

    private static JSONObject verifyPhone(Req r) {
        String phone = r.store.verifiedPhones.get(r.s("p_id"));
        String code = r.store.outbox.get(r.s("phone").toLowerCase());
        // Either proof works: the phone verified under p_id equals phone, or the outbox code for
        // phone equals verify_code.
        if ((phone != null && phone.equals(r.s("phone"))) || (code != null && code.equals(r.s("verify_code")))) {
            r.me.phone = r.s("phone");
            r.me.phoneVerified = true;
            return with(ok(), "results", 1);
        }
        return with(ok(), "results", 0, "errmsg", "The phone number could not be verified.");
    }

    private static JSONObject verifyEmailSent(Req r) {
        // Without an email parameter the code goes to the member's own address. Either way, the
        // code kept on the member is the one verify_email_by_code compares against.
        String email = r.has("email") ? r.s("email") : r.me.email;
        if (!EMAIL.matcher(email).matches()) {
            throw new ApiError("102", "The email address is not valid.");
        }
        r.me.emailCode = r.store.digits(6);
        r.store.outbox.put(email.toLowerCase(), r.me.emailCode);
        return ok();
    }

    private static JSONObject verifyEmailByCode(Req r) {
        Store.Member m = r.me;
        if ("send_code".equals(r.s("action"))) {
            if (m.emailVerified) {
                return with(ok(), "ret", 0, "errmsg", "Your email address is already verified.");
            }
            m.emailCode = r.store.digits(6);
            r.store.outbox.put(m.email.toLowerCase(), m.emailCode);
            return with(ok(), "ret", 1);
        }
        // An empty emailCode never matches, so nothing verifies before a code is sent. The code is
        // cleared after use, so it works only once.
        if (!m.emailCode.isEmpty() && m.emailCode.equals(r.s("verify_code"))) {
            m.emailVerified = true;
            m.emailCode = "";
            return with(ok(), "ret", 1);
        }
        return with(ok(), "ret", 0, "errmsg", "The verification code is incorrect.");
    }

    // ---- session end, account settings ----

    private static JSONObject logOut(Req r) {
        // The member's device id is cleared only when the device logging out is the one stored, so
        // a logout from another device leaves it as it was.
        r.store.sessions.remove(r.session);
        if (r.me != null && r.s("device_id").equals(r.me.deviceId)) {
            r.me.deviceId = "";
        }
        return ok();
    }

    private static void checkPassword(Req r, String key) {
        // The stored password is compared with the raw parameter, and a missing one counts as "".
        // Every settings change below calls this first, with its own parameter name.
        if (!r.me.password.equals(r.p.getOrDefault(key, ""))) {
            throw new ApiError("108", "The password is incorrect.");
        }
    }

    private static JSONObject misc(Req r) {
        // original_password is the only case misc handles. Any other request gets errcode 102.
        if (r.p.containsKey("original_password")) {
            checkPassword(r, "original_password");
            return ok();
        }
        throw new ApiError("102", "Unknown action.");
    }

    private static JSONObject changeNickname(Req r) {
        checkPassword(r, "password");
        String name = r.s("nickname");
        if (!USERNAME.matcher(name).matches()) {
            throw new ApiError("102", "The username must be 3 to 20 letters, digits, '_', '.' or '-'.", true);
        }
        for (Store.Member m : r.store.members.values()) {
            // Compared case-insensitively with other members' display and real names, but not with
            // old names. Only the display name changes here, never realUsername.
            if (m != r.me && (name.equalsIgnoreCase(m.username) || name.equalsIgnoreCase(m.realUsername))) {
                throw new ApiError("102", "This username is already taken.", true);
            }
        }
        r.me.username = name;
        return ok();
    }

    private static JSONObject changeUsername(Req r) {
        checkPassword(r, "password");
        String name = r.s("new_username");
        if (!USERNAME.matcher(name).matches()) {
            throw new ApiError("102", "The username must be 3 to 20 letters, digits, '_', '.' or '-'.", true);
        }
        Store.Member other = r.store.memberByUsername(name);
        // Names given up by anyone, including this member, stay blocked.
        if ((other != null && other != r.me) || r.store.memberByOldName(name) != null) {
            throw new ApiError("102", "This username is already taken.", true);
        }
        // The old real name is kept so that a login with it gets errcode 128. The display name
        // follows only when it equalled the real name: a member whose real and display names are
        // both "abc" gets "xyz" in both, while a display name "Abby" is kept.
        if (!name.equals(r.me.realUsername)) {
            r.me.oldRealUsernames.add(r.me.realUsername);
            if (r.me.username.equals(r.me.realUsername)) {
                r.me.username = name;
            }
            r.me.realUsername = name;
        }
        return ok();
    }

    private static JSONObject resetPassword(Req r) {
        checkPassword(r, "original_password");
        String pw = r.p.getOrDefault("password", "");
        if (pw.length() < 6) {
            throw new ApiError("102", "The password must be at least 6 characters.", true);
        }
        // A missing password_repeat defaults to the password itself, so the two only mismatch when
        // a different repeat is sent.
        if (!pw.equals(r.p.getOrDefault("password_repeat", pw))) {
            throw new ApiError("102", "The passwords do not match.", true);
        }
        r.me.password = pw;
        return ok();
    }

    private static JSONObject resetEmail(Req r) {
        checkPassword(r, "original_password");
        String email = r.s("email");
        if (!EMAIL.matcher(email).matches()) {
            throw new ApiError("102", "The email address is not valid.", true);
        }
        for (Store.Member m : r.store.members.values()) {
            if (m != r.me && email.equalsIgnoreCase(m.email)) {
                throw new ApiError("102", "This email address is already registered.", true);
            }
        }
        // A change that differs only in letter case is not a change, and leaves the verified flag
        // as it was.
        if (!email.equalsIgnoreCase(r.me.email)) {
            r.me.email = email;
            r.me.emailVerified = false;
        }
        return ok();
    }

    private static JSONObject disableAccount(Req r) {
        checkPassword(r, "original_password");
        // delete_account=1 removes the member. Otherwise the account is disabled and its sessions
        // closed, which enable_account can reverse.
        if (r.s("delete_account").equals("1")) {
            r.store.deleteMember(r.me);
        } else {
            r.me.disabled = true;
            r.store.closeSessions(r.me);
        }
        return ok();
    }

    // ---- privacy ----

    private static JSONObject profilePrivacy(Req r) {
        Store.Member m = r.me;
        JSONObject o = ok();
        for (String k : new String[]{"hidden_from_all", "hidden_online", "anonymous", "only_same_country_can_see",
                "only_same_state_can_see", "hidden_account_from_guest", "only_favorite_cansee_photo", "recommend_only"}) {
            // These keys go out as numbers, where a missing or unreadable value gives 0. The next
            // group goes out as stored strings.
            o.put(k, Store.toInt(m.priv(k), 0));
        }
        for (String k : new String[]{"hide_from_same_city", "hide_gps_info", "is_hide_living_with",
                "not_accepting_flirting", "only_favorite_cansee"}) {
            o.put(k, m.priv(k));
        }
        // Each gender constant is tested as a bit of the mask. So when the mask equals FEMALE
        // alone, and FEMALE and MALE are distinct bits, only FEMALE's entry has profile_hidden 1.
        int genderMask = Store.toInt(m.priv("privacy"), 0), photoMask = Store.toInt(m.priv("photo_privacy"), 0);
        // The true argument makes fastjson keep insertion order, so FEMALE's entry is listed
        // before MALE's.
        JSONObject byGender = new JSONObject(true);
        for (int g : new int[]{Store.FEMALE, Store.MALE}) {
            byGender.put(String.valueOf(g), obj("profile_hidden", (genderMask & g) != 0 ? 1 : 0,
                    "photo_hidden", (photoMask & g) != 0 ? 1 : 0));
        }
        o.put("privacy", byGender);
        return o;
    }

    private static JSONObject changePrivacy(Req r) {
        if (r.p.isEmpty()) {
            throw new ApiError("102", "Nothing to change.");
        }
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            // Every request parameter is stored, mapped through PRIVACY_KEYS or under its own
            // name. Null becomes "0" and anything else is trimmed: HideOnline=" 1 " stores
            // hidden_online = "1".
            String key = PRIVACY_KEYS.getOrDefault(e.getKey().toLowerCase(), e.getKey());
            r.me.privacy.put(key, e.getValue() == null ? "0" : e.getValue().trim());
        }
        return ok();
    }

    // ---- notifications, Facebook ----

    private static JSONObject notificationSetting(Req r) {
        String[] keys = {"connection_notice_on", "message_notice_on", "no_mail_to_real_email", "private_album_req_notice_on"};
        // Only update=1 writes, and only the keys sent. All four keys are returned every time.
        if (r.s("update").equals("1")) {
            for (String k : keys) {
                if (r.p.containsKey(k)) {
                    r.me.notify.put(k, r.s(k));
                }
            }
        }
        JSONObject o = ok();
        for (String k : keys) {
            o.put(k, r.me.notify.get(k));
        }
        return o;
    }

    private static JSONObject userNotifySettings(Req r) {
        String[] keys = {"blog_status", "favorite_me_status", "liked_me_status", "matches_status", "message_status",
                "no_mail_to_real_email", "private_photo_status", "view_me_status", "winked_me_status"};
        JSONObject o = ok();
        for (String k : keys) {
            // Unlike notification_setting, no update flag is needed: any listed key that is sent
            // is stored.
            if (r.p.containsKey(k)) {
                r.me.notify.put(k, r.s(k));
            }
            o.put(k, r.me.notify.get(k));
        }
        return o;
    }

    private static JSONObject facebookConnect(Req r) {
        // The lookup runs before the presence check, but a missing id is still refused with 102.
        // The token is checked before the conflict with another member (130).
        Store.Member other = memberByFacebook(r.store, r.s("facebook_id"));
        if (!r.has("facebook_id")) {
            throw new ApiError("102", "No Facebook account given.");
        }
        checkFacebook(r);
        if (other != null && other != r.me) {
            throw new ApiError("130", "This Facebook account is linked to another member.");
        }
        r.me.facebookId = r.s("facebook_id");
        r.me.facebookToken = r.s("facebook_token");
        // the suspended member's last step: the suspension is lifted
        if (r.me.suspended == 1 && r.me.suspendVerify == 1) {
            // Completes the step that smsVerify starts, by moving suspendVerify from 1 to 2.
            r.me.suspendVerify = 2;
            r.me.suspended = 0;
        }
        return ok();
    }
}
