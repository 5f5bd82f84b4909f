/*
 * Event wrapping one moment like bean, stored in a public field exactly as passed to the
 * constructor.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.MomentLikeBean;

public class ActivityLikeEvent implements BaseEvent {
    public MomentLikeBean likeBean;
    
    public ActivityLikeEvent(MomentLikeBean likeBean) {
        this.likeBean = likeBean;
    }
}
