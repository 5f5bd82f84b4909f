/*
 * Holds a user's profile and relationship state: identity, location, pictures, activity times, and
 * block, hide, favorite and wink markers. Almost every value is kept as the raw string or number
 * it was given, with getters and setters that store and return it unchanged. The one exception is
 * getIsOpenProfile, which substitutes "1" when the stored value is null or empty.
 */
package com.norrovel.dating.lib.bean.message;

import android.text.TextUtils;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;

import java.util.LinkedList;

public class UserInfoXMPPBean extends BaseBean{
    private String age;
    /**
     * Boxed Integer, so it can be null when never set; assigning getCan_reply() to an int unboxes
     * it and throws NullPointerException on null.
     */
    private Integer can_reply;
    private String gender;
    /**
     * Block and hide markers are plain strings with no boolean helpers here, unlike
     * BlogUserItemBean, so callers compare the values themselves.
     */
    private String hide_by_me;
    private String hide_from_me;
    private String isFavorited;
    private String online;
    /**
     * Primitive int defaulting to 0, whereas BlogUserItemBean keeps usr_id as a String, so ids
     * must be converted before comparing across the two types.
     */
    private int usr_id;
    private String block_by_me;
    private String city;
    private String state;
    private PictureBean picture;
    private String username;
    private String country;
    /**
     * Null until set, not an empty list; setPrivate_pictures keeps the caller's LinkedList
     * instance.
     */
    private LinkedList<PictureBean> private_pictures;
    private String block_by_user;
    /**
     * Count kept as text; parse it before doing arithmetic, and expect that it may be null.
     */
    private String photos_count;
    private String relationship_status;
    /**
     * Both times are stored as unparsed strings, and nothing here keeps log_time and log_timestamp
     * consistent with each other.
     */
    private String log_time;
    private String log_timestamp;
    private String photo_verify;
    private String income_verify;

    /**
     * Primitive flags default to 0 when not set, so an absent value and 0 cannot be told apart.
     */
    private int is_chatted;
    private String isWinked;
    private String isOpenProfile;

    private int user_can_access_my_private_ablum;

    public int getUser_can_access_my_private_ablum() {
        return user_can_access_my_private_ablum;
    }

    public void setUser_can_access_my_private_ablum(int user_can_access_my_private_ablum) {
        this.user_can_access_my_private_ablum = user_can_access_my_private_ablum;
    }

    public int getIs_chatted() {
        return is_chatted;
    }

    public void setIs_chatted(int is_chatted) {
        this.is_chatted = is_chatted;
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
    }

    /**
     * Declared among the methods but still an ordinary instance field, kept as text with no
     * helper.
     */
    private String isGuest;

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, so either yields "1"; e.g.
     * stored null or "" returns "1", stored "0" returns "0", and a single space is returned as is.
     * The getter therefore never returns null or empty, even when the field holds such a value.
     */
    public String getIsOpenProfile() {
        if (TextUtils.isEmpty(isOpenProfile)){
            return "1";
        }
        return isOpenProfile;
    }

    /**
     * Stores the raw value; an empty string set here still reads back as "1" through
     * getIsOpenProfile.
     */
    public void setIsOpenProfile(String isOpenProfile) {
        this.isOpenProfile = isOpenProfile;
    }

    public String getIsWinked() {
        return isWinked;
    }

    public void setIsWinked(String isWinked) {
        this.isWinked = isWinked;
    }

    public int getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(int usr_id) {
        this.usr_id = usr_id;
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

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public String getBlock_by_me() {
        return block_by_me;
    }

    public void setBlock_by_me(String block_by_me) {
        this.block_by_me = block_by_me;
    }

    public Integer getCan_reply() {
        return can_reply;
    }

    public void setCan_reply(Integer can_reply) {
        this.can_reply = can_reply;
    }

    public String getHide_by_me() {
        return hide_by_me;
    }

    public void setHide_by_me(String hide_by_me) {
        this.hide_by_me = hide_by_me;
    }

    public String getHide_from_me() {
        return hide_from_me;
    }

    public void setHide_from_me(String hide_from_me) {
        this.hide_from_me = hide_from_me;
    }

    public String getIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(String isFavorited) {
        this.isFavorited = isFavorited;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPhoto_verify() {
        return photo_verify;
    }

    public void setPhoto_verify(String photo_verify) {
        this.photo_verify = photo_verify;
    }

    public LinkedList<PictureBean> getPrivate_pictures() {
        return private_pictures;
    }

    public void setPrivate_pictures(LinkedList<PictureBean> private_pictures) {
        this.private_pictures = private_pictures;
    }

    public String getBlock_by_user() {
        return block_by_user;
    }

    public void setBlock_by_user(String block_by_user) {
        this.block_by_user = block_by_user;
    }

    public String getPhotos_count() {
        return photos_count;
    }

    public void setPhotos_count(String photos_count) {
        this.photos_count = photos_count;
    }

    public String getRelationship_status() {
        return relationship_status;
    }

    public void setRelationship_status(String relationship_status) {
        this.relationship_status = relationship_status;
    }

    public String getLog_time() {
        return log_time;
    }

    public void setLog_time(String log_time) {
        this.log_time = log_time;
    }

    public String getLog_timestamp() {
        return log_timestamp;
    }

    public void setLog_timestamp(String log_timestamp) {
        this.log_timestamp = log_timestamp;
    }

    /**
     * Separate from username; the two are set and read independently, and neither falls back to
     * the other.
     */
    public String getReal_username() {
        return real_username;
    }

    public void setReal_username(String real_username) {
        this.real_username = real_username;
    }

    private String real_username;
}
