/*
 * Holds one account as a mutable set of fields with getters and setters, plus a few derived
 * checks: isGolden and hasAgreeGuideLine read int codes, and getComplete_profile_info creates the
 * nested profile on first read. Because BaseBean is not Serializable, Java serialization writes
 * only the fields declared here; errcode, errmsg, errs and result are not saved and come back as
 * null or 0, since the no-argument constructor of BaseBean runs on reading instead. Every field
 * declared here is non-transient, so the nested UserProfileBean is written too and must be
 * Serializable for writing to succeed.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;
import java.io.Serializable;

/**
 * The signed-in user: the account that login and register return, the credentials and
 * settings kept for it, and its own profile (complete_profile_info). App keeps one instance and
 * stores it, serialized, through UniversalDao.
 */
public class UserBean extends BaseBean implements Serializable {
    /**
     * Copied from the profile when it is loaded.
     */
    public int can_trial_subscription;
    /**
     * Local flag, false on a new bean until setAgreeServiceAndPrivacy(true) is called; it is
     * separate from agree_guideline, which is an int code.
     */
    private boolean agreeServiceAndPrivacy;
    private boolean conflict;
    /**
     * Changed only through setBlogHasTheme and setUnBlogHasTheme, which take no argument; false on
     * a new bean.
     */
    private boolean blogHasTheme;
    private String usr_id;
    /**
     * The name shown to others.
     */
    private String username;
    /**
     * The login name; it differs from username once the shown name was changed.
     */
    private String realUsername;
    private String password;
    private String email;
    private String facebookId;
    private String facebookToken;
    /**
     * session_id, im_token and jid are stored as given; the bean never derives one from another.
     */
    private String session_id;
    /**
     * The chat server password (sig).
     */
    private String im_token;
    private String jid;
    private String gender;
    /**
     * Age and its day, month and year parts are four separate strings; setting the parts does not
     * recompute age, nor the reverse, so callers keep them consistent.
     */
    private String age;
    private String age_day;
    private String age_month;
    private String age_year;
    /**
     * Each place has a bare field (country, state, city) and separate name fields (country_name,
     * state_name, state_short_name, city_name); they are independent, so changing country leaves
     * the names as they were until they are set too.
     */
    private String country;
    private String country_name;
    private String state;
    private String state_name;
    private String state_short_name;
    private String city;
    private String city_name;
    private String zip;
    /**
     * match_gender is text while the age bounds are ints that start at 0, so an unset range reads
     * 0 to 0; no setter checks that min is not above max.
     */
    private String match_gender;
    private int match_age_min;
    private int match_age_max;
    /**
     * 1 for a standard member, 0 for a gold member.
     */
    private int isGuest = 1;
    /**
     * 1 while the account is suspended.
     */
    private int user_suspended;
    /**
     * 1 when the app may ask for a rating.
     */
    private int show_5_stars;
    /**
     * These notice switches are held as strings, not booleans; the bean puts no rule on their
     * values.
     */
    private String pushed_appsflyer_usr_id;
    private String message_notice_on;
    private String connection_notice_on;
    private String private_album_req_notice_on;
    private String no_mail_to_real_email;
    /**
     * 1 once the user agreed to the community guidelines.
     */
    private int agree_guideline;
    /**
     * May be null after setComplete_profile_info(null) or after reading back a bean that never had
     * one; the getter covers that case.
     */
    private UserProfileBean complete_profile_info;

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealUsername() {
        return realUsername;
    }

