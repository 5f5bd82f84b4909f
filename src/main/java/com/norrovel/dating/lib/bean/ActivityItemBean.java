/*
 * Models one activity or moment: who posted it, where, its text and pictures, and its like and
 * comment state for the viewer. The class also holds local UI state that the accessors never fill
 * in by themselves, namely the picture index and the commented flag. Most accessors just store and
 * return values. getLike_cnt and getComment_list replace missing values with defaults, so callers
 * can read them without null checks, while other fields such as like_list and comment_cnt come
 * back exactly as stored.
 */
package com.norrovel.dating.lib.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityItemBean implements Serializable {
    /**
     * Fixed version id, so serialized instances stay readable across builds. Changing it makes old
     * data fail to deserialize.
     */
    private static final long serialVersionUID = 8855301832072281219L;
    /**
     * 官方服务消息
     */
    public static final String officialType = "66";
    private String activity_desc;
    private String age;
    private String numberofpictures;
    private String timestamp;
    private String state;
    private String city;
    private String activity_title;
    private String gender;
    private String activity_type;
    private String country;
    private String state_id;
    private String activity_id;
    private String income_verify;
    private String username;
    private String usr_id;
    private String online;
    private String isGuest;
    private String headline;
    //照片点赞个数
    private String like_cnt;
    //点赞人列表（不包括当前人）
    private List<MomentLikeBean> like_list;
    //是否点赞
    private String liked;
    //评论个数
    private String comment_cnt;
    private String viewd_times;
    //最新评论
    private List<MomentCommentBean> comment_list;
    /**
     * Public and also exposed through getIsFavorited and setIsFavorited, so both paths touch the
     * same value.
     */
    public String isFavorited;
    private PictureBean picture;
    private List<PictureBean> new_images;
    //activity的最后一条评论id
    private String activity_comment_id;

    //官方服务的图片库索引
    private int pictureIndex;
    //是否自己已经评论过
    private boolean commented;

    //是否隐藏
    private int hide_profile = 0;
    /**
     * Public, with no accessor methods. It is read and written only by direct field access.
     */
    public String address;

    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }

    public int getPictureIndex() {
        return pictureIndex;
    }

    public void setPictureIndex(int pictureIndex) {
        this.pictureIndex = pictureIndex;
    }

    public String getIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(String isFavorited) {
        this.isFavorited = isFavorited;
    }

    public String getViewd_times() {
        return viewd_times;
    }

    public void setViewd_times(String viewd_times) {
        this.viewd_times = viewd_times;
    }

    public String getActivity_desc() {
        return activity_desc;
    }

    public void setActivity_desc(String activity_desc) {
        this.activity_desc = activity_desc;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getNumberofpictures() {
        return numberofpictures;
    }

    public void setNumberofpictures(String numberofpictures) {
        this.numberofpictures = numberofpictures;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public List<PictureBean> getNew_images() {
        return new_images;
    }

    public void setNew_images(List<PictureBean> new_images) {
        this.new_images = new_images;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    /**
     * Returns "0" when the stored value is null, empty, only whitespace, or the literal text
     * "null". Otherwise it returns the stored value unchanged and untrimmed, so " 5" comes back as
     * " 5". The isEmpty check must come first: it handles null before trim() is called, which
     * would otherwise throw. The "null" match is case-sensitive, so "NULL" passes through as is.
     */
    public String getLike_cnt() {
        if (TextUtils.isEmpty(like_cnt) || TextUtils.isEmpty(like_cnt.trim())
                || "null".equals(like_cnt)) {
            return "0";
        }
        return like_cnt;
    }

    public void setLike_cnt(String like_cnt) {
        this.like_cnt = like_cnt;
    }

    public List<MomentCommentBean> getComment_list() {
        // When the field is null, this returns a new empty list without storing it. Anything added
        // to that list is lost, so changes must go through setComment_list.
        return comment_list == null ? new ArrayList<>() : comment_list;
    }

    public void setComment_list(List<MomentCommentBean> comment_list) {
        this.comment_list = comment_list;
    }

    /**
     * Unlike getComment_list, this returns the stored value as is, which may be null.
     */
    public List<MomentLikeBean> getLike_list() {
        return like_list;
    }

    public void setLike_list(List<MomentLikeBean> like_list) {
        this.like_list = like_list;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    /**
     * Not normalised the way getLike_cnt is, so it may be null or empty.
     */
    public String getComment_cnt() {
        return comment_cnt;
    }

    public void setComment_cnt(String comment_cnt) {
        this.comment_cnt = comment_cnt;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public int getHide_profile() {
        return hide_profile;
    }

    public void setHide_profile(int hide_profile) {
        this.hide_profile = hide_profile;
    }

    public String getActivity_comment_id() {
        return activity_comment_id;
    }

    public void setActivity_comment_id(String activity_comment_id) {
        this.activity_comment_id = activity_comment_id;
    }
}
