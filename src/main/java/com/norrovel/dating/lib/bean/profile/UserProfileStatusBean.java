/*
 * Holds one profile's status flags as Strings, a boxed Integer, ints and a long, each behind a
 * plain getter and setter. The flags cover blocking, favorites, winks, likes, chat, verification,
 * membership and discounts. No setter checks or derives anything, and no field updates another.
 * The only computed read is isGolden, which tests isGuest against "1". Three String flags start at
 * "0", the other Strings start null and the ints start at 0. Every field type is itself
 * Serializable, so whole instances can go through Java serialization.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileStatusBean implements Serializable {
    private String isBlocked;
    private String income_verify;
    /**
     * Starts at "0", so an unset favorite reads as "0" rather than null; isWinked and
     * mutually_like do the same, while every other String field starts null.
     */
    private String isFavorite = "0";
    private String isGuest;
    /**
     * Boxed Integer, so it stays null until set, unlike the int fields that start at 0; unboxing
     * getCan_reply() into an int throws NullPointerException in that case.
     */
    private Integer can_reply;
    private String online;
    private String like_me;
    private String isWinked = "0";
    private String requested_private_album_approved;
    private String requsted_private_album;
    private String user_can_access_my_private_ablum;
    private String like;
    private String less_like;
    /**
     * Public and also reachable through getPhoto_verify and setPhoto_verify; occupation_verify on
     * the next line has no accessors, so it is used only through the field. Both are ints here,
     * whereas VerifyStatus holds fields of the same names as Strings.
     */
    public int photo_verify;
    public int occupation_verify;
    private int pending;
    private int need_complete_profile;
    private String online_recently;
    /**
     * user_is_winked is an int whereas isWinked is a String defaulting to "0"; they are separate
     * fields, so a check written for one type does not carry over to the other.
     */
    private int user_is_winked;
    private int messaged_me;
    /**
     * Independent of the isChatted field declared lower down: setIs_chatted leaves getIsChatted
     * unchanged and the reverse, and toString prints only isChatted.
     */
    private int is_chatted = 0;
    private int phone_verify;
    private int profile_completion_rate = 0;
    private int is_membership_expired;
    private int facebook_connected;
    private int is_changed_gender;
    private int can_discount;
    private int discount_countdown;
    private int photo_verify_request_sent;
    /**
     * These request-sent ints are stored apart from the String income_verify and the int
     * photo_verify, so setting one leaves those unchanged.
     */
    private int income_verify_request_sent;

    private String mutually_like = "0";

    /**
     * The only long field; nothing in this class fills it in, so it stays 0 until setLog_timestamp
     * is called.
     */
    private long log_timestamp;

    public int getPhoto_verify_request_sent() {
        return photo_verify_request_sent;
    }

    public void setPhoto_verify_request_sent(int photo_verify_request_sent) {
        this.photo_verify_request_sent = photo_verify_request_sent;
    }

    public int getIncome_verify_request_sent() {
        return income_verify_request_sent;
    }

    public void setIncome_verify_request_sent(int income_verify_request_sent) {
        this.income_verify_request_sent = income_verify_request_sent;
    }

    public int getDiscount_countdown() {
        return discount_countdown;
    }

    public void setDiscount_countdown(int discount_countdown) {
        this.discount_countdown = discount_countdown;
    }

    public int getCan_discount() {
        return can_discount;
    }

    public void setCan_discount(int can_discount) {
        this.can_discount = can_discount;
    }

    public int getIs_changed_gender() {
        return is_changed_gender;
    }

    public void setIs_changed_gender(int is_changed_gender) {
        this.is_changed_gender = is_changed_gender;
    }

    public int getFacebook_connected() {
        return facebook_connected;
    }

    public void setFacebook_connected(int facebook_connected) {
        this.facebook_connected = facebook_connected;
    }

    public int getIs_membership_expired() {
        return is_membership_expired;
    }

    public void setIs_membership_expired(int is_membership_expired) {
        this.is_membership_expired = is_membership_expired;
    }

    public int getProfile_completion_rate() {
        return profile_completion_rate;
    }

    public void setProfile_completion_rate(int profile_completion_rate) {
        this.profile_completion_rate = profile_completion_rate;
    }

    /**
     * A separate String from isBlocked; setting either leaves the other as it was.
     */
    private String block_by_user;

    public String getBlock_by_user() {
        return block_by_user;
    }

    public void setBlock_by_user(String block_by_user) {
        this.block_by_user = block_by_user;
    }

    public int getMessaged_me() {
        return messaged_me;
    }

    public void setMessaged_me(int messaged_me) {
        this.messaged_me = messaged_me;
    }

    public int getIs_chatted() {
        return is_chatted;
    }

    public void setIs_chatted(int is_chatted) {
        this.is_chatted = is_chatted;
    }

    /**
     * The accessors are named PhoneVerify, without the underscore form the other accessors keep,
     * but they read and write the phone_verify field.
     */
    public int getPhoneVerify() {
        return phone_verify;
    }

    public void setPhoneVerify(int phone_verify) {
        this.phone_verify = phone_verify;
    }


    private int isChatted;

    public int getIsChatted() {
        return isChatted;
    }

    public void setIsChatted(int isChatted) {
        this.isChatted = isChatted;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getMutually_like() {
        return mutually_like;
    }

    public void setMutually_like(String mutually_like) {
        this.mutually_like = mutually_like;
    }

    public String getRequsted_private_album() {
        return requsted_private_album;
    }

    public void setRequsted_private_album(String requsted_private_album) {
        this.requsted_private_album = requsted_private_album;
    }

    public String getRequested_private_album_approved() {
        return requested_private_album_approved;
    }

    public void setRequested_private_album_approved(String requested_private_album_approved) {
        this.requested_private_album_approved = requested_private_album_approved;
    }

    public String getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(String isBlocked) {
        this.isBlocked = isBlocked;
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public Integer getCan_reply() {
        return can_reply;
    }

    public void setCan_reply(Integer can_reply) {
        this.can_reply = can_reply;
    }

    public String getIsWinked() {
        return isWinked;
    }

    public void setIsWinked(String isWinked) {
        this.isWinked = isWinked;
    }

    // Any user not flagged as guest ("1") counts as golden
    public boolean isGolden() {
        // Calling equals on the literal keeps a null isGuest from throwing: null, "0" or "" all
        // give true, and only exactly "1" gives false, so " 1" with a leading space still counts
        // as golden.
        return !"1".equals(getIsGuest());
    }

    public String getUser_can_access_my_private_ablum() {
        return user_can_access_my_private_ablum;
    }

    public void setUser_can_access_my_private_ablum(String user_can_access_my_private_ablum) {
        this.user_can_access_my_private_ablum = user_can_access_my_private_ablum;
    }

    public String getLike_me() {
        return like_me;
    }

    public void setLike_me(String like_me) {
        this.like_me = like_me;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getLess_like() {
        return less_like;
    }

    public void setLess_like(String less_like) {
        this.less_like = less_like;
    }

    public int getPending() {
        return pending;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public int getNeed_complete_profile() {
        return need_complete_profile;
    }

    public void setNeed_complete_profile(int need_complete_profile) {
        this.need_complete_profile = need_complete_profile;
    }

    public String getOnline_recently() {
        return online_recently;
    }

    public void setOnline_recently(String online_recently) {
        this.online_recently = online_recently;
    }

    public int getPhoto_verify() {
        return photo_verify;
    }

    public void setPhoto_verify(int photo_verify) {
        this.photo_verify = photo_verify;
    }

    public int getUser_is_winked() {
        return user_is_winked;
    }

    public void setUser_is_winked(int user_is_winked) {
        this.user_is_winked = user_is_winked;
    }

    public long getLog_timestamp() {
        return log_timestamp;
    }

    public void setLog_timestamp(long log_timestamp) {
        this.log_timestamp = log_timestamp;
    }

    @Override
    public String toString() {
        // Prints only part of the state. It leaves out online_recently, user_is_winked,
        // messaged_me, is_chatted, phone_verify, profile_completion_rate, block_by_user and
        // log_timestamp, along with the membership, connection, gender-change, discount and
        // verify-request fields. String values are quoted, so an unset one shows as 'null'.
        return "UserProfileStatusBean{" +
                "isBlocked='" + isBlocked + '\'' +
                ", income_verify='" + income_verify + '\'' +
                ", isFavorite='" + isFavorite + '\'' +
                ", isGuest='" + isGuest + '\'' +
                ", can_reply=" + can_reply +
                ", online='" + online + '\'' +
                ", like_me='" + like_me + '\'' +
                ", isWinked='" + isWinked + '\'' +
                ", requested_private_album_approved='" + requested_private_album_approved + '\'' +
                ", requsted_private_album='" + requsted_private_album + '\'' +
                ", mutually_like='" + mutually_like + '\'' +
                ", user_can_access_my_private_ablum='" + user_can_access_my_private_ablum + '\'' +
                ", like='" + like + '\'' +
                ", less_like='" + less_like + '\'' +
                ", photo_verify=" + photo_verify +
                ", occupation_verify=" + occupation_verify +
                ", pending=" + pending +
                ", need_complete_profile=" + need_complete_profile +
                ", isChatted=" + isChatted +
                '}';
    }
}
