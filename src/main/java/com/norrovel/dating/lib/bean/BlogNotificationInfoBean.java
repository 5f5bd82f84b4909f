/*
 * Plain holder for three strings with a getter and setter each; values start as null and are
 * returned exactly as they were set.
 */
package com.norrovel.dating.lib.bean;

/**
 * The blog part of a notification (blog_data).
 */
public class BlogNotificationInfoBean {
    private String topic_id;
    private String topic;
    /**
     * A single username string; nothing here splits it into several names.
     */
    private String blog_mentioned_username;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getBlog_mentioned_username() {
        return blog_mentioned_username;
    }

    public void setBlog_mentioned_username(String blog_mentioned_username) {
        this.blog_mentioned_username = blog_mentioned_username;
    }
}
