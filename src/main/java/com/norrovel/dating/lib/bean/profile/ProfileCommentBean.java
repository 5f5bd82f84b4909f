/*
 * Serializable model of one profile comment: ids for the comment, its poster and what it is about,
 * the text, a reply target, the commenter's profile item and vote data. Two getters turn missing
 * values into an empty string. The rest return fields as stored, including null.
 */
package com.norrovel.dating.lib.bean.profile;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ProfileCommentBean implements Serializable {

    private String active;
    private String about_id;
    private String author_active;
    private String usr_id;
    private String text;
    private UserProfileItemBean user_item;
    private String id;
    private String poster_id;
    private String comment_id;

    /**
     * Binds the JSON key reply_to_id to this camel-case field for fastjson, while reply_to below
     * keeps its snake-case name.
     */
    @JSONField(name = "reply_to_id")
    private String replyToId;
    private String reply_to;

    /**
     * vote_count and voted are ints, so they read 0 until set.
     */
    private int vote_count;
    private int voted;

    /**
     * Returns "" instead of null, so callers can compare it or take its length without a null
     * test. As a result, an unset id looks the same as an empty one.
     */
    public String getReplyToId() {
        return replyToId == null ? "" : replyToId;
    }

    public void setReplyToId(String replyToId) {
        this.replyToId = replyToId;
    }

    public int getVote_count() {
        return vote_count;
    }

    public void setVote_count(int vote_count) {
        this.vote_count = vote_count;
    }

    public UserProfileItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserProfileItemBean user_item) {
        this.user_item = user_item;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getAbout_id() {
        return about_id;
    }

    public void setAbout_id(String about_id) {
        this.about_id = about_id;
    }

    public String getAuthor_active() {
        return author_active;
    }

    public void setAuthor_active(String author_active) {
        this.author_active = author_active;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }


    /**
     * TextUtils.isEmpty is true for both null and "", so this returns "" in either case and the
     * stored text otherwise.
     */
    public String getText() {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(String poster_id) {
        this.poster_id = poster_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getReply_to() {
        return reply_to;
    }

    public void setReply_to(String reply_to) {
        this.reply_to = reply_to;
    }

    public int getVoted() {
        return voted;
    }

    public void setVoted(int voted) {
        this.voted = voted;
    }

}
