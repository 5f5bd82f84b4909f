/*
 * A BaseEvent that wraps one LetsMeetGameListBean from its constructor in a public, mutable field
 * that subscribers read directly.
 */
package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.event.BaseEvent;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;

public class LeetsmeetLoadingEvent implements BaseEvent {

    public LetsMeetGameListBean bean;

    public LeetsmeetLoadingEvent(LetsMeetGameListBean bean) {
        this.bean = bean;
    }
}
