/*
 * Carries the activity id and the notice type whose notice should be deleted.
 */
package com.norrovel.dating.lib.event;

/**
 * 删除 动态和好友 notice 提示事件
 */
public class MomentsNotificationDeleteEvent implements BaseEvent {
    public String activityId;
    public String type;

    public MomentsNotificationDeleteEvent(String activityId, String type) {
        this.activityId = activityId;
        this.type = type;
    }
}
