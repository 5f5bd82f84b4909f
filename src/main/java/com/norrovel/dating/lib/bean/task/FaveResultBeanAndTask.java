/*
 * Holds a mutual-favourite flag together with task progress: a popup flag and a task status with
 * separate lists of daily and basic task entries. Every level is a plain holder with no logic, and
 * getters return fields as stored. Int fields stay 0 unless set, while objects and lists stay
 * null. Field names spell the snake_case keys of the sample above exactly, so renaming one breaks
 * that match. Basic entries carry one more field than daily ones: a confirmed popup flag.
 */
package com.norrovel.dating.lib.bean.task;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

public class FaveResultBeanAndTask extends BaseBean {


    /**
     * popup_task_window : 0
     * task_status : {"daily_tasks":[],"basic_tasks":[]}
     */

    private int popup_task_window;
    /**
     * Null until set, so null-check it before reaching either task list.
     */
    private TaskStatusBean task_status;
    /**
     * Kept as an int, not a boolean; nothing here limits it to particular values, so callers
     * decide what any nonzero value means.
     */
    private int is_favorite_each_other;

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

    public int getIs_favorite_each_other() {
        return is_favorite_each_other;
    }

    public void setIs_favorite_each_other(int is_favorite_each_other) {
        this.is_favorite_each_other = is_favorite_each_other;
    }

    /**
     * Groups the two task lists; each getter hands back the list object it holds, not a copy, so
     * changes made through it show up in this bean.
     */
    public static class TaskStatusBean {
        private List<DailyTasksBean> daily_tasks;
        private List<BasicTasksBean> basic_tasks;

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
         * One daily task entry holding five ints; no method links them, so any relation between
         * number, finished and free_days is left to the caller.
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
         * One basic task entry, with the daily entry's ints plus confirmed_popup_window; as a
         * separate type it cannot be placed in a daily list.
         */
        public static class BasicTasksBean {
            /**
             * number : 0
             * confirmed_popup_window : 0
             * type_id : 5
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
