/*
 * Holds a rating result made of an int res, a popup flag and the usual daily/basic task status,
 * all at the top level rather than under a res object. The nested task types match those in the
 * other task beans field for field but are separate classes. Everything is a plain holder: ints
 * stay 0 unless set, the task status and its lists stay null until set, and getters return the
 * stored references.
 */
package com.norrovel.dating.lib.bean.task;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

public class RateProfileBean extends BaseBean {

    /**
     * popup_task_window : 0
     * task_status : {"daily_tasks":[],"basic_tasks":[{"number":1,"confirmed_popup_window":1,"type_id":4,"can_add_free":0,"free_days":0,"finished":0}]}
     * res : 1
     */

    private int popup_task_window;
    /**
     * Null until set; check it before calling getDaily_tasks or getBasic_tasks.
     */
    private TaskStatusBean task_status;
    /**
     * Here res is a plain int, whereas in MomentsLikeAndTaskBean and TaskDataBean res is a nested
     * object; code copied from those beans will not compile against this getRes().
     */
    private int res;

    public int getPopup_task_window() {
        return popup_task_window;
    }

    public void setPopup_task_window(int popup_task_window) {
        this.popup_task_window = popup_task_window;
    }

    public TaskStatusBean getTask_status() {
        return task_status;
    }

    public void setTask_status(TaskStatusBean task_status) {
        this.task_status = task_status;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    /**
     * Holds the two task lists; the getters return the same list objects, so sorting or clearing
     * them changes this bean's state.
     */
    public static class TaskStatusBean {
        private List<DailyTasksBean> daily_tasks;
        private List<BasicTasksBean> basic_tasks;

        /**
         * The sample has an empty daily list, so callers should expect a list with no entries as
         * well as a null one.
         */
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
         * Daily entry of five ints with no checks; any field not set stays 0.
         */
        public static class DailyTasksBean {
            /**
             * number : 1
             * type_id : 1
             * can_add_free : 1
             * free_days : 3
             * finished : 3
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
         * Basic entry that adds confirmed_popup_window. The sample entry has number 1 and finished
         * 0, and the code stores both as they are.
         */
        public static class BasicTasksBean {
            /**
             * number : 1
             * confirmed_popup_window : 1
             * type_id : 4
             * can_add_free : 0
             * free_days : 0
             * finished : 0
             */

            private int number;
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

            /**
             * Often read alongside the bean's top-level popup_task_window, but nothing here keeps
             * the two in step.
             */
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
