/*
 * Holds a snapshot of notice counters: photo and album requests, favorites, interest and view
 * counts, meets, blog comments, messages, notifications, likes, gifts and friend requests. It also
 * holds task status lists and the latest user entries. Most counters are public int fields with
 * accessors that store and return values unchanged. The private-album request count is the
 * exception: reducePrivateAlbumCount decrements it in place, and its getter clamps it at zero. The
 * two Count setters ignore null, while the nested task status and latest-entry holders stay null
 * until set.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class NoticeBean extends BaseBean implements Serializable {
    /**
     * These counters are public, so code can read and write them without the accessors. Reading
     * requested_private_album_count this way skips the clamp in its getter.
     */
    public int new_request_my_photo_num = 0;
    public int requested_private_album_count = 0;
    public int my_favorites_count = 0;
    /**
     * Both Count fields start as Count objects whose new_count and total are 0, so they can be
     * read with no null check.
     */
    public Count interested_count = new Count();
    public Count viewed_count = new Count();
    public int new_meet_count = 0;
    public int new_blog_comment_count = 0;
    public int message_count = 0;
    public int moment_new_notification_count = 0;
    public int meet_like_me_count = 0;
    /**
     * meet_likes_me_count_total and meet_like_me_count are independent fields; setting one leaves
     * the other unchanged.
     */
    public int meet_likes_me_count_total=0;
    /**
     * task_status and new_list start null, unlike the two Count fields.
     */
    private TaskStatusBean task_status;
    public NewListBean new_list;
    /**
     * new_notification_count and new_notification_cnt are two separate fields with their own
     * accessors, and neither is derived from the other.
     */
    private int new_notification_count = 0;
    private int new_notification_cnt = 0;
    private int profile_comments_cnt_new = 0;
    /**
     * No getter or setter exists for friend_request_count, so it is reached only as a public
     * field.
     */
    public int friend_request_count = 0;
    private int new_gift_count = 0;

    public int getMy_favorites_count() {
        return my_favorites_count;
    }

    public void setMy_favorites_count(int my_favorites_count) {
        this.my_favorites_count = my_favorites_count;
    }

    public int getNew_notification_cnt() {
        return new_notification_cnt;
    }

    public void setNew_notification_cnt(int new_notification_cnt) {
        this.new_notification_cnt = new_notification_cnt;
    }

    public int getNew_request_my_photo_num() {
        return new_request_my_photo_num;
    }

    public void setNew_request_my_photo_num(int new_request_my_photo_num) {
        this.new_request_my_photo_num = new_request_my_photo_num;
    }

    public NewListBean getNew_list() {
        return new_list;
    }

    public void setNew_list(NewListBean new_list) {
        this.new_list = new_list;
    }

    /**
     * Decrements with no lower bound, so the stored value can drop below zero. For example, a
     * stored 1 becomes -1 after two calls, and the getter reports 0.
     */
    public void reducePrivateAlbumCount() {
        requested_private_album_count--;
    }

    /**
     * Clamps at zero: any stored value below 1 reads as 0. So -2 and 0 both return 0, while 3
     * returns 3.
     */
    public int getRequested_private_album_count() {
        return requested_private_album_count < 1 ? 0 : requested_private_album_count;
    }

    public void setRequested_private_album_count(int requested_private_album_count) {
        this.requested_private_album_count = requested_private_album_count;
    }

    public Count getInterested_count() {
        return interested_count;
    }

    /**
     * Ignores null, so the field keeps its previous Count and this setter can never make the
     * getter return null.
     */
    public void setInterested_count(Count interested_count) {
        if (interested_count != null) {
            this.interested_count = interested_count;
        }
    }

    public Count getViewed_count() {
        return viewed_count;
    }

    /**
     * Applies the same null guard as setInterested_count.
     */
    public void setViewed_count(Count viewed_count) {
        if (viewed_count != null) {
            this.viewed_count = viewed_count;
        }
    }

    public int getNew_meet_count() {
        return new_meet_count;
    }

    public void setNew_meet_count(int new_meet_count) {
        this.new_meet_count = new_meet_count;
    }

    public int getNew_blog_comment_count() {
        return new_blog_comment_count;
    }

    public void setNew_blog_comment_count(int new_blog_comment_count) {
        this.new_blog_comment_count = new_blog_comment_count;
    }

    public int getMessage_count() {
        return message_count;
    }

    public void setMessage_count(int message_count) {
        this.message_count = message_count;
    }

    public int getMoment_new_notification_count() {
        return moment_new_notification_count;
    }

    public void setMoment_new_notification_count(int moment_new_notification_count) {
        this.moment_new_notification_count = moment_new_notification_count;
    }

    public int getMeet_like_me_count() {
        return meet_like_me_count;
    }

    public void setMeet_like_me_count(int meet_like_me_count) {
        this.meet_like_me_count = meet_like_me_count;
    }

    public TaskStatusBean getTask_status() {
        return task_status;
    }

    public void setTask_status(TaskStatusBean task_status) {
        this.task_status = task_status;
    }

    public int getNew_notification_count() {
        return new_notification_count;
    }

    public void setNew_notification_count(int new_notification_count) {
        this.new_notification_count = new_notification_count;
    }

    public int getProfile_comments_cnt_new() {
        return profile_comments_cnt_new;
    }

    public void setProfile_comments_cnt_new(int profile_comments_cnt_new) {
        this.profile_comments_cnt_new = profile_comments_cnt_new;
    }

    public int getNew_gift_count() {
        return new_gift_count;
    }

    public void setNew_gift_count(int new_gift_count) {
        this.new_gift_count = new_gift_count;
    }

    public int getMeet_likes_me_count_total() {
        return meet_likes_me_count_total;
    }

    public void setMeet_likes_me_count_total(int meet_likes_me_count_total) {
        this.meet_likes_me_count_total = meet_likes_me_count_total;
    }

    /**
     * Static nested holder for two task lists, each null until set.
     */
    public static class TaskStatusBean {

        private List<BasicTasksBean> basic_tasks;
        private List<DailyTasksBean> daily_tasks;

        public List<DailyTasksBean> getDaily_tasks() {
            return daily_tasks;
        }

        public void setDaily_tasks(List<DailyTasksBean> daily_tasks) {
            this.daily_tasks = daily_tasks;
        }

        public List<BasicTasksBean> getBasic_tasks() {
            return basic_tasks;
        }

        public void setBasic_tasks(List<BasicTasksBean> basic_tasks) {
            this.basic_tasks = basic_tasks;
        }

        /**
         * Has the same fields as DailyTasksBean plus confirmed_popup_window. The two are separate
         * types, so one cannot be passed where the other is expected.
         */
        public static class BasicTasksBean {
            private int free_days;
            private int confirmed_popup_window;
            private int can_add_free;
            private int finished;
            private int type_id;
            private int number;

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public int getConfirmed_popup_window() {
                return confirmed_popup_window;
            }

            public void setConfirmed_popup_window(int confirmed_popup_window) {
                this.confirmed_popup_window = confirmed_popup_window;
            }

            public int getType_id() {
                return type_id;
            }

            public void setType_id(int type_id) {
                this.type_id = type_id;
            }

            public int getCan_add_free() {
                return can_add_free;
            }

            public void setCan_add_free(int can_add_free) {
                this.can_add_free = can_add_free;
            }

            public int getFree_days() {
                return free_days;
            }

            public void setFree_days(int free_days) {
                this.free_days = free_days;
            }

            public int getFinished() {
                return finished;
            }

            public void setFinished(int finished) {
                this.finished = finished;
            }
        }

        public static class DailyTasksBean {

            private int free_days;
            private int can_add_free;
            private int finished;
            private int type_id;
            private int number;

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public int getType_id() {
                return type_id;
            }

            public void setType_id(int type_id) {
                this.type_id = type_id;
            }

            public int getCan_add_free() {
                return can_add_free;
            }

            public void setCan_add_free(int can_add_free) {
                this.can_add_free = can_add_free;
            }

            public int getFree_days() {
                return free_days;
            }

            public void setFree_days(int free_days) {
                this.free_days = free_days;
            }

            public int getFinished() {
                return finished;
            }

            public void setFinished(int finished) {
                this.finished = finished;
            }
        }
    }

    /**
     * A non-static inner class, so every Count keeps a reference to the NoticeBean that created
     * it, and creating one needs an enclosing instance, as the field initializers above have.
     */
    public class Count implements Serializable {
        /**
         * Both values are 0 until set.
         */
        private int new_count;
        private int total;

        public int getNew_count() {
            return new_count;
        }

        public void setNew_count(int new_count) {
            this.new_count = new_count;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * Also a non-static inner class. Its three entries are null until set, and new_list starts
     * null, so callers must check both levels.
     */
    public class NewListBean {
        private BannerUserProfileInfo viewed;//查看过我

        private BannerUserProfileInfo meet_like_me;//心动

        private BannerUserProfileInfo favorite_me;//爱慕

        public BannerUserProfileInfo getViewed() {
            return viewed;
        }

        public void setViewed(BannerUserProfileInfo viewed) {
            this.viewed = viewed;
        }

        public BannerUserProfileInfo getMeet_like_me() {
            return meet_like_me;
        }

        public void setMeet_like_me(BannerUserProfileInfo meet_like_me) {
            this.meet_like_me = meet_like_me;
        }

        public BannerUserProfileInfo getFavorite_me() {
            return favorite_me;
        }

        public void setFavorite_me(BannerUserProfileInfo favorite_me) {
            this.favorite_me = favorite_me;
        }
    }
}
