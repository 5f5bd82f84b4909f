/*
 * Event carrying one moment comment bean and the id of the activity it belongs to. The constructor
 * sets both public fields.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.MomentCommentBean;

public class ActivityCommentEvent implements BaseEvent {
    public MomentCommentBean commentBean;
    public String activityId;

    public ActivityCommentEvent(MomentCommentBean commentBean, String activityId) {
        this.commentBean = commentBean;
        this.activityId = activityId;
    }
}
