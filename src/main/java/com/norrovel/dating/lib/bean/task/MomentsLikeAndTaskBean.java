/*
 * Wraps an action result inside a single res object: a liked int, the like count as a string, a
 * popup flag, and the same daily/basic task status shape the other task beans use. The outer bean
 * holds only res, so every value is reached through getRes(), which returns null until res is set.
 * Nested types are plain holders whose getters return stored values; ints stay 0 unless set, while
 * objects and lists stay null. The task types are declared inside ResBean and are distinct from
 * the same-named types in sibling beans.
 */
package com.norrovel.dating.lib.bean.task;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

public class MomentsLikeAndTaskBean extends BaseBean {


    /**
     * res : {"liked":1,"like_cnt":"24","popup_task_window":1,"task_status":{"daily_tasks":[{"number":0,"type_id":2,"can_add_free":0,"free_days":3,"finished":0},{"number":0,"type_id":3,"can_add_free":0,"free_days":1,"finished":0}],"basic_tasks":[{"number":10,"confirmed_popup_window":0,"type_id":1,"can_add_free":1,"free_days":7,"finished":10},{"number":1,"confirmed_popup_window":0,"type_id":5,"can_add_free":0,"free_days":0,"finished":0},{"number":2,"confirmed_popup_window":0,"type_id":6,"can_add_free":0,"free_days":0,"finished":0},{"number":3,"confirmed_popup_window":0,"type_id":7,"can_add_free":0,"free_days":0,"finished":0}]}}
     */

    private ResBean res;

    /**
     * Callers must null-check this before reading liked, like_cnt or the task status.
     */
    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    /**
     * like_cnt is a String, matching the quoted value in the sample, while liked and
     * popup_task_window are ints; parse like_cnt before adding to it.
     */
    public static class ResBean {
        /**
         * liked : 1
         * like_cnt : 24
         * popup_task_window : 1
         * task_status : {"daily_tasks":[{"number":0,"type_id":2,"can_add_free":0,"free_days":3,"finished":0},{"number":0,"type_id":3,"can_add_free":0,"free_days":1,"finished":0}],"basic_tasks":[{"number":10,"confirmed_popup_window":0,"type_id":1,"can_add_free":1,"free_days":7,"finished":10},{"number":1,"confirmed_popup_window":0,"type_id":5,"can_add_free":0,"free_days":0,"finished":0},{"number":2,"confirmed_popup_window":0,"type_id":6,"can_add_free":0,"free_days":0,"finished":0},{"number":3,"confirmed_popup_window":0,"type_id":7,"can_add_free":0,"free_days":0,"finished":0}]}
         */

        private int liked;
        private String like_cnt;
        private int popup_task_window;
        /**
         * Null until set; unlike the about section in the game bean, nothing creates it on demand.
         */
        private TaskStatusBean task_status;

        public int getPopup_task_window() {
            return popup_task_window;
        }

        public void setPopup_task_window(int popup_task_window) {
            this.popup_task_window = popup_task_window;
        }

        public int getLiked() {
            return liked;
        }

        public void setLiked(int liked) {
            this.liked = liked;
        }

        public TaskStatusBean getTask_status() {
            return task_status;
        }

        public void setTask_status(TaskStatusBean task_status) {
            this.task_status = task_status;
        }

        public String getLike_cnt() {
            return like_cnt;
        }

        public void setLike_cnt(String like_cnt) {
            this.like_cnt = like_cnt;
        }

        /**
         * Same two-list shape as the other task beans but nested under ResBean, so code written
         * for another bean's TaskStatusBean will not accept this one.
         */
        public static class TaskStatusBean {
            private List<DailyTasksBean> daily_tasks;
            private List<BasicTasksBean> basic_tasks;

            /**
             * Returns the held list itself, so edits made through it change this bean; null when
             * never set.
             */
            public List<DailyTasksBean> getDaily_tasks() {
                return daily_tasks;
            }

            public void setDaily_tasks(List<DailyTasksBean> daily_tasks) {
                this.daily_tasks = daily_tasks;
            }

            /**
             * Same rules as the daily list: a live reference, null if never set.
             */
            public List<BasicTasksBean> getBasic_tasks() {
                return basic_tasks;
            }

            public void setBasic_tasks(List<BasicTasksBean> basic_tasks) {
                this.basic_tasks = basic_tasks;
            }

            /**
             * Daily entry with five ints, each 0 unless set; nothing here checks that type_id
             * values within one list are distinct.
             */
            public static class DailyTasksBean {
                /**
                 * number : 0
                 * type_id : 2
                 * can_add_free : 0
                 * free_days : 3
                 * finished : 0
                 */

                private int number;
                private int type_id;
                private int can_add_free;
                private int free_days;
                private int finished;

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

            /**
             * Basic entry with the daily fields plus confirmed_popup_window. In the sample the
             * first entry has number 10 and finished 10, and the code stores both as given without
             * comparing them.
             */
            public static class BasicTasksBean {
                /**
                 * number : 10
                 * confirmed_popup_window : 0
                 * type_id : 1
                 * can_add_free : 1
                 * free_days : 7
                 * finished : 10
                 */

                private int number;
                /**
                 * Only basic entries carry this flag; daily entries have nothing matching it.
                 */
                private int confirmed_popup_window;
                private int type_id;
                private int can_add_free;
                private int free_days;
                private int finished;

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
        }
    }
}