    public void setRealUsername(String realUsername) {
        this.realUsername = realUsername;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getFacebookToken() {
        return facebookToken;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAge_day() {
        return age_day;
    }

    public void setAge_day(String age_day) {
        this.age_day = age_day;
    }

    public String getAge_month() {
        return age_month;
    }

    public void setAge_month(String age_month) {
        this.age_month = age_month;
    }

    public String getAge_year() {
        return age_year;
    }

    public void setAge_year(String age_year) {
        this.age_year = age_year;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getState_short_name() {
        return state_short_name;
    }

    public void setState_short_name(String state_short_name) {
        this.state_short_name = state_short_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }

    public int getMatch_age_min() {
        return match_age_min;
    }

    public void setMatch_age_min(int match_age_min) {
        this.match_age_min = match_age_min;
    }

    public int getMatch_age_max() {
        return match_age_max;
    }

    public void setMatch_age_max(int match_age_max) {
        this.match_age_max = match_age_max;
    }

    public int getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
    }

    public int getUser_suspended() {
        return user_suspended;
    }

    public void setUser_suspended(int user_suspended) {
        this.user_suspended = user_suspended;
    }

    public int getShow_5_stars() {
        return show_5_stars;
    }

    public void setShow_5_stars(int show_5_stars) {
        this.show_5_stars = show_5_stars;
    }

    public String getPushed_appsflyer_usr_id() {
        return pushed_appsflyer_usr_id;
    }

    public void setPushed_appsflyer_usr_id(String pushed_appsflyer_usr_id) {
        this.pushed_appsflyer_usr_id = pushed_appsflyer_usr_id;
    }

    public String getMessage_notice_on() {
        return message_notice_on;
    }

    public void setMessage_notice_on(String message_notice_on) {
        this.message_notice_on = message_notice_on;
    }

    public String getConnection_notice_on() {
        return connection_notice_on;
    }

    public void setConnection_notice_on(String connection_notice_on) {
        this.connection_notice_on = connection_notice_on;
    }

    public String getPrivate_album_req_notice_on() {
        return private_album_req_notice_on;
    }

    public void setPrivate_album_req_notice_on(String private_album_req_notice_on) {
        this.private_album_req_notice_on = private_album_req_notice_on;
    }

    public String getNo_mail_to_real_email() {
        return no_mail_to_real_email;
    }

    public void setNo_mail_to_real_email(String no_mail_to_real_email) {
        this.no_mail_to_real_email = no_mail_to_real_email;
    }

    public int getAgree_guideline() {
        return agree_guideline;
    }

    public void setAgree_guideline(int agree_guideline) {
        this.agree_guideline = agree_guideline;
    }

    /**
     * The profile is created empty when none was stored, so callers never get null.
     */
    public UserProfileBean getComplete_profile_info() {
        // Lazy creation changes the bean: the first read on a null profile stores a new empty
        // UserProfileBean, so later reads and any later save see that same object rather than
        // null.
        if (complete_profile_info == null) {
            complete_profile_info = new UserProfileBean();
        }
        return complete_profile_info;
    }

    /**
     * Accepts null; the next getComplete_profile_info then replaces it with a fresh empty profile.
     */
    public void setComplete_profile_info(UserProfileBean complete_profile_info) {
        this.complete_profile_info = complete_profile_info;
    }

    /**
     * Gold members are those that are not guests (isGuest 0).
     */
    public boolean isGolden() {
        // Only the exact value 0 counts. A new bean starts with isGuest 1, so it is not golden
        // until setIsGuest(0); any other value, such as 2, also reads as not golden.
        return isGuest == 0;
    }

    public boolean hasAgreeGuideLine() {
        // Only exactly 1 returns true; the default 0, and any other value, reads as not agreed.
        return agree_guideline == 1;
    }

    public boolean isAgreeServiceAndPrivacy() {
        return agreeServiceAndPrivacy;
    }

    public void setAgreeServiceAndPrivacy(boolean agreeServiceAndPrivacy) {
        this.agreeServiceAndPrivacy = agreeServiceAndPrivacy;
    }

    /**
     * Set when the account was signed in on another device.
     */
    public boolean isConflict() {
        // Starts as false; only setConflict changes it, and nothing here resets it on its own.
        return conflict;
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }

    public boolean isBlogHasTheme() {
        return blogHasTheme;
    }

    /**
     * Takes no parameter: callers choose the state by calling this method or setUnBlogHasTheme.
     */
    public void setBlogHasTheme() {
        blogHasTheme = true;
    }

    /**
     * Counterpart of setBlogHasTheme and the only way back to false once the flag is set.
     */
    public void setUnBlogHasTheme() {
        blogHasTheme = false;
    }
}
