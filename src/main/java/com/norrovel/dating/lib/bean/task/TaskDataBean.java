/*
 * Carries a task overview inside res: the daily and basic task lists plus an int count of
 * membership days, with no popup flag and no action result. The outer bean exposes only res, so
 * all data is reached through getRes(), which returns null until res is set. All nested types are
 * plain holders: ints fall back to 0, objects and lists to null, and getters return the stored
 * references. The task types are nested under ResBean and are separate from the look-alike types
 * in the sibling beans.
 */
package com.norrovel.dating.lib.bean.task;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

public class TaskDataBean extends BaseBean {


    /**
     * res : {"task_status":{"daily_tasks":[],"basic_tasks":[{"number":18,"confirmed_popup_window":1,"type_id":1,"can_add_free":3,"free_days":21,"finished":29},{"number":0,"confirmed_popup_window":0,"type_id":5,"can_add_free":0,"free_days":0,"finished":0},{"number":0,"confirmed_popup_window":0,"type_id":6,"can_add_free":0,"free_days":0,"finished":0},{"number":0,"confirmed_popup_window":0,"type_id":7,"can_add_free":0,"free_days":0,"finished":0},{"number":1,"confirmed_popup_window":1,"type_id":4,"can_add_free":0,"free_days":0,"finished":0}]},"membership_days":0}
     */

    private ResBean res;

    /**
     * Null-check this before reaching task_status or membership_days.
     */
    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    public static class ResBean {
        /**
         * task_status : {"daily_tasks":[],"basic_tasks":[{"number":18,"confirmed_popup_window":1,"type_id":1,"can_add_free":3,"free_days":21,"finished":29},{"number":0,"confirmed_popup_window":0,"type_id":5,"can_add_free":0,"free_days":0,"finished":0},{"number":0,"confirmed_popup_window":0,"type_id":6,"can_add_free":0,"free_days":0,"finished":0},{"number":0,"confirmed_popup_window":0,"type_id":7,"can_add_free":0,"free_days":0,"finished":0},{"number":1,"confirmed_popup_window":1,"type_id":4,"can_add_free":0,"free_days":0,"finished":0}]}
         * membership_days : 0
         */

        private TaskStatusBean task_status;
        /**
         * A plain int that is 0 until set, so an unset value and a real 0 look the same.
         */
        private int membership_days;

        /**
         * Null until set; the nested lists are not created on demand either.
         */
        public TaskStatusBean getTask_status() {
            return task_status;
        }

        public void setTask_status(TaskStatusBean task_status) {
            this.task_status = task_status;
        }

        public int getMembership_days() {
            return membership_days;
        }

        public void setMembership_days(int membership_days) {
            this.membership_days = membership_days;
        }

        /**
         * Same two lists as the other beans; the getters and setters pass whole list references
         * rather than copying entries.
         */
        public static class TaskStatusBean {
            private List<DailyTasksBean> daily_tasks;
            private List<BasicTasksBean> basic_tasks;

            public List<DailyTasksBean> getDaily_tasks() {
                return daily_tasks;
            }

            /**
             * Stores the given list as it is; passing null makes later reads return null.
             */
            public void setDaily_tasks(List<DailyTasksBean> daily_tasks) {
                this.daily_tasks = daily_tasks;
            }

            /**
             * Held as a List, so order and duplicates are kept exactly as handed to the setter.
             */
            public List<BasicTasksBean> getBasic_tasks() {
                return basic_tasks;
            }

            public void setBasic_tasks(List<BasicTasksBean> basic_tasks) {
                this.basic_tasks = basic_tasks;
            }

            /**
             * Daily entry of five ints, each kept as given; nothing limits or compares them.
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
             * Basic entry that adds confirmed_popup_window. In the sample the first entry has
             * finished 29, which is above its number of 18; because the code only stores values,
             * finished may exceed number, and no relation between fields is checked.
             */
            public static class BasicTasksBean {
                /**
                 * number : 18
                 * confirmed_popup_window : 1
                 * type_id : 1
                 * can_add_free : 3
                 * free_days : 21
                 * finished : 29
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
                 * A flag stored on each basic entry; nothing in this bean sets it, so it changes
                 * only through setConfirmed_popup_window.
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

                /**
                 * can_add_free and free_days are independent ints here; neither getter works one
                 * out from the other.
                 */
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
