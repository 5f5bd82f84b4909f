/*
 * Describes one notification row: its type code, date, id, seen state, the user it involves and
 * the activity or blog payload it points to. The class only stores these values and never
 * cross-checks them. A reader picks the payload using notification_type, and nothing here ensures
 * that the matching field is set.
 */
package com.norrovel.dating.lib.bean;

public class ActivityBlogNotificationBean extends BaseBean {
    /**
     * 类型描述：
     * 1-3:activity，查看activity_id
     * 4-5:blog，查看blog_id
     * 6-8:comment，查看blog_id和comment_id
     * 9:friends，查看friends_id
     */
    private String notification_type;
    /**
     * Kept as the raw string, with no parsing or time-zone handling.
     */
    private String date;
    private String notification_id;
    private NotificationUserItemBean user_item;
    /**
     * 未读：0
     * 已读：1
     * 忽略：2
     **/
    private String seen;
    /**
     * A separate id string from the user object in user_item; nothing here keeps the two in step.
     */
    private String usr_id;
    /**
     * This field and blog_data both stay null unless set, and a notification may carry either,
     * both or neither.
     */
    private ActivityItemBean activity_data;
    private BlogNotificationInfoBean blog_data;

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public NotificationUserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(NotificationUserItemBean user_item) {
        this.user_item = user_item;
    }

    public String getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }

    public BlogNotificationInfoBean getBlog_data() {
        return blog_data;
    }

    public void setBlog_data(BlogNotificationInfoBean blog_data) {
        this.blog_data = blog_data;
    }

    public String getSeen() {
        return seen;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public ActivityItemBean getActivity_data() {
        return activity_data;
    }

    public void setActivity_data(ActivityItemBean activity_data) {
        this.activity_data = activity_data;
    }
}
